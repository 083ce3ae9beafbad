/*
 * Maps the animation-play-state keywords running and paused to TwoWayOption constants and back.
 * format is keyed on the integer value, and parse is keyed on the normalized token's position in
 * the keywords table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.TwoWayOption;

class AnimationPlayStateConverter extends KeywordConverter<TwoWayOption> {
    private static final KeywordTable keywords = new KeywordTable(
    		"running", "paused"
    );

    @Override
    public String format(TwoWayOption value) {
        // Only values 0 and 1 have keywords, and anything else throws.
        switch (value.getValue()) {
            case 0:
                return "running";
            case 1:
                return "paused";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, TwoWayOption[] value) {
        // Index 0 gives RUNNING and 1 gives PAUSED. Every other index throws, so a caller never
        // sees false.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = TwoWayOption.RUNNING;
                return true;
            case 1:
                value[0] = TwoWayOption.PAUSED;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }

}
