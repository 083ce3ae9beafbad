/*
 * Holds two caches, glyph and symbol, each mapping a Long key to a dictionary of Integer-keyed
 * IntPoint values. Both caches are exposed through getters and whole-map setters. mergeFrom folds
 * another cache into this one key by key at the outer level, and both passes read through the
 * getters, so maps installed by the setters are the ones merged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

import java.util.Iterator;
import com.belvovio.metadata.internal.drawing.geometry.IntPoint;

public class GlyphCache {
    /**
     * Starts as an empty dictionary, so the getter returns a non-null map unless the setter is
     * given null.
     */
    private com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Integer, com.belvovio.metadata.internal.drawing.geometry.IntPoint>> glyphCache = new com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, IntPoint>>();

    public final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Integer, com.belvovio.metadata.internal.drawing.geometry.IntPoint>> getGlyphCache() {
        return glyphCache;
    }

    /**
     * Replaces the whole map rather than merging; use mergeFrom to combine entries.
     */
    public final void setGlyphCache(com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Integer, com.belvovio.metadata.internal.drawing.geometry.IntPoint>> value) {
        glyphCache = value;
    }

    private com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Integer, com.belvovio.metadata.internal.drawing.geometry.IntPoint>> symbolCache = new com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, IntPoint>>();

    public final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Integer, com.belvovio.metadata.internal.drawing.geometry.IntPoint>> getSymbolCache() {
        return symbolCache;
    }

    public final void setSymbolCache(com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Integer, com.belvovio.metadata.internal.drawing.geometry.IntPoint>> value) {
        symbolCache = value;
    }

    // Adds the entries of the source whose keys are not present yet.
    public final void mergeFrom(GlyphCache source) {
        // A null source is a no-op rather than an error.
        if (source == null) {
            return;
        }
        Iterator<com.belvovio.metadata.internal.core.Collections.Generic.KeyValuePair<Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Integer, com.belvovio.metadata.internal.drawing.geometry.IntPoint>>> pairs = source.getGlyphCache().entryIterator();
        try {
            while (pairs.hasNext()) {
                com.belvovio.metadata.internal.core.Collections.Generic.KeyValuePair<Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Integer, com.belvovio.metadata.internal.drawing.geometry.IntPoint>> pair = pairs.next();

                // On a key conflict this cache's entry wins and the two inner dictionaries are not
                // combined. For example, if both caches hold key 5, the source's points under 5
                // are ignored.
                if (!getGlyphCache().containsKey(pair.getKey())) {
                    getGlyphCache().addItem(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            // Disposes the iterator if it supports it, even when the loop throws.
            if (com.belvovio.metadata.internal.c.a.s.internal.lang.ByteConverter.isInstance(pairs, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) pairs).dispose();
            }
        }
        // The same variable is reused for the symbol pass after the glyph-pass iterator has been
        // disposed.
        pairs = source.getSymbolCache().entryIterator();
        try {
            while (pairs.hasNext()) {
                com.belvovio.metadata.internal.core.Collections.Generic.KeyValuePair<Long, com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<java.lang.Integer, com.belvovio.metadata.internal.drawing.geometry.IntPoint>> pair = pairs.next();

                if (!getSymbolCache().containsKey(pair.getKey())) {
                    getSymbolCache().addItem(pair.getKey(), pair.getValue());
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.lang.ByteConverter.isInstance(pairs, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) pairs).dispose();
            }
        }
    }
}
