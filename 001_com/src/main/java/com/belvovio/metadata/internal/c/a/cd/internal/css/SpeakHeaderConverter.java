/*
 * Converts SpeakHeader values to and from the keywords once and always. tryParse normalizes the
 * text, finds its position in the two-entry table, and stores ONCE for 0 or ALWAYS for 1 in
 * result[0]. format maps code 0 to "once" and 1 to "always". Any other code or text throws
 * ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.html.rendering.internal.values.SpeakHeader;

class SpeakHeaderConverter extends KeywordConverter<SpeakHeader>
{
    private final static KeywordTable keywords = new KeywordTable(
            "once", "always");

    @Override
	public String format(SpeakHeader value)
    {
        switch (value.getValue())
        {
            case 0:
                return "once";
            case 1:
                return "always";
        }

        throw new ArgumentException("value");
    }

    @Override
	public boolean tryParse(String text, SpeakHeader[] result)
    {
        // A miss never returns false; it always ends in the throw below, with result[0] left as it
        // was.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
            	result[0] = SpeakHeader.ONCE;
                return true;
            case 1:
            	result[0] = SpeakHeader.ALWAYS;
                return true;
        }

        throw new ArgumentException("token");
    }
}
