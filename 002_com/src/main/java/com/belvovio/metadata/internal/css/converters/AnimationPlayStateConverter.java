/*
 * Converts between the keywords "running" and "paused" and the AnimationPlayState constants.
 * format works from the integer value, while tryParse works from the lowercased text's position in
 * the static name list.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.AnimationPlayState;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class AnimationPlayStateConverter extends EnumConverter<AnimationPlayState>{
    private static final StringIndexMap animationPlayStateNames = new StringIndexMap("running", "paused");

    @Override
    public String format(AnimationPlayState value) {
        // Only 0 and 1 are accepted; anything else throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "running";
            case 1:
                return "paused";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, AnimationPlayState[] value)
    {
        // For example "Paused" lowers to "paused" at index 1, so PAUSED is stored in value[0].
        switch (animationPlayStateNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = AnimationPlayState.RUNNING;
                return true;
            case 1:
                value[0] = AnimationPlayState.PAUSED;
                return true;
        }
        // A miss returns false and keeps the earlier content of value[0].
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // Throws ClassCastException if value is not an AnimationPlayState[].
        return tryParse(text, (AnimationPlayState[]) value);
    }
}
