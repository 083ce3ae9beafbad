/*
 * Static helpers around ConverterMap lookup tables: populateBidirectional fills a forward map, and
 * optionally its inverse, from a flat array of alternating key and value entries. The three
 * convert methods read such a map and differ only in what happens when the key is null or has no
 * entry: fall back to a default, throw, or return null. convertOrThrow is convertOrDefault with a
 * null default, so both throw the same exception. hasFlags is a separate bit test.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;

/**
 * Helpers for value conversion maps.
 */
public final class ConverterUtils {

    /**
     * Populates the maps from pairs of values.
     *
     * @param data    The data.
     * @param forward The forward.
     * @param reverse The reverse.
     */
    public static void populateBidirectional(Object[] data, ConverterMap forward, ConverterMap reverse) {
        // Pairs are read as data[2i] to data[2i+1], and integer division drops an unpaired last
        // element, so a 5-element array yields two pairs and data[4] is ignored.
        int len = data.length / 2;
        for (int i = 0; i < len; i++) {
            Object first = data[2 * i];
            Object second = data[2 * i + 1];
            forward.put(first, second);
            // A null reverse map is allowed and means only the forward direction is filled.
            if (reverse != null) {
                reverse.put(second, first);
            }
        }
    }

    /**
     * Converts the key or returns the default.
     *
     * @param data   The data.
     * @param key    The key.
     * @param defval The defval.
     */
    public static Object convertOrDefault(ConverterMap data, Object key, Object defval) {
        // A null key skips the lookup, so the default or the exception applies without the map
        // being consulted.
        if (key != null) {
            Object result = data.get(key);
            // A stored null counts as no entry, so the fallback applies in that case too.
            if (result != null)
                return result;
        }

        if (defval != null) {
            return defval;
        }

        // Reached only when the lookup missed and no default was given; convertOrThrow depends on
        // this by passing null.
        throw new InvalidOperationException(
                StringHelper.format("Cannot convert '{0}'.", new Object[]{key}));
    }

    /**
     * Converts the key or throws.
     *
     * @param data The data.
     * @param key  The key.
     */
    public static Object convertOrThrow(ConverterMap data, Object key) {
        return convertOrDefault(data, key, null);
    }

    /**
     * Converts the key or returns null.
     *
     * @param data The data.
     * @param key  The key.
     */
    public static Object convertOrNull(ConverterMap data, Object key) {
        // Unlike convertOrDefault, a null key or a missing entry gives null instead of throwing.
        if (key == null) return null;
        Object result = data.get(key);
        return result;
    }

    /**
     * Determines whether the specified data has flags.
     *
     * @param data  The data.
     * @param flags The flags.
     * @return the boolean
     */
    public static boolean hasFlags(int data, int flags) {
        // True only when every bit of flags is set in data: data 0b1011 with flags 0b0011 gives
        // true, but with flags 0b0110 the AND is 0b0010, which is not 0b0110, so false. Flags 0 is
        // always true.
        return ((data & flags) == flags);
    }

    private ConverterUtils() {
    }
}
