/*
 * Converts AlignItems values to and from their CSS keyword text by extending EnumConverter. toCss
 * picks a keyword from the value's numeric getValue(). tryParse looks the keyword up in a static
 * KeywordTable and maps the position it finds to a constant. It returns true only when the keyword
 * is one of the five table entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AlignItems;

public class AlignItemsConverter extends EnumConverter<AlignItems> {
    /**
     * Entries are lowercase, and their order is the index tryParse switches on, so reordering them
     * changes which constant each word yields.
     */
    private final static KeywordTable keywords = new KeywordTable("flex-start",
            "flex-end",
            "center",
            "baseline",
            "stretch");

    @Override
    public String toCss(AlignItems value) {
        // A numeric value of 2 returns "center"; any value outside 0 to 4 reaches default and
        // throws ArgumentException naming the parameter.
        switch (value.getValue()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "baseline";
            case 4:
                return "stretch";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, AlignItems[] result) {
        // Only result[0] is written, so callers must pass an array of length at least one. On a
        // miss the slot is left as it was and false is returned.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = AlignItems.FlexStart;
                return true;
            case 1:
                result[0] = AlignItems.FlexEnd;
                return true;
            case 2:
                result[0] = AlignItems.Center;
                return true;
            case 3:
                result[0] = AlignItems.Baseline;
                return true;
            case 4:
                result[0] = AlignItems.Stretch;
                return true;

            default:
                return false;
        }
    }
}
