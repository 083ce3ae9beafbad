/*
 * Translates TimingFunction values to and from "linear", "ease", "ease-in", "ease-out",
 * "ease-in-out" and "cubic-bezier". format looks up the keyword by numeric code and throws
 * ArgumentException for codes outside 0 to 5. parseInto lowercases the input, finds its index in
 * the static table and stores the matching constant in element 0 of the caller's array. tryParse
 * forwards the untyped call after casting the array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.TimingFunction;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class TimingFunctionConverter extends EnumConverter<TimingFunction> {

    /**
     * The order matches format's code order, so index n and code n are the same keyword.
     */
    private final static StringIndexMap timingKeywords = new StringIndexMap(
            /* TimingFunction.Linear => */"linear",
            /* TimingFunction.Ease => */"ease",
            /* TimingFunction.EaseIn => */"ease-in",
            /* TimingFunction.EaseOut => */"ease-out",
            /* TimingFunction.EaseInOut => */"ease-in-out",
            /* TimingFunction.CubicBezier => */"cubic-bezier");

    @Override
    public String format(TimingFunction value) {
        switch (value.getValue()) {
            case 0:
                return "linear";
            case 1:
                return "ease";
            case 2:
                return "ease-in";
            case 3:
                return "ease-out";
            case 4:
                return "ease-in-out";
            case 5:
                return "cubic-bezier";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, TimingFunction[] value) {
        // For example, "Ease-In" lowercases to "ease-in" at index 2, which selects EaseIn.
        switch (timingKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = TimingFunction.Linear;
                return true;
            case 1:
                value[0] = TimingFunction.Ease;
                return true;
            case 2:
                value[0] = TimingFunction.EaseIn;
                return true;
            case 3:
                value[0] = TimingFunction.EaseOut;
                return true;
            case 4:
                value[0] = TimingFunction.EaseInOut;
                return true;
            case 5:
                value[0] = TimingFunction.CubicBezier;
                return true;
            default:
                // Anything unlisted returns false and leaves value[0] untouched.
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        // Throws ClassCastException if the array's runtime type is not TimingFunction[].
        return parseInto(str, (TimingFunction[]) value);
    }
}
