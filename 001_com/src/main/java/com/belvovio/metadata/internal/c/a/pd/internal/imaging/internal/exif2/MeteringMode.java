/*
 * Holds the metering mode codes as int constants and registers every name with its value in
 * EnumBase, in the same order as the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class MeteringMode extends EnumBase
{

	public static final int Unknown = 0;
	public static final int Average = 1;
	public static final int Centerweightedaverage = 2;
	public static final int Spot = 3;
	public static final int MultiSpot = 4;
	public static final int MultiSegment = 5;
	public static final int Partial = 6;
	/**
	 * Other jumps to 255; codes 7 to 254 have no constant and no registered name.
	 */
	public static final int Other = 255;

    private MeteringMode()
    {
    }

    static
    {
        // Each addConstant call pairs a field name with its value as a long; keep these in step
        // with the fields when adding a code.
        register(new EnumTypeBuilder(MeteringMode.class, Integer.class)
        {{
            addConstant("Unknown", 0L);
            addConstant("Average", 1L);
            addConstant("Centerweightedaverage", 2L);
            addConstant("Spot", 3L);
            addConstant("MultiSpot", 4L);
            addConstant("MultiSegment", 5L);
            addConstant("Partial", 6L);
            addConstant("Other", 255L);
        }});
    }
}
