/*
 * Converts between the three ImagingEnum48 constants and the keywords window, tab and none.
 * toKeyword chooses the text from index0(). tryParseKeyword maps table positions 0 to 2 directly
 * onto value0 to value2 through the caller's one-element array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum48;

class WindowTabNoneConverter extends EnumConverter<ImagingEnum48> {
    private static final KeywordTable keywords = new KeywordTable("window", "tab", "none");

    @Override
    public String toKeyword(ImagingEnum48 value) {
        switch (value.index0()) {
            case 0:
                return "window";
            case 1:
                return "tab";
            case 2:
                return "none";
            default:
                // index0() values outside 0 to 2 have no keyword and throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum48[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum48.value0;
                return true;
            case 1:
                result[0] = ImagingEnum48.value1;
                return true;
            case 2:
                result[0] = ImagingEnum48.value2;
                return true;
            // Any other position, including a keyword not in the table, returns false and leaves
            // result[0] alone.
            default:
                return false;
        }
    }
}
