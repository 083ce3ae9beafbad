/*
 * Maps five vertical position keywords, from "below" to "lower", to the codes 0 to 4 and back. The
 * static table lists them in code order, so the table index from parsing is the code that
 * toKeyword accepts.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class Elevation extends CssKeywordType {
    private static final AttributeNameTable elevationKeywords;

    /**
     * Throws ArgumentException for any code outside 0 to 4.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "below";
            case 1:
                return "level";
            case 2:
                return "above";
            case 3:
                return "higher";
            case 4:
                return "lower";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The token is normalized with StringHelper before lookup. A table index of 0 to 4 is copied
     * into result[0] and the method returns true; any other index throws ArgumentException. For
     * example, "higher" at index 3 becomes 3.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (elevationKeywords.indexOf(StringHelper.normalize(token))) {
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
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }

    static {
        // Keyword positions here double as codes and must line up with the cases in toKeyword.
        elevationKeywords = new AttributeNameTable("below", "level", "above", "higher", "lower");
    }
}
