/*
 * Converts between TiffTagType constants and the five volume keywords, x-low through x-high.
 * format maps integer values 0 to 4 to the words in ascending order. tryParse applies
 * StringHelper.toLowerCurrent to the input and maps its position in the matching keyword table
 * back to a constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TiffTagType;

class VolumeConverter
        extends EnumConverter<TiffTagType> {
    /**
     * Order runs from x-low at position 0 to x-high at position 4, matching the integer values
     * used in format.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"x-low", "low", "medium", "high", "x-high"});


    /**
     * Integer value 2 gives "medium", for example; values outside 0 to 4 throw.
     */
    @Override
    public String format(TiffTagType value) {
        switch (value.getValue()) {
            case 0:
                return "x-low";
            case 1:
                return "low";
            case 2:
                return "medium";
            case 3:
                return "high";
            case 4:
                return "x-high";
        }
        // Reached for any integer value other than 0 to 4.
        throw new ArgumentException("value");
    }


    /**
     * Stores the constant in result[0], which requires a one-slot array. For example, "high" at
     * position 3 becomes TiffTagType.HIGH. Unmatched input returns false without writing
     * result[0].
     */
    @Override
    public boolean tryParse(String value, TiffTagType[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = TiffTagType.X_LOW;
                return true;
            case 1:
                result[0] = TiffTagType.LOW;
                return true;
            case 2:
                result[0] = TiffTagType.MEDIUM;
                return true;
            case 3:
                result[0] = TiffTagType.HIGH;
                return true;
            case 4:
                result[0] = TiffTagType.X_HIGH;
                return true;
        }
        return false;
    }
}
