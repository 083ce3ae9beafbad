/*
 * Maps the two border-collapse keywords to codes 0 and 1 and back, with the static table ordered
 * like the codes so fromKeyword can store the found index directly.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.html.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.html.core.exceptions.ArgumentException;

public class BorderCollapse extends Resolution {

    private static final AttributeNameTable borderCollapseKeywords = new AttributeNameTable("collapse",	"separate");

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0: return "collapse";
            case 1: return "separate";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean fromKeyword(String text, int[] result) {
        // Writes the code into result[0], so the caller must pass an array of at least one
        // element; any other index throws rather than returning false.
        switch (borderCollapseKeywords.indexOf(StringHelper.normalize(text))) {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
