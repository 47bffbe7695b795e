package se.zenlavan.libs.common.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.JTextField;

/**
 * Generic widget class for implementing a JTextField.
 *
 * @param <E> the element type for the underlying data.
 */
public abstract class AbstractWTextField<E> extends AbstractWValidatingComponent<E, JTextField> {
    private static final long serialVersionUID = 1L;

    /**
     * Create a new textfield without a default value and 15 columns.
     */
    public AbstractWTextField() {
        this(null);
    }

    /**
     * Create a new textfield with the indicated default value and 15 columns.
     *
     * @param defval the default value.
     */
    public AbstractWTextField(E defval) {
        this(defval, 15);
    }

    /**
     * Create a new textfield with the indicated default value and columns.
     *
     * @param defval the default value.
     * @param columns the number of columns used for the component.
     */
    public AbstractWTextField(E defval, int columns) {
        // A null default shows an empty field rather than the text "null".
        super(defval, new JTextField(defval == null ? "" : defval.toString(), columns));

        // Losing focus and pressing Enter both commit the text, so one edit can be reported twice.
        // The second time, the previous value already equals the new one.
        getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                valueChanged(getValue());
            }
        });

        getComponent().addActionListener((evt) -> valueChanged(getValue()));
    }

    @Override
    protected void valueChanged(E value) {
        // The validating parent recolors the field and notifies listeners first. Only then does
        // setValue write the committed value back into the field, unless a listener ignored the
        // change, which leaves the previous value and the model as they were.
        super.valueChanged(value);
        if (Objects.equals(getPreviousValue(), value)) {
            setValue(value);
        }
    }

    /**
     * @return the editable
     */
    public boolean isEditable() {
        return getComponent().isEditable();
    }

    /**
     * @param editable the editable to set
     */
    public void setEditable(boolean editable) {
        getComponent().setEditable(editable);
    }
}
