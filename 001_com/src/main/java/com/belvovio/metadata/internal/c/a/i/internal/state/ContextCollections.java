/*
 * Groups three containers that are created together in the constructor and never replaced: a list
 * of ContextEntry values, a map from integer keys to ContextItem values, and a map from integer
 * keys to Stream2 values. Each getter returns the field itself, so every holder of this object
 * reads and changes the same containers.
 */
package com.belvovio.metadata.internal.c.a.i.internal.state;

import com.belvovio.metadata.internal.core.graphics.drawing.internal.items.ContextItem;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.entries.ContextEntry;
import com.belvovio.metadata.internal.core.graphics.drawing.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.graphics.drawing.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.graphics.drawing.system.io.Stream2;

public final class ContextCollections {
    private final ObjectList<ContextEntry> entries;
    private final ItemMap<Integer, ContextItem> itemsByIndex;
    private final ItemMap<Integer, Stream2> itemsByStream;

    public final ObjectList<ContextEntry> getEntries() {
        return entries;
    }

    public final ItemMap<Integer, ContextItem> getItemsByIndex() {
        return itemsByIndex;
    }

    public final ItemMap<Integer, Stream2> getItemsByStream() {
        return itemsByStream;
    }

    public ContextCollections()
    {
        entries = new ObjectList<ContextEntry>();
        itemsByIndex = new ItemMap<Integer, ContextItem>();
        itemsByStream = new ItemMap<Integer, Stream2>();
    }
}
