/*
 * Defines two direction reference codes, 84 and 77, as int constants and registers them under
 * names when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 GpsDirectionRef enum.
*/
public final class GpsDirectionRef extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     True direction.
    */
    public static final int trueDirection = 84;

    /**
     Magnetic direction.
    */
    public static final int magneticDirection = 77;

    private GpsDirectionRef()
    {
    }

    static
    {
        // The values are not contiguous, so callers must compare against these fields and not
        // assume a range that starts at 0.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(GpsDirectionRef.class, Integer.class)
        {
            {
                addConstant("TrueDirection", trueDirection);
                addConstant("MagneticDirection", magneticDirection);
            }
        });
    }
}
