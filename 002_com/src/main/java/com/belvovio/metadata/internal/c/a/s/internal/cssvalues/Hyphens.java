/*
 * Converts the keywords "none", "manual" and "auto" to the codes 0, 1 and 2 and back. Parsing uses
 * a static table in the same order, so the looked-up index is the code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class Hyphens extends CssKeywordType {
    private static final AttributeNameTable hyphensKeywords;

    /**
     * Codes outside 0 to 2 throw ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "manual";
            case 2:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The normalized token's table index becomes result[0]. For example, "manual" becomes 1. An
     * index outside 0 to 2 throws ArgumentException, so this method returns only true.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (hyphensKeywords.indexOf(StringHelper.normalize(token))) {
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
        // Order matches toKeyword, so "none", "manual" and "auto" parse to 0, 1 and 2.
        hyphensKeywords = new AttributeNameTable("none", "manual", "auto");
    }
}
