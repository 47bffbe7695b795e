/*
 * Edits a LocalTime as 24-hour HH:mm text, with a popup of hour and minute spinners as chooser.
 * Parsing and formatting share one pattern, so the text a value is shown as parses back to that
 * value.
 */
package se.zenlavan.libs.common.gui.widgets;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A time field (HH:mm) whose chooser is a popup with spinners for hours and minutes.
 */
public class WTimePicker extends AbstractWPicker<LocalTime> {
	private static final long serialVersionUID = 1L;

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern( "HH:mm" );

	public WTimePicker( LocalTime defval ) {
		super( defval );
	}

	@Override
	protected JComponent createChooser( LocalTime value ) {
		LocalTime shown = value == null ? LocalTime.now() : value;
		// The spinners are bounded to 0-23 and 0-59, so LocalTime.of always gets numbers in range.
		// They start on the value, or on the current time when there is none.
		JSpinner hours = new JSpinner( new SpinnerNumberModel( shown.getHour(), 0, 23, 1 ) );
		JSpinner minutes = new JSpinner( new SpinnerNumberModel( shown.getMinute(), 0, 59, 1 ) );
		JButton ok = new JButton( "OK" );
		ok.addActionListener( evt -> pick( LocalTime.of( (Integer) hours.getValue(), (Integer) minutes.getValue() ) ) );
		JPanel panel = new JPanel();
		panel.add( hours );
		panel.add( new JLabel( ":" ) );
		panel.add( minutes );
		panel.add( ok );
		return panel;
	}

	@Override
	protected LocalTime parse( String text ) {
		// The pattern needs two-digit fields, so text such as 9:05 throws DateTimeParseException,
		// which the base getValue turns into null.
		return LocalTime.parse( text, FORMAT );
	}

	@Override
	protected String format( LocalTime value ) {
		return value.format( FORMAT );
	}
}
