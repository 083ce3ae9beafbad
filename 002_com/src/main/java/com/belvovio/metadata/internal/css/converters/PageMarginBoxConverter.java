/*
 * Converts PageMarginBox values to and from the sixteen page-margin at-rule names, each written
 * with its leading "@". format switches on the enum's numeric value, 0 to 15, and returns the
 * matching name, throwing ArgumentException for any other number. tryParse lowers the input, looks
 * it up in a fixed list whose order matches format's cases, and writes the corresponding constant
 * to value[0] when found. tryParseBoxed gives generic code an Object-array entry point by casting
 * to PageMarginBox[] and calling tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.PageMarginBox;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class PageMarginBoxConverter extends EnumConverter<PageMarginBox> {
    /**
     * The stored names keep the "@" prefix, so the lookup is against that spelling. Indexes run
     * top 0 to 4, bottom 5 to 9, left 10 to 12 and right 13 to 15, and tryParse's cases depend on
     * exactly this order.
     */
    private static final StringIndexMap pageMarginBoxValues = new StringIndexMap("@top-left-corner",
            "@top-left",
            "@top-center",
            "@top-right",
            "@top-right-corner",
            "@bottom-left-corner",
            "@bottom-left",
            "@bottom-center",
            "@bottom-right",
            "@bottom-right-corner",
            "@left-top",
            "@left-middle",
            "@left-bottom",
            "@right-top",
            "@right-middle",
            "@right-bottom");

    @Override
    public String format(PageMarginBox value) {
        switch (value.getValue()) {
            case 0:
                return "@top-left-corner";
            case 1:
                return "@top-left";
            case 2:
                return "@top-center";
            case 3:
                return "@top-right";
            case 4:
                return "@top-right-corner";
            case 5:
                return "@bottom-left-corner";
            case 6:
                return "@bottom-left";
            case 7:
                return "@bottom-center";
            case 8:
                return "@bottom-right";
            case 9:
                return "@bottom-right-corner";
            case 10:
                return "@left-top";
            case 11:
                return "@left-middle";
            case 12:
                return "@left-bottom";
            case 13:
                return "@right-top";
            case 14:
                return "@right-middle";
            case 15:
                return "@right-bottom";
            default:
                // Reached for any numeric value outside 0 to 15. A null value never gets here,
                // because calling getValue on it throws NullPointerException first.
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, PageMarginBox[] value) {
        // Trace: "@Bottom-Center" is lowered to "@bottom-center", found at index 7, and yields
        // PageMarginBox.BOTTOM_CENTER. An index with no case skips every branch.
        switch (pageMarginBoxValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = PageMarginBox.TOP_LEFT_CORNER;
                return true;
            case 1:
                value[0] = PageMarginBox.TOP_LEFT;
                return true;
            case 2:
                value[0] = PageMarginBox.TOP_CENTER;
                return true;
            case 3:
                value[0] = PageMarginBox.TOP_RIGHT;
                return true;
            case 4:
                value[0] = PageMarginBox.TOP_RIGHT_CORNER;
                return true;
            case 5:
                value[0] = PageMarginBox.BOTTOM_LEFT_CORNER;
                return true;
            case 6:
                value[0] = PageMarginBox.BOTTOM_LEFT;
                return true;
            case 7:
                value[0] = PageMarginBox.BOTTOM_CENTER;
                return true;
            case 8:
                value[0] = PageMarginBox.BOTTOM_RIGHT;
                return true;
            case 9:
                value[0] = PageMarginBox.BOTTOM_RIGHT_CORNER;
                return true;
            case 10:
                value[0] = PageMarginBox.LEFT_TOP;
                return true;
            case 11:
                value[0] = PageMarginBox.LEFT_MIDDLE;
                return true;
            case 12:
                value[0] = PageMarginBox.LEFT_BOTTOM;
                return true;
            case 13:
                value[0] = PageMarginBox.RIGHT_TOP;
                return true;
            case 14:
                value[0] = PageMarginBox.RIGHT_MIDDLE;
                return true;
            case 15:
                value[0] = PageMarginBox.RIGHT_BOTTOM;
                return true;
        }
        // Unknown names return false and value[0] is not touched.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        // The runtime array type must be PageMarginBox[]. A plain Object[] makes this cast throw
        // ClassCastException.
        return tryParse(str, (PageMarginBox[]) value);
    }
}
