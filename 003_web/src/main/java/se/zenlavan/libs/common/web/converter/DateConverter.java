/*
 * Converts between JSF input strings and java.util.Date values using the default-locale date
 * format. It is registered under an id and also as the default converter for Date. Both directions
 * share one static DateFormat, so every use of it is wrapped in a lock on that instance.
 */
package se.zenlavan.libs.common.web.converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * A date converter.
 */
@FacesConverter(forClass = Date.class, value = "wfh.DateConverter")
public class DateConverter implements Converter {

	/** The formatter. */
	private static final DateFormat DATE_FMT = DateFormat.getDateInstance();

	@Override
	@SuppressWarnings("squid:S2251")
	public Object getAsObject(final FacesContext context, final UIComponent component, final String value)
			throws ConverterException {
		// An empty field clears the value.
		if (value == null || value.isEmpty()) {
			return null;
		}
		try {
			// DateFormat is not thread-safe, so parsing on the shared instance happens only while
			// holding its lock.
			synchronized (DATE_FMT) {
				return DATE_FMT.parseObject(value);
			}
		} catch (final ParseException ex) {
			// A parse failure becomes a ConverterException, which JSF reports as a conversion
			// error on the component.
			throw new ConverterException(ex);
		}
	}

	@Override
	@SuppressWarnings("squid:S2251")
	public String getAsString(final FacesContext context, final UIComponent component, final Object value) {
		if (value == null) {
			// A null value renders as an empty field, which mirrors the way empty input parses to
			// null.
			return "";
		}
		synchronized (DATE_FMT) {
			return DATE_FMT.format(value);
		}

	}

}
