/*
 * Holds the speed unit codes as int constants and registers each name and value with EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class SpeedUnit extends EnumBase
{

	public static final int Kmh = 75;
	public static final int Mph = 77;
	public static final int Knots = 78;

    private SpeedUnit()
    {
    }

    static
    {
        // The values 75, 77 and 78 are not consecutive; 76 has no constant.
        register(new EnumTypeBuilder(SpeedUnit.class, Integer.class)
        {{
            addConstant("Kmh", 75L);
            addConstant("Mph", 77L);
            addConstant("Knots", 78L);
        }});
    }
}
