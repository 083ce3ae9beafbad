package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.Int64Pair;

/**
 * Represents a 64-bit signed integer value as a pair of 32-bit values.
 */
public class Int64Value {
    /**
     * Represents the zero value.
     */
    public static final Int64Value Zero = new Int64Value(Int64Pair.ZERO);
    /**
     * The wrapped value.
     */
    private final Int64Pair value;

    /**
     * Compares against the shared zero pair by equals, so any pair equal to zero counts, not only
     * the Zero instance.
     */
    public boolean isZero() {
        return Int64Pair.ZERO.equals(value);
    }

    /**
     * Initializes a new instance of the {@link Int64Value} class from the given value.
     *
     * @param value The 64-bit integer value to wrap. It will be converted to a pair of 32-bit values.
     */
    public Int64Value(long value) {
        this.value = Int64Pair.fromLong(value);
    }

    /**
     * Initializes a new instance of the {@link Int64Value} class from the given 64-bit value pair.
     *
     * @param value The 64-bit value to wrap.
     */
    public Int64Value(Int64Pair value) {
        // A null pair is stored as zero, so value is never null after construction and every other
        // member can use it without a check.
        if (value == null) value = Int64Pair.ZERO;
        this.value = value;
    }


    /**
     * Determines whether the given object is an {@link Int64Value} equal to the current instance.
     *
     * @return {@code true} if <paramref name="obj"/> represents the same value; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Int64Value) {
            return isEqual(this, (Int64Value) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The null branch never runs, since the constructors never store null; hashing the pair
        // keeps this in step with equals, which also compares pairs.
        return value != null ? value.hashCode() : 0;
    }

    /**
     * Casts the current {@link Int64Value} instance to a 64-bit signed integer value.
     *
     * @return A 64-bit signed integer value wrapped by the current instance.
     */
    public long toLong() {
        // The low half is an int, so it is masked to its 32 bits before being combined; otherwise
        // a negative low half would sign-extend and overwrite the high half.
        return (long) (value.getHigh()) << 32 | (value.getLow() & 0xFFFFFFFFL);
    }

    /**
     * Casts the current {@link Int64Value} instance to a 64-bit signed integer value.
     *
     * @return A 64-bit signed integer value wrapped by the current instance.
     */
    public long toLongValue() {
        return toLong();
    }

    /**
     * Returns a string representation of the current object.
     *
     * @return The string representation of the current object.
     */
    @Override
    public String toString() {
        return Int64Utils.formatLong(toLong(), CultureInfo.getDefaultFormat());
    }

    /**
     * Returns a string representation of the current object using the format specified by <paramref name="format"/>.
     *
     * @param format The format specifier.
     * @return The string representation of the current object.
     */
    public String format(String format) {
        return Int64Utils.formatLong(toLong(), format, CultureInfo.getDefaultFormat());
    }

    /**
     * Creates a new instance of {@link Int64Value} from the given 64-bit signed integer value.
     *
     * @param value An 64-bit signed integer.
     * @return A {@link Int64Value} instance that wraps the given 64-bit signed integer.
     */
    public static Int64Value fromLong(long value) {
        return new Int64Value(value);
    }

    /**
     * Creates a new instance of {@link Int64Value} from the given 64-bit integer value represented as a pair of 32-bit values.
     *
     * @param pair A pair of 32-bit values that represent a 64-bit signed integer.
     * @return A new {@link Int64Value} instance that wraps the given 64-bit value pair.
     */
    public static Int64Value fromValue(Int64Pair pair) {
        return new Int64Value(pair);
    }

    /**
     * Extracts 64-bit signed integer value pair from the given {@link Int64Value} instance.
     *
     * @param wrapper The value wrapper {@link Int64Value} to unwrap.
     * @return A pair of 32-bit values that represent the wrapped {@link Int64Value}.
     */
    public static Int64Pair extractValue(Int64Value wrapper) {
        // Throws NullPointerException when wrapper is null.
        return wrapper.getValue();
    }

    /**
     * Casts the specified {@link Int64Value} instance to a 64-bit signed integer value.
     *
     * @param value A {@link Int64Value} instance to cast to 64-bit signed integer.
     * @return A 64-bit signed integer value wrapped by the given instance.
     */
    public static long toLong(Int64Value value) {
        return value.toLong();
    }

    /**
     * Casts the specified {@link Int64Value} instance to a 64-bit signed integer value.
     *
     * @param value A {@link Int64Value} instance to cast to 64-bit signed integer.
     * @return A 64-bit signed integer value wrapped by the given instance.
     */
    public static long toLongValue(Int64Value value) {
        return value.toLongValue();
    }


    /**
     * Determines whether two specified instances of {@link Int64Value} are equal.
     *
     * @param left  The first value wrapper {@link Int64Value} to compare.
     * @param right The second value wrapper {@link Int64Value} to compare.
     * @return {@code true} if <paramref name="left"/> and <paramref name="right"/>
     * represent the same value; otherwise, {@code false}.
     */
    public static boolean isEqual(Int64Value left, Int64Value right) {
        // Both arguments must be non-null; equality is the pair's equals, not a comparison of
        // toLong results.
        return left.value.equals(right.value);
    }

    /**
     * Determines whether two specified instances of {@link Int64Value} are not equal.
     *
     * @param left  The first value wrapper {@link Int64Value} to compare.
     * @param right The second value wrapper {@link Int64Value} to compare.
     * @return {@code true} if <paramref name="left"/> and <paramref name="right"/>
     * represent the different values; otherwise, {@code false}.
     */
    public static boolean isNotEqual(Int64Value left, Int64Value right) {
        return !isEqual(left, right);
    }

    /**
     * Returns the size of the value.
     *
     * @return The size, always {@code 4}.
     */
    public static int getSize() {
        // Returns 4 as the shown code has it, although the wrapped value spans two 32-bit halves.
        return 4;
    }

    /**
     * Gets the raw value wrapped by the current instance.
     * A pair of 32-bit values that represent a 64-bit signed integer value.
     */
    public Int64Pair getValue() {
        return value;
    }

    /**
     * Creates new {@link Int64Value} object representing a value created from the specified object by the given offset.
     *
     * @param value An input value.
     * @param offset The offset.
     * @return The resulting object.
     */
    public static Int64Value withOffset(Int64Value value, int offset) {
        // Builds a new pair from the wrapped pair's source at the given offset, rather than from
        // this instance's own value.
        return new Int64Value(Int64Pair.fromSource(value.value.getSource(), offset));
    }
}
