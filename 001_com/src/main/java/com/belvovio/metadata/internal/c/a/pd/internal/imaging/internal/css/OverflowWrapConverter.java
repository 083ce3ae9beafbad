/*
 * Converts OverflowWrap values to CSS keywords and back, as an EnumConverter. It covers two words:
 * toCss maps numeric values 0 and 1, and tryParse maps the keyword's index in a static
 * KeywordTable to a constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OverflowWrap;

class OverflowWrapConverter extends EnumConverter<OverflowWrap> {
    /**
     * "normal" is index 0 and "break-word" is index 1; tryParse's cases depend on that order.
     */
    private final static KeywordTable keywords = new KeywordTable("normal",
            "break-word");

    @Override
    public String toCss(OverflowWrap value) {
        // Any value other than 0 or 1 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, OverflowWrap[] result) {
        // A matched keyword fills result[0] and returns true; a miss returns false and writes
        // nothing.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = OverflowWrap.Normal;
                return true;
            case 1:
                result[0] = OverflowWrap.BreakWord;
                return true;

            default:
                return false;
        }
    }
}
