/*
 * Case-insensitive string ordering shared through one singleton: differing ASCII chars are
 * compared by upper case, other differing chars after CharHelper accent removal and case folding,
 * and a common prefix falls back to length.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.lib.render.core.engine.util.CharHelper;
import java.util.Comparator;

public class IgnoreCaseNameComparator implements Comparator {
    public static final Comparator IGNORE_CASE = new IgnoreCaseNameComparator();

    private IgnoreCaseNameComparator() {
    }

    @Override
    public int compare(Object a, Object b) {
        // Identical references, including two nulls, are equal; a lone null sorts first.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        String as = (String) a;
        String bs = (String) b;
        int aLength = as.length();
        int bLength = bs.length();
        int i = 0;
        int j = 0;
        while (i < aLength && j < bLength) {
            int ac = as.charAt(i);
            int bc = bs.charAt(j);
            // True only when both chars are ASCII; a-z are flipped to A-Z by XOR 32, so 'a' (97)
            // becomes 65 and sorts before '_' (95).
            if ((ac | bc) <= 127) {
                if (ac >= 97 && ac <= 122) {
                    ac ^= 32;
                }
                if (bc >= 97 && bc <= 122) {
                    bc ^= 32;
                }
                if (ac != bc) {
                    return ac - bc;
                }
            } else if (ac != bc) {
                char accentClearedA = CharHelper.removeAccent((char) ac);
                char accentClearedB = CharHelper.removeAccent((char) bc);
                // Chars that match once CharHelper.removeAccent is applied count as equal;
                // foldCase is tried only when they still differ.
                if (accentClearedA != accentClearedB) {
                    char foldedA = CharHelper.foldCase((char) accentClearedA);
                    char foldedB = CharHelper.foldCase((char) accentClearedB);
                    if (foldedA != foldedB) {
                        return foldedA - foldedB;
                    }
                }
            }
            i++;
            j++;
        }
        // Equal up to the shorter length means the shorter string sorts first, so "ab" against
        // "ABC" gives 2 - 3 = -1.
        return aLength - bLength;
    }
}
