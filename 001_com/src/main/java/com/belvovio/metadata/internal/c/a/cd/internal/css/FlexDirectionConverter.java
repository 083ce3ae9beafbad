/*
 * Converts EdgeType values to and from the four flex-direction keywords. toKeyword maps the
 * getValue numbers 0 to 3 onto keywords. tryParse lowercases the input, looks it up in the static
 * table and puts the matching EdgeType constant into result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.EdgeType;

class FlexDirectionConverter extends KeywordConverter<EdgeType>
{
    /**
     * The listing order fixes which tryParse case each keyword reaches, so it must stay aligned
     * with the case numbers.
     */
    private static final KeywordTable flexDirectionKeywords =
        new KeywordTable("row", "row-reverse", "column", "column-reverse");

    @Override
    public String toKeyword(EdgeType value) {
    // Any number other than 0 to 3 throws ArgumentException; a null value throws
    // NullPointerException.
    switch (value.getValue()) {
    case 0:
        return "row";
    case 1:
        return "row-reverse";
    case 2:
        return "column";
    case 3:
        return "column-reverse";
    default:
        throw new ArgumentException("value");
    }
}

    @Override
    public boolean tryParse(String value, EdgeType[] result) {
    // "Column-Reverse" lowercases to "column-reverse", the fourth entry, giving case 3 and
    // EdgeType.VALUE_3. Unmatched text throws ArgumentException.
    switch (flexDirectionKeywords.indexOf(StringHelper.toLowerCase(value)))
    {
    case 0:
        result[0] = EdgeType.VALUE_0;
        return true;
    case 1:
        result[0] = EdgeType.VALUE_1;
        return true;
    case 2:
        result[0] = EdgeType.VALUE_2;
        return true;
    case 3:
        result[0] = EdgeType.VALUE_3;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
