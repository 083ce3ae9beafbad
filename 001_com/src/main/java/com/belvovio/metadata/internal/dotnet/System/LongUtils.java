/*
 * Treats a Java long as an unsigned 64-bit value. Ordering goes through toBigInteger, so negative
 * longs rank above every non-negative one, while equality and hashing work on the raw bits.
 * Parsing is passed to Int64Parser and formatting to NumberFormatter.formatUInt64, with the
 * current read-only NumberFormatInfo used when no provider is given. The try-parse methods wrap
 * parseWithBaseProvider and turn FormatException and OverflowException into a false return.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.Preserved;

import java.math.BigInteger;

/**
 * Provides methods for comparing unsigned 64-bit values held in a long, converting the string representation of a
 * number to such a value, and converting such a value to its string representation.
 */
@Preserved
public final class LongUtils {

    /**
     * Represents the largest possible value (all bits set).
     */
    public static final long MaxValue = -1L;

    /**
     * Represents the smallest possible value.
     */
    public static final long MinValue = 0L;

    /**
     * Widens both arguments to BigInteger so the order is unsigned: -1L stands for 2^64-1 and
     * compares greater than 1L, the reverse of Long.compare.
     */
    public static int compare(long value, long other) {
        return toBigInteger(value).compareTo(toBigInteger(other));
    }

    /**
     * A null argument ranks below any value and yields 1. Only an exact Long box is accepted; any
     * other class, including subclasses or Integer, throws ArgumentException.
     */
    public static int compareToObject(long value, Object obj) {
        if (obj == null) {
            return 1;
        }

        if (obj.getClass() != Long.class) {
            throw new ArgumentException("Object must be of type Int64");
        }

        return compare(value, ObjectConverter.toUInt64(obj));
    }

    public static boolean isEqual(long value, long other) {
        return value == other;
    }

    public static boolean isEqualObject(long value, Object obj) {
        if (obj == null || obj.getClass() != Long.class) {
            return false;
        }
        return ObjectConverter.toUInt64(obj) == value;
    }

    public static int hashCodeOf(long value) {
        // XORs the low 32 bits with the high 32 bits. The sign extension from the arithmetic shift
        // is cut off by the int cast, so for 0x1_0000_0002 the result is 2 ^ 1 = 3.
        return (int) value ^ (int) (value >> 32);
    }

    public static int getTypeCode() {
        // type code of an unsigned 64-bit integer
        return 12;
    }

    /**
     * The caller supplies an array of at least one element. Only result[0] is written, and only on
     * success, because the assignment never runs when parsing throws. Exceptions other than the
     * two caught ones still propagate.
     */
    public static boolean tryParse(String text, int base, CultureInfo provider, long[] result) {
        try {
            result[0] = parseWithBaseProvider(text, base, provider);
            return true;
        } catch (FormatException ex) {
            return false;
        } catch (OverflowException ex) {
            return false;
        }
    }

    public static boolean tryParseDefault(String text, long[] result) {
        return tryParse(text, 7, NumberFormatInfo.getCurrentReadOnly(), result);
    }

    public static long parse(String text) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.Int64Parser.parse(text);
    }

    public static long parseWithProvider(String text, CultureInfo provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.Int64Parser.parse(text, provider);
    }

    public static long parseWithBase(String text, int base) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.Int64Parser.parseWithBase(text, base);
    }

    public static long parseWithBaseProvider(String text, int base, CultureInfo provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.Int64Parser.parseWithBaseProvider(text, base, provider);
    }

    public static String toString(long value) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter.formatUInt64(null, value, NumberFormatInfo.getCurrentReadOnly());
    }

    public static String toStringWithProvider(long value, CultureInfo provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter.formatUInt64(null, value, provider);
    }

    public static String toStringWithFormat(long value, String format) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter.formatUInt64(format, value, NumberFormatInfo.getCurrentReadOnly());
    }

    public static String toStringWithFormatProvider(long value, String format, CultureInfo provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter.formatUInt64(format, value, provider);
    }

    /**
     * Maps the bit pattern to its unsigned magnitude in the range 0 to 2^64-1, so compare can use
     * BigInteger ordering.
     */
    public static BigInteger toBigInteger(long value) {
        BigInteger maxLong = BigInteger.valueOf(Long.MAX_VALUE);
        BigInteger b;
        if (value >= 0) {
            b = BigInteger.valueOf(value);
        } else {
            // Negative values become 2^63 + |Long.MIN_VALUE - value|. For -1 this is 2^63 +
            // (2^63-1) = 2^64-1, and for Long.MIN_VALUE it is 2^63 + 0. The subtraction stays
            // within [MIN+1, 0] for negative input, so it cannot overflow.
            b = maxLong.add(BigInteger.ONE).add(BigInteger.valueOf(Long.MIN_VALUE - value).abs());
        }
        return b;
    }
}
