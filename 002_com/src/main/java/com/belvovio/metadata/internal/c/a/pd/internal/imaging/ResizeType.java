package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Type of resize.
/// </summary>
public final class ResizeType extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /// <summary>
    /// Image will not be resized.
    /// </summary>
    public static final int None = 0;
    /// <summary>
    /// Left Top part of original image will be placed to Left Top part in resized one.
    /// </summary>
    public static final int LeftTopToLeftTop = 1;
    /// <summary>
    /// Right Top part of original image will be placed to Right Top part in resized one.
    /// </summary>
    public static final int RightTopToRightTop = 2;
    /// <summary>
    /// Right Bottom part of original image will be placed to Right Bottom part in resized one.
    /// </summary>
    public static final int RightBottomToRightBottom = 3;
    /// <summary>
    /// Left Bottom part of original image will be placed to Left Bottom part in resized one.
    /// </summary>
    public static final int LeftBottomToLeftBottom = 4;
    /// <summary>
    /// Center part of original image will be placed to Center part in resized one.
    /// </summary>
    public static final int CenterToCenter = 5;
    /// <summary>
    /// Image will be resampled with Lanczos filter.
    /// </summary>
    public static final int LanczosResample = 6;
    /// <summary>
    /// Image will be resampled with Nearest Neighbour filter.
    /// </summary>
    public static final int NearestNeighbourResample = 7;
    /// <summary>
    /// Image will be resampled with Bicubic or Bilinear filter. Filter will be chosen by image size.
    /// </summary>
    public static final int AdaptiveResample = 8;
    /// <summary>
    /// Image will be resampled with Bilinear filter.
    /// </summary>
    public static final int BilinearResample = 9;
    /// <summary>
    /// Image will be resampled with best quality filters.
    /// </summary>
    public static final int HighQualityResample = 10;

    /**
     * Private constructor: the class only holds int constants and is never instantiated.
     */
    private ResizeType() {
    }

    static {
        // Registers the names with the Enum helper so values map to names; each name must match
        // its constant's value or lookups disagree.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(ResizeType.class,
                Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("LeftTopToLeftTop", 1L);
                addConstant("RightTopToRightTop", 2L);
                addConstant("RightBottomToRightBottom", 3L);
                addConstant("LeftBottomToLeftBottom", 4L);
                addConstant("CenterToCenter", 5L);
                addConstant("LanczosResample", 6L);
                addConstant("NearestNeighbourResample", 7L);
                addConstant("AdaptiveResample", 8L);
                addConstant("BilinearResample", 9L);
                addConstant("HighQualityResample", 10L);
            }
        });
    }
}
