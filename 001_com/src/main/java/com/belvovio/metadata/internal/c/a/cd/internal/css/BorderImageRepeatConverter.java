package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.FourWayChoice;

/**
 * Border-image-repeat converter; table index equals FourWayChoice value, from 0 "stretch" to 3
 * "space".
 */
class BorderImageRepeatConverter extends KeywordConverter<FourWayChoice> {
    private static final KeywordTable keywords = new KeywordTable(
    		"stretch", "repeat", "round", "space"
    );

    @Override
    public String format(FourWayChoice value) {
        switch (value.getValue()) {
            case 0:
                return "stretch";
            case 1:
                return "repeat";
            case 2:
                return "round";
            case 3:
                return "space";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, FourWayChoice[] value) {
        // Results rely on table order matching the cases; a token outside the four keywords
        // throws.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = FourWayChoice.STRETCH;
                return true;
            case 1:
                value[0] = FourWayChoice.REPEAT;
                return true;
            case 2:
                value[0] = FourWayChoice.ROUND;
                return true;
            case 3:
                value[0] = FourWayChoice.SPACE;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }

}
