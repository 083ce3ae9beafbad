/*
 * Five TextAlign constants valued 0 through 4, registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class TextAlign extends EnumBase<TextAlign> {
    public static final TextAlign FIRST = new TextAlign(0);
    public static final TextAlign SECOND = new TextAlign(1);
    public static final TextAlign THIRD = new TextAlign(2);
    public static final TextAlign FOURTH = new TextAlign(3);
    public static final TextAlign FIFTH = new TextAlign(4);

    static {
        register(TextAlign.class);
    }

    /**
     * Public no-arg constructor; instances carrying a number come only from the protected one,
     * callable from TextAlign and its package.
     */
    public TextAlign() {
    }

    protected TextAlign(int value) {
        super(value);
    }
}
