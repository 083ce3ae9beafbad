/*
 * Holds three grade codes, 1 to 3, as int constants and registers them with EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class ThreeLevelGrade extends EnumBase
{

	public static final int GradeA = 1;
	public static final int GradeB = 2;
	public static final int GradeC = 3;

    private ThreeLevelGrade()
    {
    }

    static
    {
        // The registered names are A, B and C, not the field names GradeA, GradeB and GradeC.
        register(new EnumTypeBuilder(ThreeLevelGrade.class, Integer.class)
        {{
            addConstant("A", 1L);
            addConstant("B", 2L);
            addConstant("C", 3L);
        }});
    }
}
