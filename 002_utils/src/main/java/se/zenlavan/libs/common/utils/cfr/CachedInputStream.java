/*
 * Pairs an open stream with a current position and a fixed end position; incRead adds the bytes
 * consumed so the position follows the stream.
 */
package se.zenlavan.libs.common.utils.cfr;

import java.io.InputStream;

class CachedInputStream {

	public CachedInputStream(final InputStream stream, final long pos, final long end) {
		this.stream = stream;
		this.pos = pos;
		this.end = end;
	}

	public long getEnd() {
		return end;
	}

	/**
	 * @return the pos
	 */
	public long getPos() {
		return pos;
	}

	public InputStream getStream() {
		return stream;
	}

	public void incRead(final long length) {
		pos += length;
	}

	private final long end;

	private long pos;

	private final InputStream stream;
}
