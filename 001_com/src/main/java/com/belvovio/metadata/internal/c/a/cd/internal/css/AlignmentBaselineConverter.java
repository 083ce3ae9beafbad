/*
 * Converts between SortKey values and the six alignment-baseline keywords in both directions.
 * toKeyword switches on the number returned by getValue. tryParse lowercases the text, looks it up
 * in the shared static keyword table and writes the matching constant into result[0].
 * KeywordConverter.parse reaches tryParse through a one-element array it creates for this.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.SortKey;

class AlignmentBaselineConverter extends KeywordConverter<SortKey>
{
    /**
     * The keywords are listed in the same order as the tryParse cases, so adding or reordering one
     * means updating both switches together.
     */
    private static final KeywordTable alignmentBaselineKeywords =
        new KeywordTable("before-edge", "text-before-edge", "central", "middle", "hanging", "mathematical");

    @Override
    public String toKeyword(SortKey value) {
    // A null value throws NullPointerException from getValue; a number outside 0 to 5 throws
    // ArgumentException.
    switch (value.getValue()) {
    case 0:
        return "before-edge";
    case 1:
        return "text-before-edge";
    case 2:
        return "central";
    case 3:
        return "middle";
    case 4:
        return "hanging";
    case 5:
        return "mathematical";
    default:
        throw new ArgumentException("value");
    }
}

    @Override
    public boolean tryParse(String value, SortKey[] result) {
    // Lowercasing first makes the match case-insensitive: "Central" becomes "central", which is
    // listed third and so picks case 2 and VALUE_2. Any other lookup result throws
    // ArgumentException instead of returning false.
    switch (alignmentBaselineKeywords.indexOf(StringHelper.toLowerCase(value))) {
    case 0:
        result[0] = SortKey.VALUE_0;
        return true;
    case 1:
        result[0] = SortKey.VALUE_1;
        return true;
    case 2:
        result[0] = SortKey.VALUE_2;
        return true;
    case 3:
        result[0] = SortKey.VALUE_3;
        return true;
    case 4:
        result[0] = SortKey.VALUE_4;
        return true;
    case 5:
        result[0] = SortKey.VALUE_5;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
