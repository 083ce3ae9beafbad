/*
 * Converts the float keywords to codes and back. The codes are left 0, right 1 and none 2, while
 * the lookup table lists left, none, right, so tryParse remaps positions to codes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

/**
 * Inside this package, the plain name Float refers to this class rather than java.lang.Float.
 */
public class Float extends CssKeywordType {
    private static final AttributeNameTable floats = new AttributeNameTable("left", "none", "right");

    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, int[] value) {
        // Table position 1 ("none") becomes code 2, and position 2 ("right") becomes code 1, to
        // match toKeyword. For example, "right" is found at 2, is stored as 1, and toKeyword(1)
        // gives "right" again.
        switch (floats.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 2;
                return true;
            case 2:
                value[0] = 1;
                return true;
            // Also reached for any unmatched keyword, so the method returns true or throws.
            default:
                throw new ArgumentException("value");
        }
    }
}
