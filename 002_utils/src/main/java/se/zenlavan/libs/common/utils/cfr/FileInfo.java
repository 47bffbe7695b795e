/*
 * Records a file with its start offset and its length, read once here, so later changes in the
 * file's size never show in getLength.
 */
package se.zenlavan.libs.common.utils.cfr;

import java.io.File;

class FileInfo {

	public FileInfo(final File file, final long start) {
		this.start = start;
		length = file.length();
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * @return the length
	 */
	public long getLength() {
		return length;
	}

	/**
	 * @return the start
	 */
	public long getStart() {
		return start;
	}

	private final File file;

	private final long length;

	private final long start;

}
