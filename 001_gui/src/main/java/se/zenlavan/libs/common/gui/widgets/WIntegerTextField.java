package se.zenlavan.libs.common.gui.widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.gui.AbstractWTextField;

public class WIntegerTextField extends AbstractWTextField<Integer> {
	private static final long serialVersionUID = 1L;

	private final static Logger LOGGER = LoggerFactory.getLogger( WIntegerTextField.class );

	public WIntegerTextField() {
		this( null );
	}

	public WIntegerTextField( Integer defval ) {
		super( defval, 10 );
		if ( defval != null ) {
			getComponent().setText( Integer.toString( defval ) );
		}
	}

  @Override
  public Integer getValue() {
    return getValueInternal();
  }
  
	private Integer getValueInternal() {
		Integer result = null;
		try {
			// Empty or non-numeric text, or a number outside the int range, yields null and logs a
			// warning.
			result = Integer.parseInt( getComponent().getText() );
    } catch ( NumberFormatException pex ) {
      LOGGER.warn( "Invalid value given: {}", pex.getLocalizedMessage() );
    }
		return result;
	}

	@Override
  public boolean isInputValid( Integer value ) {
		return value != null;
	}

	@Override
	public void setValue( Integer value ) {
		// A null value empties a field that shows a number. Text that is no number, as a commit
		// of invalid input writes back, stays for the user to correct. Both are marked invalid.
		if ( value != null ) {
			getComponent().setText( Integer.toString( value ) );
		} else if ( getValue() != null ) {
			getComponent().setText( "" );
		}
		changeBackground( isValidValue( value ) );
		updatePreviousValue( value );
	}
}
