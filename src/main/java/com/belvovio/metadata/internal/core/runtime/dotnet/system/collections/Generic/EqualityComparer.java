/*
 * Defines equality and hashing for a type, with a default that defers to the objects' own equals
 * and hashCode.
 */
package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

public abstract class EqualityComparer<T> implements IGenericEqualityComparer<T> {

    public final static class DefaultComparer<T> extends EqualityComparer<T> {
        public DefaultComparer() {
        }

        public int hashCode(T obj) {
            // null hashes to 0, and equals below treats two nulls as equal and null as unequal to
            // anything else.
            if (obj == null) {
                return 0;
            }
            return obj.hashCode();
        }

        public boolean equals(T x, T y) {
            if (x == null) {
                return y == null;
            } else {
                return x.equals(y);
            }
        }
    }

    public abstract int hashCode(T obj);

    public abstract boolean equals(T x, T y);

}
