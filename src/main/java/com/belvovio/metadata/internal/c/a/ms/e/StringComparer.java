package com.belvovio.metadata.internal.c.a.ms.e;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.IEqualityComparer;

import java.util.Comparator;
import java.util.Locale;

/**
 * Compares strings (System.StringComparer). The one comparer used here ignores case and compares
 * the characters' codes (OrdinalIgnoreCase).
 */
public final class StringComparer implements IEqualityComparer<String>, Comparator<String> {
    private static final StringComparer ordinalIgnoreCase = new StringComparer();

    private StringComparer() {
    }

    /** The ordinal comparer that ignores case (StringComparer.OrdinalIgnoreCase). */
    public static StringComparer getOrdinalIgnoreCase() {
        return ordinalIgnoreCase;
    }

    public boolean equals(String x, String y) {
        return x == null ? y == null : x.equalsIgnoreCase(y);
    }

    public int hashCode(String obj) {
        if (obj == null) {
            throw new ArgumentNullException("obj");
        }
        return obj.toUpperCase(Locale.ROOT).hashCode();
    }

    public int compare(String x, String y) {
        if (x == null || y == null) {
            return x == y ? 0 : x == null ? -1 : 1;
        }
        return x.toUpperCase(Locale.ROOT).compareTo(y.toUpperCase(Locale.ROOT));
    }
}
