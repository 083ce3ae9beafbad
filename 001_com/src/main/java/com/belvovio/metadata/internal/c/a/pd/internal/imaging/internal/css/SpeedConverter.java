/*
 * Converts Speed values to and from slow, normal and fast. format switches on value() codes 0 to 2
 * and tryParse on the position of the normalized text in the keyword table, in the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.Speed;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class SpeedConverter extends EnumConverter<Speed> {
    private static final KeywordTable keywords = new KeywordTable(
            "slow",
            "normal",
            "fast"
    );

    @Override
    public String format(Speed value) {
        switch (value.value()) {
            case 0:
                return "slow";
            case 1:
                return "normal";
            case 2:
                return "fast";
        }

        // Codes outside 0 to 2 throw instead of producing a keyword.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, Speed[] result) {
        // For example "fast" at position 2 sets result[0] to Speed.FAST; unmatched text returns
        // false and leaves result[0] alone.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = Speed.SLOW;
                return true;
            case 1:
                result[0] = Speed.NORMAL;
                return true;
            case 2:
                result[0] = Speed.FAST;
                return true;
        }

        return false;
    }
}
