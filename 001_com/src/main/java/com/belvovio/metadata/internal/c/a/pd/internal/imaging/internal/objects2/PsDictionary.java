/*
 * Keeps an object-keyed HashMap behind a PsObject, adding null-key checks and helper lookups.
 * Values can be fetched plainly, through an out-parameter or with a default. Entries can be copied
 * into another dictionary or visited by a callback over a key snapshot. copy() makes a new map
 * with the same mappings, so later puts and removes in one dictionary do not touch the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PsDictionary extends PsObject implements Iterable<Map.Entry<Object,Object>> {
    private final HashMap<Object, Object> entries;

    public PsDictionary() {
        this(new HashMap<Object, Object>());
    }

    private PsDictionary(HashMap<Object, Object> entries) {
        this.entries = entries;
    }

    public final int size() {
        return entries.size();
    }

    /**
     * Returns null both for a missing key and for a key mapped to null; tryGet tells the two
     * apart.
     */
    public final Object get(Object key) {
        return entries.get(key);
    }

    /**
     * Unlike set, has no null check, so a null key reaches the HashMap, which accepts it.
     */
    public final void put(Object key, Object value) {
        entries.put(key, value);
    }

    public final boolean containsKey(Object key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        return entries.containsKey(key);
    }

    public final void set(Object key, Object value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        entries.put(key, value);
    }

    /**
     * Returns true whether or not the key was present.
     */
    public final boolean remove(Object key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        entries.remove(key);
        return true;
    }

    /**
     * outValue is a one-element out-parameter and must hold at least one slot; only index 0 is
     * written, and only on a hit. Example: a key mapped to null sets outValue[0] to null and
     * returns true.
     */
    public final boolean tryGet(Object key, Object[] outValue) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        if (entries.containsKey(key)) {
            outValue[0] = entries.get(key);
            return true;
        }

        return false;
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller uses
     * the result. A key present with a null value yields null, not defaultValue.
     */
    public final <T> T getOrDefault(Object key, T defaultValue) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        if (entries.containsKey(key)) {
            return (T)entries.get(key);
        }

        return defaultValue;
    }

    /**
     * Overwrites matching keys in destination and leaves its other keys; values are put by
     * reference, not cloned.
     */
    public final void copyTo(PsDictionary destination) {
        if (destination == null) {
            throw new ArgumentNullException("destination");
        }

        for (Map.Entry<Object, Object> entry : entries.entrySet()) {
            destination.put(entry.getKey(), entry.getValue());
        }
    }

    public final void forEachEntry(Actions.Action2<Object, Object> visitEntry) {
        if (visitEntry == null) {
            throw new ArgumentNullException("visitEntry");
        }

        // Iterates over a snapshot of the keys, so the visitor may modify the dictionary.
        Iterator<Object> iterator = new ObjectList<>(entries.keySet()).iterator();
        try {
            while (iterator.hasNext()) {
                Object key = iterator.next();
                // Each value is looked up at visit time, so a key the visitor removed earlier
                // yields null here.
                visitEntry.invoke(key, entries.get(key));
            }
        } finally {
            if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Shallow: the new HashMap holds the same key and value references.
     */
    public final PsDictionary copy() {
        return new PsDictionary(new HashMap<>(entries));
    }

    public final void clear() {
        entries.clear();
    }

    /**
     * A live view of the map; changing the dictionary structurally during iteration makes the
     * HashMap iterator fail fast.
     */
    @Override
    public final Iterator<Map.Entry<Object,Object>> iterator() {
        return entries.entrySet().iterator();
    }
}
