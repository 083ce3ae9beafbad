/*
 * Converts ThreeWayType constants to and from the keywords thin, medium and thick: format switches
 * on the constant's numeric value, and tryParse switches on the normalized token's position in the
 * keyword table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.library.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ThreeWayType;

class BorderWidthConverter extends KeywordConverter<ThreeWayType>
{
    /**
     * The order is medium, thick, thin, so "thin" parses from position 2 to THIN.
     */
    private final static KeywordTable keywords = new KeywordTable("medium", "thick", "thin");

    /**
     * These cases are numeric values, not table positions: "thick" is case 2 here but position 1
     * in the table.
     */
    @Override
    public String format(ThreeWayType value)
    {
        switch (value.getValue())
        {
            case 0:
                return "thin";

            case 1:
                return "medium";

            case 2:
                return "thick";

            // Any other value throws ArgumentException; a null value fails earlier, with a
            // NullPointerException at getValue().
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, ThreeWayType result[])
    {
        // Indexes follow the order of the keyword table, not of the values.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0:
                result[0] = ThreeWayType.MEDIUM;
                return true;

            case 1:
                result[0] = ThreeWayType.THICK;
                return true;

            case 2:
                result[0] = ThreeWayType.THIN;
                return true;

            // A token not in the table throws ArgumentException instead of returning false.
            default:
                throw new ArgumentException("value");
        }
    }
}
