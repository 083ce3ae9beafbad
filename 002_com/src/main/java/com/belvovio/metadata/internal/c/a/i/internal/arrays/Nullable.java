/*
 * Boxes an optional value. hasValue is false for the no-argument instance and becomes true only
 * through the value constructor, which rejects null, so a set flag always comes with a non-null
 * value. getValue throws when the box is empty, while equality, hash code and text treat an empty
 * box as null, zero and the empty string.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.core.shared.runtime.system.Serializable;

@Serializable
public class Nullable<T> extends BaseObject {
    private T value;
    private boolean hasValue;

    public final T getValue() {
        if (!hasValue) {
            throw new ArgumentException3("Nullable object must have a value.");
        }

        return value;
    }

    public final boolean getHasValue() {
        return hasValue;
    }

    public Nullable() {
    }

    public Nullable(T value) {
        if (value == null) {
            throw new ArgumentException3("Nullable object must have a value.");
        }

        this.value = value;
        hasValue = true;
    }

    public final T getValueOrDefault(T defaultValue) {
        return getHasValue() ? value : defaultValue;
    }

    @Override
    public boolean equals(Object other) {

        // An empty Nullable and a plain null count as equal, so new Nullable<>().equals(null) is
        // true. A filled box compares its value with the other box's value or with a raw object,
        // so new Nullable<>(5).equals(5) is true.
        boolean otherIsNull = other == null || (other instanceof Nullable) && !((Nullable) other).getHasValue();
        if (!hasValue) {
            return otherIsNull;
        } else if (otherIsNull) {
            return false;
        }

        if (other instanceof Nullable) {
            return value.equals(((Nullable) other).value);
        }

        return value.equals(other);
    }

    @Override
    public int hashCode() {
        if (!hasValue) {
            return 0;
        }

        return value.hashCode();
    }

    @Override
    public String toString() {
        if (!hasValue) {
            return "";
        }

        return value.toString();
    }

    public void copyTo(Nullable<T> clone) {
        // Both fields are copied together so the clone keeps the empty-or-filled rule; the value
        // itself is shared, not copied.
        clone.hasValue = this.hasValue;
        clone.value = this.value;
    }

    public Nullable<T> copy() {
        Nullable<T> clone = new Nullable<>();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dst) {
        copyTo((Nullable) dst);
    }
}
