/*
 * Compares strings with the CompareInfo of the culture given to the constructor. It passes option
 * 1 when case is ignored and 0 otherwise, and the Object overloads route to the String ones.
 */
package com.belvovio.metadata.internal.dotnet.System;

final class CultureStringComparer extends StringComparer {
    private com.belvovio.metadata.internal.c.a.pd.internal.globalization.CompareInfo compareInfo;
    private boolean ignoreCase;

    public CultureStringComparer(com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture, boolean ignoreCase) {
        this.compareInfo = culture.getCompareInfo();
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int compare(String x, String y) {
        long options = ignoreCase ? 1 : 0;
        return compareInfo.compare(x, y, options);
    }

    @Override
    public boolean equals(String x, String y) {
        // Equality is defined by compare, so it follows the same culture and case options.
        return compare(x, y) == 0;
    }

    @Override
    public int getHashCode(String obj) {
        if (obj == null) {
            throw new ArgumentNullException3("s");
        }

        long options = ignoreCase ? 1 : 0;
        // Hashes a sort key built with the same options as compare, so hashing and equality use
        // one set of rules.
        return compareInfo.getSortKey(obj, options).hashCode();
    }

    @Override
    public int compare(Object x, Object y) {
        // An argument that is not a String fails with ClassCastException at the cast.
        return compare((String) x, (String) y);
    }

    @Override
    public boolean equals(Object x, Object y) {
        return equals((String) x, (String) y);
    }
}
