/*
 * Maps the float/clear keywords left, right, both and none to the codes 0 to 3 and back. The
 * lookup table is ordered differently from the codes, so tryParse translates each table index to
 * the code that toKeyword uses, and a round trip returns the same keyword.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class FloatClear extends CssKeywordType {
    /**
     * This order is both, left, none, right, which differs from the code order left, right, both,
     * none used by toKeyword.
     */
    private static final AttributeNameTable floatClearKeywords = new AttributeNameTable("both", "left", "none", "right");

    @Override
    public String toKeyword(int type) {
        // Codes 0 to 3 are left, right, both and none. Any other code throws ArgumentException.
        switch (type) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "both";
            case 3:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // the keyword table is in alphabetical order, so its index is mapped to the value
        switch (floatClearKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            // Example: "both" is table index 0 and becomes code 2, which toKeyword(2) returns as
            // "both". "right" is index 3 and becomes 1.
            case 0:
                type[0] = 2;
                return true;
            case 1:
                type[0] = 0;
                return true;
            case 2:
                type[0] = 3;
                return true;
            case 3:
                type[0] = 1;
                return true;
            // Tokens outside the table throw, so only true is returned.
            default:
                throw new ArgumentException("value");
        }
    }
}
