/*
 * Maps five keywords, "none", "objects", "spaces", "ink" and "edges", to the codes 0 to 4 and
 * back. tryParse normalizes the token, finds its position in the static table and stores that
 * position, which equals the code toKeyword uses because both follow the same order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class InkMode extends CssKeywordType {
    private static final AttributeNameTable inkKeywords;

    /**
     * Throws ArgumentException for codes outside 0 to 4.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "objects";
            case 2:
                return "spaces";
            case 3:
                return "ink";
            case 4:
                return "edges";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Copies the table index of the normalized token into result[0] and returns true. For example,
     * "ink" at index 3 yields 3. Any other index throws ArgumentException, and result must have at
     * least one slot.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (inkKeywords.indexOf(StringHelper.normalize(token))) {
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
            case 4:
                result[0] = 4;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

    static {
        // Entries must stay in code order; the tryParse switch assumes index equals code.
        inkKeywords = new AttributeNameTable("none", "objects", "spaces", "ink", "edges");
    }
}
