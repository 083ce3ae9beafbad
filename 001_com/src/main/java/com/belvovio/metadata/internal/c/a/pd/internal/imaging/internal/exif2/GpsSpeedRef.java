/*
 * Defines speed unit codes 75, 77 and 78, plus 0 for an unknown speed, and registers all four with
 * EnumBase.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 GpsSpeedRef enum.
*/
public final class GpsSpeedRef extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     Kilometers Per Hour.
    */
    public static final int kilometersPerHour = 75;

    /**
     Miles Per Hour.
    */
    public static final int milesPerHour = 77;

    /**
     Knot.
    */
    public static final int knots = 78;

    /**
     Unknown Speed.
    */
    public static final int unknownSpeed = 0;

    private GpsSpeedRef()
    {
    }

    static
    {
        // Integer.class sets the value type to match the int fields.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(GpsSpeedRef.class, Integer.class)
        {
            {
                addConstant("", kilometersPerHour);
                addConstant("", milesPerHour);
                addConstant("", knots);
                // The unknown value 0 is registered last, after the three unit codes, so the
                // registration order is not the ascending order of values.
                addConstant("Unknown", unknownSpeed);
            }
        });
    }
}
