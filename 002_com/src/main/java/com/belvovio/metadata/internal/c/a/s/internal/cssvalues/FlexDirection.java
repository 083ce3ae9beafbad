/*
 * Converts the four direction keywords "row", "row-reverse", "column" and "column-reverse" to the
 * codes 0 to 3 and back. The static table uses the same order as the codes, so tryParse stores the
 * looked-up index unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class FlexDirection extends CssKeywordType {
    private static final AttributeNameTable flexDirectionKeywords;

    /**
     * Only codes 0 to 3 map to a keyword; other codes throw ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "row";
            case 1:
                return "row-reverse";
            case 2:
                return "column";
            case 3:
                return "column-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes the table index of the normalized token into result[0] and returns true. For example,
     * "column" at index 2 yields 2. Indices outside 0 to 3 throw ArgumentException, and result
     * needs at least one slot.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (flexDirectionKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

    static {
        // Reordering these entries would change the parsed codes without changing toKeyword.
        flexDirectionKeywords = new AttributeNameTable("row", "row-reverse", "column", "column-reverse");
    }
}
