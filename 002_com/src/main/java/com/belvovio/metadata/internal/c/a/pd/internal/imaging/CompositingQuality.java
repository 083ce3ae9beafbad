package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Specifies the compositing quality of a .
 */

public final class CompositingQuality extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /**
     * An invalid value.
     */
    public final static int Invalid = -1;

    /**
     * The default value for the compositing quality of a . Gamma correction is not applied.
     */
    public final static int Default = 0;

    /**
     * The highest possible speed should be used. Gamma correction is not applied.
     */
    public final static int HighSpeed = 1;

    /**
     * The highest possible quality should be used. Gamma correction is not applied.
     */
    public final static int HighQuality = 2;

    /**
     * The highest possible compositing quality should be used. Gamma correction is applied.
     */
    public final static int GammaCorrected = 3;

    /**
     * The compositing quality of the graphics is assumed linear. Gamma correction is not applied.
     */
    public final static int AssumeLinear = 4;

    static {
        // Registers the names, including the negative Invalid value, so the enum helper can map
        // each value to its name and back.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(CompositingQuality.class, Integer.class) {
            {
                addConstant("Invalid", (long) Invalid);
                addConstant("Default", (long) Default);
                addConstant("HighSpeed", (long) HighSpeed);
                addConstant("HighQuality", (long) HighQuality);
                addConstant("GammaCorrected", (long) GammaCorrected);
                addConstant("AssumeLinear", (long) AssumeLinear);
            }
        });
    }

    private CompositingQuality() {
    }
}
