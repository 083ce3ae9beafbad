/*
 * Defines primary and secondary readout codes as int constants 1 and 2, and registers them through
 * EnumBase.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 ReadoutMode enum.
*/
public final class ReadoutMode extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     Primary.
    */
    public static final int primary = 1;

    /**
     Secondary.
    */
    public static final int secondary = 2;

    private ReadoutMode()
    {

    }

    static
    {
        // The values start at 1, not 0, so a zero code matches neither constant.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(ReadoutMode.class, Integer.class)
        {
            {
                addConstant("", primary);
                addConstant("", secondary);
            }
        });
    }
}
