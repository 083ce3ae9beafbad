/*
 * Treats Java int values as unsigned 16-bit numbers in the range 0 to 65535. The comparison,
 * equality, check and formatting methods first call validate, which throws OverflowException
 * outside that range, then use plain int comparisons or NumberFormatter. Parsing delegates to
 * IntParser with an optional base and FormatProvider, and tryParse wraps it to report failure
 * through a boolean and a one-element result array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.StaticClass;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.IntParser;
import com.belvovio.metadata.internal.codec.internal.imaging.internal.bytes.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;

@StaticClass
public final class UInt16Helper {
    public static final int MAX_VALUE = 65535;
    public static final int MIN_VALUE = 0;

    public static int compare(int x, int y) {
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
     * A null object ranks below x and yields 1. Only boxed Integer and Short are converted with
     * XfTriggerFunction.toUInt16 and compared; any other class throws ArgumentException.
     */
    public static int compareObject(int x, Object obj) {
        validate(x);
        if (obj == null) {
            return 1;
        }
        if (obj.getClass() == Integer.class || obj.getClass() == Short.class) {
            int v = XfTriggerFunction.toUInt16(obj);
            if (x < v) {
                return -1;
            }
            if (x > v) {
                return 1;
            }
            return 0;
        }
        throw new ArgumentException("Object must be of type Int16");
    }

    public static boolean areEqual(int x, int y) {
        validate(x);
        validate(y);
        return x == y;
    }

    /**
     * Unlike compareObject, a null or unsupported type returns false instead of throwing.
     */
    public static boolean areEqualToObject(int x, Object obj) {
        validate(x);
        if (obj == null || (obj.getClass() != Integer.class && obj.getClass() != Short.class)) {
            return false;
        }
        return XfTriggerFunction.toUInt16(obj) == x;
    }

    /**
     * Returns the value unchanged once it passes validate, so callers can range-check inline.
     */
    public static int check(int value) {
        validate(value);
        return value;
    }

    public static int getMaxLength() {
        return 8;
    }

    public static int parse(String s) {
        return IntParser.parse(s);
    }

    public static int parse(String s, int fromBase) {
        return IntParser.parse(s, fromBase);
    }

    public static int parse(String s, FormatProvider provider) {
        return IntParser.parse(s, provider);
    }

    public static int parse(String s, int fromBase, FormatProvider provider) {
        return IntParser.parse(s, fromBase, provider);
    }

    /**
     * Catches any Exception from parse, stores 0 in res[0] and returns false; on success res[0]
     * holds the parsed value. res needs at least one element.
     */
    public static boolean tryParse(String s, int fromBase, FormatProvider provider, int[] res) {
        try {
            res[0] = parse(s, fromBase, provider);
            return true;
        } catch (Exception e) {
            res[0] = 0;
            return false;
        }
    }

    /**
     * Passes 7 as fromBase with the invariant provider from ByteOrderConstants.
     */
    public static boolean tryParse(String s, int[] res) {
        return tryParse(s, 7, ByteOrderConstants.invariant(), res);
    }

    /**
     * A null format string is passed for the default formatting.
     */
    public static String toStringValue(int value) {
        validate(value);
        return NumberFormatter.format(null, value, ByteOrderConstants.invariant());
    }

    public static String format(int value, FormatProvider provider) {
        validate(value);
        return NumberFormatter.format(null, value, provider);
    }

    public static String format(int value, String format) {
        validate(value);
        return NumberFormatter.format(format, value, ByteOrderConstants.invariant());
    }

    public static String format(int value, String format, FormatProvider provider) {
        validate(value);
        return NumberFormatter.format(format, value, provider);
    }

    // rejects values outside the unsigned 16-bit range
    private static void validate(int value) {
        if (value > 65535 || value < 0) {
            throw new OverflowException();
        }
    }

    private UInt16Helper() {
    }
}
