package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import se.zenlavan.libs.common.utils.exceptions.SortingException;
import se.zenlavan.libs.common.utils.exceptions.WfhCommonException;
import se.zenlavan.libs.common.utils.exceptions.WfhRuntimeException;

class ToolsTest {

  @Test
  void getClassesFindsDirectSubclasses() throws Exception {
    assertArrayEquals(new Class<?>[] { SortingException.class },
        Tools.getClasses("se.zenlavan.libs.common.utils.exceptions", WfhRuntimeException.class));
    final List<Class<?>> all = Arrays.asList(Tools.getClasses("se.zenlavan.libs.common.utils.exceptions", null));
    assertTrue(all.containsAll(Arrays.asList(SortingException.class, WfhCommonException.class,
        WfhRuntimeException.class)));
    assertTrue(Arrays.asList(Tools.getClasses("se.zenlavan.libs.common", Comparable.class))
        .contains(AbstractBaseEnum.class));
    assertEquals(0, Tools.getClasses("no.such.pkg", null).length);
  }

  @Test
  void isWindowsReadsOsName() {
    final String before = System.getProperty("os.name");
    try {
      System.setProperty("os.name", "Windows 10");
      assertTrue(Tools.isWindows());
      System.setProperty("os.name", "Linux");
      assertFalse(Tools.isWindows());
    } finally {
      System.setProperty("os.name", before);
    }
  }

  @Test
  void centerWindowMovesWindowToTheMiddle() {
    Tools.centerWindow(null);
    final Frame window = new Frame();
    try {
      window.setSize(200, 100);
      Tools.centerWindow(window);
      final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      assertEquals(new Point((screen.width - 200) / 2, (screen.height - 100) / 2), window.getLocation());
    } finally {
      window.dispose();
    }
  }
}
