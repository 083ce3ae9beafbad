/*
 * Maps the ten East Asian font-variant keywords to the integer codes 0 to 9 in both directions.
 * tryParse lowers a token, finds its index in the keyword table and writes that index into element
 * 0 of the caller's array. toKeyword maps a code back through cases in the same order, so each
 * keyword round-trips to itself.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class FontVariantEastAsian extends CssKeywordType {
    /**
     * The index here is the code. The jis entries are distinct keywords: "jis78" is 1 and "jis04"
     * is 4, not in numeric year order.
     */
    private static final AttributeNameTable eastAsianKeywords = new AttributeNameTable("normal", "jis78", "jis83", "jis90", "jis04", "simplified", "traditional", "full-width", "proportional-width", "ruby");

    @Override
    public String toKeyword(int type) {
        // Valid codes are 0 to 9. Anything else throws ArgumentException naming "value".
        switch (type) {
            case 0:
                return "normal";
            case 1:
                return "jis78";
            case 2:
                return "jis83";
            case 3:
                return "jis90";
            case 4:
                return "jis04";
            case 5:
                return "simplified";
            case 6:
                return "traditional";
            case 7:
                return "full-width";
            case 8:
                return "proportional-width";
            case 9:
                return "ruby";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // Example: "Full-Width" is lowered to "full-width", found at index 7 and stored as 7.
        // toKeyword(7) gives back "full-width".
        switch (eastAsianKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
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
            default:
                // An unknown token throws here, so the method returns only true, and the array is
                // untouched in that case.
                throw new ArgumentException("value");
        }
    }
}
