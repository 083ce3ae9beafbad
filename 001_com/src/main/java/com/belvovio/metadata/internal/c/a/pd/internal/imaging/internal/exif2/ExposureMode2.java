/*
 * Defines three exposure modes as int codes 0, 1 and 2 and registers them under names through
 * EnumBase.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 ExposureMode enum.
*/
public final class ExposureMode2 extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     Auto.
    */
    public static final int auto = 0;

    /**
     Manual.
    */
    public static final int manual = 1;

    /**
     Auto Bracket.
    */
    public static final int autoBracket = 2;

    private ExposureMode2()
    {
    }

    static
    {
        // The builder is an anonymous subclass. Its instance initializer adds every name and value
        // pair before register receives the builder.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(ExposureMode2.class, Integer.class)
        {
            {
                addConstant("Auto", auto);
                addConstant("Manual", manual);
                addConstant("AutoBracket", autoBracket);
            }
        });
    }
}
