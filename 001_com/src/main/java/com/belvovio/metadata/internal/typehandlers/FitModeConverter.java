package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FitMode;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FitMode} enumeration value to and from the string equivalent.
 * 
 **/
class  FitModeConverter extends KeywordConverter<FitMode>
{
    /**
     * Gets the fit mode keywords.
     * 
     **/
    private final static StringEnumMap fitModeKeywords = new StringEnumMap("fill", "hidden", "meet", "slice");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FitMode value)
    {
        // Numeric values 0 to 3 follow the order of fitModeKeywords. Any other value throws, and a
        // null value fails with NullPointerException before the switch.
        switch (value.getValue())
        {
            case 0:
                return "fill";

            case 1:
                return "hidden";

            case 2:
                return "meet";

            case 3:
                return "slice";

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
    
    public boolean tryParse(String text, FitMode[] value)
    {
        // The position in fitModeKeywords selects the constant, so the list order and these cases
        // must change together. Text matching no keyword reaches the default case, which leaves
        // value[0] unchanged.
        switch (fitModeKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = FitMode.Fill;
                return true;

            case 1:
                value[0] = FitMode.Hidden;
                return true;

            case 2:
                value[0] = FitMode.Meet;
                return true;

            case 3:
                value[0] = FitMode.Slice;
                return true;

            default:
                return false;
        }
    }

    /**
     * The cast holds for arrays from createArray, whose element type is FitMode. An array with
     * another element type throws ClassCastException.
     */
    @Override
    public boolean tryParse(String text, Object[] value)
    {
        return tryParse(text, (FitMode[]) value);
    }
}
