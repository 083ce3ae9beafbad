/*
 * Converts the keywords "collapse", "preserve" and "preserve-breaks" to the codes 0 to 2 and back.
 * The static parsing table lists them in code order, so tryParse stores the looked-up index
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class WhiteSpaceCollapse extends CssKeywordType {
    private static final AttributeNameTable whiteSpaceKeywords;

    /**
     * Throws ArgumentException for codes other than 0, 1 and 2.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "collapse";
            case 1:
                return "preserve";
            case 2:
                return "preserve-breaks";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Normalizes the token, takes its table index as the code in result[0] and returns true. For
     * example, "preserve-breaks" at index 2 yields 2. An index outside 0 to 2 throws
     * ArgumentException, so result must have at least one slot.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (whiteSpaceKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

    static {
        // Index equals code here, matching the cases in toKeyword.
        whiteSpaceKeywords = new AttributeNameTable("collapse", "preserve", "preserve-breaks");
    }
}
