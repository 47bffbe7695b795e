package se.zenlavan.libs.common.gui;

import se.zenlavan.libs.common.gui.events.DataChangedSource;
import se.zenlavan.libs.common.gui.exceptions.ModelBindException;
import se.zenlavan.libs.common.gui.widgets.form.FormModel;

/**
 * A widget holding a typed value E that reports edits as data-changed events. AbstractWComponent
 * implements bindModel and hasChanged and leaves getValue and setValue to each widget.
 */
public interface WComponent<E> extends DataChangedSource {
    /**
     * Bind this value to a model using the indicated value type and field name.
     *
     * @param model the model to bind to.
     * @param type the datatype used for the setter/getter.
     * @param field the field to bind to.
     *
     * @throws ModelBindException on failure to identify the correct setter and getter.
     */
    void bindModel(FormModel model, Class<?> type, String field) throws ModelBindException;
    /**
     * Access the currently selected value of this object.
     *
     * @return the selected value.
     */
    E getValue();

    /**
     * Calculate if the underlying data has changed or not since the creation of the widget.
     *
     * @return TRUE = data has been modified else FALSE.
     */
    boolean hasChanged();

    /**
     * Set the object to a new value.
     *
     * @param value the value to select.
     */
    void setValue(E value);
}
