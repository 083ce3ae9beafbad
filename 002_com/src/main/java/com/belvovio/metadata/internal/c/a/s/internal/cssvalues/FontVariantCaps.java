/*
 * Converts the seven font-variant-caps keywords to codes 0 to 6 and back for Resolution. toKeyword
 * selects the keyword for a code, and fromKeyword normalizes the text, finds it in a static table
 * and stores its index as the code. The table and the switch list the keywords in the same order,
 * which is what makes the round trip exact.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class FontVariantCaps extends Resolution {
    /**
     * Reordering entries here would silently change every code fromKeyword returns and break
     * agreement with toKeyword.
     */
    private static final AttributeNameTable fontVariantCapsKeywords = new AttributeNameTable("normal", "small-caps", "all-small-caps", "petite-caps", "all-petite-caps", "titling-caps", "unicase");

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            case 2:
                return "all-small-caps";
            case 3:
                return "petite-caps";
            case 4:
                return "all-petite-caps";
            case 5:
                return "titling-caps";
            case 6:
                return "unicase";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // For example "petite-caps" is at index 3 and yields 3; indices outside 0 to 6 throw, so
        // false is never returned and result[0] must exist.
        switch (fontVariantCapsKeywords.indexOf(StringHelper.normalize(text))) {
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
            case 5:
                result[0] = 5;
                return true;
            case 6:
                result[0] = 6;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
