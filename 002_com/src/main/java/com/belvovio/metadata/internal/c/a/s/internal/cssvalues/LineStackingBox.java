/*
 * Maps the four line-stacking box keywords to the codes 0 to 3 in both directions. tryParse lowers
 * a token and stores its table index as the code, and toKeyword returns the keyword for that index
 * in the same order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class LineStackingBox extends CssKeywordType {
    /**
     * The index in this table is the code, and its order must match toKeyword's cases.
     */
    private static final AttributeNameTable stackingBoxKeywords = new AttributeNameTable("inline-line-height", "block-line-height", "max-height", "grid-height");

    @Override
    public String toKeyword(int type) {
        // Codes outside 0..3 throw ArgumentException naming "value".
        switch (type) {
            case 0:
                return "inline-line-height";
            case 1:
                return "block-line-height";
            case 2:
                return "max-height";
            case 3:
                return "grid-height";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // "Max-Height" lowers to index 2 and stores 2. An unknown token throws ArgumentException
        // naming "token" instead of returning.
        switch (stackingBoxKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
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
            default:
                throw new ArgumentException("token");
        }
    }
}
