package com.belvovio.metadata.internal.c.a.cd.internal.raster;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;

/**
 * A {@link RegionTracker} which detects the inner boundary of the content existing outside of a filling area.
 */
public class BoundsTracker extends RegionTracker {
    /**
     * A value of -1 means "not found yet". Both values must be set before isDetected reports true.
     */
    private int minY = -1;
    private int minX = -1;

    /**
     * Creates an instance of {@link BoundsTracker}.
     *
     * @param pixelSource the {@link ColorTarget} with pixels data.
     * @param fillColor   the filling color value.
     */
    public BoundsTracker(ColorTarget pixelSource, int fillColor) {
        super(pixelSource, fillColor);
    }

    /**
     * Determines whether the boundary was detected.
     *
     * @return {@code true} if boundary is detected; otherwise, {@code false}.
     */
    @Override
    public boolean isDetected() {
        return minY != -1 && minX != -1;
    }

    /**
     * Gets the minimum Y value detected. -1 if algorithm has not processed any region yet.
     */
    public int getMinY() {
        return minY;
    }

    /**
     * Gets the minimum X value detected. -1 if algorithm has not processed any region yet.
     */
    public int getMinX() {
        return minX;
    }

    /**
     * Detects content boundary (minimum top Y and left X coordinates only).
     *
     * @param rect the region to detect boundary in.
     */
    @Override
    public void processRegion(final Rectangle rect) {
        // A region wholly below and right of the known boundary cannot lower either minimum, so it
        // is skipped.
        if (isDetected() && rect.getX() >= minX && rect.getY() >= minY) {
            return;
        }

        int[] argb32PixelData = pixelSource.loadArgb32Pixels(rect.Clone());
        int width = rect.getWidth();
        int height = rect.getHeight();
        int y = -1;
        int x = -1;
        if (!isDetected() || rect.getY() < minY || rect.getX() < minX) {
            // Only rows above the current minY can improve it. For example, a rect from y=10 with
            // bottom 30 and minY 25 scans just 15 rows.
            if (isDetected() && rect.getY() < minY && rect.getBottom() > minY) {
                height -= rect.getBottom() - minY;
            }

            for (int yIter = 0; yIter < height; yIter++) {
                for (int xIter = 0; xIter < width; xIter++) {
                    if (argb32PixelData[xIter + (yIter * width)] != fillColor) {
                        y = yIter;
                        x = xIter;
                        break;
                    }
                }

                if (y != -1 || x != -1) {
                    break;
                }
            }
        }

        // Both coordinates are set together or both stay -1, so x == y here means nothing was
        // found. Any other combination is treated as an inconsistent scan.
        if ((x != -1 && y != -1) || x == y) {
            int rectHeight = rect.getHeight(); // calculate full height of the rect, not only filled part

            // Register horizontal boundary if it belongs to content
            if (x != -1 && y < rectHeight - 1 && (!isDetected() || rect.getX() < minX)) {
                int x1 = x + rect.getX();
                // The leftward search is capped at the column of the known minX, because columns
                // to its right cannot lower it.
                if (isDetected() && x1 > minX) {
                    x -= x1 - minX;
                }

                // Search to the left up to minimum X
                boolean foundpixel = false;
                // Columns left of the first hit are scanned from the hit row downward, over the
                // full rect height, to find the leftmost content pixel.
                for (int xIter = 0; xIter < x; xIter++) {
                    for (int yIter = y; yIter < rectHeight; yIter++) {
                        if (argb32PixelData[xIter + (yIter * width)] != fillColor) {
                            x = xIter;
                            foundpixel = true;
                            break;
                        }
                    }

                    if (foundpixel) {
                        break;
                    }
                }
            }

            // Determine if expected boundary has been found
            if (x >= 0 && y >= 0) {
                // Local indexes are turned into absolute coordinates before they are compared with
                // the running minimums.
                y += rect.getY();
                if (minY == -1 || minY > y) {
                    minY = y;
                }

                x += rect.getX();
                if (minX == -1 || minX > x) {
                    minX = x;
                }
            }
        }
        else {
            throw new com.belvovio.metadata.internal.vendor.ported.graphics.internal.Exceptions.ArithmeticException("Result is not valid, algorithm must be corrected");
        }
    }

    /**
     * Drops previous detected boundary location and resets internal state of processed bounds.
     */
    @Override
    public void reset() {
        minY = minX = -1;
    }
}
