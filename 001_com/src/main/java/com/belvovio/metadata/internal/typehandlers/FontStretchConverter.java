package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FontStretch;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FontStretch} enumeration value to and from the string equivalent.
 * 
 **/
class  FontStretchConverter extends KeywordConverter<FontStretch>
{
    /**
     * Gets the font stretch keywords.
     * 
     **/
    private final static StringEnumMap fontStretchKeywords = new StringEnumMap(
        "normal",
        "ultra-condensed",
        "extra-condensed",
        "condensed",
        "semi-condensed",
        "semi-expanded",
        "expanded",
        "extra-expanded",
        "ultra-expanded");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FontStretch value)
    {
        // Values 0 to 8 follow the same order as fontStretchKeywords. For example, 4 gives
        // "semi-condensed" and 5 gives "semi-expanded". Any value outside 0 to 8 throws, and a
        // null value fails with NullPointerException.
        switch (value.getValue())
        {
            case 0:
                return "normal";

            case 1:
                return "ultra-condensed";

            case 2:
                return "extra-condensed";

            case 3:
                return "condensed";

            case 4:
                return "semi-condensed";

            case 5:
                return "semi-expanded";

            case 6:
                return "expanded";

            case 7:
                return "extra-expanded";

            case 8:
                return "ultra-expanded";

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
    
    public boolean tryParse(String text, FontStretch[] value)
    {
        // Nine keywords, nine cases, and each index must line up with its constant. For example,
        // "extra-expanded" is at index 7 and gives ExtraExpanded. Inserting a keyword in the list
        // without shifting these cases would map later keywords to the wrong constant. Unmatched
        // text leaves value[0] unchanged and returns false.
        switch (fontStretchKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = FontStretch.Normal;
                return true;

            case 1:
                value[0] = FontStretch.UltraCondensed;
                return true;

            case 2:
                value[0] = FontStretch.ExtraCondensed;
                return true;

            case 3:
                value[0] = FontStretch.Condensed;
                return true;

            case 4:
                value[0] = FontStretch.SemiCondensed;
                return true;

            case 5:
                value[0] = FontStretch.SemiExpanded;
                return true;

            case 6:
                value[0] = FontStretch.Expanded;
                return true;

            case 7:
                value[0] = FontStretch.ExtraExpanded;
                return true;

            case 8:
                value[0] = FontStretch.UltraExpanded;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] value)
    {
        // Holds only for arrays whose element type is FontStretch, as createArray makes them.
        // Other arrays throw ClassCastException.
        return tryParse(text, (FontStretch[]) value);
    }
}
