package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FlexWrap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FlexWrap} enumeration value to and from the string equivalent.
 * 
 **/
class  FlexWrapConverter extends KeywordConverter<FlexWrap>
{
    /**
     * Gets the flex wrap keywords.
     * 
     **/
    private final static StringEnumMap flexWrapKeywords = new StringEnumMap("nowrap", "wrap", "wrap-reverse");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FlexWrap value)
    {
        // Only values 0 to 2 have text. For example, 2 gives "wrap-reverse", and anything outside
        // 0 to 2 throws. A null value fails with NullPointerException first.
        switch (value.getValue())
        {
            case 0:
                return "nowrap";

            case 1:
                return "wrap";

            case 2:
                return "wrap-reverse";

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
    
    public boolean tryParse(String text, FlexWrap[] value)
    {
        // Index in flexWrapKeywords maps to the constant in list order, so "nowrap" at 0 gives
        // NoWrap. Text not in the list returns false and leaves value[0] as it was.
        switch (flexWrapKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = FlexWrap.NoWrap;
                return true;

            case 1:
                value[0] = FlexWrap.Wrap;
                return true;

            case 2:
                value[0] = FlexWrap.WrapReverse;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] value)
    {
        // The cast holds only for arrays whose element type is FlexWrap, as createArray makes
        // them. Other arrays throw ClassCastException.
        return tryParse(text, (FlexWrap[]) value);
    }
}
