package se.zenlavan.libs.common.utils.exceptions;

/**
 * Checked exception for common errors in the library.
 */
public class WfhCommonException extends Exception {
    /**
     * Constant for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     */
    public WfhCommonException() {
        super();
    }

    /**
     * Constructor.
     * @param message Exception message.
     */
    public WfhCommonException(final String message) {
        // The cause stays unset here and can still be attached once through initCause.
        super(message);
    }

    /**
     * Constructor.
     * @param message Exception message.
     * @param cause Original exception thrown.
     */
    public WfhCommonException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor for transferring exceptions.
     * @param cause Original exception thrown.
     */
    public WfhCommonException(Throwable cause) {
        // With only a cause, the message becomes the cause's toString, or null when the cause is
        // null.
        super(cause);
    }
}
