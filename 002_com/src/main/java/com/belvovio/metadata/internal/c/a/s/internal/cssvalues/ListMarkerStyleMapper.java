/*
 * Translates eight list-marker keywords to codes 0 through 7 and back. getName defines the code
 * order: "none", "filled", "open", "dot", "circle", "double-circle", "triangle", "sesame". The
 * lookup table is alphabetical, so tryGetValue carries a hand-written index-to-code permutation
 * that must be kept in step with getName.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class ListMarkerStyleMapper extends CssKeywordType {
    // Table order differs from the value codes; tryGetValue maps between them.
    private static final AttributeNameTable listMarkerStyleKeywords = new AttributeNameTable("circle", "dot", "double-circle", "filled", "none", "open", "sesame", "triangle");

    /**
     * Codes outside 0 to 7 throw ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "filled";
            case 2:
                return "open";
            case 3:
                return "dot";
            case 4:
                return "circle";
            case 5:
                return "double-circle";
            case 6:
                return "triangle";
            case 7:
                return "sesame";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "dot" is at table index 1 and becomes code 3, and "sesame" at index 6 becomes
        // 7. getName(3) and getName(7) return those same words, so every keyword survives a round
        // trip. A token not in the table throws.
        switch (listMarkerStyleKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 4;
                return true;
            case 1:
                result[0] = 3;
                return true;
            case 2:
                result[0] = 5;
                return true;
            case 3:
                result[0] = 1;
                return true;
            case 4:
                result[0] = 0;
                return true;
            case 5:
                result[0] = 2;
                return true;
            case 6:
                result[0] = 7;
                return true;
            case 7:
                result[0] = 6;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
