/*
 * Defines track reference codes 84 and 77, plus 0 for an unknown track, and registers all three
 * with names through EnumBase.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 GPS direction reference enum.
*/
public final class GpsTrackRef extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{
    /**
     True track.
    */
    public static final int trueTrack = 84;

    /**
     Magnetic track.
    */
    public static final int magneticTrack = 77;

    /**
     Unknown track.
    */
    public static final int unknownTrack = 0;

    /**
     * The private constructor keeps the class from being instantiated from outside.
     */
    private GpsTrackRef()
    {
    }

    static
    {
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(GpsTrackRef.class, Integer.class)
        {
            {
                addConstant("", trueTrack);
                addConstant("", magneticTrack);
                // The 0 value, unknownTrack, is registered last, after the two nonzero reference
                // codes.
                addConstant("Unknown", unknownTrack);
            }
        });
    }
}
