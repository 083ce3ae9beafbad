/*
 * Maps fill, hidden, meet and slice to codes 0 to 3 and back; the static table is in code order,
 * so fromKeyword stores the index it finds unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class ViewBoxFit extends Resolution {

    private static final AttributeNameTable fitKeywords = new AttributeNameTable("fill", "hidden", "meet", "slice");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "fill";
            case 1: return "hidden";
            case 2: return "meet";
            case 3: return "slice";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] value) {
        // Writes into value[0], so the array needs at least one element; an index outside 0 to 3
        // throws rather than returning false.
        switch (fitKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: value[0] = 0; return true;
            case 1: value[0] = 1; return true;
            case 2: value[0] = 2; return true;
            case 3: value[0] = 3; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
