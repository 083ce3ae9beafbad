package com.belvovio.metadata.internal.shaded.graphics.core.internal.segments;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.Exceptions.ArgumentNullException2;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe registry that maps integer keys to weak references, so that an
 * object can be referred to by key without being kept alive.
 *
 * <ul>
 *   <li>{@code store(data)} – registers {@code data} and returns a new
 *       non-negative key. Every call registers a new key.</li>
 *   <li>{@code resolve(key)} – returns the original object, or {@code null} if
 *       the key is unknown or the object has been GC-ed.</li>
 * </ul>
 */
class WeakHandleTable {

  private static final HashMap<Integer, WeakReference<Object>> handles = new HashMap<>();
  private static final Object lock = new Object();

  private static int counter = 0;
  private static BigInteger totalRegistrations = BigInteger.ZERO;
  private static long lastPurgeTime = 0L;

  // -------------------------------------------------------------------------
  // helpers

  /**
   * Whether dead weak references should be purged: the table has grown large
   * and enough time has passed since the last purge.
   */
  private static boolean shouldPurge() {
    // Purging is rate-limited: it needs more than 100 entries and at least 100 ms since the last
    // purge, so frequent stores don't each scan the whole map.
    return handles.size() > 100 && (System.currentTimeMillis() - lastPurgeTime) > 100L;
  }

  /**
   * Removes all entries whose referent has been garbage-collected.
   */
  private static void purgeCleared() {
    // Dead keys are gathered first and removed afterwards, because removing while iterating the
    // entry set would throw ConcurrentModificationException.
    ArrayList<Integer> deadKeys = new ArrayList<>();
    for (Map.Entry<Integer, WeakReference<Object>> entry : handles.entrySet()) {
      if (entry.getValue().get() == null) {
        deadKeys.add(entry.getKey());
      }
    }
    for (int dead : deadKeys) {
      handles.remove(dead);
    }
    lastPurgeTime = System.currentTimeMillis();
  }

  /**
   * Registers a weak reference and returns a fresh, unique key.
   */
  private static Integer register(WeakReference<Object> ref) {
    synchronized (lock) {
      if (shouldPurge()) {
        purgeCleared();
      }
      int key;
      // After wraparound the counter can reach keys still in use, so it skips ahead until it finds
      // a free one.
      do {
        key = nextKey();
      } while (handles.containsKey(key));   // guard against counter collision
      handles.put(key, ref);
      totalRegistrations = totalRegistrations.add(BigInteger.ONE);
      return key;
    }
  }

  private static int nextKey() {
    // The counter wraps from Integer.MAX_VALUE back to 0 instead of overflowing to a negative
    // value, so keys stay non-negative.
    if (counter == Integer.MAX_VALUE) {
      counter = 0;
    } else {
      counter++;
    }
    return counter;
  }

  // -------------------------------------------------------------------------
  // public API

  /**
   * Stores {@code data} in the weak-reference table.
   *
   * @param  data the object to register
   * @return a non-negative key that can be passed to {@link #resolve(int)} or
   *         embedded inside a {@link Segment}
   * @throws ArgumentNullException2 if {@code data} is {@code null}
   */
  public static int store(Object data) {
    if (data == null) {
      throw new ArgumentNullException2("data");
    }
    // Only a weak reference is held, so the table never keeps data alive.
    return register(new WeakReference<>(data));
  }

  /**
   * Resolves a key that was previously returned by {@link #store(Object)}.
   *
   * @param   key a key previously obtained from {@link #store(Object)}
   * @return  the original object, or {@code null} if it has been garbage-collected
   */
  public static Object resolve(int key) {
    synchronized (lock) {
      WeakReference<Object> ref = handles.get(key);
      if (ref == null) {
        return null;
      }
      Object obj = ref.get();
      if (obj == null) {
        // A cleared reference is dropped as soon as it is seen, rather than waiting for the next
        // purge.
        handles.remove(key);   // evict dead entry immediately
      }
      return obj;
    }
  }
}
