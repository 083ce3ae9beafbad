package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Defines the algorithm that is used for resizing operation.
 */
public final class ResizeType2 extends EnumUtils {
    /**
     * (Essentially no scale algorithm): A resize. This method returns the original image.
     */
    public static final int NONE = 0;
    /**
     * A quick resize method that is suitable for scaling down images with an aspect ratio of 1:1 which shows the
     * top-left portion of an image. All resizing is anchored to the top-left.
     */
    public static final int LEFT_TOP_TO_LEFT_TOP = 1;
    /**
     * A quick resize method that is suitable for scaling down images with an aspect ratio of 1:1 which shows the
     * top-right portion of an image. All resizing is anchored to the top-right.
     */
    public static final int RIGHT_TOP_TO_RIGHT_TOP = 2;
    /**
     * A quick resize method that is suitable for scaling down images with an aspect ratio of 1:1 which shows the
     * bottom-right portion of an image. All resizing is anchored to the bottom-right.
     */
    public static final int RIGHT_BOTTOM_TO_RIGHT_BOTTOM = 3;
    /**
     * A quick resize method that is suitable for scaling down images with an aspect ratio of 1:1 which shows the
     * bottom-left portion of an image. All resizing is anchored to the bottom-left.
     */
    public static final int LEFT_BOTTOM_TO_LEFT_BOTTOM = 4;
    /**
     * A quick resize method that is suitable for scaling down images with an aspect ratio of 1:1 which shows the center
     * of the image. All resizing is anchored to the center.
     */
    public static final int CENTER_TO_CENTER = 5;
    /**
     * A highest quality resize method that is suitable for any size resize. It provides good quality with
     * blur/ring/artifact free output for up, down and sideways scaling.
     */
    public static final int LANCZOS_RESAMPLE = 6;
    /**
     * A high performance resize method that is suitable for any size resize. It may introduce aliasing effects and is
     * effective when upscaling, the center of interest image is disproportionate, or when the image includes large
     * blocks of color with sharp edges. Any results using this resampling method might include "jaggies", e.g. jagged
     * or stair-stepped appearance of curves and diagonal lines on computer displays.
     */
    public static final int NEAREST_NEIGHBOUR_RESAMPLE = 7;

    static {
        // Registers each constant with its name so EnumUtils can map between names and values.
        // Names must stay unique and match their constants. NONE is registered, but Resizer.create
        // rejects it.
        EnumUtils.register(new EnumUtils.EnumEntry(ResizeType2.class, Integer.class) {
            {
                addValue("None", NONE);
                addValue("LeftTopToLeftTop", LEFT_TOP_TO_LEFT_TOP);
                addValue("RightTopToRightTop", RIGHT_TOP_TO_RIGHT_TOP);
                addValue("RightBottomToRightBottom", RIGHT_BOTTOM_TO_RIGHT_BOTTOM);
                addValue("LeftBottomToLeftBottom", LEFT_BOTTOM_TO_LEFT_BOTTOM);
                addValue("CenterToCenter", CENTER_TO_CENTER);
                addValue("LanczosResample", LANCZOS_RESAMPLE);
                addValue("NearestNeighbourResample", NEAREST_NEIGHBOUR_RESAMPLE);
            }
        });
    }

    /**
     * Prevents a default instance of the ResizeType2 class from being created.
     */
    private ResizeType2() {
    }
}
