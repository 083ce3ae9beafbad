/*
 * Maps eleven direction keywords, from "left-side" through "rightwards", to the codes 0 to 10 and
 * back again. toKeyword switches on the code. tryParse normalizes the token with StringHelper,
 * looks it up in the static table and writes the table index into the caller's one-element array.
 * The table lists the keywords in code order, so parse and toKeyword are inverses over these
 * eleven keywords.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class Azimuth extends CssKeywordType {
    /**
     * The index of each keyword in this table is its code, and tryParse copies that index straight
     * into result[0].
     */
    private static final AttributeNameTable azimuthKeywords;

    /**
     * Accepts only 0 to 10; anything else, for example 11, throws ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "left-side";
            case 1:
                return "far-left";
            case 2:
                return "left";
            case 3:
                return "center-left";
            case 4:
                return "center";
            case 5:
                return "center-right";
            case 6:
                return "right";
            case 7:
                return "far-right";
            case 8:
                return "right-side";
            case 9:
                return "leftwards";
            case 10:
                return "rightwards";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * result must hold at least one slot, because only result[0] is written. The method returns
     * true on every path that does not throw, and throws ArgumentException when the table reports
     * a position outside 0 to 10. For example, "center" is at index 4 and becomes 4.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (azimuthKeywords.indexOf(StringHelper.normalize(token))) {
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
            case 9:
                result[0] = 9;
                return true;
            case 10:
                result[0] = 10;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }

    static {
        // The order here must stay aligned with the cases in toKeyword, since "left-side" at 0
        // through "rightwards" at 10 are used directly as codes.
        azimuthKeywords = new AttributeNameTable("left-side", "far-left", "left", "center-left", "center",
                "center-right", "right", "far-right", "right-side", "leftwards", "rightwards");
    }
}
