/*
 * Converts between the three ImagingEnum58 constants and the keywords none, manual and auto.
 * toKeyword selects by index0(). tryParseKeyword maps table position 0, 1 or 2 straight to value0,
 * value1 or value2, so table order and enum order must stay aligned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum58;

class NoneManualAutoConverter extends EnumConverter<ImagingEnum58> {
    private static final KeywordTable keywords = new KeywordTable("none", "manual", "auto");

    @Override
    public String toKeyword(ImagingEnum58 value) {
        switch (value.index0()) {
            case 0:
                return "none";
            case 1:
                return "manual";
            case 2:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum58[] result) {
        // Example: a keyword resolved to position 1 stores value1, for which toKeyword answers
        // manual if its index0() is 1. Unmatched input returns false.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum58.value0;
                return true;
            case 1:
                result[0] = ImagingEnum58.value1;
                return true;
            case 2:
                result[0] = ImagingEnum58.value2;
                return true;
            default:
                return false;
        }
    }
}
