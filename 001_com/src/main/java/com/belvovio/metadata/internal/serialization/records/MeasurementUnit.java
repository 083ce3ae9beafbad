/*
 * Names the integer codes used as measurement units, such as the unit field of DoubleValueRecord.
 * The static block registers each code with a display name in a SimpleEnum when the class loads.
 * The private constructor means no instance is ever made.
 */
package com.belvovio.metadata.internal.serialization.records;

public final class MeasurementUnit extends com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum {

    public static final int ANGLE = 591490663; // "#Ang"

    public static final int DENSITY = 592606060; // "#Rsl"

    public static final int DISTANCE = 592604276; // "#Rlt"

    /**
     * No measurement unit
     */
    public static final int NONE = 592342629; // "#Nne"

    public static final int PERCENT = 592474723; // "#Prc"

    public static final int PIXELS = 592476268; // "#Pxl"

    public static final int POINTS = 592473716; // "#Pnt"

    static {
        // Every constant above must be added here to get its display name, so a new unit needs
        // both a field and an addConstant call.
        register(new SimpleEnum(MeasurementUnit.class, Integer.class) {
            {
                addConstant("Angle", ANGLE);
                addConstant("Density", DENSITY);
                addConstant("Distance", DISTANCE);
                addConstant("None", NONE);
                addConstant("Percent", PERCENT);
                addConstant("Pixels", PIXELS);
                addConstant("Points", POINTS);
            }
        });
    }

    private MeasurementUnit() {
    }
}
