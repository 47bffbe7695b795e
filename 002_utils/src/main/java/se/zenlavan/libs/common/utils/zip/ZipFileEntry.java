package se.zenlavan.libs.common.utils.zip;

import java.io.File;

/**
 * Instances of this class will be added as entries in the zip file.
 */
class ZipFileEntry {
    private final File file;
    private final String folder;
    private final String name;

    /**
     * No argument is checked. A null folder or file fails later, in equals or hashCode.
     */
    public ZipFileEntry(final String folder, final String name, final File file) {
        this.folder = folder;
        this.file = file;
        this.name = name;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = obj instanceof ZipFileEntry;

        if (result) {
            ZipFileEntry other = (ZipFileEntry) obj;
            // The name is left out, so two entries with the same folder and file are equal
            // whatever their names.
            result = getFolder().equals(other.getFolder()) && getFile().equals(other.getFile());
        }

        return result;
    }

    /**
     * @return File to add to the zip.
     */
    public File getFile() {
        return file;
    }

    /**
     * @return Zip folder under which to store file/sub folder or archive.
     */
    public String getFolder() {
        return folder;
    }

    /**
     * @return zip-file-entry-name to use when creating the entry.
     */
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal entries get equal hashes.
        return folder.hashCode() + file.hashCode();
    }
}
