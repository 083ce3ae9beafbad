/*
 * Defines nine scene capture codes, 0 through 8, as int constants and registers each under a name
 * when the class initializes. The registered names differ in casing from the field names; for
 * example, aperturePriority is registered as Aperturepriority and portraitMode as Portraitmode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

/**
 SceneCaptureType enum.
*/
public final class SceneCaptureType extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase
{

    /**
     Not defined.
    */
    public static final int notDefined = 0;

    /**
     Manual.
    */
    public static final int manual = 1;

    /**
     Auto.
    */
    public static final int auto = 2;

    /**
     Aperture priority.
    */
    public static final int aperturePriority = 3;

    /**
     Shutter priority.
    */
    public static final int shutterPriority = 4;

    /**
     Creative program.
    */
    public static final int creativeProgram = 5;

    /**
     Action program.
    */
    public static final int actionProgram = 6;

    /**
     Portrait mode.
    */
    public static final int portraitMode = 7;

    /**
     Landscape mode.
    */
    public static final int landscapeMode = 8;

    /**
     * Private, so the type serves only as a holder of codes.
     */
    private SceneCaptureType()
    {
    }

    static
    {
        // Runs once, when the class initializes. Reading a field such as portraitMode does not
        // trigger it, because these fields are constant variables.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder(SceneCaptureType.class, Integer.class)
        {
            {
                // Entries are added in ascending value order, 0 to 8, with one call per field.
                addConstant("Notdefined", notDefined);
                addConstant("Manual", manual);
                addConstant("Auto", auto);
                addConstant("Aperturepriority", aperturePriority);
                addConstant("Shutterpriority", shutterPriority);
                addConstant("Creativeprogram", creativeProgram);
                addConstant("Actionprogram", actionProgram);
                addConstant("Portraitmode", portraitMode);
                addConstant("Landscapemode", landscapeMode);
            }
        });
    }
}
