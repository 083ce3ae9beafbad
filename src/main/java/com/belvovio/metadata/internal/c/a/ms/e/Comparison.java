package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Compares two items for sorting (System.Comparison): less than zero when x comes first, zero
 * when they are equal, greater than zero when y comes first.
 */
public interface Comparison<T> {
    int invoke(T x, T y);
}
