package com.belvovio.metadata.internal.c.a.cd.internal.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Position code alone, written as "&p#C". The valid codes are the same as in PositionToken: 0 to 2
 * or 6.
 */
public class PositionCodeToken extends AbstractAttribute {
    public static final int MIN_CODE = 0;
    public static final int CODE_LIMIT = 2;
    public static final int CODE_SPECIAL = 6;
    public static final String TAG = "&pC";
    public static final String TAG_FORMAT = "&p#C";
    private int code;

    public PositionCodeToken() {
        code = -1;
    }

    /**
     * @return Attribute tag.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * @return Position code.
     */
    public int getCode() {
        return code;
    }

    /**
     * @param newValue New position code.
     */
    public void setCode(int newValue) {
        code = newValue;
    }

    /**
     * Parses current object.
     *
     * @param rawValue Attribute value.
     * @return Always 0.
     */
    @Override
    public int parse(String rawValue) {
        // Keeps the characters between the two-character prefix and the final letter. For "&p2C"
        // that is "2".
        rawValue = StringHelper.substring(rawValue, 2, rawValue.length() - 1 - 2);
        code = IntFormatter.parse(rawValue);

        return 0;
    }

    /**
     * Applies current object changes to the render context.
     *
     * @param context Render context object.
     */
    @Override
    public void apply(RenderContext2 context) {
        // Codes 3 to 5 and negative values leave the context's position code unchanged.
        if ((code >= 0 && code <= CODE_LIMIT) || code == CODE_SPECIAL)
            context.setPositionCode(code);
    }

    /**
     * Returns string value of current object.
     *
     * @return Object string representation.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{PREFIX,
                StringHelper.replace(TAG_FORMAT, "#", IntFormatter.format(code))});
    }
}
