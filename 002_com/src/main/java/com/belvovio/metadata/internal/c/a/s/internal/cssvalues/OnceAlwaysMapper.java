/*
 * Converts "once" and "always" to codes 0 and 1 and back. The table order and getName's switch
 * agree, so each code maps back to the keyword it came from.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class OnceAlwaysMapper extends CssKeywordType {
    private static final AttributeNameTable onceAlwaysKeywords = new AttributeNameTable("once", "always");

    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "once";
            case 1:
                return "always";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // The result array needs at least one element, since the code goes into result[0]. An
        // unmatched token throws rather than returning false.
        switch (onceAlwaysKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
