package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FontVariantSmallCaps;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FontVariantSmallCaps} enumeration value to and from the string equivalent.
 * 
 **/
class  FontVariantSmallCapsConverter extends KeywordConverter<FontVariantSmallCaps>
{
    /**
     * Gets the font variant small caps keywords.
     * 
     **/
    private final static StringEnumMap fontVariantSmallCapsKeywords = new StringEnumMap("normal", "small-caps");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FontVariantSmallCaps value)
    {
        // Only 0 and 1 have text: 0 gives "normal" and 1 gives "small-caps". Every other value
        // throws, and a null value fails with NullPointerException before the switch.
        switch (value.getValue())
        {
            case 0:
                return "normal";

            case 1:
                return "small-caps";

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
    
    public boolean tryParse(String text, FontVariantSmallCaps[] value)
    {
        // Index 0 gives Normal and index 1 gives SmallCaps, matching the list order of
        // fontVariantSmallCapsKeywords. Any other text, including keywords accepted by other
        // converters, returns false and leaves value[0] unchanged.
        switch (fontVariantSmallCapsKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = FontVariantSmallCaps.Normal;
                return true;

            case 1:
                value[0] = FontVariantSmallCaps.SmallCaps;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] value)
    {
        // Holds only for arrays whose element type is FontVariantSmallCaps, as createArray makes
        // them. Other arrays throw ClassCastException.
        return tryParse(text, (FontVariantSmallCaps[]) value);
    }
}
