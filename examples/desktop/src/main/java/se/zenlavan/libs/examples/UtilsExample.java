/*
 * Walks a folder tree, prints one line per file with its readable size, SHA-256 and path relative
 * to the folder, and packs the same files into a zip file. main wraps the files as Entry objects
 * and sorts them by size. One loop then prints each file and adds it to a ZipCreateStream, and
 * only after the last file is added does it start the stream and copy it into the output file.
 */
package se.zenlavan.libs.examples;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import se.zenlavan.libs.common.utils.FileTools;
import se.zenlavan.libs.common.utils.HashTools;
import se.zenlavan.libs.common.utils.sorting.GenericSorter;
import se.zenlavan.libs.common.utils.zip.ZipCreateStream;

/**
 * Lists the files of a folder recursively, sorted by size, with their readable size and SHA-256, and writes them
 * into a zip file.
 * <p>
 * Usage: UtilsExample &lt;folder&gt; &lt;zip file&gt;
 */
public final class UtilsExample {

  /** A listed file; GenericSorter sorts by its getters. */
  public static class Entry {
    private final File file;

    Entry(final File file) {
      this.file = file;
    }

    public Long getSize() {
      return file.length();
    }
  }

  public static void main(final String[] args) throws IOException, NoSuchAlgorithmException {
    // Any argument count other than two ends the run with exit status 2 before a file is touched.
    if (args.length != 2) {
      System.err.println("Usage: UtilsExample <folder> <zip file>");
      System.exit(2);
    }
    final File root = new File(args[0]).getAbsoluteFile();
    final List<Entry> entries = new ArrayList<>();
    FileTools.listRecursiveFiles(root).forEach(file -> entries.add(new Entry(file)));
    GenericSorter.sortByField(entries, Entry.class, "size");

    final ZipCreateStream zip = new ZipCreateStream(8192);
    // Cuts off the folder path and its separator: for a root of /data (5 characters) the prefix is
    // 6, so /data/a/b.txt becomes a/b.txt.
    final int prefix = root.getPath().length() + 1;
    for (final Entry entry : entries) {
      final String path = entry.file.getPath().substring(prefix);
      System.out.printf("%12s  %s  %s%n", FileTools.sizeToReadable(entry.getSize()),
          HashTools.hashToString(HashTools.hashFile(HashTools.getSha256(), entry.file)), path);
      // For a/b.txt the last separator is at 1, so the folder argument is "a/". A file at the top
      // has none, which gives -1 and an empty folder. Separators become '/' because zip entry
      // names use that character.
      final int slash = path.lastIndexOf(File.separatorChar);
      zip.addFile(path.substring(0, slash + 1).replace(File.separatorChar, '/'), entry.file.getName(), entry.file);
    }

    zip.start();
    try (OutputStream out = new FileOutputStream(args[1])) {
      zip.transferTo(out);
    }
    zip.close();
    System.out.println(entries.size() + " files written to " + args[1]);
  }

  private UtilsExample() {
  }
}
