/*
 * Converts the three word break keywords to the codes 0 to 2 and back. Each table position is its
 * code, and toKeyword uses the same order, so the two methods reverse each other.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class WordBreak extends CssKeywordType {
    /**
     * "normal" is 0, "break-all" 1 and "keep-all" 2.
     */
    private static final AttributeNameTable wordBreaks = new AttributeNameTable("normal", "break-all", "keep-all");

    /**
     * Codes outside 0 to 2 throw ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "break-all";
            case 2:
                return "keep-all";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the normalized keyword's position in value[0], which must have a slot; for example,
     * "keep-all" gives 2. An unmatched keyword throws ArgumentException("value"), so every return
     * is true.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (wordBreaks.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
