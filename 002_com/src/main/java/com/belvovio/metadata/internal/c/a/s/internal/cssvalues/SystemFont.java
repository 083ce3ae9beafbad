/*
 * Maps six system font keywords, caption through status-bar, to codes 0 to 5 and back. The static
 * table and toKeyword share one order, so fromKeyword writes the found index straight into the
 * caller's array.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class SystemFont extends Resolution {

    /**
     * Entry order defines the codes returned by fromKeyword and must match the switch in
     * toKeyword.
     */
    private static final AttributeNameTable systemFontKeywords = new AttributeNameTable("caption", "icon", "menu", "message-box", "small-caption", "status-bar");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "caption";
            case 1: return "icon";
            case 2: return "menu";
            case 3: return "message-box";
            case 4: return "small-caption";
            case 5: return "status-bar";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // For example "menu" is index 2 and stores 2; any index outside 0 to 5 throws with
        // "token".
        switch (systemFontKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;
            case 4: result[0] = 4; return true;
            case 5: result[0] = 5; return true;

            default:
                throw new ArgumentException("token");
        }
    }
}
