/*
 * Converts eight vertical alignment keywords to DataTypeEnum constants and back. format picks a
 * keyword by getCode(). parse looks up the normalized text in a static keyword table and writes
 * the constant for that index into result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.DataTypeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts vertical alignment tokens to their corresponding <see cref="DataTypeEnum"/> values.
 */
class VerticalAlignConverter extends KeywordConverter<DataTypeEnum> {
    /**
     * Table order differs from format's case order. Index 1 here is "middle", which parse maps to
     * MIDDLE, while format's case 1 returns "sub". The two switches use separate numberings, so
     * edit each one against its own list.
     */
    private static final KeywordTable keywords = new KeywordTable("baseline",
            "middle", "sub", "super", "text-top", "text-bottom", "top", "bottom");

    @Override
    public String format(DataTypeEnum value) {
        // Codes 0 to 7 each map to one keyword, and any other code throws ArgumentException.
        switch (value.getCode()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            case 3:
                return "top";
            case 4:
                return "text-top";
            case 5:
                return "middle";
            case 6:
                return "bottom";
            case 7:
                return "text-bottom";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, DataTypeEnum[] result) {
        // Unlisted text throws ArgumentException, and a match needs result to have index 0
        // available.
        switch (VerticalAlignConverter.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = DataTypeEnum.BASELINE;
                return true;
            case 1:
                result[0] = DataTypeEnum.MIDDLE;
                return true;
            case 2:
                result[0] = DataTypeEnum.SUB;
                return true;
            case 3:
                result[0] = DataTypeEnum.SUPER;
                return true;
            case 4:
                result[0] = DataTypeEnum.TEXT_TOP;
                return true;
            case 5:
                result[0] = DataTypeEnum.TEXT_BOTTOM;
                return true;
            case 6:
                result[0] = DataTypeEnum.TOP;
                return true;
            case 7:
                result[0] = DataTypeEnum.BOTTOM;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
