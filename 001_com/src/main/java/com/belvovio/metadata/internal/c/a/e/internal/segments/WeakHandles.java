/*
 * Maps int handles to weak references, so a segment can name a target without keeping it alive.
 * register wraps the target, and allocateHandle picks the next unused id under a shared lock.
 * Before allocating, it purges collected entries when the map holds over 100 entries and the last
 * purge was over 100 ms ago. resolve returns the referent, or null when the handle is unknown or
 * its target was collected, and removes that stale entry. Every map access happens while holding
 * the lock.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentNullException2;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WeakHandles {

    private static final HashMap<Integer, WeakReference<Object>> handles = new HashMap<>();
    private final static Object lock = new Object();

    private static int idCounter = 0;
    private static BigInteger addCount = BigInteger.ZERO;

    /**
     * It starts at 0, so the first check after the map passes 100 entries always purges.
     */
    private static long lastCleanupTime = 0;

    private static boolean needsCleanup() {
         return handles.size() > 100 && System.currentTimeMillis() - lastCleanupTime > 100;
    }

    // drops handles whose referents have been garbage collected
    private static void cleanup() {
        // Keys are collected first and removed afterwards, because removing entries during the
        // entry loop would throw ConcurrentModificationException.
        ArrayList<Integer> forClear = new ArrayList<>();
        for (Map.Entry<Integer, WeakReference<Object>> entry : handles.entrySet()) {
            if (
                    entry.getValue()
                    .get() == null
            ) {
                forClear.add(entry.getKey());
            }
        }
        for (Integer key : forClear) {
            handles.remove(key);
        }
        lastCleanupTime = System.currentTimeMillis();
    }

    private static Integer allocateHandle(WeakReference<Object> mstmp) {
        Integer handle;
        synchronized(lock){
            if(needsCleanup())
                cleanup();
            do{
                handle = nextId();
            }
            while(handles.containsKey(handle));

            handles.put(handle, mstmp);
            addCount = addCount.add(BigInteger.ONE);
        }
        return handle;
    }

    private static int nextId() {
        // Ids run from 1 to Integer.MAX_VALUE and then restart, returning 0 once after each wrap.
        if(idCounter == Integer.MAX_VALUE)
            idCounter = 0;
        else idCounter++;

        return idCounter;
    }

    public static int register(Object data) {
        if(data == null) throw new ArgumentNullException2("data");

        WeakReference<Object> mstmp = new WeakReference<>(data);
        return WeakHandles.allocateHandle(mstmp);
    }

    public static Object resolve(int handle) {
        synchronized(lock){
            WeakReference<Object> mstmp;
            mstmp = handles.get(handle);

            if(mstmp == null) {
                return null;
            }

            Object result = mstmp.get();
            if (result == null) {
                handles.remove(handle);
            }
            return result;
        }
    }
}
