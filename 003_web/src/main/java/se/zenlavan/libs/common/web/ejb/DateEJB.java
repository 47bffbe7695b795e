package se.zenlavan.libs.common.web.ejb;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.ejb.EJB;
import javax.ejb.Singleton;

import se.zenlavan.libs.common.web.ejb.interfaces.DateBean;

/**
 * This bean manages dates and time operations.
 */
@EJB(name = "DateEJB", beanInterface = DateBean.class)
@Singleton
public final class DateEJB implements DateBean {

	private static final long					serialVersionUID	= 1L;

	/** Complete (date + time) user-display format. */
	private static final DateFormat				FMT_COMPLETE		= DateFormat.getDateTimeInstance();
	/** Date-only user-display format. */
	private static final DateFormat				FMT_DATE			= DateFormat.getDateInstance();
	/** Time-only user-display format. */
	private static final DateFormat				FMT_TIME			= DateFormat.getTimeInstance();
	/** Format for export queries. */
	private static final SimpleDateFormat		FMT_EXPORT			= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.ENGLISH);

	/**
	 * Cleans a calendar entry from seconds and milliseconds.
	 * 
	 * @param cal
	 *            The calendar entry.
	 * @return The modified entry.
	 */
	@Override
	public Calendar cleanSeconds(final Calendar cal) {
		// Modifies the given calendar in place. A null is passed through.
		if (cal != null) {
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}

		return cal;
	}

	@Override
	public Calendar fromDisplayString(final String str) throws ParseException {
		// The parsed instant is placed in a calendar using the default time zone and locale.
		final GregorianCalendar cal = new GregorianCalendar();

		// DateFormat is not thread-safe, so each shared format is locked for every parse and
		// format.
		synchronized (FMT_COMPLETE) {
			cal.setTime(FMT_COMPLETE.parse(str));
		}

		return cal;
	}

	@Override
	public Calendar fromDisplayStringDate(final String str) throws ParseException {
		final GregorianCalendar cal = new GregorianCalendar();

		synchronized (FMT_DATE) {
			cal.setTime(FMT_DATE.parse(str));
		}

		return cal;
	}

	@Override
	public Calendar fromDisplayStringTime(final String str) throws ParseException {
		final GregorianCalendar cal = new GregorianCalendar();

		synchronized (FMT_TIME) {
			cal.setTime(FMT_TIME.parse(str));
		}

		return cal;
	}

	@Override
	public Calendar fromExportString(final String str) throws ParseException {
		final GregorianCalendar cal = new GregorianCalendar();

		synchronized (FMT_EXPORT) {
			cal.setTime(FMT_EXPORT.parse(str));
		}

		return cal;
	}

	/**
	 * Strips the time component (hours, minutes, seconds and milliseconds)
	 * of a calendar entry.
	 * 
	 * @param cal
	 *            The calendar entry.
	 * @return The modified entry.
	 */
	@Override
	public Calendar getWithoutTime(final Calendar cal) {
		// Modifies the given calendar in place. A null is returned unchanged.
		if (cal != null) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}

		return cal;
	}

	/**
	 * Strips the time component of a date-entry.
	 * 
	 * @param date
	 *            The datetime-entry.
	 * @return The modified entry.
	 */
	@Override
	public Date getWithoutTime(final Date date) {
		Date result = null;

		if (date != null) {
			// Works on a fresh calendar so the caller's Date stays untouched. The result is
			// midnight in the default time zone.
			final Calendar cal = new GregorianCalendar();
			cal.setTime(date);

			result = getWithoutTime(cal).getTime();
		}

		return result;
	}

	@Override
	public String toDisplayString(final Date date) {
		synchronized (FMT_COMPLETE) {
			return FMT_COMPLETE.format(date);
		}
	}

	@Override
	public String toDisplayStringDate(final Date date) {
		synchronized (FMT_DATE) {
			return FMT_DATE.format(date);
		}
	}

	@Override
	public String toDisplayStringTime(final Date date) {
		synchronized (FMT_TIME) {
			return FMT_TIME.format(date);
		}
	}

	@Override
	public String toExportString(final Date date) {
		synchronized (FMT_EXPORT) {
			return FMT_EXPORT.format(date);
		}
	}
}
