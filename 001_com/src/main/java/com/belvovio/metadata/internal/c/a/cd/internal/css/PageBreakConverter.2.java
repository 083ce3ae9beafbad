/*
 * Converts NineWayType constants to and from nine page and column break keywords, from auto to
 * avoid-column. The keyword table and the format cases list the keywords in the same order, so a
 * keyword's table position equals the value format maps to it. Both methods throw
 * ArgumentException for input outside the nine cases.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.library.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.NineWayType;

class PageBreakConverter extends KeywordConverter<NineWayType>
{
    /**
     * Adding a keyword means appending it here, adding a format case with the next value and
     * adding a tryParse case with the next position, keeping all three lists aligned.
     */
    private final static KeywordTable keywords = new KeywordTable("auto", "always", "avoid", "left", "right", "page", "column", "avoid-page", "avoid-column");

    @Override
    public String format(NineWayType value)
    {
        switch (value.getValue())
        {
            case 0:
                return "auto";

            case 1:
                return "always";

            case 2:
                return "avoid";

            case 3:
                return "left";

            case 4:
                return "right";

            case 5:
                return "page";

            case 6:
                return "column";

            case 7:
                return "avoid-page";

            case 8:
                return "avoid-column";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the constant for the token's table position in result[0]; for example, "avoid-page"
     * is position 7 and yields AVOID_PAGE.
     */
    @Override
    public boolean tryParse(String token, NineWayType result[])
    {
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                result[0] = NineWayType.AUTO;
                return true;

            case 1:
                result[0] = NineWayType.ALWAYS;
                return true;

            case 2:
                result[0] = NineWayType.AVOID;
                return true;

            case 3:
                result[0] = NineWayType.LEFT;
                return true;

            case 4:
                result[0] = NineWayType.RIGHT;
                return true;

            case 5:
                result[0] = NineWayType.PAGE;
                return true;

            case 6:
                result[0] = NineWayType.COLUMN;
                return true;

            case 7:
                result[0] = NineWayType.AVOID_PAGE;
                return true;

            case 8:
                result[0] = NineWayType.AVOID_COLUMN;
                return true;

            // Reached for tokens outside the table; nothing is written to result[0].
            default:
                throw new ArgumentException("value");
        }
    }
}
