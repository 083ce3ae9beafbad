package com.belvovio.metadata.legacy;

/**
 * A typed value held by a {@link PropertyValue}; equal when the held values are equal.
 */
abstract class ValueWrapper {
    private final Object value;

    ValueWrapper(Object value) {
        this.value = value;
    }

    final Object getRawValue() {
        return value;
    }

    final boolean hasValue() {
        return value != null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && java.util.Objects.equals(value, ((ValueWrapper) obj).value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
