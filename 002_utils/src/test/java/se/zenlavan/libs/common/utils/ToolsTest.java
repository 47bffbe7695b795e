/*
 * Checks Tools class discovery by package, window centering, and handing addresses and paths to
 * the desktop. getClasses with a type filter returns matching classes, with null returns every
 * class, and returns an empty array for an unknown package. The desktop test runs only when the
 * environment names a log file that records each opened address, and it polls that file because
 * the entries may appear after the calls return.
 */
package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.zenlavan.libs.common.utils.exceptions.SortingException;
import se.zenlavan.libs.common.utils.exceptions.WfhCommonException;
import se.zenlavan.libs.common.utils.exceptions.WfhRuntimeException;

class ToolsTest {

  @Test
  void getClassesFindsDirectSubclasses() throws Exception {
    // Exactly one class is expected, so WfhRuntimeException itself is not included in the result.
    assertArrayEquals(new Class<?>[] { SortingException.class },
        Tools.getClasses("se.zenlavan.libs.common.utils.exceptions", WfhRuntimeException.class));
    final List<Class<?>> all = Arrays.asList(Tools.getClasses("se.zenlavan.libs.common.utils.exceptions", null));
    assertTrue(all.containsAll(Arrays.asList(SortingException.class, WfhCommonException.class,
        WfhRuntimeException.class)));
    // AbstractBaseEnum lives in a subpackage of the package searched, so the search descends into
    // subpackages. An interface filter matches classes that implement it.
    assertTrue(Arrays.asList(Tools.getClasses("se.zenlavan.libs.common", Comparable.class))
        .contains(AbstractBaseEnum.class));
    assertEquals(0, Tools.getClasses("no.such.pkg", null).length);
  }

  /** The build puts the test classes under "target/test classes", a path with a space. */
  @Test
  void getClassesFindsClassesUnderAPathWithASpace() throws Exception {
    assertTrue(Arrays.asList(Tools.getClasses("se.zenlavan.libs.common.utils", null)).contains(ToolsTest.class));
  }

  @Test
  void centerWindowMovesWindowToTheMiddle() {
    // A null window is accepted without an exception.
    Tools.centerWindow(null);
    // Creating a Frame needs a display; in a headless JVM, AWT throws HeadlessException here.
    final Frame window = new Frame();
    try {
      window.setSize(200, 100);
      Tools.centerWindow(window);
      final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      // The expected position uses integer division of the free space; on a 1920×1080 screen it is
      // ((1920-200)/2, (1080-100)/2) = (860, 490).
      assertEquals(new Point((screen.width - 200) / 2, (screen.height - 100) / 2), window.getLocation());
    } finally {
      window.dispose();
    }
  }

  /** The desktop here is the stand-in of stubs/desktop/run, which records what it is asked to open. */
  @Test
  void openBrowserAndExplorerHandTheUriToTheDesktop(@TempDir final Path dir) throws Exception {
    final String log = System.getenv("DESKTOP_STUB_LOG");
    // The test is skipped unless DESKTOP_STUB_LOG names the log file.
    assumeTrue(log != null, "needs the desktop stand-in: stubs/desktop/run");
    Tools.openBrowser("example.org/page");
    Tools.openBrowser("https://example.org/secure");
    // The call is given a file, and the expected entry is its directory, so the folder that
    // contains the file is opened.
    Tools.openExplorer(Files.createFile(dir.resolve("file.txt")).toString());

    final List<String> expected = Arrays.asList("http://example.org/page", "https://example.org/secure",
        dir.toString());
    // The loop checks up to 100 times, 100 ms apart (about 10 s), until the log exists and holds
    // all three entries.
    for (int i = 0; i < 100 && !(Files.exists(Paths.get(log))
        && Files.readAllLines(Paths.get(log)).containsAll(expected)); i++) {
      Thread.sleep(100);
    }
    assertTrue(Files.readAllLines(Paths.get(log)).containsAll(expected));
  }
}
