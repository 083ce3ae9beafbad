/*
 * Gives a Region view over a fixed rectangle of worksheet cells, rows startRow to endRow and
 * columns startCol to endCol inclusive, reading them through the sheet's cell store cursor
 * factory. Random access (getPixel, readPixelBuffer) turns region-relative coordinates into
 * absolute ones. reset, hasNext and seekNonEmpty walk used cells row by row, through a row
 * enumerator and a column enumerator for the current row. Bit 512 of saveDepth records that the
 * used-cell bounds are known; computeBounds fills them lazily, and reads and walks then narrow
 * themselves to them. Bit 256 holds the flipped state.
 */
package com.belvovio.metadata.internal.shapes;

class TiledRasterRegion extends RangeBase {
    private final CursorFactory rasterSource;
    /**
     * Absolute, inclusive corners of the rectangle; public row, column and linear indexes are
     * relative to startRow and startCol.
     */
    private final int startRow;
    private final int endRow;
    private final int startCol;
    private final int endCol;
    /**
     * Scratch cell passed to every store read in this class, random access and iteration alike, so
     * its column field is overwritten on each call.
     */
    private final CellCopyData pixelBuffer = new CellCopyData();

    /**
     * Walk state: the row enumerator, the column enumerator of the current row and that row's
     * block; the copy constructor copies none of them.
     */
    private RowEnumerator tileIterator;
    // Bounds of the used cells, relative to the region; valid once bit 512 of saveDepth is set
    private int minRow = -1, maxRow = -1, minCol = -1, maxCol = -1;
    private Enumerator runIterator;
    private CellBlock currentTile;

    public TiledRasterRegion(CellCalcContext calcContext, Worksheet worksheet, int startRow, int startCol, int endRow, int endCol) {
        super(calcContext, worksheet.cells);
        this.rasterSource = worksheet.getCellStore().cursorFactory;
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
    }

    /**
     * Iteration state starts empty, and the used bounds are taken from other only when flags has
     * bit 512, so duplicate and copyWith, which pass saveDepth, keep bounds already computed.
     */
    public TiledRasterRegion(TiledRasterRegion other, int flags, int startRow, int startCol, int endRow, int endCol) {
        super(other, flags);
        rasterSource = other.rasterSource;
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
        if ((flags & 512) != 0) {
            minRow = other.minRow;
            minCol = other.minCol;
            maxRow = other.maxRow;
            maxCol = other.maxCol;
        }
    }

    @Override
    public Region duplicate() {
        return new TiledRasterRegion(this, saveDepth, startRow, startCol, endRow, endCol);
    }

    @Override
    public Region copyWith(CellCalcContext calcContext) {
        return new TiledRasterRegion(this, saveDepth, startRow, startCol, endRow, endCol);
    }

    @Override
    public boolean isFlipped() {
        return (saveDepth & 256) != 0;
    }

    @Override
    public void setFlipped(boolean flipped) {
        setFlag(256, flipped);
    }

    /**
     * Counts rows, inclusive: startRow 3 and endRow 7 give 5.
     */
    @Override
    public int width() {
        return endRow - startRow + 1;
    }

    /**
     * Counts columns, inclusive; seekIndex and getRowView use it as the row length.
     */
    @Override
    public int height() {
        return endCol - startCol + 1;
    }

    @Override
    public int pixelCount() {
        return width() * height();
    }

    @Override
    public boolean isInterleaved() {
        return false;
    }

    @Override
    public boolean isPacked() {
        return false;
    }

    @Override
    public boolean isSubsampled() {
        return false;
    }

    /**
     * Returns null without touching the store when bounds are known and the cell lies outside
     * them; otherwise it writes the absolute column into the shared buffer and asks the store for
     * the absolute row.
     */
    public CellCopyData readPixelBuffer(int row, int col) {
        if ((saveDepth & 512) != 0
                && (row < minRow || row > maxRow || col < minCol || col > maxCol)) {
            return null;
        }
        pixelBuffer.column = (short) (startCol + col);
        return rasterSource.getCell(startRow + row, pixelBuffer, 4);
    }

