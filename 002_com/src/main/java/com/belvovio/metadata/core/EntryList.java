/*
 * Wraps a list of IfdEntry items and hands out that same list object from getEntries.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;

class EntryList {
    private l<IfdEntry> entries;

    public final l<IfdEntry> getEntries() {
        return this.entries;
    }
}
