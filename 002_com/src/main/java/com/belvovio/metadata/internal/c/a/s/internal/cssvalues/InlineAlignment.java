/*
 * Maps the five inline alignment keywords to the codes 0 to 4 and back. tryParse lowers a token,
 * finds its index in the keyword table and writes that index as the code. toKeyword returns the
 * keyword at the same position.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class InlineAlignment extends CssKeywordType {
    /**
     * Table position is the code. "left" is 0 and "leftwards" is 3, so they stay distinct.
     */
    private static final AttributeNameTable alignmentKeywords = new AttributeNameTable("left", "center", "right", "leftwards", "rightwards");

    @Override
    public String toKeyword(int type) {
        // Codes outside 0..4 throw ArgumentException.
        switch (type) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "leftwards";
            case 4:
                return "rightwards";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "Rightwards" is lowered, found at index 4 and stored as 4. A token missing from the
        // table throws, so only true comes back.
        switch (alignmentKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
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
            default:
                throw new ArgumentException("value");
        }
    }
}
