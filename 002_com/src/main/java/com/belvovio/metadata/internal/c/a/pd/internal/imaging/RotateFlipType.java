/*
 * Defines sixteen int codes for rotation and flip combinations, and registers each name and value
 * with the shared Enum registry in a static block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Specifies image rotation and flipping
/// </summary>
public final class RotateFlipType extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /**
     * Values follow a pattern: the low two bits count rotation steps (0 none, 1 for 90, 2 for 180,
     * 3 for 270), and the flip adds 4 for X, 8 for Y and 12 for XY, so Rotate90FlipX is 4 + 1 = 5
     * and Rotate270FlipY is 8 + 3 = 11.
     */
    public static final int RotateNoneFlipNone = 0;
    public static final int Rotate90FlipNone = 1;
    public static final int Rotate180FlipNone = 2;
    public static final int Rotate270FlipNone = 3;
    public static final int RotateNoneFlipX = 4;
    public static final int Rotate90FlipX = 5;
    public static final int Rotate180FlipX = 6;
    public static final int Rotate270FlipX = 7;
    public static final int RotateNoneFlipY = 8;
    public static final int Rotate90FlipY = 9;
    public static final int Rotate180FlipY = 10;
    public static final int Rotate270FlipY = 11;
    public static final int RotateNoneFlipXY = 12;
    public static final int Rotate90FlipXY = 13;
    public static final int Rotate180FlipXY = 14;
    public static final int Rotate270FlipXY = 15;

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private RotateFlipType() {
    }

    static {
        // Each addConstant call repeats a field's name and value as a long, so both lists must
        // change together or the registered entries stop matching the fields.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(RotateFlipType.class,
                Integer.class) {
            {
                addConstant("RotateNoneFlipNone", 0L);
                addConstant("Rotate90FlipNone", 1L);
                addConstant("Rotate180FlipNone", 2L);
                addConstant("Rotate270FlipNone", 3L);
                addConstant("RotateNoneFlipX", 4L);
                addConstant("Rotate90FlipX", 5L);
                addConstant("Rotate180FlipX", 6L);
                addConstant("Rotate270FlipX", 7L);
                addConstant("RotateNoneFlipY", 8L);
                addConstant("Rotate90FlipY", 9L);
                addConstant("Rotate180FlipY", 10L);
                addConstant("Rotate270FlipY", 11L);
                addConstant("RotateNoneFlipXY", 12L);
                addConstant("Rotate90FlipXY", 13L);
                addConstant("Rotate180FlipXY", 14L);
                addConstant("Rotate270FlipXY", 15L);
            }
        });
    }
}
