/*
 * Maps a generic family code to a fallback font family built from a fixed face name and caches
 * each result. Code 0 gives a serif face, 1 gives a sans-serif face, and any other code gives a
 * monospace face.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfamily;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontHelper2;

import java.util.HashMap;

public class GenericFamilyFallback
{
    private static final HashMap<Integer, FontFamily> cache;
    
    static {
        cache = new HashMap<Integer, FontFamily>(3);
    }
    
    public static FontFamily getFallback(final int family) {
        // The result is cached even when it is null, because a HashMap keeps null values and
        // containsKey then finds the key, so creation is not retried.
        if (!GenericFamilyFallback.cache.containsKey(family)) {
            GenericFamilyFallback.cache.put(family, createFallback(family));
        }
        return GenericFamilyFallback.cache.get(family);
    }
    
    private static FontFamily createFallback(final int family) {
        switch (family) {
            case 0: {
                return FontHelper2.tryCreateFamily("Times New Roman");
            }
            case 1: {
                return FontHelper2.tryCreateFamily("Microsoft Sans Serif");
            }
            default: {
                return FontHelper2.tryCreateFamily("Courier New");
            }
        }
    }
}
