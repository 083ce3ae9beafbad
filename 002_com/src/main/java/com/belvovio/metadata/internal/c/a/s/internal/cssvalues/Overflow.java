/*
 * Converts four overflow keywords to the codes 0 to 3 and back. The codes run "visible", "hidden",
 * "scroll", "auto", but the parsing table is alphabetical. tryParse therefore swaps the first and
 * last indices and leaves "hidden" and "scroll" at 1 and 2.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class Overflow extends CssKeywordType {
    // Keywords are listed in a different order than the values; tryParse maps between the two.
    private static final AttributeNameTable overflowKeywords;

    /**
     * Code 0 is "visible" and code 3 is "auto"; other codes throw ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "scroll";
            case 3:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * "auto" sits at table index 0 and becomes code 3, while "visible" at index 3 becomes code 0.
     * The middle two pass through unchanged. Unknown positions throw ArgumentException.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (overflowKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 3;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

    static {
        // Alphabetical order here fixes the index-to-code swap coded in tryParse.
        overflowKeywords = new AttributeNameTable("auto", "hidden", "scroll", "visible");
    }
}
