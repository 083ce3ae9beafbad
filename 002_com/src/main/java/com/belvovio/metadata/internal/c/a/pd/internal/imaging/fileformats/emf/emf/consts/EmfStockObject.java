/*
 * Defines the stock object identifiers as int constants with the high bit set, from 0x80000000 to
 * 0x80000013, and registers them with the shared Enum registry at class initialization. The high
 * bit makes every one of these ints negative. The registration therefore passes the signed values
 * widened to long, not the unsigned hex magnitudes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

public final class EmfStockObject extends com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum {
    /**
     * 0x80000000 is Integer.MIN_VALUE, so WHITE_BRUSH is -2147483648 as an int. The low bits of
     * the following constants count up from 0.
     */
    public static final int WHITE_BRUSH = 0x80000000;
    public static final int LTGRAY_BRUSH = 0x80000001;
    public static final int GRAY_BRUSH = 0x80000002;
    public static final int DKGRAY_BRUSH = 0x80000003;
    public static final int BLACK_BRUSH = 0x80000004;
    public static final int NULL_BRUSH = 0x80000005;
    public static final int WHITE_PEN = 0x80000006;
    public static final int BLACK_PEN = 0x80000007;
    public static final int NULL_PEN = 0x80000008;
    /**
     * No constant uses 0x80000009: NULL_PEN ends at 0x80000008 and OEM_FIXED_FONT starts at
     * 0x8000000A. So the 19 fields cover 20 positions.
     */
    public static final int OEM_FIXED_FONT = 0x8000000A;
    public static final int ANSI_FIXED_FONT = 0x8000000B;
    public static final int ANSI_VAR_FONT = 0x8000000C;
    public static final int SYSTEM_FONT = 0x8000000D;
    public static final int DEVICE_DEFAULT_FONT = 0x8000000E;
    public static final int DEFAULT_PALETTE = 0x8000000F;
    public static final int SYSTEM_FIXED_FONT = 0x80000010;
    public static final int DEFAULT_GUI_FONT = 0x80000011;
    public static final int DC_BRUSH = 0x80000012;
    public static final int DC_PEN = 0x80000013;

    static {
        com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.shaded.core.pd.internal.imaging.system.Enum.SimpleEnum(EmfStockObject.class, Integer.class) {
            {
                // Each registered long equals its field widened with sign, e.g. (long) WHITE_BRUSH
                // is -2147483648L. The unsigned reading of 0x80000000, 2147483648L, would be a
                // value that no int field can equal.
                addConstant("WHITE_BRUSH", -2147483648L);
                addConstant("LTGRAY_BRUSH", -2147483647L);
                addConstant("GRAY_BRUSH", -2147483646L);
                addConstant("DKGRAY_BRUSH", -2147483645L);
                addConstant("BLACK_BRUSH", -2147483644L);
                addConstant("NULL_BRUSH", -2147483643L);
                addConstant("WHITE_PEN", -2147483642L);
                addConstant("BLACK_PEN", -2147483641L);
                addConstant("NULL_PEN", -2147483640L);
                addConstant("OEM_FIXED_FONT", -2147483638L);
                addConstant("ANSI_FIXED_FONT", -2147483637L);
                addConstant("ANSI_VAR_FONT", -2147483636L);
                addConstant("SYSTEM_FONT", -2147483635L);
                addConstant("DEVICE_DEFAULT_FONT", -2147483634L);
                addConstant("DEFAULT_PALETTE", -2147483633L);
                addConstant("SYSTEM_FIXED_FONT", -2147483632L);
                addConstant("DEFAULT_GUI_FONT", -2147483631L);
                addConstant("DC_BRUSH", -2147483630L);
                addConstant("DC_PEN", -2147483629L);
            }
        });
    }

    private EmfStockObject() {
    }

}
