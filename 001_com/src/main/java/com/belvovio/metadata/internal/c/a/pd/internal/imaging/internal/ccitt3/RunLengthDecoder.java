/*
 * Takes run-length callbacks through RowState and writes one ARGB int per pixel into a
 * caller-supplied array covering a target rectangle. fillRegion binds the array, fills rows
 * skipped before the current one, and replays the runs already decoded for the current row. addRun
 * then writes each run's clipped part, nextRow starts a new row, and setTarget completes the row
 * and fills up to a later row with a given color. Row and column are derived from the output index
 * at clip width per row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class RunLengthDecoder extends DecoderBase implements RowState {
    private final int clipTop;
    private final int clipLeft;
    private final int clipRight;
    private final int rowWidth;
    private int row;
    private int column;
    private int targetRow;
    private int[] output;
    private Rectangle2 region = new Rectangle2();
    private int outputIndex;
    private int fillColor;

    public RunLengthDecoder(Rectangle2 clip, int rowWidth, int row, boolean whiteIsZero) {
        super(rowWidth, whiteIsZero);
        this.rowWidth = rowWidth;
        this.clipTop = clip.getTop();
        this.clipLeft = clip.getLeft();
        this.clipRight = clip.getRight();
        this.row = row;
        this.fillColor = this.colors[0];
    }

    @Override
    public boolean isAtStart() {
        return this.column == 0;
    }

    @Override
    public boolean isAtEnd() {
        return this.column >= this.rowWidth;
    }

    @Override
    public boolean hasRoom() {
        return this.outputIndex < this.output.length;
    }

    @Override
    public int getRow() {
        return this.row;
    }

    public void fillRegion(int[] pixels, Rectangle2 target) {
        // The caller's array is written in place.
        this.output = pixels;
        target.CloneTo(this.region);
        this.outputIndex = 0;
        fillToTarget();
        // replay the runs already decoded for the current row
        if (this.row == target.getTop() && this.column > target.getLeft()) {
            int left = target.getLeft();
            int position = 0;
            int color = 0;
            // Runs are walked in order with alternating colors, and each run's part beyond left is
            // written in its ARGB color. The loop returns once the output is full or total reaches
            // column.
            int remaining = this.output.length - this.outputIndex;
            int total = 0;
            int[] runLengths = this.runs;
            int runCount = runLengths.length;
            for (int i = 0; i < runCount; i++) {
                int run = runLengths[i];
                int end = position + run;
                if (run > 0 && end > left) {
                    int count = MathUtils.min(end - left, remaining);
                    int argb = this.colors[color];
                    for (int j = 0; j < count; j++) {
                        this.output[this.outputIndex++] = argb;
                    }
                    remaining -= count;
                    if (remaining <= 0) {
                        return;
                    } else {
                        left = end;
                    }
                }
                color = nextColor(color);
                position = end;
                total += run;
                if (total == this.column) {
                    return;
                }
            }
        }
    }

    @Override
    public void nextRow() {
        this.row++;
        this.column = 0;
        this.colorIndex = 0;
        this.runs = new int[this.runs.length];
        this.runIndex = 0;
    }

    @Override
    public void setTarget(int targetRow, int fillColor) {
        this.runs[this.runIndex] = this.runs[this.runIndex] + (this.rowWidth - this.column);
        // Kept as an ARGB value and written directly into the output by fillToTarget.
        this.fillColor = fillColor;
        this.targetRow = targetRow;
        fillToTarget();
    }

    @Override
    public void addRun(int length) {
        this.runs[this.runIndex] = this.runs[this.runIndex] + MathUtils.min(length, this.rowWidth - this.column);
        if (length > 0) {
            if (this.row >= this.clipTop) {
                // Overlap of the run's columns with the clip columns; a result of zero or less
                // writes nothing.
                int visible = MathUtils.min(length + this.column, this.clipRight) - MathUtils.max(this.column, this.clipLeft);
                int count = MathUtils.min(this.output.length - this.outputIndex, visible);
                if (count > 0) {
                    int argb = this.colors[this.colorIndex];
                    int end = this.outputIndex + count;
                    while (this.outputIndex < end) {
                        this.output[this.outputIndex] = argb;
                        this.outputIndex++;
                    }
                }
            }
            this.column += length;
        }
    }

    private void fillToTarget() {
        if (this.row < this.targetRow) {
            int top = this.region.getTop();
            // Example: clip width 100, region top 0, targetRow 3, outputIndex 50: 250 pixels are
            // filled, ending at index 300, which maps to row 3 and to column 0 plus the region's
            // left. A negative count writes nothing.
            int count = MathUtils.min(((this.targetRow - top) * (this.clipRight - this.clipLeft)) - this.outputIndex, this.output.length - this.outputIndex);
            for (int i = 0; i < count; i++) {
                this.output[this.outputIndex++] = this.fillColor;
            }
            this.row = this.outputIndex / (this.clipRight - this.clipLeft) + top;
            this.column = (this.outputIndex % (this.clipRight - this.clipLeft)) + this.region.getLeft();
            // Landing exactly on the target row's first column steps back to the end of the
            // previous row, so that row reads as complete, and restores the default fill color.
            if (this.column == 0 && this.targetRow == this.row) {
                this.row--;
                this.column = this.rowWidth;
                this.fillColor = this.colors[0];
            }
        }
    }
}
