/*
 * Walks a rectangular window of a row-based tile source as a region, visiting non-blank cells in
 * row-major order and copying the window into double arrays. The window is fixed by an absolute
 * origin (rowOrigin, colOrigin) and a size (rowCount, colCount); each source row may also be
 * shifted by an entry in columnOffsets, so a region column c maps to storage index c + colShift
 * for the current row. reset() derives the row range and column span from the origin and runs
 * again after every origin change; moveNext, moveTo and movePrevious then move currentRow and
 * currentCol through loadRow, advanceRow and advanceColumn, which skip blank cells. Bounds are
 * narrowed to the non-blank cells lazily by ensureBounds, and the slicing methods build new
 * cursors or constant grids over the same source.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

/**
 * Coordinates come in three kinds: region-relative (what callers pass and getters return),
 * absolute source rows (currentRow, firstRow, lastRow), and storage indices into one row's data
 * (currentCol, spanStart, spanEnd). rowOrigin converts between the first two, and colShift
 * converts between region columns and storage indices.
 */
class TiledRegionIterator extends RegionBase {
    /**
     * Row-based data being windowed; shared with copies and with the cursors built by sliceColumn
     * and shiftRegion.
     */
    private final TileSource source;
    /**
     * Height and width of the window; when both are under 2 the region is a single cell whose
     * value is cached in currentCell.
     */
    private final int rowCount;
    private final int colCount;
    /**
     * Per-source-row shift subtracted from the column; consulted only when flag 8192 is set, which
     * the long constructor does for a non-empty array and the short constructor passes none.
     */
    private final int[] columnOffsets;
    /**
     * Bound in source columns that colOrigin must stay below for reset, sliceColumn, shiftRegion
     * and subRegion to treat the window as overlapping; equals colCount in the short constructor.
     */
    private final int colLimit;
    /**
     * Absolute top-left of the window; it may be negative or past the source, and reset marks the
     * region empty when the window misses the source entirely. adjustTo and subRegion rewrite
     * these before calling reset.
     */
    private int rowOrigin;
    private int colOrigin;
    /**
     * Absolute source rows bounding iteration, inclusive; -1 after invalidate, and narrowed to the
     * non-blank rows by ensureBounds.
     */
    private int firstRow;
    private int lastRow;
    /**
     * Region-relative first and last columns holding data; they start as the full width, or as the
     * single row's overlap, and are narrowed by ensureBounds.
     */
    private int firstColOffset;
    private int lastColOffset;
    /**
     * Cursor position: currentRow is an absolute row, currentCol a storage index into
     * currentRowData.
     */
    private int currentRow;
    private int currentCol;
    private RowData currentRowData;
    /**
     * Value at the cursor; for a single-cell region it is the whole region's value, set by reset.
     */
    private Value currentCell;
    /**
     * Half-open range [spanStart, spanEnd) of storage indices in currentRowData that lie inside
     * the region, clipped to the row's size.
     */
    private int spanStart;
    private int spanEnd;
    /**
     * Storage index minus region column for the current row: colOrigin less that row's column
     * offset when flag 8192 is set. Example: colOrigin 3 and offset 1 give colShift 2, so region
     * column 0 is storage index 2.
     */
    private int colShift;

    /**
     * Covers the entire source: the origin is 0,0, the size comes from the source, there are no
     * column offsets, and colLimit equals the width.
     */
    public TiledRegionIterator(TileSource source, boolean possessive) {
        super(96, 0, BlankValue.INSTANCE, 0, 0, false, false);
        this.source = source;
        this.rowCount = source.getRowCount();
        this.colCount = source.getColumnCount();
        this.columnOffsets = null;
        this.colLimit = this.colCount;
        this.rowOrigin = 0;
        this.colOrigin = 0;
        // Flag 1024 records possessive mode; isPossessive reads it back, and the slicing methods
        // pass it on to the cursors they create.
        if (possessive) {
            this.flags |= 1024;
        }

        // reset must run last, after every field it reads has been set.
        this.reset();
    }

    /**
     * Builds a rowCount by colCount window at the given absolute origin; the outer sizes, empty
     * value, anchor and relative flags go to the base class, and reset then computes the row range
     * or the single-row span.
     */
    public TiledRegionIterator(int outerRowCount, int outerColumnCount, TileSource source, int rowOrigin, int colOrigin, int[] columnOffsets, int rowCount, int colCount, Value emptyValue, int anchorRow, int anchorColumn, boolean relativeRow, boolean relativeColumn, int colLimit, boolean possessive) {
        super(outerRowCount, outerColumnCount, emptyValue, anchorRow, anchorColumn, relativeRow, relativeColumn);
        this.source = source;
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.columnOffsets = columnOffsets;
        this.colLimit = colLimit;
        this.rowOrigin = rowOrigin;
        this.colOrigin = colOrigin;
        // A null or zero-length offsets array leaves flag 8192 clear, so columnOffsets is not
        // indexed in that case.
        if (columnOffsets != null && columnOffsets.length > 0) {
            this.flags |= 8192;
        }

        if (possessive) {
            this.flags |= 1024;
        }

        if (possessive) {
            this.flags |= 1024;
        }

        this.reset();
    }

    /**
     * Copies every window and cursor field, so the copy resumes at the same position; the
     * rowCount, colCount and flags arguments may differ from other's, which cropRegion and
     * subRegion use to resize. The columnOffsets array and currentRowData are shared by reference.
     */
    TiledRegionIterator(TiledRegionIterator other, int flags, int rowCount, int colCount) {
        super(other, flags);
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.source = other.source;
        this.columnOffsets = other.columnOffsets;
        this.colLimit = other.colLimit;
        this.rowOrigin = other.rowOrigin;
        this.colOrigin = other.colOrigin;
        this.firstRow = other.firstRow;
        this.lastRow = other.lastRow;
        this.firstColOffset = other.firstColOffset;
        this.lastColOffset = other.lastColOffset;
        this.currentRow = other.currentRow;
        this.currentCol = other.currentCol;
        this.currentRowData = other.currentRowData;
        this.currentCell = other.currentCell;
        this.spanStart = other.spanStart;
        this.spanEnd = other.spanEnd;
        this.colShift = other.colShift;
    }

    @Override
    public Region copy() {
        return new TiledRegionIterator(this, this.flags, this.rowCount, this.colCount);
    }

    /**
     * Both copies carry the current cursor state; the context argument is not consulted.
     */
    @Override
    public Region copyWithContext(EvalContext context) {
        return new TiledRegionIterator(this, this.flags, this.rowCount, this.colCount);
    }

    @Override
    public boolean isPossessive() {
        return (this.flags & 1024) != 0;
    }

    @Override
    public int primaryLength() {
        return this.rowCount;
    }

    @Override
    public int secondaryLength() {
        return this.colCount;
    }

    /**
     * Cell count of the window: a row count under 2 reports the width alone and a column count
     * under 2 reports the height alone, so a 1 by 5 region gives 5 and a 3 by 4 region gives 12.
     */
    @Override
    public int totalCount() {
        if (this.rowCount < 2) {
            return this.colCount;
        } else {
            return this.colCount < 2 ? this.rowCount : this.rowCount * this.colCount;
        }
    }

