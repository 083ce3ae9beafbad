/*
 * Converts five level keywords, from "x-low" to "x-high", to the codes 0 to 4 and back. The static
 * parsing table uses code order, so tryParse writes the index unchanged and toKeyword turns that
 * code back into the same keyword.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ScaleLevel extends CssKeywordType {
    private static final AttributeNameTable scaleKeywords;

    /**
     * Codes outside 0 to 4 throw ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "x-low";
            case 1:
                return "low";
            case 2:
                return "medium";
            case 3:
                return "high";
            case 4:
                return "x-high";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The normalized token's table index of 0 to 4 goes into result[0], and the method returns
     * true. For example, "medium" at index 2 yields 2. Any other index throws ArgumentException,
     * so result needs at least one element.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (scaleKeywords.indexOf(StringHelper.normalize(token))) {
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
                throw new ArgumentException("token");
        }
    }

    static {
        // Entry positions are the codes and must stay aligned with the cases in toKeyword.
        scaleKeywords = new AttributeNameTable("x-low", "low", "medium", "high", "x-high");
    }
}
