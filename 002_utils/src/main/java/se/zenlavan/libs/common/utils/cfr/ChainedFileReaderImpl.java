package se.zenlavan.libs.common.utils.cfr;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Lays the added files end to end in one offset space, where each file starts at the sum of the
 * lengths before it.
 */
class ChainedFileReaderImpl {

	public ChainedFileReaderImpl(final boolean cacheStream) {
		this.cacheStream = cacheStream;
	}

	/**
	 * Adds another file to the list of files.
	 * @param next File to add to the list.
	 * @throws FileNotFoundException No file. Ho hum.
	 */
	public void add(final File next) throws FileNotFoundException {
		files.add(new FileInfo(next, nextStart));
		// Files of 10 and 20 bytes get starts 0 and 10, leaving nextStart at 30. Each length is
		// fixed at the moment of adding.
		nextStart += next.length();
	}

	/**
	 * The amount of data remaining from the current
	 * sequential position to the end of all files.
	 * @return Number of bytes available.
	 */
	public int available() {
		return (int) Math.max(0, Math.min(Integer.MAX_VALUE, nextStart - seqPos));
	}

	/**
	 * Closes the cached stream, if any.
	 * 
	 * @throws IOException Closing the file failed.
	 */
	public void close() throws IOException {
		if (cachedStream != null) {
			cachedStream.getStream().close();
			cachedStream = null;
		}
	}

	/**
	 * Close a stream.
	 * If the stream is cached this method will do nothing.
	 * @param stream Stream to close.
	 * @throws IOException Cannot close the stream.
	 */
	private void closeStream(Closeable stream) throws IOException {
		// In cached mode streams stay open for reuse and are released only by close().
		if (!cacheStream && stream != null) {
			stream.close();
		}
	}

	private void incCached(final int amount) {
		if (cachedStream != null) {
			cachedStream.incRead(amount);
		}
	}

	/**
	 * Get the total length of the files in the chain.
	 * @return Amount of bytes in the files.
	 */
	public long length() {
		return nextStart;
	}

	/**
	 * Fill the buffer with data from the files in the set.
	 * Continues to read forward where the last reading ended.
	 * This is done to keep the "streamish" feeling of a 
	 * Reader.
	 * 
	 * @param buff Data to insert.
	 * @param off Offset in the buffer to start from.
	 * @param len Amount of data to read.
	 * @return Number of bytes read into the buffer. -1 if pos
	 * 		is outside of reading scope. Can never be higher than len.
	 * @throws IOException 	No data could be added to the array for a 
	 * 						general IO error.
	 */
	public int read(final byte[] buff, final int off, final int len) throws IOException {
		// Only a positive count advances the sequential position. -1 leaves it unchanged.
		final int read = read(buff, off, seqPos, len);
		if (read > 0) {
			seqPos += read;
		}
		return read;
	}

	/**
	 * Reads from an absolute chain position. Seeking again at pos + read each round lets one call
	 * cross into the next file. The result is -1 only when nothing could be read at pos.
	 */
	public int read(final byte[] buff, final int off, final long pos, final int len) throws IOException {				
		int read = 0;
		InputStream istream = null;
		
		try {
			while (read < len) {
				// Each round may open another file's stream, so the previous one is closed first.
				closeStream(istream);
				istream = seek(pos + read);
				
				if (istream == null) {
					if (read == 0) {
						read = -1;
					}
					break;
				}

				final int cur = istream.read(buff, read + off, len - read);
				// A file that has shrunk since it was added ends early; that ends the read.
				if (cur == -1) {
					if (read == 0) {
						read = -1;
					}
					break;
				}

				read += cur;

				// Keeps the cached stream's own position in step with the bytes consumed, so a
				// later seek can work out how far to skip.
				incCached(cur);
			}
		} finally {
			closeStream(istream);
		}

		return read;
	}

	/**
	 * Resets the reading position.
	 */
	public void reset() {
		seqPos = 0;
	}

