/*
 * Converts "auto", "normal", "active", "inactive" and "disabled" to codes 0 through 4 and back. A
 * keyword's code is its index in the static table, and getName's switch holds the same order. A
 * code produced here therefore always names the keyword it came from.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class StateKeywordMapper extends CssKeywordType {
    private static final AttributeNameTable stateKeywords = new AttributeNameTable("auto", "normal", "active", "inactive", "disabled");

    /**
     * Codes outside 0 to 4 throw ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "normal";
            case 2:
                return "active";
            case 3:
                return "inactive";
            case 4:
                return "disabled";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "inactive" is index 3, giving result[0] = 3, and getName(3) returns "inactive".
        // A token with no match throws.
        switch (stateKeywords.indexOf(StringHelper.normalize(token))) {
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
            default:
                throw new ArgumentException("value");
        }
    }
}
