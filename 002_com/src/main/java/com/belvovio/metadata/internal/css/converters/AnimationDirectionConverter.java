/*
 * Converts AnimationDirection values to and from the words "reverse" and "forward". format turns
 * the enum's numeric value into its word, and tryParse looks up the lowered input in a fixed list
 * and writes the matching constant into slot 0 of a caller-supplied array. tryParseBoxed lets
 * generic callers reach tryParse through an Object array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.AnimationDirection;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class AnimationDirectionConverter extends EnumConverter<AnimationDirection> {
    /**
     * Entry order fixes the indexes that tryParse switches on: "reverse" is 0 and "forward" is 1,
     * so reordering the entries changes which constant each word yields.
     */
    private static final StringIndexMap animationDirectionValues = new StringIndexMap("reverse",
            "forward");

    @Override
    public String format(AnimationDirection value) {
        switch (value.getValue()) {
            case 0:
                return "reverse";
            case 1:
                return "forward";
            default:
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, AnimationDirection[] value) {
        switch (animationDirectionValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = AnimationDirection.REVERSE;
                return true;
            case 1:
                value[0] = AnimationDirection.FORWARD;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        // The caller must pass an array whose runtime type is AnimationDirection[], such as new
        // AnimationDirection[1], because a plain Object[] fails this cast with ClassCastException.
        return tryParse(str, (AnimationDirection[]) value);
    }
}
