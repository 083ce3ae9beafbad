/*
 * Defines five gain-control codes, 0 through 4, as int constants and hands them with their names
 * to EnumBase.register when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 Class gainControl.
*/
public final class GainControl extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     None gain control.
    */
    public static final int none = 0;

    /**
     Low gain up.
    */
    public static final int lowGain = 1;

    /**
     High gain up.
    */
    public static final int highGainUp = 2;

    /**
     Low gain down.
    */
    public static final int lowGainDown = 3;

    /**
     High gain down.
    */
    public static final int highGainDown = 4;

    /**
     * Private and empty, so no instance can be made from outside and the class only carries
     * constants.
     */
    private GainControl()
    {
    }

    static
    {
        // Integer.class gives the builder its value type, which matches the int fields above.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(GainControl.class, Integer.class)
        {
            {
                addConstant("None", none);
                addConstant("", lowGain);
                addConstant("HighGainUp", highGainUp);
                addConstant("LowGainDown", lowGainDown);
                addConstant("HighGainDown", highGainDown);
            }
        });
    }
}
