/*
 * Defines the eight orientation codes 1 through 8 as int constants and registers each name with
 * its value once, when the class loads.
 */
package com.belvovio.metadata.core;

/// <summary>
/// Specifies image rotation angle.
/// </summary>
public final class ExifOrientation  extends com.belvovio.metadata.internal.c.a.ms.e.D {
    /**
     * The codes run from 1 to 8 in declaration order; 0 is not among them.
     */
    public static final int TopLeft = 1;
    public static final int TopRight = 2;
    public static final int BottomRight = 3;
    public static final int BottomLeft = 4;
    public static final int LeftTop = 5;
    public static final int RightTop = 6;
    public static final int RightBottom = 7;
    public static final int LeftBottom = 8;
    
    /**
     * The private constructor prevents instances, so only the static constants are used.
     */
    private ExifOrientation()
    {
    }
    
    static
    {
        // Each registration pairs a constant's name with its value widened to long.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(ExifOrientation.class, Integer.class) {
            {
                k("TopLeft", (long)ExifOrientation.TopLeft);
                k("TopRight", (long)ExifOrientation.TopRight);
                k("BottomRight", (long)ExifOrientation.BottomRight);
                k("BottomLeft", (long)ExifOrientation.BottomLeft);
                k("LeftTop", (long)ExifOrientation.LeftTop);
                k("RightTop", (long)ExifOrientation.RightTop);
                k("RightBottom", (long)ExifOrientation.RightBottom);
                k("LeftBottom", (long)ExifOrientation.LeftBottom);
            }
        });
    }
}
