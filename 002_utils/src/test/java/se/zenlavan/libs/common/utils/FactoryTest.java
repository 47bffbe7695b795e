/*
 * Checks the two reflective factories. SingletonFactory keeps one instance per class, built from
 * the arguments of the first call. MultitonFactory keeps one instance per class and key, and
 * passes any arguments after the key to the constructor. Named has both a no-argument constructor
 * and a String constructor, while Other has only the String one. Every failed construction is
 * expected to surface as WfhRuntimeException.
 */
package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import se.zenlavan.libs.common.utils.exceptions.WfhRuntimeException;

class FactoryTest {

  public static class Named {
    private final String name;

    public Named() {
      this("default");
    }

    public Named(final String name) {
      this.name = name;
    }
  }

  /**
   * Other has no no-argument constructor, and neither a null argument nor an Integer yields an
   * instance in the tests below.
   */
  public static class Other extends Named {
    public Other(final String name) {
      super(name);
    }
  }

  @Test
  void singletonKeepsTheFirstInstance() {
    final Named first = SingletonFactory.getInstance(Named.class, "first");
    assertEquals("first", first.name);
    // The argument "second" is ignored, because Named already has a cached instance built with
    // "first".
    assertSame(first, SingletonFactory.getInstance(Named.class, "second"));
    assertThrows(WfhRuntimeException.class, () -> SingletonFactory.getInstance(Other.class, (Object) null));
    assertThrows(WfhRuntimeException.class, () -> SingletonFactory.getInstance(Other.class, 5));
  }

  @Test
  void multitonKeepsOneInstancePerKey() {
    // Only the key "a" is given, with no constructor arguments, so the no-argument constructor
    // runs and the name is "default".
    final Named a = MultitonFactory.getInstance(Named.class, "a");
    assertEquals("default", a.name);
    assertSame(a, MultitonFactory.getInstance(Named.class, "a"));
    final Named b = MultitonFactory.getInstance(Named.class, "b", "bee");
    assertNotSame(a, b);
    assertEquals("bee", b.name);
    // The call passes a key with no arguments, but Other lacks a no-argument constructor, so
    // construction fails.
    assertThrows(WfhRuntimeException.class, () -> MultitonFactory.getInstance(Other.class, "c"));
  }
}
