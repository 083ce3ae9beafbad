/*
 * Lists three contrast levels as int constants 0 to 2 and passes each, paired with a name, to
 * EnumBase.register when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 Class contrastSetting.
*/
public final class ContrastSetting extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     Normal contrast.
    */
    public static final int normal = 0;

    /**
     Medium contrast.
    */
    public static final int medium = 1;

    /**
     High contrast.
    */
    public static final int high = 2;

    private ContrastSetting()
    {
    }

    /**
     * Runs once, when the class is initialized. Reading a constant such as normal does not
     * initialize the class, because these fields are constant variables.
     */
    static
    {
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(ContrastSetting.class, Integer.class)
        {
            {
                addConstant("Normal", normal);
                addConstant("", medium);
                addConstant("High", high);
            }
        });
    }
}
