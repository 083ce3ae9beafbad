package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

/**
 * A utility class that provides string comparison helpers.
 */
public class StringEquality {
    public static boolean regionMatches(String thisString, int thisOffset, String subString, int subOffset, int len) {
        return StringHelper.compareSubstring(thisString, thisOffset, subString, subOffset, len) == 0;
    }

    public static boolean equalsIgnoreCase(String thisString, String anotherString) {
        return StringHelper.compareIgnoreCase(thisString, anotherString, true) == 0;
    }

    /**
     * Compares two strings using the compare info of the invariant culture.
     *
     * @param thisString    This string to intended to compare.
     * @param anotherString Another string instance is intended to compare with.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than another string.
     */
    public static int compareIgnoreCase(String thisString, String anotherString) {
        // Comparison uses the invariant culture's compare info, so the result does not change with
        // the current thread culture.
        return CultureInfo.getInvariant().getCompareInfo().compare(thisString, anotherString,
                536870912L);
    }
}
