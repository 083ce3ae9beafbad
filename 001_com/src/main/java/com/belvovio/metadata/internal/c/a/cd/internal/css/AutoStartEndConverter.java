/*
 * Converts AutoStartEnd values to and from the CSS keywords auto, start, end and none. format
 * switches on the value's numeric code. tryParse normalizes the text, looks up its position in the
 * keyword table, and stores the matching constant in the caller's one-element array. Both
 * directions throw ArgumentException for anything outside their four cases, so tryParse never
 * returns false.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.html.rendering.internal.values.AutoStartEnd;

class AutoStartEndConverter extends KeywordConverter<AutoStartEnd>
{
    /**
     * Keyword order matters because tryParse's case labels are positions in this list; for
     * example, "end" at position 2 parses to END.
     */
    private final static KeywordTable keywords = new KeywordTable(
            "auto", "start", "end", "none");

    @Override
	public String format(AutoStartEnd value)
    {
        switch (value.getValue())
        {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "none";
        }

        throw new ArgumentException("value");
    }

    @Override
	public boolean tryParse(String text, AutoStartEnd[] result)
    {
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
            	result[0] = AutoStartEnd.AUTO;
                return true;
            case 1:
            	result[0] = AutoStartEnd.START;
                return true;
            case 2:
            	result[0] = AutoStartEnd.END;
                return true;
            case 3:
            	result[0] = AutoStartEnd.NONE;
                return true;
        }

        throw new ArgumentException("token");
    }
}
