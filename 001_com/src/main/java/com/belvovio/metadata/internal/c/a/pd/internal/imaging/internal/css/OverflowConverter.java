/*
 * Converts Overflow values to and from auto, hidden, scroll and visible. format and tryParse use
 * separate orderings. format reads value() codes as 0 visible, 1 hidden, 2 scroll, 3 auto, while
 * the keyword table, and so tryParse's cases, run auto, hidden, scroll, visible.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.Overflow;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class OverflowConverter extends EnumConverter<Overflow> {
    /**
     * Case numbers in tryParse are positions here, not value() codes, so "auto" at position 0 maps
     * to Overflow.AUTO whatever code that constant carries.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "auto",
            "hidden",
            "scroll",
            "visible"
    );

    @Override
    public String format(Overflow value) {
        switch (value.value()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "scroll";
            case 3:
                return "auto";
        }

        // Codes outside 0 to 3 throw.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, Overflow[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = Overflow.AUTO;
                return true;
            case 1:
                result[0] = Overflow.HIDDEN;
                return true;
            case 2:
                result[0] = Overflow.SCROLL;
                return true;
            case 3:
                result[0] = Overflow.VISIBLE;
                return true;
        }

        return false;
    }
}
