package se.zenlavan.libs.common.web.ejb.interfaces;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Useful methods for date operations.
 *
 */
public interface DateBean extends Serializable {

	/**
	 * Clean seconds from calendar.
	 *
	 * @param cal Calendar to clean
	 *
	 * @return The cleaned Calendar.
	 */
	Calendar cleanSeconds(final Calendar cal);

	/**
	 * Parse display string to Calendar object.
	 *
	 * @param str The string to parse
	 * @return The according Calendar object.
	 *
	 * @throws ParseException in case of a parse error.
	 */
	Calendar fromDisplayString(final String str) throws ParseException;

	/**
	 * Parse display string with date only to Calendar object.
	 *
	 * @param str The string to parse
	 * @return The according Calendar object.
	 *
	 * @throws ParseException in case of a parse error.
	 */
	Calendar fromDisplayStringDate(final String str) throws ParseException ;

	/**
	 * Parse display string with time only to Calendar object.
	 *
	 * @param str The string to parse
	 * @return The according Calendar object.
	 *
	 * @throws ParseException in case of a parse error.
	 */
	Calendar fromDisplayStringTime(final String str) throws ParseException;

	/**
	 * Parse export string to Calendar object.
	 *
	 * @param str The string to parse
	 * @return The according Calendar object.
	 *
	 * @throws ParseException in case of a parse error.
	 */
	Calendar fromExportString(final String str)	throws ParseException;

	/**
	 * Set the hours, minutes, seconds and milliseconds of the date to 0.
	 *
	 * @param cal1 Calendar object to be truncated
	 * @return Truncated Calendar object.
	 */
	Calendar getWithoutTime(final Calendar cal1);

	/**
	 * Set the hours, minutes, seconds and milliseconds of the date to 0.
	 *
	 * @param date1 Date object to be truncated
	 * @return Truncated Date object.
	 */
	Date getWithoutTime(final Date date1);

	/**
	 * Format a date as display string.
	 *
	 * @param date Date to be formated
	 * @return Display string.
	 */
	String toDisplayString(final Date date);

	/**
	 * Format a date as display string without time.
	 *
	 * @param date Date to be formated
	 * @return Display string.
	 */
	String toDisplayStringDate(final Date date);

	/**
	 * Format a date as display string without date.
	 *
	 * @param date Date to be formated
	 * @return Display string.
	 */
	String toDisplayStringTime(final Date date);

	/**
	 * Format a date as export string. Warning: This format should never change!
	 *
	 * @param date Date to be formated
	 * @return Export string.
	 */
	String toExportString(final Date date);

}
