/*
 * Checks ChainedFileReader, which joins the added files into one byte sequence: "0123456789"
 * (global offsets 0–9) followed by "a".."t" (10–29), 30 bytes in all. The first test runs with
 * caching on and off. It mixes positional read(offset, length) calls with sequential stream reads
 * and shows that positional reads leave the stream position alone. Other tests count open
 * descriptors around uncached reads that cross files, and check argument validation and how a
 * missing file is handled depending on the first constructor flag.
 */
package se.zenlavan.libs.common.utils.cfr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ChainedFileReaderTest {

  private File first;
  private File second;

  @BeforeEach
  void files(@TempDir final Path dir) throws Exception {
    first = Files.write(dir.resolve("1"), "0123456789".getBytes(StandardCharsets.US_ASCII)).toFile();
    second = Files.write(dir.resolve("2"), "abcdefghijklmnopqrst".getBytes(StandardCharsets.US_ASCII)).toFile();
  }

  private ChainedFileReader reader(final boolean cache) throws FileNotFoundException {
    // The first flag decides whether add rejects a missing file; with true it throws
    // FileNotFoundException, and with false it does not. The second flag is the caching mode.
    final ChainedFileReader reader = new ChainedFileReader(true, cache);
    reader.add(first);
    reader.add(second);
    return reader;
  }

  private static String text(final byte[] data) {
    return new String(data, StandardCharsets.US_ASCII);
  }

  @ParameterizedTest
  @ValueSource(booleans = { true, false })
  void readsPositionallyAndSequentiallyAcrossFiles(final boolean cache) throws Exception {
    try (ChainedFileReader reader = reader(cache)) {
      assertEquals(30, reader.available());
      // Offset 12 is index 2 of the second file, giving "cde".
      assertEquals("cde", text(reader.read(12, 3)));
      // The read runs under a 5-second preemptive timeout, so a read that blocks fails the test
      // instead of stalling it.
      assertEquals("kl", text(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> reader.read(20, 2))));
      // The read starts at offset 8 and spans the file boundary: "89" comes from the first file
      // and "abc" from the second.
      assertEquals("89abc", text(reader.read(8, 5)));
      // Offset 28 plus length 10 passes the end at 30; the length is cut to the 2 bytes left
      // instead of being refused.
      assertEquals("st", text(reader.read(28, 10)));

      final ByteArrayOutputStream all = new ByteArrayOutputStream();
      final byte[] buffer = new byte[7];
      int read;
      // The stream still starts at "0" despite the positional reads above. A read may return fewer
      // than 7 bytes, and the loop relies only on -1 to stop.
      while ((read = reader.read(buffer, 0, buffer.length)) != -1) {
        all.write(buffer, 0, read);
      }
      assertEquals("0123456789abcdefghijklmnopqrst", all.toString("US-ASCII"));
      assertEquals(-1, reader.read());

      reader.reset();
      // After reset, skipping 11 bytes puts the next byte at offset 11, which is 'b'.
      reader.skip(11);
      assertEquals('b', reader.read());
      assertEquals("fgh", text(reader.read(15, 3)));
      // Position 12 follows the 'b' at 11, so the positional read of "fgh" in between did not move
      // the stream.
      assertEquals('c', reader.read());
    }
  }

  @Test
  void uncachedReadsAcrossFilesLeaveNoFileOpen() throws Exception {
    try (ChainedFileReader reader = reader(false)) {
      // The baseline is taken after the reader exists, so descriptors the reader already holds are
      // not counted as a difference.
      final long before = openFiles();
      for (int i = 0; i < 10; i++) {
        assertEquals("89abc", text(reader.read(8, 5)));
      }
      assertEquals(before, openFiles());
    }
  }

  private static long openFiles() throws IOException {
    // Counts the entries in /proc/self/fd, one per open descriptor of this process; the listing
    // holds one itself in both calls, so the difference is unaffected.
    try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
      return open.count();
    }
  }

  @Test
  void refusesBadArgumentsAndMissingFiles() throws Exception {
    try (ChainedFileReader reader = reader(true)) {
      // Offset 30 equals the total size and is refused, whereas offset 28 with an overlong length
      // is accepted.
      assertThrows(IllegalArgumentException.class, () -> reader.read(30, 1));
      assertThrows(IllegalArgumentException.class, () -> reader.read(-1, 1));
      assertThrows(IllegalArgumentException.class, () -> reader.read(0, -1));
      // A negative array offset gives IllegalArgumentException, but offset 1 plus length 2 past a
      // 2-byte array gives IndexOutOfBoundsException.
      assertThrows(IllegalArgumentException.class, () -> reader.read(new byte[2], -1, 1));
      assertThrows(IndexOutOfBoundsException.class, () -> reader.read(new byte[2], 1, 2));
      assertThrows(FileNotFoundException.class, () -> reader.add(new File(first.getParentFile(), "none")));
    }
    new ChainedFileReader(false).add(new File(first.getParentFile(), "none"));
  }
}
