/*
 * Presents a dense grid of innerSize rows by crossSize columns over an inner cursor that may skip
 * cells, visiting every position in row-major order. The inner cursor is advanced only after it
 * has been read: bit 0x100 of flags means it still holds a cell, recorded in innerRow and
 * innerCol, and bit 0x80 means that cell is the current position. Positions it skipped read as its
 * gap value.
 */
package com.belvovio.metadata.internal.shapes;

/* Walks only the inner rows; moving past them ends the walk. */
class BlockColumnGrid extends ClippedRegion {
    /**
     * The inner cursor's last read position, compared with the outer cursor to tell when the two
     * line up again.
     */
    private int innerRow;
    private int innerCol;

    public BlockColumnGrid(int width, int height, CellCursor inner, int blockSize) {
        super(width, height, inner, blockSize);
    }

    public CellCursor duplicate() {
        // A null duplicate of the inner cursor makes this duplicate null too.
        if (inner.duplicate() == null) {
            return null;
        }

        return new BlockColumnGrid(getWidth(), getHeight(), inner.duplicate(), blockSize);
    }

    public CellCursor duplicateFor(EvalContext context) {
        return new BlockColumnGrid(getWidth(), getHeight(), inner.duplicateFor(context), blockSize);
    }

    public boolean moveTo(int row, int col) {
        cursorRow = row;
        cursorColumn = col;

        // Rows at or past innerSize lie outside this grid; the position is still stored before
        // false is returned.
        if (row >= innerSize) {
            return false;
        }

        if (inner.moveTo(cursorRow, cursorColumn)) {
            innerRow = inner.getCurrentRow();
            innerCol = inner.getCurrentColumn();

            // The inner cursor may stop past the requested cell when that cell is empty, so
            // alignment is checked rather than assumed.
            if (innerRow == cursorRow && innerCol == cursorColumn) {
                flags |= 0x180;

            } else {
                flags |= 0x100;
                flags &= ~0x80;
            }
        } else {
            flags &= ~0x180;
        }

        return true;
    }

    public boolean moveNext() {
        cursorColumn++;

        if (cursorColumn >= crossSize) {
            cursorRow++;

            if (cursorRow >= innerSize) {
                return false;
            }

            cursorColumn = 0;
        }

        // The inner cursor waits at its recorded cell until the walk reaches it, e.g. innerRow 1,
        // innerCol 2 sets 0x80 again once the cursor steps onto row 1, column 2.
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
        return (flags & 0x80) != 0 ? inner.getCurrentValue() : inner.getGapValue();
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
        return innerSize - 1;
    }

    public int getFirstColumn() {
        return 0;
    }

    public int getLastColumn() {
        return crossSize - 1;
    }

    public int getFirstIndex() {
        return 0;
    }

    public int getLastIndex() {
        return innerSize * crossSize - 1;
    }
}
