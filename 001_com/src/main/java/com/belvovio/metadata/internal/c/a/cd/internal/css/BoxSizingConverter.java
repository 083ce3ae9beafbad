/*
 * Converts ThreeWayCode constants to and from the keywords border-box, padding-box and
 * content-box, formatting by the constant's numeric value and parsing by the normalized token's
 * position in the keyword table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.library.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ThreeWayCode;

class BoxSizingConverter extends KeywordConverter<ThreeWayCode>
{
    /**
     * The table order matches the order of the format cases; for example, content-box sits at
     * position 2 and is also what format returns for value 2.
     */
    private final static KeywordTable keywords = new KeywordTable("border-box", "padding-box", "content-box");

    @Override
    public String format(ThreeWayCode value)
    {
        switch (value.getValue())
        {
            case 0:
                return "border-box";

            case 1:
                return "padding-box";

            case 2:
                return "content-box";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes the match into result[0], so the caller must pass an array of at least one element;
     * an unknown token throws ArgumentException instead of returning false.
     */
    @Override
    public boolean tryParse(String token, ThreeWayCode result[])
    {
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                result[0] = ThreeWayCode.BORDER_BOX;
                return true;

            case 1:
                result[0] = ThreeWayCode.PADDING_BOX;
                return true;

            case 2:
                result[0] = ThreeWayCode.CONTENT_BOX;
                return true;

            default:
                throw new ArgumentException("value");
        }
    }
}
