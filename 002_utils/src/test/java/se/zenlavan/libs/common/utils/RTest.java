package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RTest {

  @Test
  void loadsLanguageFromConfiguredDirectory(@TempDir final Path dir) throws Exception {
    Files.write(dir.resolve("swedish.properties"), "greet=Hej {0}, {1}!\n".getBytes(StandardCharsets.UTF_8));
    Config.set(ConfigFields.DIR_LANG, dir.toString());
    R.load("swedish");
    assertEquals("swedish", R.getLanguage());
    assertEquals("Hej Anna, 3!", R.t("greet", "Anna", 3));
  }

  @Test
  void loadsFromFileStreamAndReader(@TempDir final Path dir) throws Exception {
    final Path file = dir.resolve("x.properties");
    Files.write(file, "file.key=Fil\u00e5\n".getBytes(StandardCharsets.UTF_8));
    R.load(file.toFile());
    R.load(new ByteArrayInputStream("stream.key=Str\u00f6m\n".getBytes(StandardCharsets.UTF_8)));
    R.load(new StringReader("reader.key=L\u00e4sare"));
    assertEquals("Fil\u00e5", R.t("file.key"));
    assertEquals("Str\u00f6m", R.t("stream.key"));
    assertEquals("L\u00e4sare", R.t("reader.key"));
  }

  @Test
  void unknownKeyFallsBackToKey() {
    assertEquals("no.such.key", R.t("no.such.key"));
    assertEquals("no.such.key (a, 1, )", R.t("no.such.key", "a", 1));
    assertThrows(IllegalArgumentException.class, () -> R.t(null));
  }
}
