package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.TwoWayMarker;

/**
 * Border-collapse converter; "collapse" is 0 and "separate" is 1 in both the table and
 * TwoWayMarker.
 */
class BorderCollapseConverter extends KeywordConverter<TwoWayMarker> {
    private static final KeywordTable keywords = new KeywordTable(
    		"collapse", "separate"
    );

    @Override
    public String format(TwoWayMarker value) {
        switch (value.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "separate";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, TwoWayMarker[] value) {
        // Unknown tokens throw instead of returning false, so value[0] is written only when a
        // keyword matches.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = TwoWayMarker.COLLAPSE;
                return true;
            case 1:
                value[0] = TwoWayMarker.SEPARATE;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

}
