/*
 * Converts between five text-skip-ink keywords and TextSkipInkType. format maps codes 0 to 4 to
 * "none", "objects", "spaces", "ink" and "edges", and tryParse looks the input up in the keywords
 * table and sets the constant at that position. Table order equals code order, so a word's
 * position is the code that format turns back into it, such as "ink" at 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextSkipInkType;

class TextSkipInkConverter extends EnumConverter<TextSkipInkType> {

    private static final KeywordTable keywords;

    @Override
    public String format(TextSkipInkType value) {
        // A code outside 0 to 4 throws ArgumentException, and a null value throws
        // NullPointerException on getValue.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "objects";
            case 2:
                return "spaces";
            case 3:
                return "ink";
            case 4:
                return "edges";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, TextSkipInkType [] result) {
        // result must have at least one slot. Only result[0] is set, and only when true is
        // returned.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = TextSkipInkType.NONE;
                return true;
            case 1:
                result[0] = TextSkipInkType.OBJECTS;
                return true;
            case 2:
                result[0] = TextSkipInkType.SPACES;
                return true;
            case 3:
                result[0] = TextSkipInkType.INK;
                return true;
            case 4:
                result[0] = TextSkipInkType.EDGES;
                return true;
            default:
                return false;
        }
    }


    static {
        keywords = new KeywordTable("none", "objects", "spaces", "ink", "edges");
    }
}
