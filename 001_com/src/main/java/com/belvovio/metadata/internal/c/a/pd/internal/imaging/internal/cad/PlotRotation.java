/*
 * Defines short codes for plot rotation, where each higher value is a further 90 degrees
 * counterclockwise, from 0 for none to 3 for clockwise 90 degrees. The static initializer
 * registers a display name for each code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class PlotRotation extends EnumBase {
    /**
     * Zero means no rotation, so a short field left at its default value reads as an unrotated
     * plot.
     */
    public static final short NO_ROTATION = 0;

    public static final short COUNTERCLOCKWISE_90 = 1;

    public static final short UPSIDE_DOWN = 2;

    public static final short CLOCKWISE_90 = 3;

    static {
        PlotRotation.register(new PlotRotationRegistration());
    }

    private PlotRotation() {
    }

    private static final class PlotRotationRegistration extends EnumTypeBuilder {
        public PlotRotationRegistration() {
            super(PlotRotation.class, Short.class);
            addConstant("NoRotation", NO_ROTATION);
            addConstant("Counterclockwise90Degrees", COUNTERCLOCKWISE_90);
            addConstant("UpsideDown", UPSIDE_DOWN);
            addConstant("Clockwise90Degrees", CLOCKWISE_90);
        }
    }
}
