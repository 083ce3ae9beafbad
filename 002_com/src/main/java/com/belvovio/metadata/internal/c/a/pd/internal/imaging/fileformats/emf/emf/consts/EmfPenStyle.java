/*
 * Describes a pen style as one int built from four bit fields: line style in the low four bits,
 * end cap in bits 8 to 11, join in bits 12 to 15 and pen type in bits 16 to 19. Every name,
 * including the four masks, is registered in a FlaggedEnum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.FlagEnumAttribute;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

@FlagEnumAttribute()
public final class EmfPenStyle extends Enum {
    /**
     * Four names share 0, so a zero field reads as solid, round cap, round join and cosmetic all
     * at once. A zero value can't be detected with a bitwise and; mask the field and compare it
     * with 0 instead.
     */
    public static final int PS_COSMETIC = 0;
    public static final int PS_ENDCAP_ROUND = 0;
    public static final int PS_JOIN_ROUND = 0;
    public static final int PS_SOLID = 0;
    public static final int PS_DASH = 1;
    public static final int PS_DOT = 2;
    public static final int PS_DASHDOT = 3;
    public static final int PS_DASHDOTDOT = 4;
    public static final int PS_NULL = 5;
    public static final int PS_INSIDEFRAME = 6;
    public static final int PS_USERSTYLE = 7;
    public static final int PS_ALTERNATE = 8;
    public static final int PS_ENDCAP_SQUARE = 256;
    public static final int PS_ENDCAP_FLAT = 512;
    public static final int PS_JOIN_BEVEL = 4096;
    public static final int PS_JOIN_MITER = 8192;
    public static final int PS_GEOMETRIC = 65536;
    /**
     * To read a field, and the style with its mask. For example, 66049 (65536 | 512 | 1) gives 1
     * with StyleMask (dash), 512 with EndCapMask (flat), 0 with JoinMask (round) and 65536 with
     * TypeMask (geometric).
     */
    public static final int StyleMask = 15;
    public static final int EndCapMask = 3840;
    public static final int JoinMask = 61440;
    public static final int TypeMask = 983040;

    static {
        register(new FlaggedEnum(EmfPenStyle.class, Integer.class) {
            {
                addConstant("PS_COSMETIC",0L);
                addConstant("PS_ENDCAP_ROUND",0L);
                addConstant("PS_JOIN_ROUND",0L);
                addConstant("PS_SOLID",0L);
                addConstant("PS_DASH",1L);
                addConstant("PS_DOT",2L);
                addConstant("PS_DASHDOT",3L);
                addConstant("PS_DASHDOTDOT",4L);
                addConstant("PS_NULL",5L);
                addConstant("PS_INSIDEFRAME",6L);
                addConstant("PS_USERSTYLE",7L);
                addConstant("PS_ALTERNATE",8L);
                addConstant("PS_ENDCAP_SQUARE",256L);
                addConstant("PS_ENDCAP_FLAT",512L);
                addConstant("PS_JOIN_BEVEL",4096L);
                addConstant("PS_JOIN_MITER",8192L);
                addConstant("PS_GEOMETRIC",65536L);
                addConstant("StyleMask",15L);
                addConstant("EndCapMask",3840L);
                addConstant("JoinMask",61440L);
                addConstant("TypeMask",983040L);
            }
        });
    }

    private EmfPenStyle() {
    }
}
