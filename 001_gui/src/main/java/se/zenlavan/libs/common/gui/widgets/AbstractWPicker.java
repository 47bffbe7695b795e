package se.zenlavan.libs.common.gui.widgets;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.format.DateTimeParseException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import se.zenlavan.libs.common.gui.AbstractWComponent;

/**
 * A text field with a chooser button beside it, the text field first. The value is committed, and a data-changed
 * event sent, when the user presses Enter, leaves the field or picks a value in the chooser popup.
 *
 * @param <E> the type of the picked value.
 */
abstract class AbstractWPicker<E> extends AbstractWComponent<E, JTextField> {
	private static final long serialVersionUID = 1L;

	private final JButton chooserButton = new JButton( "..." );
	private final JPopupMenu popup = new JPopupMenu();

	AbstractWPicker( E defval ) {
		super( defval, new JTextField() );
		getComponent().setText( defval == null ? "" : format( defval ) );
		getComponent().addActionListener( evt -> valueChanged( getValue() ) );
		getComponent().addFocusListener( new FocusAdapter() {
			@Override
			public void focusLost( FocusEvent event ) {
				valueChanged( getValue() );
			}
		} );
		chooserButton.addActionListener( evt -> {
			popup.removeAll();
			popup.add( createChooser( getValue() ) );
			popup.show( chooserButton, 0, chooserButton.getHeight() );
		} );
		add( chooserButton, BorderLayout.EAST );
	}

	/**
	 * Creates the content of the chooser popup, which hands the user's choice to {@link #pick(Object)}.
	 *
	 * @param value the current value, null if there is none.
	 */
	protected abstract JComponent createChooser( E value );

	/**
	 * @throws DateTimeParseException if the text is no value.
	 */
	protected abstract E parse( String text );

	protected abstract String format( E value );

	/**
	 * Takes the value chosen in the popup as if the user had typed and committed it.
	 */
	protected void pick( E value ) {
		popup.setVisible( false );
		getComponent().setText( value == null ? "" : format( value ) );
		valueChanged( value );
	}

	@Override
	public E getValue() {
		try {
			return parse( getComponent().getText().trim() );
		} catch ( DateTimeParseException ex ) {
			return null;
		}
	}

	@Override
	public void setValue( E value ) {
		getComponent().setText( value == null ? "" : format( value ) );
		updatePreviousValue( value );
	}

	public void setTextfieldColumns( int columns ) {
		getComponent().setColumns( columns );
	}

	public void setShowChooserButton( boolean show ) {
		chooserButton.setVisible( show );
	}
}
