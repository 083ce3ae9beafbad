package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.Float;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link Float} enumeration value to and from the string equivalent.
 * 
 **/
class  FloatConverter extends KeywordConverter<Float>
{
    /**
     * Gets the float keywords.
     * 
     **/
    private final static StringEnumMap floatKeywords = new StringEnumMap("left", "none", "right");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(Float value)
    {
        // This numbering is not the order of floatKeywords. Value 1 formats as "right" and 2 as
        // "none", while in the list "none" sits at index 1 and "right" at index 2.
        switch (value.getValue())
        {
            case 0:
                return "left";

            case 1:
                return "right";

            case 2:
                return "none";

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
    
    public boolean tryParse(String text, Float[] value)
    {
        // The cases follow the alphabetical list order left, none, right, not the numbering used
        // by format. Change each switch only against its own ordering.
        switch (floatKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = Float.Left;
                return true;

            case 1:
                value[0] = Float.None;
                return true;

            case 2:
                value[0] = Float.Right;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] value)
    {
        // Requires an array whose runtime element type is Float, as createArray makes them. Any
        // other array throws ClassCastException.
        return tryParse(text, (Float[]) value);
    }
}
