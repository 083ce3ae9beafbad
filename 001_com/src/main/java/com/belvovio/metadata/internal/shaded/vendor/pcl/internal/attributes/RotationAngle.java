/*
 * Reads a signed decimal for the "&a…R" command and moves the cursor vertically by it, scaled with
 * the page's line spacing through ArgumentValidator.scale. parse and toString share the
 * explicitSign flag, which is set when the number has no plus and is zero or more. toString adds a
 * plus only when that flag is clear and the value is positive. apply forwards the same flag to
 * moveCursorY.
 */
package com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;

public class RotationAngle extends LayoutOptions {
    public static final float MIN_VALUE = -32767;
    public static final float MAX_VALUE = 32767;

    public static final String PREFIX = "&aR";
    public static final String PREFIX_WITH_SEPARATOR = "&a#R";

    @Override
    public String getPrefix() {
        return PREFIX;
    }

    private float value = 0;
    private boolean explicitSign = false;

    public float getValue() {
        return this.value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isExplicitSign() {
        return explicitSign;
    }

    public void setExplicitSign(boolean value) {
        explicitSign = value;
    }

    @Override
    public int parse(String str) {
        String internalStr = StringHelper.substring(str, 2, str.length() - 1 - 2);
        // A plus anywhere takes this branch, which parses from index 1 on the reading that the
        // plus comes first; explicitSign is not touched here, so "+2" leaves it as it was.
        if (StringHelper.indexOf(internalStr, '+') > -1) {
            value = FloatFormatter.parse(StringHelper.substringFrom(internalStr, 1));
        }
        else {
            // Text without a plus is parsed with the inherited numberFormat. "2" and "0" set
            // explicitSign, while "-2" does not. parse never clears the flag, so an earlier true
            // survives a later signed parse.
            value = FloatFormatter.parse(internalStr, numberFormat);
            if (value >= 0) {
                explicitSign = true;
            }
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context)
    {
        if ((value >= MIN_VALUE) && (value <= MAX_VALUE)) {
            // A zero value moves the cursor only when explicitSign is set, so "0" calls
            // moveCursorY with 0 while "+0" does nothing; values outside ±32767 are ignored.
            if ((value != 0.0) || (explicitSign)) {
                context.moveCursorY(
                    ArgumentValidator.scale(value, context.getPageState().getLineSpacing()),
                    explicitSign);
            }
        }
    }

    @Override
    public String toString() {
        String result = FloatFormatter.format(value, floatFormat);
        // Example: value 2 with the flag clear is written as ESCAPE + "&a+2R"; negative values
        // already carry their minus.
        if (!explicitSign && value > 0) {
            result = StringHelper.concat(new String[]{ "+", result });
        }

        return StringHelper.concat(new String[]{ ESCAPE,
            StringHelper.replace(PREFIX_WITH_SEPARATOR, "#", result) });
    }
}
