/*
 * Converts JustifyContent values to and from the flex-start, flex-end, center, space-between and
 * space-around keywords. Output uses the value's getIndex(), and input uses the lower-cased
 * keyword's position in the static table. Each direction has its own switch, so a new constant
 * needs a case in both switches and an entry in the table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.JustifyContent;

class JustifyContentConverter extends EnumConverter<JustifyContent> {
    /**
     * Entry order fixes tryParse's case numbers: "space-between" sits at position 3 and so parses
     * to SPACE_BETWEEN.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "flex-start",
            "flex-end",
            "center",
            "space-between",
            "space-around");

    @Override
    public String toCssValue(JustifyContent value) {
        // A null value throws NullPointerException at getIndex(), and an index above 4 reaches the
        // ArgumentException.
        switch (value.getIndex()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "space-between";
            case 4:
                return "space-around";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, JustifyContent[] values) {
        // "Center" becomes "center", position 2, so values[0] is set to CENTER and true is
        // returned. An unmatched keyword returns false without writing.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                values[0] = JustifyContent.FLEX_START;
                return true;
            case 1:
                values[0] = JustifyContent.FLEX_END;
                return true;
            case 2:
                values[0] = JustifyContent.CENTER;
                return true;
            case 3:
                values[0] = JustifyContent.SPACE_BETWEEN;
                return true;
            case 4:
                values[0] = JustifyContent.SPACE_AROUND;
                return true;
            default:
                return false;
        }
    }
}
