/*
 * Holds three collections created empty once per instance: a list of entries and two integer-keyed
 * dictionaries, one mapping to wrappers and one to image data streams. The getters hand out the
 * live collections, so callers fill and read them directly. The fields are final, so the
 * collections themselves are never replaced.
 */
package com.belvovio.metadata.internal.registry;

import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.wrappers.Wrapper;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.streams.DataStream;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.entries.Entry;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.collections.BarcodeList;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.collections.Dictionary2;

public final class ResourceRegistry {
    private final BarcodeList<Entry> entries;
    private final Dictionary2<Integer, Wrapper> indexedWrappers;
    private final Dictionary2<Integer, DataStream> indexedImages;

    /**
     * Returns the stored list itself rather than a copy, so changes made through it persist in the
     * registry.
     */
    public final BarcodeList<Entry> getEntries() {
        return this.entries;
    }

    public final Dictionary2<Integer, Wrapper> getIndexedWrappers() {
        return this.indexedWrappers;
    }

    public final Dictionary2<Integer, DataStream> getIndexedImages() {
        return this.indexedImages;
    }

    public ResourceRegistry() {
        this.entries = new BarcodeList<Entry>();
        this.indexedWrappers = new Dictionary2<Integer, Wrapper>();
        this.indexedImages = new Dictionary2<Integer, DataStream>();
    }
}
