/*
 * Holds a mutable list of outputOptions entries; callers read or add entries through getItems, and
 * isEmpty reports whether the list has none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.core.outputOptions;

public class EntryList {
    private final SimpleList<outputOptions> items = new SimpleList<outputOptions>();

    /**
     * Returns the list itself rather than a copy, so additions made through it are seen by
     * isEmpty.
     */
    public final SimpleList<outputOptions> getItems() {
        return items;
    }

    public final boolean isEmpty() {
        return items.size() == 0;
    }
}
