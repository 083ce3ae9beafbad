/*
 * Converts between the four text-align keywords and TextAlignType. format maps codes 0 to 3 to
 * "left", "right", "center" and "justify", while tryParse looks the input up in an alphabetical
 * keywords table and maps each position to its constant by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextAlignType;

class TextAlignConverter2 extends EnumConverter<TextAlignType> {

    // keyword order differs from the numeric value order
    private static final KeywordTable keywords;

    @Override
    public String format(TextAlignType value) {
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "center";
            case 3:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, TextAlignType [] result) {
        // Worked case: "justify" is at position 1 and becomes JUSTIFY, yet format returns
        // "justify" for code 3, so a table index must not be used as a code.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = TextAlignType.CENTER;
                return true;
            case 1:
                result[0] = TextAlignType.JUSTIFY;
                return true;
            case 2:
                result[0] = TextAlignType.LEFT;
                return true;
            case 3:
                result[0] = TextAlignType.RIGHT;
                return true;
            default:
                return false;
        }
    }


    static {
        // Changing this order requires renumbering the cases in tryParse to match.
        keywords = new KeywordTable("center", "justify", "left", "right");
    }
}
