/*
 * Converts the resize keywords none, both, horizontal and vertical to Resize values and back.
 * Table positions and getValue() numbers agree, 0 none through 3 vertical, so format and tryParse
 * mirror each other. tryParse normalizes the text before lookup and writes into value[0].
 * tryParseObject casts an Object[] and calls it.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.core.engine.html.internal.values.Resize;

class ResizeConverter extends KeywordConverter<Resize> {
    /**
     * tryParse's cases 0 to 3 are positions in this list.
     */
    private static final StringEnumMap keywords = new StringEnumMap("none", "both", "horizontal", "vertical");

    @Override
    public String format(Resize value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "both";
            case 2:
                return "horizontal";
            case 3:
                return "vertical";
        }
        // Thrown when getValue() is outside 0 to 3.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * Example: "horizontal" is at position 2, so value[0] becomes Resize.Horizontal; a miss
     * returns false without writing.
     */
    public boolean tryParse(String str, Resize[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = Resize.None;
                return true;
            case 1:
                value[0] = Resize.Both;
                return true;
            case 2:
                value[0] = Resize.Horizontal;
                return true;
            case 3:
                value[0] = Resize.Vertical;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        // Requires an array created as Resize[].
        return tryParse(str, (Resize[]) value);
    }
}
