package com.belvovio.metadata.internal.grid;

import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;

/**
 * Helpers for validating and clamping grid coordinates to the bitmap bounds.
 */
public class GridBounds {

    /**
     * Clamps a grid point to the [0..width-1, 0..height-1] range of the pixel grid.
     */
    public static PointI clampToGrid(BitMatrix pixels, PointI p) {
        // The input point is copied, so the caller's point is never changed. An empty grid (width
        // or height 0) yields -1 for that axis.
        PointI result = p.copy();
        if (result.getX() < 0) result.setX(0);
        // The upper checks run after the lower ones, so with width 0 an x below 0 first becomes 0
        // and then -1.
        if (result.getX() >= pixels.width) result.setX(pixels.width - 1);
        if (result.getY() < 0) result.setY(0);
        if (result.getY() >= pixels.height) result.setY(pixels.height - 1);
        return result;
    }

    /** True when the point lies inside the bitmap bounds. */
    public static boolean containsPoint(BitMatrix pixels, PointI p) {
        // Bounds are half-open: width and height themselves lie outside, matching the clamp range.
        return p.getX() >= 0 && p.getX() < pixels.width && p.getY() >= 0 && p.getY() < pixels.height;
    }

    /** Coordinate-based variant of {@link #containsPoint}. */
    public static boolean containsCoords(BitMatrix pixels, int x, int y) {
        return x >= 0 && x < pixels.width && y >= 0 && y < pixels.height;
    }
}
