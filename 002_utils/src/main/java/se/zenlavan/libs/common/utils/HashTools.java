package se.zenlavan.libs.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Some helpers for hashing some data without having to implement the stupidly cumbersome digest methods from scratch
 * again.
 */
public final class HashTools {

  /**
   * Returns the currently set character set to transform the string in a byte stream.
   *
   * @return the currently set character set to transform the string in a byte stream.
   */
  public static Charset getCharset() {
    return HashTools.charset;
  }

  /**
   * Returns an MD5 message digest.
   *
   * @return an MD5 message digest hasher.
   * @throws NoSuchAlgorithmException
   *         Thrown if this JVM does not support MD5.
   */
  public static MessageDigest getMd5() throws NoSuchAlgorithmException {
    return MessageDigest.getInstance("MD5");
  }

  /**
   * Returns an SHA-1 message digest.
   *
   * @return an SHA-1 message digest hasher.
   * @throws NoSuchAlgorithmException
   *         Thrown if this JVM does not support SHA-1.
   */
  public static MessageDigest getSha1() throws NoSuchAlgorithmException {
    return MessageDigest.getInstance("SHA-1");
  }
  /**
   * Returns an SHA-256 message digest.
   *
   * @return an SHA-256 message digest hasher.
   * @throws NoSuchAlgorithmException
   *         Thrown if this JVM does not support SHA-256.
   */
  public static MessageDigest getSha256() throws NoSuchAlgorithmException {
    return MessageDigest.getInstance("SHA-256");
  }

  /**
   * Returns an SHA-512 message digest.
   *
   * @return an SHA-512 message digest hasher.
   * @throws NoSuchAlgorithmException
   *         Thrown if this JVM does not support SHA-512.
   */
  public static MessageDigest getSha512() throws NoSuchAlgorithmException {
    return MessageDigest.getInstance("SHA-512");
  }

  /**
   * Hashes the given byte array using the provided message digest hasher.
   *
   * @param digest
   *        The digest that should be used for hashing.
   * @param data
   *        The data to hash. This method hashes the given array directly, so modifying it during hashing may cause
   *        undesired results.
   * @return The hashed data.
   */
  public static byte[] hash(final MessageDigest digest, final byte[] data) {
    digest.reset();
    final int length = data.length;
    if (length < 1024) {
      digest.update(data);
    } else {
      final int lastFull = length - (length % 1024); // Index of the last full data chunk
      for (int i = 0; i < lastFull; i += 1024) {
        digest.update(data, i, 1024);
      }
      digest.update(data, lastFull, length - lastFull);
    }
    return digest.digest();
  }

  /**
   * Hashes the given data string using the provided string data. This method converts the string data into a byte array
   * and hashes the created array using {@link #hash(MessageDigest, byte[])}.
   *
   * @param digest
   *        The digest that should be used for hashing.
   * @param data
   *        The data to hash.
   * @return The hashed data.
   */
  public static byte[] hash(final MessageDigest digest, final String data) {
    return hash(digest, data.getBytes(charset));
  }

  /**
   * Hashes the given file using the provided message digest hasher. This method is safe to use for files of practically
   * every size since it does not read them fully inside the application but uses reads with reduced buffer instead. The
   * resulting amount of bytes is defined by the specified message digest used for hashing, e.g. an MD5 call might
   * result in 16 bytes of output data while a SHA-512 hash call will result in 64 bytes of output data.
   *
   * @param file
   *        The file to hash.
   * @param digest
   *        The message digest that should be used for hashing.
   * @return A byte array containing the hashcode for the given message digest.
   * @throws IOException
   *         If reading the file fails.
   * @see {@link #hash(MessageDigest, String)}
   * @see {@link #hash(MessageDigest, byte[])}
   */
  public static byte[] hashFile(final MessageDigest digest, final File file) throws IOException {
    try (FileInputStream fis = new FileInputStream(file)) {
      return hashFile(digest, fis, file.length());
    }
  }

  /**
   * Hashes the given file using the provided message digest hasher.
   *
   * @see {@link #hashFile(MessageDigest, File)}
   * @param is
   *        The inputstream to read from.
   * @param digest
   *        The message digest to use for hashing.
   * @param length
   *        The length of the file in bytes. This method will read the given number of bytes from the inputstream and
   *        throw an exception if less bytes where available.
   * @return A byte array containing the hashcode for the given message digest.
   * @throws IOException
   *         Thrown if the end of the stream is reached before <code>length</code> bytes were read.
   */
  public static byte[] hashFile(final MessageDigest digest, final InputStream is, final long length) throws IOException {
    digest.reset();
    final byte[] buffer = new byte[10 * 1024]; // 10 KiB buffer

    long read = 0;
    while (read < length) {
      final int temp = is.read(buffer, 0, (int) Math.min(buffer.length, length - read));
      if (temp == -1) { throw new IOException("Premature end of file detected!"); }
      digest.update(buffer, 0, temp);
      read += temp;
    }
    return digest.digest();
  }

  /**
   * Transforms a byte array into a human readable string.
   *
   * @param hash
   *        The bytes to transform.
   * @return A string representation of the given bytes.
   */
  @SuppressWarnings("nls")
  public static String hashToString(final byte[] hash) {
    final StringBuffer hexString = new StringBuffer();
    for (final byte element : hash) {
      final String str = Integer.toHexString(0xFF & element);
      if (str.length() == 1) {
        hexString.append('0');
      }
      hexString.append(str);
    }
    return hexString.toString();
  }

  /**
   * Sets the charset to use for transforming the given character sequences into a byte array for hashing. Default
   * charset is UTF-8
   *
   * @param charset
   *        The charset to use.
   */
  public static void setCharset(final Charset charset) {
    HashTools.charset = charset;
  }

  /** The charset to use for transforming a string into a byte array for hashing. */
  private static Charset charset = Charset.forName("UTF-8");

	/**
	 * Quick and dirty just-here-for-jacoco constructor.
	 */
	private HashTools() {
		// Nothing to do what you can do
	}
}
