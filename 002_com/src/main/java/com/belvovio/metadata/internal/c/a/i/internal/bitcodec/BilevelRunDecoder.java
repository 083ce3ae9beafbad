/*
 * Turns a row-by-row sequence of alternating-color runs into palette colors and writes them into a
 * caller's pixel buffer, clipped to a window. fillRow binds the buffer and must run before addRun,
 * beginRun or hasRemaining, because pixels stays null until then. addRun records each run's length
 * for the current row and paints the part that lies between the window's left and right edges.
 * beginRun closes the row and fills the rows skipped up to a target row, and nextRow starts a
 * fresh run array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitcodec;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;

public class BilevelRunDecoder extends BilevelRunBase {
    private final int top;
    private final int left;
    private final int right;
    private final int width;
    private int row;
    private int column;
    /**
     * Row that fillGap fills up to; set by beginRun.
     */
    private int targetRow;
    private int[] pixels;
    private ArrayEntry aperture = new ArrayEntry();
    private int pixelIndex;
    private int fillColor;

    public BilevelRunDecoder(ArrayEntry bindAperture, int width, int currentLine, boolean whiteIsZero) {
        super(width, whiteIsZero);
        this.width = width;
        this.top = bindAperture.getTop();
        this.left = bindAperture.getLeft();
        this.right = bindAperture.getRight();
        this.row = currentLine;
        this.fillColor = this.palette[0];
    }

    public boolean isAtLineStart() {
        return this.column == 0;
    }

    public boolean isAtLineEnd() {
        return this.column >= this.width;
    }

    public boolean hasRemaining() {
        return this.pixelIndex < this.pixels.length;
    }

    public int getRow() {
        return this.row;
    }

    public void fillRow(int[] imageData, ArrayEntry aperture) {
        this.pixels = imageData;
        aperture.copyTo(this.aperture);
        this.pixelIndex = 0;
        fillGap();
        // Replays the runs already recorded for the current row, but only when the buffer starts
        // on that row and decoding has already passed the window's left edge.
        if (this.row != aperture.getTop() || this.column <= aperture.getLeft()) {
            return;
        }
        int left = aperture.getLeft();
        int cur = 0;
        int leftPoint = 0;
        int cnt = 0;
        int remaining = this.pixels.length - this.pixelIndex;
        for (int i1 = 0; i1 < this.runs.length; i1++) {
            int run = this.runs[i1];
            leftPoint += run;
            // Only runs that reach past left contribute pixels, and each contributes just the part
            // beyond left, capped by the aperture's right edge and the space left in the buffer.
            if (run > 0 && leftPoint > left) {
                int chunk = MathHelper.min(MathHelper.min(leftPoint, aperture.getRight()) - left, remaining);
                if (chunk <= 0) {
                    break;
                }
                int clr = this.palette[cur];
                for (int i2 = 0; i2 < chunk; i2++) {
                    this.pixels[this.pixelIndex++] = clr;
                }

                remaining -= chunk;
                if (remaining <= 0) {
                    break;
                }

                left = leftPoint;
            }

            // Zero-length runs paint nothing but still flip the color, which keeps the alternation
            // intact. Example: runs {5, 3}, column 8, left 2, right 10 give 3 pixels of
            // palette[0], then 3 of palette[1], and the method returns when cnt reaches 8.
            cur++;
            if (cur == 2) {
                cur = 0;
            }
            cnt += run;
            if (cnt == this.column) {
                return;
            }
        }
    }

    public void nextRow() {
        this.row++;
        this.column = 0;
        this.colorIndex = 0;
        this.runs = new int[this.runs.length];
        this.runCount = 0;
    }

    public void beginRun(int start, int color) {
        // Extends the current run to the end of the row before jumping ahead.
        this.runs[this.runCount] += this.width - this.column;
        this.fillColor = color;
        this.targetRow = start;
        fillGap();
    }

    public void addRun(int amount) {
        // The stored length is clipped to the row width, while column still advances by the full
        // amount.
        this.runs[this.runCount] += MathHelper.min(amount, this.width - this.column);
        if (amount > 0) {
            if (this.row >= this.top) {
                // Only the overlap of [column, column+amount) with [left, right) is painted.
                // Example: column 3, amount 4, left 5, right 20 give min(7, 20) - max(3, 5) = 2
                // pixels. A run lying wholly left of the window gives zero or less and paints
                // nothing.
                int count = MathHelper.min(amount + this.column, this.right) - MathHelper.max(this.column, this.left);
                int cnt = MathHelper.min(this.pixels.length - this.pixelIndex, count);
                if (cnt > 0) {
                    int c = this.palette[this.colorIndex];
                    int limit = this.pixelIndex + cnt;
                    while (this.pixelIndex < limit) {
                        this.pixels[this.pixelIndex++] = c;
                    }
                }
            }

            this.column += amount;
        }
    }

    // Fills the rows skipped before the target row with the current fill color
    private void fillGap() {
        // Fills from pixelIndex up to the start of targetRow, counting one window width of pixels
        // per row from the window top. It then derives row and column from how far the fill got.
        if (this.row < this.targetRow) {
            int y0 = this.aperture.getTop();
            int count = MathHelper.min((this.targetRow - y0) * (this.right - this.left) - this.pixelIndex, this.pixels.length - this.pixelIndex);
            for (int i = 0; i < count; i++) {
                this.pixels[this.pixelIndex++] = this.fillColor;
            }

            this.row = y0 + this.pixelIndex / (this.right - this.left);
            this.column = this.pixelIndex % (this.right - this.left) + this.aperture.getLeft();
            // Example: window top 10, 100 pixels wide, targetRow 13, pixelIndex 0 fills 300 pixels
            // and lands at row 13, column left. That case is rewritten as the end of row 12, so
            // isAtLineEnd() holds, and the fill color goes back to palette[0].
            if (this.column == this.aperture.getLeft() && this.targetRow == this.row) {
                this.row--;
                this.column = this.width;
                this.fillColor = this.palette[0];
            }
        }
    }
}
