/*
 * Tests the global Config store: typed values survive a save and load through a properties file,
 * typed getters cope with malformed or unknown values, and defaults come from registered classes,
 * which an application class can override. Each test clears Config first, because the store is
 * shared.
 */
package se.zenlavan.apptest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.zenlavan.libs.common.utils.AbstractBaseEnum;
import se.zenlavan.libs.common.utils.Config;
import se.zenlavan.libs.common.utils.ConfigFields;

/** Lives outside the library's packages, as an application's config class does. */
class ConfigTest {

  /**
   * The assertions show each NAME_DEFVAL constant giving the default for a dotted key:
   * DIR_LANG_DEFVAL for dir.lang and APP_PORT_DEFVAL for app.port.
   */
  public static final class AppFields {
    public static final String DIR_LANG_DEFVAL = "app-langs/";
    public static final Integer APP_PORT_DEFVAL = 8080;
  }

  /**
   * Enum-like constants identified by a number; the saved file holds BLUE as 2.
   */
  public static final class Colour extends AbstractBaseEnum {
    private static final long serialVersionUID = 1L;
    public static final Colour RED = new Colour(1);
    public static final Colour BLUE = new Colour(2);

    private Colour(final int ord) {
      super(ord);
    }
  }

  @BeforeEach
  void clear() {
    Config.clear();
  }

  @Test
  void savesAndLoadsTypedValues(@TempDir final Path dir) throws Exception {
    Config.set("a.int", 42);
    Config.set("a.double", 2.5);
    Config.set("a.flag", "yes");
    Config.set("a.colour", Colour.BLUE);
    // Non-ASCII text with placeholders, which getString later fills from its extra arguments.
    Config.set("a.text", "Grüße {0} and {1}");
    final File file = dir.resolve("config.properties").toFile();
    Config.save(file);
    Config.clear();
    Config.load(file);

    assertEquals(42, Config.getInteger("a.int"));
    assertEquals(2.5, Config.getDouble("a.double"));
    assertEquals(Boolean.TRUE, Config.getBoolean("a.flag"));
    assertEquals(Colour.BLUE, Config.getEnum(Colour.class, "a.colour"));
    assertEquals("Grüße x and 7", Config.getString("a.text", "x", 7));
    // "a.colour=" is nine characters, so substring(9) leaves the stored value, the constant's
    // number.
    assertEquals("2", Files.readAllLines(file.toPath()).stream()
        .filter(line -> line.startsWith("a.colour=")).findFirst().get().substring(9));
  }

  @Test
  void typedGettersHandleOddValues() {
    // Unparseable numbers read as null, "off" as false and an unknown key as null. "red" finds RED
    // by name, and an unknown name throws NoSuchElementException.
    Config.set("n", "not a number");
    Config.set("flag", "off");
    Config.set("colour", "red");
    Config.set("missing.colour", "GREEN");
    assertNull(Config.getInteger("n"));
    assertNull(Config.getDouble("n"));
    assertEquals(Boolean.FALSE, Config.getBoolean("flag"));
    assertNull(Config.getBoolean("unknown.key"));
    assertEquals(Colour.RED, Config.getEnum(Colour.class, "colour"));
    assertThrows(NoSuchElementException.class, () -> Config.getEnum(Colour.class, "missing.colour"));
    assertThrows(IllegalArgumentException.class, () -> Config.getString(null));
  }

  @Test
  void defaultsComeFromRegisteredClassesAndApplicationClassesWin() {
    // The library default applies first, the registered AppFields value for the same key then
    // wins, and a value set explicitly beats any default.
    assertEquals(Config.DEFAULT_LANGDIR, Config.getString(ConfigFields.DIR_LANG));
    Config.registerConfigClass(AppFields.class);
    assertEquals("app-langs/", Config.getString("dir.lang"));
    assertEquals(8080, Config.getInteger("app.port"));
    Config.set("app.port", 9090);
    assertEquals(9090, Config.getInteger("app.port"));
  }
}
