package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.imaging.raster.css.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster.css.internal.keywords.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster.css.internal.properties.FlexDirection;
import com.belvovio.metadata.internal.imaging.raster.css.internal.text.StringConcat;

/**
 * Converts the {@link FlexDirection} enumeration value to and from the string equivalent.
 * 
 **/
class  FlexDirectionConverter extends KeywordConverter<FlexDirection>
{
    /**
     * Gets the flex direction keywords.
     * 
     **/
    private final static StringEnumMap flexDirectionKeywords = new StringEnumMap("row", "row-reverse", "column", "column-reverse");

    /**
     * Gets the value of the specified enumeration.
     * 
     * @param value The value to format.
     * @return The formatted value.
     **/
    @Override
    public String format(FlexDirection value)
    {
        // Values 0 to 3 follow the keyword order. For example, 1 gives "row-reverse" and 3 gives
        // "column-reverse". Any other value throws, and a null value fails with
        // NullPointerException.
        switch (value.getValue())
        {
            case 0:
                return "row";

            case 1:
                return "row-reverse";

            case 2:
                return "column";

            case 3:
                return "column-reverse";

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
    
    public boolean tryParse(String text, FlexDirection[] value)
    {
        // The list index picks the constant. For example, "column" is at index 2 and gives Column.
        // Reordering flexDirectionKeywords without these cases would swap results, and an
        // unmatched keyword leaves value[0] unchanged.
        switch (flexDirectionKeywords.indexOf(StringConcat.normalize(text)))
        {
            case 0:
                value[0] = FlexDirection.Row;
                return true;

            case 1:
                value[0] = FlexDirection.RowReverse;
                return true;

            case 2:
                value[0] = FlexDirection.Column;
                return true;

            case 3:
                value[0] = FlexDirection.ColumnReverse;
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String text, Object[] value)
    {
        // Safe only for arrays whose runtime element type is FlexDirection, such as those made by
        // createArray. Other arrays throw ClassCastException.
        return tryParse(text, (FlexDirection[]) value);
    }
}
