/*
 * Converts the keywords start, first and last to codes 0, 1 and 2 and back, using a static table
 * in code order so fromKeyword can store the index it finds unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class FirstLastKeyword extends Resolution {

    private static final AttributeNameTable firstLastKeywords = new AttributeNameTable("start", "first", "last");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "start";
            case 1: return "first";
            case 2: return "last";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // Stores into result[0], which needs an array of length one or more; any index outside 0
        // to 2 throws with "token" instead of returning false.
        switch (firstLastKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;

            default:
                throw new ArgumentException("token");
        }
    }
}
