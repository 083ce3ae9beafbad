package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

/**
 * This enumeration specifies the resampling techniques.
 */
public final class ResizeType2 extends com.belvovio.metadata.internal.external.imaging.core.system.Enum {
    /**
     * NONE is handled by callers as "no resampling"; Resizer.create rejects it.
     */
    public static final int NONE = 0;
    /**
     * Specifies that frame should be resized relatively to the left-top corner.
     */
    public static final int LEFT_TOP_TO_LEFT_TOP = 1;
    /**
     * Specifies that frame should be resized relatively to the right-top corner.
     */
    public static final int RIGHT_TOP_TO_RIGHT_TOP = 2;
    /**
     * Specifies that frame should be resized relatively to the right-bottom corner.
     */
    public static final int RIGHT_BOTTOM_TO_RIGHT_BOTTOM = 3;
    /**
     * Specifies that frame should be resized relatively to the left-bottom corner.
     */
    public static final int LEFT_BOTTOM_TO_LEFT_BOTTOM = 4;
    /**
     * Specifies that frame resize should be processed relatively to the center.
     */
    public static final int CENTER_TO_CENTER = 5;
    /**
     * Specifies that destination image canvas resize should be performed with use of lanczos algorithm.
     */
    public static final int LANCZOS_RESAMPLE = 6;
    /**
     * Specifies that destination image canvas resize should be performed with use of nearest neighbor algorithm.
     */
    public static final int NEAREST_NEIGHBOUR_RESAMPLE = 7;

    static {
        // The registered names and values must match the int constants above.
        com.belvovio.metadata.internal.external.imaging.core.system.Enum.register(new com.belvovio.metadata.internal.external.imaging.core.system.Enum.SimpleEnum(ResizeType2.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("LeftTopToLeftTop", 1L);
                addConstant("RightTopToRightTop", 2L);
                addConstant("RightBottomToRightBottom", 3L);
                addConstant("LeftBottomToLeftBottom", 4L);
                addConstant("CenterToCenter", 5L);
                addConstant("LanczosResample", 6L);
                addConstant("NearestNeighbourResample", 7L);
            }
        });
    }

    private ResizeType2() {
    }
}
