/*
 * Defines two altitude reference codes, 0 and 1, as byte constants and registers them by name when
 * the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 GPS altitude reference enum.
*/
public final class GpsAltitudeRef extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{
    /**
     Above Sea Level.
    */
    public static final byte aboveSeaLevel = 0;

    /**
     Below Sea Level.
    */
    public static final byte belowSeaLevel = 1;

    private GpsAltitudeRef()
    {

    }

    static
    {
        // Byte.class is passed as the value type here, matching the byte fields rather than
        // Integer.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(GpsAltitudeRef.class, Byte.class)
        {
            {
                addConstant("AboveSeaLevel", aboveSeaLevel);
                addConstant("BelowSeaLevel", belowSeaLevel);
            }
        });
    }
}
