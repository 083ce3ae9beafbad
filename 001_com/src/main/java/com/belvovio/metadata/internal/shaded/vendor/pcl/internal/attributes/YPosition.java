package com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Reads a signed integer for the "*p…Y" command and moves the cursor vertically by it, scaled with
 * the page's unit size through ArgumentValidator.scale. explicitSign is set by parse when the
 * number has no plus and is zero or more. toString writes a plus only for positive values with the
 * flag clear, and apply hands the flag to moveCursorY.
 */
public class YPosition extends LayoutOptions {
    public static final int MIN_VALUE = -32767;
    public static final int MAX_VALUE = 32767;

    public static final String PREFIX = "*pY";
    public static final String PREFIX_WITH_SEPARATOR = "*p#Y";

    @Override
    public String getPrefix() {
        return PREFIX;
    }

    private int value = 0;
    private boolean explicitSign = false;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isExplicitSign() {
        return explicitSign;
    }

    public void setExplicitSign(boolean value) {
        explicitSign = value;
    }

    @Override
    public int parse(String str)
    {
        String internalStr = StringHelper.substring(str, 2, str.length() - 1 - 2);

        // A plus selects this branch, which parses from index 1 onward and leaves explicitSign as
        // it was.
        if (StringHelper.indexOf(internalStr, '+') > -1) {
            value = IntFormatter.parse(StringHelper.substringFrom(internalStr, 1));
        }
        else {
            // Digits without a plus set explicitSign when the result is zero or more: "40" sets
            // it, "-40" leaves it; parse never clears it.
            value = IntFormatter.parse(internalStr);
            if (value >= 0) {
                explicitSign = true;
            }
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context)
    {
        // Values outside ±32767 are ignored, and 0 moves the cursor only when explicitSign is set,
        // as after parsing "0" but not "+0".
        if (value >= MIN_VALUE && value <= MAX_VALUE) {
            if (value != 0 || explicitSign) {
                context.moveCursorY(
                    ArgumentValidator.scale(value,
                        TypeConverter.castNumber(context.getPageState().getUnitSize())),
                    explicitSign);
            }
        }
    }

    @Override
    public String toString() {
        String result = IntFormatter.format(value);
        // Example: value 40 with the flag clear is written as ESCAPE + "*p+40Y"; with the flag set
        // it is ESCAPE + "*p40Y".
        if (!explicitSign && value > 0) {
            result = StringHelper.concat(new String[]{ "+", result });
        }

        return StringHelper.concat(new String[] { ESCAPE,
            StringHelper.replace(PREFIX_WITH_SEPARATOR, "#", result) });
    }
}
