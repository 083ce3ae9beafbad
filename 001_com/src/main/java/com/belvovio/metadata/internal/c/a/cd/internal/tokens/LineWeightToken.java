package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PaletteFactory;

/**
 * Line weight written as "*l#W". The stored value only decides whether apply acts at all.
 */
public class LineWeightToken extends AbstractAttribute {
    public static final int DEFAULT_VALUE = 0;
    public static final int SPECIAL_VALUE = 770;
    public static final String TAG = "*lW";
    public static final String TAG_FORMAT = "*l#W";
    private int value;

    public LineWeightToken() {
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
     * @return Line weight value.
     */
    public int getValue() {
        return value;
    }

    /**
     * @param newValue Line weight value.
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
        // Keeps the characters between the two-character prefix and the final letter. For "*l770W"
        // that is "770".
        rawValue = StringHelper.substring(rawValue, 2, rawValue.length() - 1 - 2);
        value = IntFormatter.parse(rawValue);

        // Unlike the index tokens, this returns the parsed number itself rather than 0.
        return value;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        // Only 0 and 770 trigger the call. The weight comes from the owner, not from the value
        // stored here.
        if (value == DEFAULT_VALUE || value == SPECIAL_VALUE)
            PaletteFactory.applyLineWeight(getOwner(), context.getState());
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
