/*
 * Converts five page break keywords to the codes 0 to 4 and back. The lookup table places "always"
 * before "auto", while the codes do the reverse, so tryParse swaps the first two indices and
 * passes the rest through unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class BreakBetween extends CssKeywordType {
    // Keywords are listed in a different order than the values; tryParse maps between the two.
    private static final AttributeNameTable breakKeywords;

    /**
     * Code 0 is "auto" and code 1 is "always"; codes outside 0 to 4 throw ArgumentException.
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "always";
            case 2:
                return "avoid";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Only indices 0 and 1 are remapped: "always" at index 0 becomes code 1, and "auto" at index 1
     * becomes 0. "avoid", "left" and "right" keep their indices as codes. Unknown positions throw
     * ArgumentException.
     */
    @Override
    public boolean tryParse(String token, int[] result) {
        switch (breakKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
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

    static {
        // Only the first two entries differ from code order; the switch in tryParse depends on
        // this exact arrangement.
        breakKeywords = new AttributeNameTable("always", "auto", "avoid", "left", "right");
    }
}
