/*
 * Holds the sensing method codes as int constants and registers every name with its value in
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class SensingMethod extends EnumBase
{

	public static final int Notdefined = 1;
	public static final int OneChipColorArea = 2;
	public static final int TwoChipColorArea = 3;
	public static final int ThreeChipColorArea = 4;
	/**
	 * Value 6 has no constant, so the codes run 1 to 5 and then 7 and 8.
	 */
	public static final int Colorsequentialarea = 5;
	public static final int Trilinearsensor = 7;
	public static final int Colorsequentiallinear = 8;

    private SensingMethod()
    {
    }

    static
    {
        // The registered names and values mirror the fields exactly; a new code needs both a field
        // and an addConstant line.
        register(new EnumTypeBuilder(SensingMethod.class, Integer.class)
        {{
            addConstant("Notdefined", 1L);
            addConstant("OneChipColorArea", 2L);
            addConstant("TwoChipColorArea", 3L);
            addConstant("ThreeChipColorArea", 4L);
            addConstant("Colorsequentialarea", 5L);
            addConstant("Trilinearsensor", 7L);
            addConstant("Colorsequentiallinear", 8L);
        }});
    }
}
