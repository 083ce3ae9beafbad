/*
 * Static helpers treat an int as a 16-bit unsigned value. Comparison, equality, validation and
 * formatting pass each int argument through checkRange first, which throws OverflowException2
 * outside 0..65535. The parse and tryParse methods hand the string to Int32Parser without that
 * check. The Object overloads accept only Integer or Short boxes and convert them through
 * ObjectConverter.toUInt16 before comparing.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Preserved;

/**
 * Range-checked helpers for 16-bit unsigned integer values held in an int.
 */
@Preserved
public final class IntegerComparer {
    /**
     * The largest possible value of a 16-bit unsigned integer.
     *
     */
    public static final int MAX_VALUE = 65535; // 16 bits

    /**
     * The smallest possible value of a 16-bit unsigned integer.
     */
    public static final int MIN_VALUE = 0;

    /**
     * Both arguments are checked before ordering, so compare(70000, 1) throws instead of returning
     * 1. The result is always -1, 0 or 1.
     */
    public static int compare(int lparam, int rparam) {
        checkRange(lparam);
        checkRange(rparam);
        if (lparam < rparam) return -1;
        else if (lparam > rparam) return 1;
        else return 0;
    }

    public static int compare(int rparam, Object rawValue) {
        checkRange(rparam);

        // A null object sorts below any valid value, so the result is 1 before the object's type
        // is examined.
        if (rawValue == null)
            return 1;

        // The check matches exact classes, so a Long or Byte box throws ArgumentException2.
        if (rawValue.getClass() != Integer.class && rawValue.getClass() != Short.class)
            throw new ArgumentException2("Object must be of type Int16");

        int lparam = ObjectConverter.toUInt16(rawValue);
        // The order is rparam against the converted object, so rparam 3 against a boxed 5 gives
        // -1.
        if (rparam < lparam) return -1;
        else if (rparam > lparam) return 1;
        else return 0;
    }

    public static boolean areEqual(int lparam, int rparam) {
        checkRange(lparam);
        checkRange(rparam);
        return lparam == rparam;
    }

    public static boolean areEqual(int rparam, Object rawValue) {
        checkRange(rparam);
        // Unlike compare, a null or wrongly typed object yields false instead of an exception,
        // though rparam is still range-checked first.
        if (rawValue == null || (rawValue.getClass() != Integer.class && rawValue.getClass() != Short.class))
            return false;
        int rhs = ObjectConverter.toUInt16(rawValue);
        return rhs == rparam;
    }

    /**
     * Returns the argument unchanged when it is in range, so it can wrap an expression that must
     * hold a 16-bit unsigned value.
     */
    public static int validate(int value) {
        checkRange(value);
        return value;
    }

    /**
     * Returns the number of bytes used to store this type.
     *
     * @return The number of bytes used to store this type.
     */
    public static int getByteCount() {
        return 2;
    }

    public static int parse(String value) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.Int32Parser.parse(value);
    }

    public static int parse(String value, int radix) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.Int32Parser.parse(value, radix);
    }

    public static int parse(String value, CultureInfo2 provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.Int32Parser.parse(value, provider);
    }

    public static int parse(String value, int radix, CultureInfo2 provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.Int32Parser.parse(value, radix, provider);
    }

    public static boolean tryParse(String s, int radix, CultureInfo2 provider, int[] result) {
        try {
            // Any exception from parsing is turned into false, with result[0] set to 0. The result
            // array needs at least one element, or the catch block's own write throws.
            result[0] = parse(s, radix, provider);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }

    public static boolean tryParse(String value, int[] result) {
        return tryParse(value, 7, NumberFormatInfo.getCurrentReadOnly(), result);
    }

    public static String toString(int value) {
        checkRange(value);
        // The four toString overloads differ only in the format string, which is null here, and in
        // where the culture comes from. All of them range-check first.
        return NumberFormatter.format(null, value, NumberFormatInfo.getCurrentReadOnly());
    }

    public static String toString(int value, CultureInfo2 provider) {
        checkRange(value);
        return NumberFormatter.format(null, value, provider);
    }

    public static String toString(int value, String format) {
        checkRange(value);
        return NumberFormatter.format(format, value, NumberFormatInfo.getCurrentReadOnly());
    }

    public static String toString(int value, String format, CultureInfo2 provider) {
        checkRange(value);
        return NumberFormatter.format(format, value, provider);
    }

    private static void checkRange(int value) {
        // The bounds are inclusive: 0 and 65535 pass, while -1 and 65536 throw.
        if (value > MAX_VALUE || value < MIN_VALUE)
            throw new OverflowException2();
    }
}
