package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * A test that an item passes or fails (System.Predicate).
 */
public interface Predicate<T> {
    boolean invoke(T obj);
}
