/*
 * Maps four keywords, before, after, inter-character and inline, to codes 0 to 3 and back; the
 * static table is in code order, so fromKeyword writes the found index straight into the caller's
 * array.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class FlowSide extends Resolution {

    private static final AttributeNameTable flowSideKeywords = new AttributeNameTable("before", "after", "inter-character", "inline");
    @Override
    public String toKeyword(int value) {
        // A code outside 0 to 3, negative ones included, throws ArgumentException with message
        // "value".
        switch (value) {
            case 0: return "before";
            case 1: return "after";
            case 2: return "inter-character";
            case 3: return "inline";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // Any index outside 0 to 3 throws with message "token", so true is the only result ever
        // returned.
        switch (flowSideKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;

            default:
                throw new ArgumentException("token");
        }
    }
}
