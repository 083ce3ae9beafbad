package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.conversion.ByteParser;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.conversion.NumberFormatter;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.globalization.NumberFormatInfo;

//
// Summary:
//     Helper methods for 8-bit unsigned integers stored in Java bytes.
public final class ByteConverter
{
    //
    // Summary:
    //     Converts a signed byte to its unsigned value
    //
    // Parameters:
    //   value:
    //     signed byte value
    //
    // Returns:
    //     unsigned byte value
    public static int toUnsigned(byte value)
    {
        // For example, the byte -1 becomes 255.
        return value & 0xff;
    }

    //
    // Summary:
    //     Converts the specified string representation of a number to an equivalent 8-bit
    //     unsigned integer.
    //
    // Parameters:
    //   s:
    //     A string that contains the number to convert.
    //
    //   provider:
    //     An object that supplies culture-specific formatting information about s.
    //
    // Returns:
    //     A 8-bit unsigned integer that is equivalent to the number contained in s.
    public static byte parseByte(String s, CultureInfo2 provider)
    {
        // Range checks and errors come from ByteParser.
        return ByteParser.parse(s, provider);
    }

    public static byte parseByteAt(String s, int style, CultureInfo2 provider)
    {
        // style is passed to ByteParser.parseWithStyle as is.
        return ByteParser.parseWithStyle(s, style, provider);
    }

    //
    // Summary:
    //     Converts the numeric value to its equivalent string representation.
    //
    // Returns:
    //     The string representation of the value.
    public static String byteToString(byte value)
    {
        // The text depends on the current culture's number format.
        return NumberFormatter.format((String) null, value, NumberFormatInfo.getCurrentInfo());
    }

    //
    // Summary:
    //     Converts the numeric value to its equivalent string representation
    //     using the specified culture-specific format information.
    //
    // Parameters:
    //   provider:
    //     An object that supplies culture-specific formatting information.
    //
    // Returns:
    //     The string representation of the value.
    public static String byteToStringCulture(byte value, CultureInfo2 provider)
    {
        // A null format string asks NumberFormatter for its default format.
        return NumberFormatter.format((String) null, value, provider);
    }

    //
    // Summary:
    //     Converts the numeric value to its equivalent string representation,
    //     using the specified format.
    //
    // Parameters:
    //   format:
    //     A numeric format string.
    //
    // Returns:
    //     The string representation of the value as specified by format.
    public static String formatByte(byte value, String format)
    {
        return NumberFormatter.format(format, value, NumberFormatInfo.getCurrentInfo());
    }

    //
    // Summary:
    //     Converts the numeric value to its equivalent string representation
    //     using the specified format and culture-specific format information.
    //
    // Parameters:
    //   format:
    //     A numeric format string.
    //
    //   provider:
    //     An object that supplies culture-specific formatting information.
    //
    // Returns:
    //     The string representation of the value as specified by format
    //     and provider.
    public static String formatByteCulture(byte value, String format, CultureInfo2 provider)
    {
        return NumberFormatter.format(format, value, provider);
    }
}
