package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.base.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.common.api.base.internal.numeric.ByteParser;
import com.belvovio.metadata.internal.common.api.base.internal.numeric.NumericFormatter;

public final class ByteUtils {

    public static int compareTo(byte value, Object obj) {
        if (obj == null) {
            return 1;
        }

        if (obj.getClass() != Byte.class) {
            throw new ArgumentException("Object must be of type Byte");
        }

        // A null argument sorts first, and only an exact Byte is accepted.
        byte value2 = ValueConverter.toSByte(obj);

        // The masks compare the bytes as unsigned 0 to 255, so (byte)-1, which is 255, sorts above
        // 127.
        if ((value & 0xFF) < (value2 & 0xFF)) {
            return -1;
        }

        if ((value & 0xFF) > (value2 & 0xFF)) {
            return 1;
        }

        return 0;
    }


    public static byte parseByte(String content, FormatProvider provider) {
        return ByteParser.parseByte(content, provider);
    }


    public static byte parseByteAt(String content, int startIndex, FormatProvider provider) {
        return ByteParser.parseByteAt(content, startIndex, provider);
    }


    public static String formatInvariant(byte value) {
        NumberFormatInfo formatInfo = NumberFormatInfo.getInvariantInfo();
        return NumericFormatter.formatByte(null, value, formatInfo);
    }


    public static String formatWith(byte value, FormatProvider provider) {
        return NumericFormatter.formatByte(null, value, provider);
    }

    /**
     * Converts the value to its equivalent string representation using the
     * invariant format information and the given format.
     *
     * @param value  A value.
     * @param format A byte format string.
     * @return The string representation of the value.
     */
    public static String formatPattern(byte value, String format) {
        NumberFormatInfo formatInfo = NumberFormatInfo.getInvariantInfo();
        return NumericFormatter.formatByte(format, value, formatInfo);
    }

    /**
     * Converts the value to its equivalent string representation using the
     * specified culture-specific format information and formatting.
     *
     * @param value    A value.
     * @param format   A byte format string.
     * @param provider An object that supplies culture-specific formatting
     *                 information about this instance.
     * @return The string representation of the value.
     */
    public static String formatPatternWith(byte value, String format, FormatProvider provider) {
        return NumericFormatter.formatByte(format, value, provider);
    }

    /**
     * Reports the outcome through result[0]; any parse exception leaves result[0] at 0 and returns
     * false, so a parsed zero and a failure look the same in the array.
     */
    public static boolean tryParseByte(String content, int startIndex, FormatProvider provider, byte[] result) {
        try {
            result[0] = parseByteAt(content, startIndex, provider);
            return true;
        } catch (Exception error) {
            result[0] = 0;
            return false;
        }
    }

}
