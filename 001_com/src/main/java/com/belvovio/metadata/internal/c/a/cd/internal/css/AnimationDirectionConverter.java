/*
 * Maps the four animation-direction keywords to FourWayOption constants and back. format switches
 * on the option's integer value and returns the keyword, while parse looks up the normalized token
 * in the keywords table and writes the matching constant into the caller's one-slot array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.FourWayOption;

class AnimationDirectionConverter extends KeywordConverter<FourWayOption> {
    private static final KeywordTable keywords = new KeywordTable(
    		"normal", "reverse", "alternate", "alternate-reverse"
    );

    @Override
    public String format(FourWayOption value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "reverse";
            case 2:
                return "alternate";
            case 3:
                return "alternate-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, FourWayOption[] value) {
        // The case numbers are positions in keywords, so the table order decides which constant
        // each token yields. Any other index throws, so parse either returns true or throws and
        // never returns false.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = FourWayOption.NORMAL;
                return true;
            case 1:
                value[0] = FourWayOption.REVERSE;
                return true;
            case 2:
                value[0] = FourWayOption.ALTERNATE;
                return true;
            case 3:
                value[0] = FourWayOption.ALTERNATE_REVERSE;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }

}
