package com.belvovio.metadata.internal.c.a.ms.e.a.a.c;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.IEqualityComparer;

/**
 * The default equality comparer: items match by their own equals and hashCode
 * (System.Collections.Generic.EqualityComparer.Default).
 */
public class DefaultEqualityComparer<T> implements IEqualityComparer<T> {
    public boolean equals(T x, T y) {
        return x == null ? y == null : x.equals(y);
    }

    public int hashCode(T obj) {
        return obj == null ? 0 : obj.hashCode();
    }
}
