/*
 * Turns run lengths of alternating colors, line by line, into color values for a rectangular
 * window written to an int buffer. decode supplies the buffer that addRun, startLine and refill
 * write into. addRun records each run in the inherited runs array and writes the part that falls
 * inside the window. startLine closes the current line and fills skipped lines, and nextLine
 * clears the line state. Window columns run from maxLength to limit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class RunDecoder extends RunTracker
{
    private final int minLength;
    private final int maxLength;
    private final int limit;
    private final int width;
    /**
     * Copy of the window passed to decode. refill takes the window's top and left edges from here.
     */
    private Rectangle2 reader;
    private int currentColor;
    private int targetLine;
    private int lineOffset;
    private int lineIndex;
    private int bufferPos;
    private int[] buffer;
    
    public RunDecoder(final Rectangle2 bounds, final int width, final int lineIndex, final boolean whiteFirst) {
        super(width, whiteFirst);
        this.reader = new Rectangle2();
        this.width = width;
        this.minLength = bounds.getTop();
        this.maxLength = bounds.getLeft();
        this.limit = bounds.getRight();
        this.lineIndex = lineIndex;
        this.currentColor = this.colors[0];
    }
    
    public boolean isAtStart() {
        return this.lineOffset == 0;
    }
    
    public boolean isLineEnd() {
        return this.lineOffset >= this.width;
    }
    
    public boolean hasCapacity() {
        return this.bufferPos < this.buffer.length;
    }
    
    public int getLineIndex() {
        return this.lineIndex;
    }
    
    public void decode(final int[] buffer, final Rectangle2 bounds) {
        this.buffer = buffer;
        bounds.copyTo(this.reader);
        this.bufferPos = 0;
        this.refill();
        // When decoding resumes inside the window's top line, past its left edge, this replays the
        // runs already recorded for that line from the left edge. With runs {5, 7}, left 3 and
        // lineOffset 12, it writes 2 values of colors[0] and 7 of colors[1], then stops because
        // the total has reached 12.
        if (this.lineIndex == bounds.getTop() && this.lineOffset > bounds.getLeft()) {
            int left = bounds.getLeft();
            int i = 0;
            int runStart = 0;
            int remaining = this.buffer.length - this.bufferPos;
            int total = 0;
            for (int j = 0; j < this.runs.length; ++j) {
                final int runLength = this.runs[j];
                final int runEnd = runStart + runLength;
                if (runLength > 0 && runEnd > left) {
                    final int count = MathUtils.min(runEnd - left, remaining);
                    final int color = this.colors[i];
                    for (int k = 0; k < count; ++k) {
                        this.buffer[this.bufferPos++] = color;
                    }
                    if ((remaining -= count) <= 0) {
                        return;
                    }
                    left = runEnd;
                }
                if (++i == 2) {
                    i = 0;
                }
                runStart += runLength;
                if ((total += runLength) == this.lineOffset) {
                    return;
                }
            }
            return;
        }
    }
    
    public void nextLine() {
        ++this.lineIndex;
        this.lineOffset = 0;
        this.colorIndex = 0;
        this.runs = new int[this.runs.length];
        this.position = 0;
    }
    
    public void startLine(final int targetLine, final int currentColor) {
        final int[] runs = this.runs;
        final int position = this.position;
        // Pads the current run out to the end of the line before moving on.
        runs[position] += this.width - this.lineOffset;
        this.currentColor = currentColor;
        this.targetLine = targetLine;
        this.refill();
    }
    
    public void addRun(final int runLength) {
        final int[] runs = this.runs;
        final int position = this.position;
        runs[position] += MathUtils.min(runLength, this.width - this.lineOffset);
        if (runLength > 0) {
            // Runs on lines before minLength are recorded but write nothing.
            if (this.lineIndex >= this.minLength) {
                // Clips the run to the columns maxLength to limit. With lineOffset 10, a run of
                // 20, maxLength 15 and limit 25, 10 values are visible.
                final int visible = MathUtils.min(runLength + this.lineOffset, this.limit) - MathUtils.max(this.lineOffset, this.maxLength);
                final int count = MathUtils.min(this.buffer.length - this.bufferPos, visible);
                if (count > 0) {
                    final int color = this.colors[this.colorIndex];
                    for (int end = this.bufferPos + count, i = this.bufferPos; i < end; ++i) {
                        this.buffer[i] = color;
                        ++this.bufferPos;
                    }
                }
            }
            // lineOffset advances by the full run even when only part of it was written. The color
            // index changes only through advance.
            this.lineOffset += runLength;
        }
    }
    
    // Fills the skipped lines up to the target line with the current color.
    private void refill() {
        if (this.lineIndex < this.targetLine) {
            final int top = this.reader.getTop();
            // Fills up to (targetLine - top) window-wide lines, counting what the buffer already
            // holds and capped by its free space. With top 0, a window 100 wide, targetLine 3 and
            // bufferPos 50, it writes 250 values.
            for (int count = MathUtils.min((this.targetLine - top) * (this.limit - this.maxLength) - this.bufferPos, this.buffer.length - this.bufferPos), i = 0; i < count; ++i) {
                this.buffer[this.bufferPos++] = this.currentColor;
            }
            this.lineIndex = this.bufferPos / (this.limit - this.maxLength) + top;
            this.lineOffset = this.bufferPos % (this.limit - this.maxLength) + this.reader.getLeft();
            // Landing exactly at the start of the target line steps back to the end of the
            // previous line. The next nextLine call then arrives at targetLine with colors[0].
            if (this.lineOffset == this.reader.getLeft() && this.targetLine == this.lineIndex) {
                --this.lineIndex;
                this.lineOffset = this.width;
                this.currentColor = this.colors[0];
            }
        }
    }
}
