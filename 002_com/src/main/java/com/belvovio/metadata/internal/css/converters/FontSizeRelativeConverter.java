/*
 * Converts the two relative font-size keywords, smaller and larger, to FontSizeRelative constants,
 * and formats those constants back by their numeric value. parseKeyword and tryParse report a miss
 * by returning false, whereas format throws for an unknown number.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.FontSizeRelative;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class FontSizeRelativeConverter extends EnumConverter<FontSizeRelative> {
    /**
     * Entry order matters: parseKeyword reads index 0 as SMALLER and index 1 as LARGER.
     */
    private static final StringIndexMap keywords
            = new StringIndexMap("smaller",
            "larger");


    @Override
    public String format(FontSizeRelative value) {
        switch (value.getValue()) {
            case 0:
                return "larger";

            case 1:
                return "smaller";


            default:
                throw new ArgumentException("value");
        }
    }

    public boolean parseKeyword(String keyword, FontSizeRelative[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = FontSizeRelative.SMALLER;
                return true;

            case 1:
                result[0] = FontSizeRelative.LARGER;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        // The cast needs a FontSizeRelative[] at runtime; any other array type throws
        // ClassCastException.
        return parseKeyword(keyword, (FontSizeRelative[]) result);
    }
}
