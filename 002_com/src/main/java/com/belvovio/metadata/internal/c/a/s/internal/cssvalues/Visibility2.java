/*
 * Converts the keywords "show" and "hide" to codes and back, with "show" as 0 and "hide" as 1. The
 * lookup table lists "hide" first, so tryParse swaps the two positions.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class Visibility2 extends CssKeywordType {
    private static final AttributeNameTable visibilities = new AttributeNameTable("hide", "show");

    /**
     * Any code other than 0 or 1 throws ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "show";
            case 1:
                return "hide";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, int[] value) {
        // "hide" at position 0 becomes code 1, and "show" at position 1 becomes 0, so
        // toKeyword(value[0]) returns the parsed keyword. An unmatched keyword throws
        // ArgumentException("value").
        switch (visibilities.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 1;
                return true;
            case 1:
                value[0] = 0;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
