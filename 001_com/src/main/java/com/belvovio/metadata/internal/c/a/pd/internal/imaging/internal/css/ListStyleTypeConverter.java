/*
 * Converts ListStyleType values to and from fifteen CSS list-marker keywords, from disc through
 * none. toCssValue switches on the value's getIndex() to choose a string, and tryParse lower-cases
 * the input, asks the static KeywordTable for its position and switches on that position to store
 * the constant in values[0]. In both switches the same number goes with the same keyword, but the
 * output switch relies on getIndex() and the input switch on the table order, so a new style needs
 * a table entry plus a case in each switch.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ListStyleType;

class ListStyleTypeConverter extends EnumConverter<ListStyleType> {
    /**
     * Position in this list is tryParse's case number: "decimal-leading-zero" is 4 and "none" is
     * 14. Inserting a keyword in the middle shifts every later case, so tryParse must be
     * renumbered to match.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "disc",
            "circle",
            "square",
            "decimal",
            "decimal-leading-zero",
            "lower-roman",
            "upper-roman",
            "lower-greek",
            "lower-latin",
            "upper-latin",
            "armenian",
            "georgian",
            "lower-alpha",
            "upper-alpha",
            "none");

    @Override
    public String toCssValue(ListStyleType value) {
        // A null value throws NullPointerException at getIndex(). An index of 15 or more, or a
        // negative one, reaches the default and throws ArgumentException("value").
        switch (value.getIndex()) {
            case 0:
                return "disc";
            case 1:
                return "circle";
            case 2:
                return "square";
            case 3:
                return "decimal";
            case 4:
                return "decimal-leading-zero";
            case 5:
                return "lower-roman";
            case 6:
                return "upper-roman";
            case 7:
                return "lower-greek";
            case 8:
                return "lower-latin";
            case 9:
                return "upper-latin";
            case 10:
                return "armenian";
            case 11:
                return "georgian";
            case 12:
                return "lower-alpha";
            case 13:
                return "upper-alpha";
            case 14:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, ListStyleType[] values) {
        // Parsing is case-insensitive through the lower-casing call. For example "Upper-Roman"
        // becomes "upper-roman", position 6, so UPPER_ROMAN is stored and true is returned. The
        // caller's array needs at least one slot, or a match throws
        // ArrayIndexOutOfBoundsException.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                values[0] = ListStyleType.DISC;
                return true;
            case 1:
                values[0] = ListStyleType.CIRCLE;
                return true;
            case 2:
                values[0] = ListStyleType.SQUARE;
                return true;
            case 3:
                values[0] = ListStyleType.DECIMAL;
                return true;
            case 4:
                values[0] = ListStyleType.DECIMAL_LEADING_ZERO;
                return true;
            case 5:
                values[0] = ListStyleType.LOWER_ROMAN;
                return true;
            case 6:
                values[0] = ListStyleType.UPPER_ROMAN;
                return true;
            case 7:
                values[0] = ListStyleType.LOWER_GREEK;
                return true;
            case 8:
                values[0] = ListStyleType.LOWER_LATIN;
                return true;
            case 9:
                values[0] = ListStyleType.UPPER_LATIN;
                return true;
            case 10:
                values[0] = ListStyleType.ARMENIAN;
                return true;
            case 11:
                values[0] = ListStyleType.GEORGIAN;
                return true;
            case 12:
                values[0] = ListStyleType.LOWER_ALPHA;
                return true;
            case 13:
                values[0] = ListStyleType.UPPER_ALPHA;
                return true;
            case 14:
                values[0] = ListStyleType.NONE;
                return true;
            // Any keyword absent from the table lands here, and the method returns false without
            // changing values, so the caller must check the result before reading values[0].
            default:
                return false;
        }
    }
}
