/*
 * Converts between the three InterlaceMode constants and the keywords male, female and child.
 * toKeyword reads index0(), where 0 gives male, 1 gives female and 2 gives child. The static table
 * is sorted as child, female, male.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.InterlaceMode;

class GenderKeywordConverter extends EnumConverter<InterlaceMode> {
    private static final KeywordTable keywords = new KeywordTable("child", "female", "male");

    @Override
    public String toKeyword(InterlaceMode value) {
        switch (value.index0()) {
            case 0:
                return "male";
            case 1:
                return "female";
            case 2:
                return "child";
            default:
                // Only 0 to 2 have keywords; other values throw.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, InterlaceMode[] result) {
        // The table order reverses the constants: child at position 0 stores value2, female at 1
        // stores value1 and male at 2 stores value0. Anything else returns false.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = InterlaceMode.value2;
                return true;
            case 1:
                result[0] = InterlaceMode.value1;
                return true;
            case 2:
                result[0] = InterlaceMode.value0;
                return true;
            default:
                return false;
        }
    }
}
