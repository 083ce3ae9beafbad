package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FontVariantCaps;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FontVariantCaps} enumeration value to and from the string equivalent.
 * 
 **/
class  FontVariantCapsConverter extends KeywordConverter<FontVariantCaps>
{
    /**
     * Gets the font variant caps keywords.
     * 
     **/
    private final static StringEnumMap fontVariantCapsKeywords = new StringEnumMap(
        "normal",
        "small-caps",
        "all-small-caps",
        "petite-caps",
        "all-petite-caps",
        "titling-caps",
        "unicase");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FontVariantCaps value)
    {
        // Values 0 to 6 follow the order of fontVariantCapsKeywords. For example, 2 gives
        // "all-small-caps" and 4 gives "all-petite-caps". Any value outside 0 to 6 throws, and a
        // null value fails with NullPointerException first.
        switch (value.getValue())
        {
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

    /**
     * Try to parse the specified enumeration value.
     * 
     * @param text The enumeration value text.
     * @param value The parsed enumeration value.
     * @return {@code true} if the value was parsed successfully.
     **/
    
    public boolean tryParse(String text, FontVariantCaps[] value)
    {
        // Seven keywords map by list index to constants in the same order. For example,
        // "titling-caps" is at index 5 and gives TitlingCaps. The list and these cases must stay
        // aligned. Unmatched text returns false without writing value[0].
        switch (fontVariantCapsKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = FontVariantCaps.Normal;
                return true;

            case 1:
                value[0] = FontVariantCaps.SmallCaps;
                return true;

            case 2:
                value[0] = FontVariantCaps.AllSmallCaps;
                return true;

            case 3:
                value[0] = FontVariantCaps.PetiteCaps;
                return true;

            case 4:
                value[0] = FontVariantCaps.AllPetiteCaps;
                return true;

            case 5:
                value[0] = FontVariantCaps.TitlingCaps;
                return true;

            case 6:
                value[0] = FontVariantCaps.Unicase;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] value)
    {
        // Holds only for arrays whose element type is FontVariantCaps, as createArray makes them.
        // Other arrays throw ClassCastException.
        return tryParse(text, (FontVariantCaps[]) value);
    }
}
