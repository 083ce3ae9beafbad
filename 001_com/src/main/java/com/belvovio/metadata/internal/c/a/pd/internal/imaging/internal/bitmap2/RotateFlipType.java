/*
 * Integer codes for combinations of a rotation and a flip, registered with EnumBase under their
 * names. Each value from 0 to 7 has two names, because each pair gives the same final orientation.
 * For example, rotating 180 degrees and flipping on both axes leaves the image unchanged, as value
 * 0 does.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;

public final class RotateFlipType  extends EnumBase {
    /**
     * Names that share a value cannot be told apart once stored as an int.
     */
    public static final int Rotate180FlipNone = 2;
    public static final int Rotate180FlipX = 6;
    public static final int Rotate180FlipXY = 0;
    public static final int Rotate180FlipY = 4;
    public static final int Rotate270FlipNone = 3;
    public static final int Rotate270FlipX = 7;
    public static final int Rotate270FlipXY = 1;
    public static final int Rotate270FlipY = 5;
    public static final int Rotate90FlipNone = 1;
    public static final int Rotate90FlipX = 5;
    public static final int Rotate90FlipXY = 3;
    public static final int Rotate90FlipY = 7;
    public static final int RotateNoneFlipNone = 0;
    public static final int RotateNoneFlipX = 4;
    public static final int RotateNoneFlipXY = 2;
    public static final int RotateNoneFlipY = 6;

static{EnumBase.register(new EnumBase.EnumTypeBuilder(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RotateFlipType.class, Integer.class){{addConstant("Rotate180FlipNone", 2L);
        // The registration repeats every name with its value as a long, so EnumBase can map names
        // and numbers both ways.
        addConstant("Rotate180FlipX", 6L);
        addConstant("Rotate180FlipXY", 0L);
        addConstant("Rotate180FlipY", 4L);
        addConstant("Rotate270FlipNone", 3L);
        addConstant("Rotate270FlipX", 7L);
        addConstant("Rotate270FlipXY", 1L);
        addConstant("Rotate270FlipY", 5L);
        addConstant("Rotate90FlipNone", 1L);
        addConstant("Rotate90FlipX", 5L);
        addConstant("Rotate90FlipXY", 3L);
        addConstant("Rotate90FlipY", 7L);
        addConstant("RotateNoneFlipNone", 0L);
        addConstant("RotateNoneFlipX", 4L);
        addConstant("RotateNoneFlipXY", 2L);
        addConstant("RotateNoneFlipY", 6L);}});}}
