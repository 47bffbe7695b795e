/*
 * Checks that cloneObject gives an equal but separate deep copy of a nested map of standard
 * Serializable values. It also checks that writeObject followed by readObject restores an equal
 * map through a byte stream.
 */
package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ObjectToolsTest {

  @Test
  void clonesWritesAndReads() throws Exception {
    final Map<String, Object> original = new HashMap<>();
    final List<Object> list = new ArrayList<>();
    list.add(new Date(1000L));
    list.add(new BigDecimal("1.25"));
    original.put("list", list);
    original.put("text", "value");

    final Map<String, Object> copy = ObjectTools.cloneObject(original);
    assertEquals(original, copy);
    // The nested list is a different object in the copy, so the clone is deep and not just a new
    // outer map.
    assertNotSame(original.get("list"), copy.get("list"));

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    ObjectTools.writeObject(out, original);
    // readObject takes the expected class of the result, here HashMap.
    assertEquals(original, ObjectTools.readObject(new ByteArrayInputStream(out.toByteArray()), HashMap.class));
  }
}
