package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;

// Summary:
//     Helper methods for Boolean values.
public final class BooleanConverter
{
    // Summary:
    //     Returns a value indicating whether two Boolean values are equal.
    //
    // Parameters:
    //   left:
    //     A Boolean value.
    //
    //   right:
    //     A Boolean value.
    //
    // Returns:
    //     true if left is equal to right; otherwise, false.
    public static boolean equal(boolean left, boolean right)
    {
        return left == right;
    }

    public static int toInt32(boolean left)
    {
        return left ? 1 : 0;
    }

    public static boolean parse(String value)
    {
        // Null throws, but an empty or unrecognised string throws FormatException instead.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        String trimmed = StringFormatter.trim(value);
        // Matching ignores case and surrounding whitespace, so " true " parses as true.
        if (StringFormatter.compare(trimmed, "True", true, Culture.getInvariantCulture()) == 0)
        {
            return true;
        }

        if (StringFormatter.compare(trimmed, "False", true, Culture.getInvariantCulture()) == 0)
        {
            return false;
        }

        throw new FormatException("Value is not equivalent to either TrueString or FalseString.");
    }

    public static String toString(boolean value)
    {
        if (!value)
        {
            return "False";
        }
        else
        {
            return "True";
        }
    }

    // The culture does not affect the result
    public static String toStringCulture(boolean value, CultureInfo2 culture)
    {
        // The culture argument is ignored and may be null.
        return toString(value);
    }
}
