/*
 * Answers cell values for a single row or column strip by binary search over a shared sorted array
 * of listed positions: strip position p maps to array value base + p, and listed values read as
 * trueValue, all others as falseValue. updateRange and relocate turn the window [base, base +
 * span) into the slice [first, end) of the array, and every lookup, cursor move and bound query
 * searches only that slice. Iteration visits only listed positions, so moveNext with
 * getCurrentIndex and getIteratedValue yields just the trueValue cells; reset must run before the
 * first move. Slicing returns this, a narrower iterator sharing the array, or a ConstantRaster for
 * a single cell.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

// One-dimensional region: positions listed in the sorted boundaries array hold trueValue, all others falseValue.
class SetRunIterator extends com.belvovio.metadata.internal.shapes.AbstractRegion {
    /**
     * Array value that position 0 maps to; relocate shifts it, so it is not final.
     */
    private int base;
    private final int span;
    private final CalcValue trueValue;
    private final CalcValue falseValue;
    /**
     * Must be sorted ascending for the binary searches to be correct; shared by reference with
     * every copy and slice.
     */
    private final int[] boundaries;
    /**
     * Row or column coordinate the window is anchored to; relocate compares the context coordinate
     * with it.
     */
    private int offset;
    /**
     * first and end bound the slice of boundaries inside the window, and count is end - first.
     */
    private int first;
    private int end;
    private int count;
    /**
     * cursor indexes boundaries during iteration; current is the position of the current hit, or
     * -1 when there is none.
     */
    private int cursor;
    private int current;

    /**
     * Flag bits: 256 complete, 1024 lets relocate move the window, 512 makes positions run down
     * rows instead of across columns. updateRange runs at the end, so the slice is ready, but
     * iteration still needs reset.
     */
    public SetRunIterator(int rows, int cols, CalcValue falseVal, CalcValue trueVal,
                          int[] breakpoints, int startIdx, int len,
                          boolean isRow, int currentDay, boolean isSerial, boolean isComplete) {
        super(rows, cols);
        this.falseValue = falseVal;
        this.trueValue = trueVal;
        this.boundaries = breakpoints;
        this.base = startIdx;
        this.span = len;
        this.offset = currentDay;
        if (isComplete) this.flags |= 256;
        if (isSerial) this.flags |= 1024;
        if (isRow) this.flags |= 512;
        updateRange();
    }

    /**
     * Copies the cursor and current too, so the copy continues iteration from where the source
     * stands, and later moves on either leave the other alone.
     */
    private SetRunIterator(SetRunIterator src, int newFlags) {
        super(newFlags);
        this.base = src.base;
        this.span = src.span;
        this.falseValue = src.falseValue;
        this.trueValue = src.trueValue;
        this.boundaries = src.boundaries;
        this.offset = src.offset;
        this.first = src.first;
        this.end = src.end;
        this.count = src.count;
        this.cursor = src.cursor;
        this.current = src.current;
    }

    /**
     * Narrower window over the same array: the slice is recomputed for newStart and newLen, while
     * cursor and current are not copied.
     */
    private SetRunIterator(SetRunIterator src, int newFlags, int newStart, int newLen) {
        super(newFlags);
        this.base = newStart;
        this.span = newLen;
        this.falseValue = src.falseValue;
        this.trueValue = src.trueValue;
        this.boundaries = src.boundaries;
        this.offset = src.offset;
        updateRange();
    }

    // Finds the slice of boundaries that falls inside [base, base + span).
    private void updateRange() {
        // Example: boundaries {2, 5, 9}, base 3, span 5 give the window [3, 8); searching for 3
        // misses with insertion point 1, searching for 8 from index 1 misses with insertion point
        // 2, so first 1, end 2, count 1, and only position 5 - 3 = 2 holds trueValue.
        this.first = Arrays.binarySearch(this.boundaries, 0, 0 + this.boundaries.length, this.base);
        // A miss returns -(insertion point) - 1; undoing it makes first the index of the first
        // value not below base.
        if (this.first < 0) this.first = -this.first - 1;
        // Searching only from first onward keeps end at or above first, so count is never
        // negative.
        this.end = Arrays.binarySearch(this.boundaries, this.first, this.first + (this.boundaries.length - this.first), this.base + this.span);
        if (this.end < 0) this.end = -this.end - 1;
        this.count = this.end - this.first;
    }

    @Override
    public Region getSelf() {
        return new SetRunIterator(this, this.flags);
    }

    @Override
    public Region copyFor(CellCalcContext ctx) {
        return new SetRunIterator(this, this.flags);
    }

    @Override
    public boolean isUniform() {
        return (this.flags & 128) != 0;
    }

    @Override
    public void setUniform(boolean v) {
        this.setFlag(128, v);
    }

    @Override
    public boolean isComplete() {
        return (this.flags & 256) != 0;
    }

    @Override
    public int getRowCount() {
        // With bit 512 the strip is span rows tall and one column wide; without it, one row and
        // span columns.
        return (this.flags & 512) != 0 ? this.span : 1;
    }

    @Override
    public int getColumnCount() {
        return (this.flags & 512) != 0 ? 1 : this.span;
    }

    @Override
    public int getLength() {
        return this.span;
    }

    @Override
    public boolean isSingle() {
        return this.span == 1;
    }

    @Override
    public boolean isRowFixed() {
        return (this.flags & 512) == 0;
    }

    @Override
    public boolean isColumnFixed() {
        return (this.flags & 512) != 0;
    }

    @Override
    public CalcValue getValue(int row, int column) {
        // Only the coordinate along the strip is used; the other is ignored.
        int query = ((this.flags & 512) != 0 ? row : column) + this.base;
        return Arrays.binarySearch(this.boundaries, this.first, this.first + this.count, query) > -1
            ? this.trueValue
            : this.falseValue;
    }

    @Override
    public CalcValue getValueAt(int position) {
        int target = position + this.base;
        return Arrays.binarySearch(this.boundaries, this.first, this.first + this.count, target) > -1
            ? this.trueValue
            : this.falseValue;
    }

    @Override
    public void reset() {
        // Starts one before first so that the increment in moveNext or moveTo lands on first.
        this.cursor = this.first - 1;
        this.current = -1;
    }

    @Override
    public boolean moveToCell(int x, int y) {
        return this.moveTo((this.flags & 512) != 0 ? x : y);
    }

    /**
     * Tries the slot after the cursor first and falls back to binary search when that slot is past
     * the window or does not fit x. Example: boundaries {2, 5, 9}, base 0, after reset, moveTo(4)
     * steps to slot 0, finds 2 below 4, steps to slot 1, searches [1, 3) for 4, and the miss gives
     * insertion point 1, so current becomes 5 and the result is true.
     */
    @Override
    public boolean moveTo(int x) {
        // Asking again for the current position returns true without advancing the cursor.
        if (x == this.current) return true;
        int calc = x + this.base;
        this.cursor++;
        // Past the window, so the whole slice is searched; a miss is converted below.
        if (this.cursor >= this.end) {
            this.cursor = Arrays.binarySearch(this.boundaries, this.first, this.first + this.count, calc);
        } else if (this.boundaries[this.cursor] > calc) {
            // The previous slot also lies beyond x, so the cursor ran ahead and the earlier part
            // of the slice is searched.
            if (this.cursor > 0 && this.boundaries[this.cursor - 1] > calc) {
                this.cursor = Arrays.binarySearch(this.boundaries, this.first, this.first + (this.cursor - this.first - 1), calc);
                if (this.cursor < 0) this.cursor = -this.cursor - 1;
            }
            this.current = this.boundaries[this.cursor] - this.base;
            return true;
        } else if (this.boundaries[this.cursor] == calc) {
            // Exact hit: current is x itself.
            this.current = x + this.base - this.base;
            return true;
        } else {
            this.cursor++;
            if (this.cursor >= this.end) {
                this.current = -1;
                return false;
            }
            // Searches only the rest of the slice, from the new cursor up to end.
            this.cursor = Arrays.binarySearch(this.boundaries, this.cursor, this.cursor + (this.end - this.cursor), calc);
        }
        if (this.cursor < 0) {
            this.cursor = -this.cursor - 1;
            // Insertion point at end means every listed position left in the window is below x.
            if (this.cursor >= this.end) {
                this.current = -1;
                return false;
            }
        }
        this.current = this.boundaries[this.cursor] - this.base;
        return true;
    }

    @Override
    public boolean moveNext() {
        // Walks listed positions in ascending order, with current measured from base.
        this.cursor++;
        if (this.cursor < this.end) {
            this.current = this.boundaries[this.cursor] - this.base;
            return true;
        }
        this.current = -1;
        return false;
    }

    @Override
    public CalcValue getIteratedValue() {
        // Iteration only stops on listed positions, so the iterated value is always trueValue.
        return this.trueValue;
    }

    @Override
    public int getCurrentRow() {
        return (this.flags & 512) != 0 ? this.current : 0;
    }

    @Override
    public int getCurrentColumn() {
        return (this.flags & 512) != 0 ? 0 : this.current;
    }

    @Override
    public int getCurrentIndex() {
        return this.current;
    }

    @Override
    public Region getRow(int row) {
        if ((this.flags & 512) != 0) {
            int target = row + this.base;
            boolean match = Arrays.binarySearch(this.boundaries, this.first, this.first + this.count, target) > -1;
            // Vertical strip: a row is a single cell, returned as a ConstantRaster holding that
            // cell's value with this region's state and completeness.
            return new ConstantRaster(match ? this.trueValue : this.falseValue,
                this.getPrimaryState(), this.getSecondaryState(), this.isComplete());
        }
        return this;
    }

    @Override
    public Region sliceRow(int row, int col, int width, int height, int flowId) {
        if ((this.flags & 512) != 0) {
            int target = row + this.base;
            boolean match = Arrays.binarySearch(this.boundaries,
                this.first + col,
                this.first + col + Math.min(width, this.count + this.first - col),
                target) > -1;
            return new ConstantRaster(match ? this.trueValue : this.falseValue,
                height, flowId, this.isComplete());
        }
        // Full width of a horizontal strip: this is reused when height and flowId already match
        // its bits, otherwise a copy gets those bits set.
        if (col == 0 && width == this.span) {
            if (this.hasFlags(height, flowId)) {
                return this;
            }
            SetRunIterator result = new SetRunIterator(this, this.flags);
            result.setBits(height, flowId);
            return result;
        }
        // Partial width: a new window starting col positions further along, sharing the same
        // array.
        return new SetRunIterator(this, this.flags, this.base + col, width);
    }

    @Override
    public Region getColumn(int column) {
        if ((this.flags & 512) != 0) {
            return this;
        }
        int target = column + this.base;
        boolean match = Arrays.binarySearch(this.boundaries, this.first, this.first + this.count, target) > -1;
        return new ConstantRaster(match ? this.trueValue : this.falseValue,
            this.getPrimaryState(), this.getSecondaryState(), this.isComplete());
    }

    /**
     * Vertical strip: this is kept for the full span, otherwise the window is narrowed; horizontal
     * strip: a column is one cell, returned as a ConstantRaster sized by targetHeight and
     * targetWidth.
     */
    @Override
    public Region sliceColumn(int column, int offset, int length, int targetHeight, int targetWidth) {
        if ((this.flags & 512) != 0) {
            if (offset == 0 && length == this.span) {
                return this;
            }
            return new SetRunIterator(this, this.flags, this.base + offset, length);
        }
        int target = column + this.base;
        boolean match = Arrays.binarySearch(this.boundaries,
            this.first + offset,
            this.first + offset + length,
            target) > -1;
        return new ConstantRaster(match ? this.trueValue : this.falseValue,
            targetHeight, targetWidth, this.isComplete());
    }

    @Override
    public CalcValue getFirstValue() {
        // Only a one-cell strip containing a listed position reports trueValue; any longer strip
        // reports falseValue, the same as getLastValue.
        return this.span == 1 && this.count > 0 ? this.trueValue : this.falseValue;
    }

    @Override
    public CalcValue getLastValue() {
        return this.span == 1 && this.count > 0 ? this.trueValue : this.falseValue;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isRowRelative() {
        // Relative along an axis only when bit 1024 is set and the strip runs along that axis.
        return (this.flags & 1024) != 0 && (this.flags & 512) != 0;
    }

    @Override
    public boolean isColumnRelative() {
        return (this.flags & 1024) != 0 && (this.flags & 512) == 0;
    }

    @Override
    public void relocate(CellCalcContext ctx) {
        // Only strips with bit 1024 move, and an unchanged coordinate returns early, keeping the
        // slice as it is.
        if ((this.flags & 1024) == 0) return;
        if ((this.flags & 512) != 0) {
            if (ctx.row == this.offset) return;
            // Example: offset 4 and ctx.row 6 give base += -2, so the window slides two back in
            // the array and offset becomes 6 for the next call.
            this.base += (this.offset - ctx.row);
            this.offset = ctx.row;
        } else {
            if (ctx.column == this.offset) return;
            this.base += (this.offset - ctx.column);
            this.offset = ctx.column;
        }
        // Same slice computation as updateRange, repeated for the shifted base; cursor and current
        // keep their values.
        this.first = Arrays.binarySearch(this.boundaries, 0, 0 + this.boundaries.length, this.base);
        if (this.first < 0) this.first = -this.first - 1;
        this.end = Arrays.binarySearch(this.boundaries, this.first, this.first + (this.boundaries.length - this.first), this.base + this.span);
        if (this.end < 0) this.end = -this.end - 1;
        this.count = this.end - this.first;
    }

    @Override
    public int getFirstRow() {
        // -1 means no listed position lies in the window; otherwise the fixed axis reports 0 and
        // the strip axis reports the first listed position.
        if (this.count <= 0) return -1;
        return (this.flags & 512) != 0 ? this.boundaries[this.first] - this.base : 0;
    }

    @Override
    public int getLastRow() {
        if (this.count <= 0) return -1;
        return (this.flags & 512) != 0 ? this.boundaries[this.end - 1] - this.base : 0;
    }

    @Override
    public int getFirstColumn() {
        if (this.count <= 0) return -1;
        return (this.flags & 512) != 0 ? 0 : this.boundaries[this.first] - this.base;
    }

    @Override
    public int getLastColumn() {
        if (this.count <= 0) return -1;
        return (this.flags & 512) != 0 ? 0 : this.boundaries[this.end - 1] - this.base;
    }

    @Override
    public int getFirstIndex() {
        // First and last listed positions inside the window, measured from base; -1 when the slice
        // is empty.
        return this.count > 0 ? this.boundaries[this.first] - this.base : -1;
    }

    @Override
    public int getLastIndex() {
        return this.count > 0 ? this.boundaries[this.end - 1] - this.base : -1;
    }
}
