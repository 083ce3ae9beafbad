/*
 * Converts ImageFormat2 values to and from eight font-feature alternate keywords. toKeyword
 * switches on the getValue number. tryParse lowercases the input and matches it against a static
 * table whose listing order lines up with its case numbers, then writes the constant into
 * result[0]. Both methods throw ArgumentException on anything outside the eight known entries.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ImageFormat2;

class FontFeatureAlternatesConverter extends KeywordConverter<ImageFormat2>
{
    /**
     * The listing order must mirror the tryParse cases and the toKeyword numbers; "styleset" is
     * fourth and pairs with 3 in both.
     */
    private static final KeywordTable fontFeatureKeywords =
        new KeywordTable("normal", "stylistic", "historical-forms", "styleset", "character-variant", "swash", "ornaments", "annotation");

    @Override
    public String toKeyword(ImageFormat2 value) {
    // Numbers 0 to 7 return keywords, any other number throws ArgumentException, and a null value
    // throws NullPointerException.
    switch (value.getValue()) {
    case 0:
        return "normal";
    case 1:
        return "stylistic";
    case 2:
        return "historical-forms";
    case 3:
        return "styleset";
    case 4:
        return "character-variant";
    case 5:
        return "swash";
    case 6:
        return "ornaments";
    case 7:
        return "annotation";
    default:
        throw new ArgumentException("value");
    }
}

    /**
     * Callers pass an array with room for at least one element; KeywordConverter.parse supplies a
     * one-element array built by reflection.
     */
    @Override
    public boolean tryParse(String value, ImageFormat2[] result) {
    // For example, "Character-Variant" lowercases to "character-variant", the fifth entry, which
    // selects case 4 and VALUE_4. Any result without a case throws rather than returning false.
    switch (fontFeatureKeywords.indexOf(StringHelper.toLowerCase(value))) {
    case 0:
        result[0] = ImageFormat2.VALUE_0;
        return true;
    case 1:
        result[0] = ImageFormat2.VALUE_1;
        return true;
    case 2:
        result[0] = ImageFormat2.VALUE_2;
        return true;
    case 3:
        result[0] = ImageFormat2.VALUE_3;
        return true;
    case 4:
        result[0] = ImageFormat2.VALUE_4;
        return true;
    case 5:
        result[0] = ImageFormat2.VALUE_5;
        return true;
    case 6:
        result[0] = ImageFormat2.VALUE_6;
        return true;
    case 7:
        result[0] = ImageFormat2.VALUE_7;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
