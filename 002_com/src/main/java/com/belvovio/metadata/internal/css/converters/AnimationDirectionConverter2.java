/*
 * Converts between the four animation-direction keywords and the AnimationDirection constants.
 * format maps a constant's integer value to its keyword. tryParse lowercases the text, looks up
 * its position in the static name list and writes the matching constant into slot 0 of the
 * caller's array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.AnimationDirection;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class AnimationDirectionConverter2 extends EnumConverter<AnimationDirection>{
    private static final StringIndexMap animationDirectionNames = new StringIndexMap("normal", "reverse", "alternate", "alternate-reverse");

    @Override
    public String format(AnimationDirection value) {
        // Values 0 to 3 map to keywords; any other value throws ArgumentException.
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

    public boolean tryParse(String text, AnimationDirection[] value)
    {
        // For example "Alternate-Reverse" lowers to "alternate-reverse" at index 3, so
        // ALTERNATE_REVERSE is stored.
        switch (animationDirectionNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = AnimationDirection.NORMAL;
                return true;
            case 1:
                value[0] = AnimationDirection.REVERSE;
                return true;
            case 2:
                value[0] = AnimationDirection.ALTERNATE;
                return true;
            case 3:
                value[0] = AnimationDirection.ALTERNATE_REVERSE;
                return true;
        }
        // Unmatched text returns false and leaves value[0] untouched.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // Throws ClassCastException unless value really is an AnimationDirection[].
        return tryParse(text, (AnimationDirection[]) value);
    }
}
