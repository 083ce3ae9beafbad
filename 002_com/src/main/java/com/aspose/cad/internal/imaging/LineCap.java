/*
 * Declares int codes for line caps as static constants on a class that cannot be instantiated. A
 * static initializer passes the same names and values to b.register.
 */
package com.aspose.cad.internal.imaging;

import com.belvovio.metadata.internal.c.a.cd.sy.b;

public final class LineCap extends b {
    public static final int Flat = 0;
    public static final int Square = 1;
    public static final int Round = 2;
    public static final int Triangle = 3;
    public static final int NoAnchor = 16;
    public static final int SquareAnchor = 17;
    public static final int RoundAnchor = 18;
    public static final int DiamondAnchor = 19;
    public static final int ArrowAnchor = 20;
    /**
     * 240 is 0xF0, the high four bits of a byte. The anchor codes 16 (0x10) to 20 (0x14) have a
     * nonzero value there, while Flat through Triangle (0 to 3) have zero, so masking separates
     * the two groups.
     */
    public static final int AnchorMask = 240;
    public static final int Custom = 255;

    private LineCap() {
    }

    static {
        // Each addConstant pair must match the int field of the same name above. A field with no
        // matching call here is left out of this registration.
        b.register(new b.e(LineCap.class, Integer.class) {
            {
                addConstant("Flat", 0L);
                addConstant("Square", 1L);
                addConstant("Round", 2L);
                addConstant("Triangle", 3L);
                addConstant("NoAnchor", 16L);
                addConstant("SquareAnchor", 17L);
                addConstant("RoundAnchor", 18L);
                addConstant("DiamondAnchor", 19L);
                addConstant("ArrowAnchor", 20L);
                addConstant("AnchorMask", 240L);
                addConstant("Custom", 255L);
            }
        });
    }
}
