/*
 * Boolean helpers as static methods: ordering puts false before true, equality with an object
 * holds only for an exact Boolean, and parsing accepts "True" or "False" in any case after
 * trimming. tryParse builds on parse and reports the value through a one-element array.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ConversionMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;

@ConversionMarker
public final class BooleanHelper {
    public static final String FalseString = "False";
    public static final String TrueString = "True";

    /**
     * Equal values give 0; otherwise false ranks lower, so compare(false, true) returns -1 and
     * compare(true, false) returns 1.
     */
    public static int compare(boolean leftValue, boolean rightValue) {
        if (leftValue == rightValue) {
            return 0;
        }

        return leftValue == false ? -1 : 1;
    }

    public static int compareTo(boolean thisValue, Object value) {
        // A null argument ranks below every boolean. Any non-null value must have exactly the
        // Boolean class, or ArgumentException2 is thrown.
        if (value == null) return 1;

        if (value.getClass() != Boolean.class) {
            throw new ArgumentException2("Object is not a Boolean.");
        }

        boolean thatValue = ObjectConverter.unboxBoolean(value);
        if (thisValue == true && thatValue == false) {
            return 1;
        } else
            return (thisValue == thatValue) ? 0 : -1;
    }

    public static boolean equals(boolean leftValue, boolean rightValue) {
        return (leftValue == rightValue);
    }

    /**
     * Unlike compareTo, a null or non-Boolean value returns false instead of throwing.
     */
    public static boolean equals(boolean thisValue, Object value) {
        if (value == null || value.getClass() != Boolean.class) {
            return false;
        }
        return ObjectConverter.unboxBoolean(value) == thisValue;
    }

    public static int toInt(boolean thisValue) {
        return thisValue ? 1 : 0;
    }

    public static int getSize() {
        return 1;
    }

    /**
     * The trimmed input is compared to TrueString and FalseString ignoring case under the
     * invariant culture, so " tRUE " gives true. Any other text throws FormatException2, and null
     * throws ArgumentNullException3.
     */
    public static boolean parse(String value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        String target = StringHelper.trim(value);
        if (StringHelper.compare(target, TrueString, true, CultureInfo.getInvariantCulture()) == 0) {
            return true;
        }
        if (StringHelper.compare(target, FalseString, true, CultureInfo.getInvariantCulture()) == 0) {
            return false;
        } else {
            throw new FormatException2("Value is not equivalent to either TrueString or FalseString.");
        }
    }

    public static boolean tryParse(String str, boolean[] result) {
        // result[0] acts as an out parameter and is set to false before parsing, so it holds false
        // whenever the method returns false.
        result[0] = false;
        if (str == null) {
            return false;
        }
        String str2 = StringHelper.trim(str);
        try {
            result[0] = parse(str2);
        } catch (FormatException2 e) {
            // Only FormatException2 is caught here; null input was already handled above.
            return false;
        }
        return true;
    }

    public static String toString(boolean thisValue) {
        return thisValue ? TrueString : FalseString;
    }

    /**
     * The provider is not consulted; the result is TrueString or FalseString.
     */
    public static String toString(boolean thisValue, CultureInfo2 provider) {
        return toString(thisValue);
    }
}
