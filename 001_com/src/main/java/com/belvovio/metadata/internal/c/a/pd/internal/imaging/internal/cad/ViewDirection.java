/*
 * Defines short codes for orthographic view directions, with top, bottom, front, back, left and
 * right numbered 1 through 6. A builder in the static initializer registers a display name for
 * each code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class ViewDirection extends EnumBase {
    /**
     * Zero is the code for a view that is none of the six orthographic directions, so only the
     * codes 1 to 6 name a direction.
     */
    public static final short IS_NOT_ORTHOGRAPHIC = 0;

    public static final short TOP = 1;

    public static final short BOTTOM = 2;

    public static final short FRONT = 3;

    public static final short BACK = 4;

    public static final short LEFT = 5;

    public static final short RIGHT = 6;

    static {
        ViewDirection.register(new ViewDirectionRegistration());
    }

    private ViewDirection() {
    }

    private static final class ViewDirectionRegistration extends EnumTypeBuilder {
        public ViewDirectionRegistration() {
            super(ViewDirection.class, Short.class);
            addConstant("IsNotOrthographic", IS_NOT_ORTHOGRAPHIC);
            addConstant("Top", TOP);
            addConstant("Bottom", BOTTOM);
            addConstant("Front", FRONT);
            addConstant("Back", BACK);
            addConstant("Left", LEFT);
            addConstant("Right", RIGHT);
        }
    }
}
