/*
 * Registers four profile flag bits as named long constants with EnumBase, using ConstantInfo and
 * the EnumMarker annotation instead of the EnumTypeBuilder used by the other signature types.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
final class ProfileFlags extends EnumBase {
    private ProfileFlags() {
    }

    static {
        // Registered under Long.class, so the int literals below are widened to long.
        register(new EnumBase.ConstantInfo(ProfileFlags.class, Long.class) {
            {
                addConstant("Transparency", Transparency);
                addConstant("Matte", Matte);
                addConstant("MediaNegative", MediaNegative);
                addConstant("MediaBlackAndWhite", MediaBlackAndWhite);
            }

        });
    }

    /**
     * Each constant is a distinct single bit, so a combined value splits uniquely; for example
     * Matte | MediaBlackAndWhite is 0xA and holds exactly those two flags.
     */
    public final static long Transparency = 0x00000001;
    public final static long Matte = 0x00000002;
    public final static long MediaNegative = 0x00000004;
    public final static long MediaBlackAndWhite = 0x00000008;

}
