package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PaletteFactory;

/**
 * Offset written as "*o#W". The stored value is parsed and written out but never consulted by
 * apply.
 */
public class OffsetToken extends AbstractAttribute {
    public static final String TAG = "*oW";
    public static final String TAG_FORMAT = "*o#W";
    private int value;

    public OffsetToken() {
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
     * @return Offset value.
     */
    public int getValue() {
        return value;
    }

    /**
     * @param newValue New offset value.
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
        // Keeps the characters between the two-character prefix and the final letter. For "*o5W"
        // that is "5".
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
        // This runs unconditionally, even when the value is still the unset marker -1.
        PaletteFactory.applyOffset(this.getOwner(), context.getState());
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
