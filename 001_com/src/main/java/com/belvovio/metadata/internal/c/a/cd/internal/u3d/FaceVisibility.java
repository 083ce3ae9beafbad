/*
 * Gives int codes for which faces are visible. Front and back are separate bits, so
 * FRONT_BACK_VISIBLE, 3, equals FRONT_VISIBLE | BACK_VISIBLE, and NOT_VISIBLE, 0, has neither bit
 * set. The static block registers all four names with their values.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Enumerates face visibility flags.
 */
public final class FaceVisibility extends Enum {
    /**
     * Not visible
     */
    public static final int NOT_VISIBLE = 0x0000;
    /**
     * Front visible
     */
    public static final int FRONT_VISIBLE = 0x0001;
    /**
     * Back visible
     */
    public static final int BACK_VISIBLE = 0x0002;
    /**
     * Front and back visible.
     */
    public static final int FRONT_BACK_VISIBLE = 0x0003;

    /**
     * Private, so the class has no instances and only its static codes are used.
     */
    private FaceVisibility() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends SimpleEnum {

        Constants() {
            super(FaceVisibility.class, Integer.class);
            addConstant("NOT_VISIBLE", NOT_VISIBLE);
            addConstant("FRONT_VISIBLE", FRONT_VISIBLE);
            addConstant("BACK_VISIBLE", BACK_VISIBLE);
            addConstant("FRONT_BACK_VISIBLE", FRONT_BACK_VISIBLE);
        }
    }
}
