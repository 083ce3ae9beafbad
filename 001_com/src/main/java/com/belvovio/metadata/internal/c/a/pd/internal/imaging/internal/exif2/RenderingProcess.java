/*
 * Defines normal and custom rendering process codes, 0 and 1, and registers them with names
 * through EnumBase.register when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 RenderingProcess enum.
*/
public final class RenderingProcess extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     Normal process.
    */
    public static final int normalProcess = 0;

    /**
     Custom process.
    */
    public static final int customProcess = 1;

    private RenderingProcess()
    {
    }

    static
    {
        // The builder is an anonymous subclass. Its instance initializer adds both constants
        // before register receives the builder.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(RenderingProcess.class, Integer.class)
        {
            {
                addConstant("NormalProcess", normalProcess);
                addConstant("CustomProcess", customProcess);
            }
        });
    }
}
