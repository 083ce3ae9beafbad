/*
 * Maps the five background-position keywords to FiveWayKind constants and back. format switches on
 * the kind's integer value, with left, right, top, bottom and center as values 0 to 4. parse
 * switches on the normalized token's index in the keywords table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.FiveWayKind;

class BackgroundPositionKeywordConverter extends KeywordConverter<FiveWayKind> {
    // Keywords are listed alphabetically, not in value order
    private static final KeywordTable keywords = new KeywordTable(
    		"bottom", "center", "left", "right", "top"
    );

    @Override
    public String format(FiveWayKind value) {
        // Indexing keywords by value would give the wrong word here, since value 0 would give
        // "bottom". These strings must stay in value order.
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "top";
            case 3:
                return "bottom";
            case 4:
                return "center";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, FiveWayKind[] value) {
        // For example, "right" is at table index 3 and yields RIGHT, though format gives "right"
        // for value 1. Any index outside 0 to 4 throws.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = FiveWayKind.BOTTOM;
                return true;
            case 1:
                value[0] = FiveWayKind.CENTER;
                return true;
            case 2:
                value[0] = FiveWayKind.LEFT;
                return true;
            case 3:
                value[0] = FiveWayKind.RIGHT;
                return true;
            case 4:
                value[0] = FiveWayKind.TOP;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

}
