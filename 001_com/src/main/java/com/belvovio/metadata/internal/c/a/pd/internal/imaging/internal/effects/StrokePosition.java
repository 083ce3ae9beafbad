/*
 * Defines three stroke positions as short constants 0 to 2 and registers the matching names
 * Inside, Center and Outside with the enum base when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class StrokePosition extends EnumBase {
    public static final short INSIDE = 0;
    public static final short CENTER = 1;
    public static final short OUTSIDE = 2;

    /**
     * Private, so the class is used only through its constants.
     */
    private StrokePosition() {
    }

    static {
        register(new StrokePositionRegistry());
    }

    private static final class StrokePositionRegistry extends EnumTypeBuilder {
        StrokePositionRegistry() {
            super(StrokePosition.class, Short.class);
            this.addConstant("Inside", 0L);
            this.addConstant("Center", 1L);
            this.addConstant("Outside", 2L);
        }
    }
}
