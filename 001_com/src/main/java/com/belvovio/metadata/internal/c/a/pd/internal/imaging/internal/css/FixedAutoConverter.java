/*
 * Converts between the two ImagingEnum46 constants and the keywords fixed and auto. toKeyword
 * returns fixed for index0() 0 and auto for 1, while the lookup table holds auto before fixed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum46;

class FixedAutoConverter extends EnumConverter<ImagingEnum46> {
    private static final KeywordTable keywords = new KeywordTable("auto", "fixed");

    @Override
    public String toKeyword(ImagingEnum46 value) {
        switch (value.index0()) {
            case 0:
                return "fixed";
            case 1:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum46[] result) {
        // Because of that table order the cases cross: auto, found at position 0, stores value1,
        // and fixed, at position 1, stores value0. An unknown keyword returns false.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum46.value1;
                return true;
            case 1:
                result[0] = ImagingEnum46.value0;
                return true;
            default:
                return false;
        }
    }
}
