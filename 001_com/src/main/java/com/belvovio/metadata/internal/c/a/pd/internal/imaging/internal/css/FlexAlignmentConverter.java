/*
 * Converts between the six flex alignment keywords and FlexAlignmentType in both directions:
 * format picks the keyword for the type's numeric code, and tryParse finds the input's position in
 * the keywords table and sets the matching constant. Format codes and table positions follow the
 * same order, so "space-between" is both code 3 and index 3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.FlexAlignmentType;

/**
 * Unlike the other converters in this package, this class is public, so code outside the package
 * can use it.
 */
public class FlexAlignmentConverter extends EnumConverter<FlexAlignmentType> {

    private static final KeywordTable keywords;

    @Override
    public String format(FlexAlignmentType value) {
        switch (value.getValue()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "space-between";
            case 4:
                return "space-around";
            case 5:
                return "stretch";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FlexAlignmentType [] result) {
        // The table holds only the six lowercase words. Any position indexOf yields outside 0 to 5
        // returns false and leaves result[0] unchanged.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = FlexAlignmentType.FLEX_START;
                return true;
            case 1:
                result[0] = FlexAlignmentType.FLEX_END;
                return true;
            case 2:
                result[0] = FlexAlignmentType.CENTER;
                return true;
            case 3:
                result[0] = FlexAlignmentType.SPACE_BETWEEN;
                return true;
            case 4:
                result[0] = FlexAlignmentType.SPACE_AROUND;
                return true;
            case 5:
                result[0] = FlexAlignmentType.STRETCH;
                return true;
            default:
                return false;
        }
    }


    static {
        keywords = new KeywordTable("flex-start", "flex-end", "center", "space-between", "space-around", "stretch");
    }
}
