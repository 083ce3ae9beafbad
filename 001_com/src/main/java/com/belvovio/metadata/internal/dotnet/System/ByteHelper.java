/*
 * Helpers that treat Java's signed byte as an unsigned value from 0 to 255. Comparison and
 * equality mask each operand with 0xFF before comparing. Parsing goes to ByteParser and formatting
 * to ByteFormatter; overloads without a provider pass the current read-only NumberFormatInfo.
 * tryParse turns any exception from parse into a false return with the result set to 0.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.bytes.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.bytes.ByteParser;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ConversionMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;

@ConversionMarker
public final class ByteHelper {

    /**
     * These bounds describe the unsigned range and are ints because a Java byte cannot hold 255.
     */
    public static final int MinValue = 0;
    public static final int MaxValue = 255;

    /**
     * Masking gives unsigned order: (byte) -1 becomes 255, so compare((byte) -1, (byte) 1) returns
     * 1 where a signed comparison would return -1.
     */
    public static int compare(byte leftValue, byte rightValue) {
        if ((int) (leftValue & 0xFF) < (int) (rightValue & 0xFF)) {
            return -1;
        } else if ((int) (leftValue & 0xFF) > (int) (rightValue & 0xFF)) {
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * Null ranks below every byte. A non-null value must have exactly the Byte class, or
     * ArgumentException2 is thrown; the result then follows the same unsigned order as compare.
     */
    public static int compareTo(byte thisValue, Object value) {

        if (value == null) return 1;

        if (value.getClass() != Byte.class) {
            throw new ArgumentException2("Object must be of type Byte");
        }

        byte thatValue = ObjectConverter.unboxByte(value);

        if ((int) (thisValue & 0xFF) < (int) (thatValue & 0xFF)) {
            return -1;
        } else if ((int) (thisValue & 0xFF) > (int) (thatValue & 0xFF)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static boolean equals(byte leftValue, byte rightValue) {
        return ((int) (leftValue & 0xFF) == (int) (rightValue & 0xFF));
    }

    /**
     * Returns false instead of throwing for null or any class other than Byte. Both sides are
     * masked, so the comparison uses the unsigned values.
     */
    public static boolean equals(byte thisValue, Object value) {
        if (value == null || value.getClass() != Byte.class) {
            return false;
        }
        return (ObjectConverter.unboxByte(value) & 0xFF) == (int) (thisValue & 0xFF);
    }

    /**
     * Widens without sign extension: (byte) 0x80 gives 128, not -128.
     */
    public static int toInt(byte value) {
        return (value & 0xff);
    }

    public static int getSize() {
        return 1;
    }

    public static byte parse(String str) {
        return ByteParser.parseByte(str);
    }

    public static byte parse(String str, int style) {
        return ByteParser.parseByte(str, style);
    }

    public static byte parse(String str, CultureInfo2 provider) {
        return ByteParser.parseByte(str, provider);
    }

    public static byte parse(String str, int style, CultureInfo2 provider) {
        return ByteParser.parseByte(str, style, provider);
    }

    /**
     * A null format is passed, leaving the choice of default format to ByteFormatter.
     */
    public static String toString(byte thisValue) {
        return ByteFormatter.formatByte(null, thisValue, NumberFormatInfo.getCurrentReadOnly());
    }

    public static String toString(byte thisValue, CultureInfo2 provider) {
        return ByteFormatter.formatByte(null, thisValue, provider);
    }

    public static String toString(byte thisValue, String format) {
        return ByteFormatter.formatByte(format, thisValue, NumberFormatInfo.getCurrentReadOnly());
    }

    public static String toString(byte thisValue, String format, CultureInfo2 provider) {
        return ByteFormatter.formatByte(format, thisValue, provider);
    }

    /**
     * Every Exception is caught, including format, overflow and null-input failures. result[0] is
     * reset to 0 on failure, so the caller's array must have at least one element.
     */
    public static boolean tryParse(String str, int style, CultureInfo2 provider, byte[] result) {
        try {
            result[0] = ByteHelper.parse(str, style, provider);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }

    /**
     * The current read-only NumberFormatInfo is passed as the provider.
     */
    public static boolean tryParse(String str, byte[] result) {
        // 7: leading white, trailing white and leading sign allowed
        return ByteHelper.tryParse(str, 7, NumberFormatInfo.getCurrentReadOnly(), result);
    }

}
