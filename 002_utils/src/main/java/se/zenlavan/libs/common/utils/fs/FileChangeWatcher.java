package se.zenlavan.libs.common.utils.fs;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can DETECT CHANGES to a file in an intervall, NOT get triggered by events.
 * A change is detected when the modification time or the size of the file differs.
 */
public class FileChangeWatcher extends Thread {
    /**
     * Default intervall.
     */
    public static final int DEF_INTERVAL = 30000;

    /**
     * Minimum interval.
     */
    public static final int MIN_INTERVAL = 100;

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FileChangeWatcher.class);

    /**
     * Local flag used to stop the execution.
     */
    private boolean doStop = false;

    /**
     * File we are watching.
     */
    private final File file;

    /**
     * Listeners of file changes.
     */
    private final List<FileChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Time between checks.
     */
    private int watchInterval = DEF_INTERVAL;

    /**
     * Constructor.
     *
     * @param file File to watch.
     */
    public FileChangeWatcher(final File file) {
        // Zero is below MIN_INTERVAL, so this keeps the 30000 ms default.
        this(file, 0);
    }

    /**
     * Constructor.
     *
     * @param file File to watch.
     * @param watchInterval How often to check for change.
     */
    public FileChangeWatcher(final File file, final int watchInterval) {
        this.file = file;
        // Values under 100 ms, including zero and negatives, are ignored and the 30000 ms default
        // stays.
        if (watchInterval >= MIN_INTERVAL) {
            this.watchInterval = watchInterval;
        }
        setName(getClass().getSimpleName() + "[" + file.getName() + "]");
        // A daemon, so a watcher that is never cancelled does not keep the JVM alive.
        setDaemon(true);
    }

    /**
     * Add a new listener to the internal list.
     *
     * @param listener New listener to add.
     */
    public void addListener(final FileChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Stop watching the file.
     */
    public void cancel() {
        doStop = true;

        // The interrupt cuts short the sleep, so the loop sees doStop without waiting up to a full
        // interval.
        synchronized (this) {
            this.interrupt();
        }
    }

    /**
     * Remove a listener from the internal list.
     *
     * @param listener Listener to remove.
     */
    public void removeListener(final FileChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        LOGGER.info("Checking file for changes every " + watchInterval + " msecs.");

        synchronized (this) {
            // We only want to notify any waiting threads once we actually are running. We know
            // we are when entering the synchronized block.
            this.notifyAll();
        }

        // The baseline is taken when run starts, so edits made before that are never reported. A
        // missing file reads as 0 for both values, so its creation counts as a change.
        long lastChange = file.lastModified();
        long lastSize = file.length();

        while (!doStop) {
            // Check file for changes
            if ((lastChange != file.lastModified()) || (lastSize != file.length())) {
                // Listeners run on this thread, one after another. A slow listener delays the next
                // check, and an exception from a listener ends the loop.
                listeners.forEach(listener -> listener.fileChanged(file, this));
                // Values are re-read after notifying, so edits made by the listeners themselves
                // are absorbed and not reported again.
                lastChange = file.lastModified();
                lastSize = file.length();
            }

            try {
                Thread.sleep(watchInterval);
            } catch (InterruptedException iex) {
                // Most likely due to cancel.
            }
        }

        // Wakes waitForExit callers as soon as the loop ends.
        synchronized (this) {
            this.notifyAll();
        }
    }

    /**
     * Wait for the monitoring thread to exit.
     *
     * @throws InterruptedException if something goes wrong
     */
    public void waitForExit() throws InterruptedException {
        // The 500 ms bound re-checks isAlive even when the final notify came before this wait
        // began.
        while (isAlive()) {
            synchronized (this) {
                this.wait(500);
            }
        }
    }

    /**
     * Wait for the monitoring thread to start.
     *
     * @throws InterruptedException if interrupted while waiting
     */
    public void waitTillStarted() throws InterruptedException {
        // Polling with a 500 ms bound covers a start notify sent before this thread began waiting.
        while (!isAlive()) {
            synchronized (this) {
                this.wait(500);
            }
        }
    }
}
