/*
 * Converts the keywords "slow", "normal" and "fast" to the codes 0, 1 and 2 and back. The parse
 * table has the same order, so each lookup index serves directly as the code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class Speed extends CssKeywordType {
    private static final AttributeNameTable speedKeywords;

    /**
     * Codes other than 0 to 2 throw ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "slow";
            case 1:
                return "normal";
            case 2:
                return "fast";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the normalized token's table index in result[0]. For example, "fast" becomes 2. An
     * index outside 0 to 2 throws ArgumentException, so a normal return is always true.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (speedKeywords.indexOf(StringHelper.normalize(token))) {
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
                throw new ArgumentException("token");
        }
    }

    static {
        // Order equals code order, so "slow" parses to 0 and "fast" to 2.
        speedKeywords = new AttributeNameTable("slow", "normal", "fast");
    }
}
