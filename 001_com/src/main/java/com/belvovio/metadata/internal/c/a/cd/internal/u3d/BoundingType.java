/*
 * Lists the two bounding volume kinds as int codes, 1 for a sphere and 2 for an axis-aligned box,
 * and registers them by name with the shared Enum base.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Enumerates supported bounding types.
 */
public final class BoundingType extends Enum {
    /**
     * Bounding Sphere
     */
    public static final int BSPHERE = 0x0001;
    /**
     * AABB
     */
    public static final int AABBOX = 0x0002;

    private BoundingType() {
    }

    static {
        register(new Constants());
    }

    /**
     * Pairs each code with its name text, with Integer given as the value type.
     */
    private static final class Constants extends SimpleEnum {

        Constants() {
            super(BoundingType.class, Integer.class);
            addConstant("BSPHERE", BSPHERE);
            addConstant("AABBOX", AABBOX);
        }
    }
}
