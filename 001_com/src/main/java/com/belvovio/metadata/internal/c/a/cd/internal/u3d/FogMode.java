/*
 * Numbers the three fog modes 0, 1 and 2 as plain sequential codes rather than bit flags, so
 * OR-ing two of them (1 | 2 = 3) gives no listed mode. Their names are registered with the Enum
 * base.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Defines the available fog modes.
 */
public final class FogMode extends Enum {
    /**
     * Linear
     */
    public static final int LINEAR = 0;
    /**
     * Exponential
     */
    public static final int EXPONENTIAL = 1;
    /**
     * Exponential 2
     */
    public static final int EXPONENTIAL2 = 2;

    private FogMode() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends SimpleEnum {

        Constants() {
            // Integer is given as the value type, matching the int constants added below.
            super(FogMode.class, Integer.class);
            addConstant("LINEAR", LINEAR);
            addConstant("EXPONENTIAL", EXPONENTIAL);
            addConstant("EXPONENTIAL2", EXPONENTIAL2);
        }
    }
}
