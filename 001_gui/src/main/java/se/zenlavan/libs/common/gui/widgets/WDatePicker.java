/*
 * Edits a LocalDate as ISO text such as 2024-05-06, with a calendar panel as chooser; the base
 * picker owns the text field, the popup and the commit events.
 */
package se.zenlavan.libs.common.gui.widgets;

import java.time.LocalDate;

import javax.swing.JComponent;

import net.sourceforge.jdatepicker.impl.JDatePanelImpl;
import se.zenlavan.libs.common.gui.widgets.datepicker.DateConverterHelper;

/**
 * A date field (yyyy-MM-dd) whose chooser is a popup calendar.
 */
public class WDatePicker extends AbstractWPicker<LocalDate> {
	private static final long serialVersionUID = 1L;

	public WDatePicker( LocalDate defval ) {
		super( defval );
	}

	@Override
	protected JComponent createChooser( LocalDate value ) {
		// The calendar opens on today when there is no value, and the Date it picks is converted
		// back to a LocalDate before pick commits it.
		DateModel model = new DateModel( DateConverterHelper.toDate( value == null ? LocalDate.now() : value ) );
		JDatePanelImpl panel = new JDatePanelImpl( model );
		panel.addActionListener( evt -> pick( DateConverterHelper.toLocalDate( model.getValue() ) ) );
		return panel;
	}

	@Override
	protected LocalDate parse( String text ) {
		return LocalDate.parse( text );
	}

	@Override
	protected String format( LocalDate value ) {
		return value.toString();
	}
}
