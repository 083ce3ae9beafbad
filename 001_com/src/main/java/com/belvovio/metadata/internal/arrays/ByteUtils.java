/*
 * Treats Java's signed byte as an unsigned 0–255 value for comparison, equality and conversion,
 * and forwards parsing to ByteParser and formatting to NumberFormatter. Every comparison masks
 * with 0xFF first, so negative bytes sort above positive ones. The Object overloads accept only an
 * exact Byte instance. The try-parse methods report their result through the first slot of a
 * caller-supplied array.
 */
package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.numbers.ByteParser;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.numbers.NumberFormatter;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.interop.Exposed;

@Exposed
public final class ByteUtils {

    /**
     * Compares as unsigned: (byte)0x80 is -128 signed but 128 after masking, so
     * compare((byte)0x80, (byte)0x7F) returns 1. The result is always -1, 0 or 1.
     */
    public static int compare(byte left, byte right) {
        if ((left & 0xFF) < (right & 0xFF)) {
            return -1;
        }
        if ((left & 0xFF) > (right & 0xFF)) {
            return 1;
        }
        return 0;
    }

    /**
     * A null argument sorts below any byte and yields 1. Any non-Byte object, including other
     * boxed numbers, throws instead of being converted.
     */
    public static int compare(byte thisObj, Object value) {
        if (value == null) {
            return 1;
        }
        if (value.getClass() != Byte.class) {
            throw new ArgumentException("Object must be of type Byte");
        }
        byte that = NumericConverter.toSByte(value);
        if ((thisObj & 0xFF) < (that & 0xFF)) {
            return -1;
        }
        if ((thisObj & 0xFF) > (that & 0xFF)) {
            return 1;
        }
        return 0;
    }

    public static boolean areEqual(byte value1, byte value2) {
        return (value1 & 0xFF) == (value2 & 0xFF);
    }

    /**
     * Returns false rather than throwing for null or non-Byte arguments, unlike the Object
     * overload of compare.
     */
    public static boolean areEqual(byte thisObj, Object value) {
        return value != null
                && value.getClass() == Byte.class
                && (NumericConverter.toSByte(value) & 0xFF) == (thisObj & 0xFF);
    }

    /**
     * Converts a byte value to an unsigned int value.
     * @param value the signed byte value to convert.
     * @return the unsigned int value.
     */
    public static int toUnsignedInt(byte value) {
        // The mask clears the sign-extended high bits, so (byte)-1 becomes 255 instead of -1.
        return (int)value & 0xff;
    }

    public static int getMaxDigits() {
        return 6;
    }

    public static final int MinValue = 0;
    public static final int MaxValue = 255;

    public static byte parseByte(String s) {
        return ByteParser.parseByte(s);
    }

    public static byte parseByte(String s, FormatProvider provider) {
        return ByteParser.parseByte(s, provider);
    }

    public static byte parseByte(String s, int style) {
        return ByteParser.parseByte(s, style);
    }

    public static byte parseByte(String s, int style, FormatProvider provider) {
        return ByteParser.parseByte(s, style, provider);
    }

    public static String toDecimalString(byte value) {
        // Passes a null format, so NumberFormatter picks its default format, together with the
        // current culture's read-only number format info.
        return NumberFormatter.format(null, value, NumberFormatInfo.getReadOnlyCurrent());
    }

    public static String toStringWithProvider(byte value, FormatProvider provider) {
        return NumberFormatter.format(null, value, provider);
    }

    public static String formatByte(byte value, String format) {
        return NumberFormatter.format(format, value, NumberFormatInfo.getReadOnlyCurrent());
    }

    public static String formatByte(byte value, String format, FormatProvider provider) {
        return NumberFormatter.format(format, value, provider);
    }

    /**
     * value must have at least one slot. If parsing throws any exception, the slot is reset to 0
     * and false is returned, so the caller never sees a leftover value.
     */
    public static boolean tryParseByte(String s, int style, FormatProvider provider, byte[] value) {
        try {
            value[0] = parseByte(s, style, provider);
            return true;
        }
        catch (Exception e) {
            value[0] = 0;
            return false;
        }
    }

    public static boolean tryParseByte(String s, byte[] value) {
        // Delegates to the four-argument overload with style 7 and the current read-only number
        // format info, so the same exception-to-false rule applies.
        return tryParseByte(s, 7, NumberFormatInfo.getReadOnlyCurrent(), value);
    }
}
