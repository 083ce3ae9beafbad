/*
 * Describes an image's pixel rectangle with its horizontal and vertical resolution, and converts
 * the pixel size into other units through UnitConverter at that resolution. Factory methods build
 * it from a size, from edge coordinates, or from edges plus counts from which resolution is
 * derived. The constructor replaces a zero resolution on either axis with the default and flags
 * it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;

public class ImageFrame {
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private double horizontalResolution;
    private double verticalResolution;
    private boolean usesDefaultResolution;

    public static ImageFrame empty() {
        // Both resolutions are zero, so the frame reports 96 DPI and isDefaultResolution returns
        // true.
        return new ImageFrame(0, 0, 0, 0, 0.0D, 0.0D);
    }

    public static ImageFrame createWithSize(int width, int height, double horizontalResolution, double verticalResolution) {
        return new ImageFrame(0, 0, width, height, horizontalResolution, verticalResolution);
    }

    public static ImageFrame createFromBounds(int left, int top, int right, int bottom, double horizontalResolution, double verticalResolution) {
        // Width is right - left and height is bottom - top, so right below left gives a negative
        // width.
        return new ImageFrame(left, top, right - left, bottom - top, horizontalResolution, verticalResolution);
    }

    public static ImageFrame createFromPixelCounts(int left, int top, int right, int bottom, int horizontalPixels, int verticalPixels) {
        int width = right - left;
        int height = bottom - top;
        // Resolution is the pixel width divided by the count converted with emuToInches. A width
        // of 192 over a count that converts to 2 gives 96. A zero count yields 0, which the
        // constructor turns into the default.
        double horizontalResolution = horizontalPixels != 0 ? width / UnitConverter.emuToInches(horizontalPixels) : 0.0D;
        double verticalResolution = verticalPixels != 0 ? height / UnitConverter.emuToInches(verticalPixels) : 0.0D;
        return new ImageFrame(left, top, width, height, horizontalResolution, verticalResolution);
    }

    private ImageFrame(int left, int top, int width, int height, double horizontalResolution, double verticalResolution) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
        // An unknown resolution in either direction falls back to 96 DPI for both.
        if (horizontalResolution == 0.0D || verticalResolution == 0.0D) {
            this.usesDefaultResolution = true;
            this.horizontalResolution = 96.0D;
            this.verticalResolution = 96.0D;
        }

    }

    public int getLeft() {
        return this.left;
    }

    public int getTop() {
        return this.top;
    }

    public int getRight() {
        return this.getLeft() + this.getWidth();
    }

    public int getBottom() {
        return this.getTop() + this.getHeight();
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

    /**
     * True only when the constructor replaced a zero resolution, which tells a measured 96 from an
     * assumed one.
     */
    public boolean isDefaultResolution() {
        return this.usesDefaultResolution;
    }

    /**
     * Converts at this frame's resolution, so a frame using the default measures at 96 DPI.
     */
    public double getPhysicalWidth() {
        return UnitConverter.pixelsToPointsAtDpi(this.width, this.horizontalResolution);
    }

    public double getPhysicalHeight() {
        return UnitConverter.pixelsToPointsAtDpi(this.height, this.verticalResolution);
    }

    /**
     * Passes the physical width through pointsToEmu, so the result depends on resolution, not just
     * on pixel width.
     */
    public int getPixelWidth() {
        return UnitConverter.pointsToEmu(this.getPhysicalWidth());
    }

    public int getPixelHeight() {
        return UnitConverter.pointsToEmu(this.getPhysicalHeight());
    }

    public int getScaledWidth() {
        return UnitConverter.pixelsToTwipsAtDpi(this.getWidth(), this.getHorizontalResolution());
    }

    public int getScaledHeight() {
        return UnitConverter.pixelsToTwipsAtDpi(this.getHeight(), this.getVerticalResolution());
    }

    /**
     * A new Size2 from the raw pixel width and height, unaffected by resolution.
     */
    public Size2 getSize() {
        return new Size2(this.width, this.height);
    }
}
