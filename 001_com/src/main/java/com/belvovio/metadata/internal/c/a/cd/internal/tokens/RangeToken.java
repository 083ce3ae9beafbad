package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PaletteFactory;

/**
 * Range written as "*m#W". It takes effect only for values from 7 up to, but not including, 32767.
 */
public class RangeToken extends AbstractAttribute {
    public static final int MIN_RANGE = 7;
    public static final int MAX_RANGE = 32767;
    public static final String TAG = "*mW";
    public static final String TAG_FORMAT = "*m#W";
    private int value;

    public RangeToken() {
        value = -1;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Range value.
     */
    public int getValue() {
        return value;
    }

    /**
     * @param newValue Range value.
     */
    public void setValue(int newValue) {
        value = newValue;
    }

    /**
     * Parses current object.
     *
     * @param rawValue Attribute value.
     * @return Parsed value.
     */
    @Override
    public int parse(String rawValue) {
        // Keeps the characters between the two-character prefix and the final letter. For "*m10W"
        // that is "10".
        rawValue = StringHelper.substring(rawValue, 2, rawValue.length() - 1 - 2);
        value = IntFormatter.parse(rawValue);

        return value;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        // The upper bound is exclusive here, unlike the inclusive 32767 checks in the other
        // tokens. A value of exactly 32767 is ignored.
        if (value >= MIN_RANGE && value < MAX_RANGE)
            PaletteFactory.applyRange(this.getOwner(), context.getState());
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{PREFIX,
                StringHelper.replace(TAG_FORMAT, "#", IntFormatter.format(value))});
    }
}
