package se.zenlavan.libs.common.utils.exceptions;

/**
 * If something goes wrong in the sorting.
 *
 */
public class SortingException extends WfhRuntimeException {
    /**
     * Constant for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for 'transfer' exceptions.
     * @param cause Original exception thrown.
     */
    public SortingException(final Throwable cause) {
        // Wraps reflection and comparison failures in one unchecked type, so they can leave
        // Comparator.compare.
        super(cause);
    }
}
