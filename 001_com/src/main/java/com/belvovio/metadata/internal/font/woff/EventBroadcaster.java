/*
 * Fans one change event out to the handlers held in the owning listener collection, passing the
 * same sender and event to each in iteration order.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.Event2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.EventHandler;

class EventBroadcaster extends EventHandler<Event2> {
    final NameListeners owner;


    EventBroadcaster(NameListeners owner) {
        this.owner = owner;
    }


    @Override
    public void invoke(Object sender, Event2 e) {
        for (Object item : owner.items) {
            ((EventHandler) item).invoke(sender, e);
        }
    }
}
