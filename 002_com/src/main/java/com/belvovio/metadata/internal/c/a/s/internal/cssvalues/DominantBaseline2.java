/*
 * Translates the twelve dominant-baseline keywords to codes 0 to 11 and back for Resolution.
 * toKeyword switches on the code, while fromKeyword normalizes the text, finds its index in a
 * static table and stores that index as the code. Both directions agree because the table lists
 * the keywords in code order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class DominantBaseline2 extends Resolution {

    /**
     * Keep this order in step with toKeyword; moving an entry changes the code that fromKeyword
     * returns for it.
     */
    private static final AttributeNameTable dominantBaselineKeywords = new AttributeNameTable("auto", "use-script", "no-change", "reset-size", "alphabetic", "hanging","ideographic", "mathematical", "central", "middle", "text-after-edge", "text-before-edge");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "auto";
            case 1: return "use-script";
            case 2: return "no-change";
            case 3: return "reset-size";
            case 4: return "alphabetic";
            case 5: return "hanging";
            case 6: return "ideographic";
            case 7: return "mathematical";
            case 8: return "central";
            case 9: return "middle";
            case 10: return "text-after-edge";
            case 11: return "text-before-edge";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // For example "central" sits at index 8 and stores 8, which toKeyword maps back to
        // "central"; other indices throw with the message "token", not "value" as in toKeyword.
        switch (dominantBaselineKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;
            case 4: result[0] = 4; return true;
            case 5: result[0] = 5; return true;
            case 6: result[0] = 6; return true;
            case 7: result[0] = 7; return true;
            case 8: result[0] = 8; return true;
            case 9: result[0] = 9; return true;
            case 10: result[0] = 10; return true;
            case 11: result[0] = 11; return true;

            default:
                throw new ArgumentException("token");
        }
    }
}
