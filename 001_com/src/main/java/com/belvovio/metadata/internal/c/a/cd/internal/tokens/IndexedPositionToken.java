package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Tag "&pI", but the value lands in the field named size and is applied as the position index.
 */
public class IndexedPositionToken extends AbstractAttribute {
    public static final int MIN_POSITION = 0;
    public static final int MAX_POSITION = 32767;
    public static final String TAG = "&pI";
    public static final String TAG_FORMAT = "&p#I";
    private int size;

    public IndexedPositionToken() {
        this.size = -1;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Position index value.
     */
    public int getSize() {
        return size;
    }

    /**
     * @param newValue New position index value.
     */
    public void setSize(int newValue) {
        size = newValue;
    }

    /**
     * Parses current object.
     *
     * @param rawValue Attribute value.
     * @return Always 0.
     */
    @Override
    public int parse(String rawValue) {
        // Keeps the characters between the two-character prefix and the final letter. For "&p4I"
        // that is "4".
        rawValue = StringHelper.substring(rawValue, 2, rawValue.length() - 1 - 2);
        size = IntFormatter.parse(rawValue);

        return 0;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        // Inclusive range 0 to 32767. The unset -1 never reaches setPositionIndex.
        if (size >= 0 && size <= MAX_POSITION)
            context.setPositionIndex(size);
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{PREFIX,
                StringHelper.replace(TAG_FORMAT, "#", IntFormatter.format(size))});
    }
}
