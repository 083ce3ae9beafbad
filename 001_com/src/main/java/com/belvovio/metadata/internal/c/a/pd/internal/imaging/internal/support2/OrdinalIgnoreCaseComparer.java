package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import java.util.Comparator;

/**
 * A comparer that does ordinal comparison and ignores case.
 */
public class OrdinalIgnoreCaseComparer implements Comparator {
    /**
     * Shared instance of the comparer.
     */
    public static final Comparator INSTANCE = new OrdinalIgnoreCaseComparer();

    /**
     * Prevents a default instance of the {@see OrdinalIgnoreCaseComparer} class from being created.
     */
    private OrdinalIgnoreCaseComparer() {
    }

    /**
     * The compare method.
     *
     * @param x The first object to compare.
     * @param y The second object to compare.
     * @return An integer representation of the comparison result.
     */
    @Override
    public final int compare(Object x, Object y) {
        // The same reference, including two nulls, compares equal. A null sorts before any string.
        if (x == y) {
            return 0;
        }

        if (x == null) {
            return -1;
        }

        if (y == null) {
            return 1;
        }

        // Non-String arguments throw ClassCastException.
        String left = (String) x;
        String right = (String) y;

        int leftLength = left.length();
        int rightLength = right.length();

        for (int leftIndex = 0, rightIndex = 0; leftIndex < leftLength && rightIndex < rightLength; leftIndex++, rightIndex++) {
            int leftChar = left.charAt(leftIndex);
            int rightChar = right.charAt(rightIndex);
            // This fast path applies when both characters are ASCII. XOR with 0x20 uppercases only
            // a to z, so 'a' (97) becomes 'A' (65).
            if ((leftChar | rightChar) <= 127) {
                // ASCII.
                if ('a' <= leftChar && leftChar <= 'z') {
                    leftChar = leftChar ^ 0x20;
                }

                if ('a' <= rightChar && rightChar <= 'z') {
                    rightChar = rightChar ^ 0x20;
                }

                if (leftChar != rightChar) {
                    return leftChar - rightChar;
                }
            } else if (leftChar != rightChar) {
                // Non-ASCII characters are compared by invariant uppercase, then by lowercase of
                // that, so characters that differ only in case compare equal.
                char leftUpperInvariant = CharCaseConverter.toUpperInvariant((char) leftChar);
                char rightUpperInvariant = CharCaseConverter.toUpperInvariant((char) rightChar);
                if (leftUpperInvariant != rightUpperInvariant) {
                    leftUpperInvariant = CharCaseConverter.toLowerInvariant(leftUpperInvariant);
                    rightUpperInvariant = CharCaseConverter.toLowerInvariant(rightUpperInvariant);
                    if (leftUpperInvariant != rightUpperInvariant) {
                        return leftUpperInvariant - rightUpperInvariant;
                    }
                }
            }
        }

        // When one string is a prefix of the other, the shorter one sorts first.
        return leftLength - rightLength;
    }
}
