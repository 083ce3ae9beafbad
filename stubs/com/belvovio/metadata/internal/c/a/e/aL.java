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
public class aL implements Iterable<aK> {
    private final bv message;
    private final List<aK> items;

    aL(bv message, List<aK> items) {
        this.message = message;
        this.items = new ArrayList<aK>(items);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
        message.removeAttachments();
    }

    public Iterator<aK> iterator() {
        return items.iterator();
    }
}
