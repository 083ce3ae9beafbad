/*
 * Handles unsigned 32-bit values held in a long, limited to 0 through 4294967295. The comparison,
 * equality and hash methods first pass their long arguments through checkUInt32Range, which throws
 * OverflowException when a value is out of range. Parsing is passed to UInt32Parser and formatting
 * to NumberFormatter.formatUInt32, without a range check on the value being formatted. The
 * try-parse methods catch FormatException and OverflowException from parseWithBaseProvider and
 * report failure as false.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.Preserved;

@Preserved
public final class UInt32Helper {

    public static final long MaxValue = 4294967295L;
    public static final long MinValue = 0L;

    /**
     * Both arguments are range-checked before comparing. Inside 0 to 2^32-1, the plain signed
     * comparison of longs already gives the unsigned order.
     */
    public static int compare(long value, long other) {
        checkUInt32Range(value);
        checkUInt32Range(other);

        if (value < other) {
            return -1;
        }
        if (value > other) {
            return 1;
        }

        return 0;
    }

    /**
     * Only the receiver value is range-checked here. A null argument ranks below any value and
     * yields 1. Both Long and Integer boxes are accepted and converted through
     * ObjectConverter.toUInt32; any other class throws ArgumentException.
     */
    public static int compareToObject(long value, Object obj) {
        checkUInt32Range(value);
        if (obj == null) {
            return 1;
        }

        if (obj.getClass() != Long.class && obj.getClass() != Integer.class) {
            throw new ArgumentException("Object must be of type UInt32");
        }

        long other = ObjectConverter.toUInt32(obj);
        if (value < other) {
            return -1;
        }
        if (value > other) {
            return 1;
        }

        return 0;

    }

    public static boolean isEqual(long value, long other) {
        checkUInt32Range(value);
        checkUInt32Range(other);
        return value == other;
    }

    /**
     * Returns false rather than throwing for null or for a class other than Long or Integer. An
     * out-of-range receiver still throws OverflowException.
     */
    public static boolean isEqualObject(long value, Object obj) {
        checkUInt32Range(value);
        if (obj == null || (obj.getClass() != Long.class && obj.getClass() != Integer.class)) {
            return false;
        }
        return ObjectConverter.toUInt32(obj) == value;
    }

    public static int hashCodeOf(long value) {
        checkUInt32Range(value);
        // intValue keeps only the low 32 bits, so values above Integer.MAX_VALUE give negative
        // hashes; for example, 4294967295 hashes to -1.
        return new Long(value).intValue();
    }

    public static int getTypeCode() {
        // type code of an unsigned 32-bit integer
        return 10;
    }

    /**
     * Writes result[0] only when parsing succeeds. Format and overflow failures return false and
     * leave the array unchanged.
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
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.UInt32Parser.parse(text);
    }

    public static long parseWithProvider(String text, CultureInfo provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.UInt32Parser.parse(text, provider);
    }

    public static long parseWithBase(String text, int base) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.UInt32Parser.parseWithBase(text, base);
    }

    public static long parseWithBaseProvider(String text, int base, CultureInfo provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.UInt32Parser.parseWithBaseProvider(text, base, provider);
    }

    public static String toString(long value) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter.formatUInt32(null, value, NumberFormatInfo.getCurrentReadOnly());
    }

    public static String toStringWithProvider(long value, CultureInfo provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter.formatUInt32(null, value, provider);
    }

    public static String toStringWithFormat(long value, String format) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter.formatUInt32(format, value, NumberFormatInfo.getCurrentReadOnly());
    }

    public static String toStringWithFormatProvider(long value, String format, CultureInfo provider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter.formatUInt32(format, value, provider);
    }

    /**
     * Rejects anything outside 0 through 4294967295; for example, -1 and 4294967296 both throw
     * OverflowException.
     */
    private static void checkUInt32Range(long value) {
        if (value > MaxValue || value < MinValue) {
            throw new OverflowException();
        }
    }
}
