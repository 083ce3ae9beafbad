/*
 * Converts BorderWidth values to and from thin, medium and thick. format numbers them thin,
 * medium, thick, but the static table used by tryParse is alphabetical: medium, thick, thin. Each
 * switch therefore follows its own order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BorderWidth;

class BorderWidthConverter extends EnumConverter<BorderWidth>
{
    /**
     * Alphabetical order: "thin" is index 2 here, while format returns "thin" for numeric value 0.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"medium", "thick", "thin"});

    @Override
    public String format(BorderWidth value)
    {
        switch (value.getValue())
        {
        case 0:
            return "thin";
        case 1:
            return "medium";
        case 2:
            return "thick";
        }
        // Values outside 0 to 2 raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, BorderWidth[] result)
    {
        // The text is lowered with StringHelper.toLowerCurrent before lookup; the cases below
        // follow the table's alphabetical positions.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = BorderWidth.MEDIUM;
            return true;
        case 1:
            result[0] = BorderWidth.THICK;
            return true;
        case 2:
            result[0] = BorderWidth.THIN;
            return true;
        }
        // Any other index returns false and leaves result[0] unchanged.
        return false;
    }
}
