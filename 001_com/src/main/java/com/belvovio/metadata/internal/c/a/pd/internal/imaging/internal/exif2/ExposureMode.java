/*
 * Holds the two exposure mode codes, 0 and 1, as int constants and registers their names with
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class ExposureMode extends EnumBase
{

	public static final int Auto = 0;
	public static final int Manual = 1;

    private ExposureMode()
    {
    }

    static
    {
        // The anonymous builder's instance initializer adds each constant as a long.
        register(new EnumTypeBuilder(ExposureMode.class, Integer.class)
        {{
            addConstant("Auto", 0L);
            addConstant("Manual", 1L);
        }});
    }
}
