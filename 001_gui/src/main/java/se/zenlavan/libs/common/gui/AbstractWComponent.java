package se.zenlavan.libs.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerListener;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyListener;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventListener;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.AncestorListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.gui.events.DataChangedEvent;
import se.zenlavan.libs.common.gui.events.DataChangedListener;
import se.zenlavan.libs.common.gui.events.DataChangedProvider;
import se.zenlavan.libs.common.gui.events.DataChangedProviderImpl;
import se.zenlavan.libs.common.gui.exceptions.ModelBindException;
import se.zenlavan.libs.common.gui.widgets.form.FormModel;

/**
 * Base class for all GUI components.
 *
 * @param <E> the element type of the underlying java class.
 * @param <C> the swing element type used for implementing the element visually.
 */
public abstract class AbstractWComponent<E, C extends JComponent> extends JPanel implements WComponent<E> {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractWComponent.class);

    /**
     * Base data value when creating the component.
     */
    private E baseValue;
    /**
     * The physical component.
     */
    private final C component;
    /**
     * The datachanged listeners tied to this component.
     */
    protected final DataChangedProvider dataChangedProvider = new DataChangedProviderImpl();

    /**
     * The previous value kept for fields that do not send it when an event is thrown.
     */
    private E previousValue = null;
    /**
     * The setter method to use when bound to a model.
     */
    private Method modelSetter;

    /**
     * The underlying data model.
     */
    private FormModel model;

    /**
     * Set if this is a readonly component.
     */
    private boolean readonly = false;

    /**
     * Create a new component with the indicated default value.
     *
     * @param defval the default value.
     */
    public AbstractWComponent(E defval, C component) {
        // Previous value and base value start equal, so the first event reports the default as the
        // old value and hasChanged is false until the value moves away from it.
        baseValue = defval;
        previousValue = defval;
        this.component = component;

        // Added without a constraint, the component goes into the BorderLayout center and fills
        // the whole panel.
        setLayout(new BorderLayout());
        add(component);
    }

    @Override
    public final void addDataChangedListener(DataChangedListener listener) {
        dataChangedProvider.add(listener);
    }

    @Override
    public void bindModel(FormModel model, Class<?> type, String field) throws ModelBindException {
        this.model = model;

        // The field needs at least one character; an empty name throws
        // StringIndexOutOfBoundsException here, outside the try block. Field "name" yields
        // "setName".
        String name = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
        try {
            // getMethod finds only public methods, and the parameter type must match exactly.
            // int.class and Integer.class are different signatures, and a subtype of the declared
            // parameter is not found.
            modelSetter = model.getClass().getMethod(name, type);
            if (!modelSetter.isAccessible()) {
                modelSetter.setAccessible(true);
            }
        }
        catch (SecurityException | NoSuchMethodException mbe) {
            throw new ModelBindException("Unable to bind value.", mbe);
        }
    }

    /**
     * Access the base value of this object. It can be used to calculate whether any value has changed.
     *
     * @return baseValue.
     */
    protected final E getBaseValue() {
        return baseValue;
    }

    /**
     * Set the base value of this object.
     *
     * @param baseValue base value that should be set.
     */
    protected void setBaseValue(E baseValue) {
        // Moving the base value only changes what hasChanged compares against. It fires no event
        // and leaves previousValue as it is.
        this.baseValue = baseValue;
    }

    /**
     * Access the physical implementation of the component.
     *
     * @return component.
     */
    protected final C getComponent() {
        return component;
    }

    @Override
    public final DataChangedListener[] getDataChangedListeners() {
        return dataChangedProvider.get();
    }

    /**
     * Retrieve the value that the object had before it was last changed.
     *
     * @return previousValue.
     */
    protected final E getPreviousValue() {
        return previousValue;
    }

    @Override
    public boolean hasChanged() {
        // Objects.equals treats two nulls as equal, so a null default with a null current value
        // counts as unchanged. The comparison is against the base value, not the previous value.
        return !Objects.equals(getValue(), getBaseValue());
    }

    @Override
    public final void removeDataChangedListener(DataChangedListener listener) {
        dataChangedProvider.remove(listener);
    }

    /**
     * Save a new previous value for this component.
     *
     * @param value the new value to store.
     */
    protected void updatePreviousValue(E value) {
        // previousValue is updated before the model is written, so a failing setter leaves the two
        // out of step.
        previousValue = value;
        // Without a bound model the value is only kept locally.
        if (null != modelSetter) {
            try {
                modelSetter.invoke(model, value);
            }
            catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException iae) {
                // Setter failures are logged and swallowed, including a null passed to a primitive
                // parameter. Callers are not told that the model missed the value.
                LOGGER.warn("Error setting value in model.", iae);
            }
        }
    }

    /**
     * Send a datachanged event to all listeners.
     *
     * @param value the new value.
     */
    protected void valueChanged(E value) {
        valueChanged(value, false);
    }

    /**
     * Send a datachanged event to all listeners.
     *
     * @param value the new value.
     * @param ignoreEqual TRUE = send the event even if the new and old value are equal else FALSE.
     */
    protected void valueChanged(E value, boolean ignoreEqual) {
        // The event is built before previousValue is replaced, and listeners run before
        // updatePreviousValue. They therefore see the old and new value together.
        DataChangedEvent dce = new DataChangedEvent(this, previousValue, value);
        dataChangedProvider.invoke(dce, ignoreEqual);
        // A listener can mark the event to ignore changes. Then neither previousValue nor the
        // bound model takes the new value, and the next event reports the same old value again.
        if (!dce.isIgnoreChanges()) {
            updatePreviousValue(value);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        component.setEnabled(enabled);

        // Only direct children are visited, not deeper descendants.
        if (component instanceof Container) {
            Component[] components = component.getComponents();
            for (Component c : components) {
                boolean readonly = false;
                if (c instanceof AbstractWComponent) {
                    readonly = ((AbstractWComponent)c).isReadonly();
                }
                // Disabling always reaches every child. Enabling skips children that are
                // AbstractWComponents marked readonly, so they stay disabled.
                if (!enabled || !readonly) {
                    c.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Check if this is a readonly element.
     *
     * @return readonly.
     */
    public boolean isReadonly() {
        return readonly;
    }

    /**
     * Change if the element is readonly or not.
     *
     * @param readonly the readonly to set.
     */
    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    @Override
    public void addContainerListener(ContainerListener l) {
        // Listeners registered on this panel are attached to the wrapped component instead. Events
        // therefore come from it, and the matching getters list its listeners, not the panel's
        // own.
        component.addContainerListener(l);
    }

    @Override
    public void removeContainerListener(ContainerListener l) {
        component.removeContainerListener(l);
    }

    @Override
    public ContainerListener[] getContainerListeners() {
        return component.getContainerListeners();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // A look-and-feel's panel UI (Synth, Nimbus, GTK) registers while JPanel's constructor runs,
        // before component is set. That listener stays on the panel itself.
        if (component == null) {
            super.addPropertyChangeListener(listener);
        } else {
            component.addPropertyChangeListener(listener);
        }
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        component.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        component.addVetoableChangeListener(listener);
    }

    @Override
    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        component.removeVetoableChangeListener(listener);
    }

    @Override
    public VetoableChangeListener[] getVetoableChangeListeners() {
        return component.getVetoableChangeListeners();
    }

    @Override
    public void addAncestorListener(AncestorListener listener) {
        component.addAncestorListener(listener);
    }

    @Override
    public void removeAncestorListener(AncestorListener listener) {
        component.removeAncestorListener(listener);
    }

    @Override
    public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
        // The generic lookup delegates too, so any listener type is read from the wrapped
        // component.
        return component.getListeners(listenerType);
    }

    @Override
    public void addComponentListener(ComponentListener l) {
        component.addComponentListener(l);
    }

    @Override
    public void removeComponentListener(ComponentListener l) {
        component.removeComponentListener(l);
    }

    @Override
    public ComponentListener[] getComponentListeners() {
        return component.getComponentListeners();
    }

    @Override
    public void addFocusListener(FocusListener l) {
        component.addFocusListener(l);
    }

    @Override
    public void removeFocusListener(FocusListener l) {
        component.removeFocusListener(l);
    }

    @Override
    public FocusListener[] getFocusListeners() {
        return component.getFocusListeners();
    }

    @Override
    public void addHierarchyListener(HierarchyListener l) {
        component.addHierarchyListener(l);
    }

    @Override
    public void removeHierarchyListener(HierarchyListener l) {
        component.removeHierarchyListener(l);
    }

    @Override
    public HierarchyListener[] getHierarchyListeners() {
        return component.getHierarchyListeners();
    }

    @Override
    public void addHierarchyBoundsListener(HierarchyBoundsListener l) {
        component.addHierarchyBoundsListener(l);
    }

    @Override
    public void removeHierarchyBoundsListener(HierarchyBoundsListener l) {
        component.removeHierarchyBoundsListener(l);
    }

    @Override
    public HierarchyBoundsListener[] getHierarchyBoundsListeners() {
        return component.getHierarchyBoundsListeners();
    }

    @Override
    public void addKeyListener(KeyListener l) {
        component.addKeyListener(l);
    }

    @Override
    public void removeKeyListener(KeyListener l) {
        component.removeKeyListener(l);
    }

    @Override
    public KeyListener[] getKeyListeners() {
        return component.getKeyListeners();
    }

    @Override
    public void addMouseListener(MouseListener l) {
        component.addMouseListener(l);
    }

    @Override
    public void removeMouseListener(MouseListener l) {
        component.removeMouseListener(l);
    }

    @Override
    public MouseListener[] getMouseListeners() {
        return component.getMouseListeners();
    }

    @Override
    public void addMouseMotionListener(MouseMotionListener l) {
        component.addMouseMotionListener(l);
    }

    @Override
    public void removeMouseMotionListener(MouseMotionListener l) {
        component.removeMouseMotionListener(l);
    }

    @Override
    public MouseMotionListener[] getMouseMotionListeners() {
        return component.getMouseMotionListeners();
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener l) {
        component.addMouseWheelListener(l);
    }

    @Override
    public void removeMouseWheelListener(MouseWheelListener l) {
        component.removeMouseWheelListener(l);
    }

    @Override
    public MouseWheelListener[] getMouseWheelListeners() {
        return component.getMouseWheelListeners();
    }

    @Override
    public void addInputMethodListener(InputMethodListener l) {
        component.addInputMethodListener(l);
    }

    @Override
    public void removeInputMethodListener(InputMethodListener l) {
        component.removeInputMethodListener(l);
    }

    @Override
    public InputMethodListener[] getInputMethodListeners() {
        return component.getInputMethodListeners();
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        component.removePropertyChangeListener(listener);
    }

    @Override
    public PropertyChangeListener[] getPropertyChangeListeners() {
        return component.getPropertyChangeListeners();
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        component.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return component.getPropertyChangeListeners(propertyName);
    }
}
