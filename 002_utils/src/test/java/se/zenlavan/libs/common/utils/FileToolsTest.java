/*
 * Checks FileTools: recursive listing, reading a whole file, and human-readable sizes. The first
 * test builds a three-level tree in a temporary directory. The second test fixes the JVM-wide
 * default Locale to US so that decimals print with '.', and restores it in finally so other tests
 * see the old default.
 */
package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileToolsTest {

  @Test
  void listsRecursivelyAndReads(@TempDir final Path dir) throws Exception {
    Files.createDirectories(dir.resolve("sub/deeper"));
    Files.write(dir.resolve("b.txt"), new byte[] { 1, 2, 3 });
    Files.write(dir.resolve("sub/a.txt"), new byte[0]);
    Files.write(dir.resolve("sub/deeper/c.txt"), new byte[] { 4 });

    // The expected list holds only files, never directories, ordered with the top-level file first
    // and then deeper ones.
    assertEquals(Arrays.asList(dir.resolve("b.txt").toFile(), dir.resolve("sub/a.txt").toFile(),
        dir.resolve("sub/deeper/c.txt").toFile()), FileTools.listRecursiveFiles(dir.toString()));
    // A directory that does not exist gives an empty list rather than an exception.
    assertEquals(0, FileTools.listRecursiveFiles(new File(dir.toFile(), "none")).size());
    assertArrayEquals(new byte[] { 1, 2, 3 }, FileTools.readFile(dir.resolve("b.txt").toString()));
  }

  @Test
  void sizeToReadableUsesBorders() {
    final Locale before = Locale.getDefault();
    Locale.setDefault(Locale.US);
    try {
      // With the defaults, 900 bytes stays in B because 900/1024 is about 0.88, while 935 becomes
      // KiB because 935/1024 is about 0.913. The value prints with two decimals.
      assertEquals("900.00 B", FileTools.sizeToReadable(900));
      assertEquals("0.91 KiB", FileTools.sizeToReadable(935));
      // The second argument is the border and the third is the number of decimals. With border 0.9
      // and one decimal, 1.5 MiB prints as "1.5 MiB".
      assertEquals("1.5 MiB", FileTools.sizeToReadable(FileTools.MEGABYTE * 3 / 2, 0.9, 1));
      assertEquals("2 GiB", FileTools.sizeToReadable(FileTools.GIGABYTE * 2, 0.5, 0));
      // A negative size, a border of 0 and negative decimals are each refused.
      assertThrows(IllegalArgumentException.class, () -> FileTools.sizeToReadable(-1));
      assertThrows(IllegalArgumentException.class, () -> FileTools.sizeToReadable(1, 0));
      assertThrows(IllegalArgumentException.class, () -> FileTools.sizeToReadable(1, 1, -1));
    } finally {
      Locale.setDefault(before);
    }
  }
}
