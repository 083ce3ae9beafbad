package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Holds component A alone as "*v#A". The value -32768 means unset and lies outside the accepted
 * range.
 */
public class FloatValueAToken extends AbstractAttribute {
    public static final float MIN_SCALE = -32767;
    public static final float MAX_SCALE = 32767;
    public static final String TAG = "*vA";
    public static final String TAG_FORMAT = "*v#A";
    private float value;

    public FloatValueAToken() {
        value = -32768.0F;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Color component A.
     */
    public float getValue() {
        return value;
    }

    /**
     * @param newValue New value of the color component A.
     */
    public void setValue(float newValue) {
        value = newValue;
    }

    /**
     * Parses current object.
     *
     * @param rawValue Attribute value.
     * @return Always 0.
     */
    @Override
    public int parse(String rawValue) {
        // Keeps the characters between the two-character prefix and the final letter. For "*v0.5A"
        // that is "0.5".
        rawValue = StringHelper.substring(rawValue, 2, rawValue.length() - 1 - 2);
        value = FloatFormatter.parse(rawValue, inputFormat);

        return 0;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        // The bounds are inclusive, ±32767. The unset marker -32768 is therefore never applied.
        if (value >= MIN_SCALE && value <= MAX_SCALE)
            context.getState().setComponentA(value);
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        String valueStr = formatNumber(value, outputFormat);
        return StringHelper.concat(new String[]{PREFIX,
                StringHelper.replace(TAG_FORMAT, "#", valueStr)});
    }
}
