/*
 * Lets subclasses tell listeners they changed: notifyChanged passes the object and Band.Changed to
 * the callback taken from the listener collection.
 */
package com.belvovio.metadata.internal.photoshop.colordata;

import com.belvovio.metadata.internal.core.imaging.psd.internal.arrays.Band;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.core.imaging.psd.internal.events.Watch;

/**
 * Base class with change notification support.
 */
public abstract class ChangeNotifier {
    final Watch<Band> changeListeners = new Watch<Band>();
    /**
     * Initializers run in declaration order, so changeListeners must be declared above this field,
     * which reads it.
     */
    private final ResultCallback<Band> changeNotifier = this.changeListeners.getCallback();

    public abstract int getType();

    /** Notifies change listeners. */
    public final void notifyChanged() {
        ResultCallback changeNotifier = this.changeNotifier;
        if (changeNotifier != null) {
            changeNotifier.invoke(this, Band.Changed);
        }
    }
}
