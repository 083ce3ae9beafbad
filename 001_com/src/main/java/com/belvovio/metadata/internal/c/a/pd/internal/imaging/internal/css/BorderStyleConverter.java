/*
 * Converts BorderStyle values to and from the ten border keywords. format switches on the numeric
 * value in one order, while tryParse switches on the keyword's index in an alphabetical table.
 * Because the two orders differ, a table index is not the same as format's case number, and each
 * switch must be kept in step with its own order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BorderStyle;

class BorderStyleConverter extends EnumConverter<BorderStyle>
{
    /**
     * Alphabetical, unlike format's order: "solid" is table index 9, so tryParse case 9 gives
     * SOLID, while format returns "solid" for numeric value 4.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"dashed", "dotted", "double", "groove", "hidden", "inset", "none", "outset", "ridge", "solid"});

    @Override
    public String format(BorderStyle value)
    {
        switch (value.getValue())
        {
        case 0:
            return "none";
        case 1:
            return "hidden";
        case 2:
            return "dotted";
        case 3:
            return "dashed";
        case 4:
            return "solid";
        case 5:
            return "double";
        case 6:
            return "groove";
        case 7:
            return "ridge";
        case 8:
            return "inset";
        case 9:
            return "outset";
        }
        // Numeric values outside 0 to 9 have no keyword and raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, BorderStyle[] result)
    {
        // The index comes from the lower-cased text, so "Dashed" is looked up as "dashed" and
        // gives index 0.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        // Cases follow the alphabetical table, not format's numbering; for example index 6 is
        // "none", which format returns for value 0.
        case 0:
            result[0] = BorderStyle.DASHED;
            return true;
        case 1:
            result[0] = BorderStyle.DOTTED;
            return true;
        case 2:
            result[0] = BorderStyle.DOUBLE;
            return true;
        case 3:
            result[0] = BorderStyle.GROOVE;
            return true;
        case 4:
            result[0] = BorderStyle.HIDDEN;
            return true;
        case 5:
            result[0] = BorderStyle.INSET;
            return true;
        case 6:
            result[0] = BorderStyle.NONE;
            return true;
        case 7:
            result[0] = BorderStyle.OUTSET;
            return true;
        case 8:
            result[0] = BorderStyle.RIDGE;
            return true;
        case 9:
            result[0] = BorderStyle.SOLID;
            return true;
        }
        // Any other index returns false without writing to result[0].
        return false;
    }
}
