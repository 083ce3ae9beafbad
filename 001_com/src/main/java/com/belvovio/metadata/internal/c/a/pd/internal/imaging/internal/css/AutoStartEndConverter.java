/*
 * Converts AutoStartEnd values to and from the keywords auto, start, end and none. format chooses
 * a word by the value's index, while parse looks the text up in KEYWORDS and reports the match
 * through the first slot of a caller-supplied array, returning whether one was found.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AutoStartEnd;

class AutoStartEndConverter extends EnumConverter<AutoStartEnd> {

    /**
     * parse's cases pair with these entries by position, so reordering the list changes which
     * constant a word yields.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable(
            "auto", "start", "end", "none");

    /**
     * A null value fails on index() with NullPointerException, and an index outside 0 to 3 throws
     * ArgumentException.
     */
    @Override
    public String format(AutoStartEnd value) {
        switch (value.index()) {
            case 0:
                return "auto";

            case 1:
                return "start";

            case 2:
                return "end";

            case 3:
                return "none";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, AutoStartEnd[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = AutoStartEnd.Auto;
                return true;

            case 1:
                result[0] = AutoStartEnd.Start;
                return true;

            case 2:
                result[0] = AutoStartEnd.End;
                return true;

            case 3:
                result[0] = AutoStartEnd.None;
                return true;

            default:
                return false;
        }
    }
}
