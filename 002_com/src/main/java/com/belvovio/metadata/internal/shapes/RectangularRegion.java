/*
 * Walks a rectangle of cells, producing for each cell an ArrayValue that refers to the cell
 * instead of holding its contents. When the area spans several sheets, each sheet contributes
 * rowsPerSheet rows and the sheets are stacked, so row indices run on from one sheet into the
 * next. During such a walk sheetRef names one sheet at a time and is rewritten in place by reset,
 * moveTo and moveNext, which lets getCurrentValue build its reference straight from it.
 */
package com.belvovio.metadata.internal.shapes;

/* Cursor over a cell area; an area spanning several sheets is laid out as stacked row blocks, one per sheet. */
class RectangularRegion extends BaseRegion {
    /**
     * Rewritten only when firstSheet < lastSheet; otherwise it may be the very reference taken
     * from the range.
     */
    private ExternalSheetRef sheetRef;
    private final int lastRow;
    private final int firstRow;
    private final int lastColumn;
    private final int firstColumn;
    /**
     * Both are -1 when the range has no sheet reference, which still counts as one sheet in
     * getRowCount.
     */
    private final int firstSheet;
    private final int lastSheet;
    private final int rowsPerSheet;
    private int sheetPos;
    private int rowPos;
    private int columnPos;

    public RectangularRegion(int width, int height, ArrayRange range) {
        super(width, height);
        sheetRef = range.getSheetRef();

        if (sheetRef != null) {
            firstSheet = sheetRef.firstSheet & 0xffff;
            lastSheet = sheetRef.lastSheet & 0xffff;

            // A multi-sheet area gets its own one-sheet reference, so rewriting it during a walk
            // never changes the range's reference.
            if (lastSheet > firstSheet) {
                sheetRef = new ExternalSheetRef(sheetRef.bookIndex & 0xffff, firstSheet & 0xffff, firstSheet & 0xffff);
            }
        } else {
            firstSheet = lastSheet = -1;
        }

        int tmpBounds1 = range.getStartRow();
        int tmpBounds2 = range.getEndRow();

        // Bounds given in either order are normalized, e.g. rows 9 to 3 become firstRow 3, lastRow
        // 9 and rowsPerSheet 7.
        if (tmpBounds1 > tmpBounds2) {
            firstRow = tmpBounds2;
            lastRow = tmpBounds1;
        } else {
            firstRow = tmpBounds1;
            lastRow = tmpBounds2;
        }

        int tmpRegionStart = range.getStartColumn();
        int tmpRegionEnd = range.getEndColumn();

        if (tmpRegionStart > tmpRegionEnd) {
            firstColumn = tmpRegionEnd;
            lastColumn = tmpRegionStart;
        } else {
            firstColumn = tmpRegionStart;
            lastColumn = tmpRegionEnd;
        }

        rowsPerSheet = lastRow - firstRow + 1;
        reset();
    }

    RectangularRegion(RectangularRegion other) {
        super(other.flags);
        lastRow = other.lastRow;
        firstRow = other.firstRow;
        lastColumn = other.lastColumn;
        firstColumn = other.firstColumn;
        firstSheet = other.firstSheet;
        lastSheet = other.lastSheet;
        rowsPerSheet = other.rowsPerSheet;
        // A multi-sheet copy gets a fresh reference because each cursor rewrites its own during a
        // walk; a single-sheet reference is never rewritten and can be shared.
        sheetRef = other.firstSheet < other.lastSheet
            ? new ExternalSheetRef(other.sheetRef.bookIndex & 0xffff, other.sheetRef.firstSheet & 0xffff, other.sheetRef.lastSheet & 0xffff)
            : other.sheetRef;
        sheetPos = other.sheetPos;
        rowPos = other.rowPos;
        columnPos = other.columnPos;
    }

    public CellCursor duplicate() {
        return new RectangularRegion(this);
    }

    public CellCursor duplicateFor(EvalContext context) {
        return new RectangularRegion(this);
    }

    public boolean isMarked() {
        return (flags & 0x80) != 0;
    }

    public void setMarked(boolean value) {
        setFlag(0x80, value);
    }

    public int getRowCount() {
        return rowsPerSheet * (lastSheet - firstSheet + 1);
    }

