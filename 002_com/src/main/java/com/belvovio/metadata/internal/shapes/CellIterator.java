/*
 * Walks a sheet's stored rows and cells in step with a sink that names the row and column it wants
 * next. It returns the stored row or cell when one exists, and a shared empty row or cell
 * otherwise. Two enumerators run ahead: rowCursor over row positions and cellCursor over the
 * current row's cell positions. Each remembers the next stored index, so a request skips forward
 * until it meets or passes that index. Callers must call nextRow before nextCell, with strictly
 * increasing rows, and strictly increasing columns within a row. An out-of-range index ends
 * iteration with null.
 */
package com.belvovio.metadata.internal.shapes;

class CellIterator implements CellCursor {
    private final int maxRow;
    private final short maxColumn;
    private Worksheet context;
    private RowCollection table;
    private RowStore rowStore;
    private CellSink sink;
    private CellStorage rowBuffer;
    private Cell emptyCell;
    private CellFormat rowKeyBuffer;
    private CellFormat rowStorage;
    /**
     * Stored row record at nextRowPos, read one step ahead of the sink's requests.
     */
    private CacheEntry currentRowRecord;
    private Enumerator rowCursor;
    private CellBlock cellCursorTarget;
    private Enumerator cellCursor;
    private CacheEntry rowContext;
    private CacheEntry currentRowEntry;
    private Cell currentCellEntry;
    private CellSheet options;
    private int currentRowPos;
    private int currentCellPos;
    /**
     * Look-ahead positions and indices of the next stored row and cell; an index of -1 means none
     * remain.
     */
    private int nextRowPos;
    private int nextCellPos;
    private int nextRowIndex;
    private int nextColumnIndex;
    /**
     * Last indices handed out, used to reject non-increasing requests; starting at -1 lets index 0
     * through first.
     */
    private int lastRowIndex;
    private int lastColumnIndex;
    private int formatFlags;
    private boolean emptyRow;
    /**
     * Tells getCell to return emptyCell instead of currentCellEntry.
     */
    private boolean usingEmptyCell;

    CellIterator(SheetHolder sheet, CellSink sink, CellSheet options) {
        this.lastRowIndex = -1;
        this.lastColumnIndex = -1;
        this.maxRow = options.dimensions.maxRow;
        this.maxColumn = options.dimensions.maxColumn;
        this.context = sheet.getCellCollection();
        this.table = this.context.getCellStore();
        this.sink = sink;
        this.options = options;
        this.rowStore = this.context.getCellTable();
        this.rowBuffer = new CellStorage();
        this.rowStorage = this.rowBuffer.formatData;
        // rowContext wraps rowBuffer and is the single shared row returned for any index that has
        // no stored row.
        this.rowContext = new CacheEntry(this.context, this.table, this.rowBuffer, false);
        this.rowKeyBuffer = new CellFormat();
        this.rowKeyBuffer.init(0, this.context);
        // One cell object reused for every missing column; only its data column is rewritten per
        // request.
        this.emptyCell = new LightCellFormula(this.rowContext, options, 0, new CellCopyData());
        // Primes the row look-ahead so the first nextRow can compare its request against the first
        // stored row index.
        this.rowCursor = this.rowStore.enumerate(-1, -1, false);
        this.nextRowPos = this.rowCursor.next();
        if (this.nextRowPos > -1) {
            this.currentRowRecord = this.table.getRowAt(this.nextRowPos, false);
            this.nextRowIndex = this.currentRowRecord.getIndex();
        } else {
            this.nextRowIndex = -1;
        }
    }

    @Override
    public Cell getCell() {
        if (this.usingEmptyCell) {
            return this.emptyCell;
        }
        return this.currentCellEntry;
    }

