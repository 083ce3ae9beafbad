/*
 * Maps the five ImagingEnum57 constants to the keywords none, first, last, force-end and
 * allow-end, and back again. toKeyword switches on index0() to pick the text. tryParseKeyword
 * finds the keyword's position in the static table and writes the constant at the same position
 * into result[0], so position n gives valuen.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum57;

class BreakKeywordConverter extends EnumConverter<ImagingEnum57> {
    private static final KeywordTable keywords = new KeywordTable("none", "first", "last", "force-end", "allow-end");

    @Override
    public String toKeyword(ImagingEnum57 value) {
        switch (value.index0()) {
            case 0:
                return "none";
            case 1:
                return "first";
            case 2:
                return "last";
            case 3:
                return "force-end";
            case 4:
                return "allow-end";
            default:
                // Index values above 4 have no keyword and throw.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum57[] result) {
        // A keyword found at no listed position falls to the default branch, which returns false
        // and leaves result[0] unchanged.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum57.value0;
                return true;
            case 1:
                result[0] = ImagingEnum57.value1;
                return true;
            case 2:
                result[0] = ImagingEnum57.value2;
                return true;
            case 3:
                result[0] = ImagingEnum57.value3;
                return true;
            case 4:
                result[0] = ImagingEnum57.value4;
                return true;
            default:
                return false;
        }
    }
}
