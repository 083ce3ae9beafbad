package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.bytes.Int64Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.bytes.Int64Parser;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;

/**
 * Miscellaneous helper functionality for handling Int64.
 */
@LineLinker
public final class Int64Utils {
    /**
     * Represents the largest possible value of Int64. This field is constant.
     */
    public static final long MaxValue = Long.MAX_VALUE;
    /**
     * Represents the smallest possible value of Int64. This field is constant.
     */
    public static final long MinValue = Long.MIN_VALUE;

    /**
     * Compares two {@code long} values.
     *
     * @param value1 The first value.
     * @param value2 The second value.
     * @return Returns {@code -1} if first value is less than second value, returns {@code 1} if first value greater than second value,
     * {@code 0} if values are equals.
     */
    public static int compare(long value1, long value2) {
        // Written with comparisons instead of subtraction, so extreme inputs cannot overflow.
        // Long.MIN_VALUE minus 1 would wrap to a positive number and flip the sign.
        return (value1 < value2) ? -1 : ((value1 > value2) ? 1 : 0);
    }

    /**
     * Compares this value with the given {@code Object}.
     *
     * @param value     The first value for comparison.
     * @param obj       The second {@link Object} for comparison.
     * @return Returns {@code -1} if <paramref name="value"/> is less than <paramref name="obj"/>, returns {@code 1} if <paramref name="value"/>
     * value is greater than <paramref name="obj"/> or <paramref name="obj"/> is {@code null},
     * {@code 0} if values are equals.
     * @throws ArgumentException <paramref name="obj"/> is not of the correct type.
     */
    public static int compareTo(long value, Object obj) {
        // Null sorts below every value, so any value compares greater than null.
        if (obj == null) {
            return 1;
        }
        //noinspection ObjectEquality
        if (obj.getClass() != Long.class) {
            throw new ArgumentException("Object must be of type Int64");
        }
        final long iother = ObjectConverter.toInt64(obj);
        return (value < iother) ? -1 : ((value > iother) ? 1 : 0);
    }

    /**
     * Determines whether two specified Int64 values are equal.
     *
     * @param value1 The first value.
     * @param value2 The second value.
     * @return {@code True} if <paramref name="value1"/> and <paramref name="value2"/> represent the same value; {@code false} - otherwise.
     */
    public static boolean areEqual(long value1, long value2) {
        return value1 == value2;
    }

    /**
     * This instance represents the same value as the provided {@code Object}.
     *
     * @param value The value for test.
     * @param obj   The object to compare this instance to.
     * @return {@code True} if <paramref name="value"/> and <paramref name="obj"/> represent the same value; {@code false} - otherwise.
     */
    public static boolean isEqualTo(long value, Object obj) {
        //noinspection ObjectEquality
        if (obj == null || obj.getClass() != Long.class) {
            // Any object that is not exactly a Long, Integer included, is unequal even when it
            // holds the same number.
            return false;
        }
        return ObjectConverter.toInt64(obj) == value;
    }

    /**
     * Returns a hash code for this instance.
     *
     * @param value The value for test.
     * @return A 32-bit signed integer hash code.
     */
    public static int hash(long value) {
        // Folds the high half into the low half with XOR. For example 0x0000000100000001 gives 1 ^
        // 1 = 0, the same hash as 0.
        return (int) value ^ (int) (value >> 32);
    }

    /**
     * Gets maximum count of digits in a {@code long} type value decimal representation.
     * This value equals to 11.
     */
    public static int getMaxDigits() {
        // Returns 11 as written, although Long.MAX_VALUE has 19 decimal digits.
        return 11;
    }

