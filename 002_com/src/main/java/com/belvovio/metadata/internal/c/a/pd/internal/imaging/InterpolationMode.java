package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * The interpolation mode determines how intermediate values between two endpoints are calculated.
 */
public final class InterpolationMode extends Enum {
    /// <summary>
    /// Specifies invalid mode.
    /// </summary>
    public static final int Invalid = -1;

    /// <summary>
    /// Specifies default mode.
    /// </summary>
    public static final int Default = 0;

    /// <summary>
    /// Specifies low quality interpolation.
    /// </summary>
    public static final int Low = 1;

    /// <summary>
    /// Specifies high quality interpolation.
    /// </summary>
    public static final int High = 2;

    /// <summary>
    /// Specifies bilinear interpolation.
    /// </summary>
    public static final int Bilinear = 3;

    /// <summary>
    /// Specifies bicubic interpolation.
    /// </summary>
    public static final int Bicubic = 4;

    /// <summary>
    /// Specifies nearest-neighbor interpolation.
    /// </summary>
    public static final int NearestNeighbor = 5;

    /// <summary>
    /// Specifies high quality bilinear interpolation.
    /// </summary>
    public static final int HighQualityBilinear = 6;

    /// <summary>
    /// Specifies high quality bicubic interpolation.
    /// </summary>
    public static final int HighQualityBicubic = 7;

    private InterpolationMode() {
    }

    static {
        // The registered names and values must match the int constants above, including -1 for
        // Invalid, so lookups by name or value agree.
        Enum.register(new SimpleEnum(InterpolationMode.class, Integer.class) {
            {
                addConstant("Invalid", (long) (-1));
                addConstant("Default", 0L);
                addConstant("Low", 1L);
                addConstant("High", 2L);
                addConstant("Bilinear", 3L);
                addConstant("Bicubic", 4L);
                addConstant("NearestNeighbor", 5L);
                addConstant("HighQualityBilinear", 6L);
                addConstant("HighQualityBicubic", 7L);
            }
        });
    }
}
