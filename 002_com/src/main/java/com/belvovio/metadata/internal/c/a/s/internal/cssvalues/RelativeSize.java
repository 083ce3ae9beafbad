/*
 * Converts "larger" and "smaller" to the codes 0 and 1 and back. The parsing table lists "smaller"
 * first, so tryParse swaps the two indices to produce the codes toKeyword expects.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class RelativeSize extends CssKeywordType {
    // Keywords are listed in a different order than the values; tryParse maps between the two.
    private static final AttributeNameTable relativeSizeKeywords;

    /**
     * 0 gives "larger" and 1 gives "smaller"; anything else throws ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "larger";
            case 1:
                return "smaller";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * "smaller" at index 0 is stored as code 1, and "larger" at index 1 as code 0. Any other index
     * throws ArgumentException.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (relativeSizeKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }

    static {
        // This order is the reverse of the code order, which is why tryParse swaps the indices.
        relativeSizeKeywords = new AttributeNameTable("smaller", "larger");
    }
}
