/*
 * Converts "none", "underline", "overline", "line-through" and "blink" to the codes 0, 1, 2, 4 and
 * 8 and back. Apart from "none", each code is a distinct power of two. tryGetValue therefore
 * cannot simply copy the table index for the last two entries.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class TextDecorationMapper extends CssKeywordType {
    private static final AttributeNameTable textDecorationKeywords = new AttributeNameTable("none", "underline", "overline", "line-through", "blink");

    /**
     * Only the five single codes are accepted. A combination such as 3 (1 plus 2), or any other
     * value, throws ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "underline";
            case 2:
                return "overline";
            case 4:
                return "line-through";
            case 8:
                return "blink";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "line-through" is at index 3 and becomes 4, and "blink" at index 4 becomes 8.
        // The first three entries keep their index as the code. An unmatched token throws.
        switch (textDecorationKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 4;
                return true;
            case 4:
                result[0] = 8;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
