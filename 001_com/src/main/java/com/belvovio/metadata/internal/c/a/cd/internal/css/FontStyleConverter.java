/*
 * Converts FontWeight values to and from the font-style keywords "normal", "italic" and "oblique".
 * toKeyword numbers them 0, 1 and 2, while tryParse matches the lowercased text against a static
 * table listed in a different order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.FontWeight;

class FontStyleConverter extends KeywordConverter<FontWeight>
{
    /**
     * "italic" is listed before "normal", so the table order does not match the toKeyword numbers.
     */
    private static final KeywordTable fontStyleKeywords =
        new KeywordTable("italic", "normal", "oblique");

    @Override
    public String toKeyword(FontWeight value) {
    switch (value.getValue()) {
    case 0:
        return "normal";
    case 1:
        return "italic";
    case 2:
        return "oblique";
    default:
        throw new ArgumentException("value");
    }
}

    @Override
    public boolean tryParse(String value, FontWeight[] result) {
    // To make up for the table order, cases 0 and 1 are swapped: "italic" yields VALUE_1 and
    // "normal" yields VALUE_0, while "oblique" keeps VALUE_2. Unmatched text throws.
    switch (fontStyleKeywords.indexOf(StringHelper.toLowerCase(value))) {
    case 0:
        result[0] = FontWeight.VALUE_1;
        return true;
    case 1:
        result[0] = FontWeight.VALUE_0;
        return true;
    case 2:
        result[0] = FontWeight.VALUE_2;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
