/*
 * Converts the four animation direction keywords to the integer codes 0 to 3 and back. Both
 * methods use the table's order, so a code stored by tryParse turns back into the same keyword
 * through toKeyword.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class AnimationDirection extends CssKeywordType {
    /**
     * The position of each keyword here equals its code, from "normal" at 0 to "alternate-reverse"
     * at 3.
     */
    private static final AttributeNameTable directions = new AttributeNameTable("normal", "reverse", "alternate", "alternate-reverse");

    /**
     * Any code outside 0 to 3 throws ArgumentException with the message "value".
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "reverse";
            case 2:
                return "alternate";
            case 3:
                return "alternate-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Looks up the normalized keyword and stores its code in value[0], so callers must pass an
     * array with at least one slot; for example, "alternate" gives 2. An unmatched keyword throws
     * ArgumentException("token"), so the method never returns false.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (directions.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
