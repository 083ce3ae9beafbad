/*
 * Three FontStyle constants holding 0, 1 and 2, registered with EnumBase in the static block.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class FontStyle extends EnumBase<FontStyle> {
    public static final FontStyle FIRST = new FontStyle(0);
    public static final FontStyle SECOND = new FontStyle(1);
    public static final FontStyle THIRD = new FontStyle(2);

    static {
        register(FontStyle.class);
    }

    protected FontStyle() {
    }

    /**
     * Protected on a final class, so only FontStyle and its package can create numbered instances.
     */
    protected FontStyle(int value) {
        super(value);
    }
}
