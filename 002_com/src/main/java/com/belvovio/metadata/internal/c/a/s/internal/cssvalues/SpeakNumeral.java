/*
 * Maps the numeral-speaking keywords digits and continuous to the codes 0 and 1 and back. The
 * lookup table lists them in the reverse order, so tryParse swaps the index before storing the
 * code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.core.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.core.markup.ms.System.StringHelper;

public class SpeakNumeral extends CssKeywordType {
    /**
     * Here "continuous" is index 0 and "digits" index 1, the opposite of the codes in toKeyword.
     */
    private static final AttributeNameTable numeralKeywords = new AttributeNameTable("continuous", "digits");

    @Override
    public String toKeyword(int type) {
        // Code 0 is "digits" and code 1 is "continuous"; any other code throws.
        switch (type) {
            case 0:
                return "digits";
            case 1:
                return "continuous";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] type) {
        // the keyword table is in alphabetical order, so its index is mapped to the value
        switch (numeralKeywords.indexOf(StringHelper.toLowerInvariant(token))) {
            // "continuous" is index 0 and is stored as code 1, and toKeyword(1) returns
            // "continuous".
            case 0:
                type[0] = 1;
                return true;
            case 1:
                type[0] = 0;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
