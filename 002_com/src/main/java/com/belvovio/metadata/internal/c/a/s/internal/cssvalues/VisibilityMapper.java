/*
 * Converts "visible", "hidden" and "collapse" to codes 0, 1 and 2 and back. getName sets the code
 * order, and the alphabetical table is its exact reverse. tryGetValue therefore maps index i to
 * code 2 - i.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class VisibilityMapper extends CssKeywordType {
    // Table order differs from the value codes; tryGetValue maps between them.
    private static final AttributeNameTable visibilityKeywords = new AttributeNameTable("collapse", "hidden", "visible");

    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "collapse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "collapse" is index 0 and becomes code 2, which getName turns back into
        // "collapse". "hidden" is 1 in both. Unmatched tokens throw.
        switch (visibilityKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
