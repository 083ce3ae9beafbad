/*
 * Maps five keywords, "auto", "alphabetic", "below", "left" and "right", to codes 0 through 4 and
 * back. tryGetValue writes the normalized token's table index as the code. getName's switch lists
 * the same words in the same order, so the two stay inverse only while both lists match.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class SideKeywordMapper extends CssKeywordType {
    private static final AttributeNameTable sideKeywords = new AttributeNameTable("auto", "alphabetic", "below", "left", "right");

    /**
     * Codes outside 0 to 4 throw ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "alphabetic";
            case 2:
                return "below";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "left" is index 3, so result[0] = 3. An unknown token throws.
        switch (sideKeywords.indexOf(StringHelper.normalize(token))) {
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
                throw new ArgumentException("value");
        }
    }
}
