package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FontVariantAlternates;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FontVariantAlternates} enumeration value to and from the string equivalent.
 * 
 **/
class  FontVariantAlternatesConverter extends KeywordConverter<FontVariantAlternates>
{
    /**
     * Gets the font variant alternates keywords.
     * 
     **/
    private final static StringEnumMap fontVariantAlternatesKeywords = new StringEnumMap(
        "normal",
        "stylistic",
        "historical-forms",
        "styleset",
        "character-variant",
        "swash",
        "ornaments",
        "annotation");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FontVariantAlternates value)
    {
        // Values 0 to 7 follow the same order as fontVariantAlternatesKeywords. For example, 3
        // gives "styleset" and 7 gives "annotation". Values outside 0 to 7 throw, and a null value
        // fails with NullPointerException before the switch.
        switch (value.getValue())
        {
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
     * Try to parse the specified enumeration value.
     * 
     * @param text The enumeration value text.
     * @param value The parsed enumeration value.
     * @return {@code true} if the value was parsed successfully.
     **/
    
    public boolean tryParse(String text, FontVariantAlternates[] value)
    {
        // Eight keywords map by index to eight constants in list order. For example,
        // "character-variant" is at index 4 and gives CharacterVariant. Reordering the list
        // requires reordering these cases. Text not in the list returns false and leaves value[0]
        // unchanged.
        switch (fontVariantAlternatesKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = FontVariantAlternates.Normal;
                return true;

            case 1:
                value[0] = FontVariantAlternates.Stylistic;
                return true;

            case 2:
                value[0] = FontVariantAlternates.HistoricalForms;
                return true;

            case 3:
                value[0] = FontVariantAlternates.Styleset;
                return true;

            case 4:
                value[0] = FontVariantAlternates.CharacterVariant;
                return true;

            case 5:
                value[0] = FontVariantAlternates.Swash;
                return true;

            case 6:
                value[0] = FontVariantAlternates.Ornaments;
                return true;

            case 7:
                value[0] = FontVariantAlternates.Annotation;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] value)
    {
        // Holds only for arrays whose element type is FontVariantAlternates, as createArray makes
        // them. Other arrays throw ClassCastException.
        return tryParse(text, (FontVariantAlternates[]) value);
    }
}
