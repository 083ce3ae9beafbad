/*
 * Defines two measurement state codes, 65 and 86, as int constants and registers them with names
 * when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 MeasurementState enum.
*/
public final class MeasurementState extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     Measurement in progress.
    */
    public static final int measurementInProgress = 65;

    /**
     Measurement interoperability.
    */
    public static final int measurementInteroperability = 86;

    /**
     * No instances are made, so the class only holds constants.
     */
    private MeasurementState()
    {
    }

    static
    {
        // Runs only at class initialization. Reading measurementInProgress or
        // measurementInteroperability alone does not trigger it, because both are constant
        // variables.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(MeasurementState.class, Integer.class)
        {
            {
                addConstant("MeasurementInProgress", measurementInProgress);
                addConstant("MeasurementInteroperability", measurementInteroperability);
            }
        });
    }
}
