/*
 * Maps the box-sizing keywords "content-box", "padding-box" and "border-box" to codes 0, 1 and 2
 * and back. Each code equals the keyword's position in the table, so tryGetValue and getName are
 * inverses for these three.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class BoxSizingMapper extends CssKeywordType {
    private static final AttributeNameTable boxSizingKeywords = new AttributeNameTable("content-box", "padding-box", "border-box");

    /**
     * Any code other than 0 to 2 throws ArgumentException instead of returning a name.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "content-box";
            case 1:
                return "padding-box";
            case 2:
                return "border-box";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // The caller passes a one-element array as an out-parameter, and only result[0] is
        // written. An unmatched token throws rather than returning false.
        switch (boxSizingKeywords.indexOf(StringHelper.normalize(token))) {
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
                throw new ArgumentException("value");
        }
    }
}
