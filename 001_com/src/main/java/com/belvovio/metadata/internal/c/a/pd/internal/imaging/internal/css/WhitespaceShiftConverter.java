/*
 * Converts WhitespaceShift values to and from the consider-shifts and disregard-shifts keywords.
 * Output switches on getIndex(), and parsing lower-cases the keyword and switches on its position
 * in the static table, reporting success through the boolean and the result through values[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.WhitespaceShift;

class WhitespaceShiftConverter extends EnumConverter<WhitespaceShift> {
    /**
     * tryParse's cases follow this order: position 0 gives CONSIDER_SHIFTS and position 1 gives
     * DISREGARD_SHIFTS.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "consider-shifts",
            "disregard-shifts");

    @Override
    public String toCssValue(WhitespaceShift value) {
        // Only indexes 0 and 1 have text, and others throw ArgumentException. A null value fails
        // at getIndex().
        switch (value.getIndex()) {
            case 0:
                return "consider-shifts";
            case 1:
                return "disregard-shifts";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, WhitespaceShift[] values) {
        // "DISREGARD-SHIFTS" lower-cases to position 1, giving DISREGARD_SHIFTS. No match returns
        // false and leaves values unchanged.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                values[0] = WhitespaceShift.CONSIDER_SHIFTS;
                return true;
            case 1:
                values[0] = WhitespaceShift.DISREGARD_SHIFTS;
                return true;
            default:
                return false;
        }
    }
}
