/*
 * Defines whether a differential correction was applied as int codes 0 and 1, and registers both
 * with names through EnumBase.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 GpsDifferential enum.
*/
public final class GpsDifferential extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     Without correction.
    */
    public static final int withoutCorrection = 0;

    /**
     Correction applied.
    */
    public static final int correctionApplied = 1;

    private GpsDifferential()
    {
    }

    static
    {
        // The anonymous builder's instance initializer runs addConstant for both values before the
        // builder is passed to register.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(GpsDifferential.class, Integer.class)
        {
            {
                addConstant("WithoutCorrection", withoutCorrection);
                addConstant("CorrectionApplied", correctionApplied);
            }
        });
    }
}
