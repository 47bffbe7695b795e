/*
 * Checks FileChangeWatcher, a thread that watches one file and calls its listeners when the file
 * changes. The test sees no event while the file is untouched. A listener that removes itself
 * during its callback still lets the next listener get the event. cancel followed by waitForExit
 * ends the thread. A blocking queue passes the changed File from the watcher thread to the test
 * thread.
 */
package se.zenlavan.libs.common.utils.fs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileChangeWatcherTest {

  @Test
  void changeReachesListenerAndCancelEndsThread(@TempDir final Path dir) throws Exception {
    final Path file = Files.write(dir.resolve("watched.txt"), "one".getBytes());
    final BlockingQueue<File> changes = new LinkedBlockingQueue<>();
    final FileChangeWatcher watcher = new FileChangeWatcher(file.toFile(), FileChangeWatcher.MIN_INTERVAL);
    watcher.addListener(new FileChangeListener() {
      @Override
      public void fileChanged(final File changed, final FileChangeWatcher source) {
        // The listener removes itself while listeners are being notified; the other listener must
        // still receive this event.
        source.removeListener(this);
      }
    });
    watcher.addListener((changed, source) -> changes.add(changed));
    watcher.start();
    // The thread is known to be running before the 300 ms quiet period in which no change may be
    // reported.
    watcher.waitTillStarted();
    Thread.sleep(300);
    assertTrue(changes.isEmpty());

    // The new content differs in length as well as in bytes.
    Files.write(file, "two, longer".getBytes());
    // The test waits up to 5 s for the event.
    assertEquals(file.toFile(), changes.poll(5, TimeUnit.SECONDS));

    watcher.cancel();
    watcher.waitForExit();
    assertFalse(watcher.isAlive());
  }
}
