package com.belvovio.metadata.internal.xslfo.internal.html.rendering.events;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * The composite event listener.
 */
public class CompositeEventListener implements ValidationEventListener {

    // Fields
    private GenericList<ValidationEventListener> listeners = new GenericList<ValidationEventListener>();

    /**
     * Adds the listener.
     *
     * @param listener The listener.
     */
    public void addListener(ValidationEventListener listener) {
        this.listeners.addItem(listener);
    }

    /**
     * Removes the listener.
     *
     * @param listener The listener.
     */
    public void removeListener(ValidationEventListener listener) {
        this.listeners.removeItem(listener);
    }

    /**
     * Gets the listener count.
     *
     * @return The listener count.
     */
    private int getListenerCount() {
        return this.listeners.size();
    }

    /**
     * Gets a value indicating whether this instance has listeners.
     *
     * @return A value indicating whether this instance has listeners.
     */
    public boolean hasListeners() {
        // With no listeners registered this returns false.
        return this.getListenerCount() > 0;
    }

    /**
     * Forwards the event to all listeners.
     *
     * @param event The validation event.
     */
    @Override
    public void handleEvent(ValidationEvent event) {
        // The count is read once before the loop. Listeners are called in the order they were
        // added, and an exception from one stops delivery to those after it.
        for (int i = 0, count = this.getListenerCount(); i < count; i++) this.listeners.get_Item(i).handleEvent(event);
    }
}
