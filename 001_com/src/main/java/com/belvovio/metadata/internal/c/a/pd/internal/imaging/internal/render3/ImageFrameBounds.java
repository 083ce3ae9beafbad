/*
 * Holds an integer pixel rectangle together with horizontal and vertical resolutions. It derives
 * physical sizes from these through UnitConverter. The factories accept a size, two corners, or
 * corners plus a physical size in EMU, from which resolution is computed. Instances are immutable
 * once built. If either resolution is zero, both are forced to 96 dpi and isDefaultDpi reports it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;

public class ImageFrameBounds {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private double dpiX;
    private double dpiY;
    private boolean usesDefaultDpi;

    public static ImageFrameBounds empty() {
        // Gives a zero-sized box at the origin. Because its dpi is zero, it ends up at 96 dpi with
        // isDefaultDpi true.
        return new ImageFrameBounds(0, 0, 0, 0, 0.0, 0.0);
    }

    public static ImageFrameBounds create(int width, int height, double dpiX, double dpiY) {
        return new ImageFrameBounds(0, 0, width, height, dpiX, dpiY);
    }

    public static ImageFrameBounds create(int x1, int y1, int x2, int y2, double dpiX, double dpiY) {
        // The second point is exclusive. Corners (10, 20) and (110, 70) give width 100 and height
        // 50.
        return new ImageFrameBounds(x1, y1, x2 - x1, y2 - y1, dpiX, dpiY);
    }

    public static ImageFrameBounds create(int x1, int y1, int x2, int y2, int physicalWidth, int physicalHeight) {
        int width = x2 - x1;
        int height = y2 - y1;
        // Resolution is pixels divided by physical inches. For example, 192 pixels over a physical
        // width that converts to 2 inches gives 96 dpi. A zero physical size yields 0, which the
        // constructor replaces with the default.
        double dpiX = physicalWidth == 0 ? 0.0 : (double)width / UnitConverter.emuToInches(physicalWidth);
        double dpiY = physicalHeight == 0 ? 0.0 : (double)height / UnitConverter.emuToInches(physicalHeight);
        return new ImageFrameBounds(x1, y1, width, height, dpiX, dpiY);
    }

    private ImageFrameBounds(int x, int y, int width, int height, double dpiX, double dpiY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
        // A missing resolution falls back to 96 dpi on both axes.
        if (dpiX == 0.0 || dpiY == 0.0) {
            this.usesDefaultDpi = true;
            this.dpiX = 96.0;
            this.dpiY = 96.0;
        }

    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getRight() {
        // The right and bottom edges are exclusive, computed as origin plus size.
        return this.x + this.width;
    }

    public int getBottom() {
        return this.y + this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public double getDpiX() {
        return this.dpiX;
    }

    public double getDpiY() {
        return this.dpiY;
    }

    public boolean isDefaultDpi() {
        return this.usesDefaultDpi;
    }

    public double getPhysicalWidth() {
        // Uses the stored dpi, so a frame that fell back to defaults measures at 96 dpi.
        return UnitConverter.pixelsToPoints(this.width, this.dpiX);
    }

    public double getPhysicalHeight() {
        return UnitConverter.pixelsToPoints(this.height, this.dpiY);
    }

    public int getRoundedPhysicalWidth() {
        // Rounds through UnitConverter.roundedEmuFromPoints, starting from the point value that
        // getPhysicalWidth gives.
        return UnitConverter.roundedEmuFromPoints(this.getPhysicalWidth());
    }

    public int getRoundedPhysicalHeight() {
        return UnitConverter.roundedEmuFromPoints(this.getPhysicalHeight());
    }

    public int getPixelWidth() {
        // Passes the pixel width and dpiX to UnitConverter.roundedTwipsAtDpi and returns its
        // rounded result.
        return UnitConverter.roundedTwipsAtDpi(this.width, this.dpiX);
    }

    public int getPixelHeight() {
        return UnitConverter.roundedTwipsAtDpi(this.height, this.dpiY);
    }
}
