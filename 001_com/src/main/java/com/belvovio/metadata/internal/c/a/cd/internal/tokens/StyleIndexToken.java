package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Style index written as "*v#S". It is bounded by the palette entry count when applied.
 */
public class StyleIndexToken extends AbstractAttribute {
    public static final String TAG = "*vS";
    public static final String TAG_FORMAT = "*v#S";
    private int index;

    public StyleIndexToken() {
        index = -1;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Style index value.
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param newValue New style index value.
     */
    public void setIndex(int newValue) {
        index = newValue;
    }

    /**
     * Parses current object.
     *
     * @param rawValue Attribute value.
     * @return Always 0.
     */
    @Override
    public int parse(String rawValue) {
        // Keeps the characters between the two-character prefix and the final letter. For "*v3S"
        // that is "3".
        rawValue = StringHelper.substring(rawValue, 2, rawValue.length() - 1 - 2);
        index = IntFormatter.parse(rawValue);

        return 0;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        // The style index uses the palette's length as its bound, the same bound as the colour
        // index.
        if (index > -1 && index < context.getState().getPalette().getEntries().length)
            context.getState().setStyleIndex(index);
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{PREFIX,
                StringHelper.replace(TAG_FORMAT, "#", IntFormatter.format(index))});
    }
}