    /**
     * Same lookup as readPixelBuffer, but a cell outside known bounds and a missing cell both
     * yield Blank.INSTANCE rather than null.
     */
    @Override
    public CalcValue getPixel(int row, int col) {
        if ((saveDepth & 512) != 0
                && (row < minRow || row > maxRow || col < minCol || col > maxCol)) {
            return Blank.INSTANCE;
        }
        pixelBuffer.column = (short) (startCol + col);
        CellCopyData cellCopyData = rasterSource.getCell(startRow + row, pixelBuffer, 4);
        if (cellCopyData == null) {
            return Blank.INSTANCE;
        }
        return toValue(cellCopyData);
    }

    /**
     * Positions the walk before the first used cell: an existing row enumerator is rewound,
     * otherwise one is opened over the known used rows or over the whole row span. The first cell
     * itself is read by the next hasNext.
     */
    @Override
    public void reset() {
        if (tileIterator != null) {
            tileIterator.rewind();
        } else if ((saveDepth & 512) != 0) {
            // Known bounds with maxRow -1 mean the region holds no used cell, so there is nothing
            // to walk.
            if (maxRow < 0) {
                return;
            }
            tileIterator = rasterSource.getRows(startRow + minRow, startRow + maxRow, false);
        } else {
            tileIterator = rasterSource.getRows(startRow, endRow, false);
            // The span has no rows, so bounds are marked known; minRow stays -1, which makes
            // hasNext report false.
            if (tileIterator == null) {
                saveDepth |= 512;
                return;
            }
        }
        // Skips rows whose column enumerator is null, which loadNextRow gives for a row with
        // nothing in the column span, and stops on the first row that has one.
        if (tileIterator.moveNext()) {
            loadNextRow();
            if (runIterator != null) {
                return;
            }
            while (tileIterator.moveNext()) {
                loadNextRow();
                if (runIterator != null) {
                    return;
                }
            }
        }
        // No row had cells in the span, so the walk ends here and bit 512 is set.
        tileIterator = null;
        saveDepth |= 512;
    }

