/*
 * Declares the eight image interpolation-mode codes, 0x00 to 0x07, as byte constants and registers
 * them through Enum.register. Unlike the int-based code sets beside it, this one is registered
 * with Byte as its value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusInterpolationMode extends Enum {
    /**
     * The codes are small and contiguous, from 0x00 to 0x07, so every one fits in a signed byte
     * without going negative.
     */
    public static final byte InterpolationModeDefault = 0x00;
    public static final byte InterpolationModeLowQuality = 0x01;
    public static final byte InterpolationModeHighQuality = 0x02;
    public static final byte InterpolationModeBilinear = 0x03;
    public static final byte InterpolationModeBicubic = 0x04;
    public static final byte InterpolationModeNearestNeighbor = 0x05;
    public static final byte InterpolationModeHighQualityBilinear = 0x06;
    public static final byte InterpolationModeHighQualityBicubic = 0x07;

    private EmfPlusInterpolationMode() {
    }

    static {
        // Passes Byte.class because the fields are bytes. Each addConstant call still takes a
        // long, so every hex literal is cast, and 0x07 is registered as 7L. The cast does not
        // change any value because all of them lie between 0 and 7.
        Enum.register(new Enum.SimpleEnum(EmfPlusInterpolationMode.class, Byte.class) {
            {
                addConstant("InterpolationModeDefault", (long) 0x00);
                addConstant("InterpolationModeLowQuality", (long) 0x01);
                addConstant("InterpolationModeHighQuality", (long) 0x02);
                addConstant("InterpolationModeBilinear", (long) 0x03);
                addConstant("InterpolationModeBicubic", (long) 0x04);
                addConstant("InterpolationModeNearestNeighbor", (long) 0x05);
                addConstant("InterpolationModeHighQualityBilinear", (long) 0x06);
                addConstant("InterpolationModeHighQualityBicubic", (long) 0x07);
            }
        });
    }
}
