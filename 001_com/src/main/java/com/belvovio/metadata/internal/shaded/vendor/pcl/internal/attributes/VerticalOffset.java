package com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Reads a signed decimal for the "&a…V" command and moves the cursor vertically by it, converted
 * with ArgumentValidator.decipointsToUnits. A number without a plus that is zero or more sets
 * explicitSign. toString uses that flag to decide whether to write a plus, and apply passes it on
 * to moveCursorY.
 */
public class VerticalOffset extends LayoutOptions {
    public static final float MIN_VALUE = -32767;
    public static final float MAX_VALUE = 32767;

    public static final String PREFIX = "&aV";
    public static final String PREFIX_WITH_SEPARATOR = "&a#V";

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
    public int parse(String str)
    {
        String internalStr = StringHelper.substring(str, 2, str.length() - 1 - 2);
        // Any plus selects this branch, which drops the first character and parses the rest
        // without numberFormat; explicitSign keeps its earlier value, false on a fresh object.
        if (StringHelper.indexOf(internalStr, '+') > -1) {
            value = FloatFormatter.parse(StringHelper.substringFrom(internalStr, 1));
        }
        else {
            // With no plus, the inherited numberFormat is used; "3.5" and "0" set explicitSign,
            // "-3.5" does not, and nothing in parse ever resets it to false.
            value = FloatFormatter.parse(internalStr, numberFormat);
            if (value >= 0) {
                explicitSign = true;
            }
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {

        if (value >= MIN_VALUE && value <= MAX_VALUE) {
            // Out-of-range values are ignored, and zero is applied only with explicitSign, so
            // "&a0V" reaches moveCursorY but "&a+0V" does not.
            if (value != 0 || explicitSign) {
                // The float is cast through TypeConverter.castNumber before the conversion, so the
                // value reaching decipointsToUnits may differ from the parsed decimal.
                context.moveCursorY(ArgumentValidator.decipointsToUnits(TypeConverter.castNumber(value)),
                    explicitSign);
            }
        }
    }

    @Override
    public String toString()
    {
        // Formatting goes through the inherited formatNumber with decimalFormat, unlike
        // RotationAngle, which uses FloatFormatter with floatFormat.
        String result = formatNumber(value, decimalFormat);
        // Example: value 3.5 with the flag clear gains a plus and is written inside ESCAPE +
        // "&a…V".
        if (!explicitSign && value > 0) {
            result = StringHelper.concat(new String[]{ "+", result });
        }

        return StringHelper.concat(new String[]{ ESCAPE,
            StringHelper.replace(PREFIX_WITH_SEPARATOR, "#", result) });
    }
}
