/*
 * Packs pen attributes into one int. Bits 0-3 hold the line style, bits 8-11 the end cap, bits
 * 12-15 the join, and bits 16-19 the pen type. Callers OR one value from each group together and
 * read a group back by ANDing with its mask.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@EnumMarker
final class PenStyle extends EnumBase {
    public static final int solid = 0;
    public static final int dash = 1;
    public static final int dot = 2;
    public static final int dashDot = 3;
    public static final int dashDotDot = 4;
    public static final int nullStyle = 5;
    public static final int insideFrame = 6;
    public static final int userStyle = 7;
    public static final int alternate = 8;
    /**
     * styleMask is 0xF, and the masks 3840, 61440 and 983040 are 0xF00, 0xF000 and 0xF0000. For
     * example, dash | endCapFlat | joinMiter | geometric = 1 + 512 + 8192 + 65536 = 74241. Masking
     * 74241 gives 1 with styleMask, 512 with endCapMask, 8192 with joinMask and 65536 with
     * typeMask.
     */
    public static final int styleMask = 15;
    /**
     * endCapRound, joinRound and cosmetic are zero, so a group reads as these when none of its
     * bits are set. Test them by comparing the masked value for equality, such as (style &
     * endCapMask) == endCapRound.
     */
    public static final int endCapRound = 0;
    public static final int endCapSquare = 256;
    public static final int endCapFlat = 512;
    public static final int endCapMask = 3840;
    public static final int joinRound = 0;
    public static final int joinBevel = 4096;
    public static final int joinMiter = 8192;
    public static final int joinMask = 61440;
    public static final int cosmetic = 0;
    public static final int geometric = 65536;
    public static final int typeMask = 983040;

    private PenStyle() {
    }

    static {
        EnumBase.register(new Registrar());
    }

    private static final class Registrar extends EnumBase.ConstantInfo {
        Registrar() {
            super(PenStyle.class, Integer.class);
            addConstant("Solid", 0L);
            addConstant("Dash", 1L);
            addConstant("Dot", 2L);
            addConstant("DashDot", 3L);
            addConstant("DashDotDot", 4L);
            addConstant("Null", 5L);
            addConstant("InsideFrame", 6L);
            addConstant("UserStyle", 7L);
            addConstant("Alternate", 8L);
            addConstant("StyleMask", 15L);
            addConstant("EndCapRound", 0L);
            addConstant("EndCapSquare", 256L);
            addConstant("EndCapFlat", 512L);
            addConstant("EndCapMask", 3840L);
            addConstant("JoinRound", 0L);
            addConstant("JoinBevel", 4096L);
            addConstant("JoinMiter", 8192L);
            addConstant("JoinMask", 61440L);
            addConstant("Cosmetic", 0L);
            addConstant("Geometric", 65536L);
            addConstant("TypeMask", 983040L);
        }
    }
}
