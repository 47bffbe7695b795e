package se.zenlavan.libs.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Some utility methods used for file operatiosn not included in the java distribution.
 */
public final class FileTools {

  /** One kilobyte in byte. */
  public static final long KILOBYTE = 1024L;
  /** One megabyte in byte. */
  public static final long MEGABYTE = 1024L * 1024L;
  /** One gigabyte in byte. */
  public static final long GIGABYTE = 1024L * 1024L * 1024L;
  /** One terabyte in byte. */
  public static final long TERABYTE = 1024L * 1024L * 1024 * 1024L;

  /**
   * List files in the given directory. Returns also all files in the subdirectories.
   *
   * @param dir
   *        Directory to search in.
   * @return All file objects in the directory (and subdirectories).
   */
  public static List<File> listRecursiveFiles(final File dir) {
    final List<File> result = listRecursiveFiles(new ArrayList<File>(), dir);
    Collections.sort(result);
    return result;
  }

  /**
   * List files in the given directory. Returns also all files in the subdirectories.
   *
   * @param result
   *        List of found files to reuse.
   * @param root
   *        Directory to search in.
   * @return A list to found files. Sorting not guaranteed!
   */
  private static List<File> listRecursiveFiles(final List<File> result, final File root) {
    final Optional<File[]> fileListArray = Optional.ofNullable(root.listFiles());
    if (!fileListArray.isPresent()) {
      return result;
    }

    final List<File> fileList = Arrays.asList(fileListArray.orElse(new File[0]));

    fileList.stream()
        .sequential()
        .filter(file -> file.isDirectory())
        .forEach(file -> listRecursiveFiles(result, file));

    fileList.stream()
        .sequential()
        .filter(file -> !file.isDirectory())
        .forEach(file -> result.add(file));

    return result;
  }

  /**
   * List files in the given directory. Returns also all files in the subdirectories.
   *
   * @param path
   *        Directory to search in.
   * @return All file objects in the directory (and subdirectories).
   */
  public static List<File> listRecursiveFiles(final String path) {
    return listRecursiveFiles(new File(path));
  }

  /**
   * Reads all bytes from the given file into a byte array.
   * <p>
   * Be aware that this is horribly inefficient in cases of very big files, so really think about what you are doing and
   * why you are doing it!
   * </p>
   *
   * @param file
   *        The file to read.
   * @return A byte array with the file content.
   * @throws IOException
   *         Thrown if the reading failed.
   */
  public static byte[] readFile(final File file) throws IOException {
    final byte[] buffer = new byte[(int) file.length()];
    try (FileInputStream fstream = new FileInputStream(file)) {
      fstream.readNBytes(buffer, 0, buffer.length);
    }
    return buffer;
  }

  /**
   * Reads all bytes from the file with the given file name.
   * <p>
   * Use with care as for large files this will be horribly inefficient!
   *
   * @param filename
   *        The absolute path to the file.
   * @return A byte array with the file content.
   * @throws IOException
   *         Thrown if the reading failed.
   */
  public static byte[] readFile(final String filename) throws IOException {
    return readFile(new File(filename));
  }

  /**
   * Converts a number of bytes into a human readable string containing the specified number of digits. Breakpoints are
   * once more than 90% of the highter base size.
   *
   * @param size
   *        The number of bytes used.
   * @return The human readable number of bytes.
   * @see #sizeToReadable(long, double)
   */
  public static String sizeToReadable(final long size) {
    return sizeToReadable(size, 0.9D, 2);
  }

  /**
   * Converts a number of bytes into a human readable string containing the specified number of digits.
   *
   * @param size
   *        The number of bytes used.
   * @param border
   *        The border multiplicator (e.g. 0.8 = we use the next part if the rest is more than 80% of the whole next
   *        chunk).
   * @return The human readable number of bytes.
   * @see #sizeToReadable(long, double, int)
   */
  public static String sizeToReadable(final long size, final double border) {
    return sizeToReadable(size, border, 2);
  }

  /**
   * Converts a number of bytes into a human readable string containing the specified number of digits.
   *
   * @param size
   *        The number of bytes used.
   * @param border
   *        The border multiplicator (e.g. 0.8 = we use the next part if the rest is more than 80% of the whole next
   *        chunk).
   * @param decimals
   *        The number of digits that should be used for display.
   * @return The human readable number of bytes.
   * @see #sizeToReadable(long, double)
   */
  public static String sizeToReadable(final long size, final double border, final int decimals) {
    double nbr = size;
    String suffix = "B";

    if (size < 0) {
      throw new IllegalArgumentException("Size must be >= 0.");
    }
    if (border <= 0) {
      throw new IllegalArgumentException("Border must be > 0.");
    }
    if (decimals < 0) {
      throw new IllegalArgumentException("Decimals must be >= 0.");
    }

    if (size >= GIGABYTE * border) {
      nbr /= GIGABYTE;
      suffix = "GiB";
    } else if (size > MEGABYTE * border) {
      nbr /= MEGABYTE;
      suffix = "MiB";
    } else if (size > KILOBYTE * border) {
      nbr /= KILOBYTE;
      suffix = "KiB";
    }

    final NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setMaximumFractionDigits(decimals);
    nf.setMinimumFractionDigits(decimals);
    return nf.format(nbr) + " " + suffix;
  }

	/**
	 * Quick and dirty just-here-for-jacoco constructor.
	 */
	private FileTools() {
		// Nothing to do what you can do
	}
}
