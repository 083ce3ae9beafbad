/*
 * Enum-style type built on EnumBase, with two int-backed constants: NONE with value 0 and ONE with
 * value 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ClipMode extends EnumBase<ClipMode> {
    public static final int NONE_VALUE = 0;
    public static final ClipMode NONE = new ClipMode(NONE_VALUE);
    public static final int ONE_VALUE = 1;
    public static final ClipMode ONE = new ClipMode(ONE_VALUE);

    static {
        // Runs once when the class loads, after both constants have been created.
        register(ClipMode.class);
    }

    public ClipMode() {
    }

    protected ClipMode(int value) {
        super(value);
    }
}
