package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Scale factor written as "*t#I". The range is inclusive, 0 to 32767, and -1 marks it unset.
 */
public class ScaleFactorToken extends AbstractAttribute {
    public static final float MIN_VALUE = 0;
    public static final float MAX_VALUE = 32767;
    public static final String TAG = "*tI";
    public static final String TAG_FORMAT = "*t#I";
    private float value;

    public ScaleFactorToken() {
        value = -1f;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Scale factor value.
     */
    public float getValue() {
        return value;
    }

    /**
     * @param newValue New scale factor value.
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
        // Keeps the characters between the two-character prefix and the final letter. For "*t1.5I"
        // that is "1.5".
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
        // Zero passes the check. Only the negative unset marker and values above 32767 are
        // ignored.
        if (value >= MIN_VALUE && value <= MAX_VALUE)
            context.getState().setScaleFactor(value);
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        // This uses the plain format, not the outputFormat used by the component tokens.
        return StringHelper.concat(new String[]{PREFIX,
                StringHelper.replace(TAG_FORMAT, "#", FloatFormatter.format(value))});
    }
}
