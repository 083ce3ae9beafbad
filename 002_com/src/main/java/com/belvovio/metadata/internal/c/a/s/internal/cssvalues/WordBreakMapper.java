/*
 * Converts "normal" and "break-word" to codes 0 and 1 and back. Code and table index coincide, so
 * getName returns the keyword that tryGetValue matched.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class WordBreakMapper extends CssKeywordType {
    private static final AttributeNameTable wordBreakKeywords = new AttributeNameTable("normal", "break-word");

    /**
     * Any code other than 0 or 1 throws ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // The index goes into result[0]. A token not in the table throws rather than returning
        // false.
        switch (wordBreakKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
