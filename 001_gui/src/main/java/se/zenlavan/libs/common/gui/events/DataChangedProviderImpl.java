/*
 * Stores listeners in a synchronized hash set and hands each event to every one of them, unless
 * the event carries no real change.
 */
package se.zenlavan.libs.common.gui.events;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Default implementation of the DataChangedProvider interface.
 */
public class DataChangedProviderImpl implements DataChangedProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Being a set, a listener added twice is stored and called once; the order of calls is not
     * defined.
     */
    private final Set<DataChangedListener> listeners =
            Collections.synchronizedSet(new HashSet<DataChangedListener>());

    @Override
    public void add(DataChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public DataChangedListener[] get() {
        return listeners.toArray(new DataChangedListener[listeners.size()]);
    }

    @Override
    public void invoke(DataChangedEvent event) {
        invoke(event, false);
    }

    @Override
    public void invoke(DataChangedEvent event, boolean ignoreEqual) {
        // Old and new are compared with Objects.equals, so null to null counts as equal:
        // invoke(event) drops it, while invoke(event, true) delivers it.
        if (!ignoreEqual && Objects.equals(event.getOldValue(), event.getNewValue())) {
            return;
        }
        listeners.forEach(listener -> listener.dataChanged(event));
    }

    @Override
    public void remove(DataChangedListener listener) {
        listeners.remove(listener);
    }
}
