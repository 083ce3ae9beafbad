/*
 * Static helpers for signed bytes in the range -128..127: ordering by subtraction, equality that
 * accepts only boxed Byte values, and a shifted hash. Wrappers pass parsing to ByteParser and
 * formatting to ObjectFormatter. tryParseByte wraps the parse so that failures return false
 * instead of throwing.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.shared.net.internal.globalization.CultureContext;
import com.belvovio.metadata.internal.core.shared.net.internal.number.ByteParser;
import com.belvovio.metadata.internal.core.shared.net.internal.number.ObjectFormatter;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentException;

public final class SignedByte {
    public static final byte MIN_VALUE = -128;
    public static final byte MAX_VALUE = 127;

    public static int compare(byte x, byte y) {
        // Both operands widen to int before subtracting, so the result cannot overflow; it ranges
        // from -255 for compare(-128, 127) to 255.
        return x - y;
    }

    /**
     * Null sorts first, giving 1; a value that is not a boxed Byte raises ArgumentException.
     */
    public static int compare(byte x, Object y) {
        if (y == null) {
            return 1;
        } else if (y.getClass() != Byte.class) {
            throw new ArgumentException("Object must be of type System.SByte");
        } else {
            return x - ValueConverter.toSByte(y);
        }
    }

    public static boolean areEqual(byte x, byte y) {
        return x == y;
    }

    /**
     * A boxed Integer 5 compared with byte 5 gives false, because only Byte instances are unboxed
     * and compared.
     */
    public static boolean areEqual(byte x, Object y) {
        if (y == null) {
            return false;
        } else if (y.getClass() != Byte.class) {
            return false;
        } else {
            return ValueConverter.toSByte(y) == x;
        }
    }

    public static int hashOf(byte n) {
        int n2 = n;
        // Shift binds tighter than XOR, so this is n ^ (n << 8): 1 hashes to 257 and -1 hashes to
        // 255.
        return (int)n2 ^ n2 << 8;
    }

    public static int getTypeCode() {
        return 5;
    }

    public static byte parseByte(String str) {
         return ByteParser.parse(str);
    }

    public static byte parseByte(String str, int style) {
        return ByteParser.parse(str, style);
    }

    public static byte parseByte(String str, EmfMetafile formatProvider) {
        return ByteParser.parse(str, formatProvider);
    }

    public static byte parseByte(String str, int style, EmfMetafile formatProvider) {
        return ByteParser.parse(str, style, formatProvider);
    }

    public static String formatByte(byte obj) {
        return ObjectFormatter.format(null, obj, CultureContext.current());
    }

    public static String formatByte(byte obj, EmfMetafile formatProvider) {
        return ObjectFormatter.format(null, obj, formatProvider);
    }

    public static String formatByte(byte obj, String specifier) {
        return ObjectFormatter.format(specifier, obj, CultureContext.current());
    }

    public static String formatByte(byte obj, String specifier, EmfMetafile formatProvider) {
        return ObjectFormatter.format(specifier, obj, formatProvider);
    }

    /**
     * On any exception this stores 0 in result[0] and returns false; result must have at least one
     * element.
     */
    public static boolean tryParseByte(String str, int style, EmfMetafile formatProvider, byte[] result) {
        try {
            result[0] = parseByte(str, style, formatProvider);
            return true;
        }
        catch (Exception ex) {
            result[0] = 0;
            return false;
        }
    }

    public static boolean tryParseByte(String str, byte[] result) {
        return SignedByte.tryParseByte(str, 7, CultureContext.current(), result);
    }
}
