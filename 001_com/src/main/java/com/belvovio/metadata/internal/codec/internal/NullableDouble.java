/*
 * Wraps a double with a flag saying whether it is set. Instances from the no-argument constructor,
 * including the shared EMPTY, have no value: getValue throws for them, while getRawValue returns
 * the stored 0.0.
 */
package com.belvovio.metadata.internal.codec.internal;

public final class NullableDouble
{
    private double value;
    private boolean hasValue;
    public static NullableDouble EMPTY;

    public NullableDouble() {
        super();
    }

    public NullableDouble(final double value) {
        super();
        this.value = value;
        this.hasValue = true;
    }

    public final boolean hasValue() {
        return this.hasValue;
    }

    public final double getValue() {
        if (this.hasValue) {
            return this.value;
        }
        throw new IllegalStateException("NullableDouble doesn't have a value.");
    }

    public final double getRawValue() {
        return this.value;
    }

    @Override
    public final boolean equals(final Object o) {
        return o instanceof NullableDouble && this.sameValue((NullableDouble)o);
    }

    private boolean sameValue(final NullableDouble nullableDouble) {
        // Empty instances always compare equal, because only the one-argument constructor changes
        // value and it also sets hasValue.
        return this.hasValue == nullableDouble.hasValue && this.value == nullableDouble.value;
    }

    @Override
    public final int hashCode() {
        return !this.hasValue ? 0 : HashUtil.hashDouble(this.value);
    }

    static {
        NullableDouble.EMPTY = new NullableDouble();
    }
}
