/*
 * Three BorderStyle constants holding 0, 1 and 2, registered with EnumBase in the static block.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class BorderStyle extends EnumBase<BorderStyle> {
    public static final BorderStyle FIRST = new BorderStyle(0);
    public static final BorderStyle SECOND = new BorderStyle(1);
    public static final BorderStyle THIRD = new BorderStyle(2);

    static {
        register(BorderStyle.class);
    }

    /**
     * Public, unlike the valued constructor, so code outside the package can create a valueless
     * instance.
     */
    public BorderStyle() {
    }

    protected BorderStyle(int value) {
        super(value);
    }
}
