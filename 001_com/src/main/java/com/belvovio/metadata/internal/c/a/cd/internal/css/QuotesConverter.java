/*
 * Maps the two keywords open and closed to TwoWayToken constants and back. format works from the
 * token's integer value, and parse works from the normalized input's index in the keywords table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.TwoWayToken;

class QuotesConverter extends KeywordConverter<TwoWayToken> {
    private static final KeywordTable keywords = new KeywordTable(
    		"open", "closed"
    );

    @Override
    public String format(TwoWayToken value) {
        switch (value.getValue()) {
            case 0:
                return "open";
            case 1:
                return "closed";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, TwoWayToken[] value) {
        // Index 0 gives OPEN and 1 gives CLOSED. Every other index throws, so true is the only
        // return value a caller sees.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = TwoWayToken.OPEN;
                return true;
            case 1:
                value[0] = TwoWayToken.CLOSED;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

}
