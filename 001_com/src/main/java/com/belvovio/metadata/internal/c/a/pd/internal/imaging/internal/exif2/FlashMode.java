package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 FlashMode enum.
*/
public final class FlashMode extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     No flash.
    */
    public static final int noFlash = 0;

    /**
     Fired.
    */
    public static final int fired = 1;

    /**
     Fired, return light not detected.
    */
    public static final int firedReturnLightNotDetected = 5;

    /**
     Fired, return light detected.
    */
    public static final int firedReturnLightDetected = 7;

    /**
     Yes, compulsory.
    */
    public static final int yesCompulsory = 9;

    /**
     Yes, compulsory, return light not detected.
    */
    public static final int yesCompulsoryReturnLightNotDetected = 13;

    /**
     Yes, compulsory, return light detected.
    */
    public static final int yesCompulsoryReturnLightDetected = 15;

    /**
     No, compulsory.
    */
    public static final int noCompulsory = 16;

    /**
     No, did not fire, return light not detected.
    */
    public static final int noDidNotFireReturnLightNotDetected = 20;

    /**
     No, auto.
    */
    public static final int noAuto = 24;

    /**
     Yes, auto.
    */
    public static final int yesAuto = 25;

    /**
     Yes, auto, return light not detected.
    */
    public static final int yesAutoReturnLightNotDetected = 29;

    /**
     Yes, auto, return light detected.
    */
    public static final int yesAutoReturnLightDetected = 31;

    /**
     No flash function.
    */
    public static final int noFlashFunction = 32;

    private FlashMode()
    {
    }

    static
    {
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(FlashMode.class, Integer.class)
        {
            {
                addConstant("Noflash", noFlash);
                addConstant("Fired", fired);
                addConstant("FiredReturnLightNotDetected", firedReturnLightNotDetected);
                addConstant("FiredReturnLightDetected", firedReturnLightDetected);
                addConstant("YesCompulsory", yesCompulsory);
                addConstant("YesCompulsoryReturnLightNotDetected", yesCompulsoryReturnLightNotDetected);
                addConstant("YesCompulsoryReturnLightDetected", yesCompulsoryReturnLightDetected);
                addConstant("NoCompulsory", noCompulsory);
                addConstant("NoDidNotFireReturnLightNotDetected", noDidNotFireReturnLightNotDetected);
                addConstant("NoAuto", noAuto);
                addConstant("YesAuto", yesAuto);
                addConstant("YesAutoReturnLightNotDetected", yesAutoReturnLightNotDetected);
                addConstant("YesAutoReturnLightDetected", yesAutoReturnLightDetected);
                addConstant("NoFlashFunction", noFlashFunction);
            }
        });
    }
}
