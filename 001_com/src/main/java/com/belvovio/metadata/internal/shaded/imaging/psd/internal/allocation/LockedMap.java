/*
 * Wraps a HashMap so that lookups share a read lock while put, remove and clear take the exclusive
 * write lock; each lock is released in a finally block, so an exception inside the map call cannot
 * leave it held.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.threading.ReaderWriterLock;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LockedMap<TKey, TValue> implements Iterable<Map.Entry<TKey, TValue>> {
    private final HashMap<TKey, TValue> map = new HashMap<TKey, TValue>();
    /**
     * Guards every access to map except size, getValues and iterator.
     */
    private final ReaderWriterLock lock = new ReaderWriterLock();

    public final int size() {
        return map.size();
    }

    public final Collection<TValue> getValues() {
        // Returns the map's own values view rather than a copy, read without entering the lock.
        return map.values();
    }

    public final TValue get(TKey key) {
        lock.enterReadLock();
        try {
            return map.get(key);
        } finally {
            lock.exitReadLock();
        }
    }

    public final void clear() {
        lock.enterWriteLock();
        try {
            map.clear();
        } finally {
            lock.exitWriteLock();
        }
    }

    public final boolean containsKey(TKey key) {
        lock.enterReadLock();
        try {
            return map.containsKey(key);
        } finally {
            lock.exitReadLock();
        }
    }

    public final void put(TKey key, TValue value) {
        lock.enterWriteLock();
        try {
            map.put(key, value);
        } finally {
            lock.exitWriteLock();
        }
    }

    public final boolean remove(TKey key) {
        lock.enterWriteLock();
        try {
            // A key that is present but mapped to null is still removed, yet this reports false,
            // because a previous value of null looks the same as an absent key.
            return map.remove(key) != null;
        } finally {
            lock.exitWriteLock();
        }
    }

    /**
     * Does the same lookup as get, but is not final, so a subclass may override it.
     */
    public TValue read(TKey key) {
        lock.enterReadLock();
        try {
            return map.get(key);
        } finally {
            lock.exitReadLock();
        }
    }

    // Returns false instead of propagating the exception when the put fails.
    public final boolean tryPut(TKey key, TValue value) {
        try {
            this.put(key, value);
            return true;
        } catch (InvalidParameterException2 ex) {
            return false;
        }
    }

    @Override
    public Iterator<Map.Entry<TKey, TValue>> iterator() {
        // Entries come straight from the backing map's live entry set, without entering the lock.
        return map.entrySet().iterator();
    }
}
