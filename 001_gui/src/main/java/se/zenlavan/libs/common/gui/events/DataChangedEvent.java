/*
 * Carries one change notification: the component that changed, as a DataChangedSource, and the
 * values before and after. The ignoreChanges flag starts false and is the one mutable part, so any
 * holder of the event can set it while the event passes between listeners.
 */
package se.zenlavan.libs.common.gui.events;

import java.util.EventObject;

/**
 * Event notifying that a value has changed.
 *
 *
 */
public class DataChangedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object newVal;
    private final Object oldVal;
    private boolean ignoreChanges;

    public DataChangedEvent( DataChangedSource source, Object oldVal, Object newVal ) {
        super( source );
        this.oldVal = oldVal;
        this.newVal = newVal;
        this.ignoreChanges = false;
    }

    public Object getNewValue() {
        return newVal;
    }

    public Object getOldValue() {
        return oldVal;
    }

    public boolean isIgnoreChanges() {
        return ignoreChanges;
    }

    public void setIgnoreChanges( boolean ignoreChanges ) {
        this.ignoreChanges = ignoreChanges;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [source=" + getSource() + ", " + 
                            oldVal + " --> " + newVal + "]";
    }

}
