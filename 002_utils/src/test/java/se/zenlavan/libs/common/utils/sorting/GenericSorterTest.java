/*
 * Checks GenericSorter.sortByField and ComparatorFieldImpl, which order objects by a property
 * named as text. Item has name and size; both have getters, but only size is also a public field.
 * An unknown property name, or null values among those compared, leads to SortingException.
 */
package se.zenlavan.libs.common.utils.sorting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import se.zenlavan.libs.common.utils.exceptions.SortingException;

class GenericSorterTest {

  public static class Item {
    private final String name;
    public final Integer size;

    Item(final String name, final Integer size) {
      this.name = name;
      this.size = size;
    }

    public String getName() {
      return name;
    }

    public Integer getSize() {
      return size;
    }
  }

  private final Item a = new Item("a", 3);
  private final Item b = new Item("b", 1);
  private final Item c = new Item("c", 2);

  @Test
  void sortsByGetter() {
    final List<Item> list = new ArrayList<>(Arrays.asList(a, b, c));
    // By size 3, 1, 2, the order becomes b(1), c(2), a(3).
    GenericSorter.sortByField(list, Item.class, "size");
    assertEquals(Arrays.asList(b, c, a), list);
    // Sorting by name afterwards gives a, b, c.
    GenericSorter.sortByField(list, Item.class, "name");
    assertEquals(Arrays.asList(a, b, c), list);
  }

  @Test
  void failuresBecomeSortingExceptions() {
    final List<Item> list = new ArrayList<>(Arrays.asList(a, b));
    // "weight" matches no property of Item.
    assertThrows(SortingException.class, () -> GenericSorter.sortByField(list, Item.class, "weight"));
    list.add(new Item("d", null));
    // Null sizes are placed at both ends of four items. Any sort compares each element at least
    // once, so a null is always reached.
    list.add(0, new Item("e", null));
    assertThrows(SortingException.class, () -> GenericSorter.sortByField(list, Item.class, "size"));
  }

  @Test
  void fieldComparatorReadsFields() {
    final List<Item> list = new ArrayList<>(Arrays.asList(a, b, c));
    list.sort(new ComparatorFieldImpl<>(Item.class, "size"));
    assertEquals(Arrays.asList(b, c, a), list);
    list.sort(new ComparatorFieldImpl<>(Item.class, "name"));
    assertEquals(Arrays.asList(a, b, c), list);
    // The unknown name fails when the comparator is built, before any sort runs.
    assertThrows(SortingException.class, () -> new ComparatorFieldImpl<>(Item.class, "weight"));
  }
}
