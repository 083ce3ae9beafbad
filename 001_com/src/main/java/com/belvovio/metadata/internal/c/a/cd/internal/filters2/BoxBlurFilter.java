/*
 * Blurs a tile by averaging each pixel's channels over a rectangular window, keeping running sums
 * instead of re-adding every window. computeBlurSums first seeds column sums over the first rows
 * and row sums over the first columns, wrapping them in RowBlurTask and RowSums. sumWindow then
 * totals the top-left corner block that forms the first window. Finally blurRows moves that window
 * down the rows and across the columns through the helpers' slideWindow calls, scaling each sum
 * into an output pixel. The helpers carry state between these steps, so they must run in this
 * order within one filterTile call.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.options.BoxBlurOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

/**
 * Box blur computed with running per-channel sums that slide along rows and columns.
 */
public class BoxBlurFilter extends RasterImage2 {
    /**
     * The radii bound the window, and scale and shift turn a channel sum into an average by
     * multiplying and then shifting right.
     */
    private final int horizontalRadius;
    private final int verticalRadius;
    private final int scale;
    private final int shift;

    public BoxBlurFilter(int horizontalRadius, int verticalRadius, int scale, int shift) {
        super(new BoxBlurOptions());
        this.horizontalRadius = horizontalRadius;
        this.verticalRadius = verticalRadius;
        this.scale = scale;
        this.shift = shift;
    }

    @Override
    protected void filterTile(PixelBuffer pixelBuffer, PixelBuffer newPixelBuffer) {
        RowBlurTask rowBlur = null;
        RowSums rowSums = null;
        Rectangle bounds = getRectangle();
        // Single-element arrays let computeBlurSums hand back the two helpers it builds alongside
        // its Size result.
        RowBlurTask[] rowBlurTaskRef = new RowBlurTask[]{rowBlur};
        RowSums[] rowSumsArrayRef = new RowSums[]{rowSums};
        Size blurredEdgeSize = computeBlurSums(pixelBuffer, bounds, rowBlurTaskRef, rowSumsArrayRef);
        blurRows(newPixelBuffer, pixelBuffer, bounds, rowBlurTaskRef[0], rowSumsArrayRef[0], sumWindow(pixelBuffer, bounds, blurredEdgeSize));
    }

    private Size computeBlurSums(PixelBuffer pixelBuffer, Rectangle bounds, RowBlurTask[] rowBlurTaskRef, RowSums[] rowSumsArrayRef) {
        // Per-column channel sums over the first rows and per-row channel sums over the first columns.
        int[] sumTable = new int[bounds.getWidth() << 2];
        int[] sums = new int[bounds.getHeight() << 2];
        // The seeded block is clipped to the tile, so a radius larger than the tile uses its whole
        // height or width.
        int top = Math.min(verticalRadius, bounds.getHeight());
        int left = Math.min(horizontalRadius, bounds.getWidth());
        int width = bounds.getWidth();
        int row = 0;

        int col;
        while (row < top) {
            int rowOffset = row * width;

            for (col = 0; col < width; ++col) {
                int pixel = pixelBuffer.get(col + rowOffset);
                int columnIndex = col << 2;
                sumTable[columnIndex++] += (pixel >> 24) & 255;
                sumTable[columnIndex++] += (pixel >> 16) & 255;
                sumTable[columnIndex++] += (pixel >> 8) & 255;
                sumTable[columnIndex] += pixel & 255;
                // Only the first left columns feed the per-row sums; rows from top downward get
                // theirs in the next loop.
                if (col < left) {
                    int rowIndex = row << 2;
                    sums[rowIndex++] += (pixel >> 24) & 255;
                    sums[rowIndex++] += (pixel >> 16) & 255;
                    sums[rowIndex++] += (pixel >> 8) & 255;
                    sums[rowIndex] += pixel & 255;
                }
            }

            ++row;
        }

        row = bounds.getHeight();

        for (int y = top; y < row; ++y) {
            int yOffset = y * width;

            for (col = 0; col < left; ++col) {
                int pixel = pixelBuffer.get(col + yOffset);
                int rowIndex = y << 2;
                sums[rowIndex++] += (pixel >> 24) & 255;
                sums[rowIndex++] += (pixel >> 16) & 255;
                sums[rowIndex++] += (pixel >> 8) & 255;
                sums[rowIndex] += pixel & 255;
            }
        }

        rowBlurTaskRef[0] = new RowBlurTask(sumTable, bounds, pixelBuffer, verticalRadius);
        rowSumsArrayRef[0] = new RowSums(sums);
        // This corner size tells sumWindow which block forms the initial window.
        return new Size(left, top);
    }

