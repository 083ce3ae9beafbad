/*
 * Converts PositionKeyword values to and from left, right, top, bottom and center. format numbers
 * them left, right, top, bottom, center, while the static table used by tryParse is alphabetical.
 * Because of this, a table index differs from format's case number for the same keyword.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PositionKeyword;

class PositionKeywordConverter extends EnumConverter<PositionKeyword>
{
    /**
     * Alphabetical order: "left" is index 2 here, while format returns "left" for numeric value 0;
     * tryParse cases follow this table.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"bottom", "center", "left", "right", "top"});

    @Override
    public String format(PositionKeyword value)
    {
        switch (value.getValue())
        {
        case 0:
            return "left";
        case 1:
            return "right";
        case 2:
            return "top";
        case 3:
            return "bottom";
        case 4:
            return "center";
        }
        // Any value outside 0 to 4 raises ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, PositionKeyword[] result)
    {
        // Lowered text is looked up, so "Top" finds index 4 and parses to TOP.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = PositionKeyword.BOTTOM;
            return true;
        case 1:
            result[0] = PositionKeyword.CENTER;
            return true;
        case 2:
            result[0] = PositionKeyword.LEFT;
            return true;
        case 3:
            result[0] = PositionKeyword.RIGHT;
            return true;
        case 4:
            result[0] = PositionKeyword.TOP;
            return true;
        }
        // Any other index returns false and leaves result[0] unchanged.
        return false;
    }
}
