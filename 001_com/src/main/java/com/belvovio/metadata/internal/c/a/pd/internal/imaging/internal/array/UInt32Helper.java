/*
 * Treats Java long values as unsigned 32-bit numbers in the range 0 to 4294967295. compare,
 * compareObject, areEqual, areEqualToObject and check call validate, which throws
 * OverflowException outside that range. The parse, tryParse and formatting methods do not call it,
 * and pass any long or string straight to LongParser or NumberFormatter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.StaticClass;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.LongParser;
import com.belvovio.metadata.internal.codec.internal.imaging.internal.bytes.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;

@StaticClass
public final class UInt32Helper {
    public static final long MAX_VALUE = 4294967295L;
    public static final long MIN_VALUE = 0;

    public static int compare(long x, long y) {
        validate(x);
        validate(y);
        if (x < y) {
            return -1;
        }
        if (x > y) {
            return 1;
        }
        return 0;
    }

    /**
     * A null object ranks below x and yields 1. Boxed Long and Integer are converted with
     * XfTriggerFunction.toUInt32 before comparing, and any other class throws ArgumentException.
     */
    public static int compareObject(long x, Object obj) {
        validate(x);
        if (obj == null) {
            return 1;
        }
        if (obj.getClass() == Long.class || obj.getClass() == Integer.class) {
            long v = XfTriggerFunction.toUInt32(obj);
            if (x < v) {
                return -1;
            }
            if (x > v) {
                return 1;
            }
            return 0;
        }
        throw new ArgumentException("Object must be of type UInt32");
    }

    public static boolean areEqual(long x, long y) {
        validate(x);
        validate(y);
        return x == y;
    }

    /**
     * Returns false for null or unsupported types rather than throwing.
     */
    public static boolean areEqualToObject(long x, Object obj) {
        validate(x);
        if (obj == null || (obj.getClass() != Long.class && obj.getClass() != Integer.class)) {
            return false;
        }
        return XfTriggerFunction.toUInt32(obj) == x;
    }

    /**
     * Narrows to int after validation, so values above Integer.MAX_VALUE wrap: 4294967295 returns
     * -1 and 2147483648 returns Integer.MIN_VALUE.
     */
    public static int check(long value) {
        validate(value);
        return (int) value;
    }

    public static int getMaxLength() {
        return 10;
    }

    /**
     * Only the project Exception type and OverflowException are caught, and on failure result[0]
     * is left as it was. Any other exception from parse propagates. result needs at least one
     * element.
     */
    public static boolean tryParse(String s, int fromBase, FormatProvider provider, long[] result) {
        try {
            result[0] = parse(s, fromBase, provider);
            return true;
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
            return false;
        } catch (OverflowException e2) {
            return false;
        }
    }

    /**
     * Passes 7 as fromBase with the invariant provider from ByteOrderConstants.
     */
    public static boolean tryParse(String s, long[] result) {
        return tryParse(s, 7, ByteOrderConstants.invariant(), result);
    }

    public static long parse(String s) {
        return LongParser.parse(s);
    }

    public static long parse(String s, FormatProvider provider) {
        return LongParser.parse(s, provider);
    }

    public static long parse(String s, int fromBase) {
        return LongParser.parse(s, fromBase);
    }

    public static long parse(String s, int fromBase, FormatProvider provider) {
        return LongParser.parse(s, fromBase, provider);
    }

    /**
     * A null format string is passed for the default formatting, and the value is not validated.
     */
    public static String toStringValue(long value) {
        return NumberFormatter.format(null, value, ByteOrderConstants.invariant());
    }

    public static String format(long value, FormatProvider provider) {
        return NumberFormatter.format(null, value, provider);
    }

    public static String format(long value, String format) {
        return NumberFormatter.format(format, value, ByteOrderConstants.invariant());
    }

    public static String format(long value, String format, FormatProvider provider) {
        return NumberFormatter.format(format, value, provider);
    }

    // rejects values outside the unsigned 32-bit range
    private static void validate(long value) {
        if (value > 4294967295L || value < 0) {
            throw new OverflowException();
        }
    }

    private UInt32Helper() {
    }
}
