/*
 * Converts BackgroundClip values to and from the three box keywords. format maps numeric values 0
 * to 2 to keywords, and tryParse maps a keyword's index in the static table to a constant. The
 * table order is the reverse of the one in BackgroundOriginConverter, so the two tables cannot be
 * swapped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BackgroundClip;

class BackgroundClipConverter extends EnumConverter<BackgroundClip>
{
    /**
     * tryParse relies on this order: "padding-box" is at index 1 and parses to PADDING_BOX.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"border-box", "padding-box", "content-box"});

    @Override
    public String format(BackgroundClip value)
    {
        switch (value.getValue())
        {
        case 0:
            return "border-box";
        case 1:
            return "padding-box";
        case 2:
            return "content-box";
        }
        // A value outside 0 to 2 has no keyword and raises ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, BackgroundClip[] result)
    {
        // The lookup uses the text after StringHelper.toLowerCurrent, so it matches the lower-case
        // table entries.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = BackgroundClip.BORDER_BOX;
            return true;
        case 1:
            result[0] = BackgroundClip.PADDING_BOX;
            return true;
        case 2:
            result[0] = BackgroundClip.CONTENT_BOX;
            return true;
        }
        // Any other index returns false and leaves result[0] unchanged.
        return false;
    }
}
