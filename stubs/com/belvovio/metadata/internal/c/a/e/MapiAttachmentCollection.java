/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the mail engine's attachment collection of an Outlook message: clearing it removes
 * the attachments from the message.
 */
public class MapiAttachmentCollection implements Iterable<MapiAttachment> {
    private final MapiMessage message;
    private final List<MapiAttachment> items;

    MapiAttachmentCollection(MapiMessage message, List<MapiAttachment> items) {
        this.message = message;
        this.items = new ArrayList<MapiAttachment>(items);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
        message.removeAttachments();
    }

    public Iterator<MapiAttachment> iterator() {
        return items.iterator();
    }
}
