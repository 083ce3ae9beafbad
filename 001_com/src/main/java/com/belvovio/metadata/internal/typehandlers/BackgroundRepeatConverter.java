/*
 * Converts between the background repeat keywords and BackgroundRepeat values in both directions.
 * format picks its text from the value's numeric getValue(). tryParse normalizes the input and
 * looks up its position in the keywords table. It then writes the matching constant into the first
 * slot of the caller's array and returns whether it matched. tryParseObject is the untyped entry
 * point: it casts the array and delegates to tryParse.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.core.engine.html.internal.values.BackgroundRepeat;

class BackgroundRepeatConverter extends KeywordConverter<BackgroundRepeat> {
    /**
     * Order matters here, because tryParse's case numbers are positions in this list, not
     * getValue() numbers.
     */
    private static final StringEnumMap keywords = new StringEnumMap("repeat", "repeat-x", "repeat-y", "no-repeat");

    @Override
    public String format(BackgroundRepeat value) {
        switch (value.getValue()) {
            case 0:
                return "repeat-x";
            case 1:
                return "repeat-y";
            case 2:
                return "repeat";
            case 3:
                return "no-repeat";
        }
        // Reached for any getValue() outside 0 to 3.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * value must have at least one element; on no match the method returns false and leaves
     * value[0] untouched.
     */
    public boolean tryParse(String str, BackgroundRepeat[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = BackgroundRepeat.Repeat;
                return true;
            case 1:
                value[0] = BackgroundRepeat.RepeatHorizontal;
                return true;
            case 2:
                value[0] = BackgroundRepeat.RepeatVertical;
                return true;
            case 3:
                value[0] = BackgroundRepeat.NoRepeat;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        // The cast throws ClassCastException unless the array was created as BackgroundRepeat[].
        return tryParse(str, (BackgroundRepeat[]) value);
    }
}
