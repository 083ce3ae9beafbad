package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

/**
 Enumerate gradient type.           
*/
    /// <summary>
    /// Enumerate gradient type.    
    /// </summary>
public final class GradientType extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    /// <summary>
    /// Linear gradient type.
    /// </summary>
    public static final int Linear = 0x0;

        /**
        Radial gradient type.
        */
public static final int Radial = 0x1;

        /**
        Angle gradient type.
        */
public static final int Angle = 0x2;

        /**
        Reflected gradient type.
        */
public static final int Reflected = 0x3;

        /**
        Diamond gradient type.
        */
public static final int Diamond = 0x4;

        /**
         Shape burst gradient type.
        */
public static final int ShapeBurst = 0x5;

    static {
        // The registered names must keep the same values as the int constants above. Add a new
        // type in both places.
        com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.SimpleEnum(GradientType.class, Integer.class) {{
            addConstant("Linear", 0x0L);
            addConstant("Radial", 0x1L);
            addConstant("Angle", 0x2L);
            addConstant("Reflected", 0x3L);
            addConstant("Diamond", 0x4L);
            addConstant("ShapeBurst", 0x5L);
        }});
    }

    /**
     * Constants only, so there are no instances.
     */
    private GradientType() {
    }
}
