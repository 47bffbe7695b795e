package se.zenlavan.libs.common.web.converter;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * A double converter for the used locale format.<br>
 */
@FacesConverter(forClass = Double.class, value = "wfh.DoubleConverter")
public class DoubleConverter implements Converter {

	/** The formatter. */
	private static final NumberFormat DOUBLE_FMT = NumberFormat.getNumberInstance();

	/**
	 * Sets the formatter.
	 */
	public DoubleConverter() {
		// Every construction resets the shared static formatter. Output always has exactly two
		// fraction digits, so 3.5 is shown as "3.50" in an English locale.
		DOUBLE_FMT.setMinimumFractionDigits(2);
		DOUBLE_FMT.setMaximumFractionDigits(2);
	}

	@Override
	public Object getAsObject(final FacesContext context, final UIComponent component, final String value)
			throws ConverterException {
		// An empty field clears the value.
		if (value == null || value.isEmpty()) {
			return null;
		}
		try {
			final Number obj;
			// NumberFormat is not thread-safe, so the shared instance is used under its lock.
			synchronized (DOUBLE_FMT) {
				obj = (Number) DOUBLE_FMT.parseObject(value);
			}

			// NumberFormat returns a Long for whole numbers, so the result is converted to Double
			// explicitly.
			return obj.doubleValue();
		} catch (final ParseException ex) {
			throw new ConverterException("Der Wert ist ung\u00fcltig.", ex);
		}
	}

	@Override
	public String getAsString(final FacesContext context, final UIComponent component, final Object value) {
		if (value == null) {
			return "";
		}
		synchronized (DOUBLE_FMT) {
			return DOUBLE_FMT.format(((Number) value).doubleValue());
		}
	}

}
