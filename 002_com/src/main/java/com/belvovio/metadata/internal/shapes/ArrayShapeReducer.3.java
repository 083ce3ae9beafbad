/*
 * Cursors that walk flat grid indices (row * maxColumn + column in most of them) from a fixed
 * start toward one target cell, plus buffers that collect sorted indices falling inside a block or
 * a flat range. A candidate arrives as a plain index, as a negative code naming a sorted list in
 * the table, or as sorted half-open ranges. BackwardCursor and LastCellCursor move position
 * upward; the other cursors move it downward. Each accept call moves position only when the
 * candidate is closer to the target. countMatches scans a cell array and returns the slot of the
 * best cell it found, and countBits hands the reached offset to Cell.pack. The fillers split
 * incoming sorted slices into runs that pass their bounds and append each run in bulk.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

// Nested cursors that walk sorted index ranges, plus buffers that collect the matching indices.
class ArrayShapeReducer
{
    int count = 0;
    int[] intKeys;
    int[] intValues;
    double[] weights;
    int[] stringValues;
    int limit;
    int groupCount;

    /**
     * Moves position upward from maxRow - 1 toward columnEnd and takes the largest candidate in
     * (position, columnEnd]. columnEnd is maxColumn - 1 when isFullWidth is set and 1 - maxColumn
     * otherwise; countBits reads that sign to choose which Cell.pack slot gets the offset.
     */
    private class BackwardCursor extends MatchCursor
    {
        BackwardCursor(int[][] table, int maxRow, int maxColumn, boolean isFullWidth)
        {
            super(table, maxRow - 1, isFullWidth ? maxColumn - 1 : 1 - maxColumn);
        }

        @Override
        boolean accept()
        {
            return this.position == this.columnEnd;
        }

        @Override
        long countBits()
        {
            if (this.position == this.start)
            {
                return 0;
            }

            // The offset is the distance moved minus one. For example, with start 3 and position 7
            // the offset is 3, and it goes in the second slot only when columnEnd is negative.
            return this.columnEnd < 0 ? Cell.pack(0, this.position - this.start - 1, 1) : Cell.pack(this.position - this.start - 1, 0, 1);
        }

        @Override
        boolean acceptCodes(int[] associations)
        {
            // The list is sorted ascending, so its last element is the largest. If even that is
            // not above position, no element can advance the cursor.
            int e = associations[associations.length - 1];
            if (e <= this.position)
            {
                return false;
            }
            // The whole list lies at or below the bound, so its maximum is the best candidate.
            if (e <= this.columnEnd)
            {
                this.position = e;
                return true;
            }
            // The last element is left out of the search because it is already known to exceed
            // columnEnd.
            int i = Arrays.binarySearch(associations, 0, associations.length - 1, this.columnEnd);
            if (i > -1)
            {
                this.position = this.columnEnd;
                return true;
            }
            // j is the index of the largest element below columnEnd. For example, searching {2, 5}
            // (from {2, 5, 9}) for 6 returns -3, so j is 1 and k is 5; with position 1, position
            // becomes 5.
            int j = -i - 2;
            if (j < 0)
            {
                return false;
            }
            int k = associations[j];
            if (k > this.position)
            {
                this.position = k;
                return true;
            }
            return false;
        }

        @Override
        boolean acceptCodeRange(int[] starts, int[] ends)
        {
            // Ranges are half-open, so the largest covered value is the last end minus one.
            int e = ends[ends.length - 1] - 1;
            if (e <= this.position)
            {
                return false;
            }
            if (e <= this.columnEnd)
            {
                this.position = e;
                return true;
            }
            // The last range ends past the bound but starts at or below it, so it covers columnEnd
            // itself.
            int s = starts[starts.length - 1];
            if (s <= this.columnEnd)
            {
                this.position = this.columnEnd;
                return true;
            }
            // With a single range there are no earlier ranges left to search.
            if (starts.length < 2)
            {
                return false;
            }
            int i = Arrays.binarySearch(starts, 0, starts.length - 1, this.columnEnd);
            if (i > -1)
            {
                this.position = this.columnEnd;
                return true;
            }
            // j is the last of the remaining ranges that starts below columnEnd. If that range
            // reaches past position, position moves to its last value, clamped to columnEnd.
            int j = -i - 2;
            if (j < 0)
            {
                return false;
            }
            int k = ends[j];
            if (k > this.position)
            {
                this.position = Math.min(k - 1, this.columnEnd);
                return true;
            }
            return false;
        }

        @Override
        boolean acceptIndex(int i)
        {
            // A negative index is a code; -i - 1 selects its sorted list in the table.
            if (i < 0)
            {
                return this.acceptCodes(this.table[-i - 1]);
            }
            if (i > this.position && i <= this.columnEnd)
            {
                this.position = i;
                return true;
            }
            return false;
        }

        @Override
        int countMatches(int[] cells, int start, int end)
        {
            // r holds the slot of the last cell that moved position. Position only grows, so that
            // cell holds the best value so far, and r stays -1 when no cell qualified. An exact
            // hit on columnEnd returns at once because no later cell can beat it.
            int r = -1;
            for (int i = start; i < end; i++)
            {
                int s = cells[i];
                if (s < 0)
                {
                    if (this.acceptCodes(this.table[-s - 1]))
                    {
                        if (this.position == this.columnEnd)
                        {
                            return i;
                        }
                        r = i;
                    }
                }
                else
                {
                    if (s == this.columnEnd)
                    {
                        this.position = s;
                        return i;
                    }
                    if (s > this.position && s < this.columnEnd)
                    {
                        r = i;
                        this.position = s;
                    }
                }
            }
            return r;
        }
    }

    /**
     * Starts at -1, so any non-negative candidate advances it, and it then keeps the largest index
     * seen. It accepts when that index is maxRow * maxColumn - 1, the last cell of the grid. There
     * is no upper bound check, so a candidate is taken whenever it is larger than position.
     */
    private class LastCellCursor extends MatchCursor
    {
        private final int lastCell;
        LastCellCursor(int[][] table, int maxRow, int maxColumn)
        {
            super(table, -1, maxColumn);
            this.lastCell = maxRow * maxColumn - 1;
        }

        @Override
        boolean accept()
        {
            return this.position == this.lastCell;
        }

        @Override
        long countBits()
        {
            // Splits the flat index into row and column using maxColumn, stored in columnEnd, as
            // the row width. For example, with 4 columns, position 9 gives pack(2, 1, 1).
            return this.position == this.start ? 0 : Cell.pack(this.position / this.columnEnd, this.position % this.columnEnd, 1);
        }
        @Override
        boolean acceptCodes(int[] associations)
        {
            // Only the maximum of the list can matter, so it is the only element compared.
            int e = associations[associations.length - 1];
            if (e > this.position)
            {
                this.position = e;
                return true;
            }
            return false;
        }

        @Override
        boolean acceptCodeRange(int[] starts, int[] ends)
        {
            int e = ends[ends.length - 1] - 1;
            if (e > this.position)
            {
                this.position = e;
                return true;
            }
            return false;
        }

        @Override
        boolean acceptIndex(int i)
        {
            if (i < 0)
            {
                // Resolves the code to the largest element of its list, then handles it like a
                // plain index.
                int[] associations = this.table[-i - 1];
                i = associations[associations.length - 1];
            }

            if (i > this.position)
            {
                this.position = i;
                return true;
            }
            return false;
        }

        @Override
        int countMatches(int[] cells, int start, int end)
        {
            int r = -1;
            for (int i = start; i < end; i++)
            {
                int index = cells[i];
                if (index < 0)
                {
                    int[] associations = this.table[-index - 1];
                    index = associations[associations.length - 1];
                }

                // The last cell is the highest reachable value, so the scan stops there.
                if (index == this.lastCell)
                {
                    this.position = index;
                    return i;
                }
                if (index > this.position)
                {
                    r = i;
                    this.position = index;
                }
            }
            return r;
        }
    }

    /**
     * Walks downward from one past the block's bottom-right cell toward its top-left cell, target.
     * It takes the lowest candidate that is above target and below position whose column lies in
     * [colOffset, colOffset + width).
     */
    private class BlockCursor extends MatchCursor
    {
        private final int rowOffset;
        private final int colOffset;
        private final int width;
        private final int target;

        BlockCursor(int[][] table, int rowOffset, int colOffset, int rowCount, int groupWidth, int maxColumn)
        {
            // For example, with maxColumn 10, rowOffset 2, rowCount 3, colOffset 3 and width 4,
            // start is 4 * 10 + 3 + 4 = 47 and target is 23.
            super(table, (rowOffset + rowCount - 1) * maxColumn + colOffset + groupWidth, maxColumn);
            this.rowOffset = rowOffset;
            this.colOffset = colOffset;
            this.width = groupWidth;
            this.target = rowOffset * maxColumn + colOffset;
        }

        @Override
        boolean accept()
        {
            return this.position == this.target;
        }

        @Override
        long countBits()
        {
            if (this.position == this.target)
            {
                return Cell.pack(0, 0, 1);
            }
            // Offsets are relative to the block. For example, with the numbers above, position 35
            // gives row 3 - 2 = 1 and column 5 - 3 = 2.
            return this.position == this.start ? 0 : Cell.pack(this.position / this.columnEnd - this.rowOffset, this.position % this.columnEnd - this.colOffset, 1);
        }

        @Override
        boolean acceptCodes(int[] associations)
        {
            // If the smallest element is not below position, no element can move the cursor down.
            if (associations[0] >= this.position)
            {
                return false;
            }
            int i = Arrays.binarySearch(associations, this.target);
            if (i > -1)
            {
                this.position = this.target;
                return true;
            }
            // j is the first element above target. The list is scanned upward from there for the
            // first element inside the block's columns, and the scan stops once elements reach
            // position.
            int j = -i - 1;
            if (j >= associations.length)
            {
                return false;
            }
            int k = associations[j];
            if (k >= this.position)
            {
                return false;
            }
            // q is the element's column relative to the block's left edge.
            int q = k % this.columnEnd - this.colOffset;
            if (q >= 0 && q < this.width)
            {
                this.position = k;
                return true;
            }
            for (int m = j + 1; m < associations.length; m++)
            {
                k = associations[m];
                if (k >= this.position)
                {
                    return false;
                }
                q = k % this.columnEnd - this.colOffset;
                if (q >= 0 && q < this.width)
                {
                    this.position = k;
                    return true;
                }
            }
            return false;
        }

        @Override
        boolean acceptCodeRange(int[] starts, int[] ends)
        {
            // If the first range starts at or after position, every range does too.
            if (starts[0] >= this.position)
            {
                return false;
            }
            int i = Arrays.binarySearch(starts, this.target);
            if (i > -1)
            {
                this.position = this.target;
                return true;
            }
            int j = -i - 1;
            // Every range starts below target, so only the last range can still cover it.
            if (j == starts.length)
            {
                if (ends[j - 1] > this.target)
                {
                    this.position = this.target;
                    return true;
                }
                return false;
            }
            // The range just before the insertion point starts below target and ends past it, so
            // target is covered.
            if (j > 0 && ends[j - 1] > this.target)
            {
                this.position = this.target;
                return true;
            }
            int k = starts[j];
            if (k >= this.position)
            {
                return false;
            }
            // q is the block's left-column cell in the row where range j starts. The range
            // contributes when it starts before the block's right edge in that row and reaches q,
            // and m is its first cell inside the block. For example, with 10 columns, colOffset 3,
            // width 4, k 31 and end 35, q is 33 and m is 33. Only the starting row of the range is
            // tested.
            int q = k - k % this.columnEnd + this.colOffset;
            if (q + this.width > k && q < ends[j])
            {
                int m = Math.max(k, q);
                if (m < this.position)
                {
                    this.position = m;
                    return true;
                }
                return false;
            }
            // Later ranges are tried in ascending order, and the first one that reaches the block
            // decides the result.
            for (j++; j < starts.length; j++)
            {
                k = starts[j];
                if (k >= this.position)
                {
                    return false;
                }
                q = k - k % this.columnEnd + this.colOffset;
                if (q + this.width > k && q < ends[j])
                {
                    int m = Math.max(k, q);
                    if (m < this.position)
                    {
                        this.position = m;
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }

        @Override
        boolean acceptIndex(int i)
        {
            if (i < 0)
            {
                return this.acceptCodes(this.table[-i - 1]);
            }
            if (i == this.target)
            {
                this.position = this.target;
                return true;
            }
            // An index above target cannot lie in a row before rowOffset, so only the column needs
            // checking.
            if (i > this.target && i < this.position)
            {
                int p = i % this.columnEnd - this.colOffset;
                if (p >= 0 && p < this.width)
                {
                    this.position = i;
                    return true;
                }
            }
            return false;
        }

        @Override
        int countMatches(int[] cells, int start, int end)
        {
            // Same scan pattern as BackwardCursor but moving downward: r keeps the slot of the
            // last cell that lowered position, and a hit on target returns at once.
            int r = -1;
            for (int i = start; i < end; i++)
            {
                int s = cells[i];
                if (s < 0)
                {
                    if (this.acceptCodes(this.table[-s - 1]))
                    {
                        if (this.position == this.target)
                        {
                            return i;
                        }
                        r = i;
                    }
                }
                else
                {
                    if (s == this.target)
                    {
                        this.position = s;
                        return i;
                    }
                    if (s > this.target && s < this.position)
                    {
                        int q = s % this.columnEnd - this.colOffset;
                        if (q >= 0 && q < this.width)
                        {
                            r = i;
                            this.position = s;
                        }
                    }
                }
            }
            return r;
        }
    }

    /**
     * Covers full rows rowOffset to rowOffset + rowCount - 1 with no column limit. It moves down
     * from the first index past that band toward base, the band's first cell, taking the lowest
     * candidate in [base, position).
     */
    private class BottomScan extends MatchCursor
    {
        private final int rowShift;
        private final int base;

        BottomScan(int[][] table, int rowOffset, int rowCount, int maxColumn)
        {
            super(table, (rowOffset + rowCount) * maxColumn, maxColumn);
            this.rowShift = rowOffset;
            this.base = rowOffset * maxColumn;
        }

        @Override
        boolean accept()
        {
            return this.position == this.base;
        }

        @Override
        long countBits()
        {
            if (this.position == this.base)
            {
                return Cell.pack(0, 0, 1);
            }
            // The row is relative to rowOffset and the column is absolute.
            return this.position == this.start ? 0 : Cell.pack(this.position / this.columnEnd - this.rowShift, this.position % this.columnEnd, 1);
        }

        @Override
        boolean acceptCodes(int[] associations)
        {
            if (associations[0] >= this.position)
            {
                return false;
            }
            int i = Arrays.binarySearch(associations, this.base);
            if (i > -1)
            {
                this.position = this.base;
                return true;
            }
            // j is the first element above base and therefore the lowest usable candidate.
            int j = -i - 1;
            if (j >= associations.length)
            {
                return false;
            }
            int k = associations[j];
            if (k < this.position)
            {
                this.position = k;
                return true;
            }
            return false;
        }

        @Override
        boolean acceptCodeRange(int[] starts, int[] ends)
        {
            if (starts[0] >= this.position)
            {
                return false;
            }
            int i = Arrays.binarySearch(starts, this.base);
            if (i > -1)
            {
                this.position = this.base;
                return true;
            }
            int j = -i - 1;
            // Every range starts below base, so only the last range can cover it.
            if (j == starts.length)
            {
                if (ends[j - 1] > this.base)
                {
                    this.position = this.base;
                    return true;
                }
                return false;
            }
            if (j > 0 && ends[j - 1] > this.base)
            {
                this.position = this.base;
                return true;
            }
            // No range covers base, so starts[j] is the lowest covered value above it.
            int k = starts[j];
            if (k < this.position)
            {
                this.position = k;
                return true;
            }
            return false;
        }

        @Override
        boolean acceptIndex(int i)
        {
            if (i < 0)
            {
                return this.acceptCodes(this.table[-i - 1]);
            }
            // Unlike the block cursors, base itself passes this range test.
            if (i >= this.base && i < this.position)
            {
                this.position = i;
                return true;
            }
            return false;
        }

        @Override
        int countMatches(int[] cells, int start, int end)
        {
            int r = -1;
            for (int i = start; i < end; i++)
            {
                int s = cells[i];
                if (s < 0)
                {
                    if (this.acceptCodes(this.table[-s - 1]))
                    {
                        if (this.position == this.base)
                        {
                            return i;
                        }
                        r = i;
                    }
                }
                else
                {
                    if (s == this.base)
                    {
                        this.position = s;
                        return i;
                    }
                    if (s > this.base && s < this.position)
                    {
                        r = i;
                        this.position = s;
                    }
                }
            }
            return r;
        }
    }

    /**
     * Position starts at maxRow and moves down toward columnEnd, which holds maxColumn, taking the
     * lowest candidate in [columnEnd, position). start keeps maxRow, negated when isFullWidth is
     * false; countBits uses its sign to choose the slot and its magnitude to tell whether position
     * has moved.
     */
    private class ForwardCursor extends MatchCursor
    {
        ForwardCursor(int[][] table, int maxColumn, int maxRow, boolean isFullWidth)
        {
            super(table, isFullWidth ? maxRow : -maxRow, maxColumn);
            this.position = maxRow;
        }

        @Override
        boolean accept()
        {
            return this.position == this.columnEnd;
        }

        @Override
        long countBits()
        {
            // Position 0 is reported as pack(0, 0, 1) before the start checks run.
            if (this.position == 0)
            {
                return Cell.pack(0, 0, 1);
            }
            if (this.start < 0)
            {
                // For example, with start -8, columnEnd 3 and position 5, the result is pack(0, 2,
                // 1).
                return this.position == -this.start ? 0 : Cell.pack(0, this.position - this.columnEnd, 1);
            }
            return this.position == this.start ? 0 : Cell.pack(this.position - this.columnEnd, 0, 1);
        }

        @Override
        boolean acceptCodes(int[] associations)
        {
            // The smallest element is the best candidate when it lies in [columnEnd, position). If
            // it is not below position, nothing is.
            int k = associations[0];
            if (k >= this.position)
            {
                return false;
            }
            if (k >= this.columnEnd)
            {
                this.position = k;
                return true;
            }
            if (associations.length < 2)
            {
                return false;
            }
            // Element 0 is already known to be below columnEnd, so the search starts at 1.
            int i = Arrays.binarySearch(associations, 1, associations.length, this.columnEnd);
            if (i > -1)
            {
                this.position = this.columnEnd;
                return true;
            }
            // j is the first element above columnEnd, which is the lowest candidate left.
            int j = -i - 1;
            if (j >= associations.length)
            {
                return false;
            }
            k = associations[j];
            if (k < this.position)
            {
                this.position = k;
                return true;
            }
            return false;
        }

        @Override
        boolean acceptCodeRange(int[] starts, int[] ends)
        {
            int k = starts[0];
            if (k >= this.position)
            {
                return false;
            }
            if (k >= this.columnEnd)
            {
                this.position = k;
                return true;
            }
            // The first range starts below columnEnd and ends past it, so columnEnd is covered.
            if (ends[0] > this.columnEnd)
            {
                this.position = this.columnEnd;
                return true;
            }
            if (starts.length < 2)
            {
                return false;
            }
            int i = Arrays.binarySearch(starts, 1, starts.length, this.columnEnd);
            if (i > -1)
            {
                this.position = this.columnEnd;
                return true;
            }
            // The search starts at 1, so the check j > 1 skips range 0, which was already tested.
            int j = -i - 1;
            if (j >= starts.length)
            {
                if (ends[starts.length - 1] > this.columnEnd)
                {
                    this.position = this.columnEnd;
                    return true;
                }
                return false;
            }
            if (j > 1 && ends[j - 1] > this.columnEnd)
            {
                this.position = this.columnEnd;
                return true;
            }
            k = starts[j];
            if (k < this.position)
            {
                this.position = k;
                return true;
            }
            return false;
        }

        @Override
        boolean acceptIndex(int i)
        {
            if (i < 0)
            {
                return this.acceptCodes(this.table[-i - 1]);
            }
            // columnEnd itself passes this test, so reaching it makes accept true.
            if (i < this.position && i >= this.columnEnd)
            {
                this.position = i;
                return true;
            }
            return false;
        }

        @Override
        int countMatches(int[] cells, int start, int end)
        {
            // Returns at once when a cell equals columnEnd; otherwise r keeps the slot of the last
            // cell that lowered position, or stays -1.
            int r = -1;
            for (int i = start; i < end; i++)
            {
                int s = cells[i];
                if (s < 0)
                {
                    if (this.acceptCodes(this.table[-s - 1]))
                    {
                        if (this.position == this.columnEnd)
                        {
                            return i;
                        }
                        r = i;
                    }
                }
                else
                {
                    if (s == this.columnEnd)
                    {
                        this.position = s;
                        return i;
                    }
                    if (s < this.position && s > this.columnEnd)
                    {
                        r = i;
                        this.position = s;
                    }
                }
            }
            return r;
        }
    }

    /**
     * Walks down from the total cell count, maxRow * maxColumn, toward index 0, keeping the
     * smallest candidate seen.
     */
    private class BlockScan extends MatchCursor
    {
        BlockScan(int[][] table, int maxRow, int maxColumn)
        {
            super(table, maxRow * maxColumn, maxColumn);
        }

        @Override
        boolean accept()
        {
            return this.position == 0;
        }

        @Override
        long countBits()
        {
            if (this.position == 0)
            {
                return Cell.pack(0, 0, 1);
            }
            return this.position == this.start ? 0 : Cell.pack(this.position / this.columnEnd, this.position % this.columnEnd, 1);
        }

        @Override
        boolean acceptCodes(int[] associations)
        {
            // Only the first, smallest element of a sorted list can matter.
            if (associations[0] < this.position)
            {
                this.position = associations[0];
                return true;
            }
            return false;
        }

        @Override
        boolean acceptCodeRange(int[] starts, int[] ends)
        {
            if (starts[0] < this.position)
            {
                this.position = starts[0];
                return true;
            }
            return false;
        }

        @Override
        boolean acceptIndex(int i)
        {
            if (i < 0)
            {
                // Resolves a code to the smallest element of its list.
                i = this.table[-i - 1][0];
            }

            if (i < this.position)
            {
                this.position = i;
                return true;
            }
            return false;
        }

        @Override
        int countMatches(int[] cells, int start, int end)
        {
            int r = -1;
            for (int i = start; i < end; i++)
            {
                int index = cells[i];
                if (index < 0)
                {
                    index = this.table[-index - 1][0];
                }

                if (index == 0)
                {
                    this.position = index;
                    return i;
                }
                if (index < this.position)
                {
                    r = i;
                    this.position = index;
                }
            }
            return r;
        }
    }

    // A negative index -n refers to the sorted list table[n - 1].
    private abstract class MatchCursor
    {
        /**
         * start keeps the initial position so that countBits can report 0 while the cursor has not
         * moved. columnEnd is used either as the row width for splitting flat indices or as the
         * bound the cursor moves toward, depending on the subclass.
         */
        Value current;
        protected final int[][] table;
        protected final int start;
        protected final int columnEnd;
        protected int position;

        /**
         * position and start begin equal. The third argument becomes columnEnd whatever its name
         * says.
         */
        protected MatchCursor(int[][] table, int position, int minRow)
        {
            this.table = table;
            this.start = position;
            this.position = position;
            this.columnEnd = minRow;
        }

        /**
         * Contract shared by the subclasses: accept reports that the target is reached. The accept
         * methods return true after setting position to a candidate and false when nothing
         * qualifies. countMatches returns the slot in cells of the last cell that moved position,
         * or -1 when no cell did.
         */
        abstract long countBits();

        abstract boolean accept();

        abstract boolean acceptCodes(int[] associations);

        abstract boolean acceptCodeRange(int[] starts, int[] ends);

        abstract int countMatches(int[] cells, int start, int end);

        abstract boolean acceptIndex(int i);
    }

    /**
     * Collects indices inside a block of rowCount rows and colWidth columns, starting at
     * (rowStart, colStart) in a grid whose row width is stride. lowBound is the block's first cell
     * and highBound is one past its last cell.
     */
    private class AlignedFiller extends Filler
    {
        private final int maxSize;
        private final int colStart;
        private final int colWidth;
        private final int lowBound;
        private final int highBound;
        private final int stride;

        AlignedFiller(int[][] pending, int rowStart, int colStart, int rowCount, int colWidth, int stride)
        {
            super(pending);
            // The block holds rowCount * colWidth cells, so the buffer never needs to grow past
            // that.
            this.maxSize = rowCount * colWidth;
            this.colStart = colStart;
            this.colWidth = colWidth;
            this.lowBound = rowStart * stride + colStart;
            // For example, with stride 10, rowStart 1, rowCount 2, colStart 2 and colWidth 3,
            // lowBound is 12 and highBound is 10 * 2 + 2 + 3 = 25.
            this.highBound = (rowStart + rowCount - 1) * stride + colStart + colWidth;
            this.stride = stride;
        }

        @Override
        protected int capacityFor(int e)
        {
            // Growth is at least doubling and at least the request plus 4, capped at maxSize. For
            // example, with used 10 and e 3, the result is max(17, 20) = 20, limited by maxSize.
            return Math.min(Math.max(this.used + e + 4, this.used << 1), this.maxSize);
        }

        @Override
        void addValue(int index)
        {
            if (index < 0)
            {
                int[] associations = this.pendingLists[-index - 1];
                this.addRange(associations, 0, associations.length);
                return;
            }

            // The flat bounds reject rows outside the block before the column test is applied.
            if (index < this.lowBound || index >= this.highBound)
            {
                return;
            }

            int p = index % this.stride - this.colStart;
            if (p >= 0 && p < this.colWidth)
            {
                this.append(index);
            }
        }

        @Override
        void addRange(int[] indices, int start, int end)
        {
            // The slice is sorted, so if its first element is at or past highBound, every element
            // is.
            if (indices[start] >= this.highBound)
            {
                return;
            }
            if (indices[start] < this.lowBound)
            {
                // The search starts at 1 because element 0 is known to be below lowBound. Its
                // upper limit is end - start, which equals end when start is 0.
                start = Arrays.binarySearch(indices, 1, end - start, this.lowBound);
                if (start < 0)
                {
                    start = -start - 1;
                    if (start == end)
                    {
                        return;
                    }
                }
            }
            // Rejected elements split the slice into runs, and start marks the first element of
            // the pending run. For example, with the bounds above, {5, 12, 13, 17, 22, 30} appends
            // {12, 13}, drops 17 (column 5), appends {22} and stops at 30.
            for (int i = start; i < end; i++)
            {
                int index = indices[i];
                if (index >= this.highBound)
                {
                    // Later values are larger, so none of them can fall inside the block.
                    end = i;
                    break;
                }

                int p = index % this.stride;
                if (p % this.stride - this.colStart <= -1 || p % this.stride - this.colStart >= this.colWidth)
                {
                    if (start < i)
                    {
                        this.appendRange(indices, start, i);
                        start = i + 1;
                    }
                    else
                    {
                        start++;
                    }
                }
            }

            // Appends the run that was still pending when the loop ended.
            if (start < end)
            {
                this.appendRange(indices, start, end);
            }
        }

        @Override
        void addSorted(int[] indices, int start, int end)
        {
            // A single element goes through addValue so that a code or a bounds check is handled
            // there.
            if (start + 1 == end)
            {
                this.addValue(indices[start]);
                return;
            }

            for (int i = start; i < end; i++)
            {
                int index = indices[i];
                // A code ends the current run. Its list is expanded through addRange, which
                // applies the block bounds to it.
                if (index < 0)
                {
                    if (start < i)
                    {
                        this.appendRange(indices, start, i);
                        start = i + 1;
                    }
                    else
                    {
                        start++;
                    }
                    int[] associations = this.pendingLists[-index - 1];
                    this.addRange(associations, 0, associations.length);
                    continue;
                }

                int p = index % this.stride;
                // A plain index must pass both the flat bounds and the column window to stay in
                // the current run.
                if (index < this.lowBound || index >= this.highBound || p % this.stride - this.colStart <= -1 || p % this.stride - this.colStart >= this.colWidth)
                {
                    if (start < i)
                    {
                        this.appendRange(indices, start, i);
                        start = i + 1;
                    }
                    else
                    {
                        start++;
                    }
                }
            }

            if (start < end)
            {
                this.appendRange(indices, start, end);
            }
        }
    }

    /**
     * Collects the incoming indices that fall in the flat range [lo, hi), expanding codes through
     * the pending lists.
     */
    private class RangeMergeBuffer extends Filler
    {
        private final int lo;
        private final int hi;

        RangeMergeBuffer(int[][] pending, int low, int high)
        {
            super(pending);
            this.lo = low;
            this.hi = high;
        }

        @Override
        protected int capacityFor(int e)
        {
            // The range holds at most hi - lo values, which caps the growth.
            return Math.min(Math.max(this.used + e + 4, this.used << 1), this.hi - this.lo);
        }

        @Override
        void addValue(int index)
        {
            if (index < 0)
            {
                int[] associations = this.pendingLists[-index - 1];
                this.addRange(associations, 0, associations.length);
                return;
            }

            if (index >= this.lo && index < this.hi)
            {
                this.append(index);
            }
        }

        @Override
        void addRange(int[] indices, int start, int end)
        {
            if (indices[start] >= this.hi)
            {
                return;
            }
            if (indices[start] < this.lo)
            {
                // For example, with lo 10 and hi 20, {4, 10, 15, 22, 25} finds start 1 here. The
                // end search over {10, 15, 22} for 20 returns -4, giving end 3, so {10, 15} is
                // appended.
                start = Arrays.binarySearch(indices, 1, end - start, this.lo);
                if (start < 0)
                {
                    start = -start - 1;
                    if (start == end)
                    {
                        return;
                    }
                }
            }
            // Trimming both ends leaves one contiguous slice, so a single appendRange is enough.
            if (indices[end - 1] >= this.hi)
            {
                end = Arrays.binarySearch(indices, start, end - 1, this.hi);
                if (end < 0)
                {
                    end = -end - 1;
                }
            }

            this.appendRange(indices, start, end);
        }

        @Override
        void addSorted(int[] indices, int start, int end)
        {
            if (start + 1 == end)
            {
                this.addValue(indices[start]);
                return;
            }

            // Pre-sizes the buffer for the whole slice. When nothing is stored yet, a fresh array
            // of the slice length plus 4 replaces the old one; otherwise stored values are copied
            // into a larger array.
            if (this.used < 1)
            {
                this.buffer = new int[end - start + 4];
            }
            else if (this.used - start + end > this.buffer.length)
            {
                int[] newBuffer = new int[this.capacityFor(end - start)];
                System.arraycopy(this.buffer, 0, newBuffer, 0, this.used);
                this.buffer = newBuffer;
            }

            for (int i = start; i < end; i++)
            {
                int e = indices[i];
                // Codes and out-of-range values both end the current run, and codes are then
                // expanded through addRange.
                if (e <= -1 || e >= this.hi || e < this.lo)
                {
                    if (start < i)
                    {
                        this.appendRange(indices, start, i);
                        start = i + 1;
                    }
                    else
                    {
                        start++;
                    }
                    if (e < 0)
                    {
                        int[] associations = this.pendingLists[-e - 1];
                        this.addRange(associations, 0, associations.length);
                    }
                }
            }
            // Appends the run that was still pending when the loop ended.
            if (start < end)
            {
                this.appendRange(indices, start, end);
            }
        }
    }

}
