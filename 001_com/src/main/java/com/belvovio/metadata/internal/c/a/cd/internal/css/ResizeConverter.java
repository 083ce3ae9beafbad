/*
 * Converts Resize values to and from none, both, horizontal and vertical. The keyword list,
 * tryParse's positions and format's codes all follow one order: code 2 formats as "horizontal",
 * and position 2 parses to HORIZONTAL. Unknown input throws ArgumentException in both directions.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.html.rendering.internal.values.Resize;

class ResizeConverter extends KeywordConverter<Resize>
{
    private final static KeywordTable keywords = new KeywordTable(
            "none", "both", "horizontal", "vertical");

    @Override
	public String format(Resize value)
    {
        switch (value.getValue())
        {
            case 0:
                return "none";
            case 1:
                return "both";
            case 2:
                return "horizontal";
            case 3:
                return "vertical";
        }

        throw new ArgumentException("value");
    }

    @Override
	public boolean tryParse(String text, Resize[] result)
    {
        // The text is normalized before lookup; any index other than 0 to 3 skips every case and
        // throws, so false is never returned.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
            	result[0] = Resize.NONE;
                return true;
            case 1:
            	result[0] = Resize.BOTH;
                return true;
            case 2:
            	result[0] = Resize.HORIZONTAL;
                return true;
            case 3:
            	result[0] = Resize.VERTICAL;
                return true;
        }

        throw new ArgumentException("value");
    }
}
