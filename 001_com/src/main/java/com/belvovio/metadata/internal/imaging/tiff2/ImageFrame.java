/*
 * Describes a pixel rectangle (origin, width and height) with a horizontal and a vertical
 * resolution. The constructor is private, so every instance comes from one of the static
 * factories. If either resolution passed in is zero, the constructor replaces both with 96 and
 * sets the flag that isDefaultResolution reports. Edges, physical sizes and scaled sizes are
 * worked out on demand from the stored width, height and resolutions.
 */
package com.belvovio.metadata.internal.imaging.tiff2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntSize;
import com.belvovio.metadata.internal.text.foundation.NumericUtils;

public class ImageFrame {
    private double horizontalResolution;
    private double verticalResolution;
    private final int width;
    private final int height;
    private final int x;
    private final int y;
    /**
     * Set only in the constructor; true means the resolutions given by the caller were discarded.
     */
    private boolean defaultResolution;

    private ImageFrame(int i, int i2, int i3, int i4, double d, double d2) {
        this.x = i;
        this.y = i2;
        this.width = i3;
        this.height = i4;
        this.horizontalResolution = d;
        this.verticalResolution = d2;
        // Both axes are reset together even when only one of them is zero, so (300, 0) becomes
        // (96, 96), not (300, 96).
        if (d == 0.0d || d2 == 0.0d) {
            this.defaultResolution = true;
            this.horizontalResolution = 96.0d;
            this.verticalResolution = 96.0d;
        }
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getRight() {
        // Example: createFromCorners(10, 20, 110, 70) gives x 10 and width 100, so this returns
        // 110 again.
        return getX() + getWidth();
    }

    public int getBottom() {
        return getY() + getHeight();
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

    public static ImageFrame createEmpty() {
        return new ImageFrame(0, 0, 0, 0, 0.0d, 0.0d);
    }

    public static ImageFrame createFromSize(int i, int i2, double d, double d2) {
        return new ImageFrame(0, 0, i, i2, d, d2);
    }

    public static ImageFrame createFromCorners(int i, int i2, int i3, int i4, double d, double d2) {
        // Corners become a width and height by subtraction, so a right edge left of the left edge
        // gives a negative width.
        return new ImageFrame(i, i2, i3 - i, i4 - i2, d, d2);
    }

    public static ImageFrame createFromCornersWithUnits(int i, int i2, int i3, int i4, int i5, int i6) {
        int i7 = i3 - i;
        int i8 = i4 - i2;
        // Each axis resolution is its extent divided by the unit value. A unit of zero gives 0.0,
        // which the constructor then turns into the 96 default for both axes.
        return new ImageFrame(i, i2, i7, i8, i5 != 0 ? i7 / NumericUtils.unitsToDouble(i5) : 0.0d, i6 != 0 ? i8 / NumericUtils.unitsToDouble(i6) : 0.0d);
    }

    public double getPhysicalWidth() {
        return NumericUtils.divide(this.width, this.horizontalResolution);
    }

    public double getPhysicalHeight() {
        return NumericUtils.divide(this.height, this.verticalResolution);
    }

    public int getPixelWidth() {
        return NumericUtils.round(getPhysicalWidth());
    }

    public int getPixelHeight() {
        return NumericUtils.round(getPhysicalHeight());
    }

    public int getScaledWidth() {
        return NumericUtils.scale(getWidth(), getHorizontalResolution());
    }

    public int getScaledHeight() {
        return NumericUtils.scale(getHeight(), getVerticalResolution());
    }

    public IntSize toSize() {
        return new IntSize(this.width, this.height);
    }
}
