package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.UntypedEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

/// <summary>
/// Represents generalized view of a range of cells.
/// </summary>
class RangeView implements Range {
    /**
     * Bounds are fixed at construction, and the constructor keeps firstRow <= lastRow and
     * firstColumn <= lastColumn, so every count below is at least 1.
     */
    private final Grid grid;
    private final int firstRow;
    private final int firstColumn;
    private final int lastRow;
    private final int lastColumn;
    /**
     * Filled once by loadCells during construction and never reloaded, so later changes to the
     * grid's cell set are not reflected here.
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2<Cell> cells;

    /// <summary>
    /// Gets parent grid.
    /// </summary>
    @Override
    public final Grid getGrid() {
        return this.grid;
    }

    /// <summary>
    /// Gets first (top) row index.
    /// </summary>
    @Override
    public final int getFirstRow() {
        return this.firstRow;
    }

    /// <summary>
    /// Gets first (left) column index.
    /// </summary>
    @Override
    public final int getFirstColumn() {
        return this.firstColumn;
    }

    /// <summary>
    /// Gets last (bottom) row index.
    /// </summary>
    public final int getLastRow() {
        return this.lastRow;
    }

    /// <summary>
    /// Gets last (right) column index.
    /// </summary>
    public final int getLastColumn() {
        return this.lastColumn;
    }

    /// <summary>
    /// Gets value indicating that range is a single row.
    /// </summary>
    @Override
    public final boolean isSingleRow() {
        return getFirstRow() == getLastRow();
    }

    /// <summary>
    /// Gets value indicating that range is a single column.
    /// </summary>
    @Override
    public final boolean isSingleColumn() {
        return getFirstColumn() == getLastColumn();

    }

    /// <summary>
    /// Gets number of rows in range.
    /// </summary>
    @Override
    public final int getRowCount() {
        return getLastRow() - getFirstRow() + 1;
    }

    /// <summary>
    /// Gets number of columns in range.
    /// </summary>
    @Override
    public final int getColumnCount() {
        return getLastColumn() - getFirstColumn() + 1;
    }

    /// <summary>
    /// Gets number of cells in range.
    /// </summary>
    @Override
    public final int getCellCount() {
        // Counts the collection the grid returned, not getRowCount() * getColumnCount().
        return this.cells.size();
    }

    /// <summary>
    /// Gets cell by its index.
    /// </summary>
    /// <param name="index">Cell index.</param>
    @Override
    public final Cell getCell(int index) {
        return this.cells.get_Item(index);
    }

    /// <summary>
    /// Gets cell at specified row and column in range.
    /// </summary>
    /// <param name="row">Row index in range (1-based).</param>
    /// <param name="column">Column index in range (1-based).</param>
    @Override
    public final Cell getCellAt(int row, int column) {
        // Converts 1-based range coordinates to grid coordinates, for example firstRow 3 and row 1
        // give grid row 3. It reads the grid directly rather than the loaded cells, and the result
        // is not checked against the range bounds.
        return getGrid().getCell(getFirstRow() + row - 1, getFirstColumn() + column - 1);
    }

    /**
     * Corners may be given in either order. (5, 3, 2, 1) gives rows 2..5 and columns 1..3, which
     * is 4 rows by 3 columns.
     */
    public RangeView(Grid grid, int firstRow, int firstColumn, int lastRow, int lastColumn) {
        this.grid = grid;
        this.firstRow = MathHelper.min(firstRow, lastRow);
        this.firstColumn = MathHelper.min(firstColumn, lastColumn);
        this.lastRow = MathHelper.max(firstRow, lastRow);
        this.lastColumn = MathHelper.max(firstColumn, lastColumn);

        // Must run after the bounds are normalized, because it passes them to the grid.
        loadCells();

    }

    /**
     * Gets row range view.
     *
     * @param index Row index (1-based).
     * @return Row range view.
     */
    @Override
    public final Range getRow(int index) {
        // 1-based, so index 1 is the top row of this range. An index outside 1..getRowCount() is
        // not rejected and yields a row outside the range.
        int row = getFirstRow() + index - 1;
        return new RangeView(getGrid(), row, getFirstColumn(), row, getLastColumn());
    }

    /**
     * Gets column range view.
     *
     * @param index Column index (1-based).
     * @return Column range view.
     */
    @Override
    public final Range getColumn(int index) {
        // 1-based like getRow, and an out-of-range index is likewise not rejected.
        int column = getFirstColumn() + index - 1;
        return new RangeView(getGrid(), getFirstRow(), column, getLastRow(), column);
    }

    /**
     * Converts range view into a cell reference, or a region reference when the range spans more than one cell.
     *
     * @return Reference to the range.
     */
    @Override
    public final CellReference toRegion() {
        final Cell first = getGrid().getCell(getFirstRow(), getFirstColumn());

        // A single-cell range yields a plain cell reference instead of a region.
        if (getFirstRow() == getLastRow() && getFirstColumn() == getLastColumn()) {
            return first.getReference();
        }

        final Cell last = getGrid().getCell(getLastRow(), getLastColumn());

        // The region's owner comes from the bottom-right cell's parent.
        return new RangeRegion(first.getReference(), last.getReference(), last.getParent().getOwner());
    }

    /**
     * Returns an enumerator that iterates through the cells in range.
     *
     * @return Cells enumerator.
     */
    @Override
    public final Enumerator<Cell> getCellEnumerator() {
        return this.cells.getEnumerator();
    }

    private void loadCells() {
        // Makes repeated calls a no-op once the cells are loaded.
        if (this.cells != null) {
            return;
        }

        this.cells = getGrid().getCells(getFirstRow(), getFirstColumn(), getLastRow(), getLastColumn());
    }

    @Override
    public UntypedEnumerator getCells() {
        return getCellEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getCellEnumerator();
    }
}
