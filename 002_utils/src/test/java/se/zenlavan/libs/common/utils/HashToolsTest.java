/*
 * Checks HashTools digests of a string, a byte array, a file and a bounded stream, all compared as
 * hex text from hashToString. For "abc" the expected SHA-256 and MD5 values are fixed strings. For
 * 5000 bytes of 'x', the byte-array path and the file path must both match a one-shot digest over
 * the whole array.
 */
package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HashToolsTest {

  @Test
  void hashesStringsBytesAndFiles(@TempDir final Path dir) throws Exception {
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
        HashTools.hashToString(HashTools.hash(HashTools.getSha256(), "abc")));
    assertEquals("900150983cd24fb0d6963f7d28e17f72",
        HashTools.hashToString(HashTools.hash(HashTools.getMd5(), "abc")));

    final byte[] data = new byte[5000];
    Arrays.fill(data, (byte) 'x');
    final Path file = dir.resolve("data");
    Files.write(file, data);
    // The reference value comes from the digest's own one-shot digest over all 5000 bytes.
    final String expected = HashTools.hashToString(HashTools.getSha512().digest(data));
    assertEquals(expected, HashTools.hashToString(HashTools.hash(HashTools.getSha512(), data)));
    assertEquals(expected, HashTools.hashToString(HashTools.hashFile(HashTools.getSha512(), file.toFile())));
  }

  @Test
  void streamIsHashedToItsLength() throws Exception {
    // The stream holds 20 bytes, but the length argument is 10, so only as many bytes as that
    // length are read into the digest.
    assertEquals("84d89877f0d4041efb6bf91a16f0248f2fd573e6af05c19f96bedb9f882f7882",
        HashTools.hashToString(HashTools.hashFile(HashTools.getSha256(),
            new ByteArrayInputStream("0123456789abcdefghij".getBytes(StandardCharsets.US_ASCII)), 10)));
    // A 3-byte stream cannot supply the requested 10 bytes, and that shortfall raises IOException
    // instead of giving a shorter hash.
    assertThrows(IOException.class,
        () -> HashTools.hashFile(HashTools.getSha1(), new ByteArrayInputStream(new byte[3]), 10));
  }
}
