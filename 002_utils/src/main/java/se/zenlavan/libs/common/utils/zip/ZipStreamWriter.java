package se.zenlavan.libs.common.utils.zip;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.Ostermiller.util.CircularByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package private worker thread class used by {@link ZipCreateStream}.
 */
class ZipStreamWriter extends Thread {
    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ZipStreamWriter.class);

    /**
     * Size of buffer used to buffer data when adding files to the zip (reading from file).
     */
    private final int bufferSize;

    /**
     * Files to include in the zip.
     */
    private final List<ZipFileEntry> files;

    /**
     * Buffer holding the zip file being written.
     */
    private final CircularByteBuffer cbb;

    /**
     * True if the zip writing is stopped (or finished).
     */
    private volatile boolean stopped = false;

    /**
     * Flag to cancel zipping.
     */
    private volatile boolean doCancel = false;

    /**
     * Constructor.
     *
     * @param bufferSize Size of buffer used when buffering files to create the zip.
     * @param files List of files to put in the zip.
     * @param cbb Buffer where the zip is put, while created. Has to be consumed by a read caller (or refer to the buffers stream!).
     */
    public ZipStreamWriter(final int bufferSize, final List<ZipFileEntry> files, final CircularByteBuffer cbb) {
        this.bufferSize = bufferSize;
        this.files = files;
        this.cbb = cbb;
    }

    /**
     * Tries to stop creating the zip - will regardless close the stream where the zip is created.
     */
    public void cancel() {
        // Checked after each buffer write and after each entry. The current entry stops mid-file,
        // and the zip is then closed.
        doCancel = true;
    }

    /**
     * Handles a single file in the zip creation.
     * @param out Zip stream to write the entry to.
     * @param cur Entry to write.
     * @throws IOException If the file cannot be read or the entry cannot be written.
     */
    private void handle(final ZipOutputStream out, final ZipFileEntry cur) throws IOException {
        String folder = cur.getFolder();
        // One leading slash is dropped so entry names stay relative: "/docs/" becomes "docs/".
        if (!folder.isEmpty() && folder.charAt(0) == '/') {
            folder = folder.substring(1);
        }

        // The file opens before putNextEntry, so a missing file fails before any entry is written.
        try (FileInputStream fis = new FileInputStream(cur.getFile())) {
            // Folder and name are joined as-is, so folder needs a trailing '/': "docs/" + "a.txt"
            // gives "docs/a.txt".
            ZipEntry entry = new ZipEntry(folder + cur.getName());
            out.putNextEntry(entry);

            byte[] buffer = new byte[bufferSize];
            int read = 0;
            while ((read = fis.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // Not enough to call finish (on zip), we have to flush it.
                out.flush();
                if (doCancel) {
                    break;
                }
            }

            // Not enough to call finish (on zip), we have to flush it.
            out.flush();
        }
    }

    /**
     * Runs on the worker thread and walks the shared list without filesLock.
     */
    private void internalRun() throws IOException {
        Iterator<ZipFileEntry> iter = files.iterator();

        // Closing the ZipOutputStream writes the central directory and closes the buffer's output
        // stream, also after a cancel.
        try (ZipOutputStream out = new ZipOutputStream(cbb.getOutputStream())) {
            while (iter.hasNext()) {
                ZipFileEntry cur = iter.next();
                try {
                    handle(out, cur);
                } catch (IOException ioe) {
                    // Skip entries that cannot be written.
                    LOGGER.warn("Error writing zip entry.");
                    // The full stack trace is logged only at debug level.
                    LOGGER.debug(ioe.getLocalizedMessage(), ioe);
                }

                if (doCancel) {
                    break;
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            internalRun();
        } catch (IOException ioe) {
            LOGGER.warn("Error creating zip.");
            LOGGER.debug(ioe.getLocalizedMessage(), ioe);
        } finally {
            // Set in finally, so waitForFinish returns even when zipping fails.
            stopped = true;
        }
    }

    /**
     * Polls every 100 ms. An interrupt is logged and the wait goes on, so this returns only after
     * run has ended.
     */
    public void waitForFinish() {
        while (!stopped) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException iex) {
                LOGGER.debug(iex.getLocalizedMessage(), iex);
            }
        }
    }
}
