package se.zenlavan.libs.common.gui.exceptions;

import se.zenlavan.libs.common.utils.exceptions.WfhCommonException;

/**
 * Thrown when a widget cannot be bound to a field of its model.
 */
public class ModelBindException extends WfhCommonException {
    /**
     * Constant for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * @param message Exception message.
     * @param cause Original exception thrown.
     */
    public ModelBindException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
