/*
 * Maps the keywords "auto", "start", "end" and "none" to the codes 0 to 3 and back. Parsing goes
 * through a static table in code order, so each index is used directly as the code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class FloatSide extends CssKeywordType {
    private static final AttributeNameTable floatKeywords;

    /**
     * Any code other than 0 to 3 throws ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Looks up the StringHelper-normalized token and stores its index of 0 to 3 in result[0]. For
     * example, "end" becomes 2. Other indices throw ArgumentException, and the method returns true
     * whenever it returns.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (floatKeywords.indexOf(StringHelper.normalize(token))) {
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
            default:
                throw new ArgumentException("token");
        }
    }

    static {
        // Table position equals the code that toKeyword expects, from "auto" at 0 to "none" at 3.
        floatKeywords = new AttributeNameTable("auto", "start", "end", "none");
    }
}
