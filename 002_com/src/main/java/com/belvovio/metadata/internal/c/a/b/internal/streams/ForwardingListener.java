/*
 * Relays a change notification, passing the same changed values and source unchanged, to each
 * listener held by the owning notifier, in that list's iteration order.
 */
package com.belvovio.metadata.internal.c.a.b.internal.streams;

import com.belvovio.metadata.internal.imaging.core.shared.internal.io.ByteArrayStream;

// Forwards every change notification to all registered listeners.
class ForwardingListener extends Notifier.ChangeListener {
	final Notifier outer;
	ForwardingListener(Notifier outer) {
		this.outer = outer;
	}
    @Override
    public void onChanged(long[] changed, ByteArrayStream source) {
        // The list is read on every call, so listeners added to the notifier later still get
        // notified.
        for (Notifier.ChangeListener listener : outer.listeners) {
            listener.onChanged(changed, source);
        }
    }
}
