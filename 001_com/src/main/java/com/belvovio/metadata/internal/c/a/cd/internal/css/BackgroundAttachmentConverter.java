/*
 * Maps the background-attachment keywords scroll and fixed to TwoWayKind constants and back.
 * format reads the kind's integer value, and parse takes the normalized token's index in the
 * keywords table and stores the constant in value[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.TwoWayKind;

class BackgroundAttachmentConverter extends KeywordConverter<TwoWayKind> {
    private static final KeywordTable keywords = new KeywordTable(
    		"scroll", "fixed"
    );

    @Override
    public String format(TwoWayKind value) {
        switch (value.getValue()) {
            case 0:
                return "scroll";
            case 1:
                return "fixed";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, TwoWayKind[] value) {
        // Swapping the two table entries would swap the constants parse returns while format kept
        // its strings, so both orders must change together. Other indexes throw.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = TwoWayKind.SCROLL;
                return true;
            case 1:
                value[0] = TwoWayKind.FIXED;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

}