    @Override
    public boolean isSingleCell() {
        return this.rowCount < 2 && this.colCount < 2;
    }

    @Override
    public boolean isSingleRow() {
        return this.rowCount < 2;
    }

    @Override
    public boolean isSingleColumn() {
        return this.colCount < 2;
    }

    /**
     * Reads region cell (row, column) straight from the source without moving the cursor.
     */
    @Override
    public Value getCell(int row, int column) {
        // A single-cell region returns its cached value whatever coordinates are asked for.
        if (this.rowCount < 2 && this.colCount < 2) {
            return this.currentCell;
        } else if ((this.flags & 4096) != 0) {
            return this.emptyValue;
        } else {
            row += this.rowOrigin;
            // Rows outside firstRow..lastRow are either outside the source or, after ensureBounds,
            // known to be blank.
            if (row >= this.firstRow && row <= this.lastRow) {
                int length = this.source.getRowLength(row);
                if (length > 0) {
                    // A one-column region repeats its single column for any requested column.
                    // Example: rowOrigin 10, colOrigin 2 and columnOffsets[12] = 1 turn getCell(2,
                    // 3) into source row 12, storage index 4.
                    column = this.colCount == 1 ? this.colOrigin : column + this.colOrigin;
                    if ((this.flags & 8192) != 0) {
                        column -= this.columnOffsets[row];
                    }

                    // Indices before the row start or past its length read as empty instead of
                    // reaching the source.
                    if (column >= 0 && column < length) {
                        return this.source.getCell(row, column);
                    }
                }

                return this.emptyValue;
            } else {
                return this.emptyValue;
            }
        }
    }

    /**
     * Rewinds rather than stepping back one cell: the cursor ends just before the first non-blank
     * cell, so the next moveNext returns that cell.
     */
    @Override
    public void movePrevious() {
        if ((this.rowCount >= 2 || this.colCount >= 2) && (this.flags & 4096) == 0) {
            // Single-row region: the span is already loaded, so stepping to one before spanStart
            // is enough.
            if (this.lastRow == this.firstRow) {
                this.currentCol = this.spanStart - 1;
            } else {
                // Multi-row: advanceRow starts at firstRow and loads the first row holding a
                // non-blank cell, leaving currentCol on it; the decrement undoes that so moveNext
                // lands there again. If there is no such row the region is all blank and is marked
                // empty.
                this.currentRow = this.firstRow - 1;
                if (this.advanceRow()) {
                    --this.currentCol;
                } else {
                    this.invalidate();
                }
            }

        }
    }

