/*
 * Converts the keywords "normal", "embed" and "bidi-override" to the codes 0 to 2 and back.
 * Parsing looks up the normalized token in a static table whose order matches the codes, so the
 * index itself is stored.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class UnicodeBidi extends CssKeywordType {
    private static final AttributeNameTable bidiKeywords;

    /**
     * Only 0 to 2 are valid; other codes throw ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "embed";
            case 2:
                return "bidi-override";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Copies the table index of the normalized token into result[0] and returns true. For example,
     * "bidi-override" at index 2 gives 2. Any other index throws ArgumentException.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (bidiKeywords.indexOf(StringHelper.normalize(token))) {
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

    static {
        // List order must match toKeyword, because each index is used directly as the code.
        bidiKeywords = new AttributeNameTable("normal", "embed", "bidi-override");
    }
}
