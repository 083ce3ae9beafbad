/*
 * Converts white-space keywords (normal, pre, nowrap, pre-wrap and pre-line) to codes 0 to 4 and
 * back. Codes equal the keywords' table order, so parsing and formatting are identity mappings
 * over table ids.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException;

public class WhiteSpace extends CssKeywordType {
    private static final AttributeNameTable whiteSpaceKeywords = new AttributeNameTable(
            "normal",
            "pre",
            "nowrap",
            "pre-wrap",
            "pre-line"
    );

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "pre";
            case 2:
                return "nowrap";
            case 3:
                return "pre-wrap";
            case 4:
                return "pre-line";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // The token is lowercased before lookup, so "NoWrap" yields id 2 and code 2. A token not
        // in the table throws ArgumentException, so the method returns only true, and result must
        // have a first slot to receive the code.
        switch (whiteSpaceKeywords.getId(StringHelper.toLowerInvariant(token))) {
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
                throw new ArgumentException("value");
        }
    }
}
