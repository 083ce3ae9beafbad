/*
 * Maps the seven text-justify keywords to the codes 0 to 6 and back. tryParse lowers a token,
 * looks up its index in the keyword table and writes it into element 0 of the caller's array.
 * toKeyword lists the keywords in the same order, so a parsed code formats back to the same
 * keyword.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class TextJustify extends CssKeywordType {
    /**
     * A keyword's position here is its code; "auto" is 0 and "none" is 1, followed by the inter-*
     * keywords.
     */
    private static final AttributeNameTable justifyKeywords = new AttributeNameTable("auto", "none", "inter-word", "inter-ideograph", "inter-cluster", "distribute", "kashida");

    @Override
    public String toKeyword(int type) {
        // Valid codes are 0 to 6. Other values throw ArgumentException naming "value".
        switch (type) {
            case 0:
                return "auto";
            case 1:
                return "none";
            case 2:
                return "inter-word";
            case 3:
                return "inter-ideograph";
            case 4:
                return "inter-cluster";
            case 5:
                return "distribute";
            case 6:
                return "kashida";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "Inter-Cluster" lowers to index 4 and is stored as 4, and toKeyword(4) returns
        // "inter-cluster". Unlisted tokens throw, so the result is only true.
        switch (justifyKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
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
            default:
                throw new ArgumentException("value");
        }
    }
}
