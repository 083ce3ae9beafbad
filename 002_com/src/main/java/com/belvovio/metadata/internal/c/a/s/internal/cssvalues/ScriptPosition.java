/*
 * Converts the keywords "baseline", "sub" and "super" to the codes 0 to 2 and back. Each table
 * position equals its code, and both methods share this order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class ScriptPosition extends CssKeywordType {
    private static final AttributeNameTable baselines = new AttributeNameTable("baseline", "sub", "super");

    /**
     * Codes outside 0 to 2 throw ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the table position of the normalized keyword in value[0], which must have a slot; for
     * example, "super" gives 2. An unmatched keyword throws ArgumentException("token"), so the
     * method never returns false.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (baselines.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
