/*
 * Turns a long enum value into text by way of EnumUtils, choosing the output by a one-letter
 * format specifier. "G" and "F" give the registered name, "D" gives the decimal digits, and "X"
 * hands the value to Int64Helper. The instance overloads take an EmfMetafile, ignore it and
 * forward to the static methods.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.common.lib.net.system.exceptions.FormatException;

public final class EnumFormatter 
{
    public static String getName(Class<?> enumType, long value)
    {
        return EnumUtils.getName(enumType, value);
    }

    public static String format(Class<?> enumType, long value, String format)
    {
        // A null or empty specifier is treated as "G", so the result is the registered name.
        if (format == null || format.length() ==0)
            format = "G";
        // 5: case-insensitive ordinal comparison
        if (StringUtils.compare(format, "G", (short) 5) == 0)
            return getName(enumType, value);
        if (StringUtils.compare(format, "D", (short) 5) == 0)
            return Int64Helper.toString(value);
        // The specifier string itself, in whichever case it was written, is passed on to
        // Int64Helper as its format.
        if (StringUtils.compare(format,"X", (short) 5) == 0)
            return Int64Helper.toString(value,format);
        if (StringUtils.compare(format,"F", (short) 5) == 0)
            return getName(enumType, value);
        // Any specifier that is none of the four letters, including a longer string such as "GG",
        // ends here.
        throw new FormatException("Invalid Enum Format Specification");
    }

    public String getName(Class<?> enumType, long value, EmfMetafile x)
    {
        return getName(enumType, value);
    }
    public String format(Class<?> enumType, long value, String format, EmfMetafile x)
    {
        return format(enumType, value, format);
    }
}
