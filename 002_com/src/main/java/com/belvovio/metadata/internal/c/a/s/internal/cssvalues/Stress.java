/*
 * Converts five emphasis keywords, from "x-weak" to "x-strong", to the codes 0 to 4 and back.
 * Parsing normalizes the token and uses its position in the static table as the code. This works
 * because that table and toKeyword follow the same order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class Stress extends CssKeywordType {
    private static final AttributeNameTable stressKeywords;

    /**
     * Throws ArgumentException for any code outside 0 to 4.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "x-weak";
            case 1:
                return "weak";
            case 2:
                return "medium";
            case 3:
                return "strong";
            case 4:
                return "x-strong";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes the index of the normalized token into result[0] and returns true. For example,
     * "strong" at index 3 yields 3. Positions outside 0 to 4 throw ArgumentException, and result
     * must have a first element.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (stressKeywords.indexOf(StringHelper.normalize(token))) {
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
        // Positions here are the codes; reordering them would break the round trip with toKeyword.
        stressKeywords = new AttributeNameTable("x-weak", "weak", "medium", "strong", "x-strong");
    }
}
