package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FontStyle;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FontStyle} enumeration value to and from the string equivalent.
 * 
 **/
class  FontStyleConverter extends KeywordConverter<FontStyle>
{
    /**
     * Gets the font style keywords.
     * 
     **/
    private final static StringEnumMap fontStyleKeywords = new StringEnumMap("italic", "normal", "oblique");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FontStyle value)
    {
        // This numbering differs from fontStyleKeywords. Value 0 formats as "normal" and 1 as
        // "italic", while in the list "italic" is first and "normal" second.
        switch (value.getValue())
        {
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

    /**
     * Try to parse the specified enumeration value.
     * 
     * @param text The enumeration value text.
     * @param value The parsed enumeration value.
     * @return {@code true} if the value was parsed successfully.
     **/
    
    public boolean tryParse(String text, FontStyle[] value)
    {
        // The cases follow the list order italic, normal, oblique, so index 0 gives Italic even
        // though format treats 0 as "normal". Keep each switch matched to its own ordering, not to
        // the other.
        switch (fontStyleKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = FontStyle.Italic;
                return true;

            case 1:
                value[0] = FontStyle.Normal;
                return true;

            case 2:
                value[0] = FontStyle.Oblique;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] value)
    {
        // Requires an array whose runtime element type is FontStyle, as createArray makes them.
        // Other arrays throw ClassCastException.
        return tryParse(text, (FontStyle[]) value);
    }
}
