/*
 * The 64-bit counterpart of IntRowFilter. Each processRow call adds the per-channel differences
 * between one row and the row stride rows below it into four long slots per column. accumulateDiff
 * sums two columns' differences into dx[0].
 */
package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.LongPixelAccess;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;

public class LongRowFilter {

    private final long[] accumulator;
    private final LongPixelAccess source;
    private final Rectangle2 bounds = new Rectangle2();
    private final int stride;
    private final int width;
    private int row;

    public LongRowFilter(long[] accumulator, Rectangle2 bounds, LongPixelAccess source, int stride) {

        this.accumulator = accumulator;
        this.source = source;
        this.stride = stride;
        bounds.copyTo(this.bounds);

        this.row = 0;
        this.width = bounds.getWidth();
    }

    public final void processRow() {
        // Stops once the paired row would reach the bottom, so stride rows at the end are never
        // processed.
        if (this.row + this.stride >= this.bounds.getHeight()) {
            return;
        }

        int currentRowStart = this.row * this.width;
        int n = this.bounds.getWidth();

        for (int i = 0; i < n; i++) {
            int j = i + currentRowStart;
            // With width 5 and stride 2, row 1 pairs index 5 + i with index 15 + i.
            PixelDelta.addDiff(this.source.get(j), this.source.get(j + this.stride * this.width), this.accumulator, i);
        }

        this.row++;
    }

    /**
     * Column j's four slots minus column i's go into dx[0]; the accumulator must cover column
     * max(i, j).
     */
    public final void accumulateDiff(int i, int j, long[][] dx) {
        for (int c = 0; c < 4; c++) {
            long diff = this.accumulator[c + (j << 2)] - this.accumulator[c + (i << 2)];
            if (diff != 0) {
                dx[0][c] += diff;
            }
        }
    }
}
