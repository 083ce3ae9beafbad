/*
 * Defines four image source codes, 0 through 3, as byte constants and registers them by name when
 * the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 Class SourceType.
*/
public final class SourceType extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     Others.
    */
    public static final byte others = 0;

    /**
     Film scanner.
    */
    public static final byte filmScanner = 1;

    /**
     Reflexion print scanner.
    */
    public static final byte reflexionPrintScanner = 2;

    /**
     Digital still camera.
    */
    public static final byte digitalStillCamera = 3;

    private SourceType()
    {
    }

    static
    {
        // EnumTypeBuilder is written without its enclosing prefix here, which works because the
        // class inherits the nested type from EnumBase. Byte.class matches the byte fields.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new EnumTypeBuilder(SourceType.class, Byte.class)
        {
            {
                addConstant("Others", others);
                addConstant("FilmScanner", filmScanner);
                addConstant("ReflexionPrintScanner", reflexionPrintScanner);
                addConstant("DigitalStillCamera", digitalStillCamera);
            }
        });
    }
}
