/*
 * Gathers integers into count-prefixed growable lists, derives flag bitmasks, and maps grid cell
 * codes through clipping writers and window cursors. A cell code is row * width + column, and a
 * negative code -k stands for the sorted list table[k - 1]. The ArrayWriter family copies codes
 * into a caller-supplied out array, clipping or rebasing them. It records each multi-value run as
 * an (offset, length) pair in a Watch. The MatchCursor family scans sorted codes, keeping in
 * position the furthest code accepted inside a window, which countBits then reports relative to
 * the window origin.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

class ArrayShapeReducer {

    /**
     * Distinct single bits, OR-ed together by computeFlags and computeFlagsWide.
     */
    static final int kFlagsWidth = 1;
    static final int kFlagsHeight = 2;
    static final int kFlagsAnyNum = 4;
    static final int kFlagsAnyWide = 8;

    /**
     * Sets the growth step in addToRow, addToColumn and addToBand: a full array of length n grows
     * by min(limit + 1, n), so it doubles until n exceeds limit and then grows by limit + 1 each
     * time.
     */
    int limit;
    int[] intKeys;
    int[] intValues;
    int count = 0;
    double[] keys;
    int cursor = 0;
    // count-prefixed value lists, one per row
    int[][] groupedRows;
    // count-prefixed value lists; slots 10 and 11 hold the columns and values added by addToColumn
    int[][] groupedValues;
    /**
     * While this is below 1, both flag methods take their first branch, which sets AnyWide and
     * AnyNum together.
     */
    int maxDepth = 0;
    String[] stringKeys;

    /**
     * Cursor state shared by ForwardRun and BackwardRun. Each successful accept call sets position
     * either to last or to a code greater than its previous value, so position holds the furthest
     * matched cell.
     */
    private abstract class MatchCursor {
        protected final int[][] table;
        protected final int start;
        protected final int columnEnd;
        Value current;
        /**
         * Starts equal to start; countBits treats that value as "nothing accepted yet".
         */
        protected int position;

        /**
         * Callers pass as start the code just before the window's first cell, so no real cell of
         * the window equals it.
         */
        protected MatchCursor(int[][] table, int start, int columnEnd) {
            this.table = table;
            position = this.start = start;
            this.columnEnd = columnEnd;
        }

        /**
         * Implementations return 0 while position still equals start, otherwise the accepted
         * cell's row and column relative to the window, passed to Cell.encode.
         */
        abstract long countBits();

        /**
         * Both implementations return true once position has reached last, the final cell of the
         * window.
         */
        abstract boolean accept();

        /**
         * codes must be sorted ascending, because implementations binary-search them for last.
         */
        abstract boolean acceptCodes(int[] codes);

        /**
         * The two arrays describe half-open ranges [rowStarts[i], rowEnds[i]) in ascending order;
         * implementations search rowStarts and use rowEnds[i] - 1 as a range's final code.
         */
        abstract boolean acceptCodeRange(int[] rowStarts, int[] rowEnds);

        abstract boolean acceptIndex(int index);

        /**
         * length is an exclusive end index, not a count: entries start through length - 1 are
         * scanned. The result is the index of the last accepted entry, the index that reached
         * last, or -1.
         */
        abstract int countMatches(int[] values, int start, int length);
    }

    /**
     * list[0] holds the count and values sit at 1..list[0], so capacity is list.length - 1.
     * groupedRows[row] must already exist. Example: length 4 holding 3 values is full, so it grows
     * to 4 + min(limit + 1, 4), the count becomes 4 and the value lands at index 4.
     */
    private void addToRow(int row, int value) {
        int[] list = groupedRows[row];
        // The next free index is list[0] + 1; it must still lie inside the array.
        if (list[0] + 1 < list.length) {
            list[list[0] += 1] = value;
        } else {
            int[] expand = new int[list.length + Math.min(limit + 1, list.length)];
            System.arraycopy(list, 1, expand, 1, list.length - 1);
            // The old array was full with list.length - 1 values, so the new count equals the old
            // length, which is also the index of the new value.
            expand[0] = list.length;
            expand[list.length] = value;
            groupedRows[row] = expand;
        }
    }

    /**
     * Example: maxDepth 0, needsUpper true, needsLower false gives 8 | 4 | 1 = 13. With maxDepth
     * 2, anyNum, needsUpper and needsLower it gives 4 | 2 = 6.
     */
    private int computeFlags(boolean needsLower, boolean needsUpper, boolean anyNum) {
        if (maxDepth < 1)
            return kFlagsAnyWide | kFlagsAnyNum | kFlagsWidth | (needsLower || !needsUpper ? kFlagsHeight : 0);
        else if (anyNum) {
            int flags = kFlagsAnyNum;
            // When the upper side is needed exactly one of Height or Width is added, chosen by
            // needsLower; otherwise both are added.
            if (needsUpper) {
                flags |= needsLower ? kFlagsHeight : kFlagsWidth;
            } else {
                flags |= kFlagsWidth | kFlagsHeight;
            }
            return flags;
        } else {
            int flags = kFlagsAnyWide;
            if (needsUpper) {
                return flags | (needsLower ? kFlagsHeight : kFlagsWidth);
            } else {
                return flags | kFlagsWidth | kFlagsHeight;
            }
        }
    }

    /**
     * Differs from computeFlags in the deeper branches. needsLower alone selects Height whatever
     * needsUpper is, and needsUpperWide counts only while the addToColumn list in
     * groupedValues[11] is non-empty. Example: maxDepth 1, anyNum false, needsUpperWide true,
     * others false gives 8 | 1 | 2 = 11 with an empty list, and 8 | 1 = 9 once it holds an entry.
     */
    private int computeFlagsWide(boolean needsLower, boolean needsUpper, boolean needsUpperWide,
        boolean anyNum) {
        if (maxDepth < 1)
            return kFlagsAnyWide | kFlagsAnyNum | kFlagsWidth
                | (needsLower || !(needsUpper || needsUpperWide) ? kFlagsHeight : 0);
        else if (anyNum) {
            int flags = kFlagsAnyNum;
            if (needsLower) {
                flags |= kFlagsHeight;
            } else if (!needsUpper && !(needsUpperWide && groupedValues[11][0] > 0)) {
                flags |= kFlagsWidth | kFlagsHeight;
            } else {
                flags |= kFlagsWidth;
            }

            return flags;
        } else {
            int flags = kFlagsAnyWide;
            if (needsLower) {
                flags |= kFlagsHeight;
            } else if (!needsUpper && !(needsUpperWide && groupedValues[11][0] > 0)) {
                flags |= kFlagsWidth | kFlagsHeight;
            } else {
                flags |= kFlagsWidth;
            }
            return flags;
        }
    }

    /**
     * Keeps a column-keyed list where a repeat of the most recent column overwrites its value
     * instead of appending. Example: calls (3, a), (3, b), (5, c) leave the count 2, the columns
     * 3, 5 and the values b, c.
     */
    private void addToColumn(int column, int value) {
        // groupedValues[11] holds the values, groupedValues[10] the matching columns
        int[] balance = groupedValues[11];
        // Only slot 11 stores the count; element 0 of the column array is never written here.
        int count = balance[0];
        if (count == 0) {
            balance[0] = 1;
            balance[1] = value;
            groupedValues[10][1] = column;
        } else if (groupedValues[10][count] == column) {
            balance[count] = value;
        } else if (++count >= balance.length) {
            int[] expand = new int[balance.length + Math.min(limit + 1, balance.length)];
            System.arraycopy(balance, 1, expand, 1, count - 1);
            groupedValues[11] = expand;
            expand[0] = count;
            expand[count] = value;
            int[] isolate = new int[expand.length];
            System.arraycopy(groupedValues[10], 1, isolate, 1, count - 1);
            groupedValues[10] = isolate;
            isolate[count] = column;
        } else {
            // Writes the column at the same index as the value, relying on the column array being
            // at least as long as the value array.
            ++balance[0];
            balance[count] = value;
            groupedValues[10][count] = column;
        }
    }

    /**
     * Creates the list for slot index on first use with length min(limit + 1, 4). Example: limit 1
     * gives length 2 holding one value; the second call finds count 2 equal to the length and
     * grows it to 2 + min(2, 2) = 4.
     */
    private void addToBand(int value, int index) {
        int[] array = groupedValues[index];
        if (array == null) {
            int[] newArray = new int[Math.min(limit + 1, 4)];
            groupedValues[index] = newArray;
            newArray[0] = 1;
            newArray[1] = value;
        } else {
            // count is the index the new value goes to; when it equals the length there is no
            // room.
            int count = array[0] + 1;
            if (count == array.length) {
                int[] newArray = new int[array.length + Math.min(limit + 1, array.length)];
                System.arraycopy(array, 1, newArray, 1, count - 1);
                array = newArray;
                array[0] = count;
                groupedValues[index] = array;
            } else {
                ++array[0];
            }
            array[count] = value;
        }
    }

    /**
     * Clips cells to both rows [rowStart, rowEnd) and columns [xStart, xEnd), renumbering them as
     * a window rowSpan wide. Example: width 10, rows 2..4, columns 3..6 map 25 (row 2, column 5)
     * to 0 * 3 + 5 - 3 = 2 and drop 45 because its row is 4.
     */
    private class ClippedRectWriter extends CellFiller {
        private final int rowStart;
        private final int rowEnd;

        ClippedRectWriter(int[][] table, int[] items, Watch extentWatch, int width,
            int rowStart, int colStart, int rowEnd, int colEnd) {
            super(table, items, extentWatch, width, colStart, colEnd);
            this.rowStart = rowStart;
            this.rowEnd = rowEnd;
        }

        @Override
        protected void emitCell(int value) {
            // Decodes the code using the grid width passed at construction.
            int row = value / width;
            int col = value % width;
            if (row >= rowStart && row < rowEnd && col >= xStart && col < xEnd)
                out[outPos++] = (row - rowStart) * rowSpan + col - xStart;
        }
    }

    /**
     * Clips cells to columns [xStart, xEnd) only, keeping the original row index, and renumbers
     * them as row * rowSpan + (col - xStart). Example: width 10, columns 3..6 map 25 to 2 * 3 + 2
     * = 8 and drop 27, whose column is 7.
     */
    private class CellFiller extends ArrayWriter {
        protected final int width;
        protected final int xStart;
        protected final int xEnd;
        protected final int rowSpan;

        CellFiller(int[][] table, int[] out, Watch extent,
            int width, int colStart, int colEnd) {
            super(table, out, extent);
            this.width = width;
            xStart = colStart;
            xEnd = colEnd;
            // The window width, used as the row stride of emitted codes.
            rowSpan = xEnd - xStart;
        }

        @Override
        void emitValue(int value) {
            // Non-negative values are cells; a negative value -k is expanded from table[k - 1].
            if (value > -1) {
                emitCell(value);
            } else {
                emitList(table[-value - 1]);
            }
        }

        @Override
        void emitList(int[] items) {
            int start = outPos;
            for (int value : items) {
                emitCell(value);
            }

            // Counts only cells that survived clipping, so a run left with zero or one cell gets
            // no extent pair.
            int length = outPos - start;
            if (length > 1) {
                extent.add(start);
                extent.add(length);
            }
        }

        @Override
        void emitSpan(int start, int end) {
            int begin = outPos;
            for (; start < end; ++start) {
                emitCell(start);
            }

            int count = outPos - begin;
            if (count > 1) {
                extent.add(begin);
                extent.add(count);
            }
        }

        @Override
        void emitSpans(int[] starts, int[] ends) {
            // Several spans are emitted as one concatenated run sharing a single extent pair.
            if (starts.length == 1) {
                emitSpan(starts[0], ends[0]);
            } else {
                int begin = outPos;
                for (int s = 0; s < starts.length; ++s) {
                    for (int end = ends[s], t = starts[s]; t < end; ++t) {
                        emitCell(t);
                    }
                }

                int count = outPos - begin;
                if (count > 1) {
                    extent.add(begin);
                    extent.add(count);
                }
            }
        }

        /**
         * ClippedRectWriter overrides this to clip rows as well.
         */
        protected void emitCell(int value) {
            int col = value % width;
            if (col >= xStart && col < xEnd)
                out[outPos++] = (value / width) * rowSpan + col - xStart;
        }
    }

    /**
     * Keeps values in [lo, hi) and subtracts lo from each. Lists it expands must be sorted
     * ascending for the binary searches.
     */
    private class RangeWriter extends ArrayWriter {
        private final int lo;
        private final int hi;

        RangeWriter(int[][] table, int[] out, Watch extent, int lo, int hi) {
            super(table, out, extent);
            this.lo = lo;
            this.hi = hi;
        }

        @Override
        void emitValue(int value) {
            if (value > -1) {
                if (value >= lo && value < hi)
                    out[outPos++] = value - lo;
            } else {
                emitList(table[-value - 1]);
            }
        }

        @Override
        void emitList(int[] items) {
            // items[0] is the smallest value, so nothing can fall below hi when it is already at
            // or above hi.
            if (items[0] >= hi)
                return;

            int last = items[items.length - 1];
            if (last < lo) {
                return;
            } else if (last == lo) {
                out[outPos++] = last - lo;
            } else {
                // binarySearch returns -(insertion point) - 1 when lo is absent, so start becomes
                // the index of the first value not below lo.
                int start = Arrays.binarySearch(items, lo);
                if (start < 0)
                    start = -start - 1;

                int end;
                // Only the final value is at or above lo; it is emitted if it is still below hi.
                if (start == items.length - 1) {
                    if (last < hi)
                        out[outPos++] = last - lo;
                } else {
                    // The search runs from start to the end of the list, so end is the index of
                    // the first value not below hi. Example: items {2, 5, 7, 9}, lo 4, hi 8 give
                    // start 1 and end 3, which writes 1 and 3 with an extent of length 2.
                    end = Arrays.binarySearch(items, start,
                        start + (items.length - start), hi);
                    if (end < 0)
                        end = -end - 1;

                    if (start + 1 == end) // short circuit
                    {
                        out[outPos++] = items[start] - lo;
                    } else {
                        extent.add(outPos);
                        extent.add(end - start);
                        while (start < end) {
                            out[outPos++] = items[start++] - lo;
                        }
                    }
                }
            }
        }

        @Override
        void emitSpan(int start, int end) {
            if (start >= hi || end <= lo)
                return;
            // Clamps the half-open span to the window. Example: lo 4, hi 8 turn [2, 10) into [4,
            // 8), which writes 0..3 with an extent of length 4.
            if (start < lo)
                start = lo;
            if (end > hi)
                end = hi;

            if (start + 1 == end) // short circuit
            {
                out[outPos++] = start - lo;
            } else {
                extent.add(outPos);
                extent.add(end - start);
                while (start < end) {
                    out[outPos++] = start++ - lo;
                }
            }
        }

        @Override
        void emitSpans(int[] starts, int[] ends) {
            if (starts.length == 1) {
                emitSpan(starts[0], ends[0]);
            } else {
                int len = 0;
                for (int s = 0; s < starts.length; ++s) {
                    int streamStart = starts[s];
                    // Spans are taken as ascending, so once one starts at or past hi every later
                    // one does too.
                    if (streamStart >= hi)
                        break;

                    int streamEnd = ends[s];
                    if (streamEnd <= lo) {
                        continue;
                    }

                    if (streamStart < lo) {
                        streamStart = lo;
                    }
                    if (streamEnd > hi) {
                        streamEnd = hi;
                    }

                    len += streamEnd - streamStart;
                    while (streamStart < streamEnd) {
                        out[outPos++] = streamStart++ - lo;
                    }
                }

                // The clipped length is only known after writing, so the offset is derived as
                // outPos - len.
                if (len > 1) {
                    extent.add(outPos - len);
                    extent.add(len);
                }
            }
        }
    }

    /**
     * Keeps values at or above bound, subtracting bound; there is no upper cutoff.
     */
    private class RowStep extends ArrayWriter {
        private final int bound;

        RowStep(int[][] table, int[] out, Watch extent, int bound) {
            super(table, out, extent);
            this.bound = bound;
        }

        @Override
        void emitValue(int value) {
            if (value > -1) {
                if (value >= bound)
                    out[outPos++] = value - bound;
            } else {
                emitList(table[-value - 1]);
            }
        }

        @Override
        void emitList(int[] values) {
            // Only the last value is tested against bound before searching. Example: {1, 4, 6}
            // with bound 3 gives start 1, which writes 1 and 3 with an extent of length 2.
            int last = values[values.length - 1];
            if (last < bound) {
                return;
            } else if (last == bound) {
                out[outPos++] = last - bound;
            } else {
                int start = Arrays.binarySearch(values, bound);
                if (start < 0)
                    start = -start - 1;

                // A single surviving value is written without an extent pair.
                if (start == values.length - 1) {
                    out[outPos++] = values[start] - bound;
                } else {
                    extent.add(outPos);
                    extent.add(values.length - start);
                    while (start < values.length) {
                        out[outPos++] = values[start++] - bound;
                    }
                }
            }
        }

        @Override
        void emitSpan(int start, int end) {
            // Spans are half-open, so an end at or below bound leaves nothing to emit.
            if (end <= bound) {
                return;
            }
            if (start < bound) {
                start = bound;
            }

            if (start + 1 == end) {
                out[outPos++] = start - bound;
            } else {
                extent.add(outPos);
                extent.add(end - start);
                while (start < end) {
                    out[outPos++] = start++ - bound;
                }
            }
        }

        @Override
        void emitSpans(int[] starts, int[] ends) {
            if (starts.length == 1) {
                emitSpan(starts[0], ends[0]);
            } else {
                int len = 0;
                for (int s = 0; s < starts.length; ++s) {
                    int end = ends[s];
                    if (end <= bound) {
                        continue;
                    }

                    int start = starts[s];
                    if (start < bound) {
                        start = bound;
                    }

                    len += end - start;
                    while (start < end) {
                        out[outPos++] = start++ - bound;
                    }
                }

                if (len > 1) {
                    // encode as range
                    extent.add(outPos - len);
                    extent.add(len);
                }
            }
        }
    }

    /**
     * Keeps values below limit unchanged. This limit field hides the enclosing class's limit
     * inside this writer.
     */
    private class GridStep extends ArrayWriter {
        private final int limit;

        GridStep(int[][] table, int[] out, Watch extent, int limit) {
            super(table, out, extent);
            this.limit = limit;
        }

        @Override
        void emitValue(int value) {
            if (value > -1) {
                if (value < limit) {
                    out[outPos++] = value;
                }
            } else {
                emitList(table[-value - 1]);
            }
        }

        @Override
        void emitList(int[] values) {
            if (values[0] >= limit)
                return;
            // If even the largest value is below limit the whole list is copied, with an extent
            // pair even for a one-element list.
            if (values[values.length - 1] < limit) {
                extent.add(outPos);
                extent.add(values.length);
                System.arraycopy(values, 0, out, outPos, values.length);
                outPos += values.length;
            } else if (values.length < 3 || values[1] >= limit) {
                // only the first value is below the limit
                out[outPos++] = values[0];
            } else {
                // Indices 0 and 1 are already known to be below limit, so the search starts at 2.
                // sane ends up as the number of leading values below limit. Example: {1, 3, 4, 8,
                // 9} with limit 5 gives sane 3 and copies 1, 3, 4.
                int sane = Arrays.binarySearch(values, 2,
                    2 + (values.length - 2), limit);
                if (sane < 0) {
                    sane = -sane - 1;
                }

                extent.add(outPos);
                extent.add(sane);
                System.arraycopy(values, 0, out, outPos, sane);
                outPos += sane;
            }
        }

        @Override
        void emitSpan(int start, int end) {
            // Nothing in the span is below limit; otherwise end is clamped to limit.
            if (start >= limit)
                return;
            if (end > limit) {
                end = limit;
            }
            if (start + 1 == end) {
                out[outPos++] = start;
            } else {
                extent.add(outPos);
                extent.add(end - start);
                while (start < end) {
                    out[outPos++] = start++;
                }
            }
        }

        @Override
        void emitSpans(int[] starts, int[] ends) {
            if (starts.length == 1) {
                emitSpan(starts[0], ends[0]);
            } else {
                int len = 0;
                for (int s = 0; s < starts.length; ++s) {
                    int start = starts[s];
                    // Spans are taken as ascending, so the loop stops at the first one starting at
                    // or past limit.
                    if (start >= limit)
                        break;

                    int end = ends[s];
                    if (end > limit) {
                        end = limit;
                    }

                    len += end - start;
                    while (start < end) {
                        out[outPos++] = start++;
                    }
                }

                if (len > 1) {
                    // encode as range
                    extent.add(outPos - len);
                    extent.add(len);
                }
            }
        }
    }

    /**
     * Base writer that copies codes unchanged. outPos is the next free slot of out, which must be
     * large enough for everything emitted. Runs go into extent as offset then length.
     */
    private class ArrayWriter {

        final Watch extent;
        protected final int[][] table;
        final int[] out;
        int outPos;

        ArrayWriter(int[][] table, int[] out, Watch extent) {
            this.table = table;
            this.out = out;
            this.extent = extent;
        }

        void emitValue(int value) {
            if (value > -1) {
                out[outPos++] = value;
            } else {
                emitList(table[-value - 1]);
            }
        }

        /**
         * An empty list emits nothing, and a single value is written without an extent pair.
         */
        void emitList(int[] items) {
            if (items.length > 1) // encode as range
            {
                extent.add(outPos);
                extent.add(items.length);
                System.arraycopy(items, 0, out, outPos, items.length);
                outPos += items.length;
            } else if (items.length > 0) {
                out[outPos++] = items[0];
            }
        }

        void emitSpan(int start, int end) {
            // A one-value span is written directly with no extent pair.
            if ((start + 1) == end) // short circuit
            {
                out[outPos++] = start;
            } else {
                extent.add(outPos);
                extent.add(end - start);
                while (start < end) {
                    out[outPos++] = start++;
                }
            }
        }

        /**
         * The offset is added before writing and the total length after, so the pair stays in
         * offset-then-length order. Unlike the subclasses, this records the pair whatever the
         * total length is.
         */
        void emitSpans(int[] starts, int[] ends) {
            if (starts.length == 1) {
                emitSpan(starts[0], ends[0]);
            } else {
                extent.add(outPos);

                int len = 0;
                for (int s = 0; s < starts.length; ++s) {
                    int streamStart = starts[s];
                    int streamEnd = ends[s];

                    len += streamEnd - streamStart;
                    while (streamStart < streamEnd) {
                        out[outPos++] = streamStart++;
                    }
                }

                extent.add(len);
            }
        }
    }

    /**
     * Accepts codes inside a window of rows rowStart .. rowStart + rows - 1 and columns colStart
     * .. colStart + colSpan - 1 of a grid columnEnd wide. Example: columnEnd 10, rowStart 2,
     * colStart 3, rows 2, colSpan 4 give start 22 and last 3 * 10 + 3 + 4 - 1 = 36.
     */
    private class ForwardRun extends MatchCursor {
        private final int last;
        private final int rowStart;
        private final int colStart;
        private final int colSpan;

        ForwardRun(int[][] table, int rowStart, int colStart,
            int rows, int colSpan, int columnEnd) {
            super(table, rowStart * columnEnd + colStart - 1, columnEnd);
            this.rowStart = rowStart;
            this.colStart = colStart;
            this.colSpan = colSpan;
            last = ((rowStart + rows - 1) * columnEnd +
                colStart + colSpan) - 1;
        }

        @Override
        boolean accept() {
            return position == last;
        }

        @Override
        long countBits() {
            // Example with the window above: position 25 passes row 0 and column 2 to Cell.encode.
            return position == start ? 0L :
                Cell.encode((position / columnEnd) - rowStart,
                    (position % columnEnd) - colStart, 1);
        }

        @Override
        boolean acceptCodes(int[] codes) {
            // The largest code is not past position, so nothing here can advance the cursor.
            if (codes[codes.length - 1] <= position)
                return false;

            int index = Arrays.binarySearch(codes, last);
            if (index > -1) {
                position = last;
                return true;
            }

            // Turns the insertion point into the index of the largest code below last, or -1 if
            // none.
            index = -index - 2;
            if (index < 0) {
                return false;
            }

            if (codes[index] <= position) {
                return false;
            }

            // Only the column is tested, since codes between position and last already lie in the
            // window's rows.
            int col = codes[index] % columnEnd;
            if (col >= colStart && col - colStart < colSpan) {
                position = codes[index];
                return true;
            }

            // Walks downward so the largest in-window code wins, and stops once codes are no
            // longer past position. Example: codes {23, 25, 31, 40} with position 22 skip 31
            // (column 1) and accept 25.
            for (--index; index > -1; --index) {
                if (codes[index] <= position) {
                    return false;
                }

                col = codes[index] % columnEnd;
                if (col >= colStart && col - colStart < colSpan) {
                    position = codes[index];
                    return true;
                }
            }

            return false;
        }

        @Override
        boolean acceptCodeRange(int[] rowStarts, int[] rowEnds) {
            // check underlying coordinates (upper)
            if (rowEnds[rowEnds.length - 1] - 1 <= position)
                return false;

            // A range starting exactly at last contains the window's final cell.
            int index = Arrays.binarySearch(rowStarts, last);
            if (index > -1) {
                position = last;
                return true;
            }

            // Index of the last range that starts below last.
            index = -index - 2;
            if (index < 0) {
                return false;
            }

            int code = rowEnds[index] - 1;
            if (code <= position) {
                return false;
            }

            // col is the code of the window's first column in the row holding the range's final
            // code. Example: columnEnd 10, colStart 3, code 47 give col 43, and the window's slice
            // of that row is [43, 47).
            int prevCol = code % columnEnd;
            int col = (code - prevCol) + colStart;
            // check column alignment (compute at row start)
            if (col <= code && (col + colSpan) > rowStarts[index]) {
                // maximum range covered
                int end = Math.min(code, (col + colSpan) - 1);
                // end is the furthest code where the range and the row slice overlap; it counts
                // only if it is past position.
                if (end > position) {
                    position = end;
                    return true;
                }
                return false;
            }

            // Earlier ranges are tested the same way, highest first, stopping at the first one
            // whose final code is not past position.
            if (index > 0) {
                for (--index; index > -1; --index) {
                    code = rowEnds[index] - 1;
                    if (code > position) {
                        prevCol = code % columnEnd;
                        col = (code - prevCol) + colStart;
                        if (col <= code && (col + colSpan) > rowStarts[index]) {
                            int end = Math.min(code, (col + colSpan) - 1);
                            if (end > position) {
                                position = end;
                                return true;
                            }
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }

            return false;
        }

        @Override
        int countMatches(int[] codes, int start, int length) {
            int location = -1;

            // Stops early when a referenced list or a direct code reaches last, since nothing
            // further can be accepted.
            for (int j = start; j < length; ++j) {
                int next = codes[j];
                if (next < 0) {
                    if (acceptCodes(table[-next - 1])) {
                        if (position == last)
                            return j;
                        location = j;
                    }
                } else if (next == last) {
                    position = next;
                    return j;
                } else if (next > position && next < last) {
                    int col = next % columnEnd;
                    if (col >= colStart && col - colStart < colSpan) {
                        position = next;
                        location = j;
                    }
                }
            }

            return location;
        }

        @Override
        boolean acceptIndex(int next) {
            // A negative code is resolved through table and matched as a sorted list.
            if (next < 0) {
                return acceptCodes(table[-next - 1]);
            }
            if (next == last) {
                position = last;
                return true;
            }
            if (next > position && next < last) {
                int col = next % columnEnd;
                if (col >= colStart && col - colStart < colSpan) {
                    position = next;
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Accepts codes in whole rows rowStart .. rowStart + rows - 1 of a grid columnEnd wide, so no
     * column test is needed. Example: rowStart 2, rows 2, columnEnd 10 give start 19 and last 39.
     */
    private class BackwardRun extends MatchCursor {
        private final int rowStart;
        private final int last;

        BackwardRun(int[][] table, int rowStart, int rows, int columnEnd) {
            super(table, rowStart * columnEnd - 1, columnEnd);
            this.rowStart = rowStart;
            last = (rowStart + rows) * columnEnd - 1;
        }

        @Override
        boolean accept() {
            return position == last;
        }

        @Override
        long countBits() {
            // The window starts at column 0, so the raw column is already relative to it.
            return position == start ? 0L :
                Cell.encode((position / columnEnd) - rowStart,
                    position % columnEnd, 1);
        }

        @Override
        boolean acceptCodes(int[] codes) {
            if (codes[codes.length - 1] <= position)
                return false;

            int index = Arrays.binarySearch(codes, last);
            if (index > -1) {
                position = last;
                return true;
            }

            // Index of the largest code below last; it is accepted whenever it is past position.
            index = -index - 2;
            if (index < 0) {
                return false;
            }

            if (codes[index] > position) {
                position = codes[index];
                return true;
            }

            return false;
        }

        @Override
        boolean acceptCodeRange(int[] rowStarts, int[] rowEnds) {
            // check underlying coordinates (upper)
            if (rowEnds[rowEnds.length - 1] - 1 <= position)
                return false;

            int index = Arrays.binarySearch(rowStarts, last);
            if (index > -1) {
                position = last;
                return true;
            }

            // Any code in a whole-row window is accepted, so the final code of the last range
            // starting below last is taken, capped at last.
            index = -index - 2;
            if (index > -1) {
                int code = rowEnds[index] - 1;
                if (code > position) {
                    position = Math.min(code, last);
                    return true;
                }
            }

            return false;
        }

        @Override
        int countMatches(int[] codes, int start, int length) {
            int location = -1;

            for (int j = start; j < length; ++j) {
                int next = codes[j];
                if (next < 0) {
                    if (acceptCodes(table[-next - 1])) {
                        if (position == last)
                            return j;
                        location = j;
                    }
                } else if (next == last) {
                    position = next;
                    return j;
                } else if (next < last && next > position) {
                    location = j;
                    position = next;
                }
            }

            return location;
        }

        @Override
        boolean acceptIndex(int next) {
            if (next < 0) {
                return acceptCodes(table[-next - 1]);
            }

            // Unlike countMatches, a code equal to last is accepted by this single comparison.
            if (next <= last && next > position) {
                position = next;
                return true;
            }

            return false;
        }
    }
}
