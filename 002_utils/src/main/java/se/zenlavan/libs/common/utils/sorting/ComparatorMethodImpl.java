package se.zenlavan.libs.common.utils.sorting;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

import se.zenlavan.libs.common.utils.exceptions.SortingException;

/**
 * Implementation of the Comparator for objects based on their getters
 * instead of fields.
 *
 * @param <T> Type of objects to compare.
 */
public class ComparatorMethodImpl<T> implements Comparator<T> {
    /**
     * Method used to fetch values  from the objects.
     */
    private final Method getter;

    /**
     * Constructor.
     *
     * @param clazz The class we want to sort on the specified  field (the class that contains the field to sort on!).
     * @param field Field that we want to sort on.
     * @throws SortingException If something goes wrong.
     */
    public ComparatorMethodImpl(final Class<T> clazz, final String field) throws SortingException {
        // Builds the bean getter name: "name" gives "getName". An empty field throws
        // StringIndexOutOfBoundsException, not SortingException.
        String getterName = "get" + Character.toUpperCase(field.charAt(0)) + field.substring(1);

        try {
            // Only no-argument methods declared on clazz itself are found; inherited getters are
            // not.
            getter = clazz.getDeclaredMethod(getterName);
        } catch (NoSuchMethodException | SecurityException nsme) {
            throw new SortingException(nsme);
        }
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public int compare(final T obj1, final T obj2) {
        Comparable value1 = null;
        Comparable value2 = null;

        try {
            // Checked reflection errors become SortingException, which is unchecked so it can
            // leave compare.
            value1 = (Comparable) getter.invoke(obj1);
            value2 = (Comparable) getter.invoke(obj2);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException iae) {
            throw new SortingException(iae);
        }

        // Values compare in their natural order. A null from the first getter throws
        // NullPointerException.
        return value1.compareTo(value2);
    }

    @Override
    public String toString() {
        return getter.getDeclaringClass().getCanonicalName() + "." + getter.getName() + "()";
    }
}
