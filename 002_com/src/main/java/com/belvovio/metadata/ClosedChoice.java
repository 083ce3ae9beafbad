/*
 * Holds one immutable value of type T and bases hashing, equality and text output on that value
 * alone.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.ag;

/**
 * Represents closed choice.
 */
public abstract class ClosedChoice<T> {

    private final T value;

    ClosedChoice(T value) {
        this.value = value;
    }

    final T getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, matching the null-tolerant comparison used by equals.
        return ag.referenceEquals(this.value, null) ? 0 : this.value.hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Any ClosedChoice qualifies, whatever its subclass, so instances of different subclasses
        // holding equal values compare equal.
        if (obj instanceof ClosedChoice) {
            return equals((ClosedChoice<T>) obj);
        }
        return false;
    }

    public final boolean equals(ClosedChoice<T> other) {
        if (ag.referenceEquals(null, other)) {
            return false;
        }
        if (ag.referenceEquals(this, other)) {
            return true;
        }
        return ag.equals(this.value, other.value);
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
