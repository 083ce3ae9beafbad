/*
 * Maps LineStyle values to and from the eight dominant-baseline keywords. toKeyword turns the
 * getValue number into a keyword. tryParse matches lowercased text against a static table whose
 * listing order matches its case numbers, and stores the LineStyle constant in result[0]. Both
 * methods throw ArgumentException on anything they do not recognise.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.LineStyle;

class DominantBaselineConverter extends KeywordConverter<LineStyle>
{
    /**
     * The position of each keyword here has to match the case number in tryParse; "alphabetic" is
     * sixth and pairs with case 5.
     */
    private static final KeywordTable dominantBaselineKeywords =
        new KeywordTable("central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public String toKeyword(LineStyle value) {
    // Values 0 to 7 map one-to-one onto the listed keywords, and any other number throws. A null
    // value fails at getValue.
    switch (value.getValue()) {
    case 0:
        return "central";
    case 1:
        return "middle";
    case 2:
        return "after-edge";
    case 3:
        return "text-after-edge";
    case 4:
        return "ideographic";
    case 5:
        return "alphabetic";
    case 6:
        return "hanging";
    case 7:
        return "mathematical";
    default:
        throw new ArgumentException("value");
    }
}

    /**
     * The result array must have at least one element, because only result[0] is written.
     */
    @Override
    public boolean tryParse(String value, LineStyle[] result) {
    // For example, "ALPHABETIC" lowercases to "alphabetic", takes case 5 and stores VALUE_5. A
    // result with no matching case throws rather than returning false.
    switch (dominantBaselineKeywords.indexOf(StringHelper.toLowerCase(value))) {
    case 0:
        result[0] = LineStyle.VALUE_0;
        return true;
    case 1:
        result[0] = LineStyle.VALUE_1;
        return true;
    case 2:
        result[0] = LineStyle.VALUE_2;
        return true;
    case 3:
        result[0] = LineStyle.VALUE_3;
        return true;
    case 4:
        result[0] = LineStyle.VALUE_4;
        return true;
    case 5:
        result[0] = LineStyle.VALUE_5;
        return true;
    case 6:
        result[0] = LineStyle.VALUE_6;
        return true;
    case 7:
        result[0] = LineStyle.VALUE_7;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