    /**
     * Positions on the first non-blank cell at or after region cell (row, column) in row-major
     * order and returns whether one exists; the landing cell can be on a later row, so callers
     * read the actual position from getCurrentRow and getCurrentColumn.
     */
    @Override
    public boolean moveTo(int row, int column) {
        int target;
        if ((this.rowCount >= 2 || this.colCount >= 2) && (this.flags & 4096) == 0) {
            target = row + this.rowOrigin;
            // Rows past lastRow hold nothing; rows before firstRow are clamped to the start of
            // firstRow.
            if (target <= this.lastRow) {
                if (target < this.firstRow) {
                    target = this.firstRow;
                    column = 0;
                }

                if (this.currentRow != target) {
                    this.currentRow = target;
                    // When the target row has no non-blank cell in the window, the search goes on
                    // to later rows and the requested column is dropped.
                    if (!this.loadRow()) {
                        return this.advanceRow();
                    }
                }

                // The cursor stays put when it already sits on the requested column inside the
                // span; otherwise it backs up to one before the larger of the requested index and
                // spanStart, and moveNext skips blanks forward.
                target = column + this.colShift;
                if (target != this.currentCol || this.currentCol >= this.spanEnd) {
                    this.currentCol = Math.max(target, this.spanStart) - 1;
                    return this.moveNext();
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Turns a row-major index into a move: a single-row region treats it as a column and a
     * single-column region treats it as a row.
     */
    @Override
    public boolean moveToIndex(int index) {
        if ((this.rowCount >= 2 || this.colCount >= 2) && (this.flags & 4096) == 0) {
            int target;
            if (this.rowCount < 2) {
                target = index + this.colShift;
                if (target != this.currentCol || this.currentCol >= this.spanEnd) {
                    this.currentCol = Math.max(target, this.spanStart) - 1;
                    return this.moveNext();
                } else {
                    return true;
                }
            } else if (this.colCount < 2) {
                return this.moveTo(index, 0);
            } else {
                // Index-to-coordinates split passes the quotient as the row and the remainder as
                // the column, so index 7 with colCount 3 asks for row 2, column 1.
                target = index / this.colCount;
                int column = index % this.colCount;
                return this.moveTo(target, column);
            }
        } else {
            return false;
        }
    }

    /**
     * Advances to the next non-blank cell in row-major order and updates currentCell; it returns
     * false once the region is exhausted, leaving the cursor where it ran out.
     */
    @Override
    public boolean moveNext() {
        if ((this.rowCount >= 2 || this.colCount >= 2) && (this.flags & 4096) == 0) {
            // Single-row region: only the loaded span is walked, and no further rows are loaded.
            if (this.firstRow == this.lastRow) {
                ++this.currentCol;
                if (this.currentCol < this.spanEnd) {
                    if (!this.currentRowData.isBlank(this.currentCol, this.emptyValue)) {
                        this.currentCell = this.currentRowData.getValue(this.currentCol);
                        return true;
                    }

                    return this.advanceColumn();
                }
            } else if (this.currentRow <= this.lastRow) {
                ++this.currentCol;
                if (this.currentCol < this.spanEnd) {
                    if (!this.currentRowData.isBlank(this.currentCol, this.emptyValue)) {
                        this.currentCell = this.currentRowData.getValue(this.currentCol);
                        return true;
                    }

                    if (this.advanceColumn()) {
                        return true;
                    }
                }

                return this.advanceRow();
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Loads currentRow, recomputes colShift and the span for it, and places the cursor on the
     * row's first non-blank cell in the span; it returns false for a null row, an empty span or an
     * all-blank span, so that advanceRow tries the next row.
     */
    private boolean loadRow() {
        this.currentRowData = this.source.getRow(this.currentRow);
        if (this.currentRowData == null) {
            return false;
        } else {
            if ((this.flags & 8192) != 0) {
                this.colShift = this.colOrigin - this.columnOffsets[this.currentRow];
            }

            // Once ensureBounds has run (flag 2048), the span uses the narrowed region columns
            // firstColOffset..lastColOffset translated to storage indices.
            if ((this.flags & 2048) != 0) {
                this.spanStart = Math.max(0, this.firstColOffset + this.colShift);
                if (this.spanStart >= this.currentRowData.size()) {
                    return false;
                }

                this.spanEnd = Math.min(this.currentRowData.size(), this.lastColOffset + this.colShift + 1);
                if (this.spanEnd <= this.spanStart) {
                    return false;
                }

                this.currentCol = this.spanStart;
            } else {
                // Unclipped: the span covers the region's full width, clipped to the row. Example:
                // colShift 2, colCount 4 and a row of size 5 give the span [2, 5).
                this.spanEnd = Math.min(this.currentRowData.size(), this.colCount + this.colShift);
                // spanEnd below 1 means the window ends before storage index 0.
                if (this.spanEnd < 1) {
                    return false;
                }

                // A negative shift means the window starts left of the row's data, so storage
                // index 0 is the first cell inside it.
                if (this.colShift < 0) {
                    this.spanStart = 0;
                    this.currentCol = 0;
                } else {
                    this.spanStart = this.colShift;
                    if (this.spanStart >= this.spanEnd) {
                        return false;
                    }

                    this.currentCol = this.spanStart;
                }
            }

            // The span's first cell may be blank; advanceColumn then looks further right within
            // the span.
            if (!this.currentRowData.isBlank(this.currentCol, this.emptyValue)) {
                this.currentCell = this.currentRowData.getValue(this.currentCol);
                return true;
            } else {
                return this.advanceColumn();
            }
        }
    }

    /**
     * Moves to the next row after currentRow that loadRow accepts and stops once past lastRow; on
     * success the cursor sits on that row's first non-blank cell.
     */
    private boolean advanceRow() {
        do {
            ++this.currentRow;
            if (this.currentRow > this.lastRow) {
                return false;
            }
        } while(!this.loadRow());

        return true;
    }

    /**
     * Steps right through the span, skipping cells that isBlank reports as matching emptyValue; on
     * reaching spanEnd it returns false with currentCol at spanEnd.
     */
    private boolean advanceColumn() {
        do {
            ++this.currentCol;
            if (this.currentCol >= this.spanEnd) {
                return false;
            }
        } while(this.currentRowData.isBlank(this.currentCol, this.emptyValue));

        this.currentCell = this.currentRowData.getValue(this.currentCol);
        return true;
    }

    @Override
    public Value getCurrentCell() {
        return this.currentCell;
    }

    /**
     * Converts back to region coordinates; a region with both dimensions under 2 always reports
     * position 0.
     */
    @Override
    public int getCurrentRow() {
        return this.rowCount >= 2 || this.colCount >= 2 ? this.currentRow - this.rowOrigin : 0;
    }

    @Override
    public int getCurrentColumn() {
        return this.rowCount >= 2 || this.colCount >= 2 ? this.currentCol - this.colShift : 0;
    }

    /**
     * Row-major index of the cursor, the inverse of moveToIndex. Example: rowOrigin 5, currentRow
     * 7, colCount 3, currentCol 4 and colShift 2 give (7 - 5) * 3 + (4 - 2) = 8.
     */
    @Override
    public int getCurrentIndex() {
        if (this.rowCount < 2 && this.colCount < 2) {
            return 0;
        } else if (this.rowCount < 2) {
            return this.currentCol - this.colShift;
        } else if (this.colCount < 2) {
            return this.currentRow - this.rowOrigin;
        } else {
            return (this.currentRow - this.rowOrigin) * this.colCount + this.currentCol - this.colShift;
        }
    }

    /**
     * Delegates to cropRegion with the full width, using the base class's row and column counts as
     * the outer size.
     */
    @Override
    public Region sliceRow(int row) {
        return this.cropRegion(row, 0, this.colCount, this.getRowCount(), this.getColumnCount());
    }

    /**
     * Returns one row of the window starting at region column column with the given width: a
     * cursor over the source row when it overlaps the data, otherwise a constant grid of the empty
     * value.
     */
    @Override
    public Region cropRegion(int row, int column, int width, int outerRowCount, int outerColumnCount) {
        if ((this.flags & 4096) != 0) {
            return new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, 1, width);
        } else {
            // A region that is already one row high ignores row and column; it returns itself when
            // hasFlags accepts the outer size, otherwise a one-row copy that takes those sizes
            // through setBits.
            if (this.rowCount < 2) {
                if (this.hasFlags(outerRowCount, outerColumnCount)) {
                    return this;
                }

                TiledRegionIterator region = new TiledRegionIterator(this, this.flags, 1, this.colCount);
                region.setBits(outerRowCount, outerColumnCount);
                return region;
            } else {
                row += this.rowOrigin;
                // Only source rows that exist are read; any other row is all empty.
                if (row >= 0 && row < this.source.getRowCount()) {
                    column += this.colOrigin;
                    if ((this.flags & 8192) != 0) {
                        column -= this.columnOffsets[row];
                    }

                    // Overlap test of the half-open range [column, column + width) against [0,
                    // length): column -1 with width 3 still reaches storage indices 0 and 1.
                    if (column > -width && column < this.source.getRowLength(row)) {
                        RowData rowData = this.source.getRow(row);
                        // A null or empty row gives a constant grid even when getRowLength
                        // reported data.
                        if (rowData != null && rowData.size() >= 1) {
                            return new RepeatCursor(outerRowCount, outerColumnCount, rowData, false, column, width, this.emptyValue, this.anchorColumn, (this.flags & 512) != 0, (this.flags & 1024) != 0);
                        } else {
                            ConstantGrid grid = new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, 1, width);
                            return grid;
                        }
                    } else {
                        ConstantGrid grid = new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, 1, width);
                        return grid;
                    }
                } else {
                    ConstantGrid grid = new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, 1, width);
                    return grid;
                }
            }
        }
    }

    /**
     * Returns one column of the window as a CellCursor reading source column column + colOrigin
     * over the region's rows; the row-following flag 256 is passed on, while column following is
     * always off.
     */
    @Override
    public Region sliceColumn(int column) {
        if ((this.flags & 4096) != 0) {
            return new ConstantGrid(this.emptyValue, this.getRowCount(), this.getColumnCount(), this.rowCount, 1);
        } else {
            column += this.colOrigin;
            // The range check applies colLimit to the source column before any per-row offset; the
            // offsets array is handed to the cursor unchanged.
            if (column >= 0 && column < this.colLimit) {
                CellCursor cursor = new CellCursor(this.getRowCount(), this.getColumnCount(), this.source, this.rowOrigin, column, this.columnOffsets, true, this.rowCount, this.emptyValue, this.anchorRow, this.anchorColumn, (this.flags & 256) != 0, false, this.colLimit, (this.flags & 1024) != 0);
                return cursor;
            } else {
                return new ConstantGrid(this.emptyValue, this.getRowCount(), this.getColumnCount(), this.rowCount, 1);
            }
        }
    }

    /**
     * Works like sliceColumn, but covers height rows starting at region row row, so the column can
     * reach above or below the window.
     */
    @Override
    public Region shiftRegion(int column, int row, int height, int outerRowCount, int outerColumnCount) {
        if ((this.flags & 4096) != 0) {
            return new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, height, 1);
        } else {
            column += this.colOrigin;
            if (column >= 0 && column < this.colLimit) {
                row += this.rowOrigin;
                // Accepted when any row of [row, row + height) exists in the source: row -2 with
                // height 3 covers row 0 and passes.
                if (row + height >= 1 && row < this.source.getRowCount()) {
                    CellCursor cursor = new CellCursor(outerRowCount, outerColumnCount, this.source, row, column, this.columnOffsets, true, height, this.emptyValue, this.anchorRow, this.anchorColumn, (this.flags & 256) != 0, false, this.colLimit, (this.flags & 1024) != 0);
                    return cursor;
                } else {
                    return new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, height, 1);
                }
            } else {
                return new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, height, 1);
            }
        }
    }

