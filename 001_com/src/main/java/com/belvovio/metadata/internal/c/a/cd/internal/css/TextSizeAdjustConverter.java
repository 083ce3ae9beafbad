/*
 * Converts between the four text-size-adjust keywords and ColorSpaceEnum values, with the keyword
 * table and both switches in one shared order. format maps getValue() 0 to 3 to a keyword, and
 * tryParse maps the keyword's table index 0 to 3 to an enum constant.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.ColorSpaceEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class TextSizeAdjustConverter extends KeywordConverter<ColorSpaceEnum> {
    /**
     * Index n here holds the keyword that format returns for value n.
     */
    private static final KeywordTable keywords = new KeywordTable("auto", "font-size", "text-size", "max-size");

    @Override
    public String format(ColorSpaceEnum value) {
        // Any value other than 0 to 3 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "font-size";
            case 2:
                return "text-size";
            case 3:
                return "max-size";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, ColorSpaceEnum[] result) {
        // Unknown keywords throw ArgumentException, and result[0] is set only on a match, so the
        // method returns true whenever it returns.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = ColorSpaceEnum.AUTO;
                break;
            case 1:
                result[0] = ColorSpaceEnum.FONT_SIZE;
                break;
            case 2:
                result[0] = ColorSpaceEnum.TEXT_SIZE;
                break;
            case 3:
                result[0] = ColorSpaceEnum.MAX_SIZE;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
