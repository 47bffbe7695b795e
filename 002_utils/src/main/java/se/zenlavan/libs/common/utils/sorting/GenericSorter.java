package se.zenlavan.libs.common.utils.sorting;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.zenlavan.libs.common.utils.exceptions.SortingException;

/**
 * Sorting class that caches comparators so we don't have to use reflection each time searching
 * for the field to compare.
 */
public final class GenericSorter {
    /**
     * Clear all cached comparators.
     */
    public static void clearComparators() {
        GenericSorter sorter = getInstance();

        // The instance methods are reachable only through these static wrappers, so this lock
        // guards every access to the HashMaps.
        synchronized (sorter) {
            sorter.clear();
        }
    }

    /**
     * @return Singleton instance of this class.
     */
    private static GenericSorter getInstance() {
        return INSTANCE;
    }

    /**
     * Remove cached comparator for a specific field and class.
     *
     * @param clazz Class with field to remove comparator for.
     * @param field Field name to remove comparator for.
     */
    public static void removeComparator(final Class<?> clazz, final String field) {
        GenericSorter sorter = getInstance();

        synchronized (sorter) {
            sorter.remove(clazz, field);
        }
    }

    /**
     * Sort a list on a specific field using a cached comparator.
     *
     * @param list List to sort.
     * @param clazz Class containing the getter of the field to sort on.
     * @param field Field to sort on.
     * @param <T> Type of object to sort.
     * @throws SortingException If the sort fails.
     */
    public static <T> void sortByField(final List<T> list, final Class<? super T> clazz, final String field) throws SortingException {
        GenericSorter sorter = getInstance();

        // The whole sort runs under the lock, so concurrent sorts of any class are serialized.
        synchronized (sorter) {
            sorter.doSort(list, clazz, field);
        }
    }

    /**
     * Singleton instance of this sorter.
     */
    private static final GenericSorter INSTANCE = new GenericSorter();

    /**
     * Cached comparators.
     */
    private final Map<Class<?>, Map<String, Comparator<?>>> cachedComparators = new HashMap<>();

    /**
     * Default private constructor.
     */
    private GenericSorter() {
    }

    /**
     * Clear all cached comparators.
     */
    public void clear() {
        cachedComparators.clear();
    }

    /**
     * Do the actual sorting.
     *
     * @param list List to sort.
     * @param clazz Class containing the getter of the field to sort on.
     * @param field Field to sort on.
     * @param <T> Type of object to sort.
     * @throws SortingException If the sort fails.
     */
    public <T> void doSort(final List<T> list, final Class<? super T> clazz, final String field) throws SortingException {
        // A null list or one with 0 or 1 elements returns before any lookup, so a bad field name
        // is not noticed for such lists.
        if ((list == null) || (list.size() < 2)) {
            return;
        }

        // A missing getter throws SortingException from the ComparatorMethodImpl constructor. It
        // is not wrapped again.
        Comparator<? super T> comparator = getCachedComparator(clazz, field);

        try {
            // Collections.sort is stable, so equal keys keep their order. A SortingException
            // thrown inside compare is wrapped a second time here.
            Collections.sort(list, comparator);
        } catch (RuntimeException rex) {
            throw new SortingException(rex);
        }
    }

    /**
     * Get a cached comparator for a specific field.
     *
     * @param clazz Class containing the field to sort on (class of T).
     * @param field Field to get comparator for.
     * @param <T> Type of objects to sort with comparator.
     * @return Comparator for the specified field.
     */
    private <T> Comparator<T> getCachedComparator(final Class<T> clazz, final String field) {
        // The key is the class passed in, not each element's runtime class, so the same field on a
        // subclass gets its own entry.
        Map<String, Comparator<?>> comparators = cachedComparators.get(clazz);

        if (comparators == null) {
            comparators = new HashMap<>();
            cachedComparators.put(clazz, comparators);
        }

        @SuppressWarnings("unchecked") Comparator<T> result = (Comparator<T>) comparators.get(field);
        if (result == null) {
            // The comparator is built only on a miss. If its constructor throws, nothing is cached
            // for the field, and the next call retries.
            result = new ComparatorMethodImpl<T>(clazz, field);
            comparators.put(field, result);
        }

        return result;
    }

    /**
     * Remove cached comparator for a specific field and class.
     *
     * @param clazz Class with field to remove comparator for.
     * @param field Field name to remove comparator for.
     */
    public void remove(final Class<?> clazz, final String field) {
        Map<String, Comparator<?>> comparators = cachedComparators.get(clazz);

        // An unknown class is a no-op. An emptied per-class map stays in place after its last
        // field is removed.
        if (comparators == null) {
            return;
        }

        comparators.remove(field);
    }
}
