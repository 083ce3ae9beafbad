/*
 * Converts ThreeWayTag constants to and from the keywords content-box, padding-box and border-box,
 * formatting by numeric value and parsing by keyword table position.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.library.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ThreeWayTag;

class ContentBoxSizingConverter extends KeywordConverter<ThreeWayTag>
{
    /**
     * Same keywords as the ThreeWayCode table but in reverse order, so here content-box is both
     * position 0 and the keyword format returns for value 0.
     */
    private final static KeywordTable keywords = new KeywordTable("content-box", "padding-box", "border-box");

    @Override
    public String format(ThreeWayTag value)
    {
        switch (value.getValue())
        {
            case 0:
                return "content-box";

            case 1:
                return "padding-box";

            case 2:
                return "border-box";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The caller must pass an array with room for one element; the constant goes to result[0], and
     * an unknown token throws ArgumentException.
     */
    @Override
    public boolean tryParse(String token, ThreeWayTag result[])
    {
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                result[0] = ThreeWayTag.CONTENT_BOX;
                return true;

            case 1:
                result[0] = ThreeWayTag.PADDING_BOX;
                return true;

            case 2:
                result[0] = ThreeWayTag.BORDER_BOX;
                return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
