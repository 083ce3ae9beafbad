/*
 * Converts between the four ByteOrder2 constants and the keywords normal, bold, bolder and
 * lighter. toKeyword switches on index0() and puts normal at 0. The static table is sorted with
 * normal last, so tryParseKeyword translates table positions instead of using them directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ByteOrder2;

class FontWeightKeywordConverter extends EnumConverter<ByteOrder2> {
    /**
     * The crossed case labels in tryParseKeyword depend on this alphabetical order; adding or
     * moving an entry shifts every later position.
     */
    private static final KeywordTable keywords = new KeywordTable("bold", "bolder", "lighter", "normal");

    @Override
    public String toKeyword(ByteOrder2 value) {
        switch (value.index0()) {
            case 0:
                return "normal";
            case 1:
                return "bold";
            case 2:
                return "bolder";
            case 3:
                return "lighter";
            default:
                // A value whose index0() is not 0 to 3 throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParseKeyword(String keyword, ByteOrder2[] result) {
        // Table index to constant: 0 bold, 1 bolder, 2 lighter, 3 normal, giving value1, value2,
        // value3 and value0, matching the ordinals used by toKeyword.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = ByteOrder2.value1;
                return true;
            case 1:
                result[0] = ByteOrder2.value2;
                return true;
            case 2:
                result[0] = ByteOrder2.value3;
                return true;
            case 3:
                result[0] = ByteOrder2.value0;
                return true;
            // Unknown keywords return false without touching result[0].
            default:
                return false;
        }
    }
}
