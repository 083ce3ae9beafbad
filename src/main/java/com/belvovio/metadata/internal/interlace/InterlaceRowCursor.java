/*
 * Produces row indices in GIF four-pass interlace order for an image of rowCount rows. position
 * counts the rows handed out so far, and passBase records where the current pass began, so each
 * pass indexes from zero. When the computed row passes the last row, nextRow moves to the next
 * pass and retries. For example, 10 rows come out as 0, 8, then 4, then 2, 6, then 1, 3, 5, 7, 9.
 */
package com.belvovio.metadata.internal.interlace;

public class InterlaceRowCursor {
    private final int rowCount;
    private int position;
    private int passBase;
    private int pass;

    public InterlaceRowCursor(int rowCount) {
        this.rowCount = rowCount;
        this.pass = 1;
    }

    public final int nextRow() {
        int computeRow;
        while (true) {
            computeRow = computeRow();
            if (computeRow <= this.rowCount - 1) {
                break;
            }
            this.pass++;
            // The new pass begins at the current position, so the offset within the pass restarts
            // at 0.
            this.passBase = this.position;
        }
        this.position++;
        return computeRow;
    }

    // GIF interlace passes: every 8th row from 0, every 8th from 4, every 4th from 2, every 2nd from 1
    private int computeRow() {
        switch (this.pass) {
            case 1:
                return this.position * 8;
            case 2:
                return 4 + ((this.position - this.passBase) * 8);
            case 3:
                return 2 + ((this.position - this.passBase) * 4);
            default:
                return 1 + ((this.position - this.passBase) * 2);
        }
    }
}
