/*
 * Defines short codes for the unit a plot is measured in: 0 for inches, 1 for millimeters and 2
 * for pixels. Each code gets a display name from the builder that the static initializer hands to
 * register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class PlotUnits extends EnumBase {
    public static final short PLOT_IN_INCHES = 0;

    public static final short PLOT_IN_MILLIMETERS = 1;

    public static final short PLOT_IN_PIXELS = 2;

    static {
        PlotUnits.register(new PlotUnitsRegistration());
    }

    private PlotUnits() {
    }

    private static final class PlotUnitsRegistration extends EnumTypeBuilder {
        public PlotUnitsRegistration() {
            super(PlotUnits.class, Short.class);
            addConstant("PlotInInches", PLOT_IN_INCHES);
            addConstant("PlotInMillimeters", PLOT_IN_MILLIMETERS);
            addConstant("PlotInPixels", PLOT_IN_PIXELS);
        }
    }
}
