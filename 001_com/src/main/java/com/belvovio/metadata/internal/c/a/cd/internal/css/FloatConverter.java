/*
 * Converts RowKind values to and from the keywords "left", "right" and "none". toKeyword numbers
 * them 0, 1 and 2. tryParse looks the lowercased text up in a static table that lists them in a
 * different order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.RowKind;

class FloatConverter extends KeywordConverter<RowKind>
{
    /**
     * The table lists "none" before "right", unlike the numbering used in toKeyword.
     */
    private static final KeywordTable floatKeywords =
        new KeywordTable("left", "none", "right");

    @Override
    public String toKeyword(RowKind value) {
    switch (value.getValue()) {
    case 0:
        return "left";
    case 1:
        return "right";
    case 2:
        return "none";
    default:
        throw new ArgumentException("value");
    }
}

    @Override
    public boolean tryParse(String value, RowKind[] result) {
    // Because of the table order, cases 1 and 2 cross over: "none" is found second and yields
    // VALUE_2, while "right" is found third and yields VALUE_1. Unmatched text throws.
    switch (floatKeywords.indexOf(StringHelper.toLowerCase(value)))
    {
    case 0:
        result[0] = RowKind.VALUE_0;
        return true;
    case 1:
        result[0] = RowKind.VALUE_2;
        return true;
    case 2:
        result[0] = RowKind.VALUE_1;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
