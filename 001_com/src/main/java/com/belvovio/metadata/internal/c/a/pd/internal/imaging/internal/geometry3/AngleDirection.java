/*
 * Integer constants for the direction an arc is swept. A nested descriptor registers them with
 * EnumBase, pairing each display name with the same numeric value as its constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class AngleDirection extends EnumBase {
    public static final int CLOCKWISE = 0;
    public static final int COUNTERCLOCKWISE = 1;
    public static final int SHORTEST = 2;

    static {
        // Runs once, when the class is loaded, so the names are registered before any lookup
        // through EnumBase.
        EnumBase.register(new AngleDirectionDescriptor());
    }

    private AngleDirection() {
    }

    private static final class AngleDirectionDescriptor extends EnumTypeBuilder {
        AngleDirectionDescriptor() {
            super(AngleDirection.class, Integer.class);
            addConstant("Clockwise", 0L);
            addConstant("Counterclockwise", 1L);
            addConstant("Shortest", 2L);
        }
    }
}
