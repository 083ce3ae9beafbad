/*
 * Maps the five pitch keywords, x-low through x-high, to Pitch values and back. Here the keyword
 * positions and the getValue() numbers run in the same order, so format and tryParse both use 0
 * for x-low and 4 for x-high. tryParse reports its result through value[0] and its boolean return.
 * tryParseObject casts an untyped array and delegates.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.core.engine.html.internal.values.Pitch;

class PitchConverter extends KeywordConverter<Pitch> {
    /**
     * Ordered from lowest to highest; tryParse's case numbers are these positions.
     */
    private static final StringEnumMap keywords = new StringEnumMap("x-low", "low", "medium", "high", "x-high");

    @Override
    public String format(Pitch value) {
        switch (value.getValue()) {
            case 0:
                return "x-low";
            case 1:
                return "low";
            case 2:
                return "medium";
            case 3:
                return "high";
            case 4:
                return "x-high";
        }
        // Reached when getValue() is outside 0 to 4.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * Example: "medium" sits at position 2, so value[0] becomes Pitch.Medium; "loud" matches
     * nothing and returns false with value[0] unchanged.
     */
    public boolean tryParse(String str, Pitch[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = Pitch.XLow;
                return true;
            case 1:
                value[0] = Pitch.Low;
                return true;
            case 2:
                value[0] = Pitch.Medium;
                return true;
            case 3:
                value[0] = Pitch.High;
                return true;
            case 4:
                value[0] = Pitch.XHigh;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        return tryParse(str, (Pitch[]) value);
    }
}
