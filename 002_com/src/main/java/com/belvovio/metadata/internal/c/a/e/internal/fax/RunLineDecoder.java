/*
 * Turns decoded run lengths into ARGB pixels for a rectangular window of a fax image, written into
 * a caller's int buffer. The window's rows start at minLength and its columns run from bitsLow up
 * to bitsHigh. writeRun records each run in the inherited runs array and paints only the part
 * inside the window, and appendRun ends a line and can pad whole rows with one value. decode
 * switches to a new output buffer, first catching up on pending padding and then replaying runs
 * already read on the current line; filled counts the pixels written and stops at the buffer's
 * length.
 */
package com.belvovio.metadata.internal.c.a.e.internal.fax;

import com.belvovio.metadata.internal.codecs.imaging.engine.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class RunLineDecoder extends ScanLine {
    private final int minLength;
    private final int bitsLow;
    private final int bitsHigh;
    private final int width;
    private int lineIndex;
    private int pos;
    private int targetRow;
    private int[] buffer;
    private Rectangle2 codeState = new Rectangle2();
    private int filled;
    private int fillValue;

    public RunLineDecoder(Rectangle2 rect, int width, int lineIndex, boolean whiteFirst) {
        super(width, whiteFirst);
        this.width = width;
        minLength = rect.getTop();
        bitsLow = rect.getLeft();
        bitsHigh = rect.getRight();
        this.lineIndex = lineIndex;
        fillValue = colors[0];
    }

    public boolean atLineStart() {
        return pos == 0;
    }

    public boolean isLineEnd() {
        return pos >= width;
    }

    /**
     * Only valid after decode has set the buffer.
     */
    public boolean hasSpace() {
        return filled < buffer.length;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    /**
     * A fresh zeroed run array is needed because writeRun adds to its entries.
     */
    public void nextLine() {
        lineIndex++;
        pos = 0;
        color = 0;
        runs = new int[runs.length];
        changes = 0;
    }

    public void writeRun(int length) {
        // The run table is clipped to the line width even when length runs past it.
        runs[changes] += MathHelper.min(length, width - pos);
        if (length > 0) {
            if (lineIndex >= minLength) {
                // Only the part of the run inside the visible columns is written.
                int span = MathHelper.min(length + pos, bitsHigh) - MathHelper.max(pos, bitsLow);
                // With pos 10, length 20 and columns 15 to 25, span is 10; a run wholly left of
                // the window gives a negative span and writes nothing.
                int fill = MathHelper.min(buffer.length - filled, span);
                if (fill > 0) {
                    int value = colors[color];
                    int end = filled + fill;
                    while (filled < end) {
                        buffer[filled] = value;
                        filled++;
                    }
                }
            }
            pos += length;
        }
    }

    /**
     * Ends the line by crediting the rest of the width to the current run, then pads with
     * fillValue up to targetRow.
     */
    public void appendRun(int targetRow, int fillValue) {
        runs[changes] += width - pos;
        this.fillValue = fillValue;
        this.targetRow = targetRow;
        fillUpTo();
    }

    public void decode(int[] buffer, Rectangle2 rect) {
        this.buffer = buffer;
        rect.copyTo(codeState);
        filled = 0;
        fillUpTo();
        // Replay the runs already decoded for the current line.
        if (lineIndex == rect.getTop() && pos > rect.getLeft()) {
            // Example: runs 5 and 7, left 3, pos 12 write two pixels of colors[0], then seven of
            // colors[1], and the loop stops when consumed reaches 12.
            int left = rect.getLeft();
            int colorIndex = 0;
            int runStart = 0;
            int remaining = buffer.length - filled;
            int consumed = 0;
            for (int i = 0; i < runs.length; i++) {
                int runLength = runs[i];
                int runEnd = runStart + runLength;
                if (runLength > 0 && runEnd > left) {
                    int count = MathHelper.min(runEnd - left, remaining);
                    int value = colors[colorIndex];
                    for (int j = 0; j < count; j++) {
                        buffer[filled++] = value;
                    }
                    remaining -= count;
                    if (remaining <= 0) {
                        return;
                    }
                    left = runEnd;
                }
                if (++colorIndex == 2) {
                    colorIndex = 0;
                }
                runStart = runEnd;
                consumed += runLength;
                if (consumed == pos) {
                    return;
                }
            }
        }
    }

    /**
     * Pads until filled covers every window row before targetRow, then recomputes lineIndex and
     * pos from filled. With top 0, left 0, a 100-pixel window, targetRow 3 and 50 already filled,
     * 250 values are added, giving lineIndex 3 and pos 0.
     */
    private void fillUpTo() {
        if (lineIndex < targetRow) {
            int top = codeState.getTop();
            int count = MathHelper.min((targetRow - top) * (bitsHigh - bitsLow) - filled, buffer.length - filled);
            for (int i = 0; i < count; i++) {
                buffer[filled++] = fillValue;
            }
            lineIndex = (filled / (bitsHigh - bitsLow)) + top;
            pos = (filled % (bitsHigh - bitsLow)) + codeState.getLeft();
            // Landing exactly at the start of targetRow is reported as the end of the previous
            // line, so pos becomes width and the next padding uses colors[0] again.
            if (pos == 0 && targetRow == lineIndex) {
                lineIndex--;
                pos = width;
                fillValue = colors[0];
            }
        }
    }
}
