package se.zenlavan.libs.common.web.exceptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Exception used to signal invalid data. The exception might contain a list of
 * errors as it might occur during data submission.
 *
 */
public class ValidationException extends WebException {

	private static final long serialVersionUID = 1L;

	// List of failures for the exception
	private final List<String> failures = new ArrayList<String>();

	/**
	 * Default constructor.
	 */
	public ValidationException() {
		super();
	}

	/**
	 * Create a new ValidationException object with all errors. The first message
	 * will be used as common error message. The list may contain all errors
	 * appeared in the frontend.
	 *
	 * @param list
	 *          The list of failures for display
	 */
	public ValidationException(final List<String> list) {
		this();
		failures.addAll(list);
	}

	/**
	 * Create a new ValidationException object with defined message. It may be
	 * thought of already localized. In case there are not other failures it may
	 * be embedded inside an fatal error message.
	 *
	 * @param message
	 *          The message to display
	 */
	public ValidationException(final String message) {
		this();
		failures.add(message);
	}

	/**
	 * Create a new ValidationException object with defined message. It may be
	 * thought of already localized. In case there are not other failures it may
	 * be embedded inside an fatal error message.
	 *
	 * @param message
	 *          The message to display
	 * @param cause The cause of the Exception
	 */
	public ValidationException(final String message, final Throwable cause) {
		this(cause);
		failures.add(message);
	}

	/**
	 * Instantiates a new empty validation exception.
	 *
	 * @param cause The cause of the Exception
	 */
	public ValidationException(final Throwable cause) {
		super(cause);
	}

	/**
	 * Get the list of failures to display.
	 *
	 * @return the failures
	 */
	public List<String> getFailures() {
		return failures;
	}

	/**
	 * If this exception will be displayed to the user, it shall look meaningful.
	 */
	@Override
	public String getMessage() {
		if (failures.isEmpty()) {
			return null;
		} else {
			return failures.get(0);
		}
	}

}
