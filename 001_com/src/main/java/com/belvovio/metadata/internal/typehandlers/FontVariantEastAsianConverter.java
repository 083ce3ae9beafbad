/*
 * Maps each font-variant-east-asian keyword to and from its enumeration value. format turns the
 * number from getValue() into keyword text. tryParse normalizes the input, looks it up in a fixed
 * keyword list and stores the matching constant in the first slot of the caller's array.
 * KeywordConverter reaches both methods through parseObject and format(Object).
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FontVariantEastAsian;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FontVariantEastAsian} enumeration value to and from the string equivalent.
 * 
 **/
class  FontVariantEastAsianConverter extends KeywordConverter<FontVariantEastAsian>
{
    /**
     * Gets the font variant east asian keywords.
     * 
     **/
    private final static StringEnumMap fontVariantEastAsianKeywords = new StringEnumMap(
        "normal",
        "jis78",
        "jis83",
        "jis90",
        "jis04",
        "simplified",
        "traditional",
        "full-width",
        "proportional-width",
        "ruby");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FontVariantEastAsian value)
    {
        // The numbers 0 to 9 line up with the order of the keyword list above and with the cases
        // in tryParse, so the list and both switches must change together; a value whose
        // getValue() is 3 formats as "jis90".
        switch (value.getValue())
        {
            case 0:
                return "normal";

            case 1:
                return "jis78";

            case 2:
                return "jis83";

            case 3:
                return "jis90";

            case 4:
                return "jis04";

            case 5:
                return "simplified";

            case 6:
                return "traditional";

            case 7:
                return "full-width";

            case 8:
                return "proportional-width";

            case 9:
                return "ruby";

            // A number outside 0 to 9 has no keyword, so formatting fails with an
            // ArgumentException instead of returning text.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Try to parse the specified enumeration value.
     * 
     * @param text The enumeration value text.
     * @param value The parsed enumeration value.
     * @return {@code true} if the value was parsed successfully.
     **/
    
    public boolean tryParse(String text, FontVariantEastAsian[] value)
    {
        // The lookup uses the text after StringConcat.normalize, not the raw input, so the match
        // is made on the normalized form.
        switch (fontVariantEastAsianKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = FontVariantEastAsian.Normal;
                return true;

            case 1:
                value[0] = FontVariantEastAsian.Jis78;
                return true;

            case 2:
                value[0] = FontVariantEastAsian.Jis83;
                return true;

            case 3:
                value[0] = FontVariantEastAsian.Jis90;
                return true;

            case 4:
                value[0] = FontVariantEastAsian.Jis04;
                return true;

            case 5:
                value[0] = FontVariantEastAsian.Simplified;
                return true;

            case 6:
                value[0] = FontVariantEastAsian.Traditional;
                return true;

            case 7:
                value[0] = FontVariantEastAsian.FullWidth;
                return true;

            case 8:
                value[0] = FontVariantEastAsian.ProportionalWidth;
                return true;

            case 9:
                value[0] = FontVariantEastAsian.Ruby;
                return true;

            // Unknown text returns false and leaves value[0] unchanged;
            // KeywordConverter.parseValue turns this result into an ArgumentException.
            default:
                return false;
        }
    }

    /**
     * Passes the untyped handler call on to the typed overload. The cast throws ClassCastException
     * unless the array really has FontVariantEastAsian elements, which is what createArray builds
     * from the generic superclass.
     */
    @Override
    public boolean tryParse(String text, Object[] value)
    {
        return tryParse(text, (FontVariantEastAsian[]) value);
    }
}
