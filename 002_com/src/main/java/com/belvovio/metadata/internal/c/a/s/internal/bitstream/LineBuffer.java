/*
 * Turns alternating run lengths, one row at a time, into pixel values written to a caller-supplied
 * slots array, clipped to a bounds rectangle. level is the current row and count is the column
 * reached in it. addRun writes the clipped part of each run using the value of the current state.
 * fillToTarget pads whole rows up to a target row with a single value. bind must come before
 * addRun or hasRoom, because it supplies slots.
 */
package com.belvovio.metadata.internal.c.a.s.internal.bitstream;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class LineBuffer extends TableState {

    private final int lowerBound;
    private final int rangeStart;
    private final int rangeEnd;
    private final int limit;
    private int level;
    private int count;
    private int target;
    private int[] slots;
    private Rectangle2 cursor = new Rectangle2();
    private int fill;
    private int currentValue;

    public LineBuffer(Rectangle2 bounds, int limit, int level, boolean ascending) {
        super(limit, ascending);
        this.limit = limit;
        this.lowerBound = bounds.getTop();
        this.rangeStart = bounds.getLeft();
        this.rangeEnd = bounds.getRight();
        this.level = level;
        this.currentValue = valueTable[0];
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final boolean isFull() {
        return count >= limit;
    }

    public final boolean hasRoom() {
        return fill < slots.length;
    }

    public final int getLevel() {
        return level;
    }

    /**
     * Resets fill and pads up to the target first, so any replayed runs land after the padded
     * rows. The replay loop stops once the summed runs reach count or free space runs out.
     */
    public final void bind(int[] slots, Rectangle2 bounds) {
        this.slots = slots;
        bounds.copyTo(cursor);

        fill = 0;
        fillToTarget();

        // replay the runs already collected for the current line from the left edge onwards
        if (level == bounds.getTop() && count > bounds.getLeft()) {
            int startColumn = bounds.getLeft();
            int idx = 0;
            int index = 0;
            int freeSpace = this.slots.length - fill;
            int spanEnd = 0;

            for (int run : counts) {
                int spanToEnd = index + run;
                if ((run > 0) && (spanToEnd > startColumn)) {
                    int length = MathHelper.min(spanToEnd - startColumn, freeSpace);
                    int spanValue = valueTable[idx];
                    for (int i = 0; i < length; i++) {
                        this.slots[fill++] = spanValue;
                    }

                    freeSpace -= length;
                    if (freeSpace <= 0) break;

                    startColumn = spanToEnd;
                }

                idx++;
                if (idx == 2) idx = 0;

                index = spanToEnd;
                spanEnd += run;
                if (spanEnd == count) break;
            }
        }
    }

    /**
     * Starts a fresh row; counts is replaced by a zeroed array of the same length.
     */
    public final void advanceLevel() {
        level++;

        count = 0;
        state = 0;
        counts = new int[counts.length];
        sequence = 0;
    }

    /**
     * Credits the rest of the current row, limit minus count, to the current run, then pads rows
     * up to target with value.
     */
    public final void updateTarget(int target, int value) {
        counts[sequence] += limit - count;
        currentValue = value;
        this.target = target;
        fillToTarget();
    }

    public final void addRun(int run) {
        // The recorded run is capped at the row width, but count grows by the full run. Only rows
        // from the top bound onward produce output, clipped to the column range. For example, with
        // count 10, run 20, left 15 and right 25, ten slots receive valueTable[state].
        counts[sequence] += MathHelper.min(run, limit - count);
        if (run > 0) {
            if (level >= lowerBound) {
                int span = MathHelper.min(run + count, rangeEnd) - MathHelper.max(count, rangeStart);
                int length = MathHelper.min(slots.length - fill, span);
                if (length > 0) {
                    int value = valueTable[state];
                    int end = fill + length;
                    while (fill < end) {
                        slots[fill] = value;
                        ++fill;
                    }
                }
            }

            count += run;
        }
    }

    private void fillToTarget() {
        // Example with width 100, base 0, target 2 and enough room: 200 slots are filled, level
        // becomes 2 and count becomes the left edge. If count is then 0 and level equals target,
        // level steps back to the last full row and count is set to limit, so the row reads as
        // finished. The fill value also reverts to valueTable[0].
        if (level < target) {
            int base = cursor.getTop();
            int length = MathHelper.min((target - base) * (rangeEnd - rangeStart) - fill, slots.length - fill);

            for (int i = 0; i < length; i++) {
                slots[fill++] = currentValue;
            }

            level = fill / (rangeEnd - rangeStart) + base;
            count = fill % (rangeEnd - rangeStart) + cursor.getLeft();

            if (count == 0) {
                if (target == level) {
                    level--;
                    count = limit;
                    currentValue = valueTable[0];
                }
            }
        }
    }

}
