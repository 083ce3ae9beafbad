/*
 * Treats length cells as either one row or one column, chosen by bit 256 of the flags, and maps
 * each two-dimensional call onto one index: the coordinate along the sequence is used and the
 * other is ignored. The cursor index starts at -1, and getRow and getColumn put it back on the
 * matching axis. Slicing calls return this object, a ConstantRaster holding one cell's value, or a
 * narrower view from subView.
 */
package com.belvovio.metadata.internal.shapes;

abstract class LinearIterator extends BaseRegion {
    protected final int length;
    protected int index = -1;

    LinearIterator(int row, int column, int length, boolean vertical) {
        super(row, column);
        this.length = length;
        // 256 marks a vertical (column-shaped) sequence
        if (vertical) {
            this.flags |= 256;
        }

    }

    /**
     * The new object gets the given flags and length, and its cursor starts before the first
     * element.
     */
    protected LinearIterator(LinearIterator other, int flags, int length) {
        super(flags);
        this.length = length;
    }

    /**
     * Supplies count elements beginning at start, for slices that are neither the whole sequence
     * nor a single cell.
     */
    protected abstract Region subView(int start, int count);

    @Override
    public boolean isFlagSet() {
        return (this.flags & 128) != 0;
    }

    @Override
    public void setFlag(boolean value) {
        this.setFlagBit(128, value);
    }

    @Override
    public int getRowCount() {
        // A vertical sequence of length 5 is 5 rows by 1 column; a horizontal one is 1 row by 5
        // columns.
        return (this.flags & 256) != 0 ? this.length : 1;
    }

    @Override
    public int getColumnCount() {
        return (this.flags & 256) != 0 ? 1 : this.length;
    }

    @Override
    public int getCount() {
        return this.length;
    }

    @Override
    public boolean isSingleCell() {
        return this.length == 1;
    }

    @Override
    public boolean isSingleRow() {
        return (this.flags & 256) == 0 || this.length == 1;
    }

    @Override
    public boolean isSingleColumn() {
        return (this.flags & 256) != 0 || this.length == 1;
    }

    @Override
    public CalcValue valueAt(int row, int column) {
        // Only the coordinate along the sequence matters: for a vertical sequence, valueAt(3, 7)
        // reads element 3.
        return this.valueAtIndex((this.flags & 256) != 0 ? row : column);
    }

    @Override
    public void reset() {
        this.index = -1;
    }

    @Override
    public boolean seekCell(int row, int column) {
        if ((this.flags & 256) != 0) {
            if (row >= this.length) {
                return false;
            }

            this.index = row;
        } else {
            if (column >= this.length) {
                return false;
            }

            this.index = column;
        }

        return true;
    }

    @Override
    public boolean seekIndex(int index) {
        if (index >= this.length) {
            return false;
        } else {
            this.index = index;
            return true;
        }
    }

    @Override
    public boolean next() {
        // The index is incremented even past the end, so repeated calls keep returning false.
        ++this.index;
        if (this.index >= this.length) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getRow() {
        return (this.flags & 256) != 0 ? this.index : 0;
    }

    @Override
    public int getColumn() {
        return (this.flags & 256) != 0 ? 0 : this.index;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void visit(CellCalcContext context) {
    }

    @Override
    public boolean isSequential() {
        return true;
    }

    @Override
    public int getMaxRow() {
        return (this.flags & 256) != 0 ? this.length - 1 : 0;
    }

    @Override
    public int getMinRow() {
        return 0;
    }

    @Override
    public int getMaxColumn() {
        return (this.flags & 256) != 0 ? 0 : this.length - 1;
    }

    @Override
    public int getMinColumn() {
        return 0;
    }

    @Override
    public Region sliceRow(int row) {
        if ((this.flags & 256) != 0) {
            // A row of a vertical sequence holds one cell, so the slice is that value spread over
            // this region's span. A horizontal sequence is its own only row.
            return new ConstantRaster(this.valueAt(row, 0), this.getRowSpan(), this.getColumnSpan(), this.isTransposed());
        } else {
            return this;
        }
    }

    @Override
    public Region subRegion(int row, int start, int count, int rowSpan, int columnSpan) {
        // A vertical sequence gives one cell per row, so the row becomes a constant. A horizontal
        // one returns itself for its full length, a constant for one cell, and subView for any
        // other span.
        if ((this.flags & 256) != 0) {
            return new ConstantRaster(this.valueAt(row, 0), rowSpan, columnSpan, this.isTransposed());
        } else if (start == 0 && count == this.length) {
            return this;
        } else if (count == 1) {
            return new ConstantRaster(this.valueAt(row, start), rowSpan, columnSpan, this.isTransposed());
        } else {
            return this.subView(start, count);
        }
    }

    @Override
    public Region sliceColumn(int column) {
        if ((this.flags & 256) != 0) {
            return this;
        } else {
            return new ConstantRaster(this.valueAt(0, column), this.getRowSpan(), this.getColumnSpan(), this.isTransposed());
        }
    }

    @Override
    public Region transposedSubRegion(int column, int start, int count, int rowSpan, int columnSpan) {
        // Column-wise counterpart of subRegion: here a vertical sequence is cut by start and
        // count, and a horizontal one yields the single cell in the requested column.
        if ((this.flags & 256) != 0) {
            return start == 0 && count == this.length ? this : this.subView(start, count);
        } else {
            return new ConstantRaster(this.valueAt(0, column), rowSpan, columnSpan, this.isTransposed());
        }
    }
}
