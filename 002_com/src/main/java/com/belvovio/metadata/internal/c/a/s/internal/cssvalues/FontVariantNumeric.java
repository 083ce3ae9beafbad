/*
 * Maps the nine numeric font-variant keywords to the integer codes 0 to 8 and back. tryParse
 * lowers a token, looks it up in the keyword table and stores the found index as the code in
 * element 0 of the caller's array. toKeyword uses the same order, so the two conversions mirror
 * each other.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class FontVariantNumeric extends CssKeywordType {
    /**
     * The order here defines the codes. A new keyword needs an entry here plus a matching case in
     * both methods.
     */
    private static final AttributeNameTable numericVariantKeywords = new AttributeNameTable("normal", "lining-nums", "oldstyle-nums", "proportional-nums", "tabular-nums", "diagonal-fractions", "stacked-fractions", "ordinal", "slashed-zero");

    @Override
    public String toKeyword(int type) {
        // Codes below 0 or above 8 throw ArgumentException naming "value".
        switch (type) {
            case 0:
                return "normal";
            case 1:
                return "lining-nums";
            case 2:
                return "oldstyle-nums";
            case 3:
                return "proportional-nums";
            case 4:
                return "tabular-nums";
            case 5:
                return "diagonal-fractions";
            case 6:
                return "stacked-fractions";
            case 7:
                return "ordinal";
            case 8:
                return "slashed-zero";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "Ordinal" becomes "ordinal", index 7, and type[0] is set to 7. An empty array would fail
        // on that write, and an unlisted token throws before any write.
        switch (numericVariantKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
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
            default:
                throw new ArgumentException("value");
        }
    }
}
