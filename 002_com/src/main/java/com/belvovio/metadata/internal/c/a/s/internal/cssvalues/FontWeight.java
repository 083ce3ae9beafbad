/*
 * Converts the four font-weight keywords normal, bold, bolder and lighter to codes 0 to 3 and
 * back. The lookup table is ordered differently from the codes, so fromKeyword remaps each index
 * instead of storing it directly.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class FontWeight extends Resolution {

    /**
     * Entries here are in table order, not code order: normal comes last here but has code 0.
     */
    private static final AttributeNameTable fontWeightKeywords = new AttributeNameTable("bold", "bolder", "lighter", "normal");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "normal";
            case 1: return "bold";
            case 2: return "bolder";
            case 3: return "lighter";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // table indices follow the table's order; map them to the keyword values
        switch (fontWeightKeywords.indexOf(StringHelper.normalize(text))) {
            // For example "lighter" is index 2 and stores 3, which toKeyword turns back into
            // "lighter"; "normal" is index 3 and stores 0.
            case 0: result[0] = 1; return true;
            case 1: result[0] = 2; return true;
            case 2: result[0] = 3; return true;
            case 3: result[0] = 0; return true;

            default:
                throw new ArgumentException("token");
        }
    }
}
