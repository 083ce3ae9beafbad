/*
 * Converts the six dominant baseline keywords to the codes 0 to 5 and back. Both methods use the
 * table's order, so tryParse and toKeyword invert each other.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class DominantBaseline extends CssKeywordType {
    /**
     * Keyword positions are the codes: "before-edge" is 0, "central" is 2 and "mathematical" is 5.
     */
    private static final AttributeNameTable dominantBaselines = new AttributeNameTable("before-edge", "text-before-edge", "central", "middle", "hanging", "mathematical");

    /**
     * Codes 0 to 5 are valid; any other, such as 6, throws ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "before-edge";
            case 1:
                return "text-before-edge";
            case 2:
                return "central";
            case 3:
                return "middle";
            case 4:
                return "hanging";
            case 5:
                return "mathematical";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the table position of the normalized keyword in value[0], which must have at least
     * one slot; for example, "middle" gives 3, and toKeyword(3) returns "middle". An unmatched
     * keyword throws ArgumentException("value") rather than returning false.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (dominantBaselines.indexOf(StringHelper.normalize(keyword))) {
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
            case 4:
                value[0] = 4;
                return true;
            case 5:
                value[0] = 5;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
