/*
 * Holds the two positioning codes, 1 and 2, as int constants and registers their names with
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class YCbCrPositioning extends EnumBase
{

	public static final int Centered = 1;
	public static final int CoSited = 2;

    private YCbCrPositioning()
    {
    }

    static
    {
        // No constant is registered for 0.
        register(new EnumTypeBuilder(YCbCrPositioning.class, Integer.class)
        {{
            addConstant("Centered", 1L);
            addConstant("CoSited", 2L);
        }});
    }
}
