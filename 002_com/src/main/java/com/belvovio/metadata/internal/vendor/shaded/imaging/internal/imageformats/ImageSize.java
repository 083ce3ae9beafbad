/*
 * Records an image's origin, width, height and resolution, built by three factories that take
 * either a size or edge coordinates. The private constructor replaces a missing resolution with 96
 * on both axes and records that it did so, which isDefaultResolution reports. Nothing changes
 * after construction.
 */
package com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats;

import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.common.Precision;

/**
 * Defines the dimensions of an image.
 */
public class ImageSize {

    private final int originX;
    private final int originY;
    private final int width;
    private final int height;
    private double horizontalResolution;
    private double verticalResolution;
    private boolean defaultResolution;

    /**
     * Creates a new instance of {@link ImageSize} from the image dimensions and resolution.
     */
    public static ImageSize ofSize(int width, int height, double horizontalResolution, double verticalResolution) {
        return new ImageSize(0, 0, width, height, horizontalResolution, verticalResolution);
    }

    /**
     * Creates a new instance of {@link ImageSize} from the image edge coordinates and resolution.
     */
    public static ImageSize ofCorners(int left, int top, int right, int bottom, double horizontalResolution, double verticalResolution) {
        // Width and height are edge differences, so left 10 and right 110 give width 100.
        return new ImageSize(left, top, right - left, bottom - top, horizontalResolution, verticalResolution);
    }

    public static ImageSize ofCornersScaled(int left, int top, int right, int bottom, int horizontalResolution, int verticalResolution) {
        final int width = right - left;
        final int height = bottom - top;
        // Each resolution argument divides the pixel extent: width 200 with horizontalResolution 2
        // stores 100. A zero argument gives 0, which the constructor turns into the default.
        double horizontal = horizontalResolution != 0 ? width / Precision.toDouble(horizontalResolution) : 0;
        double vertical = verticalResolution != 0 ? height / Precision.toDouble(verticalResolution) : 0;
        return new ImageSize(left, top, width, height, horizontal, vertical);
    }

    private ImageSize(int originX, int originY, int width, int height, double horizontalResolution, double verticalResolution) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
        // If either axis is 0, both become 96, so a size never carries a half-known resolution;
        // for example, 300 and 0 become 96 and 96.
        if (horizontalResolution == 0 || verticalResolution == 0) {
            this.defaultResolution = true;
            this.horizontalResolution = 96;
            this.verticalResolution = 96;
        }
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public double getHorizontalResolution() {
        return this.horizontalResolution;
    }

    public double getVerticalResolution() {
        return this.verticalResolution;
    }

    public boolean isDefaultResolution() {
        return this.defaultResolution;
    }
}
