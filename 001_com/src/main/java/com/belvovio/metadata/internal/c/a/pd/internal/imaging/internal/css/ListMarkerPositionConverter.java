/*
 * Converts ListMarkerPosition values to and from the inside and outside keywords. Output switches
 * on getIndex(), where index 0 gives "outside", while parsing switches on the table position,
 * where 0 is "inside". The two numberings are independent of each other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ListMarkerPosition;

class ListMarkerPositionConverter extends EnumConverter<ListMarkerPosition> {
    /**
     * Position 0 ("inside") and 1 ("outside") are the case numbers tryParse maps to INSIDE and
     * OUTSIDE.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "inside",
            "outside");

    @Override
    public String toCssValue(ListMarkerPosition value) {
        // Uses getIndex() alone. Index 0 yields "outside", index 1 yields "inside", and any other
        // index throws ArgumentException.
        switch (value.getIndex()) {
            case 0:
                return "outside";
            case 1:
                return "inside";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, ListMarkerPosition[] values) {
        // "OUTSIDE" lower-cases to position 1 and sets OUTSIDE. Unknown text returns false with
        // values untouched.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                values[0] = ListMarkerPosition.INSIDE;
                return true;
            case 1:
                values[0] = ListMarkerPosition.OUTSIDE;
                return true;
            default:
                return false;
        }
    }
}
