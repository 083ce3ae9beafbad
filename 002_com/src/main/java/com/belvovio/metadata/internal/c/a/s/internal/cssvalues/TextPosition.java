/*
 * Converts over, under, right and left to codes 0 to 3 and back. The table swaps the last two
 * entries relative to the codes, so fromKeyword remaps those two indices while over and under pass
 * through unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class TextPosition extends Resolution {

    private static final AttributeNameTable textPositionKeywords = new AttributeNameTable("over", "under", "left", "right");

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "over";
            case 1: return "under";
            case 2: return "right";
            case 3: return "left";

            default:
                throw new ArgumentException("value");
        }

    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // table indices follow the table's order; map them to the keyword values
        switch (textPositionKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            // For example "left" is index 2 and stores 3, and "right" is index 3 and stores 2,
            // matching toKeyword.
            case 2: result[0] = 3; return true;
            case 3: result[0] = 2; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
