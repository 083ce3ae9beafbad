/*
 * Maps the vertical-align keywords baseline, sub and super to ThreeWayFlag constants and back.
 * format reads the flag's integer value, and parse takes the normalized token's index in the
 * keywords table and stores the constant in value[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ThreeWayFlag;

class VerticalAlignConverter2 extends KeywordConverter<ThreeWayFlag> {
    private static final KeywordTable keywords = new KeywordTable(
    		"baseline", "sub", "super"
    );

    @Override
    public String format(ThreeWayFlag value) {
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, ThreeWayFlag[] value) {
        // Indexes 0 to 2 follow the table order. Any other index throws, so parse returns true or
        // throws and never reports false.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = ThreeWayFlag.BASELINE;
                return true;
            case 1:
                value[0] = ThreeWayFlag.SUB;
                return true;
            case 2:
                value[0] = ThreeWayFlag.SUPER;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }

}
