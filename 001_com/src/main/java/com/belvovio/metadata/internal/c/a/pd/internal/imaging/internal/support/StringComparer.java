/*
 * Provides thin static wrappers over StringHelper and the current culture's compare info that turn
 * comparison results into booleans or pass them through.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

/// <summary>
/// string comparer
/// </summary>
public final class StringComparer {
    /// <summary>
    /// Strings the region equals.
    /// </summary>
    /// <param name="value1">The value1.</param>
    /// <param name="offset1">The offset1.</param>
    /// <param name="value2">The value2.</param>
    /// <param name="offset2">The offset2.</param>
    /// <param name="size">The size.</param>
    /// <returns><c>true</c> if the regions are equal; otherwise, <c>false</c>.</returns>
    public static boolean regionEquals(final String value1, int offset1, final String value2, int offset2, int size) {
        // True only when the two size-length regions starting at the given offsets compare as 0.
        return StringHelper.compareSubstring(value1, offset1, value2, offset2, size) == 0;
    }

    public static boolean equalsIgnoreCase(final String value1, final String value2) {
        // Equal when compareIgnoreCase, called with its flag set to true, returns 0.
        return StringHelper.compareIgnoreCase(value1, value2, true) == 0;
    }

    /// <summary>
    /// Compares two strings using the current culture.
    /// </summary>
    /// <param name="value1">The value1.</param>
    /// <param name="value2">The value2.</param>
    /// <returns>System.Int32.</returns>
    public static int compareCulture(final String value1, final String value2) {
        // Uses the calling thread's culture at call time, with compare options 536870912L. The
        // sign of the result orders value1 against value2.
        return CultureInfo.getCurrent().getCompareInfo().compare(value1, value2, 536870912L);
    }

    private StringComparer() {
    }
}