    /**
     * Returns the height by width window at region cell (row, column). Flag 4096 is not consulted
     * here; the copy's reset recomputes the empty state from its new origin.
     */
    @Override
    public Region subRegion(int row, int column, int height, int width, int outerRowCount, int outerColumnCount) {
        row += this.rowOrigin;
        if (row + height >= 1 && row < this.source.getRowCount()) {
            column += this.colOrigin;
            // A one-row request reads the row directly and applies that row's offset here, because
            // the cursor gets only the row data.
            if (height == 1) {
                if ((this.flags & 8192) != 0) {
                    column -= this.columnOffsets[row];
                }

                if (column > -width && column < this.source.getRowLength(row)) {
                    RowData rowData = this.source.getRow(row);
                    if (rowData != null && rowData.size() >= 1) {
                        return new RepeatCursor(outerRowCount, outerColumnCount, rowData, false, column, width, this.emptyValue, this.anchorColumn, (this.flags & 512) != 0, (this.flags & 1024) != 0);
                    } else {
                        ConstantGrid grid = new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, 1, width);
                        return grid;
                    }
                } else {
                    ConstantGrid grid = new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, height, width);
                    return grid;
                }
            } else if (column < this.colLimit && column > -width) {
                // The copy takes this object's flags; origins and outer bits are replaced and the
                // cursor is rebuilt from them.
                TiledRegionIterator region = new TiledRegionIterator(this, this.flags, height, width);
                region.setBits(outerRowCount, outerColumnCount);
                // The new origins are absolute source coordinates, since row and column were
                // already shifted by this region's origin above; per-row offsets are applied later
                // by the copy's loadRow.
                region.rowOrigin = row;
                region.colOrigin = column;
                region.reset();
                return region;
            } else {
                return new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, height, width);
            }
        } else {
            return new ConstantGrid(this.emptyValue, outerRowCount, outerColumnCount, height, width);
        }
    }

    /**
     * Compares the given value, through sameOrCompatible, with the empty value for a multi-cell
     * region or with the cached cell for a single-cell one; the cursor does not move.
     */
    @Override
    public boolean moveToCell(Value value) {
        return this.sameOrCompatible(value, this.rowCount >= 2 || this.colCount >= 2 ? this.emptyValue : this.currentCell);
    }

    /**
     * Follows the evaluation position: with flag 256 a change in context.row shifts rowOrigin by
     * the same amount, and with flag 512 a change in context.column shifts colOrigin. Example:
     * anchorRow 4 and context.row 6 move the window down two rows. Each branch ends in a single
     * reset, which rebuilds the bounds.
     */
    @Override
    public void adjustTo(EvalContext context) {
        if ((this.flags & 256) != 0 && context.row != this.anchorRow) {
            this.rowOrigin += context.row - this.anchorRow;
            this.anchorRow = context.row;
            if ((this.flags & 512) != 0 && context.column != this.anchorColumn) {
                this.colOrigin += context.column - this.anchorColumn;
                this.anchorColumn = context.column;
            }

            this.reset();
        } else if ((this.flags & 512) != 0 && context.column != this.anchorColumn) {
            this.colOrigin += context.column - this.anchorColumn;
            this.anchorColumn = context.column;
            this.reset();
        }

    }

    /**
     * True once ensureBounds has narrowed the bounds, and also after the region was marked empty,
     * since invalidate sets the same bit.
     */
    @Override
    public boolean isClipped() {
        return (this.flags & 2048) != 0;
    }

    /**
     * Bounds are computed on the first request and cached behind flag 2048; -1 means the region
     * has no non-blank cell.
     */
    @Override
    public int getFirstRow() {
        if ((this.flags & 2048) == 0) {
            this.ensureBounds();
        }

        return (this.flags & 4096) != 0 ? -1 : this.firstRow - this.rowOrigin;
    }

    @Override
    public int getLastRow() {
        if ((this.flags & 2048) == 0) {
            this.ensureBounds();
        }

        return (this.flags & 4096) != 0 ? -1 : this.lastRow - this.rowOrigin;
    }

    @Override
    public int getFirstColumn() {
        if ((this.flags & 2048) == 0) {
            this.ensureBounds();
        }

        // There is no emptiness check here: an empty region reports -1 because invalidate stores
        // it in firstColOffset.
        return this.firstColOffset;
    }

    @Override
    public int getLastColumn() {
        if ((this.flags & 2048) == 0) {
            this.ensureBounds();
        }

        return this.lastColOffset;
    }

    /**
     * Writes the window row-major into values and returns a NumberValue with the number of slots
     * accounted for, or an error value. Rows outside firstRow..lastRow, parts of rows outside
     * their data and empty rows are blank positions, and how they are handled depends on whether
     * the empty value converts to a number.
     */
    @Override
    public Value renderRow(double[] values, EvalContext context, CopyContext copyContext) {
        if ((this.rowCount >= 2 || this.colCount >= 2) && (this.flags & 4096) == 0) {
            boolean hasBlankError = copyContext.getBlankError() != null;
            Value blank = this.emptyValue.evaluate(context);
            NumberValue blankNumber = blank.toNumber(context, copyContext.getOptions());
            // Leading blank rows between rowOrigin and firstRow, counted in rows until the
            // multiplication below turns them into cells.
            int offset = this.firstRow - this.rowOrigin;
            int row;
            boolean fill;
            double fillValue;
            // Numeric blank: blank positions are written as fillValue when fillBlanks is on and
            // otherwise just skipped over, so every blank position still advances offset.
            if (blankNumber != null) {
                if (offset > 0) {
                    offset *= this.colCount;
                }

                fillValue = blankNumber.doubleValue();
                fill = copyContext.isFillBlanks();
                if (fill && offset > 0) {
                    ArrayFill.fill(values, 0, offset, blankNumber.doubleValue());
                }

                for(row = this.firstRow; row <= this.lastRow; ++row) {
                    int length = this.source.getRowLength(row);
                    if (length <= 0) {
                        if (fill) {
                            ArrayFill.fill(values, offset, offset + this.colCount, fillValue);
                        }

                        offset += this.colCount;
                    } else {
                        RowData rowData = this.source.getRow(row);
                        // start is the storage index of region column 0 in this row; a negative
                        // value means the window begins left of the data.
                        int start = this.colOrigin;
                        if ((this.flags & 8192) != 0) {
                            start -= this.columnOffsets[row];
                        }

                        // The row overlaps the window when some part of [start, start + colCount)
                        // falls inside the row's data.
                        if (start > -this.colCount && start < rowData.size()) {
                            int from;
                            if (start < 0) {
                                from = 0;
                                if (fill) {
                                    ArrayFill.fill(values, offset, offset - start, fillValue);
                                }

                                offset += -start;
                            } else {
                                from = start;
                            }

                            // The copy count covers the part of the window inside the row: with
                            // start -2 and colCount 5 it is min(length, 3), and with start 1 it is
                            // min(length - 1, 5). offset then advances by the count that
                            // copyValues reports.
                            Value result = rowData.copyValues(from, values, offset, Math.min(length - from, this.colCount - from + start), context, copyContext);
                            if (result.isError()) {
                                return result;
                            }

                            offset += ((NumberValue)result).intValue();
                            // Trailing blanks when the row ends before the window does. Example:
                            // colCount 5, start -2 and length 2 give 2 leading blanks, 2 copied
                            // values and a padding of 5 - 2 - 2 = 1.
                            if (length - start < this.colCount) {
                                int padding = this.colCount - length + start;
                                if (fill) {
                                    ArrayFill.fill(values, offset, offset + padding, fillValue);
                                }

                                offset += padding;
                            }
                        } else {
                            if (fill) {
                                ArrayFill.fill(values, offset, offset + this.colCount, fillValue);
                            }

                            offset += this.colCount;
                        }
                    }
                }

                // Rows of the window after lastRow are blank too and are filled or skipped as
                // whole rows.
                if (this.lastRow - this.rowOrigin < this.rowCount - 1) {
                    int remaining = (this.rowCount - 1 - this.lastRow + this.rowOrigin) * this.colCount;
                    if (fill) {
                        ArrayFill.fill(values, offset, offset + remaining, fillValue);
                    }

                    offset += remaining;
                }

                return new NumberValue(offset);
            } else {
                // Non-numeric blank: a blank position cannot be written, so each one first checks
                // for an error to report. That is the empty value itself, or the override, when it
                // is an error and stopOnError is set; otherwise it is the context's blank error,
                // if there is one.
                if (offset > 0 || this.lastRow - this.rowOrigin < this.rowCount - 1) {
                    if (blank.isError()) {
                        if (copyContext.isStopOnError()) {
                            ErrorValues override = copyContext.getErrorOverride();
                            return override == null ? blank : override;
                        }
                    } else if (hasBlankError) {
                        return copyContext.getBlankError();
                    }

                    // With skipBlanks, blank positions take no slots, so leading blanks leave
                    // offset at 0; otherwise they are counted as cells.
                    if (copyContext.isSkipBlanks()) {
                        offset = 0;
                    } else if (offset > 0) {
                        offset *= this.colCount;
                    }
                }

                // countAll is true when skipBlanks is off, and then the result is the full window
                // size whatever offset reached.
                boolean countAll = !copyContext.isSkipBlanks();

                for(row = this.firstRow; row <= this.lastRow; ++row) {
                    int length = this.source.getRowLength(row);
                    if (length <= 0) {
                        if (blank.isError()) {
                            if (copyContext.isStopOnError()) {
                                ErrorValues override = copyContext.getErrorOverride();
                                return override == null ? blank : override;
                            }
                        } else if (hasBlankError) {
                            return copyContext.getBlankError();
                        }

                        if (countAll) {
                            offset += this.colCount;
                        }
                    } else {
                        RowData rowData = this.source.getRow(row);
                        int start = this.colOrigin;
                        if ((this.flags & 8192) != 0) {
                            start -= this.columnOffsets[row];
                        }

                        if (start > -this.colCount && start < rowData.size()) {
                            int from;
                            if (start < 0) {
                                if (blank.isError()) {
                                    if (copyContext.isStopOnError()) {
                                        ErrorValues override = copyContext.getErrorOverride();
                                        return override == null ? blank : override;
                                    }
                                } else if (hasBlankError) {
                                    return copyContext.getBlankError();
                                }

                                from = 0;
                                if (countAll) {
                                    offset += -start;
                                }
                            } else {
                                from = start;
                            }

                            Value result = rowData.copyValues(from, values, offset, Math.min(length - from, this.colCount - from + start), context, copyContext);
                            if (result.isError()) {
                                return result;
                            }

                            offset += ((NumberValue)result).intValue();
                            if (length - start < this.colCount) {
                                if (blank.isError()) {
                                    if (copyContext.isStopOnError()) {
                                        ErrorValues override = copyContext.getErrorOverride();
                                        return override == null ? blank : override;
                                    }
                                } else if (hasBlankError) {
                                    return copyContext.getBlankError();
                                }

                                if (countAll) {
                                    offset += this.colCount - length + start;
                                }
                            }
                        } else {
                            if (blank.isError()) {
                                if (copyContext.isStopOnError()) {
                                    ErrorValues override = copyContext.getErrorOverride();
                                    return override == null ? blank : override;
                                }
                            } else if (hasBlankError) {
                                return copyContext.getBlankError();
                            }

                            if (countAll) {
                                offset += this.colCount;
                            }
                        }
                    }
                }

                return new NumberValue(countAll ? (double)(this.rowCount * this.colCount) : (double)offset);
            }
        } else {
            // Single-cell or empty region: nothing is read from the source, and without fillBlanks
            // only the count is reported, a region under 2 by 2 counting as one.
            if (!copyContext.isFillBlanks()) {
                return this.rowCount >= 2 || this.colCount >= 2 ? new NumberValue(this.rowCount * this.colCount) : NumberValue.ONE;
            } else {
                return this.fillSingle(values, this.emptyValue, context, copyContext, this.rowCount * this.colCount);
            }
        }
    }

    /**
     * Two-dimensional form of renderRow: region row r goes to values[r], starting at column 0. It
     * returns null on success or the first error; the non-numeric branch writes nothing for blank
     * positions and only checks them for errors.
     */
    @Override
    public ErrorValues renderRows(double[][] values, EvalContext context, CopyContext copyContext) {
        if ((this.rowCount >= 2 || this.colCount >= 2) && (this.flags & 4096) == 0) {
            Value blank = this.emptyValue.evaluate(context);
            NumberValue blankNumber = blank.toNumber(context, copyContext.getOptions());
            int row;
            if (blankNumber != null) {
                double fillValue = blankNumber.doubleValue();
                boolean fill = copyContext.isFillBlanks();
                if (fill && this.firstRow - this.rowOrigin > 0) {
                    // Fills the rows before firstRow, going from the last of them back to row 0.
                    for(int index = this.firstRow - this.rowOrigin - 1; index > -1; --index) {
                        ArrayFill.fill(values[index], 0, this.colCount, fillValue);
                    }
                }

                for(row = this.firstRow; row <= this.lastRow; ++row) {
                    int length = this.source.getRowLength(row);
                    if (length <= 0) {
                        if (fill) {
                            ArrayFill.fill(values[row - this.rowOrigin], 0, this.colCount, fillValue);
                        }
                    } else {
                        RowData rowData = this.source.getRow(row);
                        int start = this.colOrigin;
                        if ((this.flags & 8192) != 0) {
                            start -= this.columnOffsets[row];
                        }

                        if (start > -this.colCount && start < rowData.size()) {
                            // values is indexed by region row, so absolute rows are converted with
                            // rowOrigin.
                            double[] target = values[row - this.rowOrigin];
                            int from;
                            int offset;
                            if (start < 0) {
                                from = 0;
                                offset = -start;
                                if (fill) {
                                    ArrayFill.fill(target, 0, offset, fillValue);
                                }
                            } else {
                                from = start;
                                offset = 0;
                            }

                            Value result = rowData.copyValues(from, target, offset, Math.min(length - from, this.colCount - from + start), context, copyContext);
                            if (result.isError()) {
                                return (ErrorValues)result;
                            }

                            if (fill && length - start < this.colCount) {
                                // Blank tail of the row: storage indices past length map to region
                                // columns length - start onward.
                                ArrayFill.fill(target, length - start, this.colCount, fillValue);
                            }
                        } else if (fill) {
                            ArrayFill.fill(values[row - this.rowOrigin], 0, this.colCount, fillValue);
                        }
                    }
                }

                // Rows after lastRow up to the window's height are filled as whole rows.
                if (fill && this.lastRow - this.rowOrigin < this.rowCount - 1) {
                    for(int index = this.lastRow - this.rowOrigin + 1; index < this.rowCount; ++index) {
                        ArrayFill.fill(values[index], 0, this.colCount, fillValue);
                    }
                }

                return null;
            } else {
                boolean hasBlankError = copyContext.getBlankError() != null;
                if (this.firstRow - this.rowOrigin > 0) {
                    if (blank.isError()) {
                        if (copyContext.isStopOnError()) {
                            ErrorValues override = copyContext.getErrorOverride();
                            return override == null ? (ErrorValues)blank : override;
                        }
                    } else if (hasBlankError) {
                        return copyContext.getBlankError();
                    }
                }

                for(row = this.firstRow; row <= this.lastRow; ++row) {
                    int length = this.source.getRowLength(row);
                    if (length <= 0) {
                        if (blank.isError()) {
                            if (copyContext.isStopOnError()) {
                                ErrorValues override = copyContext.getErrorOverride();
                                return override == null ? (ErrorValues)blank : override;
                            }
                        } else if (hasBlankError) {
                            return copyContext.getBlankError();
                        }
                    } else {
                        RowData rowData = this.source.getRow(row);
                        int start = this.colOrigin;
                        if ((this.flags & 8192) != 0) {
                            start -= this.columnOffsets[row];
                        }

                        if (start > -this.colCount && start < rowData.size()) {
                            double[] target = values[row - this.rowOrigin];
                            int from;
                            int offset;
                            if (start < 0) {
                                if (blank.isError()) {
                                    if (copyContext.isStopOnError()) {
                                        ErrorValues override = copyContext.getErrorOverride();
                                        return override == null ? (ErrorValues)blank : override;
                                    }
                                } else if (hasBlankError) {
                                    return copyContext.getBlankError();
                                }

                                from = 0;
                                offset = -start;
                            } else {
                                from = start;
                                offset = 0;
                            }

                            Value result = rowData.copyValues(from, target, offset, Math.min(length - from, this.colCount - from + start), context, copyContext);
                            if (result.isError()) {
                                return (ErrorValues)result;
                            }

                            if (length - start < this.colCount) {
                                if (blank.isError()) {
                                    if (copyContext.isStopOnError()) {
                                        ErrorValues override = copyContext.getErrorOverride();
                                        return override == null ? (ErrorValues)blank : override;
                                    }
                                } else if (hasBlankError) {
                                    return copyContext.getBlankError();
                                }
                            }
                        } else {
                            if (blank.isError()) {
                                if (copyContext.isStopOnError()) {
                                    ErrorValues override = copyContext.getErrorOverride();
                                    return override == null ? (ErrorValues)blank : override;
                                }
                            } else if (hasBlankError) {
                                return copyContext.getBlankError();
                            }
                        }
                    }
                }

                if (this.lastRow - this.rowOrigin < this.rowCount - 1) {
                    if (blank.isError()) {
                        if (copyContext.isStopOnError()) {
                            ErrorValues override = copyContext.getErrorOverride();
                            return override == null ? (ErrorValues)blank : override;
                        }
                    } else if (hasBlankError) {
                        return copyContext.getBlankError();
                    }
                }

                return null;
            }
        } else if (!copyContext.isFillBlanks()) {
            return null;
        } else {
            // A single-cell or empty region passes only values[0] and the cell count to
            // fillSingle.
            Value single = this.fillSingle(values[0], this.emptyValue, context, copyContext, this.rowCount * this.colCount);
            return single.isError() ? (ErrorValues)single : null;
        }
    }

    /**
     * Returns the row-major index of the first position whose evaluated value is an error, or -1
     * when there is none; blank positions count as holding the empty value.
     */
    @Override
    public int indexOfMatch(EvalContext context, boolean option) {
        if (this.rowCount < 2 && this.colCount < 2) {
            return this.currentCell.evaluate(context).isError() ? 0 : -1;
        } else if ((this.flags & 4096) != 0) {
            return this.emptyValue.evaluate(context).isError() ? 0 : -1;
        } else {
            // Once a blank position has shown that the empty value is not an error, checkBlank
            // turns off so it is not evaluated again; if it is an error, the first blank position
            // in order is returned.
            boolean checkBlank = true;
            // Rows between rowOrigin and firstRow are blank and come first, so an error there is
            // index 0.
            if (this.firstRow > this.rowOrigin) {
                if (this.emptyValue.evaluate(context).isError()) {
                    return 0;
                }

                checkBlank = false;
            }

            for(int row = this.firstRow; row <= this.lastRow; ++row) {
                int length = this.source.getRowLength(row);
                if (length < 1) {
                    if (checkBlank) {
                        if (this.emptyValue.evaluate(context).isError()) {
                            return (row - this.rowOrigin) * this.colCount;
                        }

                        checkBlank = false;
                    }
                } else {
                    int start = this.colOrigin;
                    if ((this.flags & 8192) != 0) {
                        start -= this.columnOffsets[row];
                    }

                    int column;
                    // The window starts left of the data, so the leading blanks come before any
                    // cell of the row and are checked first.
                    if (start < 0) {
                        if (checkBlank) {
                            if (this.emptyValue.evaluate(context).isError()) {
                                return (row - this.rowOrigin) * this.colCount;
                            }

                            checkBlank = false;
                        }

                        // Rows of kind 4 are checked cell by cell over the part of the window
                        // inside the data; rows of kind 3 check a single cell, here storage index
                        // 0, reported at its region column -start; rows of other kinds have no
                        // cell checked.
                        if (this.source.getRowKind(row) == 4) {
                            if (-start < this.colCount) {
                                // end is one past the last storage index inside both the window
                                // and the row. Example: start -2, colCount 5 and length 10 give
                                // end 3, region columns 2 to 4.
                                int end = Math.min(start + this.colCount, length);

                                for(column = 0; column < end; ++column) {
                                    if (this.source.getCell(row, column).evaluate(context).isError()) {
                                        return (row - this.rowOrigin) * this.colCount + column - start;
                                    }
                                }
                            }
                        } else if (this.source.getRowKind(row) == 3 && -start < this.colCount) {
                            if (this.source.getCell(row, 0).evaluate(context).isError()) {
                                return (row - this.rowOrigin) * this.colCount - start;
                            }
                        }
                    } else if (start + this.colCount <= length) {
                        if (this.source.getRowKind(row) == 4) {
                            for(column = start; column < start + this.colCount; ++column) {
                                if (this.source.getCell(row, column).evaluate(context).isError()) {
                                    return (row - this.rowOrigin) * this.colCount + column - start;
                                }
                            }
                        } else if (this.source.getRowKind(row) == 3) {
                            if (this.source.getCell(row, 0).evaluate(context).isError()) {
                                return (row - this.rowOrigin) * this.colCount - start;
                            }
                        }
                    } else {
                        // The window runs past the row's end, so the cells are checked before the
                        // trailing blanks, in the order they appear in the row.
                        if (this.source.getRowKind(row) == 4) {
                            for(column = start; column < length; ++column) {
                                if (this.source.getCell(row, column).evaluate(context).isError()) {
                                    return (row - this.rowOrigin) * this.colCount + column - start;
                                }
                            }
                        } else if (this.source.getRowKind(row) == 3) {
                            if (this.source.getCell(row, start).evaluate(context).isError()) {
                                return (row - this.rowOrigin) * this.colCount + start - start;
                            }
                        }

                        if (checkBlank) {
                            if (this.emptyValue.evaluate(context).isError()) {
                                return (row - this.rowOrigin) * this.colCount;
                            }

                            checkBlank = false;
                        }
                    }
                }
            }

            // Trailing rows after lastRow, whose first position has index (lastRow - rowOrigin +
            // 1) * colCount.
            if (checkBlank && this.lastRow - this.rowOrigin + 1 < this.rowCount) {
                if (this.emptyValue.evaluate(context).isError()) {
                    return (this.lastRow - this.rowOrigin + 1) * this.colCount;
                }
            }

            return -1;
        }
    }

    // Narrows the first/last row and column offsets to the non-blank cells.
    private void ensureBounds() {
        // The bit is set first so later getters skip this method.
        this.flags |= 2048;
        // Single-row region: the loaded span is scanned from the left for the first non-blank cell
        // and from the right for the last, converting storage indices to region columns with
        // colShift. This also narrows spanStart and spanEnd, leaving spanEnd one past the last
        // non-blank cell. Example: span [2, 7) with non-blank cells at 3 and 5 and colShift 2
        // gives column offsets 1 and 3 and the span [3, 6).
        if (this.firstRow == this.lastRow) {
            do {
                if (!this.currentRowData.isBlank(this.spanStart, this.emptyValue)) {
                    this.firstColOffset = this.spanStart - this.colShift;
                    this.lastColOffset = this.firstColOffset;
                    --this.spanEnd;
                    if (this.spanStart < this.spanEnd) {
                        do {
                            if (!this.currentRowData.isBlank(this.spanEnd, this.emptyValue)) {
                                this.lastColOffset = this.spanEnd - this.colShift;
                                break;
                            }
                        } while(--this.spanEnd != this.spanStart);
                    }

                    ++this.spanEnd;
                    return;
                }
            } while(++this.spanStart < this.spanEnd);

            // Every cell in the span is blank.
            this.invalidate();
        } else {
            // Multi-row: searchSpan returns rows relative to rowOrigin, which are turned back into
            // absolute rows, while columns stay region-relative.
            int[] bounds = new int[4];
            if (searchSpan(this.source, this.rowOrigin, this.colOrigin, this.columnOffsets, this.rowCount, this.colCount, this.emptyValue, bounds)) {
                this.firstRow = bounds[0] + this.rowOrigin;
                this.firstColOffset = bounds[1];
                this.lastRow = bounds[2] + this.rowOrigin;
                this.lastColOffset = bounds[3];
            } else {
                this.invalidate();
            }

        }
    }

    // Finds the non-blank bounds relative to the origin: bounds[0] first row, bounds[1] first column,
    // bounds[2] last row, bounds[3] last column. Returns false when every cell is blank.
    static boolean searchSpan(TileSource source, int rowOrigin, int colOrigin, int[] columnOffsets, int rowCount, int colCount, Value blank, int[] bounds) {
        // minColumn and maxColumn stay -1 until the first row with a non-blank cell inside the
        // window is found.
        int minColumn = -1;
        int maxColumn = -1;
        // shift stays colOrigin when there are no offsets, and rows past the end of the offsets
        // array also use colOrigin.
        int shift = colOrigin;
        // Last source row inside the window; the scan runs from the first existing row of the
        // window down to here.
        int lastIndex = Math.min(source.getRowCount(), rowOrigin + rowCount) - 1;

        for(int row = Math.max(0, rowOrigin); row <= lastIndex; ++row) {
            RowData rowData = source.getRow(row);
            if (rowData != null) {
                if (columnOffsets != null) {
                    if (row < columnOffsets.length) {
                        shift = colOrigin - columnOffsets[row];
                    } else {
                        shift = colOrigin;
                    }
                }

                // Storage range of the window in this row, inclusive at both ends; it is empty
                // when the row ends before the window or the window ends before index 0.
                int end = Math.min(shift + colCount, rowData.size()) - 1;
                int column = Math.max(0, shift);
                if (column <= end) {
                    do {
                        // The first non-blank cell from the left gives the first row and
                        // minColumn; a scan from the right end, stopping before that column, gives
                        // maxColumn.
                        if (!rowData.isBlank(column, blank)) {
                            bounds[0] = row - rowOrigin;
                            minColumn = column - shift;
                            maxColumn = minColumn;
                            if (end > column) {
                                do {
                                    if (!rowData.isBlank(end, blank)) {
                                        maxColumn = end - shift;
                                        break;
                                    }
                                } while(--end != column);
                            }
                            break;
                        }
                    } while(++column <= end);
                }

                // The top row is settled, so the search now works upward from lastIndex to find
                // the bottom row, and middle rows then need checking only outside the span found
                // so far.
                if (maxColumn >= 0) {
                    if (lastIndex == row) {
                        bounds[1] = minColumn;
                        bounds[2] = bounds[0];
                        bounds[3] = maxColumn;
                        return true;
                    }

                    while(true) {
                        RowData lastRowData = source.getRow(lastIndex);
                        // Null rows at the bottom are skipped; reaching the top row means it is
                        // the only row with data.
                        if (lastRowData == null) {
                            if (row == --lastIndex) {
                                bounds[1] = minColumn;
                                bounds[2] = bounds[0];
                                bounds[3] = maxColumn;
                                return true;
                            }
                            continue;
                        }

                        if (columnOffsets != null) {
                            if (lastIndex < columnOffsets.length) {
                                shift = colOrigin - columnOffsets[lastIndex];
                            } else {
                                shift = colOrigin;
                            }
                        }

                        int lastEnd = Math.min(shift + colCount, lastRowData.size()) - 1;
                        int lastColumn = Math.max(0, shift);
                        if (lastColumn <= lastEnd) {
                            scan:
                            do {
                                // The bottom row's first non-blank cell fixes bounds[2], and its
                                // column may widen the span to the left or right.
                                if (!lastRowData.isBlank(lastColumn, blank)) {
                                    bounds[2] = lastIndex - rowOrigin;
                                    // widest is the last region column; once the span covers
                                    // 0..widest no other row can widen it, so the search returns
                                    // early.
                                    int widest = colCount - 1;
                                    if (minColumn == 0 && maxColumn == widest) {
                                        bounds[1] = 0;
                                        bounds[3] = widest;
                                        return true;
                                    }

                                    int found = lastColumn - shift;
                                    if (found < minColumn) {
                                        if (found == 0 && maxColumn == widest) {
                                            bounds[1] = 0;
                                            bounds[3] = widest;
                                            return true;
                                        }

                                        minColumn = found;
                                    } else if (found > maxColumn) {
                                        if (minColumn == 0 && found == widest) {
                                            bounds[1] = 0;
                                            bounds[3] = widest;
                                            return true;
                                        }

                                        maxColumn = found;
                                    }

                                    // Only cells right of both the bottom row's first non-blank
                                    // cell and the current right edge can extend maxColumn, so the
                                    // scan from the right stops at that limit.
                                    int limit = Math.max(lastColumn, maxColumn + shift);
                                    if (lastEnd > limit) {
                                        do {
                                            if (!lastRowData.isBlank(lastEnd, blank)) {
                                                maxColumn = lastEnd - shift;
                                                if (minColumn == 0 && maxColumn == widest) {
                                                    bounds[1] = 0;
                                                    bounds[3] = widest;
                                                    return true;
                                                }
                                                break;
                                            }
                                        } while(--lastEnd != limit);
                                    }

                                    // When the top and bottom rows are adjacent there are no
                                    // middle rows to scan.
                                    if (row == --lastIndex) {
                                        bounds[1] = minColumn;
                                        bounds[3] = maxColumn;
                                        return true;
                                    }

                                    // Rows between the first and last non-blank rows can only widen the column span.
                                    do {
                                        RowData middleRowData = source.getRow(lastIndex);
                                        if (middleRowData != null) {
                                            if (columnOffsets != null) {
                                                if (lastIndex < columnOffsets.length) {
                                                    shift = colOrigin - columnOffsets[lastIndex];
                                                } else {
                                                    shift = colOrigin;
                                                }
                                            }

                                            int middleEnd = Math.min(shift + colCount, middleRowData.size()) - 1;
                                            int middleColumn = Math.max(0, shift);
                                            if (middleColumn <= middleEnd) {
                                                // The left scan covers only storage indices before
                                                // the current left edge, and the right scan only
                                                // those past the right edge. Example: with colCount
                                                // 4 and span 1..2 from the top row, a middle cell at
                                                // column 3 sets maxColumn to 3.
                                                int minLimit = shift + minColumn;
                                                if (middleColumn < minLimit) {
                                                    do {
                                                        if (!middleRowData.isBlank(middleColumn, blank)) {
                                                            minColumn = middleColumn - shift;
                                                            if (minColumn == 0 && maxColumn == widest) {
                                                                bounds[1] = 0;
                                                                bounds[3] = widest;
                                                                return true;
                                                            }
                                                            break;
                                                        }
                                                    } while(++middleColumn != minLimit);
                                                }

                                                int maxLimit = shift + maxColumn;
                                                if (middleEnd > maxLimit) {
                                                    do {
                                                        if (!middleRowData.isBlank(middleEnd, blank)) {
                                                            maxColumn = middleEnd - shift;
                                                            if (minColumn == 0 && maxColumn == widest) {
                                                                bounds[1] = 0;
                                                                bounds[3] = widest;
                                                                return true;
                                                            }
                                                            break;
                                                        }
                                                    } while(--middleEnd != maxLimit);
                                                }

                                                if (minColumn == 0 && maxColumn == widest) {
                                                    break scan;
                                                }
                                            }
                                        }
                                    } while(row != --lastIndex);

                                    bounds[1] = minColumn;
                                    bounds[3] = maxColumn;
                                    return true;
                                }
                            } while(++lastColumn <= lastEnd);
                        }

                        // The bottom candidate row was all blank in the window, so the search
                        // moves up one row, falling back to the top row alone when the two meet.
                        if (--lastIndex == row) {
                            bounds[1] = minColumn;
                            bounds[2] = bounds[0];
                            bounds[3] = maxColumn;
                            return true;
                        }
                    }
                }
            }
        }

        // No row in the window holds a non-blank cell.
        return false;
    }

    // Marks the region as bounded and empty.
    private void invalidate() {
        // Because the bounds bit is set along with the empty bit, getters return the -1 values
        // below directly instead of calling ensureBounds.
        this.flags |= 6144;
        this.lastRow = -1;
        this.firstRow = -1;
        this.lastColOffset = -1;
        this.firstColOffset = -1;
    }

    private void reset() {
        // Starts from colOrigin with no row offset and parks the cursor before the window:
        // currentRow one before rowOrigin and currentCol at colLimit.
        this.colShift = this.colOrigin;
        this.currentRow = this.rowOrigin - 1;
        this.currentCol = this.colLimit;
        // Proceeds only when the window overlaps the source: columns [colOrigin, colOrigin +
        // colCount) must reach below colLimit and above -1, and rows [rowOrigin, rowOrigin +
        // rowCount) must include an existing row.
        if (this.colOrigin < this.colLimit && this.colOrigin > -this.colCount && this.rowOrigin > -this.rowCount && this.rowOrigin < this.source.getRowCount()) {
            // Exactly one source row is in view when the window is one row high, when it starts at
            // the source's last row, or when it ends at row 0. Example: rowOrigin -3 with rowCount
            // 4 sees only row 0.
            if (this.rowCount != 1 && this.rowOrigin != this.source.getRowCount() - 1) {
                if (this.rowOrigin + this.rowCount == 1) {
                    this.currentRow = 0;
                }
            } else {
                this.currentRow = this.rowOrigin;
            }

            // Single visible row: it is loaded now and the span is derived, so iteration and
            // ensureBounds work on currentRowData without calling loadRow.
            if (this.currentRow >= this.rowOrigin) {
                this.currentRowData = this.source.getRow(this.currentRow);
                if (this.currentRowData == null) {
                    this.invalidate();
                    return;
                }

                if ((this.flags & 8192) != 0) {
                    this.colShift -= this.columnOffsets[this.currentRow];
                }

                // The row must reach into the window, with colShift below the row's size and above
                // -colCount.
                if (this.colShift < this.currentRowData.size() && this.colShift > -this.colCount) {
                    // A single cell is cached in currentCell and the region is flagged empty, so
                    // the slicing methods return constant grids of the empty value while getCell
                    // and getCurrentCell return the cached value.
                    if (this.rowCount < 2 && this.colCount < 2) {
                        this.invalidate();
                        this.currentCell = this.currentRowData.getValue(this.colShift);
                        return;
                    }

                    this.spanStart = Math.max(0, this.colShift);
                    this.spanEnd = Math.min(this.currentRowData.size(), this.colCount + this.colShift);
                    // The initial column bounds cover the row's overlap with the window in region
                    // columns: colShift -1, colCount 4 and size 10 give the span [0, 3) and
                    // columns 1 to 3.
                    this.firstColOffset = this.spanStart - this.colShift;
                    this.lastColOffset = this.spanEnd - this.colShift - 1;
                    this.firstRow = this.currentRow;
                    this.lastRow = this.firstRow;
                } else {
                    this.invalidate();
                    return;
                }
            } else {
                // Several rows: the bounds start as the full width and the existing rows of the
                // window, and loadRow fetches each row as iteration reaches it.
                this.firstColOffset = 0;
                this.lastColOffset = this.colCount - 1;
                this.firstRow = Math.max(0, this.rowOrigin);
                this.lastRow = Math.min(this.rowOrigin + this.rowCount, this.source.getRowCount()) - 1;
            }

            // Clears the bounds and empty bits, so ensureBounds runs again and any narrowing
            // inherited from a copy or an earlier origin is dropped.
            this.flags &= -6145;
        } else {
            this.invalidate();
        }
    }
}