    public int getColumnCount() {
        return lastColumn - firstColumn + 1;
    }

    public boolean isSingleCell() {
        return lastRow == firstRow && lastColumn == firstColumn && lastSheet == firstSheet;
    }

    public boolean isSingleRow() {
        // A multi-sheet area is never a single row, even with rowsPerSheet 1, since each sheet
        // adds a row.
        return rowsPerSheet < 2 && lastSheet == firstSheet;
    }

    public boolean isSingleColumn() {
        return firstColumn == lastColumn;
    }

    public Value getValueAt(int row, int column) {
        // A single row or column is repeated across any requested index, so row 5 of a one-row
        // area reads row 0.
        if (rowsPerSheet == 1 && lastSheet == firstSheet) {
            row = 0;
        }

        if (firstColumn == lastColumn) {
            column = 0;
        }

        ExternalSheetRef tmpArrayRef = sheetRef;

        // Each call builds its own reference for the sheet, leaving the walk's sheetRef untouched;
        // with firstSheet 2, rowsPerSheet 4 and row 10 it reads sheet 4, row 2 of the area.
        if (firstSheet < lastSheet) {
            int tmpSheetStart;

            if (row < rowsPerSheet) {
                tmpSheetStart = firstSheet;
            } else {
                tmpSheetStart = firstSheet + row / rowsPerSheet;
                row %= rowsPerSheet;
            }

            tmpArrayRef = new ExternalSheetRef(sheetRef.bookIndex & 0xffff, tmpSheetStart & 0xffff, tmpSheetStart & 0xffff);
        }

        ArrayRange tmpArrayRange;

        if (tmpArrayRef == null) {
            tmpArrayRange = ArrayRange.cell(firstRow + row, firstColumn + column);
        } else {
            tmpArrayRange = ArrayRange.sheetCell(tmpArrayRef, firstRow + row, firstColumn + column);
        }

        return new ArrayValue(64, tmpArrayRange);
    }

    public void reset() {
        sheetPos = firstSheet;
        rowPos = firstRow;
        // Starting one column before the area makes the first moveNext land on firstColumn.
        columnPos = firstColumn - 1;

        if (firstSheet < lastSheet) {
            sheetRef.firstSheet = sheetRef.lastSheet = firstSheet;
        }
    }

    public boolean moveTo(int row, int column) {
        // The row is split into sheet and in-sheet row: row 9 with rowsPerSheet 4 is sheet
        // firstSheet + 2, row firstRow + 1.
        sheetPos = firstSheet + row / rowsPerSheet;
        rowPos = firstRow + row % rowsPerSheet;
        columnPos = firstColumn + column;

        // A column just past the last wraps to the next row, and past the last row to the next
        // sheet; false only when no sheet is left.
        if (columnPos > lastColumn) {
            rowPos++;
            if (rowPos > lastRow) {
                sheetPos++;
                if (sheetPos > lastSheet) {
                    return false;
                }
                rowPos = firstRow;
            }
            columnPos = firstColumn;
        }

        if (firstSheet < lastSheet) {
            sheetRef.firstSheet = sheetRef.lastSheet = sheetPos;
        }

        return true;
    }

    public boolean moveToIndex(int index) {
        int tmpTotalRows = getColumnCount();
        return moveTo(index / tmpTotalRows, index % tmpTotalRows);
    }

    public boolean moveNext() {
        // Advances column, then row, then sheet; after the last cell sheetPos stays past
        // lastSheet, so further calls keep returning false.
        if (sheetPos <= lastSheet) {
            if (rowPos <= lastRow) {
                if (columnPos < lastColumn) {
                    columnPos++;
                    return true;
                }

                rowPos++;

                if (rowPos <= lastRow) {
                    columnPos = firstColumn;
                    return true;
                }
            }

            sheetPos++;

            if (sheetPos <= lastSheet) {
                // Pointing sheetRef at the new sheet keeps getCurrentValue on the sheet being
                // walked.
                if (firstSheet < lastSheet) {
                    sheetRef.firstSheet = sheetRef.lastSheet = sheetPos;
                }

                rowPos = firstRow;
                columnPos = firstColumn;
                return true;
            }
        }

        return false;
    }

