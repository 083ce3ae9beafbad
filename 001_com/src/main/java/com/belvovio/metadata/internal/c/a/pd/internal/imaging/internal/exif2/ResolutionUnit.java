/*
 * Holds the resolution unit codes, 1 to 3, as int constants and registers each name and value with
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class ResolutionUnit extends EnumBase
{

	/**
	 * None is 1, not 0; no constant has the value 0.
	 */
	public static final int None = 1;
	public static final int Inch = 2;
	public static final int Cm = 3;

    private ResolutionUnit()
    {
    }

    static
    {
        register(new EnumTypeBuilder(ResolutionUnit.class, Integer.class)
        {{
            addConstant("None", 1L);
            addConstant("Inch", 2L);
            addConstant("Cm", 3L);
        }});
    }
}
