package com.belvovio.metadata.internal.resources.internal.images;

import com.belvovio.metadata.internal.resources.internal.common.UnitConverter;

/**
 * Holds pixel size, offset and resolution. After construction both DPI values are non-zero.
 */
public class ImageDimensions {

    // Image dimensions
    private final int offsetX;
    private final int offsetY;
    private final int pixelWidth;
    private final int pixelHeight;

    // Resolution
    private double dpiX;
    private double dpiY;

    private boolean defaultResolution;

    public static ImageDimensions fromResolution(int pixelWidth, int pixelHeight, double dpiX, double dpiY) {
        return new ImageDimensions(0, 0, pixelWidth, pixelHeight, dpiX, dpiY);
    }

    /**
     * Right and bottom minus left and top give the size, e.g. left 10 and right 110 give width
     * 100. The derived values are passed in as dpiX and dpiY.
     */
    public static ImageDimensions fromBounds(int left, int top, int right, int bottom, int pixelWidth, int pixelHeight) {
        int width = right - left;
        int height = bottom - top;
        // A zero pixelWidth skips the division and yields 0, which the constructor then replaces
        // with the default.
        double physicalWidth = pixelWidth != 0 ? width / UnitConverter.toInches(pixelWidth) : 0d;
        double physicalHeight = pixelHeight != 0 ? height / UnitConverter.toInches(pixelHeight) : 0d;
        return new ImageDimensions(left, top, width, height, physicalWidth, physicalHeight);
    }

    private ImageDimensions(
            final int offsetX,
            final int offsetY,
            final int pixelWidth,
            final int pixelHeight,
            final double dpiX,
            final double dpiY) {

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        this.dpiX = dpiX;
        this.dpiY = dpiY;

        // A zero on either axis resets both axes to 96, so a half-known resolution counts as
        // default.
        if (dpiX == 0 || dpiY == 0) {
            defaultResolution = true;
            this.dpiX = 96d;
            this.dpiY = 96d;
        }
    }

    /**
     * Gets the width of the image (in pixels).
     */
    public final int getPixelWidth() {
        return pixelWidth;
    }

    /**
     * Gets the height of the image (in pixels).
     */
    public final int getPixelHeight() {
        return pixelHeight;
    }

    /**
     * Gets the vertical DPI.
     */
    public final double getDpiY() {
        return dpiY;
    }

    /**
     * Gets a value indicating whether default resolution (96x96 dpi) is used.
     */
    public final boolean isDefaultResolution() {
        return defaultResolution;
    }

    /**
     * Gets the physical width of the image.
     */
    public final double getPhysicalWidth() {
        return UnitConverter.pixelsToInches(pixelWidth, dpiX);
    }

    /**
     * Gets the physical height of the image.
     */
    public final double getPhysicalHeight() {
        return UnitConverter.pixelsToInches(pixelHeight, dpiY);
    }
}
