/*
 * Converts between the four ImagingEnum55 constants and the keywords start, end, center and
 * stretch, in both directions. format picks a keyword from the value's index0() result. tryParse
 * looks the keyword up in a shared static table and stores the matching constant in the caller's
 * one-element array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum55;

class AlignmentKeywordConverter extends EnumConverter<ImagingEnum55> {
    /**
     * Entry order is the position that tryParse switches on, so it must stay in step with the case
     * labels.
     */
    private static final KeywordTable keywords = new KeywordTable("start", "end", "center", "stretch");

    @Override
    public String format(ImagingEnum55 value) {
        switch (value.index0()) {
            case 0:
                return "start";
            case 1:
                return "end";
            case 2:
                return "center";
            case 3:
                return "stretch";
            default:
                // Any index0() outside 0 to 3 has no keyword and throws ArgumentException instead
                // of returning null.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, ImagingEnum55[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum55.value0;
                return true;
            case 1:
                result[0] = ImagingEnum55.value1;
                return true;
            case 2:
                result[0] = ImagingEnum55.value2;
                return true;
            case 3:
                result[0] = ImagingEnum55.value3;
                return true;
            default:
                return false;
        }
    }
}
