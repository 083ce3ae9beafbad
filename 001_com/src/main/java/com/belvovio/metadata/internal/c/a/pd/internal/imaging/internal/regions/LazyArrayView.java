package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ChunkedArray;

/**
 * Holds static array data
 */
public final class LazyArrayView {
    /**
     * Source.
     */
    public final ChunkedArray<?> source;
    private Object cachedArray;

    /**
     * Initializes a new view over the given source.
     * @param source Source.
     */
    public LazyArrayView(ChunkedArray<?> source) {
        this.source = source;
    }

    /**
     * Get a new array or a filled with default values cached value.
     */
    public final Object getValue() {
        // The first call allocates one chunk-sized array from the storage; later calls reuse it
        // but clear it first, so every caller sees default values and any earlier writes are lost.
        if (this.cachedArray == null) {
            this.cachedArray = this.source.storage.createArray();
        } else {
            SystemArray array = SystemArray.wrap((Object)this.cachedArray);
            SystemArray.clear(array, 0, array.getLength());
        }
        return this.cachedArray;
    }
}
