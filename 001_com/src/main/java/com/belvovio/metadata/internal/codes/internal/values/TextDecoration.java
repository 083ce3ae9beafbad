/*
 * Two TextDecoration constants, 0 and 1, registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class TextDecoration extends EnumBase<TextDecoration> {
    public static final TextDecoration FIRST = new TextDecoration(0);
    public static final TextDecoration SECOND = new TextDecoration(1);

    static {
        register(TextDecoration.class);
    }

    /**
     * Public, so callers outside the package can still create a valueless instance.
     */
    public TextDecoration() {
    }

    protected TextDecoration(int value) {
        super(value);
    }
}
