/*
 * Wraps a MulticastSource as one EventHandler, so that invoking it calls each handler in the
 * source's invocation list, in the list's iteration order, with the same sender and arguments.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;

class MulticastHandler extends EventHandler {
    /**
     * The invocation list is read through this reference on every invoke, not copied at
     * construction.
     */
    final MulticastSource source;

    MulticastHandler(MulticastSource source) {
        this.source = source;
    }

    @Override
    public void invoke(Object sender, EventArgs e) {
        // forwards the event to every handler in the invocation list
        for (Object delegate : source.invocationList) {
            // A list entry that is not an EventHandler throws ClassCastException here, and the
            // remaining handlers are not called.
            EventHandler eventHandler = (EventHandler) delegate;
            eventHandler.invoke(sender, e);
        }
    }
}
