/*
 * Maps the resize keywords none, both, horizontal and vertical to codes 0 to 3 and back; the
 * static table is in code order, so fromKeyword stores the index it finds unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class ResizeDirection extends Resolution {

    private static final AttributeNameTable resizeKeywords = new AttributeNameTable("none", "both", "horizontal", "vertical");
    @Override
    public String toKeyword(int value) {
        // Codes outside 0 to 3 throw ArgumentException.
        switch (value) {
            case 0: return "none";
            case 1: return "both";
            case 2: return "horizontal";
            case 3: return "vertical";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // Writes into result[0]; any index outside 0 to 3 throws, so the method only ever returns
        // true.
        switch (resizeKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
