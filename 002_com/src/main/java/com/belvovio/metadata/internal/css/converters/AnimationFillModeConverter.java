/*
 * Converts between the four animation-fill-mode keywords and the AnimationFillMode constants.
 * format turns an integer value into a keyword. tryParse matches lowercased text against the
 * static name list, and the list position it finds picks the constant stored in value[0].
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.parsing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.parsing.core.internal.enums.AnimationFillMode;
import com.belvovio.metadata.internal.css.parsing.core.internal.text.StringExtensions;

class AnimationFillModeConverter extends EnumConverter<AnimationFillMode>{
    private static final StringIndexMap animationFillModeNames = new StringIndexMap("none", "forwards", "backwards", "both");

    @Override
    public String format(AnimationFillMode value) {
        // Values 0 to 3 each give a keyword; any other value throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "forwards";
            case 2:
                return "backwards";
            case 3:
                return "both";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String text, AnimationFillMode[] value)
    {
        // For example "BOTH" lowers to "both" at index 3 and yields BOTH. Reordering the name list
        // would change which constant a word maps to.
        switch (animationFillModeNames.indexOf(StringExtensions.toLower(text)))
        {
            case 0:
                value[0] = AnimationFillMode.NONE;
                return true;
            case 1:
                value[0] = AnimationFillMode.FORWARDS;
                return true;
            case 2:
                value[0] = AnimationFillMode.BACKWARDS;
                return true;
            case 3:
                value[0] = AnimationFillMode.BOTH;
                return true;
        }
        // When no case matches, false is returned and the array is not written.
        return false;
    }

    @Override
    public boolean tryParseObject(String text, Object[] value) {
        // The array passed in must be an AnimationFillMode[] at runtime, or the cast throws.
        return tryParse(text, (AnimationFillMode[]) value);
    }
}
