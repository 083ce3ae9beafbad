/*
 * Converts between the three writing-mode keywords and WritingModeType. format maps codes 0, 1 and
 * 2 to "horizontal-tb", "vertical-rl" and "vertical-lr", and tryParse looks the input up in the
 * keywords table, which uses the same order, and sets the matching constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.WritingModeType;

class WritingModeConverter extends EnumConverter<WritingModeType> {

    private static final KeywordTable keywords;

    @Override
    public String format(WritingModeType value) {
        switch (value.getValue()) {
            case 0:
                return "horizontal-tb";
            case 1:
                return "vertical-rl";
            case 2:
                return "vertical-lr";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, WritingModeType [] result) {
        // Any position other than 0, 1 or 2 returns false and leaves result[0] as the caller
        // passed it.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = WritingModeType.HORIZONTAL_TB;
                return true;
            case 1:
                result[0] = WritingModeType.VERTICAL_RL;
                return true;
            case 2:
                result[0] = WritingModeType.VERTICAL_LR;
                return true;
            default:
                return false;
        }
    }


    static {
        // This runs once at class initialization, before format or tryParse can read the table.
        keywords = new KeywordTable("horizontal-tb", "vertical-rl", "vertical-lr");
    }
}
