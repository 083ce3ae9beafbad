/*
 * Holds the scene type codes, 0 to 3, as int constants and registers each name and value with
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class SceneType extends EnumBase
{

	public static final int Standard = 0;
	public static final int Landscape = 1;
	public static final int Portrait = 2;
	public static final int NightScene = 3;

    private SceneType()
    {
    }

    static
    {
        // Registration runs once at class initialization, adding the four names in field order.
        register(new EnumTypeBuilder(SceneType.class, Integer.class)
        {{
            addConstant("Standard", 0L);
            addConstant("Landscape", 1L);
            addConstant("Portrait", 2L);
            addConstant("NightScene", 3L);
        }});
    }
}
