/*
 * Sixteen integer constants, each pairing a rotation with a flip, registered by name with EnumBase
 * when the class loads; the private constructor keeps the class from being instantiated. Each
 * value is rotation + 4 * flip. Rotation counts 0 for none, 1 for 90, 2 for 180 and 3 for 270;
 * flip is 0 for none, 1 for X, 2 for Y and 3 for XY. So the low two bits hold the rotation and the
 * next two the flip: Rotate90FlipY is 1 + 4 * 2 = 9, and Rotate270FlipXY is 3 + 12 = 15.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;

public final class RotateFlipType extends EnumBase
{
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
    
    private RotateFlipType() {
        
    }
    
    static {
        // The registered names and numbers match the fields above one for one.
        register(new EnumBase.EnumTypeBuilder(RotateFlipType.class, Integer.class) {
            {
                this.addConstant("RotateNoneFlipNone", 0L);
                this.addConstant("Rotate90FlipNone", 1L);
                this.addConstant("Rotate180FlipNone", 2L);
                this.addConstant("Rotate270FlipNone", 3L);
                this.addConstant("RotateNoneFlipX", 4L);
                this.addConstant("Rotate90FlipX", 5L);
                this.addConstant("Rotate180FlipX", 6L);
                this.addConstant("Rotate270FlipX", 7L);
                this.addConstant("RotateNoneFlipY", 8L);
                this.addConstant("Rotate90FlipY", 9L);
                this.addConstant("Rotate180FlipY", 10L);
                this.addConstant("Rotate270FlipY", 11L);
                this.addConstant("RotateNoneFlipXY", 12L);
                this.addConstant("Rotate90FlipXY", 13L);
                this.addConstant("Rotate180FlipXY", 14L);
                this.addConstant("Rotate270FlipXY", 15L);
            }
        });
    }
}
