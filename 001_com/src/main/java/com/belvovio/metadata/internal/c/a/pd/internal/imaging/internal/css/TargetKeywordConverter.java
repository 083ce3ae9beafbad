/*
 * Converts between the five ImagingEnum47 constants and the keywords current, root, parent, new
 * and modal. toKeyword returns the keyword for index0() 0 to 4 and throws ArgumentException
 * otherwise. tryParseKeyword looks the keyword up in the static table and stores the constant
 * numbered like its position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum47;

class TargetKeywordConverter extends EnumConverter<ImagingEnum47> {
    /**
     * The entry order is the mapping; inserting a keyword in the middle shifts the constants for
     * all later ones.
     */
    private static final KeywordTable keywords = new KeywordTable("current", "root", "parent", "new", "modal");

    @Override
    public String toKeyword(ImagingEnum47 value) {
        switch (value.index0()) {
            case 0:
                return "current";
            case 1:
                return "root";
            case 2:
                return "parent";
            case 3:
                return "new";
            case 4:
                return "modal";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ImagingEnum47[] result) {
        // Example: new, found at position 3, stores value3, and toKeyword maps index0() 3 back to
        // new. A keyword absent from the table returns false.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ImagingEnum47.value0;
                return true;
            case 1:
                result[0] = ImagingEnum47.value1;
                return true;
            case 2:
                result[0] = ImagingEnum47.value2;
                return true;
            case 3:
                result[0] = ImagingEnum47.value3;
                return true;
            case 4:
                result[0] = ImagingEnum47.value4;
                return true;
            default:
                return false;
        }
    }
}
