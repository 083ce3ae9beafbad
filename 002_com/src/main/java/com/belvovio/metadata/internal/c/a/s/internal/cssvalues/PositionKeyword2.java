/*
 * Converts the position keywords "top", "center", "bottom", "left" and "right" to the codes 0 to 4
 * and back. The parsing table shares the code order, so each looked-up index is stored as the
 * code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class PositionKeyword2 extends CssKeywordType {
    private static final AttributeNameTable positionKeywords;

    /**
     * Only 0 to 4 are accepted; other codes throw ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Normalizes the token, copies its table index into result[0] and returns true. For example,
     * "left" at index 3 yields 3. Indices outside 0 to 4 throw ArgumentException.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (positionKeywords.indexOf(StringHelper.normalize(token))) {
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
                throw new ArgumentException("token");
        }
    }

    static {
        // Index here equals the code, so this list must follow the same order as toKeyword.
        positionKeywords = new AttributeNameTable("top", "center", "bottom", "left", "right");
    }
}
