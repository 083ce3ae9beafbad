/*
 * Converts seven speed keywords to codes 0 through 6 and back. The five absolute steps come first,
 * from "x-slow" (0) up to "x-fast" (4), followed by the relative "faster" (5) and "slower" (6).
 * The code is always the table index, and getName repeats that order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class SpeedKeywordMapper extends CssKeywordType {
    private static final AttributeNameTable speedKeywords = new AttributeNameTable("x-slow", "slow", "medium", "fast", "x-fast", "faster", "slower");

    /**
     * Codes outside 0 to 6 throw ArgumentException.
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "x-slow";
            case 1:
                return "slow";
            case 2:
                return "medium";
            case 3:
                return "fast";
            case 4:
                return "x-fast";
            case 5:
                return "faster";
            case 6:
                return "slower";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // Example: "slower" is the last entry, index 6, so result[0] = 6. A token that is not in
        // the table throws ArgumentException labelled "token" rather than returning false, so
        // callers must be ready for the exception.
        switch (speedKeywords.indexOf(StringHelper.normalize(token))) {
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
                throw new ArgumentException("token");
        }
    }
}
