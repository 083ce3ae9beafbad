/*
 * Maps BorderCollapse values to "collapse" or "separate" and back. format switches on the numeric
 * value, and tryParse switches on the keyword's index in the static table, which is in the same
 * order as format's cases.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BorderCollapse;

class BorderCollapseConverter extends EnumConverter<BorderCollapse>
{
    /**
     * Index 0 gives COLLAPSE and index 1 gives SEPARATE in tryParse.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"collapse", "separate"});

    @Override
    public String format(BorderCollapse value)
    {
        switch (value.getValue())
        {
        case 0:
            return "collapse";
        case 1:
            return "separate";
        }
        // Numeric values other than 0 and 1 raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, BorderCollapse[] result)
    {
        // The text is lowered with StringHelper.toLowerCurrent before the index lookup.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = BorderCollapse.COLLAPSE;
            return true;
        case 1:
            result[0] = BorderCollapse.SEPARATE;
            return true;
        }
        // Any other index returns false and writes nothing to result[0].
        return false;
    }
}
