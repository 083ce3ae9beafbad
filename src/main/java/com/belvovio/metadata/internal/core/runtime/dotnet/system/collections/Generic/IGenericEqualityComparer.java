package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

/**
 * Defines methods to support the comparison of objects for equality.
 *
 * @param <T> The type of objects to compare.
 */
public interface IGenericEqualityComparer<T> {
    /**
     * Implementations must give equal items the same hashCode.
     */
    boolean equals(T x, T y);

    int hashCode(T obj);
}
