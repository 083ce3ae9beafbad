/*
 * Maps the six flex alignment keywords to the integer codes 0 to 5 and back. tryParse lowers a
 * token, looks up its index in the keyword table and writes that index as the code. toKeyword maps
 * the code back to the keyword in the same order, so the two methods undo each other.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class FlexContentAlignment extends CssKeywordType {
    /**
     * Table index equals code, so this order must match toKeyword's cases.
     */
    private static final AttributeNameTable flexAlignKeywords = new AttributeNameTable("flex-start", "flex-end", "center", "space-between", "space-around", "stretch");

    @Override
    public String toKeyword(int type) {
        // Codes outside 0..5 throw ArgumentException naming "value".
        switch (type) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "space-between";
            case 4:
                return "space-around";
            case 5:
                return "stretch";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "SPACE-BETWEEN" is lowered, found at index 3 and stored as 3. Only element 0 of the
        // array is written, and an unknown token throws.
        switch (flexAlignKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            case 0:
                type[0] = 0;
                return true;
            case 1:
                type[0] = 1;
                return true;
            case 2:
                type[0] = 2;
                return true;
            case 3:
                type[0] = 3;
                return true;
            case 4:
                type[0] = 4;
                return true;
            case 5:
                type[0] = 5;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
