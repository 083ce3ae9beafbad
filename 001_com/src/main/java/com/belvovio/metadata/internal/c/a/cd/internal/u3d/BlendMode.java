package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Defines the texture blend modes.
 */
public final class BlendMode extends Enum {
    /**
     * Alpha Mode Add
     */
    public static final long FB_ADD = 0x0604;
    /**
     * Alpha Mode Multiply
     */
    public static final long FB_MULTIPLY = 0x0605;
    /**
     * Alpha Mode Alpha Blend
     */
    public static final long FB_ALPHA_BLEND = 0x0606;
    /**
     * Alpha Mode Blend to Invisible
     */
    public static final long FB_INV_ALPHA_BLEND = 0x0607;

    /**
     * The private constructor keeps this a holder of constants; no instances are made.
     */
    private BlendMode() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends SimpleEnum {

        Constants() {
            // Values are consecutive, 0x0604 through 0x0607, so they form a range, not bit flags,
            // and must not be combined.
            super(BlendMode.class, Long.class);
            addConstant("FB_ADD", FB_ADD);
            addConstant("FB_MULTIPLY", FB_MULTIPLY);
            addConstant("FB_ALPHA_BLEND", FB_ALPHA_BLEND);
            addConstant("FB_INV_ALPHA_BLEND", FB_INV_ALPHA_BLEND);
        }
    }
}
