/*
 * Converts TextAlign values to and from seven keywords: auto, left, center, right,
 * distribute-letter, distribute-space and line-edge. format switches on the value's numeric code,
 * 0 to 6. tryParse switches on the normalized keyword's table position, 0 to 6. Both follow the
 * order of the table below. tryParse reports a match by storing the constant in result[0] and
 * returning true; unmatched text and unknown codes both throw ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.html.rendering.internal.values.TextAlign;

class TextAlignConverter extends KeywordConverter<TextAlign>
{
    /**
     * Both methods share this list order, so a new entry needs a matching case in each; for
     * example, code 6 formats as line-edge, and position 6 parses to LINE_EDGE.
     */
    private final static KeywordTable keywords = new KeywordTable(
            "auto",
            "left",
            "center",
            "right",
            "distribute-letter",
            "distribute-space",
            "line-edge");

    @Override
	public String format(TextAlign value)
    {
        switch (value.getValue())
        {
            case 0:
                return "auto";
            case 1:
                return "left";
            case 2:
                return "center";
            case 3:
                return "right";
            case 4:
                return "distribute-letter";
            case 5:
                return "distribute-space";
            case 6:
                return "line-edge";
        }

        throw new ArgumentException("value");
    }

    @Override
	public boolean tryParse(String text, TextAlign[] result)
    {
        // The caller's array needs a slot at index 0; it is written only when one of the seven
        // cases matches.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
            	result[0] = TextAlign.AUTO;
                return true;
            case 1:
            	result[0] = TextAlign.LEFT;
                return true;
            case 2:
            	result[0] = TextAlign.CENTER;
                return true;
            case 3:
            	result[0] = TextAlign.RIGHT;
                return true;
            case 4:
            	result[0] = TextAlign.DISTRIBUTE_LETTER;
                return true;
            case 5:
            	result[0] = TextAlign.DISTRIBUTE_SPACE;
                return true;
            case 6:
            	result[0] = TextAlign.LINE_EDGE;
                return true;
        }

        throw new ArgumentException("token");
    }
}
