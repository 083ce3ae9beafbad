/*
 * Converts the keywords "none" and "all" to the codes 0 and 1 and back, with each table position
 * equal to its code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class NoneOrAll extends CssKeywordType {
    private static final AttributeNameTable noneOrAllValues = new AttributeNameTable("none", "all");

    /**
     * Only 0 and 1 are valid; any other code throws ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "all";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The normalized keyword's position is written to value[0], so "all" stores 1. An unmatched
     * keyword throws ArgumentException("token"), so false is never returned.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (noneOrAllValues.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
