/*
 * Converts FillPattern values to and from the keywords "below", "level", "above", "higher" and
 * "lower". toKeyword switches on the getValue number 0 to 4. tryParse lowercases the token, finds
 * it in a static table in the same order and stores the FillPattern constant in result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.FillPattern;

class RelativeLevelConverter extends KeywordConverter<FillPattern>
{
    /**
     * Listing order matters: "higher" is fourth and pairs with case 3 in both switches.
     */
    private static final KeywordTable relativeLevelKeywords =
        new KeywordTable("below", "level", "above", "higher", "lower");

    @Override
    public String toKeyword(FillPattern level) {
    // Any number outside 0 to 4 throws ArgumentException, and a null level throws
    // NullPointerException.
    switch (level.getValue()) {
    case 0:
        return "below";
    case 1:
        return "level";
    case 2:
        return "above";
    case 3:
        return "higher";
    case 4:
        return "lower";
    default:
        throw new ArgumentException("value");
    }
}

    @Override
    public boolean tryParse(String token, FillPattern[] result) {
    // "Lower" lowercases to "lower", the fifth entry, giving case 4 and VALUE_4. Unmatched tokens
    // throw ArgumentException naming "token", unlike the other converters here, which name
    // "value".
    switch (relativeLevelKeywords.indexOf(StringHelper.toLowerCase(token))) {
    case 0:
        result[0] = FillPattern.VALUE_0;
        return true;
    case 1:
        result[0] = FillPattern.VALUE_1;
        return true;
    case 2:
        result[0] = FillPattern.VALUE_2;
        return true;
    case 3:
        result[0] = FillPattern.VALUE_3;
        return true;
    case 4:
        result[0] = FillPattern.VALUE_4;
        return true;
    default:
        throw new ArgumentException("token");
    }
}
}
