package se.zenlavan.libs.common.utils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods for looking up and listing the entries of {@link AbstractBaseEnum} implementations.
 */
public final class EnumTools {

  /**
   * Performs sanity checks for the enum entry. Checks if the ord provided has already been used and throws an exception
   * if that is the case. Otherwise the ord is registered for the given class.
   *
   * @param clazz
   *        The class the ord is valid for. This should be the same as extender.getClass().
   * @param ord
   *        The ord to add.
   * @throws IllegalArgumentException
   *         Thrown if the ord has been used.
   */
  static void checkAndAdd(final Class<? extends AbstractBaseEnum> clazz, final int ord) {
    USED_ORDS.putIfAbsent(clazz, new HashSet<Integer>());

    final Set<Integer> ords = USED_ORDS.get(clazz);
    if (ords.contains(ord)) { throw new IllegalArgumentException("This enum already contains the ord " + ord); }
    ords.add(ord);
  }

  /**
   * Iterates over all enum values for the given class to find an enum element matching the ordinal value.
   *
   * @param clazz
   *        The class to search inside of.
   * @param ord
   *        The ordinal value to search for.
   * @return The enum value with the specified ordinal.
   * @throws java.util.NoSuchElementException
   *         If there is no match.
   * @see #find(Class, String)
   */
  public static <T extends AbstractBaseEnum> T find(final Class<T> clazz, final int ord) {
    return getFields(clazz).parallelStream()
        .filter(elem -> elem.getOrd() == ord)
        .findFirst()
        .get();
  }

  /**
   * Iterates over all enum values for the given class to find an enum element matching the name value. The name value is
   * automatically converted to upper case.
   *
   * @param clazz
   *        The class to search inside of.
   * @param name
   *        The name to search for.
   * @return The enum value with the specified name.
   * @throws java.util.NoSuchElementException
   *         If there is no match.
   * @see #find(Class, int)
   */
  public static <T extends AbstractBaseEnum> T find(final Class<T> clazz, final String name) {
    return getFields(clazz).parallelStream()
        .filter(elem -> Objects.equals(getName(elem), name.toUpperCase(Locale.ENGLISH)))
        .findAny()
        .get();
  }

  /**
   * Returns all enum values for the specified class.
   *
   * @param clazz
   *        The class for whom the fields are desired.
   * @return A set of all enum values for the specified class. This set will only contain the values of fields declared
   *         in the class provided whose type is exactly that class. Results are cached per class.
   */
  private static final <T extends AbstractBaseEnum> Set<T> getFields(final Class<T> clazz) {
    if (CACHED_FIELDS.containsKey(clazz)) { return (Set<T>) CACHED_FIELDS.get(clazz); }
    final Set<T> result = new HashSet<>();

    Arrays.asList(clazz.getDeclaredFields())
        .stream()
        .sequential()
        .filter(elem -> Objects.equals(elem.getType(), clazz))
        .forEach(elem ->
        {
          try {
            result.add((T) elem.get(null));
          } catch (IllegalArgumentException | IllegalAccessException iae) {
            LOGGER.warn("Error accessing field: {}", iae.getLocalizedMessage());
          }
        });

    CACHED_FIELDS.put(clazz, (Set<AbstractBaseEnum>) result);
    return result;
  }

  /**
   * Returns the name for the given ord for the contained class.
   * @param clazz The class to class inside of.
   * @param ord The ord value to get the name for.
   * @return The name of the given ord value inside of the class.
   * @throws java.util.NoSuchElementException If not found.
   */
  private static <T extends AbstractBaseEnum> String getName(final Class<T> clazz, final int ord) {
    return Arrays.asList(clazz.getDeclaredFields())
        .parallelStream()
        .filter(elem -> Modifier.isPublic(elem.getModifiers()))
        .filter(elem -> Modifier.isStatic(elem.getModifiers()))
        .filter(elem -> Modifier.isFinal(elem.getModifiers()))
        .filter(elem ->
        {
          try {
            return ((AbstractBaseEnum) elem.get(null)).getOrd() == ord;
          } catch (final Exception e) {
            return false;
          }
        })
        .findAny()
        .get()
        .getName();
  }
	/**
	 * Tries to find a name for the given enum value by cycling through all available fields of the enums internal class.
	 *
	 * @param value
	 *        The value to find the name for.
	 * @return The name of the <code>public static final</code> field which stores the given value.
	 * @throws java.util.NoSuchElementException
	 *         If not found.
	 */
	public static <T extends AbstractBaseEnum> String getName(final T value) {
		return getName((Class<T>) value.getClass(), value.getOrd());
	}

  /**
   * Returns a list containing all instances of the given class. The list is unmodifiable and contains the enum values
   * in order of their ordinals.
   *
   * @param clazz
   *        The class to search inside of.
   * @return The list of all instances for the given class.
   */
  public static <T extends AbstractBaseEnum> List<T> toList(final Class<T> clazz) {
    final List<T> list = new ArrayList<>(getFields(clazz));
    list.sort((a, b) -> a.getOrd() - b.getOrd());
    return Collections.unmodifiableList(list);
  }

  /**
   * Returns a set containing all instances of the given class. The set is unmodifiable and contains the enum values in
   * no particular order.
   *
   * @param clazz
   *        The class to search inside of.
   * @return The set of all instances for the given class.
   */
  public static <T extends AbstractBaseEnum> Set<T> toSet(final Class<T> clazz) {
    return Collections.unmodifiableSet(getFields(clazz));
  }

  /** Logger used for logging. */
  private static final Logger                                       LOGGER        = LoggerFactory
      .getLogger(AbstractBaseEnum.class);

  /** Map containing a set of all currently registered ordinals. */
  private static final Map<Class<? extends AbstractBaseEnum>, Set<Integer>>       USED_ORDS     = new ConcurrentHashMap<>();

  /** Map containing the enum values for any base enum classes. */
  private static final Map<Class<? extends AbstractBaseEnum>, Set<AbstractBaseEnum>> CACHED_FIELDS = new ConcurrentHashMap<>();

	/**
	 * Quick and dirty just-here-for-jacoco constructor.
	 */
	private EnumTools() {
		// Nothing to do what you can do
	}
}
