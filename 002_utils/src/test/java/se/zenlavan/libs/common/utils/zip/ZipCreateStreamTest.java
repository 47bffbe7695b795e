/*
 * Checks ZipCreateStream, an InputStream that, once started, yields a zip of the files queued with
 * addFile. Each file goes in under a folder and an entry name, and the entries appear in the order
 * added. A folder given with a leading slash, "/docs/", becomes "docs/". Reading before start and
 * adding after start both fail. The second test covers cancel before and after start, and refusal
 * of a buffer size of 100 where 1024 is accepted.
 */
package se.zenlavan.libs.common.utils.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipCreateStreamTest {

  @Test
  void zipHoldsAddedFilesUnderTheirFolders(@TempDir final Path dir) throws Exception {
    final byte[] big = new byte[100_000];
    // Each byte is i cut to a byte. The last one, at 99_999, is 99999 - 390×256 = 159, which is
    // (byte) -97.
    for (int i = 0; i < big.length; i++) {
      big[i] = (byte) i;
    }
    final File a = Files.write(dir.resolve("a.txt"), "alpha".getBytes()).toFile();
    final File b = Files.write(dir.resolve("b.bin"), big).toFile();

    final ZipCreateStream zip = new ZipCreateStream(1024);
    zip.addFile("/docs/", "a.txt", a);
    // The same file is added a second time under another name in the same folder, this time given
    // without a leading slash.
    zip.addFile("docs/", "again.txt", a);
    zip.addFile("data/", "b.bin", b);
    // Reading before start throws IOException.
    assertThrows(IOException.class, zip::read);
    zip.start();
    // Once started, the queue is closed and addFile throws IllegalStateException.
    assertThrows(IllegalStateException.class, () -> zip.addFile("x/", "c", a));

    final Map<String, byte[]> entries = new LinkedHashMap<>();
    try (ZipInputStream in = new ZipInputStream(zip)) {
      ZipEntry entry;
      while ((entry = in.getNextEntry()) != null) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        entries.put(entry.getName(), out.toByteArray());
      }
    }
    // A LinkedHashMap keeps the read order, so this assertion also fixes the entry order.
    assertEquals("[docs/a.txt, docs/again.txt, data/b.bin]", entries.keySet().toString());
    assertEquals("alpha", new String(entries.get("docs/a.txt")));
    // 100_000 bytes through a 1024-byte buffer checks that the whole content arrives across many
    // refills.
    assertEquals(big.length, entries.get("data/b.bin").length);
    assertEquals(big[99_999], entries.get("data/b.bin")[99_999]);
  }

  @Test
  void cancelStopsTheWorker(@TempDir final Path dir) throws Exception {
    final ZipCreateStream zip = new ZipCreateStream(1024);
    // Cancel before start does not throw, and addFile and start still run afterwards.
    zip.cancel();
    zip.addFile("d/", "a", Files.write(dir.resolve("a"), new byte[50_000]).toFile());
    zip.start();
    zip.cancel();
    // After the second cancel, available throws IOException.
    assertThrows(IOException.class, zip::available);
    assertThrows(IllegalArgumentException.class, () -> new ZipCreateStream(100));
  }
}
