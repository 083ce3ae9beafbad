package com.belvovio.metadata.internal.c.a.i.internal.util;

import com.belvovio.metadata.internal.c.a.i.internal.types.Struct;

/**
 * An immutable wrapper for a value. Cloning is not supported.
 *
 * @param <T> type of the wrapped value
 */
public class ValueWrapper<T> extends Struct<T> {
    private final T value;

    public ValueWrapper(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /**
     * Both clone operations always throw IllegalStateException.
     */
    @Override
    public void CloneTo(T target) {
        throw new IllegalStateException();
    }

    @Override
    public T Clone() {
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ValueWrapper)) return false;
        ValueWrapper that = (ValueWrapper) other;
        // Two wrappers of null are equal.
        if (value == null) return that.value == null;
        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns "null" when the wrapped value is null.
        return String.valueOf(value);
    }
}
