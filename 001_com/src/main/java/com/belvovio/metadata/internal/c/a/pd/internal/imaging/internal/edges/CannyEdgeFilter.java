/*
 * Runs a Canny-style edge detector over one rectangle of an image. The source is smoothed first. A
 * Sobel gradient of the red channel then gives each interior pixel a magnitude and a direction
 * quantized to 0, 45, 90 or 135 degrees. Non-maximum suppression keeps only pixels at least as
 * strong as both neighbours along that direction, as gray levels scaled so the strongest gradient
 * becomes 255, and makes every other pixel opaque black. A hysteresis pass then blackens weak
 * pixels with no strong neighbour, and the result is saved to the destination; the three steps
 * share the buffer layout, magnitude grid and angle array and must run in this order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.edges;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.commands;

public class CannyEdgeFilter {
    /**
     * Never null once the constructor returns, because the constructor throws otherwise.
     */
    private final CannyFilterOptions options;

    public CannyEdgeFilter(FilterOptions filterOptions) {
        this.options = ValueConverter.tryCast(filterOptions, CannyFilterOptions.class);
        // A null from tryCast is rejected here, so options can be read without checks in process
        // and suppressWeakEdges.
        if (this.options == null) {
            throw new ArgumentException("Filter options error");
        }
    }

    /**
     * Coordinates are relative to rect. The loaded buffer is rect-sized and row-major with a
     * stride equal to the rect width, and only pixels from (1,1) to (width-2, height-2) are
     * computed, because each needs its eight neighbours. A rect needs to be at least 3 by 3 to
     * have any interior pixel, and the outer ring of the output stays 0 because the output buffer
     * is freshly allocated.
     */
    public final void process(ImageSource source, ImageSource dest, Rectangle2 rect) {
        int xStart = 1;
        int yStart = 1;
        // maxX and maxY are exclusive bounds: for a 5 by 4 rect, x runs 1..3 and y runs 1..2,
        // which gives the interior width 3 and height 2 that size anglesArray.
        int maxX = xStart + rect.getWidth() - 2;
        int maxY = yStart + rect.getHeight() - 2;
        int width = rect.getWidth() - 2;
        int height = rect.getHeight() - 2;
        int headerCapacity = rect.getWidth();
        int stride = rect.getWidth();
        float result = 0.0f;
        float d2 = 0.0f;
        // Starts at negative infinity so that the first computed magnitude always replaces it.
        float maxGradientMagnitude = Float.NEGATIVE_INFINITY;

        // Smooth the region with the configured aperture size and sigma.
        source.filter(rect, new commands(this.options.getApertureSize(), this.options.getSigma()));

        // Initialize the angles and gradient magnitude data arrays.
        byte[] anglesArray = new byte[width * height];
        // Indexed [x][y] with the full rect size, so the one-pixel neighbour reads in
        // suppressNonMaxima stay inside the array; border entries are never written and remain 0.
        float[][] gradientMagnitude = new float[rect.getWidth()][rect.getHeight()];

        // Load the filtered region's pixels.
        int[] pixels = source.loadArgb32Pixels(rect);

        // Compute gradient magnitudes and quantized gradient directions.
        float[] maxGradientMagnitudeRef = new float[]{maxGradientMagnitude};
        // Single-element arrays act as out parameters: computeGradients writes the maximum
        // magnitude into maxGradientMagnitudeRef and suppressNonMaxima stores its new buffer in
        // pixelsRef. The literal 2 is the count of border pixels skipped between rows.
        computeGradients(pixels, stride, 2, yStart, xStart, maxY,
                maxX, gradientMagnitude, anglesArray, maxGradientMagnitudeRef);
        maxGradientMagnitude = maxGradientMagnitudeRef[0];

        // Perform non-maximum suppression.
        int[][] pixelsRef = new int[][]{null};
        suppressNonMaxima(pixels, headerCapacity, yStart, xStart, maxY,
                maxX, anglesArray, result, gradientMagnitude, d2,
                maxGradientMagnitude, 2, pixelsRef);

        // Reevaluate weak edges.
        suppressWeakEdges(headerCapacity, yStart, xStart, maxY, maxX,
                pixelsRef[0], 2);
        // The buffer saved here is the one allocated in suppressNonMaxima and thinned in place by
        // suppressWeakEdges, not the loaded source pixels.
        dest.saveArgb32Pixels(rect, pixelsRef[0]);
    }

    /**
     * Walks the interior pixels in raster order with two cursors: rowStartStart indexes the
     * rect-sized pixel buffer, and position indexes the compact angle array, which has no border.
     * Adding endIndex at the end of a row jumps from one past the last interior pixel to the first
     * interior pixel of the next row; for width 5, row 1 starts at 6, ends at 9, and 9 + 2 = 11 is
     * where row 2 starts.
     */
    private static void computeGradients(int[] srcPixels, int headerCapacity, int endIndex, int yStart,
                                         int xStart, int maxY, int maxX, float[][] gradientMagnitude,
                                         byte[] anglesArray, float[] maxGradientMagnitudeRef) {
        int position = 0;
        int startIndex = headerCapacity;
        int rowStart = startIndex * yStart + xStart;

        for (int y = yStart; y < maxY; y++) {
            int rowStartStart = rowStart;

            for (int x = xStart; x < maxX; x++) {
                double angle = 0.0D;
                // Horizontal Sobel response on the red channel: the right column minus the left
                // column, with the middle row weighted twice.
                double gradientX = (double) (ArgbColorUtils.getRed(srcPixels[rowStartStart - startIndex + 1])
                        + ArgbColorUtils.getRed(srcPixels[rowStartStart + startIndex + 1])
                        - ArgbColorUtils.getRed(srcPixels[rowStartStart - startIndex - 1])
                        - ArgbColorUtils.getRed(srcPixels[rowStartStart + startIndex - 1])
                        + 2 * (ArgbColorUtils.getRed(srcPixels[rowStartStart + 1])
                        - ArgbColorUtils.getRed(srcPixels[rowStartStart - 1])));
                // Vertical Sobel response: the top row minus the bottom row, with the middle
                // column weighted twice.
                double gradientY = (double) (ArgbColorUtils.getRed(srcPixels[rowStartStart - startIndex - 1])
                        + ArgbColorUtils.getRed(srcPixels[rowStartStart - startIndex + 1])
                        - ArgbColorUtils.getRed(srcPixels[rowStartStart + startIndex - 1])
                        - ArgbColorUtils.getRed(srcPixels[rowStartStart + startIndex + 1])
                        + 2 * (ArgbColorUtils.getRed(srcPixels[rowStartStart - startIndex])
                        - ArgbColorUtils.getRed(srcPixels[rowStartStart + startIndex])));
                gradientMagnitude[x][y] = (float) MathUtils.sqrt(gradientX * gradientX + gradientY * gradientY);
                if (gradientMagnitude[x][y] > maxGradientMagnitudeRef[0])
                    maxGradientMagnitudeRef[0] = gradientMagnitude[x][y];

                // When gx is zero the direction is vertical (90) unless gy is also zero, in which
                // case 0 is used; this branch also avoids dividing by zero.
                if (gradientX == 0.0) {
                    angle = (gradientY == 0.0) ? 0 : 90;
                } else {
                    // The sign of the ratio folds the direction into [0, 180) degrees, and
                    // 57.29577951308232 converts radians to degrees. For gx 10 and gy -10 the
                    // ratio is -1, which gives 180 - 45 = 135.
                    double angleDec = gradientY / gradientX;
                    if (angleDec < 0.0) {
                        angleDec = 180.0 - MathUtils.atan(-angleDec) * 57.29577951308232D;
                    } else {
                        angleDec = MathUtils.atan(angleDec) * 57.29577951308232D;
                    }

                    // The bins are 45 degrees wide and centred on each direction. Values from
                    // 157.5 up to 180 match no branch and keep the initial 0, since they are
                    // nearly horizontal.
                    if (angleDec < 22.5D) {
                        angle = 0.0;
                    } else if (angleDec < 67.5D) {
                        angle = 45.0;
                    } else if (angleDec < 112.5D) {
                        angle = 90.0;
                    } else if (angleDec < 157.5D) {
                        angle = 135.0;
                    }
                }

                // 135 does not fit a signed byte, so it is stored as -121 (135 - 256), which is
                // the value suppressNonMaxima matches.
                anglesArray[position] = ValueConverter.doubleToByteMasked(angle);
                rowStartStart++;
                position++;
            }

            rowStart = rowStartStart + endIndex;
        }

    }

    /**
     * Allocates a zeroed buffer the length of srcPixels and fills each interior pixel from the
     * magnitude grid. Pixels weaker than either neighbour along their quantized direction become
     * opaque black, and the rest become gray gMag / max * 255, so the strongest gradient maps to
     * 255. Its cursor handling matches computeGradients, so position lines up with the angle
     * stored for the same pixel.
     */
    private static void suppressNonMaxima(int[] srcPixels, int headerCapacity, int yStart, int xStart,
                                          int maxY, int maxX, byte[] anglesArray, float result,
                                          float[][] gradientMagnitude, float d2, float maxGradientMagnitude,
                                          int endIndex, int[][] pixelsRef) {
        pixelsRef[0] = new int[srcPixels.length];
        int position = 0;
        int startIndex = headerCapacity;
        int rowStart = startIndex * yStart + xStart;

        for (int y = yStart; y < maxY; y++) {
            int rowStartStart = rowStart;

            for (int x = xStart; x < maxX; x++) {
                // The result and d2 parameters serve only as working variables for the two
                // neighbour magnitudes, and their values carry over from one pixel to the next.
                switch (anglesArray[position]) {
                    case 0:
                        result = gradientMagnitude[x - 1][y];
                        d2 = gradientMagnitude[x + 1][y];
                        break;
                    case 45:
                        result = gradientMagnitude[x - 1][y + 1];
                        d2 = gradientMagnitude[x + 1][y - 1];
                        break;
                    case 90:
                        result = gradientMagnitude[x][y + 1];
                        d2 = gradientMagnitude[x][y - 1];
                        break;
                    case -121:
                        // 135 degrees stored as a byte
                        result = gradientMagnitude[x + 1][y + 1];
                        d2 = gradientMagnitude[x - 1][y - 1];
                        break;
                    default:
                        break;
                }

                float gMag = gradientMagnitude[x][y];
                // Ties are kept: a pixel equal to its neighbours survives, so a flat ridge several
                // pixels wide stays that wide.
                if (gMag < result || gMag < d2) {
                    pixelsRef[0][rowStartStart] = 0xFF000000;
                } else {
                    int pol = ValueConverter.floatToInt(gMag / maxGradientMagnitude * 255.0f);
                    pixelsRef[0][rowStartStart] = ArgbColorUtils.fromRgb(pol, pol, pol);
                }

                rowStartStart++;
                position++;
            }

            rowStart = rowStartStart + endIndex;
        }

    }

    /**
     * Applies hysteresis in place to the output of non-maximum suppression, reading the red
     * channel. Pixels at or above the high threshold stay, pixels below the low threshold turn
     * black, and pixels in between stay only if one of their eight neighbours is at or above the
     * high threshold. Because the buffer is updated in raster order, the upper and left neighbours
     * are read after their own update in this pass.
     */
    private void suppressWeakEdges(int headerCapacity, int yStart, int xStart, int maxY,
                                   int maxX, int[] destPixels, int endIndex) {
        int startIndex = headerCapacity;
        int endIndexFull = endIndex;
        int rowStart = startIndex * yStart + xStart;
        int position = 0;
        // The thresholds are bytes; masking with 255 reads them as 0..255, so a stored byte of -56
        // means 200.
        int highT = this.options.getHighThreshold() & 255;
        int lowT = this.options.getLowThreshold() & 255;

        for (int y = yStart; y < maxY; y++) {
            int rowStartStart = rowStart;

            for (int x = xStart; x < maxX; x++) {
                int weak = ArgbColorUtils.getRed(destPixels[rowStartStart]);
                if (weak < highT) {
                    if (weak < lowT) {
                        destPixels[rowStartStart] = 0xFF000000;
                    } else if (ArgbColorUtils.getRed(destPixels[rowStartStart - startIndex]) < highT
                            && ArgbColorUtils.getRed(destPixels[rowStartStart - startIndex + 1]) < highT
                            && ArgbColorUtils.getRed(destPixels[rowStartStart + 1]) < highT
                            && ArgbColorUtils.getRed(destPixels[rowStartStart + startIndex + 1]) < highT
                            && ArgbColorUtils.getRed(destPixels[rowStartStart + startIndex]) < highT
                            && ArgbColorUtils.getRed(destPixels[rowStartStart + startIndex - 1]) < highT
                            && ArgbColorUtils.getRed(destPixels[rowStartStart - 1]) < highT
                            && ArgbColorUtils.getRed(destPixels[rowStartStart - startIndex - 1]) < highT) {
                        destPixels[rowStartStart] = 0xFF000000;
                    }
                }

                ++rowStartStart;
                ++position;
            }

            rowStart = rowStartStart + endIndexFull;
        }
    }
}
