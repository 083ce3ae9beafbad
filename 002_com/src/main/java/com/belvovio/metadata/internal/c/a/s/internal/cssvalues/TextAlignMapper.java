/*
 * Converts "left", "right", "center" and "justify" to codes 0 to 3 and back. getName fixes the
 * code order, while the lookup table is alphabetical, so tryGetValue remaps each table index to
 * its code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class TextAlignMapper extends CssKeywordType {
    // Table order differs from the value codes; tryGetValue maps between them.
    private static final AttributeNameTable textAlignKeywords = new AttributeNameTable("center", "justify", "left", "right");

    /**
     * Codes outside 0 to 3 throw ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "center";
            case 3:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "center" is table index 0 and becomes code 2, and getName(2) returns "center"
        // again. "left" is index 2 and becomes code 0. A token with no match throws.
        switch (textAlignKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 3;
                return true;
            case 2:
                result[0] = 0;
                return true;
            case 3:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
