/*
 * Converts "outside" and "inside" to the codes 0 and 1 and back. The lookup table lists the
 * keywords alphabetically, which is the reverse of the code order. tryGetValue therefore swaps
 * each index, while getName switches on the code directly.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class InsideOutsideMapper extends CssKeywordType {
    // Table order differs from the value codes; tryGetValue maps between them.
    private static final AttributeNameTable insideOutsideKeywords = new AttributeNameTable("inside", "outside");

    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "outside";
            case 1:
                return "inside";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "inside" is found at index 0 and stored as code 1, and getName(1) returns
        // "inside" again.
        switch (insideOutsideKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
