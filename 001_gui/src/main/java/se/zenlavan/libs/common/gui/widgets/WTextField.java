/*
 * Plain text field whose value is the text exactly as typed.
 */
package se.zenlavan.libs.common.gui.widgets;

import se.zenlavan.libs.common.gui.AbstractWTextField;

public class WTextField extends AbstractWTextField<String> {
	private static final long serialVersionUID = 1L;

	public WTextField() {
	}

	public WTextField( String defval ) {
		super( defval );
	}

	public WTextField( String defval, int columns ) {
		super( defval, columns );
	}

	@Override
	public String getValue() {
		return getValueInternal();
	}

	private String getValueInternal() {
		return getComponent().getText();
	}

	@Override
	public boolean isInputValid( String value ) {
		// Null and empty text count as invalid, but whitespace such as " " passes because it is
		// not trimmed.
		return value != null && !value.isEmpty();
	}

	@Override
	public void setValue( String value ) {
		// The text is set before the background and previous value are updated, so both reflect
		// the new text.
		getComponent().setText( value );
    changeBackground( isValidValue( value ) );
    updatePreviousValue( value );
	}
}
