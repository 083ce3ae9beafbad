/*
 * Holds the three setting level codes, 0 to 2, as int constants and registers their names with
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class SettingLevel extends EnumBase
{

	public static final int Normal = 0;
	public static final int Low = 1;
	public static final int High = 2;

    private SettingLevel()
    {
    }

    static
    {
        // Names are added in the same order as the fields.
        register(new EnumTypeBuilder(SettingLevel.class, Integer.class)
        {{
            addConstant("Normal", 0L);
            addConstant("Low", 1L);
            addConstant("High", 2L);
        }});
    }
}
