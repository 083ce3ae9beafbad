/*
 * Converts between the two ImagingEnum44 constants and the keywords code and none. toKeyword picks
 * the text from index0(), where 0 gives code and 1 gives none. tryParseKeyword resolves the
 * keyword's table position to value0 or value1 and reports success through its boolean result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum44;

class CodeNoneConverter extends EnumConverter<ImagingEnum44> {
    private static final KeywordTable keywords = new KeywordTable("code", "none");

    @Override
    public String toKeyword(ImagingEnum44 value) {
        switch (value.index0()) {
            case 0:
                return "code";
            case 1:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum44[] result) {
        // The caller must pass an array of at least one element; only slot 0 is written, and only
        // on a match.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum44.value0;
                return true;
            case 1:
                result[0] = ImagingEnum44.value1;
                return true;
            default:
                return false;
        }
    }
}
