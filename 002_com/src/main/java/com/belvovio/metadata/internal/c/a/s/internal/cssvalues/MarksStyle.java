/*
 * Maps the print-marks keywords crop, cross and none to the codes 0 to 2 and back. tryParse stores
 * a lowered token's table index as the code, and toKeyword reverses it in the same order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class MarksStyle extends CssKeywordType {
    /**
     * Position in this table is the code; "none" is 2.
     */
    private static final AttributeNameTable marksKeywords = new AttributeNameTable("crop", "cross", "none");

    @Override
    public String toKeyword(int type) {
        // Only 0 to 2 are accepted; other codes throw.
        switch (type) {
            case 0:
                return "crop";
            case 1:
                return "cross";
            case 2:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "CROSS" lowers to index 1 and stores 1. Unknown tokens throw, so only true is returned.
        switch (marksKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            case 0:
                type[0] = 0;
                return true;
            case 1:
                type[0] = 1;
                return true;
            case 2:
                type[0] = 2;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
