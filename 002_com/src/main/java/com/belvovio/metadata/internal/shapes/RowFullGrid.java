/*
 * Presents crossSize rows by blockSize columns over an inner cursor that supplies only the columns
 * below innerSize. Within a row the cursor follows the inner cursor's cells and skips the inner
 * columns it has no cell for. Once the inner cursor leaves the row, the cursor moves to column
 * innerSize and steps through every padding column up to blockSize, each reading as N/A. Bit 0x100
 * of flags says the inner cursor still holds a cell at innerRow, innerCol, and 0x80 says the
 * cursor is on it.
 */
package com.belvovio.metadata.internal.shapes;

/* Walks the full block width; columns the inner cursor has no cell for are skipped to or read as N/A. */
class RowFullGrid extends ColumnClippedRegion {
    public RowFullGrid(int width, int height, CellCursor inner, int blockSize) {
        super(width, height, inner, blockSize);
    }

    public CellCursor duplicate() {
        return new RowFullGrid(getWidth(), getHeight(), inner.duplicate(), blockSize);
    }

    public CellCursor duplicateFor(EvalContext context) {
        return new RowFullGrid(getWidth(), getHeight(), inner.duplicateFor(context), blockSize);
    }


    public boolean moveTo(int row, int column) {
        if (column < innerSize) {
            if (inner.moveTo(row, column)) {
                innerRow = inner.getCurrentRow();
                innerCol = inner.getCurrentColumn();

                // When the inner cursor's next cell is on a later row, the rest of the requested
                // row has no inner cells, so the cursor goes to the padding and the inner cell
                // waits.
                if (innerRow == row) {
                    cursorRow = innerRow;
                    cursorColumn = innerCol;
                    flags |= 0x180;
                } else {
                    cursorRow = row;
                    cursorColumn = innerSize;
                    flags |= 0x100;
                    flags &= ~0x80;
                }
            } else {
                flags &= ~0x180;
                cursorRow = row;
                cursorColumn = innerSize;
            }
        } else {
            // Inside the padding the requested cell is kept, and the inner cursor is moved to the
            // start of the next row so the walk can pick it up after wrapping.
            cursorRow = row;
            cursorColumn = column;
            row++;

            if (row < crossSize && inner.moveTo(row, 0)) {
                flags |= 0x100;
                flags &= ~0x80;

                innerRow = inner.getCurrentRow();
                innerCol = inner.getCurrentColumn();
            } else {
                flags &= ~0x180;
            }
        }
        return true;
    }

    public boolean moveNext() {
        if ((flags & 0x80) != 0) {
            if (inner.moveNext()) {
                innerRow = inner.getCurrentRow();
                innerCol = inner.getCurrentColumn();

                // Staying on the same row jumps straight to the inner cursor's column; leaving it
                // sends the cursor to the padding.
                if (innerRow == cursorRow) {
                    cursorColumn = inner.getCurrentColumn();
                } else {
                    flags &= ~0x80;
                    cursorColumn = innerSize;
                }
            } else {
                flags &= ~0x180;
                cursorColumn = innerSize;
            }
        } else {
            cursorColumn++;

            if (cursorColumn >= blockSize) {
                cursorRow++;

                if (cursorRow >= crossSize) {
                    return false;
                }

                // On a new row the walk starts at the waiting inner cell if it lies on that row,
                // otherwise at the padding; innerRow 2, innerCol 1 starts row 2 at column 1.
                if ((flags & 0x100) != 0 && cursorRow == innerRow) {
                    cursorColumn = innerCol;
                    flags |= 0x80;
                } else {
                    cursorColumn = innerSize;
                }
            }
        }

        return true;
    }

    public Value getCurrentValue() {
        return (flags & 0x80) != 0 ? inner.getCurrentValue(): ErrorValues.naError;
    }

    public Value getGapValue() {
        return inner.getGapValue();
    }

    public Value getOuterValue() {
        return inner.getOuterValue();
    }

    public boolean isDense() {
        return inner.isDense();
    }

    public int getFirstRow() {
        return 0;
    }

    public int getLastRow() {
        return crossSize - 1;
    }

    public int getFirstColumn() {
        // A negative first column from the inner cursor makes innerSize, the first padding column,
        // the first column reported.
        int tmp = inner.getFirstColumn();
        return tmp < 0 ? innerSize : tmp;
    }

    public int getLastColumn() {
        return blockSize - 1;
    }

    public int getFirstIndex() {
        int tmp = inner.getFirstIndex();
        return tmp < 0 ? innerSize : tmp;
    }

    public int getLastIndex() {
        // With blockSize 6 and crossSize 2 the last index is 11.
        return blockSize * crossSize - 1;
    }
}
