/*
 * Keeps rectangular cell ranges in parallel arrays inherited from the base set: start row, end
 * row, and a packed value whose high and low halves serve as start and end column. Entries are
 * ordered by start row, then by packed value. That order lets searchRange binary-search and lets
 * indexAt stop early. append inserts at the searched position, indexOfExact finds a full match
 * among entries sharing a start, bounds returns the enclosing area, and isFixed moves entries back
 * into start-row, start-column order and reports whether any moved.
 */
package com.belvovio.metadata.internal.shapes;

class SegmentIntervalTree extends IntervalSet
{
    SegmentIntervalTree(int capacity)
    {
        super(capacity);
    }

    SegmentIntervalTree(SegmentIntervalTree source, boolean copyData)
    {
        super(source, copyData);
    }

    @Override
    CellArea bounds()
    {
        if (this.count < 1)
        {
            return CellArea.EMPTY;
        }
        else if (this.count == 1)
        {
            return this.rectAt(0);
        }
        else
        {
            int packed = this.values[0];
            if (this.count == 1)
            {
                return CellArea.create(this.starts[0], this.ends[0], unpackHigh(packed), unpackLow(packed));
            }
            else
            {
                // Entry 0 has the smallest start row because entries are sorted, so only the end
                // row and both column edges need a scan.
                int firstStart = this.starts[0];
                int maxEnd = this.ends[0];
                int minHigh = unpackHigh(packed);
                int maxLow = unpackLow(packed);
                // Entry 0 already seeded every extreme, so the scan stops at 1. Example: rows 2-5
                // with columns 1-3 and rows 4-9 with columns 0-2 give start row 2, start column 0,
                // end row 9 and end column 3.
                for (int index = this.count - 1; index > 0; --index)
                {
                    int current = this.ends[index];
                    if (current > maxEnd)
                    {
                        maxEnd = current;
                    }

                    current = this.values[index];
                    int edge = unpackHigh(current);
                    if (edge < minHigh)
                    {
                        minHigh = edge;
                    }

                    edge = unpackLow(current);
                    if (edge > maxLow)
                    {
                        maxLow = edge;
                    }
                }

                return CellArea.create(firstStart, minHigh, maxEnd, maxLow);
            }
        }
    }

    @Override
    public int indexAt(int row, int column)
    {
        if (this.count < 1)
        {
            return -1;
        }
        else
        {
            for (int index = 0; index < this.count; ++index)
            {
                // Because entries are sorted by start row, once one starts after the target row no
                // later entry can contain it.
                if (this.starts[index] > row)
                {
                    return -1;
                }

                if (this.ends[index] >= row)
                {
                    int packed = this.values[index];
                    // The column must lie in the inclusive span from the high half to the low
                    // half; the first match in array order is returned.
                    if (unpackHigh(packed) <= column && unpackLow(packed) >= column)
                    {
                        return index;
                    }
                }
            }

            return -1;
        }
    }

    @Override
    public int indexOfExact(int startRow, int startColumn, int endRow, int endColumn)
    {
        if (this.count < 1)
        {
            return -1;
        }
        else
        {
            int index = this.findInsertionIndex(startRow, startColumn);
            // A negative search result is passed on unchanged, keeping the -(index) - 1 insertion
            // encoding.
            if (index < 0)
            {
                return index;
            }
            else if (this.ends[index] == endRow && unpackLow(this.values[index]) == endColumn)
            {
                return index;
            }
            else
            {
                // Look at neighbouring entries with the same start
                if (index > 0 && this.starts[index - 1] == startRow)
                {
                    int candidate = index - 1;
                    do
                    {
                        int packed = this.values[candidate];
                        if (unpackHigh(packed) != startColumn)
                        {
                            break;
                        }

                        if (unpackLow(packed) == endColumn && this.ends[candidate] == endRow)
                        {
                            return candidate;
                        }
                    }
                    while (--candidate >= 0 && this.starts[candidate] == startRow);
                }

                if (index + 1 < this.count && this.starts[index + 1] == startRow)
                {
                    int candidate = index + 1;
                    do
                    {
                        int packed = this.values[candidate];
                        if (unpackHigh(packed) != startColumn)
                        {
                            break;
                        }

                        if (unpackLow(packed) == endColumn && this.ends[candidate] == endRow)
                        {
                            return candidate;
                        }

                        ++candidate;
                    }
                    while (candidate != this.count && this.starts[candidate] == startRow);
                }

                // When no neighbour matches, the found index is encoded like a missing entry, so
                // callers always get a negative result.
                return -index - 1;
            }
        }
    }

