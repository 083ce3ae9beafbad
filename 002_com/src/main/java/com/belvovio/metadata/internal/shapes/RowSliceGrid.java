/*
 * Presents a dense grid of crossSize rows by innerSize columns over an inner cursor that may skip
 * cells, visiting every position in row-major order. Bit 0x100 of flags says the inner cursor
 * still holds a cell at innerRow, innerCol, and 0x80 says that cell is the current position.
 * Positions without an inner cell read as the inner gap value.
 */
package com.belvovio.metadata.internal.shapes;

/* Walks the inner cursor row by row, wrapping each row at the inner column count. */
class RowSliceGrid extends ColumnClippedRegion {

    public RowSliceGrid(int width, int height, CellCursor data, int blockSize) {
        super(width, height, data, blockSize);
    }

    public CellCursor duplicate() {
        return new RowSliceGrid(getWidth(), getHeight(), inner.duplicate(), blockSize);
    }

    public CellCursor duplicateFor(EvalContext context) {
        return new RowSliceGrid(getWidth(), getHeight(), inner.duplicateFor(context), blockSize);
    }

    public boolean moveTo(int row, int column) {
        // A column inside the inner width is a direct move; the inner cursor may stop later than
        // asked, so alignment is checked.
        if (column < innerSize) {
            cursorRow = row;
            cursorColumn = column;

            if (inner.moveTo(cursorRow, cursorColumn)) {
                innerRow = inner.getCurrentRow();
                innerCol = inner.getCurrentColumn();

                if (innerRow == cursorRow && innerCol == cursorColumn) {
                    flags |= 0x180;

                } else {
                    flags |= 0x100;
                    flags &= ~0x80;
                }
            } else {
                flags &= ~0x180;
            }
        } else {
            // A column past the inner width wraps to the start of the next row; when row + 1
            // reaches crossSize both flags are cleared, but true is still returned.
            cursorRow = row + 1;
            cursorColumn = 0;

            if (cursorRow < crossSize && inner.moveTo(cursorRow, 0)) {
                innerRow = inner.getCurrentRow();
                innerCol = inner.getCurrentColumn();

                if (innerRow == cursorRow && innerCol == cursorColumn) {
                    flags |= 0x180;

                } else {
                    flags |= 0x100;
                    flags &= ~0x80;
                }
            } else {
                flags &= ~0x180;
            }
        }

        return true;
    }

    public boolean moveNext() {
        cursorColumn++;

        // Rows wrap at innerSize, so the walk never visits columns at or past innerSize.
        if (cursorColumn >= innerSize) {
            cursorRow++;

            if (cursorRow >= crossSize) {
                return false;
            }

            cursorColumn = 0;
        }

        // The inner cursor advances only after being read; otherwise it waits until the walk
        // reaches innerRow, innerCol.
        if ((flags & 0x80) != 0) {
            if (inner.moveNext()) {
                innerRow = inner.getCurrentRow();
                innerCol = inner.getCurrentColumn();

                if (innerCol != cursorColumn || innerRow != cursorRow) {
                    flags &= ~0x80;
                }
            } else {
                flags &= ~0x180;
            }
        } else if ((flags & 0x100) != 0 && innerCol == cursorColumn && innerRow == cursorRow) {
            flags |= 0x80;
        }

        return true;
    }

    public Value getCurrentValue() {
        return (flags & 0x80) != 0 ? inner.getCurrentValue(): inner.getGapValue();
    }

    public Value getGapValue() {
        return ErrorValues.naError;
    }

    public Value getOuterValue() {
        return ErrorValues.naError;
    }

    public boolean isDense() {
        return true;
    }

    public int getFirstRow() {
        return 0;
    }

    public int getLastRow() {
        return crossSize - 1;
    }

    public int getFirstColumn() {
        return 0;
    }

    public int getLastColumn() {
        return innerSize - 1;
    }

    public int getFirstIndex() {
        return 0;
    }

    public int getLastIndex() {
        // The last row starts at blockSize * (crossSize - 1) and ends innerSize - 1 later:
        // blockSize 5, crossSize 3 and innerSize 4 give 10 + 3 = 13.
        return blockSize * (crossSize - 1) + innerSize - 1;
    }
}
