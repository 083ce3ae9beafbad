/*
 * Converts the four size adjust keywords to the codes 0 to 3 and back. The codes follow the table
 * order, which toKeyword repeats, so the two methods are inverses.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class SizeAdjust extends CssKeywordType {
    /**
     * "auto" is 0, "font-size" 1, "text-size" 2 and "max-size" 3.
     */
    private static final AttributeNameTable sizeAdjusts = new AttributeNameTable("auto", "font-size", "text-size", "max-size");

    /**
     * Any code other than 0 to 3 throws ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "font-size";
            case 2:
                return "text-size";
            case 3:
                return "max-size";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes the normalized keyword's table position to value[0], which needs at least one slot;
     * for example, "text-size" gives 2, and toKeyword(2) returns "text-size". An unmatched keyword
     * throws ArgumentException("value"), so only true is returned.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (sizeAdjusts.indexOf(StringHelper.normalize(keyword))) {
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
                throw new ArgumentException("value");
        }
    }
}
