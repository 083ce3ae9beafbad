package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * An action run on one item (System.Action).
 */
public interface Action<T> {
    void invoke(T obj);
}
