/*
 * Holds the event handlers of a name table and, when constructed, installs an EventBroadcaster as
 * that table's changeNotifier so that name changes reach those handlers.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.Event2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.EventHandler;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.EventDelegate;

class NameListeners
        extends
        EventDelegate<EventHandler<Event2>> {
    final NameTable nameTable;


    NameListeners(NameTable nameTable) {
        this.nameTable = nameTable;
        this.nameTable.changeNotifier = new EventBroadcaster(this);
    }
}
