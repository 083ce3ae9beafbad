/*
 * Maps BackgroundAttachment values to the keywords "scroll" and "fixed" and back. format switches
 * on the numeric value, and tryParse switches on the keyword's index in the static table, whose
 * order happens to match format's numbering.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BackgroundAttachment;

class BackgroundAttachmentConverter extends EnumConverter<BackgroundAttachment>
{
    /**
     * tryParse depends on this order: index 0 gives SCROLL and index 1 gives FIXED.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"scroll", "fixed"});

    @Override
    public String format(BackgroundAttachment value)
    {
        switch (value.getValue())
        {
        case 0:
            return "scroll";
        case 1:
            return "fixed";
        }
        // Values other than 0 and 1 have no keyword and raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, BackgroundAttachment[] result)
    {
        // The text is run through StringHelper.toLowerCurrent before the lookup, so the table
        // holds lower-case keywords only.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(text)))
        {
        case 0:
            result[0] = BackgroundAttachment.SCROLL;
            return true;
        case 1:
            result[0] = BackgroundAttachment.FIXED;
            return true;
        }
        // Any other index returns false without writing to result[0].
        return false;
    }
}
