/*
 * Maps VisibilityKeyword values to "visible" or "hidden" and back. format switches on the numeric
 * value, and tryParse switches on the keyword's index in the static table, in the same order as
 * format's cases.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.VisibilityKeyword;

class VisibilityConverter2 extends EnumConverter<VisibilityKeyword>
{
    /**
     * Index 0 gives VISIBLE and index 1 gives HIDDEN in tryParse.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"visible", "hidden"});

    @Override
    public String format(VisibilityKeyword value)
    {
        switch (value.getValue())
        {
        case 0:
            return "visible";
        case 1:
            return "hidden";
        }
        // Numeric values other than 0 and 1 raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, VisibilityKeyword[] result)
    {
        // The text is lowered with StringHelper.toLowerCurrent before lookup.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = VisibilityKeyword.VISIBLE;
            return true;
        case 1:
            result[0] = VisibilityKeyword.HIDDEN;
            return true;
        }
        // Any other index returns false and leaves result[0] unchanged.
        return false;
    }
}
