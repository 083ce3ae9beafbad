/*
 * Fetches a list of doubles kept in a shared ObjectMap under one fixed integer key, casting the
 * stored object without a type check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;

/**
 * Get double cache
 */
public class DoubleCacheAccessor {
    private final ObjectMap service;
    private static final int CACHE_KEY = 1230;

    public DoubleCacheAccessor(ObjectMap service) {
        this.service = service;
    }

    public final ObjectList<java.lang.Double> getDoubleCache() {
        // If the object stored under this key is not an ObjectList, the cast throws.
        return (ObjectList<Double>) service.get(CACHE_KEY);
    }
}
