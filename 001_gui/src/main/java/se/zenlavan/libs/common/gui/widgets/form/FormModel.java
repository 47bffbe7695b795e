package se.zenlavan.libs.common.gui.widgets.form;

/**
 * A model that widgets bind to. Its public setters receive the values the widgets commit.
 */
public interface FormModel {
}
