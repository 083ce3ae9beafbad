/*
 * Maps the twelve dominant-baseline keywords to the integer codes 0 to 11 in both directions.
 * toKeyword formats a code, and tryParse lowercases a token, finds it in the keyword table and
 * writes the table index into element 0 of the caller's array. The table order and the order of
 * toKeyword's cases agree, so a parsed code formats back to the same keyword.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class DominantBaselineMode extends CssKeywordType {
    /**
     * The position of each keyword here is its code. Entries such as "before-edge" and
     * "text-before-edge" are separate keywords with separate codes, 2 and 3.
     */
    private static final AttributeNameTable baselineKeywords = new AttributeNameTable("auto", "baseline", "before-edge", "text-before-edge", "central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public String toKeyword(int type) {
        // Valid codes run from 0 to 11. Any other value throws ArgumentException naming "value".
        switch (type) {
            case 0:
                return "auto";
            case 1:
                return "baseline";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "central";
            case 5:
                return "middle";
            case 6:
                return "after-edge";
            case 7:
                return "text-after-edge";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // Example: "Text-After-Edge" is lowered to "text-after-edge", found at index 7, and stored
        // as 7, which toKeyword(7) turns back into "text-after-edge".
        switch (baselineKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            case 0:
                type[0] = 0;
                return true;
            case 1:
                type[0] = 1;
                return true;
            case 2:
                type[0] = 2;
                return true;
            case 3:
                type[0] = 3;
                return true;
            case 4:
                type[0] = 4;
                return true;
            case 5:
                type[0] = 5;
                return true;
            case 6:
                type[0] = 6;
                return true;
            case 7:
                type[0] = 7;
                return true;
            case 8:
                type[0] = 8;
                return true;
            case 9:
                type[0] = 9;
                return true;
            case 10:
                type[0] = 10;
                return true;
            case 11:
                type[0] = 11;
                return true;
            default:
                // Tokens not in the table end here with an exception naming "token", so the
                // boolean result is only ever true.
                throw new ArgumentException("token");
        }
    }
}
