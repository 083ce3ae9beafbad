/*
 * Converts RubyPosition values to and from before, after, inter-character and inline. format's
 * case codes run in the same order as the keyword table that tryParse indexes. tryParse writes the
 * matching constant into result[0] and returns true. Unmatched text and unknown codes both throw
 * ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.html.rendering.internal.values.RubyPosition;

class RubyPositionConverter extends KeywordConverter<RubyPosition>
{
    /**
     * Adding a keyword needs a new case in both methods, at the matching position in tryParse and
     * the matching code in format.
     */
    private final static KeywordTable keywords = new KeywordTable(
            "before", "after", "inter-character", "inline");

    @Override
	public String format(RubyPosition value)
    {
        switch (value.getValue())
        {
            case 0:
                return "before";
            case 1:
                return "after";
            case 2:
                return "inter-character";
            case 3:
                return "inline";
        }

        throw new ArgumentException("value");
    }

    @Override
	public boolean tryParse(String text, RubyPosition[] result)
    {
        // result must be a non-null array with at least one slot, or the store on a match fails.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
            	result[0] = RubyPosition.BEFORE;
                return true;
            case 1:
            	result[0] = RubyPosition.AFTER;
                return true;
            case 2:
            	result[0] = RubyPosition.INTER_CHARACTER;
                return true;
            case 3:
            	result[0] = RubyPosition.INLINE;
                return true;
        }

        throw new ArgumentException("token");
    }
}
