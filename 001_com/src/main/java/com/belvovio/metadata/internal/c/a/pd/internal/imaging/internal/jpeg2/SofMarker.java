/*
 * Declares the start-of-frame marker codes as byte constants and registers the same names and
 * values with EnumBase, so that EnumBase lookups such as isDefined recognize them. Each value is
 * the second byte of its marker as a signed byte: -64 is 0xC0, and the list runs to -49, which is
 * 0xCF. The values -56 and -52 are absent. The constants and the registration list must be kept in
 * step, because every value is written twice.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class SofMarker extends EnumBase {
    public static final byte SOF0 = -64;
    public static final byte SOF1 = -63;
    public static final byte SOF2 = -62;
    public static final byte SOF3 = -61;
    public static final byte SOF4 = -60;
    public static final byte SOF5 = -59;
    public static final byte SOF6 = -58;
    public static final byte SOF7 = -57;
    public static final byte SOF9 = -55;
    public static final byte SOF10 = -54;
    public static final byte SOF11 = -53;
    public static final byte SOF13 = -51;
    public static final byte SOF14 = -50;
    public static final byte SOF15 = -49;

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private SofMarker() {
    }

    static {
        EnumBase.register(new EnumBase.EnumTypeBuilder(SofMarker.class, Byte.class) {
            {
                this.addConstant("SOF0", (long) -64);
                this.addConstant("SOF1", (long) -63);
                this.addConstant("SOF2", (long) -62);
                this.addConstant("SOF3", (long) -61);
                this.addConstant("SOF4", (long) -60);
                this.addConstant("SOF5", (long) -59);
                this.addConstant("SOF6", (long) -58);
                this.addConstant("SOF7", (long) -57);
                this.addConstant("SOF9", (long) -55);
                this.addConstant("SOF10", (long) -54);
                this.addConstant("SOF11", (long) -53);
                this.addConstant("SOF13", (long) -51);
                this.addConstant("SOF14", (long) -50);
                this.addConstant("SOF15", (long) -49);
            }
        });
    }
}
