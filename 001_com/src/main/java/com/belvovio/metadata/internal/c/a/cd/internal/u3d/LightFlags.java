/*
 * Holds light property bits as long values 1, 2 and 4, which can be combined: ENABLED | SPOT_DECAY
 * is 5, and a flag is tested with (flags & SPECULAR) != 0. The three names are registered with the
 * Enum base.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Defines light property flags.
 */
public final class LightFlags extends Enum {
    /**
     * 1L << 0
     */
    public static final long ENABLED = 1 << 0;
    /**
     * 1L << 1
     */
    public static final long SPECULAR = 1 << 1;
    /**
     * 1L<< 2
     */
    public static final long SPOT_DECAY = 1 << 2;

    private LightFlags() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends SimpleEnum {

        Constants() {
            // Each constant is an int shift widened to long, which keeps the values 1, 2 and 4
            // unchanged.
            super(LightFlags.class, Long.class);
            addConstant("ENABLED", ENABLED);
            addConstant("SPECULAR", SPECULAR);
            addConstant("SPOT_DECAY", SPOT_DECAY);
        }
    }
}
