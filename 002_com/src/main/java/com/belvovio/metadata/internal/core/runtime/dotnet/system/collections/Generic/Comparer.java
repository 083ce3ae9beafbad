/*
 * Supplies one shared default ordering for any values: null comes first, two strings are ordered
 * by the current culture's string comparer, and anything else defers to the first argument's
 * Comparable implementation.
 */
package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

import com.belvovio.metadata.internal.core.runtime.dotnet.impl.culture.Culture;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentException;

import java.util.Comparator;

public abstract class Comparer<T> implements Comparator<T> {
    static Comparer DEFAULT = new DefaultComparer<>();

    public abstract int compare(T x, T y);

    public static <T> Comparer<T> getDefault() {
        return DEFAULT;
    }

    static final class DefaultComparer<T> extends Comparer<T> {

        @Override
        public int compare(T x, T y) {
            // null sorts before any non-null value
            if (x == null || y == null) {
                // Both null gives 0, only x null gives -1, and only y null gives 1.
                return x == null ? y == null ? 0 : -1 : 1;
            } else if (x instanceof String && y instanceof String) {
                return Culture.getCurrent().getComparer().compare((String) x, (String) y, 0L);
            } else if (x instanceof Comparable) {
                // Only x is checked, so y is passed to compareTo as it is.
                return ((Comparable) x).compareTo(y);
            } else {
                throw new ArgumentException("Neither 'x' nor 'y' implement Comparable");
            }
        }
    }
}
