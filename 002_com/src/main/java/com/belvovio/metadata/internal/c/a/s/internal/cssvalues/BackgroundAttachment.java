/*
 * Converts the two keywords "scroll" and "fixed" to the codes 0 and 1 and back, using a static
 * lookup table for parsing and a switch for output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class BackgroundAttachment extends CssKeywordType {
    private static final AttributeNameTable attachmentKeywords;

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "scroll";
            case 1:
                return "fixed";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Normalizes the token, takes its table index as the code in result[0] and returns true. Any
     * index other than 0 or 1 throws ArgumentException, so result must have at least one element.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (attachmentKeywords.indexOf(StringHelper.normalize(token))) {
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

    static {
        attachmentKeywords = new AttributeNameTable("scroll", "fixed");
    }
}
