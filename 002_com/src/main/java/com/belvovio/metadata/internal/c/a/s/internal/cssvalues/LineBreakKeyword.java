/*
 * Maps the line-break keywords auto, loose, normal and strict to codes 0 to 3 and back, with a
 * static table in code order so fromKeyword can store each index unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class LineBreakKeyword extends Resolution {

    private static final AttributeNameTable lineBreakKeywords = new AttributeNameTable("auto", "loose", "normal", "strict");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "auto";
            case 1: return "loose";
            case 2: return "normal";
            case 3: return "strict";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // Writes into result[0]; for example "strict" is index 3 and stores 3, and any index
        // outside 0 to 3 throws instead of returning false.
        switch (lineBreakKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
