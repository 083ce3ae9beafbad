/*
 * Enum-style type built on EnumBase, with NONE as 0 and ONE as 1; RenderContext2.createDefault
 * picks ONE for pages that are at least as wide as they are tall.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ScaleMode extends EnumBase<ScaleMode> {
    public static final int NONE_VALUE = 0;
    public static final ScaleMode NONE = new ScaleMode(NONE_VALUE);
    public static final int ONE_VALUE = 1;
    public static final ScaleMode ONE = new ScaleMode(ONE_VALUE);

    static
    {
        register(ScaleMode.class);
    }

    public ScaleMode()
    {
    }

    protected ScaleMode(int value)
    {
        super(value);
    }
}
