/*
 * Turns alternating runs along a line into per-cell codes and writes only the cells inside a
 * rectangular window into a caller-supplied int array. `width` counts lines and is advanced by
 * advanceWidth. `runBits` is the position within the current line, capped in meaning by maxWidth.
 * Each run is also added to the inherited counts so the current line can be replayed later.
 * fillFrom must supply the output array before hasRoom, finish or any in-window addRun, because
 * `lengths` is null until then.
 */
package com.aspose.tasks.private_.lzw2;

import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.convert.MathUtil;

public class LengthTracker extends SymbolState {
    private final int maxWidth;
    private final int lowWidth;
    private final int lowOffset;
    private final int highWidth;
    private int width;
    private int runBits;
    private int targetLength;
    private int[] lengths;
    private Rectangle2 tableState;
    private int count;
    private int lastValue;

    /**
     * The window bounds come from the argument: top line, left edge and right edge. The tableState
     * field itself starts empty until fillFrom copies a rectangle into it.
     */
    public LengthTracker(Rectangle2 tableState, int maxWidth, int width, boolean invert) {
        super(maxWidth, invert);
        this.tableState = new Rectangle2();
        this.maxWidth = maxWidth;
        this.lowWidth = tableState.getTop();
        this.lowOffset = tableState.getLeft();
        this.highWidth = tableState.getRight();
        this.width = width;
        this.lastValue = this.codes[0];
    }

    public final boolean isAtStart() {
        return this.runBits == 0;
    }

    public final boolean isFull() {
        return this.runBits >= this.maxWidth;
    }

    public final boolean hasRoom() {
        return this.count < this.lengths.length;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Restarts output in a new array. If the current line is the window's top line and has already
     * passed the left edge, it replays that line's recorded runs, alternating codes[0] and
     * codes[1]. It stops at the output's capacity or once the replayed total reaches runBits.
     */
    public final void fillFrom(int[] cache, Rectangle2 rectangle) {
        this.lengths = cache;
        rectangle.copyTo(this.tableState);
        this.count = 0;
        this.fillPending();
        if (this.width == rectangle.getTop() && this.runBits > rectangle.getLeft()) {
            int start = rectangle.getLeft();
            int phaseIndex = 0;
            int end = 0;
            int remaining = this.lengths.length - this.count;
            int total = 0;
            for (int i = 0; i < this.counts.length; ++i) {
                int runLength = this.counts[i];
                end += runLength;
                if (runLength > 0 && end > start) {
                    int fillCount = MathUtil.min(end - start, remaining);
                    int code = this.codes[phaseIndex];
                    for (int j = 0; j < fillCount; ++j) {
                        this.lengths[this.count++] = code;
                    }
                    if ((remaining -= fillCount) <= 0) {
                        return;
                    }
                    start = end;
                }
                ++phaseIndex;
                if (phaseIndex == 2) {
                    phaseIndex = 0;
                }
                total += runLength;
                if (total != this.runBits) continue;
                break;
            }
        }
    }

    public final void advanceWidth() {
        ++this.width;
        this.runBits = 0;
        this.phase = 0;
        this.counts = new int[this.counts.length];
        this.steps = 0;
    }

    /**
     * Counts the rest of the line as part of the current run, then pads the output with lastValue
     * up to targetLength.
     */
    public final void finish(int targetLength, int lastValue) {
        this.counts[this.steps] += this.maxWidth - this.runBits;
        this.lastValue = lastValue;
        this.targetLength = targetLength;
        this.fillPending();
    }

    /**
     * Writes the overlap of [runBits, runBits+n) with [lowOffset, highWidth), clipped to free
     * output space. For example, with runBits=5, n=10 and a window of 8..12, min(15,12)-max(5,8)=4
     * cells get the current phase's code.
     */
    public final void addRun(int n) {
        this.counts[this.steps] += MathUtil.min(n, this.maxWidth - this.runBits);
        if (n > 0) {
            int fillCount;
            if (this.width >= this.lowWidth && (fillCount = MathUtil.min(n + this.runBits, this.highWidth) - MathUtil.max(this.runBits, this.lowOffset)) > 0 && (fillCount = MathUtil.min(this.lengths.length - this.count, fillCount)) > 0) {
                int code = this.codes[this.phase];
                int end = this.count + fillCount;
                while (this.count < end) {
                    this.lengths[this.count] = code;
                    ++this.count;
                }
            }
            this.runBits += n;
        }
    }

    private void fillPending() {
        if (this.width < this.targetLength) {
            int top = this.tableState.getTop();
            int fillCount = (this.targetLength - top) * (this.highWidth - this.lowOffset) - this.count;
            fillCount = MathUtil.min(fillCount, this.lengths.length - this.count);
            for (int i = 0; i < fillCount; ++i) {
                this.lengths[this.count++] = this.lastValue;
            }
            this.width = this.count / (this.highWidth - this.lowOffset) + top;
            this.runBits = this.count % (this.highWidth - this.lowOffset) + this.tableState.getLeft();
            if (this.runBits == this.tableState.getLeft() && this.targetLength == this.width) {
                --this.width;
                this.runBits = this.maxWidth;
                this.lastValue = this.codes[0];
            }
        }
    }
}
