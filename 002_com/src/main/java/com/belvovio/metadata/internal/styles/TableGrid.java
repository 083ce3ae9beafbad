/*
 * Collects table rows and a column grid and turns them into widths in twips. Rows are added and
 * section properties set first. applyLayout then records the widest row, works out the width
 * available to the table and the share for columns without a width, and expands vertically spanned
 * cells into continuation cells in the rows below. measureSpanWidth and getDefaultCellWidth read
 * the values that applyLayout stores, so their results depend on it having run.
 * hasValidColumnWidths checks separately whether every column and row carries a usable size type.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.UnitConverter;
import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Holds table grid and provides means for calculation column widths.
/// </summary>
final class TableGrid implements Iterable<GridRow> {
    private ColumnGrid grid = new ColumnGrid();
    private Formatter context;
    private FormatState sectionProperties;
    /**
     * Width given to each column that has no width of its own; set by applyLayout.
     */
    private int defaultCellWidth;
    /**
     * Width in twips that the table may fill, as computed by computeAvailableWidth.
     */
    private int availableWidth;

    /**
     * Largest cell count of any row. It only grows, in applyLayout and when vertical spans add
     * cells.
     */
    private int maxCellCount;
    private ArrayList<GridRow> rows = new ArrayList<>();

    TableGrid(Formatter context) {
        this.context = context;
    }

    public void addRow(GridRow row) {
        // The index returned by addAndGetIndex is discarded.
        CollectionUtil.addAndGetIndex(this.rows, row);
    }

    /**
     * A column with width type 0 always fails, and one with type -1 fails unless the table-column
     * lookup has width type 1. A row fails on size type 0, and on a missing descriptor or size
     * type -1 unless the table-row lookup has size type 1.
     */
    boolean hasValidColumnWidths() {
        ColumnDescriptor tableColumn = (ColumnDescriptor) context.lookup(null, "table-column");
        boolean autofit = (tableColumn != null) && (tableColumn.getWidthType() == 1);
        for (ColumnDescriptor columnDescriptor : this.grid) {
            ColumnDescriptor column;
            boolean flag2 = ((column = columnDescriptor).getWidthType() != 0) && (autofit || (column.getWidthType() != -1));
            if (!flag2) {
                return false;
            }
        }

        RowDescriptor rowDescriptor;
        autofit = ((rowDescriptor = (RowDescriptor) context.lookup(null, "table-row")) != null) && (rowDescriptor.getSizeType() == 1);

        for (GridRow rowProperties : this) {
            RowDescriptor rowDescriptorFormatting;
            boolean unspecifiedWidth = ((rowDescriptorFormatting = rowProperties.getRowDescriptor()) != null)
                    && (rowDescriptorFormatting.getSizeType() == 0);
            if (unspecifiedWidth || (!autofit
                    && ((rowDescriptorFormatting == null) || (rowDescriptorFormatting.getSizeType() == -1)))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies new table layout and updates internal fields.
     *
     * @param layout new layout to apply.
     */
    void applyLayout(TableLayout layout) {
        // maxCellCount and availableWidth must both be set before computeUnsetCellWidth runs,
        // because it counts the extra cells and splits the remaining available width.
        for (GridRow row : this) {
            this.maxCellCount = Math.max(this.maxCellCount, row.getCellCount());
        }

        this.availableWidth = this.computeAvailableWidth(layout);
        this.defaultCellWidth = this.computeUnsetCellWidth(layout);

        this.mergeVerticalSpans();
    }

    /// <summary>
    /// Returns width of given span.
    /// </summary>
    int measureSpanWidth(int gridSpan, int offset) {
        // Adds up the columns from offset to offset + gridSpan - 1, stops at the last grid column
        // and skips missing columns. An unset width (Integer.MIN_VALUE) becomes a share of
        // availableWidth by relative width when the grid has relative widths, and otherwise
        // defaultCellWidth. Example: availableWidth 9000, relative sum 3 and relative width 1 give
        // 3000; integer division truncates.
        int width = 0;
        if (this.grid == null)
            return 0;

        int count = this.grid.getRelativeWidthSum();
        for (int i = 0; i < gridSpan && offset + i < this.grid.getColumnCount(); i++) {
            ColumnDescriptor column;
            if ((column = this.grid.getColumn(offset + i)) == null)
                continue;

            width += column.getWidth() == Integer.MIN_VALUE && this.grid.hasRelativeWidths()
                    ? column.getRelativeWidth() * this.availableWidth / count
                    : column.getWidth() == Integer.MIN_VALUE
                    ? this.defaultCellWidth
                    : column.getWidth();
        }

        return width;
    }

    private int computeAvailableWidth(TableLayout layout) {
        // With no layout the page width is 0. Page margins are subtracted only when the preferred
        // width is auto; an explicit preferred width is used as given. Example: a page of 12240
        // twips with margins of 1440 each gives 9360.
        int fullWidth = layout != null ? UnitConverter.pointsToTwips(layout.getPage().getPageSize().getWidth()) : 0;
        int width = this.sectionProperties.getPreferredWidth().isAuto() ? fullWidth : this.sectionProperties.getPreferredWidth().getValue();
        if (this.sectionProperties.hasPageMargins() && this.sectionProperties.getPreferredWidth().isAuto()) {
            PageMargins formatProperties = this.sectionProperties.getPageSetup().getMargins();
            width -= UnitConverter.lengthToTwips(formatProperties.getLeft());
            width -= UnitConverter.lengthToTwips(formatProperties.getRight());
        }

        return width;
    }

    /// <summary>
    /// Computes width of the unset column.
    /// </summary>
    private int computeUnsetCellWidth(TableLayout layout) {
        // Cells beyond the grid's column count also count as unset columns. Example:
        // availableWidth 9000, grid columns of 3000 and unset, and maxCellCount 3 give two unset
        // columns and (9000 - 3000) / 2 = 3000. The result is 0 with no layout or no unset column,
        // and it is negative when the set widths exceed the available width.
        if (layout == null)
            return 0;

        int width = 0;
        int unspecifiedWidthColumnCount = 0;
        for (ColumnDescriptor column : this.grid) {
            ColumnDescriptor column1;
            if ((column1 = column).getWidth() == Integer.MIN_VALUE) {
                unspecifiedWidthColumnCount++;
                continue;
            }

            width += column1.getWidth();
        }
        if (this.maxCellCount > this.grid.getColumnCount())
            unspecifiedWidthColumnCount += this.maxCellCount - this.grid.getColumnCount();

        if (unspecifiedWidthColumnCount > 0)
            return (this.availableWidth - width) / unspecifiedWidthColumnCount;

        return 0;
    }

    /// <summary>
    /// Expands vertically spanned cells: the first cell is marked as the start
    /// of the merge, and the rows below get continuation cells that copy its formatting.
    /// </summary>
    private void mergeVerticalSpans() {
        for (int r = 0; r < this.rows.size(); r++) {
            GridRow row = getRow(r);
            for (int i = 0; i < row.getCellCount(); i++) {
                GridCell cell;
                if ((cell = row.getCell(i)).getVerticalSpan() > 1) {
                    // The span is clipped to the rows that remain, so a span of 3 that starts in
                    // the last row leaves the cell unchanged.
                    int count = Math.min(cell.getVerticalSpan(), this.rows.size() - r);
                    if (count > 1) {
                        cell.setMergeState(1);
                        for (int j = 1; j < count; j++) {
                            int rowIndex = r + j;
                            int columnCount = i + 1;
                            // A row too short to have index i is padded with new cells up to
                            // length i + 1; for example, 2 cells and i = 4 appends 3. Otherwise a
                            // new cell is inserted at i and the rest shift right.
                            if (columnCount > getRow(rowIndex).getCellCount()) {
                                this.appendCells(rowIndex, i - getRow(rowIndex).getCellCount() + 1);
                            } else {
                                this.insertCell(rowIndex, i, new GridCell());
                            }
                            // Keeps maxCellCount current, because insertCell adds a slot only when
                            // maxCellCount is larger than the row's length.
                            this.maxCellCount = Math.max(this.maxCellCount, getRow(rowIndex).getCellCount());

                            // The continuation cell, in merge state 2, gets the same formatting
                            // object as the starting cell.
                            GridCell cellModif;
                            (cellModif = getRow(rowIndex).getCell(i)).setMergeState(2);
                            cellModif.setFormatting(cell.getFormatting());
                        }

                    }
                }
            }
        }
    }

    /// <summary>
    /// Copies cell structure, shifting part of the row to the right.
    /// </summary>
    private void insertCell(int rowIndex, int columnIndex, GridCell cell) {
        final GridRow row = getRow(rowIndex);
        // A null slot is added only when the row is shorter than maxCellCount.
        if (this.maxCellCount > row.getCellCount()) {
            row.addCell((GridCell) null);
        }

        int destinationColumn = row.getCellCount() - 1;
        // Working from right to left, each cell not in merge state 2 moves into the nearest free
        // slot to its right, and state 2 cells stay where they are; the new cell then fills
        // columnIndex.
        for (int j = destinationColumn - 1; j >= columnIndex; j--) {
            // skip cells that continue a vertical merge
            for (; row.getCell(j).getMergeState() == 2; j--) {
                ;
            }

            row.setCell(destinationColumn, row.getCell(j));
            destinationColumn = j;
        }

        row.setCell(columnIndex, cell);
    }

    private void appendCells(int rowIndex, int count) {
        for (int i = 0; i < count; i++) {
            getRow(rowIndex).addCell(new GridCell());
        }
    }

    /// <summary>
    /// Iterates over all rows.
    /// </summary>
    @Override
    public Iterator<GridRow> iterator() {
        return this.rows.iterator();
    }

    /// <summary>
    /// Gets the row at the given index.
    /// </summary>
    public GridRow getRow(int rowIndex) {
        return this.rows.get(rowIndex);
    }

    /// <summary>
    /// Gets section properties of the document.
    /// </summary>
    FormatState getSectionProperties() {
        return sectionProperties;
    }

    void setSectionProperties(FormatState value) {
        sectionProperties = value;
    }

    /// <summary>
    /// Gets table grid.
    /// </summary>
    ColumnGrid getGrid() {
        return grid;
    }

    /// <summary>
    /// Gets the width used for columns without a set width.
    /// </summary>
    int getDefaultCellWidth() {
        return defaultCellWidth;
    }
}
