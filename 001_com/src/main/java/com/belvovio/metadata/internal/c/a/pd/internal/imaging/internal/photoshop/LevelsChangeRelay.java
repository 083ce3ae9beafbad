/*
 * Forwards one change event to each listener held in the owning collection's invocation list, in
 * list order, passing the original sender and arguments unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.IntegerCollection;

/**
 Relays change notifications to every subscribed listener.
 */
class LevelsChangeRelay extends ChangeListener<ChangeEventArgs> {
    final IntegerCollection<ChangeListener<ChangeEventArgs>> owner;

    LevelsChangeRelay(
            IntegerCollection<ChangeListener<ChangeEventArgs>> owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, ChangeEventArgs args) {
        // The list is read at call time, so listeners added after construction are still reached.
        for (Object listener : owner.invocationList) {
            ((ChangeListener<ChangeEventArgs>) listener).invoke(sender, args);
        }
    }
}
