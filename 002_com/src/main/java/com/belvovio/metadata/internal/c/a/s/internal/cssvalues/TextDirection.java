/*
 * Maps the direction keywords ltr and rtl to the codes 0 and 1 and back. tryParse stores the
 * lowered token's table index, and toKeyword reverses it in the same order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class TextDirection extends CssKeywordType {
    /**
     * Index 0 is "ltr" and index 1 is "rtl", matching the codes.
     */
    private static final AttributeNameTable directionKeywords = new AttributeNameTable("ltr", "rtl");

    @Override
    public String toKeyword(int type) {
        // Any code other than 0 or 1 throws ArgumentException.
        switch (type) {
            case 0:
                return "ltr";
            case 1:
                return "rtl";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "RTL" lowers to index 1 and stores 1. An unknown token throws, so only true is returned.
        switch (directionKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            case 0:
                type[0] = 0;
                return true;
            case 1:
                type[0] = 1;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
