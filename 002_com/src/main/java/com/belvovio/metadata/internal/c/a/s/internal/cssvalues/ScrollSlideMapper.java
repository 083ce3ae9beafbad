/*
 * Converts "scroll", "slide" and "alternate" to codes 0, 1 and 2 and back. Each code is the
 * keyword's index in the table, and getName uses the same order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class ScrollSlideMapper extends CssKeywordType {
    private static final AttributeNameTable scrollSlideKeywords = new AttributeNameTable("scroll", "slide", "alternate");

    /**
     * Codes other than 0, 1 or 2 throw ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "scroll";
            case 1:
                return "slide";
            case 2:
                return "alternate";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "alternate" is index 2, so result[0] = 2. A token with no match throws
        // ArgumentException labelled "token", so the method never returns false.
        switch (scrollSlideKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
