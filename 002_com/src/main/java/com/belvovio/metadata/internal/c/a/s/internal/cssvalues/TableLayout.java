/*
 * Converts the table layout keywords to codes and back, with "fixed" as 0 and "auto" as 1. The
 * lookup table lists "auto" first, so tryParse swaps positions to get codes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class TableLayout extends CssKeywordType {
    private static final AttributeNameTable tableLayouts = new AttributeNameTable("auto", "fixed");

    /**
     * Only 0 and 1 are valid; other codes throw ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "fixed";
            case 1:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, int[] value) {
        // "auto" at position 0 is stored as code 1, and "fixed" at position 1 is stored as 0,
        // matching toKeyword. An unmatched keyword throws ArgumentException("value").
        switch (tableLayouts.indexOf(StringHelper.normalize(keyword))) {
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