	/**
	 * Opens a InputStream for reading a specific part of one
	 * of the files. If {@link #cacheStream} is true then
	 * the same stream can be returned by several calls in
	 * a row if the {@link CachedInputStream#getStream()} is
	 * available. Never close the stream returned by this
	 * method. Call {@link #close()} instead.
	 * 
	 * <p>NOT thread safe.</p>
	 * 
	 * @param pos Position to start reading
	 * @return Stream used for reading.
	 */
	private InputStream seek(final long pos) throws IOException {
		// A position at or beyond the total length has no file, and the caller stops reading.
		if (pos >= nextStart) {
			return null;
		}

		InputStream result = seekCachedStream(pos);

		if (result != null) {
			return result;
		}

		final Optional<FileInfo> info = files.stream().parallel().filter((elem) -> {
			// A file holds pos when start <= pos < start + length, so zero-length files never
			// match.
			return pos >= elem.getStart() && pos < elem.getStart() + elem.getLength();
		}).findFirst();

		if (info.isPresent()) {
			try {
				final FileInfo match = info.get();				
				result = new FileInputStream(match.getFile());
				final long toSkip = pos - match.getStart(); 
				skipStream(result, toSkip);
				// Both the recorded position and the end are chain offsets.
				cachedStream = new CachedInputStream(result, pos, match.getStart() + match.getLength());
			} finally {
				if (cachedStream == null && result != null) {
					result.close();
				}
			}
		}

		return result;
	}

	/**
	 * Seek forward the correct amount in the cached stream
	 * object and return the stream object.
	 * 
	 * @param pos Position to start reading
	 * @return Stream to use for reading or null if no 
	 * 	cached stream was available.
	 * @throws IOException Cannot skip forward the required
	 * 			amount in the stream.
	 */
	private InputStream seekCachedStream(final long pos) throws IOException {
		InputStream result = null;
		if (cachedStream != null && cacheStream) {
			if (cachedStream.getPos() <= pos && cachedStream.getEnd() > pos) {
				final InputStream stream = cachedStream.getStream();
				skipStream(stream, pos - cachedStream.getPos());
				cachedStream.incRead(pos - cachedStream.getPos());
				result = stream;
			} else {
				// A stream that cannot serve this position is closed and dropped, so seek opens a
				// fresh one.
				cachedStream.getStream().close();
				cachedStream = null;
			}
		} else {
			return null;
		}
		return result;
	}
	
	/**
	 * Skip the specified number of steps from the current
	 * sequential position.
	 * 
	 * @param nbr Number of bytes to skip.
	 * @return Number of bytes skipped. Can never be more than
	 * 	nbr.
	 */
	public long skip(final long nbr) throws IOException {
		// Only the logical position changes. No stream is touched and no bounds are checked.
		seqPos += nbr;
		return nbr;
	}
	
	/**
	 * Fast forward the specified amount.
	 * 
	 * @param result Stream to use for skipping. Not null.
	 * @param count Number of bytes to skip
	 * @throws IOException 	The specified amount cannot be skipped. The source
	 * 						may be too small, or an error may have occured while
	 * 						checking the source.
	 */
	private void skipStream(final InputStream result, final long count) throws IOException {
		long skipped = 0;
		long toSkip = count;
		// InputStream.skip may skip fewer bytes than asked, so this loops until the full count is
		// consumed.
		while (toSkip > 0) {
			skipped = result.skip(toSkip);
			if (skipped < 0) {
				continue;
			}
			toSkip -= skipped;
		}
	}

	/**
	 * Can the streams be cached? Then don't close the
	 * stream but return the same whenever possible.
	 */
	private final boolean cacheStream;

	/**
	 * The list of files to read.
	 */
	private final List<FileInfo> files = Collections.synchronizedList(new ArrayList<>());

	/**
	 * The current start position that will be assigned 
	 * to the next file added in a call to {@link #add(File)}.
	 */
	private long nextStart = 0;

	/**
	 * The current sequential reading position.
	 */
	private long seqPos = 0;
	
	private CachedInputStream cachedStream = null;
}
