package se.zenlavan.libs.common.web.exceptions;

/**
 * Checked exception for errors of the web application's logic.
 */
public class WebException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public WebException() {
		super();
	}

	/**
	 * @param message
	 *          The message of the exception
	 */
	public WebException(final String message) {
		super(message);
	}

	/**
	 * @param cause The cause of the Exception
	 */
	public WebException(final Throwable cause) {
		super(cause);
	}
}
