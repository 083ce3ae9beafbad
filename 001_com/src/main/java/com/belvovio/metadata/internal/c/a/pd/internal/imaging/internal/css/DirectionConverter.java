/*
 * Converts Direction values to and from reverse and forward, format by value() code and tryParse
 * by position in a two-entry keyword table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.Direction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class DirectionConverter extends EnumConverter<Direction> {
    private static final KeywordTable keywords = new KeywordTable(
            "reverse",
            "forward"
    );

    @Override
    public String format(Direction value) {
        switch (value.value()) {
            case 0:
                return "reverse";
            case 1:
                return "forward";
        }

        // Any code other than 0 or 1 ends here, so format never returns null.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, Direction[] result) {
        // For example "forward" sits at position 1 and yields Direction.FORWARD; unknown text
        // returns false and leaves result[0] as the caller set it.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = Direction.REVERSE;
                return true;
            case 1:
                result[0] = Direction.FORWARD;
                return true;
        }

        return false;
    }
}
