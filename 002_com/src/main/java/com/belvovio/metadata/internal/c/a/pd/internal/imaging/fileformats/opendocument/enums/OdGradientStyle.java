/*
 * Gradient styles are int constants numbered 0 to 6. When the class loads, a SimpleEnum describing
 * them is passed to Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.enums;

public final class OdGradientStyle extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    public static final int Axial = 0;
    public static final int Ellipsoid = 1;
    public static final int Linear = 2;
    public static final int Radial = 3;
    public static final int Rectangle = 4;
    public static final int Square= 5;
   
    /**
     * None takes the last value, 6, so a zero value means Axial, not None.
     */
    public static final int None= 6;

    private OdGradientStyle() {
    }

    static {
        // Each pair below repeats one constant's name and value, so keep both in step when a
        // constant is added or renumbered.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(OdGradientStyle.class, Integer.class) {
            {
                lI("Axial", 0L);
                lI("Ellipsoid", 1L);
                lI("Linear", 2L);
                lI("Radial", 3L);
                lI("Rectangle", 4L);
                lI("Square", 5L);
                lI("None", 6L);
            }
        });
    }
}
