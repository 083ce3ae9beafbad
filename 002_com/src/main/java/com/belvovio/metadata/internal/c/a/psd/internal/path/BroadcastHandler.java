/*
 * Fans one change event out to every listener held in the owner ReportListeners object, so one
 * registered handler stands in for many.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.c.a.psd.internal.runtime.ChangeListener;

class BroadcastHandler extends ChangeListener<EventArgs> {
    final ReportListeners owner;

    BroadcastHandler(ReportListeners reportListeners) {
        this.owner = reportListeners;
    }

    // Forwards the event to every registered listener.
    @Override // com.belvovio.metadata.internal.c.a.psd.internal.runtime.ChangeListener
    public void handle(Object obj, EventArgs args) {
        // Reads the owner's list on each call, so any listener added to it before an event is
        // called for that event.
        for (ChangeListener<EventArgs> item : this.owner.listeners) {
            item.handle(obj, args);
        }
    }
}