    @Override
    protected int append(int start, int end, int value)
    {
        if (this.count < 1)
        {
            this.appendEntry(start, end, value);
            return 0;
        }
        else
        {
            // The packed value is passed as the search column, and a negative result is turned
            // back into its insertion point, for example -4 becomes 3.
            int index = this.findInsertionIndex(start, value);
            if (index < 0)
            {
                index = -index - 1;
            }

            this.insertAt(index, start, end, value);
            return index;
        }
    }

    @Override
    public boolean isAppending()
    {
        return true;
    }

    @Override
    boolean isFixed()
    {
        if (this.count < 2)
        {
            return false;
        }
        else
        {
            // Walks right to left, tracking the smallest start row, and its start column, seen in
            // the suffix that is already ordered.
            int index = this.count - 1;
            int minStart = this.starts[index];
            int minHigh = unpackHigh(this.values[index]);
            boolean changed = false;
            index--;

            for (; index > -1; index--)
            {
                int start = this.starts[index];
                int high = unpackHigh(this.values[index]);
                if (minStart > start)
                {
                    minStart = start;
                    minHigh = high;
                }
                else
                {
                    // This entry sorts after its right neighbour, by a larger start row or by an
                    // equal row with a larger start column, so it must move right.
                    if (minStart != start || minHigh < high)
                    {
                        // At index 0 a single swap with entry 1 is made, and the method returns at
                        // once.
                        if (index == 0)
                        {
                            this.swap(0, 1);
                            return true;
                        }

                        changed = true;
                        int next;
                        for (next = index + 2; next < this.count; next++)
                        {
                            int nextStart = this.starts[next];
                            if (nextStart > start || nextStart == start && unpackHigh(this.values[next]) > high)
                            {
                                break;
                            }
                        }

                        if (next == index + 2)
                        {
                            this.swap(index, index + 1);
                            continue;
                        }

                        // Move the entry forward to just before the first larger one
                        int value = this.values[index];
                        int end = this.ends[index];
                        // next becomes the last slot the entry passes over. Example: with index 3
                        // and the first larger entry at 6, entries 4 and 5 shift to 3 and 4, and
                        // the saved entry is stored at 5.
                        next--;
                        System.arraycopy(this.starts, index + 1, this.starts, index, next - index);
                        System.arraycopy(this.ends, index + 1, this.ends, index, next - index);
                        System.arraycopy(this.values, index + 1, this.values, index, next - index);
                        this.storeRaw(next, start, end, value);
                        continue;
                    }

                    minHigh = high;
                }
            }

            return changed;
        }
    }

    protected int findInsertionIndex(int start, int column)
    {
        // Searches the whole array, so count must be at least 1, as indexOfExact and append check
        // first.
        return this.searchRange(start, column, 0, this.count - 1);
    }

    // Binary search; a negative result encodes the insertion point as -(index) - 1
    protected int searchRange(int start, int column, int low, int high)
    {
        int key = pack(column, column);

        int middle;
        while (true)
        {
            // Shift binds looser than addition, so this is (low + high) / 2.
            middle = low + high >> 1;
            int current = this.starts[middle];
            if (current < start)
            {
                if (middle >= high)
                {
                    // Every entry up to high starts before the row, so the insertion point is
                    // middle + 1, encoded as -(middle + 1) - 1.
                    return -middle - 2;
                }

                low = middle + 1;
                continue;
            }

            if (current <= start)
            {
                break;
            }

            if (low >= middle)
            {
                return -low - 1;
            }

            high = middle - 1;
        }

        int value = this.values[middle];
        // Start rows match, so the packed value decides whether to recurse above or below middle.
        if (value < key)
        {
            if (middle >= high)
            {
                return -middle - 2;
            }
            // The search continues above middle.
            int adjusted = middle + 1;
            return this.searchRange(start, column, adjusted, high);
        }
        else if (value > key)
        {
            if (low >= middle)
            {
                // At the bottom of the range, an entry with the same start column counts as found
                // even when its packed value is larger.
                if (unpackHigh(value) == column)
                {
                    return low;
                }

                return -low - 1;
            }

            int adjusted = middle;
            return this.searchRange(start, column, low, adjusted);
        }

        return middle;
    }
}
