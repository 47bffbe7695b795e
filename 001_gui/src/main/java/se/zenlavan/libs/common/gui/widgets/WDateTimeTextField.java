/*
 * Joins a date field and a time field, side by side in a one-row, two-column panel, into one Date.
 * A change in either child makes this component report the joined value, and setValue and
 * setEnabled pass to both children.
 */
package se.zenlavan.libs.common.gui.widgets;

import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

import se.zenlavan.libs.common.gui.AbstractWValidatingComponent;

@Deprecated
public class WDateTimeTextField extends AbstractWValidatingComponent<Date, JPanel> {

	private static final long serialVersionUID = 1L;

	private final WDateTextField date;
	private final WTimeTextField time;
	
	public WDateTimeTextField() {
		this( null );
	}

	public WDateTimeTextField( Date defval ) {
		super( defval, new JPanel( new GridLayout( 1, 2 ) ) );
		date = new WDateTextField( defval, 8 );
		time = new WTimeTextField( defval, 5 );
		date.addDataChangedListener( ev -> valueChanged( getValue() ) );
		time.addDataChangedListener( ev -> valueChanged( getValue() ) );
		getComponent().add( date );
		getComponent().add( time );
		changeBackground( getValueInternal() != null );
	}
	
	@Override
	public Date getValue() {
	  return getValueInternal();
	}
	
	private Date getValueInternal() {
		Date result = null;
		// date and time are final fields assigned only after super(...) returns, so a call
		// arriving earlier finds them null and gets null; null is also returned while either child
		// is empty.
		if ( date != null && time != null && 
				date.getValue() != null && time.getValue() != null ) {
      Calendar dateC = new GregorianCalendar();
      Calendar dateT = new GregorianCalendar();
      dateC.setTime( date.getValue() );
      dateT.setTime( time.getValue() );
      // The day comes from the date field and the hour and minute from the time field, while
      // seconds and milliseconds stay as the date field's Date had them; a day plus 14:30 gives
      // that day at 14:30.
      dateC.set( Calendar.HOUR_OF_DAY, dateT.get( Calendar.HOUR_OF_DAY ) );
      dateC.set( Calendar.MINUTE, dateT.get( Calendar.MINUTE ) );
      result = dateC.getTime();
		}
		return result;
	}

	@Override
	public boolean isInputValid( Date value ) {
		return value != null;
	}

	@Override
	public void setValue( Date value ) {
	  date.setValue( value );
	  time.setValue( value );
    changeBackground( isValidValue( value ) );
    updatePreviousValue( value );
	}
	
	@Override
  public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );
		date.setEnabled( enabled );
		time.setEnabled( enabled );
	}
}
