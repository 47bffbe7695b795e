package se.zenlavan.libs.common.utils.cfr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class can be used to read file series from the filesystem
 * without requiring a copy to be created on disk. The class behaves
 * like a normal InputStream. 
 */
public class ChainedFileReader extends InputStream {

    /**
     * Creates a chained reader with the default implementation and
     * having file checking on.
     */
    public ChainedFileReader() {
	// Defaults to checking files on add and to reusing one open stream between reads.
	this(true, true);
    }

    /**
     * Convenience method to parse a file list. Will always use 
     * the default implementation of a the chained reader. Will
     * use the cache access scheme.
     * @param checkFiles When adding files, should they be checked
     * if they exist?
     */
    public ChainedFileReader(boolean checkFiles) {
	this(checkFiles, true);
    }

    /**
     * Creates a new chained reader with the specified options.
     * Uses the default implementation.
     * @param checkFiles When adding files, should they be checked
     * if they exist?
     * @param cacheStream Use the chached stream method.
     */
    public ChainedFileReader(boolean checkFiles, boolean cacheStream) {
	impl = new ChainedFileReaderImpl(cacheStream);
	this.checkFiles = checkFiles;
    }

    /**
     * Adds another file to the chain.
     * @param next File to add to the chain. Must exist.
     * @throws FileNotFoundException The file specified 
     * 			is not found if and only if {@link #isCheckFiles()} returns true.
     */
    public void add(File next) throws FileNotFoundException {
	// When checking is on, a missing or unreadable file is rejected before it joins the chain.
	// When it is off, the file is added with whatever length File.length() reports.
	if (checkFiles && 
	    	(!next.exists() || (next.exists() && !next.canRead()))) {
	    throw new FileNotFoundException(next.getAbsolutePath());
	} else {
	    impl.add(next);
	}
    }

    /**
     * The amount of data remaining from the current
     * sequential position to the end of all files.
     *
     * @return Number of bytes available.
     */
    @Override
    public int available() {
	// Counts from the sequential position to the combined length of all files added so far.
	return impl.available();
    }

    /**
     * Closes the cached stream, if any.
     *
     * @throws IOException Closing the file failed.
     */
    @Override
    public void close() throws IOException {
	impl.close();
    }

    /**
     * Are the files checked to exist?
     * @return True if they are checked, false otherwise.
     */
    public boolean isCheckFiles() {
	return checkFiles;
    }

    /**
     * Read a byte.
     * @return Value from the stream, or -1 if there is no more data.
     * @throws IOException A general IO error occured.
     */
    @Override
    public int read() throws IOException {
	byte[] result = new byte[1];

	// A single byte goes through the same buffered path. -1 comes back only when no byte is left.
	int count = impl.read(result, 0, 1);
	if (count == -1) {
	    return -1;
	}

	// Turns the signed byte into 0 to 255, so -1 becomes 255 and 5 stays 5.
	return (256 + result[0]) % 256; // Convert to correct value
    }

    /**
     * @param buff Read data into this array.
     * @param off Offset to start from. Must be 0 to {@link Integer#MAX_VALUE}.
     * @param len The maximum amount of data to read. Must be 0 to {@link Integer#MAX_VALUE}.	 
     * @return Amount of data that was read from the files.
     * @throws IOException General IO error. Data could not be read.
     * @throws NullPointerException The buffer is null.
     * @throws IllegalArgumentException The offset or length is negative.
     * 
     */
    @Override
    public int read(byte[] buff, int off, int len) throws IOException {
	// Negative offset or length throw IllegalArgumentException. An overlong range throws
	// IndexOutOfBoundsException.
	if (buff == null) {
	    throw new NullPointerException();
	} else if (off < 0) {
	    throw new IllegalArgumentException("Negative offset");
	} else if (len < 0) {
	    throw new IllegalArgumentException("Negative length");
	} else if (len > buff.length - off) {
	    throw new IndexOutOfBoundsException();
	}

	return impl.read(buff, off, len);
    }

    /**
     * Reads the data and returns a newly allocated buffer with the result. The
     * function will not read past the end of the files. Thus the
     * buffer returned may be smaller than the size in the length parameter.
     *
     * @param pos Position to start reading from
     * @param length The max length of the data to return.
     * @return  The data
     * @throws IOException Some error occured while reading the data from the file.
     * @throws IllegalArgumentException Length is negative or larger than the maximum
     * 					size of a Java array. Pos is negative. Cannot read after the 
     * 					end of file.
     */
    public byte[] read(long pos, long length) throws IOException {
	// This positional read does not move the sequential position used by read() and skip().
	if (length < 0) {
	    throw new IllegalArgumentException("Negative length");
	}
	if (pos < 0) {
	    throw new IllegalArgumentException("Negative position");
	}
	if (length > Integer.MAX_VALUE) {
	    throw new IllegalArgumentException("Length out of range");
	}
	// A position equal to the total length is rejected, so reading an empty chain always throws.
	if (impl.length() - (pos) <= 0) {
	    throw new IllegalArgumentException("Reading after EOF");
	}

	int size;
	// Clamps to the end of the chain. For example, a total of 100 with pos 90 and length 20 yields
	// 10 bytes.
	if (pos + length > impl.length()) {
	    size = (int) (impl.length() - (pos));
	} else {
	    size = (int) length;
	}
	byte[] result = new byte[size];

	impl.read(result, 0, pos, size);

	return result;
    }

    /**
     * Start reading data from the first file in the list.
     */
    @Override
    public void reset() {
	// Only rewinds the sequential position. The added files and any open stream are kept.
	impl.reset();
    }

    /**
     * Skip by seeking forwards the specified amount of bytes.
     * @param nbr Amount of points to seek.
     */
    @Override
    public long skip(long nbr) throws IOException {
	// Moves the position by nbr without bounds checks. Reads past the end then return -1.
	return impl.skip(nbr);
    }

    private final ChainedFileReaderImpl impl;
    private final boolean checkFiles;

}
