/*
 * Converts the five link target keywords to the codes 0 to 4 and back. Each keyword's table
 * position is its code, and toKeyword lists the same order, so a parsed code maps back to the
 * keyword it came from.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class LinkTarget extends CssKeywordType {
    /**
     * Positions: "current" 0, "root" 1, "parent" 2, "new" 3, "modal" 4.
     */
    private static final AttributeNameTable linkTargets = new AttributeNameTable("current", "root", "parent", "new", "modal");

    /**
     * Any code outside 0 to 4 throws ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "current";
            case 1:
                return "root";
            case 2:
                return "parent";
            case 3:
                return "new";
            case 4:
                return "modal";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the position of the normalized keyword in value[0]; for example, "new" gives 3, and
     * toKeyword(3) returns "new". The array must have at least one slot. An unmatched keyword
     * throws ArgumentException("value"), so the method returns only true.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (linkTargets.indexOf(StringHelper.normalize(keyword))) {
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
            default:
                throw new ArgumentException("value");
        }
    }
}
