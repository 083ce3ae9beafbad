/*
 * Assigns the cells of each table section to columns and fills the gaps around them.
 * addEmptyCellsInGaps runs layoutCells on every section. layoutCells sorts the section's cells
 * with a shared CellComparer and opens a new column whenever a cell starts beyond the current
 * column's bounds, widening those bounds through updateBounds. linkCellRows then pads skipped and
 * trailing column positions with blank cells linked to the row above. shiftCellsInGaps separately
 * inserts gapSize-wide empty columns, and the code treats -1.0 in a column's right and
 * columnAtRightX as unset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.base.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.base.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;

public class GapLayout extends LayoutBase {
    /**
     * Width of each empty column inserted by shiftCellsInGaps, and the starting minWidth of a
     * column opened by a multi-column cell; it is static and mutable, so changing it affects every
     * later layout.
     */
    public static int gapSize = 20;

    public GapLayout(Context context) {
    }

    public GapLayout() {
        initialize(this);
    }

    protected static void initialize(GapLayout gapLayout) {
    }

    /**
     * Sections are laid out independently in list order, and the DebugLog.log/end pair brackets
     * all of them.
     */
    public static void addEmptyCellsInGaps(Table table) {
        DebugLog.log("---- add Empty Cells InGaps ");
        ObjectList sections = table.sections;
        for (int i = 0; i < sections.length; i++) {
            TableSection section = (TableSection) sections.get_Item(i);
            layoutCells(section, table);
        }
        DebugLog.end();
    }

    /**
     * Works column index by column index below columnIndex, recomputing the narrowest edge each
     * time so that columns inserted for earlier indexes are taken into account. Example: if column
     * 1 ends at 180 in one section and at 240 in another, minCellEdge is 180, and a qualifying
     * section whose column 1 starts at 200 gets addEmptyColumn(1, 160, 20).
     */
    public static void shiftCellsInGaps(Table table, int columnIndex) {
        for (int i = 0; i < columnIndex; i++) {
            double minCellEdge = getMinCellEdge(table, i);
            ObjectList sections = table.sections;
            for (int j = 0; j < sections.length; j++) {
                TableSection tableSection = (TableSection) sections.get_Item(j);
                // Paragraph sections qualify only when their first cell has no horizontal
                // alignment or their first row is an image; the section and its column i must both
                // start right of the narrowest edge.
                if (tableSection.left > minCellEdge && (!tableSection.isParagraph || tableSection.firstRow().getFirstCell().horizontalAlignment == TextAlignment.None || tableSection.firstRow().isImage) && tableSection.columns.length > i && tableSection.columns.get_Item(i).left > minCellEdge) {
                    tableSection.addEmptyColumn(i, minCellEdge - gapSize, gapSize);
                }
            }
        }
    }

    /**
     * Starts from table.rightEdge, so the result never exceeds it and equals it when no section
     * has a column at index i.
     */
    public static double getMinCellEdge(Table table, int i) {
        double minEdge = table.rightEdge;
        ObjectList sections = table.sections;
        for (int j = 0; j < sections.length; j++) {
            TableSection tableSection = (TableSection) sections.get_Item(j);
            if (tableSection.columns.length > i) {
                minEdge = Math.min(tableSection.columns.get_Item(i).right, minEdge);
            }
        }
        return minEdge;
    }

    public static void registerFactory(ObjectList<TableCell> objectList) {
        // Sorts in place with one lazily created comparer reused across calls; layoutCells needs
        // this order because it compares each cell only with the column opened most recently.
        objectList.sort(CellComparer.instance != null ? CellComparer.instance : (CellComparer.instance = new CellComparer()));
    }

    /**
     * Walks rows top to bottom, adding a blank cell for each column index a row skips or lacks at
     * its end. Each blank cell is linked with the cell at the same index in the previous row, so
     * the first row gets no vertical links.
     */
    public static void linkCellRows(TableSection section, Table table) {
        int size = section.columns.length;
        TableRow previousRow = null;
        ObjectList rows = section.rows;
        for (int i = 0; i < rows.length; i++) {
            TableRow row = (TableRow) rows.get_Item(i);
            int lastColumnIndex = -1;
            // Number of following cells to skip after blank cells were inserted before a cell
            int skipCount = 0;
            ObjectList cells = row.getCells();
            for (int j = 0; j < cells.length; j++) {
                TableCell cell = (TableCell) cells.get_Item(j);
                if (skipCount > 0) {
                    skipCount--;
                    lastColumnIndex = cell.columnIndex;
                    continue;
                }
                int end = cell.columnIndex;
                // Example: with lastColumnIndex -1 and a cell in column 2, blanks go into columns
                // 0 and 1 and skipCount becomes 2.
                for (int columnIndex = lastColumnIndex + 1; columnIndex < end; columnIndex++) {
                    TableCell addBlankCell = row.addBlankCell(section.columns.get_Item(columnIndex), columnIndex);
                    if (previousRow != null) {
                        ((TableCell) previousRow.getCells().get_Item(columnIndex)).cellOnBottom = addBlankCell;
                        addBlankCell.cellOnTop = (TableCell) previousRow.getCells().get_Item(columnIndex);
                    }
                    skipCount++;
                }
                lastColumnIndex = cell.columnIndex;
            }
            // Fills trailing positions, starting from the row's current cell count, up to the
            // section's column count.
            if (row.getCells().length < size) {
                for (int columnIndex = row.getCells().length; columnIndex < size; columnIndex++) {
                    TableCell addBlankCell = row.addBlankCell(section.columns.get_Item(columnIndex), columnIndex);
                    if (previousRow != null) {
                        ((TableCell) previousRow.getCells().get_Item(columnIndex)).cellOnBottom = addBlankCell;
                        addBlankCell.cellOnTop = (TableCell) previousRow.getCells().get_Item(columnIndex);
                    }
                }
            }
            previousRow = row;
        }
    }

    /**
     * Grows the column to hold the cell plus its minimum right margin, then narrows it toward any
     * neighbour on the right. It derives minWidth and maxWidth from these edges and from the
     * cell's border lines.
     */
    public static void updateBounds(TableCell tableCell, TableColumn tableColumn) {
        double max;
        tableColumn.right = Math.max(tableColumn.right, tableCell.right + tableCell.getMinRightMargin());
        if (tableCell.cellOnRight != null) {
            // The first right neighbour only records its edge; later neighbours keep the smallest
            // edge and also clamp the column's right to it.
            if (tableColumn.columnAtRightX == -1.0d) {
                tableColumn.columnAtRightX = tableCell.cellOnRight.left - tableCell.cellOnRight.getMinLeftMargin();
            } else {
                tableColumn.columnAtRightX = Math.min(tableColumn.columnAtRightX, tableCell.cellOnRight.left - tableCell.cellOnRight.getMinLeftMargin());
                tableColumn.right = Math.min(tableColumn.right, tableColumn.columnAtRightX);
            }
        }
        if (tableCell.getHorizontalSpan() == 1) {
            tableColumn.minWidth = Math.max(tableColumn.right - tableColumn.left, tableColumn.minWidth);
        }
        // Without a known neighbour edge, or for a spanning cell, maxWidth falls back to minWidth;
        // otherwise it reaches the neighbour.
        if (tableColumn.columnAtRightX == -1.0d || tableCell.getHorizontalSpan() != 1) {
            max = tableColumn.minWidth;
        } else {
            max = tableColumn.columnAtRightX - tableColumn.left;
        }
        if (tableCell.borderLeft != null) {
            tableColumn.leftBorderX = Math.max(tableColumn.leftBorderX, tableCell.borderLeft.position);
        }
        if (tableCell.borderRight != null) {
            tableColumn.rightBorderX = Math.min(tableColumn.rightBorderX, tableCell.borderRight.position);
            tableColumn.maxWidth = tableCell.borderRight.position - tableColumn.left;
            // Widths closer than 2 are pushed apart. Example: left 100, right border 150 gives
            // maxWidth 50; with minWidth 49 the difference of 1 raises minWidth to 51 and maxWidth
            // to 51.
            if (tableColumn.maxWidth != tableColumn.minWidth && tableColumn.maxWidth - tableColumn.minWidth < 2.0d) {
                tableColumn.minWidth += 2.0d;
                tableColumn.maxWidth = Math.max(tableColumn.minWidth, tableColumn.maxWidth);
            }
        } else {
            tableColumn.maxWidth = max;
        }
    }

    /**
     * True only for a standalone cell outside any table whose left and right border positions
     * exactly match the column's border lines, when that right line is not the page's right edge;
     * layoutCells then keeps such a cell in the current column.
     */
    public static boolean isRedundantCell(TableCell tableCell, TableColumn tableColumn, Table table) {
        if (!tableCell.isNotPartOfTable() || !tableCell.isStandalone() || !tableColumn.hasLeftBorder() || !tableColumn.hasRightBorder() || tableCell.borderLeft.position != tableColumn.leftBorderX || tableCell.borderRight.position != tableColumn.rightBorderX || tableColumn.rightBorderX == table.getParentPage().pageRight) {
            return false;
        }
        return true;
    }

    /**
     * Detects a lone, standalone cell whose borders enclose the whole section and whose text sits
     * roughly centred between them.
     */
    public static boolean isCellInsideSpan(TableCell tableCell, TableSection section) {
        if (tableCell.getParentRow().getCells().length == 1 && tableCell.isNotPartOfTable() && tableCell.isStandalone() && section.right <= tableCell.borderRight.position && section.left >= tableCell.borderLeft.position) {
            // Left and right padding must agree within 10. Example: padding of 30 and 35 differ by
            // 5, so the cell counts as inside the span.
            return DoubleComparer.isApproxEqual(tableCell.left - tableCell.borderLeft.position, tableCell.borderRight.position - tableCell.right, 10.0d);
        }
        return false;
    }

    /**
     * Assigns a column index to each sorted cell, creating columns as needed, and then links the
     * rows. minSpan and spanRight track the smallest horizontal span seen in the current column
     * and how far its cells reach.
     */
    public static void layoutCells(TableSection section, Table table) {
        ObjectList<TableCell> cellArray = section.getCellArray();
        registerFactory(cellArray);
        TableColumn tableColumn = null;
        int columnIndex = -1;
        boolean startNewColumn = false;
        int minSpan = 1;
        double spanRight = 0.0d;
        for (int i = 0; i < cellArray.length; i++) {
            TableCell cell = (TableCell) cellArray.get_Item(i);
            if (tableColumn != null && section.columns.length != 0) {
                if (isCellInsideSpan(cell, section)) {
                    // Such cells go to column 0 with their right padding filling the space to the
                    // border; continue skips the clonedFromId update and the bounds update.
                    cell.setPaddingRight(cell.borderRight.position - cell.right);
                    cell.columnIndex = 0;
                    continue;
                }
                if (cell.left > tableColumn.rightBorderX) {
                    startNewColumn = true;
                }
                if (tableColumn.right != -1.0d && cell.left > tableColumn.right) {
                    startNewColumn = true;
                }
                if (tableColumn.columnAtRightX != -1.0d && tableColumn.columnAtRightX <= cell.left) {
                    startNewColumn = true;
                }
                // Checked last so that it overrides every reason above for starting a new column.
                if (isRedundantCell(cell, tableColumn, table)) {
                    startNewColumn = false;
                }
            } else {
                startNewColumn = true;
            }
            if (startNewColumn) {
                // Before moving on, a column whose cells all spanned several columns has its right
                // edge fixed at spanRight, and both widths set to the resulting width.
                if (minSpan != 1) {
                    tableColumn.right = spanRight;
                    tableColumn.minWidth = Math.max(tableColumn.right - tableColumn.left, tableColumn.minWidth);
                    tableColumn.maxWidth = tableColumn.minWidth;
                }
                minSpan = cell.getHorizontalSpan();
                spanRight = cell.right;
                columnIndex++;
                // A minWidth still equal to the 72.0 passed here is replaced outright below rather
                // than combined with Math.max.
                tableColumn = section.getOrCreateColumn(columnIndex, cell.left, 72.0d, 0.0d, cell.top, cell.bottom);
                tableColumn.left = cell.left;
                if (cell.getHorizontalSpan() == 1) {
                    tableColumn.right = cell.right;
                    if (tableColumn.minWidth == 72.0d) {
                        tableColumn.minWidth = tableColumn.right - tableColumn.left;
                    } else {
                        tableColumn.minWidth = Math.max(tableColumn.right - tableColumn.left, tableColumn.minWidth);
                    }
                    tableColumn.maxWidth = tableColumn.minWidth;
                }
                if (cell.getHorizontalSpan() != 1 && tableColumn.minWidth == 72.0d) {
                    tableColumn.minWidth = gapSize;
                }
                // Each new column starts with its right border line at the page's right edge, and
                // updateBounds later narrows it from cell borders.
                tableColumn.rightBorderX = table.getParentPage().pageRight;
                startNewColumn = false;
            } else if (!cell.isImage() && !cell.isPartOfImage() && !cell.isEmulation()) {
                // A narrower span resets the tracking. Example: minSpan 2 with spanRight 300, then
                // a single-span cell ending at 250, gives minSpan 1 and spanRight 250.
                if (cell.getHorizontalSpan() < minSpan) {
                    minSpan = cell.getHorizontalSpan();
                    spanRight = cell.right;
                } else {
                    spanRight = Math.max(cell.right, spanRight);
                }
            }
            // Only plain single-column cells shape column bounds; images, paragraph parts and
            // emulated cells keep their column index without changing its bounds.
            if (cell.getHorizontalSpan() == 1 && !cell.isImage() && !cell.isPartOfParagraph() && !cell.isPartOfImage() && !cell.isEmulation()) {
                updateBounds(cell, tableColumn);
            }
            cell.columnIndex = columnIndex;
            // clonedFromId mirrors the column index assigned here.
            cell.clonedFromId = cell.columnIndex;
        }
        // Runs after every cell has a columnIndex, because blank-cell insertion reads those
        // indexes row by row.
        linkCellRows(section, table);
    }

}
