/*
 * Converts the five position keywords to codes 0 to 4 and back, with the codes ordered left,
 * right, top, bottom, center. The table holds them in a different order, so fromKeyword maps each
 * index to its code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class PositionKeyword extends Resolution {

    /**
     * This order differs from the codes; if it changes, the index-to-code cases in fromKeyword
     * must change with it.
     */
    private static final AttributeNameTable positionKeywords = new AttributeNameTable("bottom", "center", "left", "right", "top");

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "left";
            case 1: return "right";
            case 2: return "top";
            case 3: return "bottom";
            case 4: return "center";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] value) {
        // table indices follow the table's order; map them to the keyword values
        switch (positionKeywords.indexOf(StringHelper.normalize(text))) {
            // For example "top" is index 4 and stores 2, which toKeyword returns as "top";
            // "bottom" is index 0 and stores 3.
            case 0: value[0] = 3; return true;
            case 1: value[0] = 4; return true;
            case 2: value[0] = 0; return true;
            case 3: value[0] = 1; return true;
            case 4: value[0] = 2; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
