/*
 * Maps the ten border-style keywords to TenWayType constants and back. format switches on the
 * type's integer value, which runs none, hidden, dotted, dashed, solid, double, groove, ridge,
 * inset, outset. parse switches on the normalized token's index in the alphabetical keywords
 * table. The two switches therefore use different numbering, and each must be edited against its
 * own order when a style is added.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.TenWayType;

class BorderStyleConverter2 extends KeywordConverter<TenWayType> {
    // Keywords are listed alphabetically, not in value order
    private static final KeywordTable keywords = new KeywordTable(
    		"dashed", "dotted", "double", "groove", "hidden", "inset", "none", "outset", "ridge", "solid"
    );

    @Override
    public String format(TenWayType value) {
        // For example, value 0 gives "none", which is index 6 in the table, so looking up the
        // table by value would return "dashed" instead.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "hidden";
            case 2:
                return "dotted";
            case 3:
                return "dashed";
            case 4:
                return "solid";
            case 5:
                return "double";
            case 6:
                return "groove";
            case 7:
                return "ridge";
            case 8:
                return "inset";
            case 9:
                return "outset";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, TenWayType[] value) {
        // For example, "solid" is table index 9 and yields SOLID, although format lists "solid"
        // under value 4. Indexes outside 0 to 9 throw.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                // Only value[0] is set, so the array needs at least one element.
                value[0] = TenWayType.DASHED;
                return true;
            case 1:
                value[0] = TenWayType.DOTTED;
                return true;
            case 2:
                value[0] = TenWayType.DOUBLE;
                return true;
            case 3:
                value[0] = TenWayType.GROOVE;
                return true;
            case 4:
                value[0] = TenWayType.HIDDEN;
                return true;
            case 5:
                value[0] = TenWayType.INSET;
                return true;
            case 6:
                value[0] = TenWayType.NONE;
                return true;
            case 7:
                value[0] = TenWayType.OUTSET;
                return true;
            case 8:
                value[0] = TenWayType.RIDGE;
                return true;
            case 9:
                value[0] = TenWayType.SOLID;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

}
