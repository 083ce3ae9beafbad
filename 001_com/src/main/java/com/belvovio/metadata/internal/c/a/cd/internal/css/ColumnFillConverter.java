/*
 * Converts DirectionFlag constants to and from the keywords balance and auto.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.library.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.DirectionFlag;

class ColumnFillConverter extends KeywordConverter<DirectionFlag>
{
    /**
     * Position 0 is balance and position 1 is auto, the same order format uses for values 0 and 1.
     */
    private final static KeywordTable keywords = new KeywordTable("balance", "auto");

    @Override
    public java.lang.String format(DirectionFlag direction)
    {
        switch (direction.getValue())
        {
            case 0:
                return "balance";

            case 1:
                return "auto";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Parses by looking up the normalized token in the keyword table and writing the matching
     * constant into resultObject[0].
     */
    @Override
    public boolean tryParse(String token, DirectionFlag[] resultObject)
    {
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                resultObject[0] = DirectionFlag.BALANCE;
                return true;

            case 1:
                resultObject[0] = DirectionFlag.AUTO;
                return true;

            // An unknown token throws ArgumentException naming "token", unlike format, which names
            // "value".
            default:
                throw new ArgumentException("token");
        }
    }
}
