/*
 * Translates between the eight alignment-baseline keywords and the integer codes 0 to 7, in both
 * directions, for the Resolution contract. toKeyword picks the keyword for a code by switch, and
 * fromKeyword normalizes the text, finds it in a static table and writes the code into the
 * caller's array. The table lists the keywords in code order, so the index it finds is stored
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class AlignmentBaseline extends Resolution {

    /**
     * Entry order must mirror toKeyword, because fromKeyword copies the table index as the code.
     */
    private static final AttributeNameTable alignmentBaselineKeywords = new AttributeNameTable("central","middle", "after-edge", "text-after-edge","ideographic", "alphabetic","hanging", "mathematical");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "central";
            case 1: return "middle";
            case 2: return "after-edge";
            case 3: return "text-after-edge";
            case 4: return "ideographic";
            case 5: return "alphabetic";
            case 6: return "hanging";
            case 7: return "mathematical";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // result is an out parameter that needs at least one slot; any index outside 0 to 7
        // reaches the default and throws, so false is never returned.
        switch (alignmentBaselineKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;
            case 4: result[0] = 4; return true;
            case 5: result[0] = 5; return true;
            case 6: result[0] = 6; return true;
            case 7: result[0] = 7; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
