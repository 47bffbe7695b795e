package se.zenlavan.libs.common.utils.sorting;

import java.lang.reflect.Field;
import java.util.Comparator;

import se.zenlavan.libs.common.utils.exceptions.SortingException;

/**
 * Implementation of the Comparator for objects based on their fields
 * instead of getters.
 *
 * @param <T> Type of objects to compare.
 */
public class ComparatorFieldImpl<T> implements Comparator<T> {
    /**
     * Field used to fetch values  from the objects.
     */
    private final Field getter;

    /**
     * Constructor.
     *
     * @param clazz The class we want to sort on the specified  field (the class that contains the field to sort on!).
     * @param field Field that we want to sort on.
     * @throws SortingException If something goes wrong.
     */
    public ComparatorFieldImpl(final Class<T> clazz, final String field) throws SortingException {
        try {
            // Only fields declared on clazz itself are found; inherited fields are not.
            getter = clazz.getDeclaredField(field);
            getter.setAccessible(true);
        } catch (NoSuchFieldException | SecurityException nsme) {
            throw new SortingException(nsme);
        }
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public int compare(final T obj, final T obj2) {
        Comparable value1 = null;
        Comparable value2 = null;

        try {
            // The field must hold a Comparable. Any other value throws ClassCastException, which is
            // not wrapped.
            value1 = (Comparable) getter.get(obj);
            value2 = (Comparable) getter.get(obj2);
        } catch (IllegalAccessException | IllegalArgumentException iae) {
            throw new SortingException(iae);
        }

        // A null value in the first object throws NullPointerException here.
        return value1.compareTo(value2);
    }

    @Override
    public String toString() {
        return getter.getDeclaringClass().getCanonicalName() + "." + getter.getName() + "()";
    }
}
