/*
 * Converts between the seven text-align-last keywords and TextAlignLastType. format maps codes 0
 * to 6 in the order auto, start, end, left, right, center, justify, and tryParse looks the input
 * up in an alphabetical keywords table and maps the position to a named constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextAlignLastType;

class TextAlignLastConverter extends EnumConverter<TextAlignLastType> {

    private static final KeywordTable keywords;

    @Override
    public String format(TextAlignLastType value) {
        // A null value throws NullPointerException on getValue, and a code outside 0 to 6 throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "center";
            case 6:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, TextAlignLastType [] result) {
        // Table positions follow alphabetical order, not the codes. "start" is position 6 here and
        // becomes START, while format writes "start" for code 1; only "auto" (0) and "end" (2)
        // have the same number in both.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = TextAlignLastType.AUTO;
                return true;
            case 1:
                result[0] = TextAlignLastType.CENTER;
                return true;
            case 2:
                result[0] = TextAlignLastType.END;
                return true;
            case 3:
                result[0] = TextAlignLastType.JUSTIFY;
                return true;
            case 4:
                result[0] = TextAlignLastType.LEFT;
                return true;
            case 5:
                result[0] = TextAlignLastType.RIGHT;
                return true;
            case 6:
                result[0] = TextAlignLastType.START;
                return true;
            default:
                return false;
        }
    }


    static {
        // The alphabetical order here fixes the case numbers in tryParse.
        keywords = new KeywordTable("auto", "center", "end", "justify", "left", "right", "start");
    }
}
