package com.belvovio.metadata.internal.c.a.pd.internal.pageimage;

/// <summary>
/// Specifies the interpolation algorithm used for images.
/// </summary>
public enum InterpolationMode

{
    /// <summary>
    /// Default interpolation mode.
    /// </summary>
    Default,

    /// <summary>
    /// Interpolation mode Low.
    /// </summary>
    Low,

    /// <summary>
    /// Interpolation mode High.
    /// </summary>
    High,

    /// <summary>
    /// Interpolation mode Bilinear.
    /// </summary>
    Bilinear,

    /// <summary>
    /// Interpolation mode Bicubic.
    /// </summary>
    Bicubic,

    /// <summary>
    /// Interpolation mode NearestNeighbor.
    /// </summary>
    NearestNeighbor,

    /// <summary>
    /// Interpolation mode HighQualityBilinear.
    /// </summary>
    HighQualityBilinear,

    /// <summary>
    /// Interpolation mode HighQualityBicubic.
    /// </summary>
    HighQualityBicubic;

    /**
     * Returns a fresh array, so callers may change it without affecting the enum.
     */
    public static InterpolationMode[] copyValues() {
        return values().clone();
    }

    public static InterpolationMode fromName(String name) {
        // Throws IllegalArgumentException for an unknown name, as Enum.valueOf does.
        return valueOf(InterpolationMode.class, name);
    }
}
