/*
 * Yields row numbers in GIF interlace order, one per call, moving to the next pass once the
 * current one runs past the last row.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gifinterlace;

public class InterlacePassIterator {
    private final int rowsCount;
    private int index;
    private int passStart;
    private int pass;

    public InterlacePassIterator(int rowsCount) {
        this.rowsCount = rowsCount;
        this.pass = 1;
    }

    public final int next() {
        int result;
        // passStart marks the call index where a pass began. With 10 rows the calls give 0, 8, 4,
        // 2, 6, 1, 3, 5, 7, 9. Once pass 4 is used up, rows past the range are returned, and
        // InterlacedDecoder stops after rowsCount calls.
        while ((result = this.currentRow()) > this.rowsCount - 1 && this.pass < 4) {
            this.pass++;
            this.passStart = this.index;
        }
        this.index++;
        return result;
    }

    // Pass 1: every 8th row from 0; pass 2: every 8th row from 4; pass 3: every 4th row from 2; pass 4: every 2nd row from 1
    private int currentRow() {
        switch (this.pass) {
            case 1:
                return this.index * 8;
            case 2:
                return 4 + (this.index - this.passStart) * 8;
            case 3:
                return 2 + (this.index - this.passStart) * 4;
            default:
                return 1 + (this.index - this.passStart) * 2;
        }
    }
}