    /**
     * Moves to the first used cell at or after (row, col) in row-major order and reports whether
     * one exists. With known bounds the target is clamped first: with used rows 2..5 and columns
     * 1..4, (1, 3) becomes (2, 1) and (3, 6) becomes (4, 1); a row past maxRow fails at once.
     */
    @Override
    public boolean seekNonEmpty(int row, int col) {
        if ((saveDepth & 512) != 0) {
            if (row > maxRow) {
                return false;
            }
            if (row < minRow) {
                row = minRow;
                col = minCol;
            } else if (col > maxCol) {
                row++;
                if (row > maxRow) {
                    return false;
                }
                col = minCol;
            }
            if (tileIterator == null) {
                tileIterator = rasterSource.getRows(startRow + minRow, startRow + maxRow, false);
            }
        } else if (tileIterator == null) {
            tileIterator = rasterSource.getRows(startRow, endRow, false);
            if (tileIterator == null) {
                saveDepth |= 512;
                return false;
            }
        }
        // Absolute column the found cell must reach on the target row.
        int targetCol = col + startCol;
        // The current row's enumerators are reused when it is already the target row; otherwise
        // the row enumerator is repositioned and the next row it holds is taken.
        if (currentTile == null || currentTile.getRow() != row + startRow) {
            tileIterator.seek(row + startRow);
            if (!tileIterator.moveNext()) {
                return false;
            }
            currentTile = tileIterator.current();
            // The target row has no block, so the enumerator landed on a different row, and the
            // search starts at that row's first column.
            if (currentTile.getRow() != row + startRow) {
                targetCol = (saveDepth & 512) != 0 ? minCol + startCol : startCol;
            }
            runIterator = currentTile.iterateColumns(targetCol, (saveDepth & 512) != 0 ? maxCol + startCol : endCol, false);
        }
        // Skips used cells left of targetCol in the current row.
        if (runIterator != null && advanceWithinRow()) {
            if (currentCell.column >= targetCol) {
                return true;
            }
            while (advanceWithinRow()) {
                if (currentCell.column >= targetCol) {
                    return true;
                }
            }
        }
        // Nothing at or after targetCol in this row, so the first used cell of any following row
        // is the answer.
        while (tileIterator.moveNext()) {
            loadNextRow();
            if (runIterator != null && advanceWithinRow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits a row-major index by the column count: with 4 columns, index 9 gives row 2, column 1.
     */
    @Override
    public boolean seekIndex(int index) {
        int width = height();
        int row = index / width;
        int col = index % width;
        return seekNonEmpty(row, col);
    }

    /**
     * Needs tileIterator and runIterator set by reset or seekNonEmpty, except when bounds are
     * known and minRow is -1. It advances within the current row first, then row by row, skipping
     * rows without a column enumerator.
     */
    @Override
    public boolean hasNext() {
        if (minRow < 0 && (saveDepth & 512) != 0) {
            return false;
        } else if (advanceWithinRow()) {
            return true;
        } else {
            while (tileIterator.moveNext()) {
                loadNextRow();
                if (runIterator != null && advanceWithinRow()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Opens the current row's column enumerator over the known used columns when they are known,
     * else over the full span; the result may be null.
     */
    private void loadNextRow() {
        currentTile = tileIterator.current();
        if ((saveDepth & 512) != 0) {
            runIterator = currentTile.iterateColumns(minCol + startCol, maxCol + startCol, false);
        } else {
            runIterator = currentTile.iterateColumns(startCol, endCol, false);
        }
    }

    /**
     * Returns whether the current row has another used entry; a negative index from the enumerator
     * means the row is exhausted.
     */
    private boolean advanceWithinRow() {
        int index = runIterator.next();
        if (index < 0) {
            return false;
        }
        if (selectRun(index)) {
            return true;
        }
        do {
            index = runIterator.next();
            if (index < 0) {
                return false;
            }
        } while (!selectRun(index));
        return true;
    }

    /**
     * Entries of type 0 count as unused. A used entry is loaded into the shared buffer as
     * currentCell, and cachedValue is cleared each time currentCell changes.
     */
    private boolean selectRun(int index) {
        if (currentTile.getEntryType(index) == 0) {
            return false;
        }
        currentCell = currentTile.loadCell(index, pixelBuffer, cellFlags);
        cachedValue = null;
        return true;
    }

    @Override
    public int getRowIndex() {
        return currentTile.getRow() - startRow;
    }

    @Override
    public int getColumnIndex() {
        return currentCell.column - startCol;
    }

    /**
     * Row-major position with the column count as row length; relative row 2, column 1 with 4
     * columns gives 9, matching seekIndex.
     */
    @Override
    public int getLinearIndex() {
        return (currentTile.getRow() - startRow) * (endCol - startCol + 1) + (currentCell.column - startCol);
    }

    /**
     * The row is relative; a row without a block in the store becomes a one-row blank grid as wide
     * as the column span, else an iterator over that row's full column span. Both take this
     * region's anchor.
     */
    @Override
    public Region getRowView(int row) {
        row += startRow;
        CellBlock tile = rasterSource.getRowBlock(row);
        if (tile == null) {
            return new ConstantGrid(Blank.INSTANCE, anchorRow(), anchorColumn(), 1, height());
        }
        CellRangeIterator rangeIterator = new CellRangeIterator(calcContext, worksheet, tile, startCol, endCol);
        rangeIterator.setAnchor(anchorRow(), anchorColumn());
        return rangeIterator;
    }

    @Override
    public Region getRegionView(int row, int col, int rows, int anchorRow, int anchorCol) {
        row += startRow;
        CellBlock tile = rasterSource.getRowBlock(row);
        // A missing row block yields a one-row blank grid of rows columns at the given anchor.
        if (tile == null) {
            return new ConstantGrid(Blank.INSTANCE, anchorRow, anchorCol, 1, rows);
        }
        col += startCol;
        // The span covers `rows` columns starting at col. The anchor comes from the anchorRow and
        // anchorCol parameters.
        CellRangeIterator rangeIterator = new CellRangeIterator(calcContext, worksheet, tile, col, col + rows - 1);
        rangeIterator.setAnchor(anchorRow, anchorCol);
        return rangeIterator;
    }

    /**
     * Column view over the whole row span of relative column col, anchored like this region.
     */
    @Override
    public Region getColumnView(int col) {
        ColumnRange columnRange = new ColumnRange(calcContext, worksheet, col + startCol, startRow, endRow);
        columnRange.setAnchor(anchorRow(), anchorColumn());
        return columnRange;
    }

    /**
     * Covers relative rows row through row + rows - 1 of the column.
     */
    @Override
    public Region getColumnRegion(int col, int row, int rows, int anchorRow, int anchorCol) {
        row += startRow;
        ColumnRange columnRange = new ColumnRange(calcContext, worksheet, col + startCol, row, row + rows - 1);
        columnRange.setAnchor(anchorRow, anchorCol);
        return columnRange;
    }

    /**
     * Picks a view by size: a 1 by 1 request reads one cell (null outside known bounds) and wraps
     * it; a single row or single column reuses the row or column views; anything larger becomes a
     * new region on the owning worksheet with absolute corners.
     */
    @Override
    public Region getSubregion(int row, int col, int rows, int cols, int anchorRow, int anchorCol) {
        if (rows == 1) {
            if (cols == 1) {
                return toRegion(readPixelBuffer(row, col), anchorRow, anchorCol);
            }
            return getRegionView(row, col, cols, anchorRow, anchorCol);
        } else if (cols == 1) {
            return getColumnRegion(col, row, rows, anchorRow, anchorCol);
        } else {
            row += startRow;
            col += startCol;
            TiledRasterRegion region = new TiledRasterRegion(calcContext, worksheet.getOwner(), row, col, row + rows - 1, col + cols - 1);
            region.setAnchor(anchorRow, anchorCol);
            return region;
        }
    }

    @Override
    public boolean isBoundsKnown() {
        return (saveDepth & 512) != 0;
    }

    /**
     * The bound getters run computeBounds once, on the first call while bit 512 is clear; an empty
     * region gives -1 for each bound.
     */
    @Override
    public int getMinRow() {
        if ((saveDepth & 512) == 0) {
            computeBounds();
        }
        return minRow;
    }

    @Override
    public int getMaxRow() {
        if ((saveDepth & 512) == 0) {
            computeBounds();
        }
        return maxRow;
    }

    @Override
    public int getMinCol() {
        if ((saveDepth & 512) == 0) {
            computeBounds();
        }
        return minCol;
    }

    @Override
    public int getMaxCol() {
        if ((saveDepth & 512) == 0) {
            computeBounds();
        }
        return maxCol;
    }

    /**
     * With minRow 2, minCol 1 and 4 columns this is 9; for an empty region, with every bound -1,
     * it is -(columns + 1).
     */
    @Override
    public int getFirstIndex() {
        if ((saveDepth & 512) == 0) {
            computeBounds();
        }
        return minRow * (endCol - startCol + 1) + minCol;
    }

    @Override
    public int getLastIndex() {
        if ((saveDepth & 512) == 0) {
            computeBounds();
        }
        return maxRow * (endCol - startCol + 1) + maxCol;
    }

    /**
     * Sets bit 512 first, then scans rows in order, with findRange putting into bounds the entry
     * index range of each row's cells within the column span. Work narrows in three phases: while
     * minCol is right of startCol each row is scanned from both ends, once it reaches startCol
     * only from the end, and once maxCol also reaches endCol only the last used row is sought.
     */
    private void computeBounds() {
        saveDepth |= 512;
        int[] bounds = {-1, -1};
        RowEnumerator rows = rasterSource.getRows(startRow, endRow, false);
        // endCol + 1 means no used cell found yet; it survives only when the span has none.
        minCol = endCol + 1;
        rowLoop:
        while (rows != null && rows.moveNext()) {
            CellBlock tile = rows.current();
            if (tile.getCount() > 0 && tile.findRange(startCol, endCol, bounds)) {
                // Phase one. With columns 10..20, a row using 12..15 sets minCol 12 and maxCol 15;
                // a later row using 10..18 sets minCol 10 and, through the reverse walk, maxCol
                // 18.
                if (minCol > startCol) {
                    Enumerator enumerator = tile.iterateRange(startCol, bounds[0], endCol, bounds[1], false);
                    int index;
                    do {
                        index = enumerator.next();
                        if (index < 0) {
                            continue rowLoop;
                        }
                    } while (tile.getEntryType(index) == 0);
                    maxRow = tile.getRow();
                    // The first row with a used cell fixes minRow; maxRow follows every such row.
                    if (minRow < 0) {
                        minRow = maxRow;
                    }
                    int column = tile.getColumn(index);
                    if (column < minCol) {
                        minCol = column;
                    }
                    if (maxCol < endCol) {
                        // When the first used entry is not the last in range, a walk back from the
                        // row end finds the last used column; it leaves the row on reaching a
                        // column below maxCol, which could no longer raise it.
                        if (index < bounds[1]) {
                            // walk back from the end of the row to find its last used column
                            Enumerator reverse = tile.iterateRange(column, index, endCol, bounds[1], true);
                            int last;
                            int value;
                            do {
                                last = reverse.next();
                                value = tile.getColumn(last);
                                if (value < maxCol) {
                                    continue rowLoop;
                                }
                            } while (tile.getEntryType(last) == 0);
                            maxCol = value;
                            continue;
                        }
                        // The first used entry is also the row's last entry in range.
                        if (maxCol < column) {
                            maxCol = column;
                        }
                    }
                    continue;
                }
                // Phase two: minCol is at the left edge, so only the row's last used entry can
                // change maxCol and maxRow.
                if (maxCol < endCol) {
                    Enumerator enumerator = tile.iterateRange(startCol, bounds[0], endCol, bounds[1], true);
                    int index;
                    do {
                        index = enumerator.next();
                        if (index < 0) {
                            continue rowLoop;
                        }
                    } while (tile.getEntryType(index) == 0);
                    maxRow = tile.getRow();
                    int column = tile.getColumn(index);
                    if (maxCol < column) {
                        maxCol = column;
                    }
                    continue;
                }
                // column bounds are complete; only the last used row is still needed
                Enumerator enumerator = tile.iterateRange(startCol, bounds[0], endCol, bounds[1], false);
                while (true) {
                    int index = enumerator.next();
                    if (index < 0) {
                        break;
                    }
                    if (tile.getEntryType(index) != 0) {
                        maxRow = tile.getRow();
                        break;
                    }
                }
                // This moveNext only tests whether rows follow; rows maxRow + 1 to endRow are then
                // read through a second enumerator opened with true, and the first one holding a
                // used entry in the span becomes maxRow.
                if (rows.moveNext()) {
                    RowEnumerator next = rasterSource.getRows(maxRow + 1, endRow, true);
                    boolean found = false;
                    scan:
                    do {
                        if (!next.moveNext()) {
                            break;
                        }
                        CellBlock block = next.current();
                        Enumerator entries = block.iterateColumns(startCol, endCol, false);
                        if (entries != null) {
                            int index;
                            do {
                                index = entries.next();
                                if (index < 0) {
                                    continue scan;
                                }
                            } while (block.getEntryType(index) == 0);
                            maxRow = block.getRow();
                            found = true;
                        }
                    } while (!found);
                }
                // Phase three ends the row scan here, since the later-row search has settled
                // maxRow.
                break;
            }
        }
        // Nothing found: minCol becomes -1 like the other bounds, marking an empty region;
        // otherwise all four are made relative to the region's corner.
        if (minCol > endCol) {
            minCol = -1;
        } else {
            minCol -= startCol;
            maxCol -= startCol;
            minRow -= startRow;
            maxRow -= startRow;
        }
    }
}
