package se.zenlavan.libs.common.utils.exceptions;

/**
 * Runtime exception for common errors in the library.
 */
public class WfhRuntimeException extends RuntimeException {
    /**
     * Constant for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     */
    public WfhRuntimeException() {
        super();
    }

    /**
     * Constructor.
     * @param message Exception message.
     */
    public WfhRuntimeException(String message) {
        // Unchecked, so SortingException and other subclasses can pass out of comparator code that
        // cannot declare exceptions.
        super(message);
    }

    /**
     * Constructor.
     * @param message Exception message.
     * @param cause Original exception thrown.
     */
    public WfhRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor for transferring exceptions.
     * @param cause Original exception thrown.
     */
    public WfhRuntimeException(final Throwable cause) {
        // With only a cause, the message becomes the cause's toString, or null when the cause is
        // null.
        super(cause);
    }
}
