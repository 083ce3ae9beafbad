/*
 * Converts between the collapse, preserve and preserve-breaks keywords and ThemeEnum values, with
 * the table and both switches in one order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.ThemeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class WhiteSpaceConverter extends KeywordConverter<ThemeEnum> {
    /**
     * "preserve" at index 1 and "preserve-breaks" at index 2 are separate entries, and tryParse
     * maps each index to its own constant.
     */
    private static final KeywordTable keywords = new KeywordTable("collapse", "preserve", "preserve-breaks");

    @Override
    public String format(ThemeEnum value) {
        // Values other than 0, 1 and 2 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "preserve";
            case 2:
                return "preserve-breaks";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, ThemeEnum[] result) {
        // Example: "preserve-breaks" has index 2 and yields PRESERVE_BREAKS. Anything else throws,
        // leaving result[0] untouched.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = ThemeEnum.COLLAPSE;
                break;
            case 1:
                result[0] = ThemeEnum.PRESERVE;
                break;
            case 2:
                result[0] = ThemeEnum.PRESERVE_BREAKS;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
