/*
 * Checks R, the static text table. It loads a language by name from the directory set in Config
 * under ConfigFields.DIR_LANG, loads from a given File, and fills {0}, {1} placeholders from
 * arguments. An unknown key returns the key itself, and a null key throws.
 */
package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RTest {

  @Test
  void loadsLanguageFromConfiguredDirectory(@TempDir final Path dir) throws Exception {
    Files.write(dir.resolve("swedish.properties"), "greet=Hej {0}, {1}!\n".getBytes(StandardCharsets.UTF_8));
    // The directory is set before R.load, so "swedish" resolves to swedish.properties inside it.
    Config.set(ConfigFields.DIR_LANG, dir.toString());
    R.load("swedish");
    assertEquals("swedish", R.getLanguage());
    assertEquals("Hej Anna, 3!", R.t("greet", "Anna", 3));
  }

  @Test
  void loadsFromFile(@TempDir final Path dir) throws Exception {
    final Path file = dir.resolve("x.properties");
    // The file is written as UTF-8. Reading it back as "Filå" shows the text is decoded as UTF-8
    // and not as the ISO-8859-1 used by Properties.load(InputStream).
    Files.write(file, "file.key=Fil\u00e5\n".getBytes(StandardCharsets.UTF_8));
    R.load(file.toFile());
    assertEquals("Fil\u00e5", R.t("file.key"));
  }

  @Test
  void unknownKeyFallsBackToKey() {
    assertEquals("no.such.key", R.t("no.such.key"));
    // With arguments, an unknown key is returned with them appended in parentheses, for example
    // "no.such.key (a, 1)".
    assertEquals("no.such.key (a, 1)", R.t("no.such.key", "a", 1));
    assertThrows(IllegalArgumentException.class, () -> R.t(null));
  }
}
