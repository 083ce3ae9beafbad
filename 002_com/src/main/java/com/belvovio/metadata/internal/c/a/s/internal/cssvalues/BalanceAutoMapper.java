/*
 * Translates the two keywords "balance" and "auto" to the integer codes 0 and 1 and back through
 * the two CssKeywordType overrides. Both directions use the same order, so a code from tryGetValue
 * always makes getName return the matching table keyword.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class BalanceAutoMapper extends CssKeywordType {
    private static final AttributeNameTable balanceAutoKeywords = new AttributeNameTable("balance", "auto");

    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "balance";
            case 1:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // The token goes through StringHelper.normalize before lookup. An unmatched token reaches
        // the default branch and throws, so the method either returns true or throws.
        switch (balanceAutoKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
