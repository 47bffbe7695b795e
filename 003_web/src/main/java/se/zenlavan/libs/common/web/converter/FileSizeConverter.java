package se.zenlavan.libs.common.web.converter;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * A file size converter displaying byte counts with binary suffixes.<br>
 */
@FacesConverter(value = "wfh.FileSizeConverter")
public class FileSizeConverter implements Converter {

	/** The formatter. */
	private static final NumberFormat DOUBLE_FMT = NumberFormat.getNumberInstance();

	/** The suffixes. */
	private static final String[] SUFFIXE = { " b", " KiB", " MiB", " GiB", " TiB" };

	/**
	 * Sets the formatter.
	 */
	public FileSizeConverter() {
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
		// Expects a number and a suffix separated by one space, such as "1.50 KiB".
		final String[] parts = value.split(" ");

		// Zerlegen in Zahl und Suffix; a number without a suffix is taken as plain bytes.
		final String tempVal = parts[0];
		final String tempSuffix = parts.length > 1 ? " " + parts[1] : "";
		int suffix = 0;

		// An unknown suffix leaves the index at 0, so the number is taken as plain bytes.
		for (int i = 0; i < SUFFIXE.length; i++) {
			if (tempSuffix.equals(SUFFIXE[i])) {
				suffix = i;
			}

		}

		// Parsen
		final Object obj;
		try {
			// NumberFormat is not thread-safe, so the shared instance is used under its lock.
			synchronized (DOUBLE_FMT) {
				obj = DOUBLE_FMT.parseObject(tempVal);
			}
		} catch (final ParseException pex) {
			throw new ConverterException(pex);
		}

		// Umrechnen
		double result = ((Number) obj).doubleValue();

		// Each suffix step multiplies by 1024, so "1.50 KiB" gives 1536.0.
		while (suffix > 0) {
			result *= 1024;
			suffix--;
		}

		return result;
	}

	@Override
	public String getAsString(final FacesContext context, final UIComponent component, final Object value) {
		short suffix = 0;
		double temp = 0;

		// A null value is shown as "0 b".
		if (value != null) {
			if (value instanceof Double) {
				temp = (Double) value;
			} else {
				temp = ((Number) value).doubleValue();
			}
		}

		// The threshold is 1050, not 1024, so 1040 stays "1040 b" while 2048 becomes "2.00 KiB".
		while (temp > 1050) {
			temp /= 1024;
			suffix++;
		}

		String result;

		if (suffix > 0) {
			synchronized (DOUBLE_FMT) {
				result = DOUBLE_FMT.format(temp) + SUFFIXE[suffix];
			}
		} else {
			// Plain bytes are shown without fraction digits, truncated toward zero.
			result = (long) temp + SUFFIXE[suffix];
		}

		return result;
	}

}
