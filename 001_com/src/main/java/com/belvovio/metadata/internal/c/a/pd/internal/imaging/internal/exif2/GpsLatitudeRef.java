/*
 * Defines north and south latitude reference codes, 78 and 83, and registers them by name through
 * EnumBase.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 GPS latitude reference enum.
*/
public final class GpsLatitudeRef extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{
    /**
     North latitude
    */
    public static final int north = 78;

    /**
     South latitude.
    */
    public static final int south = 83;

    private GpsLatitudeRef()
    {

    }

    static
    {
        // Registration happens once, when the class initializes. Reads of north or south do not
        // trigger it, because Java treats both as constant variables.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(GpsLatitudeRef.class, Integer.class)
        {
            {
                addConstant("North", north);
                addConstant("South", south);
            }
        });
    }
}
