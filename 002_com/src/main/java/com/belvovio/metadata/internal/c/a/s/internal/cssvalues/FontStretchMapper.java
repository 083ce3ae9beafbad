/*
 * Converts the nine font-stretch keywords to codes 0 through 8 and back. The table starts with
 * "normal" at 0 and then runs from "ultra-condensed" (1) to "ultra-expanded" (8). The codes follow
 * the table order exactly, and getName's switch mirrors it. Any change to the table order changes
 * the codes that tryGetValue hands out, so both lists have to stay aligned.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class FontStretchMapper extends CssKeywordType {
    /**
     * A keyword's position in this table is its code. "normal" comes first rather than between the
     * condensed and expanded entries.
     */
    private static final AttributeNameTable fontStretchKeywords = new AttributeNameTable("normal", "ultra-condensed", "extra-condensed", "condensed", "semi-condensed", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded");

    /**
     * Codes outside 0 to 8 throw ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "ultra-condensed";
            case 2:
                return "extra-condensed";
            case 3:
                return "condensed";
            case 4:
                return "semi-condensed";
            case 5:
                return "semi-expanded";
            case 6:
                return "expanded";
            case 7:
                return "extra-expanded";
            case 8:
                return "ultra-expanded";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Example: "semi-expanded" is at index 5, so result[0] is set to 5. An unknown token throws
     * instead of returning false.
     */
    @Override
    public boolean tryGetValue(String token, int[] result) {
        switch (fontStretchKeywords.indexOf(StringHelper.normalize(token))) {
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
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
            case 7:
                result[0] = 7;
                return true;
            case 8:
                result[0] = 8;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
