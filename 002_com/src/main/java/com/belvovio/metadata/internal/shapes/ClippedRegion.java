/*
 * Base for grids that are blockSize rows tall while the inner cursor supplies only the first
 * innerSize rows. Value lookups and row or column slices go to the inner cursor inside those rows
 * and produce N/A outside them; subclasses supply the walk itself.
 */
package com.belvovio.metadata.internal.shapes;

/* Rows past the inner region read as N/A. */
abstract class ClippedRegion extends ResizedRegion {
    public ClippedRegion(int width, int height, CellCursor inner, int blockSize) {
        super(width, height, inner, blockSize, true);
    }

    public Value getValueAt(int row, int column) {
        return row < innerSize ? inner.getValueAt(row, column) : ErrorValues.naError;
    }

    public boolean moveToIndex(int index) {
        // The index is split by the inner cursor's column count, so index 7 with 3 columns becomes
        // row 2, column 1.
        int tmpDenominator = inner.getColumnCount();
        return moveTo(index / tmpDenominator, index % tmpDenominator);
    }

    public int getRowCount() {
        return blockSize;
    }

    public int getColumnCount() {
        return crossSize;
    }

    public int getCurrentIndex() {
        // Row-major index with crossSize columns per row: row 2, column 1 with crossSize 3 gives
        // 7.
        return cursorRow * crossSize + cursorColumn;
    }

    public CellCursor getRow(int index) {
        // A row past the inner rows is a constant N/A region one row high and crossSize wide.
        return index < innerSize
            ? inner.sliceRow(index, 0, inner.getColumnCount(), getWidth(), getHeight())
            : new ConstantRegion(ErrorValues.naError, getWidth(), getHeight(), 1, crossSize);
    }

    public CellCursor sliceRow(int row, int start, int count, int width, int height) {
        return row < innerSize
            ? inner.sliceRow(row, start, count, width, height)
            : new ConstantRegion(ErrorValues.naError, width, height, 1, count);
    }

    public CellCursor getColumn(int column) {
        return CacheSettings.create(getWidth(), getHeight(), inner.getColumn(column), blockSize);
    }

    public CellCursor sliceColumn(int column, int start, int count, int width, int height) {
        // There are three cases. A slice starting past the inner rows is all N/A. One ending
        // within them comes straight from the inner cursor. One straddling the edge takes
        // innerSize - start inner rows and hands them to CacheSettings.create with count as the
        // block size, as getColumn does with blockSize; innerSize 5, start 3 and count 4 give 2
        // inner rows in a block of 4.
        if (start >= innerSize) {
            return new ConstantRegion(ErrorValues.naError, width, height, count, 1);
        }

        if (start + count <= innerSize) {
            return inner.sliceColumn(column, start, count, width, height);
        }

        return CacheSettings.create(width, height, inner.sliceColumnPart(column, start, innerSize - start), count);
    }
}
