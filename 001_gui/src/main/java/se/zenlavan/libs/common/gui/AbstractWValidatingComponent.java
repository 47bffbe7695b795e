package se.zenlavan.libs.common.gui;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.utils.Config;

/**
 * Base class for all components that validates their content before storing it.
 * If the value stored is not valid the component itself will be marked in some suitable way.
 *
 * @param <E> the datatype used for the component content.
 * @param <C> the component to treat as a validator.
 */
public abstract class AbstractWValidatingComponent<E, C extends JComponent> extends AbstractWComponent<E, C> {
    /**
     * The color to apply for any erronous value.
     */
    public final static Color COLOR_ERROR;
    
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractWValidatingComponent.class);

    /**
     * Parse an unknown color value and return the color when it can be parsed.
     * 
     * @param complete the complete string describing the color.
     * 
     * @return the parsed color or null if parsing failed or if the color was specified in a invalid way.
     */
    private static Color parseColor(String complete) {
        Color result = null;
        // The limit of 3 keeps any extra commas in the last part. "1,2,3,4" therefore fails in
        // parseInt and yields null, as does whitespace such as "255, 160, 150".
        String[] parts = complete.split(",", 3);
        if (parts.length == 3) {
            try {
                int red = Integer.parseInt(parts[0]);
                int green = Integer.parseInt(parts[1]);
                int blue = Integer.parseInt(parts[2]);
                // Each part must lie between 0 and 255. Color rejects other values with
                // IllegalArgumentException, which yields null like a parse error.
                result = new Color(red, green, blue);
            }
            catch(IllegalArgumentException ex) {
                LOGGER.error("Error parsing color for invalid field values.", ex);
            }
        }
        return result;
    }

    static {
        // The default is red 255, green 160, blue 150. If parsing fails, COLOR_ERROR stays null,
        // and a null background in Swing falls back to the parent's color.
        COLOR_ERROR = parseColor(
                Config.getString(ConfigFields.WIDGETS_COLOR_ERROR, ConfigFields.WIDGETS_COLOR_ERROR_DEFVAL));
    }
    
    /**
     * The color to apply when the contents are correct.
     */
    private final Color colorOk;

    /**
     * If the component should perform validation.
     */
    private boolean doValidation;

    /**
     * Create a new component with the indicated default value.
     *
     * @param defval the default value.
     */
    public AbstractWValidatingComponent(E defval, C component) {
        this(defval, component, true);
    }

    /**
     * Create a new component with the indicated default value and validation setting.
     *
     * @param defval the default value.
     * @param doValidation TRUE = component should perform validation else FALSE.
     */
    public AbstractWValidatingComponent(E defval, C component, boolean doValidation) {
        super(defval, component);

        // A component with more than one child takes its color from the first child.
        // changeBackground picks the same child, so the valid color is restored where it was read.
        if (component.getComponentCount() > 1) {
            colorOk = component.getComponent(0).getBackground();
        }
        else {
            colorOk = component.getBackground();
        }

        this.doValidation = doValidation;
        // This runs during construction, so the subclass getValue and isInputValid execute before
        // subclass fields are initialized. They must not depend on those fields.
        changeBackground(isValidValue(getValue()));
    }

    /**
     * Change the background color of the contents depending if the value is valid or not.
     *
     * @param valid TRUE = background is valid else FALSE.
     */
    protected void changeBackground(boolean valid) {
        Container component = getComponent();
        if (component instanceof Container && 
                component.getComponentCount() > 1 && 
                component.getComponent(0) instanceof Container) {
            component = (Container) component.getComponent(0);
        }

        if (valid) {
            component.setBackground(colorOk);
        }
        else {
            component.setBackground(COLOR_ERROR);
        }
    }

    /**
     * Validate the value entered in the widget. The value is given as input in order to make
     * evaluation not depending on getValue() (meaning that can be called in
     * an event chain for the underlying component before the getValue returns the correct content).
     *
     * @param value to check for validity.
     *
     * @return TRUE = data is valid else FALSE.
     */
    public abstract boolean isInputValid(E value);

    /**
     * If this component will perform data validation when a value is input into it.
     *
     * @return validating.
     */
    public boolean isValidating() {
        return doValidation;
    }

    /**
     * Utility method to check if input is valid or not depending on if validation is enabled or not.
     *
     * @param value to check.
     *
     * @return validation.
     */
    protected boolean isValidValue(E value) {
        return !doValidation || isInputValid(value);
    }

    /**
     * If this component will perform data validation when a value is input into it.
     *
     * @param doValidation if validation should be performed.
     */
    public void setValidating(boolean doValidation) {
        this.doValidation = doValidation;
    }

    @Override
    protected void valueChanged(E value) {
        // With validation off, the background always returns to the valid color. Invalid values
        // are still passed on to listeners and to the bound model.
        boolean valid = isValidValue(value);
        changeBackground(valid);
        super.valueChanged(value);
    }
}
