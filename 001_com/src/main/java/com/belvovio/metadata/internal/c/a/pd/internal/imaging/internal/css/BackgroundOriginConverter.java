/*
 * Converts BackgroundOrigin values to and from the three box keywords. format switches on the
 * numeric value, and tryParse switches on the keyword's index in the static table. The order here
 * starts with "content-box", the reverse of BackgroundClipConverter's table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BackgroundOrigin;

class BackgroundOriginConverter extends EnumConverter<BackgroundOrigin>
{
    /**
     * Index 0 is "content-box" here, so tryParse case 0 gives CONTENT_BOX; changing the order
     * means remapping those cases.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"content-box", "padding-box", "border-box"});

    @Override
    public String format(BackgroundOrigin value)
    {
        switch (value.getValue())
        {
        case 0:
            return "content-box";
        case 1:
            return "padding-box";
        case 2:
            return "border-box";
        }
        // Values outside 0 to 2 have no keyword and raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, BackgroundOrigin[] result)
    {
        // The text goes through StringHelper.toLowerCurrent first, so only lower-case entries are
        // needed in the table.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = BackgroundOrigin.CONTENT_BOX;
            return true;
        case 1:
            result[0] = BackgroundOrigin.PADDING_BOX;
            return true;
        case 2:
            result[0] = BackgroundOrigin.BORDER_BOX;
            return true;
        }
        // Any other index returns false without touching result[0].
        return false;
    }
}
