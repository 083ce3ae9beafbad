/*
 * Maps the two text-shift keywords to the codes 0 and 1 and back. tryParse stores a lowered
 * token's table index as the code, and toKeyword returns the keyword at that index.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class TextShiftMode extends CssKeywordType {
    /**
     * "consider-shifts" is 0 and "disregard-shifts" is 1; table order equals code order.
     */
    private static final AttributeNameTable shiftModeKeywords = new AttributeNameTable("consider-shifts", "disregard-shifts");

    @Override
    public String toKeyword(int type) {
        // Any code other than 0 or 1 throws.
        switch (type) {
            case 0:
                return "consider-shifts";
            case 1:
                return "disregard-shifts";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "Disregard-Shifts" lowers to index 1 and stores 1. An unknown token throws
        // ArgumentException naming "token".
        switch (shiftModeKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            case 0:
                type[0] = 0;
                return true;
            case 1:
                type[0] = 1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
