/*
 * Defines three shader option bits as long values 1, 2 and 4 that combine by OR: LIGHTING_ENABLED
 * | USE_VERTEX_COLOR is 5, and a zero value sets none of them. The three names are registered with
 * the Enum base.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Defines the shader flags.
 */
public final class ShaderFlags extends Enum {
    /**
     * 1L << 0
     */
    public static final long LIGHTING_ENABLED = 1 << 0;
    /**
     * 1L << 1
     */
    public static final long ALPHA_TEST_ENABLED = 1 << 1;
    /**
     * 1L << 2
     */
    public static final long USE_VERTEX_COLOR = 1 << 2;
    private ShaderFlags() {
    }

    static {
        // Runs once, when the class is initialized.
        register(new Constants());
    }

    private static final class Constants extends SimpleEnum {

        Constants() {
            super(ShaderFlags.class, Long.class);
            addConstant("LIGHTING_ENABLED", LIGHTING_ENABLED);
            addConstant("ALPHA_TEST_ENABLED", ALPHA_TEST_ENABLED);
            addConstant("USE_VERTEX_COLOR", USE_VERTEX_COLOR);
        }
    }
}
