/*
 * Maps VerticalAlign values to the keywords baseline, sub and super and back. format switches on
 * the numeric value, and tryParse switches on the keyword's index in the static table; both use
 * the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.VerticalAlign;

class VerticalAlignConverter extends EnumConverter<VerticalAlign>
{
    /**
     * tryParse relies on position: index 1 is "sub" and gives SUB.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"baseline", "sub", "super"});

    @Override
    public String format(VerticalAlign value)
    {
        switch (value.getValue())
        {
        case 0:
            return "baseline";
        case 1:
            return "sub";
        case 2:
            return "super";
        }
        // Values outside 0 to 2 raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, VerticalAlign[] result)
    {
        // The text goes through StringHelper.toLowerCurrent before the index lookup.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = VerticalAlign.BASELINE;
            return true;
        case 1:
            result[0] = VerticalAlign.SUB;
            return true;
        case 2:
            result[0] = VerticalAlign.SUPER;
            return true;
        }
        // Any other index returns false without writing to result[0].
        return false;
    }
}
