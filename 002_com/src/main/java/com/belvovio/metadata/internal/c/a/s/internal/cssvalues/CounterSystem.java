/*
 * Translates counter-system keywords to int codes 0 to 6 and back. The table lists keywords
 * alphabetically, but codes run repeating, numeric, alphabetic, symbolic, additive, non-repeating,
 * override, so tryParse renumbers each table id and toKeyword holds the reverse mapping. The two
 * switches must change together to keep round trips exact.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException;

public class CounterSystem extends CssKeywordType {
    private static final AttributeNameTable counterSystemKeywords = new AttributeNameTable(
            "additive",
            "alphabetic",
            "non-repeating",
            "numeric",
            "override",
            "repeating",
            "symbolic"
    );

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "repeating";
            case 1:
                return "numeric";
            case 2:
                return "alphabetic";
            case 3:
                return "symbolic";
            case 4:
                return "additive";
            case 5:
                return "non-repeating";
            case 6:
                return "override";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "Numeric" lowercases to "numeric", the fourth table entry with id 3, and is
        // stored as code 1, which toKeyword maps back to "numeric". A token not in the table
        // throws ArgumentException rather than returning false.
        switch (counterSystemKeywords.getId(StringHelper.toLowerInvariant(token))) {
            case 0:
                result[0] = 4;
                return true;
            case 1:
                result[0] = 2;
                return true;
            case 2:
                result[0] = 5;
                return true;
            case 3:
                result[0] = 1;
                return true;
            case 4:
                result[0] = 6;
                return true;
            case 5:
                result[0] = 0;
                return true;
            case 6:
                result[0] = 3;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
