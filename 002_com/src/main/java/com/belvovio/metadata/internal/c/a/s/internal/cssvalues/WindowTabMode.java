/*
 * Maps window, tab and none to codes 0, 1 and 2 and back; the static table follows code order, so
 * fromKeyword stores the found index as the code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class WindowTabMode extends Resolution {

    private static final AttributeNameTable windowTabKeywords = new AttributeNameTable("window", "tab", "none");

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "window";
            case 1: return "tab";
            case 2: return "none";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] value) {
        // The caller must pass an array of at least one element in value; indices outside 0 to 2
        // throw, so only true is returned.
        switch (windowTabKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: value[0] = 0; return true;
            case 1: value[0] = 1; return true;
            case 2: value[0] = 2; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
