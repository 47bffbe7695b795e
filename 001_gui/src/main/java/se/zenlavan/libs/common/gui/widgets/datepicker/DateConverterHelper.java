package se.zenlavan.libs.common.gui.widgets.datepicker;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Converts between {@link Date} and the java.time values of the pickers, in the default time zone.
 * A null value converts to null.
 */
public final class DateConverterHelper {

	private DateConverterHelper() {
		// Only static methods.
	}

	public static LocalDate toLocalDate( Date date ) {
		return date == null ? null : toLocalDateTime( date ).toLocalDate();
	}

	public static LocalTime toLocalTime( Date date ) {
		return date == null ? null : toLocalDateTime( date ).toLocalTime();
	}

	/**
	 * @return the start of the given day.
	 */
	public static Date toDate( LocalDate date ) {
		return date == null ? null : Date.from( date.atStartOfDay( ZoneId.systemDefault() ).toInstant() );
	}

	/**
	 * @return the given time on the current day.
	 */
	public static Date toDate( LocalTime time ) {
		return time == null ? null : Date.from( time.atDate( LocalDate.now() ).atZone( ZoneId.systemDefault() ).toInstant() );
	}

	private static LocalDateTime toLocalDateTime( Date date ) {
		return LocalDateTime.ofInstant( date.toInstant(), ZoneId.systemDefault() );
	}
}
