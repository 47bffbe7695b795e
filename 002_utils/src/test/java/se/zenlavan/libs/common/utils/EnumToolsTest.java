/*
 * Checks EnumTools lookups over Size, an enum-like class built on AbstractBaseEnum with three
 * constants. The first test finds constants by ordinal and by name, lists them, and checks the
 * ordering and toString that the base class gives. The second test shows that a new instance
 * reusing a taken ordinal is refused, and that an unknown ordinal or name raises
 * NoSuchElementException.
 */
package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class EnumToolsTest {

  static final class Size extends AbstractBaseEnum {
    private static final long serialVersionUID = 1L;
    /**
     * The constants are declared as 3, 1, 2, but the toList assertion expects 1, 2, 3, so the
     * listing order comes from ord and not from field order.
     */
    public static final Size LARGE = new Size(3);
    public static final Size SMALL = new Size(1);
    public static final Size MEDIUM = new Size(2);

    Size(final int ord) {
      super(ord);
    }
  }

  @Test
  void findsByOrdAndNameAndLists() {
    assertEquals(Size.MEDIUM, EnumTools.find(Size.class, 2));
    // The lower-case "large" finds LARGE, so this name lookup ignores case. getName returns the
    // upper-case field name.
    assertEquals(Size.LARGE, EnumTools.find(Size.class, "large"));
    assertEquals("SMALL", EnumTools.getName(Size.SMALL));
    assertEquals(Arrays.asList(Size.SMALL, Size.MEDIUM, Size.LARGE), EnumTools.toList(Size.class));
    assertEquals(3, EnumTools.toSet(Size.class).size());
    assertTrue(Size.SMALL.compareTo(Size.LARGE) < 0);
    assertTrue(Size.LARGE.toString().endsWith("[ord=3, name=LARGE]"));
  }

  @Test
  void refusesDuplicateOrdAndUnknownEntries() {
    assertEquals(Size.SMALL, EnumTools.find(Size.class, 1));
    // The constructor throws because SMALL already holds ord 1 in this class.
    assertThrows(IllegalArgumentException.class, () -> new Size(1));
    assertThrows(NoSuchElementException.class, () -> EnumTools.find(Size.class, 9));
    assertThrows(NoSuchElementException.class, () -> EnumTools.find(Size.class, "huge"));
  }
}
