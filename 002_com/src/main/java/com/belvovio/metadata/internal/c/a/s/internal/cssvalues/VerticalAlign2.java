/*
 * Converts eight vertical-align keywords to codes 0 to 7 and back, with the codes ordered
 * baseline, sub, super, top, text-top, middle, bottom, text-bottom. The table lists the keywords
 * in another order, so fromKeyword maps each table index to its code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class VerticalAlign2 extends Resolution {

    /**
     * Baseline and text-top sit at the same index here as their codes; the other entries are
     * remapped in fromKeyword.
     */
    private static final AttributeNameTable verticalAlignKeywords = new AttributeNameTable("baseline", "middle", "sub", "super", "text-top", "text-bottom", "top", "bottom");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "baseline";
            case 1: return "sub";
            case 2: return "super";
            case 3: return "top";
            case 4: return "text-top";
            case 5: return "middle";
            case 6: return "bottom";
            case 7: return "text-bottom";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // table indices follow the table's order; map them to the keyword values
        switch (verticalAlignKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            // For example "middle" is index 1 and stores 5, and "top" is index 6 and stores 3, the
            // codes toKeyword turns back into those words.
            case 1: result[0] = 5; return true;
            case 2: result[0] = 1; return true;
            case 3: result[0] = 2; return true;
            case 4: result[0] = 4; return true;
            case 5: result[0] = 7; return true;
            case 6: result[0] = 3; return true;
            case 7: result[0] = 6; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
