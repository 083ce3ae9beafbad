package com.belvovio.metadata.internal.c.a.ms.e.a.a;

/**
 * Decides when two keys are the same (System.Collections.Generic.IEqualityComparer).
 */
public interface IEqualityComparer<T> {
    boolean equals(T x, T y);

    int hashCode(T obj);
}
