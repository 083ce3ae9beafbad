/*
 * Converts between the two ImagingEnum43 constants and the keywords digits and continuous. The
 * keyword table lists continuous first, while toKeyword gives digits for index0() 0, so the two
 * methods cross over: table position 0 stores value1 and position 1 stores value0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum43;

class DigitsContinuousConverter extends EnumConverter<ImagingEnum43> {
    /**
     * Reordering these entries without swapping the case labels in tryParseKeyword changes which
     * constant each keyword yields.
     */
    private static final KeywordTable keywords = new KeywordTable("continuous", "digits");

    @Override
    public String toKeyword(ImagingEnum43 value) {
        switch (value.index0()) {
            case 0:
                return "digits";
            case 1:
                return "continuous";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum43[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum43.value1;
                return true;
            case 1:
                result[0] = ImagingEnum43.value0;
                return true;
            default:
                return false;
        }
    }
}
