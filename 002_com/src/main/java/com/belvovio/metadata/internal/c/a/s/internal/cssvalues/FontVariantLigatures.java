/*
 * Maps ten ligature keywords, from normal and none through the paired enable and disable forms, to
 * codes 0 to 9 and back. toKeyword switches on the code, while fromKeyword looks up the normalized
 * text in a static table kept in code order and stores the index unchanged in result[0]. The
 * caller's array needs at least one element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class FontVariantLigatures extends Resolution {

    /**
     * Each enabling keyword is followed by its no- form, so enabling codes are the even numbers
     * from 2 and each opposite is the next odd code.
     */
    private static final AttributeNameTable ligatureKeywords = new AttributeNameTable("normal", "none", "common-ligatures", "no-common-ligatures", "discretionary-ligatures", "no-discretionary-ligatures", "historical-ligatures", "no-historical-ligatures", "contextual", "no-contextual");
    @Override
    public String toKeyword(int value) {
        switch (value) {
                case 0: return "normal";
                case 1: return "none";
                case 2: return "common-ligatures";
                case 3: return "no-common-ligatures";
                case 4: return "discretionary-ligatures";
                case 5: return "no-discretionary-ligatures";
                case 6: return "historical-ligatures";
                case 7: return "no-historical-ligatures";
                case 8: return "contextual";
                case 9: return "no-contextual";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // For example "no-contextual" is at index 9 and stores 9, and "common-ligatures" at index
        // 2 stores 2; any other index throws.
        switch (ligatureKeywords.indexOf(StringHelper.normalize(text))) {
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

            default:
                throw new ArgumentException("value");
        }
    }
}
