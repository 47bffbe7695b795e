package se.zenlavan.libs.common.utils.fs;

import java.io.File;

/**
 * This interface has to be implemented by all clients
 * interested in changes of files.
 */
@FunctionalInterface
public interface FileChangeListener {
    /**
     * This method is called when the registered
     * file has changed.
     *
     * @param file File that has changed.
     * @param watcher Watcher that discovered the changes.
     */
    void fileChanged(File file, FileChangeWatcher watcher);
}
