/*
 * Converts RenderHint values to and from the seven font-variant-caps keywords. toKeyword turns the
 * getValue number 0 to 6 into a keyword. tryParse lowercases the text, looks it up in a static
 * table listed in the same order and writes the RenderHint constant into result[0]. Unknown input
 * throws ArgumentException in both directions.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.RenderHint;

class FontVariantCapsConverter extends KeywordConverter<RenderHint>
{
    /**
     * Each keyword's place in this list must match its case number in tryParse; "titling-caps" is
     * sixth and pairs with case 5.
     */
    private static final KeywordTable fontVariantCapsKeywords =
        new KeywordTable("normal", "small-caps", "all-small-caps", "petite-caps", "all-petite-caps", "titling-caps", "unicase");

    @Override
    public String toKeyword(RenderHint value) {
    // A number outside 0 to 6 throws ArgumentException, and a null value throws
    // NullPointerException from getValue.
    switch (value.getValue()) {
    case 0:
        return "normal";
    case 1:
        return "small-caps";
    case 2:
        return "all-small-caps";
    case 3:
        return "petite-caps";
    case 4:
        return "all-petite-caps";
    case 5:
        return "titling-caps";
    case 6:
        return "unicase";
    default:
        throw new ArgumentException("value");
    }
}

    @Override
    public boolean tryParse(String value, RenderHint[] result) {
    // For example, "All-Petite-Caps" becomes "all-petite-caps", the fifth entry, which selects
    // case 4 and VALUE_4. Any result without a case throws rather than returning false, so callers
    // of tryParse must be ready for an exception.
    switch (fontVariantCapsKeywords.indexOf(StringHelper.toLowerCase(value))) {
    case 0:
        result[0] = RenderHint.VALUE_0;
        return true;
    case 1:
        result[0] = RenderHint.VALUE_1;
        return true;
    case 2:
        result[0] = RenderHint.VALUE_2;
        return true;
    case 3:
        result[0] = RenderHint.VALUE_3;
        return true;
    case 4:
        result[0] = RenderHint.VALUE_4;
        return true;
    case 5:
        result[0] = RenderHint.VALUE_5;
        return true;
    case 6:
        result[0] = RenderHint.VALUE_6;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
