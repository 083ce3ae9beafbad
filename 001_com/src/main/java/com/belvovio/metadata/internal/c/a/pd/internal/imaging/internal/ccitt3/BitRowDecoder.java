/*
 * Takes run-length callbacks through RowState and paints them into a packed 1-bit bitmap for a
 * target rectangle, with rows padded to whole bytes and bits filled from the low end of each byte.
 * decodeRegion allocates the bitmap, fills rows skipped before the current one, and replays runs
 * already decoded for the current row. addRun then writes each run's clipped part, nextRow starts
 * a new row, and setTarget completes the row and fills up to a later row. Run lengths are kept per
 * run index so that a partly decoded row can be replayed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class BitRowDecoder extends DecoderBase implements RowState {
    private final int clipTop;
    private final int clipLeft;
    private final int clipRight;
    private final int rowWidth;
    private final boolean whiteIsZero;
    private final Rectangle2 region = new Rectangle2();
    private int row;
    private int column;
    private int fillBit;
    private byte[] bits;
    private int bitIndex;
    private int bitLimit;
    private int targetRow;

    public BitRowDecoder(Rectangle2 clip, int rowWidth, int row, boolean whiteIsZero) {
        super(rowWidth, whiteIsZero);
        this.rowWidth = rowWidth;
        this.clipTop = clip.getTop();
        this.clipLeft = clip.getLeft();
        this.clipRight = clip.getRight();
        this.row = row;
        this.whiteIsZero = whiteIsZero;
        this.fillBit = 0;
    }

    @Override
    public final boolean isAtStart() {
        return this.column == 0;
    }

    @Override
    public final boolean isAtEnd() {
        return this.column >= this.rowWidth;
    }

    @Override
    public final int getRow() {
        return this.row;
    }

    @Override
    public final boolean hasRoom() {
        return this.bitIndex < this.bitLimit;
    }

    public final byte[] decodeRegion(Rectangle2 target) {
        int stride = (target.getWidth() + 7) / 8;
        this.bits = (byte[]) AllocatorFactory.get(2).allocate(byte.class, (long) stride * target.getHeight());
        // One past the last usable bit: full padded rows except the last, which counts only the
        // width. Width 10, height 3: stride 2, limit 16 * 2 + 10 = 42.
        this.bitLimit = (stride * 8 * (target.getHeight() - 1)) + target.getWidth();
        target.CloneTo(this.region);
        this.bitIndex = 0;
        fillToTarget();
        // replay the runs already decoded for the current row
        if (this.row == target.getTop() && this.column > target.getLeft()) {
            int left = target.getLeft();
            int color = 0;
            int position = 0;
            int remaining = this.bitLimit - this.bitIndex;
            int total = 0;
            int[] runLengths = this.runs;
            int runCount = runLengths.length;
            // Runs are walked in order, toggling color after each one even when it has zero
            // length, and only the part past left is written. Example: runs 3 and 5, column 8,
            // left 4: the first run ends at 3 and is skipped, the second writes 4 bits of color 1,
            // and total reaching 8 ends the loop.
            for (int i = 0; i < runCount; i++) {
                int run = runLengths[i];
                int end = position + run;
                if (run > 0 && end > left) {
                    int count = MathUtils.min(end - left, remaining);
                    for (int j = 0; j < count; j++) {
                        setBit(color);
                        advanceBit();
                    }
                    remaining -= count;
                    if (remaining <= 0) {
                        break;
                    } else {
                        left = end;
                    }
                }
                color = nextColor(color);
                position = end;
                total += run;
                if (total == this.column) {
                    break;
                }
            }
        }
        return this.bits;
    }

    @Override
    public final void nextRow() {
        this.row++;
        this.column = 0;
        this.colorIndex = 0;
        // A new array rather than clearing the old one, so an array obtained earlier from getRuns
        // keeps the finished row.
        this.runs = new int[this.runs.length];
        this.runIndex = 0;
    }

    @Override
    public final void setTarget(int targetRow, int fillColor) {
        // Counts the rest of the row into the current run so the recorded runs cover the whole
        // row.
        this.runs[this.runIndex] = this.runs[this.runIndex] + (this.rowWidth - this.column);
        this.fillBit = fillColor == this.colors[0] ? 0 : 1;
        this.targetRow = targetRow;
        fillToTarget();
    }

    @Override
    public final void addRun(int length) {
        // The recorded length is capped at the columns left in the row, while column advances by
        // the full length. Bits are written only for rows from clipTop on, covering the run's
        // overlap with the clip columns: column 5, length 10, clip 8 to 12 gives min(15, 12) -
        // max(5, 8) = 4 bits.
        this.runs[this.runIndex] = this.runs[this.runIndex] + MathUtils.min(length, this.rowWidth - this.column);
        if (length > 0) {
            if (this.row >= this.clipTop) {
                int visible = MathUtils.min(length + this.column, this.clipRight) - MathUtils.max(this.column, this.clipLeft);
                int count = MathUtils.min(this.bitLimit - this.bitIndex, visible);
                if (count > 0) {
                    int end = this.bitIndex + count;
                    while (this.bitIndex < end) {
                        setBit(this.colorIndex);
                        advanceBit();
                    }
                }
            }
            this.column += length;
        }
    }

    private void fillToTarget() {
        if (this.row < this.targetRow) {
            int top = this.region.getTop();
            int stride = (this.bits.length / this.region.getHeight()) * 8;
            int limit = MathUtils.min((this.targetRow - top) * stride, this.bitLimit);
            while (this.bitIndex < limit) {
                setBit(this.fillBit);
                advanceBit();
            }
            this.row = this.bitIndex / stride + top;
            this.column = (this.bitIndex % stride) + this.region.getLeft();
            // When the fill ends exactly at the start of the target row, the position steps back
            // to the end of the previous row and the fill bit resets, so that row reads as
            // complete.
            if (this.column == 0 && this.targetRow == this.row) {
                this.row--;
                this.column = this.rowWidth;
                this.fillBit = 0;
            }
        }
    }

    private void advanceBit() {
        this.bitIndex++;
        int rowBits = (this.bits.length / this.region.getHeight()) * 8;
        // skip the padding bits at the end of each row
        if (this.bitIndex % rowBits >= this.region.getWidth()) {
            // Example: width 10, 16 bits per row: moving from bit 9 to bit 10 jumps to 16, the
            // first bit of the next row.
            this.bitIndex = ((this.bitIndex / rowBits) + 1) * rowBits;
        }
    }

    private void setBit(int color) {
        // White always ends up as a 1 bit, because colors[0] is white only when whiteIsZero is
        // set.
        boolean set = this.whiteIsZero ? color == 0 : color > 0;
        int byteIndex = this.bitIndex >> 3;
        int bit = this.bitIndex % 8;
        if (set) {
            this.bits[byteIndex] = (byte) (this.bits[byteIndex] | ((byte) (1 << bit)));
        } else {
            this.bits[byteIndex] = (byte) (this.bits[byteIndex] & ((byte) ((1 << bit) ^ 255)));
        }
    }
}
