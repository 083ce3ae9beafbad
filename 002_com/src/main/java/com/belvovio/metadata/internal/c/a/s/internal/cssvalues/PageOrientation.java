/*
 * Maps portrait and landscape to codes 0 and 1 and back; the static table lists them in code
 * order, so fromKeyword stores the found index as the code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class PageOrientation extends Resolution {

    private static final AttributeNameTable pageOrientationKeywords = new AttributeNameTable("portrait", "landscape");
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "portrait";
            case 1: return "landscape";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // The caller's array must hold at least one slot; indices other than 0 and 1 throw, so
        // false is never returned.
        switch (pageOrientationKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
