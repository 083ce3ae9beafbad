/*
 * Converts the three writing mode keywords to the codes 0 to 2 and back. The table order sets the
 * codes, and toKeyword lists the same order, so parsing and formatting invert each other.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class WritingMode extends CssKeywordType {
    /**
     * "horizontal-tb" is 0, "vertical-rl" 1 and "vertical-lr" 2.
     */
    private static final AttributeNameTable writingModes = new AttributeNameTable("horizontal-tb", "vertical-rl", "vertical-lr");

    /**
     * Any code other than 0 to 2 throws ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "horizontal-tb";
            case 1:
                return "vertical-rl";
            case 2:
                return "vertical-lr";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes the normalized keyword's position to value[0], which needs at least one slot; for
     * example, "vertical-lr" gives 2. An unmatched keyword throws ArgumentException("value")
     * instead of returning false.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (writingModes.indexOf(StringHelper.normalize(keyword))) {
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
                throw new ArgumentException("value");
        }
    }
}
