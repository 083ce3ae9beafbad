package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Specifies the type of smoothing (antialiasing) applied to lines and curves and the edges of filled areas.
/// </summary>
public final class SmoothingMode extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /// <summary>
    /// Specifies an invalid mode.
    /// </summary>
    public static final int Invalid = -1;
    /// <summary>
    /// Specifies the default mode.
    /// </summary>
    public static final int Default = 0;
    /// <summary>
    /// Specifies high speed, low quality rendering without antialiasing.
    /// </summary>
    public static final int HighSpeed = 1;
    /// <summary>
    /// Specifies high quality, low speed rendering.
    /// </summary>
    public static final int HighQuality = 2;
    /// <summary>
    /// Specifies no antialiasing.
    /// </summary>
    public static final int None = 3;
    /// <summary>
    /// Specifies antialiased rendering.
    /// </summary>
    public static final int AntiAlias = 4;

    private SmoothingMode() {
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(SmoothingMode.class,
                Integer.class) {
            {
                // Invalid is -1, so valid modes are not only non-negative values.
                addConstant("Invalid", -1L);
                addConstant("Default", 0L);
                addConstant("HighSpeed", 1L);
                addConstant("HighQuality", 2L);
                addConstant("None", 3L);
                addConstant("AntiAlias", 4L);
            }
        });
    }
}
