package se.zenlavan.libs.common.web.converter;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * An integer converter for the used locale format.<br>
 */
@FacesConverter(forClass = Integer.class, value = "wfh.IntegerConverter")
public class IntegerConverter implements Converter {

	/** The formatter. */
	private static final NumberFormat INT_FMT = NumberFormat.getIntegerInstance();

	@Override
	public Object getAsObject(final FacesContext context, final UIComponent component, final String value)
			throws ConverterException {
		// An empty field clears the value.
		if (value == null || value.isEmpty()) {
			return null;
		}
		try {
			// The integer format stops at the decimal separator, so "12.7" parses as 12.
			final Number obj;
			// NumberFormat is not thread-safe, so the shared instance is used under its lock.
			synchronized (INT_FMT) {
				obj = (Number) INT_FMT.parseObject(value);
			}

			// A value outside the int range is refused instead of wrapping.
			if (obj.longValue() != obj.intValue()) {
				throw new ConverterException("Der Wert ist ung\u00fcltig.");
			}
			return obj.intValue();
		} catch (final ParseException ex) {
			throw new ConverterException(ex);
		}
	}

	@Override
	public String getAsString(final FacesContext context, final UIComponent component, final Object value) {
		if (value == null) {
			return "";
		}
		synchronized (INT_FMT) {
			return INT_FMT.format(((Number) value).intValue());
		}
	}

}
