/*
 * Orders, compares and hashes strings by their char values, optionally ignoring case;
 * StringComparerBase uses it for its ordinal comparers.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentNullException;

/* package */ final class OrdinalStringComparer extends StringComparerBase {
    private boolean ignoreCase;

    public OrdinalStringComparer(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public int compareStrings(String x, String y) {
        if (this.ignoreCase) {
            return x.compareToIgnoreCase(y);
        }
        else {
            return x.compareTo(y);
        }
    }

    public boolean equalsStrings(String x, String y) {
        if (this.ignoreCase) {
            // In case-insensitive mode, equality is derived from compareToIgnoreCase so that it
            // agrees with the ordering.
            return compareStrings(x, y) == 0;
        }
        else {
            return StringUtils.equals(x, y);
        }
    }

    public int hashString(String obj) {
        // Null input throws ArgumentNullException instead of hashing to a fixed value.
        if (obj == null) {
            throw new ArgumentNullException("s");
        }
        if (this.ignoreCase) {
            // Folds each code point through upper case and then lower case before the usual
            // 31-multiplier mix. This makes "ABC" and "abc" hash the same, matching
            // case-insensitive equality.
            int h = 0;
            for (int i = 0; i < obj.length(); ) {
                int cp = obj.codePointAt(i);
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
                i += Character.charCount(cp);
            }
            return h;
        }
        else {
            return obj.hashCode();
        }
    }

    public int compare(Object x, Object y) {
        return compareStrings((String)x, (String)y);
    }

    public int hashCode(Object obj) {
        return hashString((String)obj);
    }

    public boolean equals(Object x, Object y) {
        return equalsStrings((String)x, (String)y);
    }
}
