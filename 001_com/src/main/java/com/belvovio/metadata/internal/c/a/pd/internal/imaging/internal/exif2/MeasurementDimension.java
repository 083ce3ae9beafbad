/*
 * Holds the measurement dimension codes as int constants and registers each name and value with
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class MeasurementDimension extends EnumBase
{

	public static final int TwoDimensionalMeasurement = 50;
	public static final int ThreeDimensionalMeasurement = 51;

    private MeasurementDimension()
    {
    }

    static
    {
        // The registered values, 50 and 51, must match the fields above; they do not start at 0 or
        // 1.
        register(new EnumTypeBuilder(MeasurementDimension.class, Integer.class)
        {{
            addConstant("TwoDimensionalMeasurement", 50L);
            addConstant("ThreeDimensionalMeasurement", 51L);
        }});
    }
}
