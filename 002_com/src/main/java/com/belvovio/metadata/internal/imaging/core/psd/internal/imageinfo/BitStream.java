/*
 * Holds an image's placement, pixel size and horizontal and vertical resolution, built through
 * static factories that take a size, a bounding rectangle, or a rectangle plus physical extent
 * units. The constructor makes sure callers always read a usable DPI and records when that value
 * was substituted.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.imageinfo;

import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.NumberUtils;

public class BitStream {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private double horizontalDpi;
    private double verticalDpi;
    private boolean usesDefaultDpi;

    public static BitStream create(int width, int height, double horizontalDpi, double verticalDpi) {
        return new BitStream(0, 0, width, height, horizontalDpi, verticalDpi);
    }

    public static BitStream fromBounds(int left, int top, int right, int bottom, double horizontalDpi, double verticalDpi) {
        // Width is right minus left and height is bottom minus top, so bounds 10..110 give a width
        // of 100; reversed bounds give negative sizes.
        return new BitStream(left, top, right - left, bottom - top, horizontalDpi, verticalDpi);
    }

    public static BitStream fromBoundsAndUnits(int left, int top, int right, int bottom, int horizontalUnits, int verticalUnits) {
        int width = right - left;
        int height = bottom - top;

        // DPI is pixels per physical inch on each axis; a zero unit count would divide by zero, so
        // it becomes 0 DPI, which the constructor then replaces.
        double hDpi = horizontalUnits != 0 ? width / NumberUtils.unitsToInches(horizontalUnits) : 0;
        double vDpi = verticalUnits != 0 ? height / NumberUtils.unitsToInches(verticalUnits) : 0;

        return new BitStream(left, top, width, height, hDpi, vDpi);
    }

    private BitStream(int x, int y, int width, int height, double horizontalDpi, double verticalDpi) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        this.horizontalDpi = horizontalDpi;
        this.verticalDpi = verticalDpi;

        // Missing resolution falls back to 96 DPI
        if (horizontalDpi == 0 || verticalDpi == 0) {
            usesDefaultDpi = true;

            this.horizontalDpi = 96;
            this.verticalDpi = 96;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getVerticalDpi() {
        return verticalDpi;
    }

    public boolean isDefaultDpi() {
        return usesDefaultDpi;
    }
}
