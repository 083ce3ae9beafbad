package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PaletteFactory;

/**
 * Level written as "*v#W". At or above MIN_LEVEL it replaces the context's palette.
 */
public class LevelToken extends AbstractAttribute {
    public static final int MIN_LEVEL = 6;
    public static final String TAG = "*vW";
    public static final String TAG_FORMAT = "*v#W";
    private int level;

    public LevelToken() {
        level = -1;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Level value.
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param newValue New level value.
     */
    public void setLevel(int newValue) {
        this.level = newValue;
    }

    /**
     * Parses current object.
     *
     * @param rawValue Attribute value.
     * @return Parsed value.
     */
    @Override
    public int parse(String rawValue) {
        // Keeps the characters between the two-character prefix and the final letter. For "*v8W"
        // that is "8".
        rawValue = StringHelper.substring(rawValue, 2, rawValue.length() - 1 - 2);
        level = IntFormatter.parse(rawValue);

        return level;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        // The new palette replaces the whole palette in the context, so index tokens applied later
        // are checked against its entry count.
        if (level >= MIN_LEVEL) {
            // A new palette is built from the owner on every apply. The level value itself is not
            // passed to the factory.
            context.setPalette(PaletteFactory.create(this.getOwner()));
        }
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        TextBuilder rawValue = new TextBuilder(PREFIX);
        rawValue.append(StringHelper.replace(TAG_FORMAT, "#", IntFormatter.format(level)));

        return rawValue.toString();
    }
}