    private int[] sumWindow(PixelBuffer pixelBuffer, Rectangle bounds, Size blurredEdgeSize) {
        int[] sums = new int[4];
        int width = bounds.getWidth();
        int leftSame = blurredEdgeSize.getWidth();
        int topSame = blurredEdgeSize.getHeight();

        // Example: horizontalRadius 3 and verticalRadius 2 on a large tile give a block 3 columns
        // wide and 2 rows tall, whose six pixels are summed per channel.
        for (int row = 0; row < topSame; ++row) {
            int rowOffset = row * width;

            for (int col = 0; col < leftSame; ++col) {
                int pixel = pixelBuffer.get(col + rowOffset);

                int channel = 0;
                sums[channel++] += (pixel >> 24) & 255;
                sums[channel++] += (pixel >> 16) & 255;
                sums[channel++] += (pixel >> 8) & 255;
                sums[channel] += pixel & 255;
            }
        }

        return sums;
    }

    private void blurRows(PixelBuffer newPixelBuffer, PixelBuffer pixelBuffer, Rectangle bounds, RowBlurTask rowBlurTask, RowSums rowSums, int[] sums) {
        int[] window = new int[4];
        int height = bounds.getHeight();
        int width = bounds.getWidth();

        for (int row = 0; row < height; ++row) {
            // From the second row on, while row + verticalRadius <= height, rowSums moves the
            // starting sums on from row - 1. Once past that limit, the last sums are reused for
            // the remaining rows.
            if (row > 0 && row + verticalRadius <= height) {
                int[][] sumsRef = new int[][]{sums};
                rowSums.slideWindow(row - 1, row - 1 + verticalRadius, sumsRef);
                sums = sumsRef[0];
            }

            int rowOffset = row * width;
            // Each row restarts its horizontal window from the row's starting sums, copied so
            // sliding along the columns leaves them intact.
            System.arraycopy(sums, 0, window, 0, sums.length);

            for (int col = 0; col < width; ++col) {
                // Columns follow the same rule: the window slides only while col +
                // horizontalRadius <= width, and later columns reuse the last window.
                if (col > 0 && col + horizontalRadius <= width) {
                    int[][] windowRef = new int[][]{window};
                    rowBlurTask.slideWindow(col - 1, col - 1 + horizontalRadius, windowRef);
                    window = windowRef[0];
                }

                int away;
                // Example: a channel sum of 1800 with scale 7282 and shift 16 gives 1800 * 7282 >>
                // 16 = 200, roughly a division by 9.
                if (shift > 0) {
                    // Scale each channel sum and pack the channels back into one ARGB value.
                    away = ((window[0] * scale) >> shift) << 24;
                    away = away | ((window[1] * scale) >> shift) << 16;
                    away = away | ((window[2] * scale) >> shift) << 8;
                    away = away | ((window[3] * scale) >> shift);
                    newPixelBuffer.set(col + rowOffset, away);
                } else {
                    away = pixelBuffer.get(col + row * width);
                    newPixelBuffer.set(col + rowOffset, away);
                }
            }

            // Called once per row, after all of that row's columns are written.
            rowBlurTask.processNextRow();
        }

    }
}
