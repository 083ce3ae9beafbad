package com.belvovio.metadata.legacy;

// Describes base type for closed choice of T type constants.

@Deprecated
public abstract class ClosedChoice<T> {

    ClosedChoice (T value) {
        this.value = value;
    }

    // Gets the value
    final T getValue() {
        return this.value;
    }

    // Storage for value
    private final T value;

    // Serves as a hash function for a particular type
    @Override
    public int hashCode() {
        // A null value hashes to 0, consistent with equals treating two null values as equal.
        return getValue() == null ? 0 : getValue().hashCode();
    }

    // Determines whether the specified object is equal to the current object.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Exact class match is required, so different subclasses holding equal values are unequal.
        if (obj.getClass() != this.getClass()) return false;

        ClosedChoice<T> arg = (ClosedChoice<T>)obj;
        return this.equals(arg);
    }

    public final boolean equals(ClosedChoice<T> arg) {
        if (arg == null) return false;
        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(this, arg)) return true;
        return com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.equals(this.value, arg.value);
    }

    // Returns a string that represents the current object.
    @Override
    public String toString() {
        // Throws if value is null.
        return this.value.toString();
    }
}
