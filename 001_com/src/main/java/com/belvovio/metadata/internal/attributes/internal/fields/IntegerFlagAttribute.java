package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * The FP attribute
 *
 */
public class IntegerFlagAttribute extends AbstractAttribute {
    /**
     * Tag name
     */
    public static final String TAG = "FP";
    /**
     * Holds a single digit read from the token, or whatever setValue stores; zero until then.
     */
    private int value;

    /**
     * Initializes a new instance of the {@link IntegerFlagAttribute} class.
     */
    public IntegerFlagAttribute() {
        reset();
    }

    private void reset() {
        value = 0;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Gets the attribute value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the attribute value
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Parses the string; only the character after the tag is read.
     *
     * @param token The string to parse.
     */
    @Override
    public int parse(String token) {
        // A token of two characters or fewer is just the tag, so value keeps its prior setting.
        if (token.length() > 2) {
            // Reads only the third character, so "FP12" yields 1 and any further digits are
            // ignored.
            value = IntFormatter.parse(CharHelper.toString(token.charAt(2)));
        }
        return 0;
    }

    /**
     * Paints the entity.
     *
     * @param context The render context.
     */
    @Override
    public void write(RenderContext2 context) {
        context.getGraphics().write(true, value);
    }

    /**
     * Retrieves string that represents the attribute.
     *
     * @return string that represents the attribute.
     */
    @Override
    public String toString() {
        // Writes the full value, so a value above 9 produces text that parse reads back as only
        // its first digit.
        return StringHelper.concat(new String[]{TAG, IntFormatter.format(value), ";"});
    }
}
