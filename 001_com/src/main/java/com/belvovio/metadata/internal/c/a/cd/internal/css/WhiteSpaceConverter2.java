/*
 * Converts the five white-space keywords normal, pre, nowrap, pre-wrap and pre-line to
 * FilterTypeEnum constants and back. format chooses the keyword from getCode(). parse looks up the
 * normalized text in a static keyword table and writes the constant for that index into result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.FilterTypeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class WhiteSpaceConverter2 extends KeywordConverter<FilterTypeEnum> {
    /**
     * Both switches follow this order, so "pre-wrap" is index 3 in parse and case 3 in format.
     */
    private static final KeywordTable keywords = new KeywordTable("normal",
            "pre", "nowrap", "pre-wrap", "pre-line");

    @Override
    public String format(FilterTypeEnum value) {
        switch (value.getCode()) {
            case 0:
                return "normal";
            case 1:
                return "pre";
            case 2:
                return "nowrap";
            case 3:
                return "pre-wrap";
            case 4:
                return "pre-line";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, FilterTypeEnum[] result) {
        // Text outside the table throws ArgumentException before result is touched. A match needs
        // result to hold at least one element and returns true.
        switch (WhiteSpaceConverter2.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = FilterTypeEnum.NORMAL;
                return true;
            case 1:
                result[0] = FilterTypeEnum.PRE;
                return true;
            case 2:
                result[0] = FilterTypeEnum.NOWRAP;
                return true;
            case 3:
                result[0] = FilterTypeEnum.PRE_WRAP;
                return true;
            case 4:
                result[0] = FilterTypeEnum.PRE_LINE;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
