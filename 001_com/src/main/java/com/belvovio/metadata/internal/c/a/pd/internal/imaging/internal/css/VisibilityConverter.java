/*
 * Converts Visibility values to CSS words and back, as an EnumConverter. The keyword table lists
 * "hide" before "show", while toCss emits "show" for numeric value 0. tryParse goes by the table
 * index, and toCss goes by getValue(), so the two numberings here are not interchangeable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.Visibility;

class VisibilityConverter extends EnumConverter<Visibility> {
    /**
     * Index 0 is "hide" and index 1 is "show"; tryParse's cases follow this order, not the numeric
     * values used by toCss.
     */
    private final static KeywordTable keywords = new KeywordTable("hide",
            "show");

    @Override
    public String toCss(Visibility value) {
        // Value 0 returns "show" and value 1 returns "hide"; any other value throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "show";
            case 1:
                return "hide";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, Visibility[] result) {
        // A keyword equal to "hide" yields index 0 and stores Visibility.Hide. Unmatched input
        // returns false with result[0] untouched.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = Visibility.Hide;
                return true;
            case 1:
                result[0] = Visibility.Show;
                return true;

            default:
                return false;
        }
    }
}
