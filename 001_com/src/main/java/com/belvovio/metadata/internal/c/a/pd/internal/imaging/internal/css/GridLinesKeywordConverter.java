/*
 * Converts between the three ImagingEnum56 constants and the keywords none, rows and columns. The
 * static table lists them in the same order toKeyword uses, so a keyword at table position n
 * parses to valuen, and toKeyword returns the entry for index0() n.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum56;

class GridLinesKeywordConverter extends EnumConverter<ImagingEnum56> {
    private static final KeywordTable keywords = new KeywordTable("none", "rows", "columns");

    @Override
    public String toKeyword(ImagingEnum56 value) {
        switch (value.index0()) {
            case 0:
                return "none";
            case 1:
                return "rows";
            case 2:
                return "columns";
            default:
                // An index0() outside 0 to 2 has no keyword and throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum56[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum56.value0;
                return true;
            case 1:
                result[0] = ImagingEnum56.value1;
                return true;
            case 2:
                result[0] = ImagingEnum56.value2;
                return true;
            // A position not covered above, such as for an unlisted keyword, returns false with
            // result[0] left unset.
            default:
                return false;
        }
    }
}
