/*
 * Converts the visible, hidden and collapse keywords to SortOrderEnum constants and back. format
 * switches on getCode(), and parse switches on the normalized text's index in the keyword table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.SortOrderEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts visibility tokens to their corresponding <see cref="SortOrderEnum"/> values.
 */
class VisibilityConverter2 extends KeywordConverter<SortOrderEnum> {
    /**
     * This order runs opposite to format's codes. Index 0 is "collapse" for parse, while format's
     * code 0 returns "visible"; only "hidden" holds position 1 in both.
     */
    private static final KeywordTable keywords = new KeywordTable("collapse",
            "hidden", "visible");

    @Override
    public String format(SortOrderEnum value) {
        switch (value.getCode()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "collapse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, SortOrderEnum[] result) {
        // Text not found in the table throws ArgumentException, so a returning call always yields
        // true.
        switch (VisibilityConverter2.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = SortOrderEnum.COLLAPSE;
                return true;
            case 1:
                result[0] = SortOrderEnum.HIDDEN;
                return true;
            case 2:
                result[0] = SortOrderEnum.VISIBLE;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
