/*
 * Each processRow call compares one row of pixels with the row stride rows below it. The
 * per-channel differences are added into an accumulator holding four ints per column.
 * accumulateDiff then adds the difference between two columns' accumulated channels into dx[0].
 * The bounds are copied at construction, so later changes to the caller's rectangle have no
 * effect.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

import com.belvovio.metadata.internal.c.a.i.internal.primitivearrays.IntArrayWrapper;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.RenderOptions;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;

public class IntRowFilter {

    private final int[] accumulator;
    private final RenderOptions source;
    private final Rectangle2 bounds = new Rectangle2();
    private final int stride;
    private final int width;
    private int row;

    public IntRowFilter(int[] accumulator, Rectangle2 bounds, RenderOptions source, int stride) {

        this.accumulator = accumulator;
        this.source = source;
        this.stride = stride;
        bounds.copyTo(this.bounds);

        this.row = 0;
        this.width = bounds.getWidth();
    }

    public final void processRow() {
        // Stops once the paired row would reach the bottom; with height 10 and stride 2, rows 0 to
        // 7 are processed and later calls do nothing.
        if (this.row + this.stride >= this.bounds.getHeight()) {
            return;
        }

        // The source is indexed with the bounds width as its row length.
        int currentRowStart = this.row * this.width;
        int n = this.bounds.getWidth();

        // A plain int array is read directly instead of through get.
        if (this.source instanceof IntArrayWrapper) {
            int[] src = (int[]) this.source.getArray();

            for (int i = 0; i < n; i++) {
                int j = i + currentRowStart;
                PixelDelta.addDiff(src[j], src[j + this.stride * this.width], this.accumulator, i);
            }
        } else {
            for (int i = 0; i < n; i++) {
                int j = i + currentRowStart;
                PixelDelta.addDiff(this.source.get(j), this.source.get(j + this.stride * this.width), this.accumulator, i);
            }
        }

        this.row++;
    }

    /**
     * Column j's four slots minus column i's are added per channel; the accumulator needs at least
     * 4 × (max(i, j) + 1) entries.
     */
    public final void accumulateDiff(int i, int j, int[][] dx) {

        for (int c = 0; c < 4; c++) {
            int diff = this.accumulator[c + (j << 2)] - this.accumulator[c + (i << 2)];
            if (diff != 0) {
                dx[0][c] += diff;
            }
        }
    }
}
