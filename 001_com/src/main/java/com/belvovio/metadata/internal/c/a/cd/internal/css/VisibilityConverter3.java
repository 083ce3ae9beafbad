/*
 * Maps the visibility keywords visible and hidden to TwoWayFlag constants and back. format works
 * from the flag's integer value, and parse works from the normalized token's position in the
 * keywords table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.TwoWayFlag;

class VisibilityConverter3 extends KeywordConverter<TwoWayFlag> {
    private static final KeywordTable keywords = new KeywordTable(
    		"visible", "hidden"
    );

    @Override
    public String format(TwoWayFlag value) {
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, TwoWayFlag[] value) {
        // Index 0 gives VISIBLE and 1 gives HIDDEN, and any other index throws. The result lands
        // in value[0], so the array needs at least one slot.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = TwoWayFlag.VISIBLE;
                return true;
            case 1:
                value[0] = TwoWayFlag.HIDDEN;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

}
