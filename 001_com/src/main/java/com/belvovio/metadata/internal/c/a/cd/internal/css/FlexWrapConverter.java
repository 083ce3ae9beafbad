/*
 * Converts TextAlign values to and from the three flex-wrap keywords. toKeyword uses the getValue
 * number. tryParse does a case-insensitive lookup in a static table and writes the TextAlign
 * constant into result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.TextAlign;

class FlexWrapConverter extends KeywordConverter<TextAlign>
{
    /**
     * Order matters: "nowrap", "wrap" and "wrap-reverse" pair with tryParse cases 0, 1 and 2.
     */
    private static final KeywordTable flexWrapKeywords =
        new KeywordTable("nowrap", "wrap", "wrap-reverse");

    @Override
    public String toKeyword(TextAlign value) {
    // Only 0, 1 and 2 are accepted; other numbers throw ArgumentException.
    switch (value.getValue()) {
    case 0:
        return "nowrap";
    case 1:
        return "wrap";
    case 2:
        return "wrap-reverse";
    default:
        throw new ArgumentException("value");
    }
}

    @Override
    public boolean tryParse(String value, TextAlign[] result) {
    // "Wrap" lowercases to "wrap", reaches case 1 and stores VALUE_1. Any other result throws
    // instead of returning false.
    switch (flexWrapKeywords.indexOf(StringHelper.toLowerCase(value)))
    {
    case 0:
        result[0] = TextAlign.VALUE_0;
        return true;
    case 1:
        result[0] = TextAlign.VALUE_1;
        return true;
    case 2:
        result[0] = TextAlign.VALUE_2;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
