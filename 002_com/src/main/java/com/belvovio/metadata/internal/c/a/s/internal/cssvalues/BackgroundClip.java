/*
 * Converts the three background clip box keywords to the codes 0 to 2 and back. Each keyword's
 * table position is also its code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class BackgroundClip extends CssKeywordType {
    private static final AttributeNameTable backgroundClips = new AttributeNameTable("border-box", "padding-box", "content-box");

    @Override
    public String toKeyword(int value) {
        // A code outside 0 to 2 throws ArgumentException("value"), so callers must pass only codes
        // that tryParse produced.
        switch (value) {
            case 0:
                return "border-box";
            case 1:
                return "padding-box";
            case 2:
                return "content-box";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The keyword is normalized before lookup, and the match goes into value[0]; for example,
     * "content-box" gives 2. No path returns false, because an unmatched keyword throws
     * ArgumentException("value").
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (backgroundClips.indexOf(StringHelper.normalize(keyword))) {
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
