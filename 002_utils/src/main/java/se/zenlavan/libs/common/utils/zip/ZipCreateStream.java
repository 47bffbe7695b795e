package se.zenlavan.libs.common.utils.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.Ostermiller.util.CircularByteBuffer;

/**
 * Initial implementation of a stream that "builds" a zip file.
 * You have to add all entries to be included in the zip and when
 * calling start, they will be written to the internal (on-the-fly)
 * buffer (creating the zip) by a worker thread.
 * After start returns call read as usual (read blocks until data
 * is available).
 */
public class ZipCreateStream extends InputStream {
    /**
     * Circular byte buffer the zip is written to by the worker.
     */
    private final CircularByteBuffer cbb;

    /**
     * Input stream of {@link #cbb} that the zip is read from.
     */
    private final InputStream stream;

    /**
     * Files we want in the archive (contained in zip-file-entries). Locking is done
     * to prohibit concurrent changes of the internal list of files while adding.
     */
    private final List<ZipFileEntry> files;

    /**
     * Lock for imposing thread-safe addFile.
     */
    private final Lock filesLock = new ReentrantLock();

    /**
     * State of the zip stream and its worker (writer).
     */
    private boolean started = false;

    /**
     * Worker thread creating the zip (stream).
     */
    private ZipStreamWriter worker = null;

    /**
     * Buffer size in bytes used when creating the zip.
     */
    private final int bufferSize;

    /**
     * Constructor.
     * @param bufferSize Buffer size used when buffering files to create the zip.
     */
    public ZipCreateStream(final int bufferSize) {
        // 1024 bytes is the lower bound for the copy buffer each worker read uses.
        if (bufferSize < 1024) {
            throw new IllegalArgumentException("Buffersize has to be at least 1024 b.");
        }

        cbb = new CircularByteBuffer(true);
        stream = cbb.getInputStream();
        // Insertion order becomes the entry order in the zip.
        files = new LinkedList<>();
        this.bufferSize = bufferSize;
    }

    /**
     * Add a file to the list of files to include in the zip stream.
     * @param folder Folder to create before adding file. Set as entry name when creating zip file.
     * @param name Name of file when inserted info zip
     * @param file File to add. Must be an existing file on disk.
     */
    public void addFile(final String folder, final String name, final File file) {
        // The list is fixed once start hands it to the worker, which iterates it without taking
        // filesLock.
        filesLock.lock();
        try {
            if (started) {
                throw new IllegalStateException();
            }
            ZipFileEntry entry = new ZipFileEntry(folder, name, file);
            // Duplicates are judged by folder and file only. A second call with the same pair but
            // another name is dropped.
            if (!files.contains(entry)) {
                files.add(entry);
            }
        } finally {
            filesLock.unlock();
        }
    }

    /**
     * By default returns the written but not read buffer size, we just
     * return whatever the stream reports, which is based of this.
     *
     * @return stream.available
     * @throws IOException If the stream hasn't been started before.
     */
    @Override
    public int available() throws IOException {
        // Every read-side call requires start first.
        if (!started) {
            throw new IOException("Cannot determine size of stream, zipping has not been started!");
        }

        return stream.available();
    }

    /**
     * Will inherently also close the stream.
     */
    public void cancel() {
        if (!started) {
            return;
        }

        // Waits for the worker, so nothing more is written after this returns. Clearing started
        // makes reads throw again.
        worker.cancel();
        worker.waitForFinish();
        started = false;
    }

    @Override
    public void close() throws IOException {
        // Does not depend on started and does not stop a running worker.
        cbb.getOutputStream().close();
        cbb.getInputStream().close();
    }

    @Override
    public int read() throws IOException {
        if (!started) {
            throw new IOException("Cannot read from the stream, zipping has not been started!");
        }

        return stream.read();
    }

    @Override
    public int read(final byte[] buffer) throws IOException {
        if (!started) {
            throw new IOException("Cannot read from the stream, zipping has not been started!");
        }

        return stream.read(buffer);
    }

    @Override
    public int read(final byte[] buffer, final int off, final int len) throws IOException {
        if (!started) {
            throw new IOException("Cannot read from the stream, zipping has not been started!");
        }

        return stream.read(buffer, off, len);
    }

    @Override
    public long skip(final long nbr) throws IOException {
        if (!started) {
            throw new IOException("Cannot skip bytes of the stream, zipping has not been started!");
        }

        return stream.skip(nbr);
    }

    public void start() {
        if (started) {
            return;
        }

        // Set under filesLock before the worker exists, so addFile rejects entries from here on.
        filesLock.lock();
        try {
            started = true;
        } finally {
            filesLock.unlock();
        }
        // The worker gets the live list, not a copy.
        worker = new ZipStreamWriter(bufferSize, files, cbb);
        worker.setName(this.getClass().getSimpleName() + "Worker");
        worker.start();
    }
}
