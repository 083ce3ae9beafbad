/*
 * Converts BorderImageRepeat values to and from the keywords stretch, repeat, round and space.
 * format switches on the numeric value, and tryParse switches on the keyword's index in the static
 * table. The table order matches format's numbering 0 to 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BorderImageRepeat;

class BorderImageRepeatConverter extends EnumConverter<BorderImageRepeat>
{
    /**
     * tryParse maps by position: "round" is at index 2 and gives ROUND.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"stretch", "repeat", "round", "space"});

    @Override
    public String format(BorderImageRepeat value)
    {
        switch (value.getValue())
        {
        case 0:
            return "stretch";
        case 1:
            return "repeat";
        case 2:
            return "round";
        case 3:
            return "space";
        }
        // Any value outside 0 to 3 raises ArgumentException instead of returning text.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, BorderImageRepeat[] result)
    {
        // The text passes through StringHelper.toLowerCurrent before lookup, so the table entries
        // are all lower case.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = BorderImageRepeat.STRETCH;
            return true;
        case 1:
            result[0] = BorderImageRepeat.REPEAT;
            return true;
        case 2:
            result[0] = BorderImageRepeat.ROUND;
            return true;
        case 3:
            result[0] = BorderImageRepeat.SPACE;
            return true;
        }
        // Any other index returns false and leaves result[0] unchanged.
        return false;
    }
}
