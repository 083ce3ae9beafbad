/*
 * Blurs a region by averaging each pixel's four 8-bit channels over a rectangular window. apply
 * first collects per-channel sums along the top and left edges of the region and wraps them in a
 * SlidingRowProcessor and a ColumnFilter. It then sums the top-left corner block, and filterRows
 * slides those sums row by row and column by column, writing each scaled total to the destination.
 * The helpers come back through one-element arrays, so accumulateEdges must run before filterRows.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.l57u.DefaultFilterOptions;

/// <summary>
/// Implements a sliding-window box blur.
/// </summary>
public class BoxBlur extends TiledFilter {
    private final int radiusX;
    private final int radiusY;
    /**
     * Together with shift this forms the averaging factor scale / 2^shift. For example, scale 7282
     * and shift 16 give about 1/9, so a channel sum of 900 becomes 900 * 7282 >> 16 = 100.
     */
    private final int scale;
    private final int shift;

    /// <summary>
    /// Initializes a new instance of the <see cref="BoxBlur" /> class.
    /// </summary>
    /// <param name="radiusX">radius along x-axis</param>
    /// <param name="radiusY">radius along y-axis</param>
    /// <param name="scale">pixel components are multiplied by this value to average</param>
    /// <param name="shift">pixel component are right-shifted by this value to eliminate fractional part</param>
    public BoxBlur(int radiusX, int radiusY, int scale, int shift) {
        super(new DefaultFilterOptions());
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.scale = scale;
        this.shift = shift;
    }

    @Override
    protected void apply(PixelBuffer pixelBuffer, PixelBuffer destinationBuffer) {
        Rectangle2 workingRect = getRegion();
        // Accumulate Boundary Pixels
        SlidingRowProcessor[] processor = new SlidingRowProcessor[]{null};
        ColumnFilter[] filter = new ColumnFilter[]{null};

        Size2 boundary = accumulateEdges(pixelBuffer,workingRect, processor, filter);
        int[] sum = sumRegion(pixelBuffer, workingRect, boundary);
        filterRows(destinationBuffer, pixelBuffer, workingRect, processor[0],filter[0], sum);
    }

    private Size2 accumulateEdges(PixelBuffer pixels, Rectangle2 region, SlidingRowProcessor[] accumulator, ColumnFilter[] filter) {
        // Each column and each row gets four ints, one per 8-bit channel of the packed pixel, from
        // the highest byte down.
        int[] columnSum = new int[region.getWidth() << 2];
        int[] rowSum = new int[region.getHeight() << 2];
        // The radius is clamped so it never reads past the region's rows or columns; for example,
        // radiusY 5 on a 3-row region gives 3.
        int top = Math.min(radiusY, region.getHeight());
        int left = Math.min(radiusX, region.getWidth());
        int offset = 0;

        int x;

        // offset advances by one row width per pass, so x + offset is the pixel's row-major index;
        // its value carries over into the next loop.
        for (int y = 0; y < top; offset += region.getWidth(), y++) {
            for (x = 0; x < region.getWidth(); ++x) {
                int c = pixels.getPixel(x + offset);
                columnSum[x << 2] += ((byte)(c >> 24 & 255)) & 255;
                columnSum[(x << 2) + 1] += ((byte)(c >> 16 & 255)) & 255;
                columnSum[(x << 2) + 2] += ((byte)(c >> 8 & 255)) & 255;
                columnSum[(x << 2) + 3] += ((byte)(c & 255)) & 255;
                // Pixels in the first left columns also add to the sum of their own row.
                if (x < left) {
                    rowSum[y << 2] += ((byte)(c >> 24 & 255)) & 255;
                    rowSum[(y << 2) + 1] += ((byte)(c >> 16 & 255)) & 255;
                    rowSum[(y << 2) + 2] += ((byte)(c >> 8 & 255)) & 255;
                    rowSum[(y << 2) + 3] += ((byte)(c & 255)) & 255;
                }
            }
        }

        int height = region.getHeight();

        // The remaining rows only add their first left pixels to the row sums, so the column sums
        // cover just the first top rows.
        for (int y = top; y < height; offset += region.getWidth(), y++) {
            for (x = 0; x < left; ++x) {
                int c = pixels.getPixel(x + offset);
                rowSum[y << 2] += ((byte)(c >> 24 & 255)) & 255;
                rowSum[(y << 2) + 1] += ((byte)(c >> 16 & 255)) & 255;
                rowSum[(y << 2) + 2] += ((byte)(c >> 8 & 255)) & 255;
                rowSum[(y << 2) + 3] += ((byte)(c & 255)) & 255;
            }
        }

        accumulator[0] = new SlidingRowProcessor(columnSum, region, pixels, radiusY);
        filter[0] = new ColumnFilter(rowSum);
        return new Size2(left, top);
    }

    /**
     * Returns the four channel totals of the top-left block, boundary width by boundary height
     * pixels, which seed the running sum for the first output row.
     */
    private static int[] sumRegion(PixelBuffer pixels, Rectangle2 region, Size2 boundary) {
        int[] columnSum = new int[4];
        int offset = 0;

        for (int y = 0; y < boundary.getHeight(); offset += region.getWidth(), y++) {
            for (int x = 0; x < boundary.getWidth(); ++x) {
                int c = pixels.getPixel(x + offset);
                columnSum[0] += ((byte)(c >> 24 & 255)) & 255;
                columnSum[1] += ((byte)(c >> 16 & 255)) & 255;
                columnSum[2] += ((byte)(c >> 8 & 255)) & 255;
                columnSum[3] += ((byte)(c & 255)) & 255;
            }
        }
        return columnSum;
    }

    private void filterRows(PixelBuffer destPixels, PixelBuffer srcPixels, Rectangle2 region, SlidingRowProcessor histogram, ColumnFilter cfilter, int[] sums) {
        int[] rowSum = new int[4];
        int height = region.getHeight();
        int width = region.getWidth();

        for (int y = 0; y < height; y++) {
            // The vertical sums slide only for inner rows; row 0 and rows whose window would reach
            // the last row keep the previous totals.
            if (y > 0 && y + radiusY < height - 1) {
                int[][] out0 = new int[][]{sums};
                cfilter.slide(y - 1, y - 1 + radiusY, out0);
                sums = out0[0];
            }

            int rowOffset = y * width;
            // Each row restarts its horizontal slide from the current vertical totals.
            System.arraycopy(sums, 0, rowSum, 0, sums.length);

            for (int x = 0; x < width; ++x) {
                if (x > 0 && x + radiusX < width - 1) {
                    int[][] coloSum = new int[][]{rowSum};
                    histogram.accumulateHistogram(x - 1, x - 1 + radiusX, coloSum);
                    rowSum = coloSum[0];
                }

                // A shift of zero or less skips averaging and copies the source pixel unchanged.
                if (shift > 0) {
                    destPixels.setPixel(x + rowOffset, (rowSum[0] * scale >> shift) << 24 | (rowSum[1] * scale >> shift) << 16 | (rowSum[2] * scale >> shift) << 8 | (rowSum[3] * scale >> shift));
                } else {
                    destPixels.setPixel(x + rowOffset, srcPixels.getPixel(x + y * width));
                }
            }

            // The row processor advances after every row so its column sums line up with the next
            // row.
            histogram.processRow();
        }

    }
}
