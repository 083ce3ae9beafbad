/*
 * Defines east and west longitude reference codes, 69 and 87, and registers them by name through
 * EnumBase.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 GPS longitude reference enum.
*/
public final class GpsLongitudeRef extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{
    /**
     East longitude
    */
    public static final int east = 69;

    /**
     West longitude.
    */
    public static final int west = 87;

    private GpsLongitudeRef()
    {

    }

    static
    {
        // The two addConstant calls run inside the anonymous builder's instance initializer,
        // before register receives the builder.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(GpsLongitudeRef.class, Integer.class)
        {
            {
                addConstant("East", east);
                addConstant("West", west);
            }
        });
    }
}
