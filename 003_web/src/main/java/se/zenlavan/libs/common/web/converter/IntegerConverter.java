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
		try {
			// The integer format stops at the decimal separator, so "12.7" parses as 12.
			final Number obj = (Number) INT_FMT.parseObject(value);

			// intValue keeps only the low 32 bits, so parsed values outside the int range wrap
			// instead of failing.
			return obj.intValue();
		} catch (final ParseException ex) {
			throw new ConverterException(ex);
		}
	}

	@Override
	public String getAsString(final FacesContext context, final UIComponent component, final Object value) {
		return INT_FMT.format(((Number) value).intValue());
	}

}
