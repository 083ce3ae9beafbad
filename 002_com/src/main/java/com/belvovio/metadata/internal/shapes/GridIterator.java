/*
 * Walks a fixed rectangle of rowCount by columnCount cells in row-major order, one cell per next()
 * call, and answers every shape query from those two counts alone. The cursor is the pair rowIndex
 * and columnIndex: reset, seekCell, seekIndex and next move it, and getIndex turns it into a
 * row-major position. Bit 128 of the inherited flags backs isFlagSet and setFlag.
 */
package com.belvovio.metadata.internal.shapes;

abstract class GridIterator extends BaseRegion {
    protected final int rowCount;
    protected final int columnCount;
    protected int rowIndex = 0;
    /**
     * Starts one column before the first cell, so the first next() lands on row 0, column 0.
     */
    protected int columnIndex = -1;

    GridIterator(int row, int column, int rowCount, int columnCount) {
        super(row, column);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    /**
     * The copy takes the source's flags and dimensions but not its cursor, so it starts before the
     * first cell again.
     */
    protected GridIterator(GridIterator other) {
        super(other.flags);
        this.rowCount = other.rowCount;
        this.columnCount = other.columnCount;
    }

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
        return this.rowCount;
    }

    @Override
    public int getColumnCount() {
        return this.columnCount;
    }

    @Override
    public int getCount() {
        return this.rowCount * this.columnCount;
    }

    @Override
    public boolean isSingleCell() {
        return this.rowCount == 1 && this.columnCount == 1;
    }

    @Override
    public boolean isSingleRow() {
        return this.rowCount == 1;
    }

    @Override
    public boolean isSingleColumn() {
        return this.columnCount == 1;
    }

    @Override
    public void reset() {
        this.rowIndex = 0;
        this.columnIndex = -1;
    }

    /**
     * A column at or past the last column wraps to column 0 of the next row. With 3 columns and 4
     * rows, seekCell(1, 3) lands on row 2, column 0, and the call returns false when that row does
     * not exist.
     */
    @Override
    public boolean seekCell(int row, int column) {
        if (column >= this.columnCount) {
            ++row;
            if (row >= this.rowCount) {
                return false;
            }

            this.rowIndex = row;
            this.columnIndex = 0;
        } else {
            if (row >= this.rowCount) {
                return false;
            }

            this.rowIndex = row;
            this.columnIndex = column;
        }

        return true;
    }

    @Override
    public boolean seekIndex(int index) {
        // Splits a row-major index: with 4 columns, index 9 gives row 2, column 1.
        int row = index / this.columnCount;
        if (row >= this.rowCount) {
            return false;
        } else {
            this.rowIndex = row;
            this.columnIndex = index % this.columnCount;
            return true;
        }
    }

    @Override
    public boolean next() {
        // Once the cursor has run off the last row, rowIndex stays at rowCount and each further
        // call returns false without moving.
        if (this.rowIndex >= this.rowCount) {
            return false;
        } else {
            ++this.columnIndex;
            if (this.columnIndex >= this.columnCount) {
                ++this.rowIndex;
                if (this.rowIndex >= this.rowCount) {
                    return false;
                }

                this.columnIndex = 0;
            }

            return true;
        }
    }

    @Override
    public int getRow() {
        return this.rowIndex;
    }

    @Override
    public int getColumn() {
        return this.columnIndex;
    }

    @Override
    public int getIndex() {
        // Row-major position, the inverse of seekIndex; before the first next() it is -1.
        return this.rowIndex * this.columnCount + this.columnIndex;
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
        return this.rowCount - 1;
    }

    @Override
    public int getMinRow() {
        return 0;
    }

    @Override
    public int getMaxColumn() {
        return this.columnCount - 1;
    }

    @Override
    public int getMinColumn() {
        return 0;
    }
}
