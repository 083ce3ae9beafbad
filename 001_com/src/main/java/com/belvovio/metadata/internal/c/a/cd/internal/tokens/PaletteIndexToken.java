package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Holds a single palette index written as "*v#I". The value -1 means unset, and apply ignores it.
 */
public class PaletteIndexToken extends AbstractAttribute {
    public static final String TAG = "*vI";
    public static final String TAG_FORMAT = "*v#I";
    private int index;

    public PaletteIndexToken() {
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
     * @return Palette index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param newValue New palette index.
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
        // Drops the first two characters, then takes length minus three characters from there. For
        // "*v12I" that is "12".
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
        // The index is applied only when it falls inside the current palette. -1 and out-of-range
        // values leave the colour index unchanged.
        if (index > -1 && index < context.getState().getPalette().getEntries().length)
            context.getState().setColorIndex(index);
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        // The unset value -1 is still formatted and written out, unlike the skipped components in
        // ColorComponentsToken.
        String valueStr = formatNumber(index, outputFormat);
        return StringHelper.concat(new String[]{PREFIX,
                StringHelper.replace(TAG_FORMAT, "#", valueStr)});
    }
}
