package se.zenlavan.libs.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Utility methods used for date messing.
 */
public final class DateTools {

  /**
   * Defines the possible values to use for date/time conversion.
   */
  public enum ConvertType {
    /** No time infos whatsoever. */
    DATE,
    /** Nothing but time. */
    TIME,
    /** Date and time. */
    DATE_TIME,
    /** English export format. */
    EXPORT;
  }

  /**
   * Cleans the seconds (and below) for the given calendar.
   *
   * @param cal
   *        The calendar to correct.
   * @return the calendar
   */
  public static Calendar cleanSeconds(final Calendar cal) {
    if (cal != null) {
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
    }
    return cal;
  }

  /**
   * Cleans the seconds (and below) for the given date.
   *
   * @param date
   *        The date to correct.
   * @return the corrected date
   */
  public static Date cleanSeconds(final Date date) {
    if (date == null) { return null; }
    final Calendar cal = new GregorianCalendar();
    cal.setTime(date);
    return cleanSeconds(cal).getTime();
  }

  /**
   * Cleans the seconds (and below) for the given local date time object.
   *
   * @param date
   *        The date to correct.
   * @return the corrected date
   */
  public static LocalDateTime cleanSeconds(final LocalDateTime date) {
    if (date == null) { return null; }
    return date.with(ChronoField.SECOND_OF_MINUTE, 0L).with(ChronoField.NANO_OF_SECOND, 0L);
  }

  /**
   * Cleans the time (and below) for the given calendar.
   *
   * @param cal
   *        The calendar to correct.
   * @return the given calendar for later use.
   */
  public static Calendar cleanTime(final Calendar cal) {
    if (cal != null) {
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
    }
    return cal;
  }

  /**
   * Cleans the time (and below) for the given date.
   *
   * @param date
   *        The date to correct.
   * @return the corrected date
   */
  public static Date cleanTime(final Date date) {
    if (date == null) { return null; }
    final Calendar cal = new GregorianCalendar();
    cal.setTime(date);
    return cleanTime(cal).getTime();
  }

  /**
   * Cleans the time (and below) for the given local date time object.
   *
   * @param date
   *        The date to correct.
   * @return the corrected date
   */
  public static LocalDate cleanTime(final LocalDateTime date) {
    if (date == null) { return null; }
    return date.toLocalDate();
  }

  /**
   * Generates a new calendar from a given String.
   *
   * @param str
   *        String in the format defined by the given type.
   * @param type
   *        The type used to parse the string.
   * @return Calendar with filled date.
   * @throws ParseException
   *         Error during parsing.
   */
  public static Calendar fromString(final String str, final ConvertType type) throws ParseException {
    if (str == null) { return null; }

    final GregorianCalendar cal = new GregorianCalendar();
    DateFormat format;
    switch (type) {
      case DATE:
        format = DateFormat.getDateInstance();
        break;

      case DATE_TIME:
        format = DateFormat.getDateTimeInstance();
        break;

      case EXPORT:
        // Synchronize on static format since SimpleDateFormat is not thread safe
        synchronized (EXPORT_FORMATER) {
          format = EXPORT_FORMATER;
        }
        break;

      case TIME:
        format = DateFormat.getTimeInstance();
        break;

      default:
        format = null;
        break;
    }

    // Just to be on the sure side
    if (format == null) { return null; }

    synchronized (format) {
      cal.setTime(format.parse(str));
    }

    return cal;
  }

  /**
   * Converts a date into a String using the format defined by the given type.
   *
   * @param date
   *        Date to convert.
   * @param type
   *        The type defining the format.
   * @return Date String.
   */
  public static String toString(final Date date, final ConvertType type) {
    if (date == null) { return null; }
    DateFormat format;
    switch (type) {
      case DATE:
        format = DateFormat.getDateInstance();
        break;

      case DATE_TIME:
        format = DateFormat.getDateTimeInstance();
        break;

      case EXPORT:
        format = EXPORT_FORMATER;
        break;

      case TIME:
        format = DateFormat.getTimeInstance();
        break;

      default:
        format = null;
        break;
    }

    // Just to be on the sure side
    if (format == null) { return null; }

    synchronized (format) {
      return format.format(date);
    }
  }

  /** Export formater used in certain cases. */
  @SuppressWarnings("nls")
  private static final SimpleDateFormat EXPORT_FORMATER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

	/**
	 * Quick and dirty just-here-for-jacoco constructor.
	 */
	private DateTools() {
		// Nothing to do what you can do
	}
}
