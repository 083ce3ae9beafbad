/*
 * Translates ten border style keywords to the codes 0 to 9 and back. toKeyword orders the codes
 * from "none" to "outset". The parsing table is alphabetical instead, so tryParse cannot store the
 * table index directly and uses a switch to turn each index into the code that toKeyword expects.
 * Changing either ordering therefore requires updating the tryParse switch to match.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class BorderStyle extends CssKeywordType {
    // Keywords are listed in a different order than the values; tryParse maps between the two.
    private static final AttributeNameTable borderStyleKeywords;

    /**
     * Codes 0 to 9 are valid; any other value throws ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "hidden";
            case 2:
                return "dotted";
            case 3:
                return "dashed";
            case 4:
                return "solid";
            case 5:
                return "double";
            case 6:
                return "groove";
            case 7:
                return "ridge";
            case 8:
                return "inset";
            case 9:
                return "outset";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Turns a table index into a code. For example, "none" is at alphabetical index 6 and becomes
     * 0, and toKeyword(0) returns "none" again. Likewise, "solid" at index 9 becomes 4. Only
     * result[0] is written, and an index outside 0 to 9 throws ArgumentException.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (borderStyleKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 3;
                return true;
            case 1:
                result[0] = 2;
                return true;
            case 2:
                result[0] = 5;
                return true;
            case 3:
                result[0] = 6;
                return true;
            case 4:
                result[0] = 1;
                return true;
            case 5:
                result[0] = 8;
                return true;
            case 6:
                result[0] = 0;
                return true;
            case 7:
                result[0] = 9;
                return true;
            case 8:
                result[0] = 7;
                return true;
            case 9:
                result[0] = 4;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

    static {
        // Alphabetical order fixes the indices that the tryParse switch expects: dashed 0, dotted
        // 1, and so on up to solid 9.
        borderStyleKeywords = new AttributeNameTable("dashed", "dotted", "double", "groove", "hidden", "inset", "none",
                "outset", "ridge", "solid");
    }
}
