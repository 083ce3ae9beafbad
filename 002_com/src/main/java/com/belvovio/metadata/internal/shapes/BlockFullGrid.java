/*
 * Presents blockSize rows by crossSize columns, the first innerSize rows coming from an inner
 * cursor. While bit 0x100 of flags is set, the position is taken from the inner cursor, so cells
 * it skips are skipped here too. Once it runs out, the walk restarts at row innerSize, column 0
 * and steps through every remaining position, each reading as N/A.
 */
package com.belvovio.metadata.internal.shapes;

/* Walks all block rows, following the inner cursor while it still has cells. */
class BlockFullGrid extends ClippedRegion {
    public BlockFullGrid(int width, int height, CellCursor inner, int blockSize) {
        super(width, height, inner, blockSize);
    }

    public CellCursor duplicate() {
        return new BlockFullGrid(getWidth(), getHeight(), inner.duplicate(), blockSize);
    }

    public CellCursor duplicateFor(EvalContext context) {
        return new BlockFullGrid(getWidth(), getHeight(), inner.duplicateFor(context), blockSize);
    }

    public boolean moveTo(int row, int col) {
        // The cursor takes the inner cursor's own position, which may lie after the requested
        // cell; when the inner cursor has nothing from there on, the cursor jumps to the first row
        // after the inner rows.
        if (row < innerSize) {
            if (inner.moveTo(row, col)) {
                flags |= 0x100;
                cursorRow = inner.getCurrentRow();
                cursorColumn = inner.getCurrentColumn();
            } else {
                flags &= ~0x100;
                cursorRow = innerSize;
                cursorColumn = 0;
            }
        } else {
            // Past the inner rows the requested position is kept as given, and values read as N/A.
            cursorRow = row;
            cursorColumn = col;
            flags &= ~0x100;
        }

        return true;
    }

    public boolean moveNext() {
        if ((flags & 0x100) != 0) {
            if (inner.moveNext()) {
                cursorRow = inner.getCurrentRow();
                cursorColumn = inner.getCurrentColumn();
            } else {
                flags &= ~0x100;
                cursorRow = innerSize;
                cursorColumn = 0;
            }
        } else {
            cursorColumn++;

            // Returns false once the row reaches blockSize; with blockSize 4 and crossSize 3 the
            // last position is row 3, column 2.
            if (cursorColumn >= crossSize) {
                cursorRow++;

                if (cursorRow >= blockSize) {
                    return false;
                }

                cursorColumn = 0;
            }
        }

        return true;
    }

    public Value getCurrentValue() {
        return (flags & 0x100) != 0 ? inner.getCurrentValue() : ErrorValues.naError;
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
        // A negative first row from the inner cursor makes innerSize, where the N/A rows begin,
        // the first row reported.
        int tmpInnerStart = inner.getFirstRow();
        return tmpInnerStart < 0 ? innerSize : tmpInnerStart;
    }

    public int getLastRow() {
        return blockSize - 1;
    }

    public int getFirstColumn() {
        return 0;
    }

    public int getLastColumn() {
        return crossSize - 1;
    }

    public int getFirstIndex() {
        // Same rule per index: innerSize * crossSize is the index of row innerSize, column 0, e.g.
        // 2 * 3 = 6.
        int tmpInnerEnd = inner.getFirstIndex();
        return tmpInnerEnd < 0 ? innerSize * crossSize : tmpInnerEnd;
    }

    public int getLastIndex() {
        return blockSize * crossSize - 1;
    }
}
