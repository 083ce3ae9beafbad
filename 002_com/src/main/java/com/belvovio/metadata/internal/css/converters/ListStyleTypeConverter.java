/*
 * Converts ListStyleType values to and from fifteen list-marker keywords. format switches on the
 * enum's numeric value, 0 through 14, and returns the keyword in the same order as the lookup
 * list. It throws ArgumentException for anything else. tryParse lowers the input, finds its index
 * in that list and stores the corresponding constant in slot 0 of the caller's array, reporting
 * success through its return value. tryParseBoxed is the untyped entry point: it casts the Object
 * array to ListStyleType[] and delegates, so the caller must supply an array of that runtime type.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.ListStyleType;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class ListStyleTypeConverter extends EnumConverter<ListStyleType> {
    /**
     * Fifteen entries take indexes 0 to 14. "lower-latin" (8) and "lower-alpha" (12) are separate
     * entries mapped to separate constants, as are "upper-latin" (9) and "upper-alpha" (13).
     * Inserting a keyword in the middle shifts every later index and must be mirrored in
     * tryParse's cases.
     */
    private static final StringIndexMap listStyleTypeValues = new StringIndexMap("disc",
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
    public String format(ListStyleType value) {
        switch (value.getValue()) {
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
                // Any numeric value past 14, or below 0, ends here with an exception, and a null
                // value fails before the switch when getValue is called.
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, ListStyleType[] value) {
        // Trace: "Upper-Roman" is lowered to "upper-roman", found at index 6, and yields
        // ListStyleType.UPPER_ROMAN.
        switch (listStyleTypeValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = ListStyleType.DISC;
                return true;
            case 1:
                value[0] = ListStyleType.CIRCLE;
                return true;
            case 2:
                value[0] = ListStyleType.SQUARE;
                return true;
            case 3:
                value[0] = ListStyleType.DECIMAL;
                return true;
            case 4:
                value[0] = ListStyleType.DECIMAL_LEADING_ZERO;
                return true;
            case 5:
                value[0] = ListStyleType.LOWER_ROMAN;
                return true;
            case 6:
                value[0] = ListStyleType.UPPER_ROMAN;
                return true;
            case 7:
                value[0] = ListStyleType.LOWER_GREEK;
                return true;
            case 8:
                value[0] = ListStyleType.LOWER_LATIN;
                return true;
            case 9:
                value[0] = ListStyleType.UPPER_LATIN;
                return true;
            case 10:
                value[0] = ListStyleType.ARMENIAN;
                return true;
            case 11:
                value[0] = ListStyleType.GEORGIAN;
                return true;
            case 12:
                value[0] = ListStyleType.LOWER_ALPHA;
                return true;
            case 13:
                value[0] = ListStyleType.UPPER_ALPHA;
                return true;
            case 14:
                value[0] = ListStyleType.NONE;
                return true;
        }
        // Text not in the list returns false without writing value[0], so a caller's preset
        // default survives a failed parse.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        // Passing new Object[1] instead of a ListStyleType[] fails this cast with
        // ClassCastException.
        return tryParse(str, (ListStyleType[]) value);
    }
}
