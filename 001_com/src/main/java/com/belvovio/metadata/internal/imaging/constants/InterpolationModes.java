/*
 * Defines eight interpolation mode codes as byte constants numbered 0 through 7 and registers each
 * one with EnumBase under an InterpolationMode-prefixed name, giving Byte as the value type.
 */
package com.belvovio.metadata.internal.imaging.constants;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class InterpolationModes extends EnumBase {
    /**
     * The codes run without gaps from DEFAULT at 0 to HIGH_QUALITY_BICUBIC at 7, so all fit a byte
     * and stay non-negative when widened.
     */
    public static final byte DEFAULT = 0;
    public static final byte LOW_QUALITY = 1;
    public static final byte HIGH_QUALITY = 2;
    public static final byte BILINEAR = 3;
    public static final byte BICUBIC = 4;
    public static final byte NEAREST_NEIGHBOR = 5;
    public static final byte HIGH_QUALITY_BILINEAR = 6;
    public static final byte HIGH_QUALITY_BICUBIC = 7;

    static {
        // The anonymous subclass adds its constants in an instance initializer, which runs while
        // the static block constructs it and before register is called; each byte field is widened
        // to long with its value unchanged, e.g. BICUBIC 4 becomes 4L.
        EnumBase.register(new EnumBase.EnumTypeBuilder(InterpolationModes.class, Byte.class) {
            {
                addConstant("InterpolationModeDefault", (long) InterpolationModes.DEFAULT);
                addConstant("InterpolationModeLowQuality", (long) InterpolationModes.LOW_QUALITY);
                addConstant("InterpolationModeHighQuality", (long) InterpolationModes.HIGH_QUALITY);
                addConstant("InterpolationModeBilinear", (long) InterpolationModes.BILINEAR);
                addConstant("InterpolationModeBicubic", (long) InterpolationModes.BICUBIC);
                addConstant("InterpolationModeNearestNeighbor", (long) InterpolationModes.NEAREST_NEIGHBOR);
                addConstant("InterpolationModeHighQualityBilinear", (long) InterpolationModes.HIGH_QUALITY_BILINEAR);
                addConstant("InterpolationModeHighQualityBicubic", (long) InterpolationModes.HIGH_QUALITY_BICUBIC);
            }
        });
    }

    private InterpolationModes() {
    }
}
