package se.zenlavan.libs.common.web.exceptions;

/**
 * Signals that the current user may not invoke the requested action.
 */
public class AccessDeniedException extends WebException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *          The message to display
	 */
	public AccessDeniedException(final String message) {
		super(message);
	}
}