    /**
     * Converts the specified string representation of a number to its {@code long} equivalent using the specified culture-specific format information, style, and desired output format.
     *
     * @param s        A string containing a number to convert.
     * @param style    A bitwise combination of enumeration values that indicates the permitted format of s.
     * @param provider An object that supplies culture-specific parsing information about s.
     * @param result   A reference to an <code>long</code> value.
     * @return true if s was converted successfully; otherwise, false.
     */
    public static boolean tryParse(String s, int style, CultureInfo2 provider, long[] result) {
        // Every exception from parse maps to false, whether the input is null, malformed or out of
        // range. On failure result[0] is left untouched; the array must have at least one element.
        try {
            result[0] = Int64Utils.parse(s, style, provider);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Converts the specified string representation of a number to its {@code long} equivalent using the current format information.
     *
     * @param s        A string containing a number to convert.
     * @param result   A reference to an <code>long</code> value.
     * @return true if s was converted successfully; otherwise, false.
     */
    public static boolean tryParse(String s, long[] result) {
        // Style 7 and the current read-only number format are the defaults for this overload.
        return tryParse(s, 7, NumberFormatInfo.getCurrentReadOnly(), result);
    }

    /**
     * Converts the specified string representation of a number to its {@code long} equivalent.
     *
     * @param s A string containing a number to convert.
     * @return The <code>long</code> value equivalent of the number contained in s.
     */
    public static long parse(String s) {
        return Int64Parser.parse(s);
    }

    /**
     * Converts the specified string representation of a number to its {@code long} equivalent.
     * The provider is ignored.
     *
     * @param s        A string containing a number to convert.
     * @param provider An object that supplies culture-specific format information about s.
     * @return The <code>long</code> value equivalent of the number contained in s.
     */
    public static long parse(String s, CultureInfo2 provider) {
        // Same as parse(s), since provider is never passed on.
        return Int64Parser.parse(s);
    }

    /**
     * Converts the specified string representation of a number to its {@code long} equivalent using the specified style.
     *
     * @param s        A string containing a number to convert.
     * @param style    A bitwise combination of enumeration values that indicates the permitted format of s.
     * @return The <code>long</code> value equivalent of the number contained in s.
     */
    public static long parse(String s, int style) {
        return Int64Parser.parse(s, style);
    }

    /**
     * Converts the specified string representation of a number to its {@code long} equivalent using the specified style and culture-specific format information.
     *
     * @param s        A string containing a number to convert.
     * @param style    A bitwise combination of enumeration values that indicates the permitted format of s.
     * @param provider An object that supplies culture-specific parsing information about s.
     * @return The <code>long</code> value equivalent of the number contained in s.
     */
    public static long parse(String s, int style, CultureInfo2 provider) {
        return Int64Parser.parse(s, style, provider);
    }

    /**
     * Converts the numeric value of the specified instance to its equivalent string representation using the current format information.
     *
     * @param value The value.
     * @return The string representation of the value of this instance.
     */
    public static String formatLong(long value) {
        // A null format selects the formatter's default format.
        return Int64Formatter.format(null, value, NumberFormatInfo.getCurrentReadOnly());
    }

    /**
     * Converts the numeric value of the specified instance to its equivalent string representation using the specified culture-specific format information.
     *
     * @param value    The value.
     * @param provider An object that supplies culture-specific formatting information.
     * @return The string representation of the value of this instance, as specified by provider.
     */
    public static String formatLong(long value, CultureInfo2 provider) {
        return Int64Formatter.format(null, value, provider);
    }

    /**
     * Converts the numeric value of the specified instance to its equivalent string representation using the specified format.
     *
     * @param value  The value.
     * @param format A standard or custom numeric format string.
     * @return The string representation of the value of this instance as specified by format.
     */
    public static String formatLong(long value, String format) {
        return Int64Formatter.format(format, value, NumberFormatInfo.getCurrentReadOnly());
    }

    /**
     * Converts the numeric value of the specified instance to its equivalent string representation using the specified format and culture-specific format information.
     *
     * @param value    The value.
     * @param format   A standard or custom numeric format string.
     * @param provider An object that supplies culture-specific formatting information.
     * @return The string representation of the value of this instance as specified by format and provider.
     */
    public static String formatLong(long value, String format, CultureInfo2 provider) {
        return Int64Formatter.format(format, value, provider);
    }
}