    public Value getCurrentValue() {
        ArrayRange tmpArrayRange = sheetRef == null
            ? ArrayRange.cell(rowPos, columnPos)
            : ArrayRange.sheetCell(sheetRef, rowPos, columnPos);

        return new ArrayValue(64, tmpArrayRange);
    }

    public int getCurrentRow() {
        // Rows are stacked across sheets: firstRow 3, rowsPerSheet 7 and rowPos 4 on the second
        // sheet give 1 + 7 = 8.
        return rowPos - firstRow + rowsPerSheet * (sheetPos - firstSheet);
    }

    public int getCurrentColumn() {
        return columnPos - firstColumn;
    }

    public int getCurrentIndex() {
        return (rowPos - firstRow + rowsPerSheet * (sheetPos - firstSheet)) * (lastColumn - firstColumn + 1) + columnPos - firstColumn;
    }

    public CellCursor getRow(int row) {
        // A one-row area on one sheet is its own row, so this cursor itself is returned and shares
        // its position with the caller.
        if (firstRow == lastRow && firstSheet == lastSheet) {
            return this;
        }

        return sliceRow(row, 0, lastColumn - firstColumn + 1, getWidth(), getHeight());
    }

    public CellCursor sliceRow(int row, int start, int count, int width, int height) {
        // A whole single row returns this cursor, or a resized copy when the requested size
        // differs.
        if (firstRow == lastRow && firstSheet == lastSheet && start == 0 && count == getColumnCount()) {
            if (hasSize(width, height)) {
                return this;
            }

            RectangularRegion tmpRegion = new RectangularRegion(this);
            tmpRegion.setSize(width, height);
            return tmpRegion;
        }

        ExternalSheetRef tmpArrayRef;

        // On a multi-sheet area the row selects one sheet and a row within it, and the slice
        // covers that sheet only.
        if (firstSheet < lastSheet) {
            int tmpSheetStart = firstSheet + row / rowsPerSheet;
            tmpArrayRef = new ExternalSheetRef(sheetRef.bookIndex & 0xffff, tmpSheetStart & 0xffff, tmpSheetStart & 0xffff);
            row %= rowsPerSheet;
        } else {
            tmpArrayRef = sheetRef;
        }

        // Offsets become absolute: start 1 and count 3 with firstColumn 2 give columns 3 to 5.
        row += firstRow;
        start += firstColumn;

        ArrayRange tmpArrayRange = tmpArrayRef == null
            ? ArrayRange.area(row, start, row, start + count - 1)
            : ArrayRange.sheetArea(tmpArrayRef, row, start, row, start + count - 1);

        return new RectangularRegion(width, height, tmpArrayRange);
    }

    public CellCursor getColumn(int column) {
        if (firstColumn == lastColumn) {
            return this;
        }

        return sliceColumn(column, 0, lastRow - firstRow + 1, getWidth(), getHeight());
    }

    public CellCursor sliceColumn(int column, int start, int count, int width, int height) {
        if (firstColumn == lastColumn && start == 0 && count == lastRow - firstRow + 1) {
            if (hasSize(width, height)) {
                return this;
            }

            RectangularRegion tmpRegion = new RectangularRegion(this);
            tmpRegion.setSize(width, height);
            return tmpRegion;
        }

        ExternalSheetRef tmpArrayRef;

        // A column slice keeps every sheet of the area, so start and count select rows within each
        // sheet; start 2 and count 3 with firstRow 10 cover rows 12 to 14 on all of them.
        if (firstSheet < lastSheet) {
            tmpArrayRef = new ExternalSheetRef(sheetRef.bookIndex & 0xffff, firstSheet & 0xffff, lastSheet & 0xffff);
        } else {
            tmpArrayRef = sheetRef;
        }

        column += firstColumn;
        start += firstRow;

        ArrayRange tmpArrayRange = tmpArrayRef == null
            ? ArrayRange.area(start, column, start + count - 1, column)
            : ArrayRange.sheetArea(tmpArrayRef, start, column, start + count - 1, column);

        return new RectangularRegion(width, height, tmpArrayRange);
    }

    public boolean isDense() {
        return true;
    }

    public int getFirstRow() {
        return 0;
    }

    public int getLastRow() {
        return getRowCount() - 1;
    }

    public int getFirstColumn() {
        return 0;
    }

    public int getLastColumn() {
        return getColumnCount() - 1;
    }
}
