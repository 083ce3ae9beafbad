package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Flag written as "&b#M". 0 disables, 1 enables, and anything else, including -1, changes nothing.
 */
public class BooleanFlagToken extends AbstractAttribute {
    public static final String TAG = "&bM";
    public static final String TAG_FORMAT = "&b#M";
    private int flag;

    public BooleanFlagToken() {
        flag = -1;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Flag value.
     */
    public int getFlag() {
        return flag;
    }

    /**
     * @param newValue New flag.
     */
    public void setFlag(int newValue) {
        flag = newValue;
    }

    /**
     * Parses current object.
     *
     * @param rawValue Attribute value.
     * @return Always 0.
     */
    @Override
    public int parse(String rawValue) {
        // Keeps the characters between the two-character prefix and the final letter. For "&b1M"
        // that is "1".
        rawValue = StringHelper.substring(rawValue, 2, rawValue.length() - 1 - 2);
        flag = IntFormatter.parse(rawValue);

        return 0;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        if (flag == 0)
            context.getState().setEnabled(false);
        else if (flag == 1)
            context.getState().setEnabled(true);
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{PREFIX,
                StringHelper.replace(TAG_FORMAT, "#", IntFormatter.format(flag))});
    }
}
