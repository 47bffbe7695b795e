package se.zenlavan.libs.common.gui.widgets;

import java.util.Calendar;
import java.util.Date;

import net.sourceforge.jdatepicker.AbstractDateModel;

/**
 * The model that holds the date
 */
@SuppressWarnings( "serial" )
public class DateModel extends AbstractDateModel<Date> {

	public DateModel() {
		this( null );
	}

	/**
	 * Initializes the model with a Date instance
	 * 
	 * @param value
	 *          the value
	 */
	public DateModel( Date value ) {
		setValue( value );
	}

	@Override
	protected Date fromCalendar( Calendar from ) {
		// Converts through the instant, so milliseconds survive the round trip.
		return from.getTime();
	}

	@Override
	protected Calendar toCalendar( Date from ) {
		// Uses the default time zone and locale, so calendar fields depend on the running JVM.
		Calendar cal = Calendar.getInstance();
		cal.setTime( from );
		return cal;
	}
}
