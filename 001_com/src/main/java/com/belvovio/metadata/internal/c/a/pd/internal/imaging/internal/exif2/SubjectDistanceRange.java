/*
 * Holds the subject distance range codes, 0 to 3, as int constants and registers each name and
 * value with EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class SubjectDistanceRange extends EnumBase
{

	public static final int Unknown = 0;
	public static final int Macro = 1;
	public static final int CloseView = 2;
	public static final int DistantView = 3;

    private SubjectDistanceRange()
    {
    }

    static
    {
        // The static block runs once when the class initializes; each name here matches a field of
        // the same name.
        register(new EnumTypeBuilder(SubjectDistanceRange.class, Integer.class)
        {{
            addConstant("Unknown", 0L);
            addConstant("Macro", 1L);
            addConstant("CloseView", 2L);
            addConstant("DistantView", 3L);
        }});
    }
}
