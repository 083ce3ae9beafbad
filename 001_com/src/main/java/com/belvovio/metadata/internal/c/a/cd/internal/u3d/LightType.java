/*
 * Codes the four light kinds as bytes 0 to 3, one kind per light rather than combinable bits, and
 * registers their names with Byte given as the value type.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Defines light types.
 */
public final class LightType extends Enum {
    /**
     * Ambient
     */
    public static final byte AMBIENT = 0;
    /**
     * Directional
     */
    public static final byte DIRECTIONAL = 1;
    /**
     * Point
     */
    public static final byte POINT = 2;
    /**
     * Spot
     */
    public static final byte SPOT = 3;

    private LightType() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends SimpleEnum {

        Constants() {
            super(LightType.class, Byte.class);
            // Each byte is widened to long when passed to addConstant; values 0 to 3 keep the same
            // number after widening.
            addConstant("AMBIENT", (long) AMBIENT);
            addConstant("DIRECTIONAL", (long) DIRECTIONAL);
            addConstant("POINT", (long) POINT);
            addConstant("SPOT", (long) SPOT);
        }
    }
}