    @Override
    public CellBlock nextRow() {
        // The row index comes from the sink, not from this iterator; a negative value or one above
        // maxRow stops iteration.
        int rowIndex = this.sink.getRowIndex();
        if (rowIndex < 0 || rowIndex > this.maxRow) {
            return null;
        }
        // Equal or lower indices throw FormulaException with code 6.
        if (rowIndex <= this.lastRowIndex) {
            throw new FormulaException(6, "Row index must be greater than prior one.");
        }
        this.lastRowIndex = rowIndex;
        this.currentRowPos = -1;
        if (this.nextRowIndex > -1) {
            // Advances the look-ahead until its index reaches or passes rowIndex. For example,
            // with stored rows 2, 5 and 9, a request for 6 skips 5 and stops at 9, so row 6 falls
            // through to the empty row.
            if (rowIndex > this.nextRowIndex) do {
                this.nextRowPos = this.rowCursor.next();
                if (this.nextRowPos < 0) {
                    this.nextRowIndex = -1;
                    break;
                }
                this.currentRowRecord = this.table.getRowAt(this.nextRowPos, false);
                this.nextRowIndex = this.currentRowRecord.getIndex();
            } while (this.nextRowIndex < rowIndex);
            if (rowIndex == this.nextRowIndex) {
                this.currentRowPos = this.nextRowPos;
                this.currentRowEntry = this.currentRowRecord;
                this.cellCursorTarget = this.currentRowEntry.block;
                // Re-primes the row look-ahead past the matched row before the cell cursor is
                // opened.
                this.nextRowPos = this.rowCursor.next();
                if (this.nextRowPos > -1) {
                    this.currentRowRecord = this.table.getRowAt(this.nextRowPos, false);
                    this.nextRowIndex = this.currentRowRecord.getIndex();
                } else {
                    this.nextRowIndex = -1;
                }
                this.cellCursor = this.cellCursorTarget.enumerate(-1, -1, false);
                // A null enumerator means the row has no cells; nextColumnIndex -1 then sends
                // every nextCell in this row to emptyCell.
                if (this.cellCursor == null) {
                    this.nextCellPos = -1;
                    this.nextColumnIndex = -1;
                } else {
                    this.nextCellPos = this.cellCursor.next();
                    this.nextColumnIndex = this.nextCellPos < 0 ? -1 : this.cellCursorTarget.columnAt(this.nextCellPos);
                }
                this.emptyRow = false;
                this.lastColumnIndex = -1;
                // Reset so the first missing cell of this row fetches a fresh index from
                // rowContext.
                this.formatFlags = -1;
                this.sink.beginRow(this.currentRowEntry);
                // The row's key is copied into rowBuffer's format data only when readKey returned
                // a different object.
                CellFormat fr = this.cellCursorTarget.readKey(this.rowBuffer.formatData, 15);
                if (fr != this.rowBuffer.formatData) {
                    this.rowBuffer.formatData.copyFrom(fr);
                }
                return this.cellCursorTarget;
            }
        }
        // No stored row at this index: hand out the shared empty row
        this.nextColumnIndex = -1;
        // Only the row field of rowKeyBuffer changes; writing it into rowBuffer makes the shared
        // empty row report the requested index.
        this.rowKeyBuffer.row = rowIndex;
        this.rowBuffer.writeKey(this.rowKeyBuffer, 15);
        this.emptyRow = true;
        this.lastColumnIndex = -1;
        this.formatFlags = -1;
        this.sink.beginRow(this.rowContext);
        return this.rowContext.block;
    }

    @Override
    public CellCopyData nextCell() {
        int colIndex = this.sink.getColumnIndex();
        if (colIndex < 0 || colIndex > this.maxColumn) {
            return null;
        }
        // Columns follow the same rule as rows and throw code 6 when not strictly increasing.
        if (colIndex <= this.lastColumnIndex) {
            throw new FormulaException(6, "Cell's column index must be greater than prior one.");
        }
        this.lastColumnIndex = colIndex;
        if (this.nextColumnIndex > -1) {
            // Same skip-forward as rows: with stored columns 1 and 4, a request for 3 passes 1,
            // stops at 4 and gets emptyCell.
            if (colIndex > this.nextColumnIndex) do {
                this.nextCellPos = this.cellCursor.next();
                if (this.nextCellPos < 0) {
                    this.nextColumnIndex = -1;
                    break;
                }
                this.nextColumnIndex = this.currentRowEntry.block.columnAt(this.nextCellPos);
            } while (this.nextColumnIndex < colIndex);
            if (this.nextColumnIndex == colIndex) {
                this.currentCellPos = this.nextCellPos;
                this.currentCellEntry = this.currentRowEntry.getCell(this.nextCellPos);
                this.nextCellPos = this.cellCursor.next();
                // Re-primes the column look-ahead past the matched cell.
                this.nextColumnIndex = this.nextCellPos < 0 ? -1 : this.cellCursorTarget.columnAt(this.nextCellPos);
                this.usingEmptyCell = false;
                this.sink.beginCell(this.currentCellEntry);
                return this.currentCellEntry.data;
            }
        }
        this.currentCellPos = 0;
        this.usingEmptyCell = true;
        this.emptyCell.data.setColumn(colIndex);
        // rowContext.nextIndex is taken once per row, on its first missing cell, and reused for
        // the rest of that row.
        if (this.formatFlags < 0) {
            this.formatFlags = this.rowContext.nextIndex();
        }
        this.rowBuffer.setFormatFlags(this.formatFlags);
        this.sink.beginCell(this.emptyCell);
        return this.emptyCell.data;
    }
}
