package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.shared.runtime.ms.System.Collections.Generic.List;

/**
 * Holds the IFD entries read from one directory.
 */
class EntryList {
    private List<IfdEntry> entries;

    public final List<IfdEntry> getEntries() {
        return this.entries;
    }
}
