/*
 * Converts Speed values to and from "slow", "normal" and "fast". format maps the enum's numeric
 * value to a word, tryParse maps lowered text to a constant written into value[0], and
 * tryParseBoxed adapts Object arrays to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.Speed;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class SpeedConverter extends EnumConverter<Speed> {
    /**
     * The order slow 0, normal 1, fast 2 gives the indexes that tryParse switches on.
     */
    private static final StringIndexMap speedValues = new StringIndexMap("slow",
            "normal",
            "fast");

    @Override
    public String format(Speed value) {
        switch (value.getValue()) {
            case 0:
                return "slow";
            case 1:
                return "normal";
            case 2:
                return "fast";
            default:
                // Numeric values outside 0 to 2 throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, Speed[] value) {
        // Trace: "FAST" is lowered to "fast", found at index 2, and yields Speed.FAST.
        switch (speedValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = Speed.SLOW;
                return true;
            case 1:
                value[0] = Speed.NORMAL;
                return true;
            case 2:
                value[0] = Speed.FAST;
                return true;
        }
        // A failed parse returns false and leaves value[0] as the caller set it.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        // The cast requires a Speed[] at runtime.
        return tryParse(str, (Speed[]) value);
    }
}
