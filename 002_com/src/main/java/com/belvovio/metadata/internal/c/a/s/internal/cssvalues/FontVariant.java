/*
 * Converts the two font variant keywords, "normal" and "small-caps", to the codes 0 and 1 and
 * back, with each table position equal to its code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class FontVariant extends CssKeywordType {
    private static final AttributeNameTable fontVariants = new AttributeNameTable("normal", "small-caps");

    /**
     * Any code other than 0 or 1 throws ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The normalized keyword's position goes into value[0], so "small-caps" stores 1. An unmatched
     * keyword throws ArgumentException("token") instead of giving false.
     */
    @Override
    public boolean tryParse(String keyword, int[] value) {
        switch (fontVariants.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
