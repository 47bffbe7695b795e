/*
 * Date field backed by a WDatePicker with its chooser button hidden, converting between Date and
 * the picker's LocalDate with DateConverterHelper. Edits in the picker are reported again through
 * valueChanged with the converted Date.
 */
package se.zenlavan.libs.common.gui.widgets;

import java.util.Date;

import se.zenlavan.libs.common.gui.AbstractWValidatingComponent;
import se.zenlavan.libs.common.gui.widgets.datepicker.DateConverterHelper;

@Deprecated
public class WDateTextField extends AbstractWValidatingComponent<Date, WDatePicker> {
	private static final long serialVersionUID = 1L;

	public WDateTextField() {
		this( null );
	}

	public WDateTextField( Date defval ) {
		this( defval, 10 );
	}
	
	public WDateTextField( Date defval, int columns ) {
		super( defval, new WDatePicker( DateConverterHelper.toLocalDate( defval ) ) );
    getComponent().addDataChangedListener( ev -> valueChanged( getValue() ) );
    getComponent().setTextfieldColumns( columns );
    getComponent().setShowChooserButton( false );
    // Colours the field at construction by whether the picker holds a date, so a null defval
    // leaves it marked invalid from the start.
    changeBackground( getComponent().getValue() != null );
	}


  @Override
  public Date getValue() {
    return DateConverterHelper.toDate( getComponent().getValue() );
  }

  @Override
  public boolean isInputValid( Date value ) {
    // Ignores its argument and checks the picker's own value, so validity follows what the picker
    // actually holds.
    return getComponent().getValue() != null;
  }

  @Override
  public void setValue( Date value ) {
    getComponent().setValue( DateConverterHelper.toLocalDate( value ) );
    changeBackground( isValidValue( value ) );
    updatePreviousValue( value );
  }

}
