/*
 * Converts between the seven ImagingEnum45 constants and the keywords x-slow, slow, medium, fast,
 * x-fast, faster and slower. toKeyword switches on index0() from 0 to 6. tryParseKeyword stores
 * the constant whose number matches the keyword's position in the static table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum45;

class SpeedKeywordConverter extends EnumConverter<ImagingEnum45> {
    /**
     * The five graded keywords come first in increasing order, followed by the two relative ones.
     * Each entry's position is the constant tryParseKeyword returns, so faster at position 5
     * yields value5.
     */
    private static final KeywordTable keywords = new KeywordTable("x-slow", "slow", "medium", "fast", "x-fast", "faster", "slower");

    @Override
    public String toKeyword(ImagingEnum45 value) {
        switch (value.index0()) {
            case 0:
                return "x-slow";
            case 1:
                return "slow";
            case 2:
                return "medium";
            case 3:
                return "fast";
            case 4:
                return "x-fast";
            case 5:
                return "faster";
            case 6:
                return "slower";
            default:
                // Seven keywords cover index0() 0 to 6; any other value throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum45[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum45.value0;
                return true;
            case 1:
                result[0] = ImagingEnum45.value1;
                return true;
            case 2:
                result[0] = ImagingEnum45.value2;
                return true;
            case 3:
                result[0] = ImagingEnum45.value3;
                return true;
            case 4:
                result[0] = ImagingEnum45.value4;
                return true;
            case 5:
                result[0] = ImagingEnum45.value5;
                return true;
            case 6:
                result[0] = ImagingEnum45.value6;
                return true;
            // A keyword that is not found, or any position above 6, returns false and leaves
            // result[0] as passed in.
            default:
                return false;
        }
    }
}
