/*
 * Iterates a sheet's stored rows, optionally bounded to row and column ranges, and yields each
 * stored cell in order. nextRow moves to the next stored row and opens a cell enumerator over it,
 * and nextCell steps that enumerator. getValues and getCell lazily build wrappers for the current
 * position, which are dropped on each move. When both column bounds are -1 the whole row is
 * enumerated; otherwise enumerateRange is used.
 */
package com.belvovio.metadata.internal.shapes;

class FilteredCellIterator implements CellCursor {
    private final Worksheet context;
    private final RowCollection table;
    private final RowStore rowStore;
    private final CellCopyData cellScratch;
    private final int startColumn;
    private final int endColumn;
    private CacheEntry evalContext;
    private Cell cell;
    private CellBlock currentRow;
    private RowEnumerator rowIterator;
    private Enumerator cellCursor;
    private CellCopyData currentCell;
    private int rowIndex;
    private int cellIndex;
    private boolean exhausted;
    private boolean noCells;

    FilteredCellIterator(SheetHolder sheet) {
        this(sheet, -1, -1, -1, -1);
    }

    FilteredCellIterator(SheetHolder sheet, CellArea area) {
        this(sheet, area.startRow, area.startColumn, area.endRow, area.endColumn);
    }

    FilteredCellIterator(SheetHolder sheet, int minRow, int minCol, int maxRow, int maxCol) {
        this.context = sheet.getCellCollection();
        this.table = this.context.getCellStore();
        this.rowStore = this.context.getCellTable();
        // A null row enumerator means there are no rows, so the iterator starts exhausted and
        // nextRow returns null at once.
        this.rowIterator = sheet.getCellCollection().getCellStore().rowCache.enumerate(minRow, maxRow, false);
        this.startColumn = minCol;
        this.endColumn = maxCol;
        if (this.rowIterator == null) {
            this.exhausted = true;
            this.cellScratch = null;
        } else {
            this.exhausted = false;
            this.cellScratch = new CellCopyData();
        }
    }

    public CacheEntry getValues() {
        if (this.exhausted) {
            return null;
        }
        // Built at most once per row; nextRow resets it to null.
        if (this.evalContext == null) {
            this.evalContext = new CacheEntry(this.context, this.table, this.currentRow, false);
        }
        return this.evalContext;
    }

    @Override
    public Cell getCell() {
        if (this.exhausted || this.noCells) {
            return null;
        }
        if (this.cell == null) {
            // The last argument is true when the current row is not empty.
            this.cell = new Cell(this.getValues(), this.cellIndex, this.currentCell, !this.currentRow.isEmpty());
        }
        return this.cell;
    }

    @Override
    public CellBlock nextRow() {
        this.evalContext = null;
        if (this.exhausted) {
            return null;
        }
        if (!this.rowIterator.hasNext()) {
            this.exhausted = true;
            return null;
        }
        this.currentRow = this.rowIterator.nextBlock();
        this.rowIndex = this.rowIterator.getRowIndex();
        // Only when both column bounds are negative is the whole row enumerated; a single negative
        // bound still goes to enumerateRange.
        if (this.startColumn < 0 && this.endColumn < 0) {
            this.cellCursor = this.currentRow.enumerate(this.startColumn, this.endColumn, false);
        } else {
            this.cellCursor = this.currentRow.enumerateRange(this.startColumn, this.endColumn, false);
        }
        this.noCells = this.cellCursor == null;
        return this.currentRow;
    }

    @Override
    public CellCopyData nextCell() {
        this.cell = null;
        if (this.noCells) {
            return null;
        }
        this.cellIndex = this.cellCursor.next();
        // A negative position ends the row; noCells then makes nextCell and getCell return null
        // until the next nextRow.
        if (this.cellIndex < 0) {
            this.noCells = true;
            return null;
        }
        // The cell is read into the shared cellScratch, so each call overwrites the data returned
        // by the previous one.
        this.currentCell = this.currentRow.getCell(this.cellIndex, this.cellScratch, 7);
        return this.currentCell;
    }
}
