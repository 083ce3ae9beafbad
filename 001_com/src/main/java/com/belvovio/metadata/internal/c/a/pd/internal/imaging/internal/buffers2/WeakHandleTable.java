/*
 * Hands out int ids for objects held only through weak references, so an id maps back to its
 * object while the object stays reachable. Every method that touches the map holds one lock, so
 * the map is only used by one thread at a time. Dead entries are dropped lazily. A sweep runs when
 * the table has more than 100 entries and the last sweep is over 100 ms old. A lookup also drops
 * an entry when it finds the reference cleared. Ids come from a wrapping counter that skips ids
 * still in use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WeakHandleTable
{
    /**
     * Maps each issued id to a weak reference, so an entry does not keep its object alive; read or
     * change it only while holding the lock.
     */
    private static final HashMap<Integer, WeakReference<Object>> references;
    private static final Object lock;
    private static int lastId;
    /**
     * Counts every registration ever made; it only grows, because removals and sweeps do not lower
     * it.
     */
    private static BigInteger totalRegistered;
    private static long lastSweepTime;
    
    static {
        references = new HashMap<Integer, WeakReference<Object>>();
        lock = new Object();
        WeakHandleTable.lastId = 0;
        WeakHandleTable.totalRegistered = BigInteger.ZERO;
        WeakHandleTable.lastSweepTime = 0L;
    }
    
    private static boolean shouldSweep() {
        // Both conditions must hold: with 101 entries and a sweep 150 ms ago it sweeps, but with
        // 100 entries, or a sweep 50 ms ago, it does not. Callers must hold the lock.
        return WeakHandleTable.references.size() > 100 && System.currentTimeMillis() - WeakHandleTable.lastSweepTime > 100L;
    }
    
    private static void sweep() {
        // Dead keys are gathered first and removed afterwards, because removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        final ArrayList<Integer> deadEntries = new ArrayList<Integer>();
        for (final Map.Entry<Integer, WeakReference<Object>> entry : WeakHandleTable.references.entrySet()) {
            if (entry.getValue().get() == null) {
                deadEntries.add(entry.getKey());
            }
        }
        for (final int key : deadEntries) {
            WeakHandleTable.references.remove(key);
        }
        WeakHandleTable.lastSweepTime = System.currentTimeMillis();
    }
    
    private static Integer register(final WeakReference<Object> newReference) {
        synchronized (WeakHandleTable.lock) {
            if (shouldSweep()) {
                sweep();
            }
            Integer newId;
            // After wrapping, the counter can land on an id still held, so ids are drawn until a
            // free one comes up.
            do {
                newId = nextId();
            } while (WeakHandleTable.references.containsKey(newId));
            WeakHandleTable.references.put(newId, newReference);
            WeakHandleTable.totalRegistered = WeakHandleTable.totalRegistered.add(BigInteger.ONE);
            return newId;
        }
    }
    
    private static int nextId() {
        // The first pass issues 1, 2 and so on up to Integer.MAX_VALUE; the counter then returns 0
        // once and continues from 1.
        if (WeakHandleTable.lastId == Integer.MAX_VALUE) {
            WeakHandleTable.lastId = 0;
            return WeakHandleTable.lastId;
        }
        return ++WeakHandleTable.lastId;
    }
    
    public static int store(final Object reference) {
        // Null is rejected here; the segment factory avoids this call for null by using key 0.
        if (reference == null) {
            throw new ArgumentNullException("data");
        }
        return register(new WeakReference<Object>(reference));
    }
    
    public static Object lookup(final int index) {
        synchronized (WeakHandleTable.lock) {
            final WeakReference<Object> reference = WeakHandleTable.references.get(index);
            if (reference == null) {
                return null;
            }
            final Object obj = reference.get();
            // A cleared reference means the object was collected, so its entry is removed now
            // rather than at the next sweep, and null is returned as for an unknown id.
            if (obj == null) {
                WeakHandleTable.references.remove(index);
            }
            return obj;
        }
    }
    
    public static BigInteger getTotalRegistered() {
        synchronized (WeakHandleTable.lock) {
            return WeakHandleTable.totalRegistered;
        }
    }
    
    public static int getCount() {
        synchronized (WeakHandleTable.lock) {
            // Sweeping here keeps collected entries out of the count, but only when the sweep
            // conditions hold.
            if (shouldSweep()) {
                sweep();
            }
            return WeakHandleTable.references.size();
        }
    }
    
    public static void remove(final Integer id) {
        synchronized (WeakHandleTable.lock) {
            // Removing an unknown id changes nothing.
            WeakHandleTable.references.remove(id);
        }
    }
}
