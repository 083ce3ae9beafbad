/*
 * Converts BackgroundRepeat values to and from the keywords repeat, repeat-x, repeat-y and
 * no-repeat. format selects a keyword from the value's index and throws ArgumentException for any
 * index outside 0 to 3; parse looks the text up in KEYWORDS and, on a match, stores the constant
 * in result[0] and returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BackgroundRepeat;

class BackgroundRepeatConverter extends EnumConverter<BackgroundRepeat> {

    private static final KeywordTable KEYWORDS = new KeywordTable(
            "repeat", "repeat-x", "repeat-y", "no-repeat");

    @Override
    public String format(BackgroundRepeat value) {
        switch (value.index()) {
            case 0:
                return "repeat-x";

            case 1:
                return "repeat-y";

            case 2:
                return "repeat";

            case 3:
                return "no-repeat";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The case numbers follow the keyword table's order, so position 0 (repeat) yields
     * BackgroundRepeat.Repeat; unmatched text returns false without writing to result.
     */
    @Override
    public boolean parse(String text, BackgroundRepeat[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = BackgroundRepeat.Repeat;
                return true;

            case 1:
                result[0] = BackgroundRepeat.RepeatX;
                return true;

            case 2:
                result[0] = BackgroundRepeat.RepeatY;
                return true;

            case 3:
                result[0] = BackgroundRepeat.NoRepeat;
                return true;

            default:
                return false;
        }
    }
}
