/*
 * Fans a single change notification out to every listener held by the owning collection. It is the
 * one listener a SolidColorLayer calls directly; the layer's setters reach all registered
 * subscribers through it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;

import java.util.Iterator;

class ChangeDispatcher extends ChangeListener {
    final ColorListenerCollection owner;

    ChangeDispatcher(ColorListenerCollection owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object source, ChangeEventArgs e) {
        // Listeners are called in the order the owner's invocation list yields them, each with the
        // same source and arguments; an exception from one stops delivery to the rest.
        for (Iterator iterator = this.owner.invocationList.iterator(); iterator.hasNext();) {
            ChangeListener listener = (ChangeListener)iterator.next();
            listener.onChanged(source, e);
        }
    }
}
