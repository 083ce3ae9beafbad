/*
 * Defines two int constants, LEFT as 0 and RIGHT as 1, and registers a display name for each
 * through a builder in the static initializer. Despite the class name, the values are the
 * consecutive numbers 0 and 1, not separate bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class LeftRightFlags extends EnumBase {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    static {
        register(new LeftRightRegistration());
    }

    private LeftRightFlags() {}

    private static final class LeftRightRegistration extends EnumTypeBuilder {
        public LeftRightRegistration() {
            super(LeftRightFlags.class, Integer.class);
            addConstant("Left", LEFT);
            addConstant("Right", RIGHT);
        }
    }
}
