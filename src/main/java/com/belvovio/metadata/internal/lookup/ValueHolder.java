/*
 * Wraps a single value so that two holders are equal, and hash alike, exactly when their values
 * are equal, with null equal to null. Cloning is not supported: both clone methods throw
 * IllegalStateException.
 */
package com.belvovio.metadata.internal.lookup;

import com.belvovio.metadata.internal.compat.System.CloneableValue;

/**
 * Wraps a value; equality and hash code delegate to the wrapped value.
 */
public class ValueHolder<T> extends CloneableValue<T> {
    private final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public void CloneTo(T d) {
        throw new IllegalStateException();
    }

    @Override
    public T Clone() {
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object otherObj) {
        if (this == otherObj) {
            return true;
        }

        if (otherObj instanceof ValueHolder == false) {
            return false;
        }

        ValueHolder other = (ValueHolder) otherObj;
        // Compares with any ValueHolder whatever its type argument, since the raw type is used;
        // two null values count as equal.
        return this.value == null ? other.value == null : this.value.equals(other.value);
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, which keeps hashCode consistent with equals treating two nulls
        // as equal.
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Needs a non-null value; with a null one this throws NullPointerException.
        return value.toString();
    }
}
