/*
 * Adds border-aware table styles to a crosstab layout held in a ChartData grid. Each styling step
 * builds a TableStyleElement from a cell's current style index with createCellCopy and merges a
 * chosen style into it through CellFormatter.apply, under a BorderSpec that marks outer and inner
 * edges. It keeps the returned value in cellStyles and points grid.styleIndices at the style newly
 * added to grid.styleTable. The subtotal pass walks row-field levels and the rows tagged in
 * rowLabels, and the four edge passes style trailing columns or rows. pickStyleAndFormat picks a
 * style by level, and setRowEdgeFlags and setColumnEdgeFlags turn a position in a range into edge
 * flags.
 */
package com.belvovio.metadata.internal.shapes;
import java.util.HashMap;

// Applies subtotal, subtitle and edge styles to the cells of a crosstab's style grid.
class CrosstabStyler {
    /**
     * Holds the style indices, style table and field layout every pass reads; the passes write new
     * indices back into it in place.
     */
    private ChartData grid;
    private boolean cacheReady = false;
    /**
     * Together with columnCount this bounds every loop over cellStyles and grid.styleIndices, so
     * both arrays must be at least rowCount by columnCount before a pass runs.
     */
    private int rowCount = 0;
    private int columnCount = 0;
    /**
     * Per-cell value returned by CellFormatter.apply and passed back to it as its last argument on
     * the next application, so successive passes build on each other; it starts null and must be
     * allocated before styling.
     */
    private int[][] cellStyles = (int[][]) null;
    /**
     * Keys are row numbers counted from the data start row (grid row minus offset). Values are
     * strings cast on read, tagged "rowsubtotal" plus a level, "blank", or "rowsubtitle" plus
     * '+'-separated level numbers.
     */
    private HashMap rowLabels = new HashMap<>();

    static int defaultLimit = 50;
    /**
     * Value 1 widens row-side ranges by levelSpan (the subtotal total row and the left and right
     * edges), value 2 widens column-side ranges (the top and bottom edges); other values keep a
     * single row or column.
     */
    private int subtotalMode = 0;

    boolean applied;

    private int rowLevels = 0;
    private int columnLevels = 0;
    /**
     * Number of rows or columns by which ranges are extended when subtotalMode asks for it.
     */
    private int levelSpan = 0;
    /**
     * Gates the whole subtotal pass; when false applySubtotalRowStyles does nothing.
     */
    private boolean hasColumnSubtotals;

    /**
     * The three-element groups are chosen between by level through pickStyleAndFormat, so each
     * group must be passed in level-0, level-1, alternate order. The two subtitle styles are used
     * only for a subtitle of the last row level.
     */
    private void applySubtotalRowStyles(TableStyleElement rowSubtotalDetail, TableStyleElement rowGrandTotalLabel, TableStyleElement grandTotalRowStyle, TableStyleElement leaveSubtotalDetail, TableStyleElement colGrandTotal, TableStyleElement grandtotalColStyle, TableStyleElement altRowSubtotalDetail, TableStyleElement altRowGrandTotalLabel, TableStyleElement altGrandTotalRowStyle, TableStyleElement rowHeaderSubTitleTop, TableStyleElement rowHeaderSubTitleBottom) {
        int offset;
        TableStyleElement ts;
        TableStyleElement tsr;
        int fmt;
        BorderSpec b;
        TableStyleElement ts2;
        // With one row level or fewer there are no inner levels to style, so the pass is skipped.
        if (hasColumnSubtotals && rowLevels > 1) {
            // Converts a grid row into a rowLabels key and is also the first row the block pass
            // may touch.
            offset = grid.dataStartRow - grid.tableStartRow;
            // totalRow is the last row styled. With row fields it moves above the total rows: by
            // levelSpan in mode 1 (rowCount 20, levelSpan 3 gives 16), otherwise by one (giving
            // 18).
            int totalRow = rowCount - 1;
            if (grid.hasRowFields()) {
                if (subtotalMode == 1) {
                    if (rowLevels > 1) {
                        totalRow -= levelSpan;
                    }
                } else {
                    totalRow--;
                }
            }
            // c is the grid column holding the current level's labels, and r the first row a
            // level's blocks may start on; outline levels push r down one header row each.
            int c = 0;
            int r = offset;
            // The innermost level is excluded; only the outer levels get subtotal blocks here.
            for (int level = 0; level < rowLevels - 1; level++) {
                ColumnInfo ci = grid.getRowFields().getField(level);
                // Outline levels take their own header row and get no block style; they also take
                // a column unless compact.
                if (ci.isOutlineForm()) {
                    r++;
                    if (ci.isCompactForm()) {
                    } else {
                        c++;
                    }
                } else {
                    ts = null;
                    fmt = 0;
                    // Level 0 takes rowSubtotalDetail with format 25, level 1 leaveSubtotalDetail
                    // with 26, level 2 altRowSubtotalDetail with 27, and deeper levels alternate
                    // between the last two.
                    Object[] results = pickStyleAndFormat(level, new TableStyleElement[]{rowSubtotalDetail, leaveSubtotalDetail, altRowSubtotalDetail});
                    if (results != null) {
                        ts = (TableStyleElement) results[0];
                        fmt = ((Integer) results[1]).intValue();
                    }
                    if (ts == null) {
                        c++;
                        continue;
                    } else {
                        // rows between subtotal or blank rows form one block with its own top and bottom edge
                        int topEdge = -1;
                        // Set when the row below closes the block, so that closing subtotal or
                        // blank row gets no style from this level.
                        boolean skipNextRow = false;
                        int startRow = r;
                        int endRow = totalRow;
                        // Example with offset 2, r 2, totalRow 6 and key 2 (row 4) tagged
                        // "rowsubtotal1" at level 0: row 2 opens a block, row 3 sees the subtotal
                        // below and closes it, row 4 is skipped, and row 5 starts a second block
                        // ending at 6.
                        for (int row = r; row <= totalRow; row++) {
                            if (skipNextRow) {
                                skipNextRow = false;
                            } else {
                                // A pending topEdge means the previous block closed, so this row
                                // opens a new block that runs to totalRow until something closes
                                // it.
                                if (topEdge != -1) {
                                    startRow = topEdge;
                                    endRow = totalRow;
                                    topEdge = -1;
                                }
                                String str = (String) rowLabels.get(row - offset);
                                if (str != null) {
                                    if (str.startsWith("rowsubtotal")) {
                                        int subtotalLevel = com.belvovio.metadata.internal.office.spreadsheet.pivot.util.text.NumberParser.parseInt(str.substring("rowsubtotal".length()));
                                        // Only subtotals of this level or an outer one (number at
                                        // most level + 1) split a block; deeper subtotals stay
                                        // inside it and are styled with it. The tagged row itself
                                        // is left unstyled.
                                        if (subtotalLevel <= level + 1) {
                                            topEdge = row + 1;
                                            continue;
                                        }
                                    } else if (str.startsWith("blank")) {
                                        topEdge = row + 1;
                                        continue;
                                    }
                                }
                                // a subtotal or blank row right below closes the current block
                                if (row < totalRow) {
                                    str = (String) rowLabels.get(row + 1 - offset);
                                    if (str != null) {
                                        if (str.startsWith("rowsubtotal")) {
                                            int nextLevel = com.belvovio.metadata.internal.office.spreadsheet.pivot.util.text.NumberParser.parseInt(str.substring("rowsubtotal".length()));
                                            if (nextLevel <= level + 1) {
                                                skipNextRow = true;
                                                topEdge = row + 2;
                                                endRow = row;
                                            }
                                        } else if (str.startsWith("blank")) {
                                            skipNextRow = true;
                                            topEdge = row + 2;
                                            endRow = row;
                                        }
                                    }
                                }
                                b = new BorderSpec();
                                // Position within startRow..endRow decides which of the top,
                                // bottom and inner row edges the cell gets.
                                setRowEdgeFlags(b, row, startRow, endRow);
                                b.left = true;
                                b.right = true;

                                // The copy is built from the cell's current index before that
                                // index is replaced, so earlier styling on the cell carries into
                                // the merge.
                                ts2 = createCellCopy(grid.styleIndices[row][c]);
                                cellStyles[row][c] = CellFormatter.apply(ts2, ts, b, fmt, this.cellStyles[row][c]);
                                grid.styleIndices[row][c] = grid.styleTable.addStyle(ts2);
                            }
                        }
                        // Each level advances c. A level skipped by the continue above advances it
                        // before skipping.
                        c++;
                    }
                }
            }

            // loop through each visible row and fill in columns
            for (int row = offset; row <= totalRow; row++) {
                // Second pass: every row in range whose label marks it as a subtitle row is styled
                // per listed level.
                String rowLabel = (String) rowLabels.get(row - offset);
                if (rowLabel == null || !rowLabel.startsWith("rowsubtitle")) {
                    continue;
                }
                // get row indices in string
                int[] rowIndices = parseRowIndices(com.belvovio.metadata.internal.office.spreadsheet.pivot.util.text.StringSplitter.split(rowLabel.substring("rowsubtitle".length()), '+'));

                for (int ri = 0; ri < rowIndices.length; ri++) {
                    // find the column of the current subtitle level
                    int c0 = countVisibleRowsBefore(rowIndices[ri] - 1);
                    // A subtitle of the last row level always uses format 27, putting the top
                    // style on its label cell and the bottom style on the last column.
                    if (rowIndices[ri] == rowLevels) {
                        if (rowHeaderSubTitleTop != null) {
                            b = new BorderSpec();
                            b.top = true;
                            b.bottom = true;
                            b.left = true;
                            b.right = true;

                            tsr = createCellCopy(grid.styleIndices[row][c0]);
                            cellStyles[row][c0] = CellFormatter.apply(tsr, rowHeaderSubTitleTop, b, 27, cellStyles[row][c0]);
                            grid.styleIndices[row][c0] = grid.styleTable.addStyle(tsr);
                        }

                        if (rowHeaderSubTitleBottom != null) {
                            b = new BorderSpec();
                            b.top = true;
                            b.bottom = true;
                            b.left = true;
                            b.right = true;

                            tsr = createCellCopy(grid.styleIndices[row][columnCount - 1]);
                            cellStyles[row][columnCount - 1] = CellFormatter.apply(tsr, rowHeaderSubTitleBottom, b, 27, cellStyles[row][columnCount - 1]);
                            grid.styleIndices[row][columnCount - 1] = grid.styleTable.addStyle(tsr);
                        }
                    } else {
                        // The one-based level is turned into a zero-based field index here and in
                        // each style lookup below.
                        ColumnInfo ci = grid.getRowFields().getField(rowIndices[ri] - 1);
                        // reset style and format
                        ts = null;
                        fmt = 0;
                        // Only outline-form levels get subtitle styling; tabular levels are passed
                        // over.
                        if (ci.isOutlineForm()) {
                            // not the last subtitle of the row: style only its label cell
                            if (ri != rowIndices.length - 1) {
                                // check if row style is available
                                Object[] info = pickStyleAndFormat(rowIndices[ri] - 1, new TableStyleElement[]
                                        {
                                                rowSubtotalDetail, leaveSubtotalDetail, altRowSubtotalDetail
                                        });
                                if (info != null) {
                                    ts = (TableStyleElement) info[0];
                                    fmt = ((Integer) info[1]).intValue();
                                }
                                // apply style and format
                                if (ts != null) {
                                    b = new BorderSpec();
                                    b.top = true;
                                    b.bottom = true;
                                    b.left = true;
                                    b.right = true;

                                    tsr = createCellCopy(grid.styleIndices[row][c0]);
                                    cellStyles[row][c0] = CellFormatter.apply(tsr, ts, b, fmt, this.cellStyles[row][c0]);
                                    grid.styleIndices[row][c0] = grid.styleTable.addStyle(tsr);
                                }
                            } else {
                                // check if row grand total header style is available
                                Object[] info = pickStyleAndFormat(rowIndices[ri] - 1, new TableStyleElement[]
                                        {
                                                rowGrandTotalLabel, colGrandTotal, altRowGrandTotalLabel
                                        });
                                if (info != null) {
                                    ts = (TableStyleElement) info[0];
                                    fmt = ((Integer) info[1]).intValue();
                                }
                                // apply style and format
                                if (ts != null) {
                                    // The grand total label spans from c0 to the last column,
                                    // unless no outline level follows, in which case it stops
                                    // before grid.trailingColumns.
                                    int lastCol = columnCount - 1;

                                    // check if there are no subtotals below the current grand total header
                                    if (hasNoSubtotalBelow(rowIndices[ri] - 1)) {
                                        lastCol = grid.columnTotal - 1 - grid.trailingColumns;
                                    }

                                    // loop through the columns with style applied
                                    for (int col = c0; col <= lastCol; col++) {
                                        b = new BorderSpec();
                                        setColumnEdgeFlags(b, col, c0, lastCol);
                                        b.top = true;
                                        b.bottom = true;

                                        tsr = createCellCopy(grid.styleIndices[row][col]);
                                        cellStyles[row][col] = CellFormatter.apply(tsr, ts, b, fmt, this.cellStyles[row][col]);
                                        grid.styleIndices[row][col] = grid.styleTable.addStyle(tsr);
                                    }
                                    ts = null;
                                }

                                // check if row subtotal detail style is available
                                info = pickStyleAndFormat(rowIndices[ri] - 1, new TableStyleElement[]{rowSubtotalDetail, leaveSubtotalDetail, altRowSubtotalDetail});
                                if (info != null) {
                                    ts = (TableStyleElement) info[0];
                                    fmt = ((Integer) info[1]).intValue();
                                }

                                // apply style and format
                                if (ts != null) {
                                    b = new BorderSpec();
                                    b.top = true;
                                    b.bottom = true;
                                    b.left = true;
                                    b.right = true;

                                    tsr = createCellCopy(grid.styleIndices[row][c0]);
                                    cellStyles[row][c0] = CellFormatter.apply(tsr, ts, b, fmt, this.cellStyles[row][c0]);
                                    grid.styleIndices[row][c0] = grid.styleTable.addStyle(tsr);

                                    // carry the label cell's style over the rest of the row, keeping each cell's own two indices
                                    if ((!grid.customStyle && grid.stylePreset.getValue() == 6)) {
                                        // The bound keeps the lookup within the number of labelled
                                        // rows.
                                        if (row + 1 - offset < rowLabels.size()) {
                                            String s = (String) rowLabels.get(row + 1 - offset);
                                            // s is null when the next row has no label; such a row
                                            // is not a subtitle row.
                                            if (s == null || s.indexOf("rowsubtitle") == -1) {
                                                int copiedStyle = 0;
                                                for (int col = c0 + 1; col < columnCount; col++) {
                                                    // copiedStyle is cleared after each column, so every
                                                    // column gets its own merged style holding its own
                                                    // number format and font, not one shared index.
                                                    if (copiedStyle == 0) {
                                                        TableStyleElement tspr = createCellCopy(grid.styleIndices[row][col]);
                                                        int formatIndex = tspr.getNumberFormatIndex();
                                                        int fontIndex = tspr.getFontIndex();
                                                        tspr.copyFrom(grid.styleTable.getStyle((grid.styleIndices[row][c0])), null);
                                                        tspr.setNumberFormatIndex(formatIndex);
                                                        tspr.setFontIndex(fontIndex);
                                                        copiedStyle = grid.styleTable.addStyle(tspr);
                                                    }
                                                    grid.styleIndices[row][col] = copiedStyle;
                                                    copiedStyle = 0;
                                                }

                                            }
                                        }
                                    }
                                }

                                // check if row grand total detail style is available
                                tsr = null;
                                // The grand total detail style goes on the last column only, with
                                // the format picked for this level.
                                info = pickStyleAndFormat(rowIndices[ri] - 1, new TableStyleElement[]{grandTotalRowStyle, grandtotalColStyle, altGrandTotalRowStyle});
                                if (info != null) {
                                    tsr = (TableStyleElement) info[0];
                                    fmt = ((Integer) info[1]).intValue();
                                }

                                // apply style and format
                                if (tsr != null) {
                                    b = new BorderSpec();
                                    b.top = true;
                                    b.bottom = true;
                                    b.left = true;
                                    b.right = true;

                                    TableStyleElement ts1 = createCellCopy(grid.styleIndices[row][columnCount - 1]);
                                    cellStyles[row][columnCount - 1] = CellFormatter.apply(ts1, tsr, b, fmt, this.cellStyles[row][columnCount - 1]);
                                    grid.styleIndices[row][columnCount - 1] = grid.styleTable.addStyle(ts1);
                                    tsr = null;

                                    // With the built-in preset value 7, the last column's new
                                    // index is also given to the columns from grid.columnTotal -
                                    // c0 up to the one before the last.
                                    if (!grid.customStyle && grid.stylePreset.getValue() == 7) {
                                        for (int col = grid.columnTotal - c0; col < columnCount - 1; col++) {
                                            grid.styleIndices[row][col] = grid.styleIndices[row][columnCount - 1];
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Styles a block running from the first header row to the bottom row across the trailing
     * columns: only the last column, or the last levelSpan columns in mode 2 with more than one
     * column level (columnCount 10 and levelSpan 3 give columns 7 to 9). Each cell gets outer or
     * inner edges by its position and format 28.
     */
    private void applyBottomEdge(TableStyleElement edge) {
        if (grid.hasColumnFields()) {
            if (columnLevels == 1) {
                ColumnInfo ci = grid.getColumnFields().getField(0);
                // A single column field that is the data field gets no edge styling.
                if (ci.isDataField()) {
                    return;
                }
            }
            // Row 0 is taken as well only when there are no column levels.
            int firstRow = 1;
            if (columnLevels == 0) {
                firstRow = 0;
            }

            int lastRow = rowCount - 1;
            int lastCol = columnCount - 1;
            int firstCol = lastCol;

            if (subtotalMode == 2) {
                if (columnLevels > 1) {
                    firstCol = firstCol - levelSpan + 1;
                }
            }

            for (int row = firstRow; row <= lastRow; row++) {
                for (int col = firstCol; col <= lastCol; col++) {
                    BorderSpec be = new BorderSpec();
                    setRowEdgeFlags(be, row, firstRow, lastRow);
                    setColumnEdgeFlags(be, col, firstCol, lastCol);

                    TableStyleElement ts = createCellCopy(grid.styleIndices[row][col]);
                    cellStyles[row][col] = CellFormatter.apply(ts, edge, be, 28, this.cellStyles[row][col]);
                    grid.styleIndices[row][col] = grid.styleTable.addStyle(ts);
                }
            }
        }
    }


    /**
     * Same column range as applyBottomEdge, but only one row (row 1, or row 0 without column
     * levels), with top and bottom set on every cell and format 28.
     */
    private void applyTopEdge(TableStyleElement edge) {
        if (grid.hasColumnFields()) {
            if (columnLevels == 1) {
                ColumnInfo ci = grid.getColumnFields().getField(0);
                if (ci.isDataField()) {
                    return;
                }
            }

            int row = 1;
            if (columnLevels == 0) {
                row = 0;
            }
            int lastCol = columnCount - 1;
            int firstCol = lastCol;

            if (subtotalMode == 2) {
                if (columnLevels > 1) {
                    firstCol = firstCol - levelSpan + 1;
                }
            }

            for (int col = firstCol; col <= lastCol; col++) {
                BorderSpec be1 = new BorderSpec();
                setColumnEdgeFlags(be1, col, firstCol, lastCol);
                be1.top = true;
                be1.bottom = true;

                TableStyleElement ts1 = createCellCopy(grid.styleIndices[row][col]);
                cellStyles[row][col] = CellFormatter.apply(ts1, edge, be1, 28, cellStyles[row][col]);
                grid.styleIndices[row][col] = grid.styleTable.addStyle(ts1);
            }
        }
    }

    /**
     * Styles column 0 over the last row, or over the last levelSpan rows in mode 1 when there is
     * more than one column level, with row edges by position, left and right always set, and
     * format 29.
     */
    private void applyLeftEdge(TableStyleElement edge) {
        if (grid.hasRowFields()) {
            if (rowLevels == 1) {
                ColumnInfo ci = grid.getRowFields().getField(0);

                if (ci.isDataField()) {
                    return;
                }
            }

            // No row levels combined with a span wider than one means there is no single row range
            // to style, so nothing is done.
            if (rowLevels == 0 && levelSpan > 1) {
                return;
            }

            int col = 0;
            int lastRow = rowCount - 1;
            int firstRow = lastRow;
            if (subtotalMode == 1) {
                if (columnLevels > 1) {
                    firstRow = firstRow - levelSpan + 1;
                }
            }

            for (int row = firstRow; row <= lastRow; row++) {
                BorderSpec be2 = new BorderSpec();
                setRowEdgeFlags(be2, row, firstRow, lastRow);
                be2.left = true;
                be2.right = true;
                TableStyleElement ts2 = createCellCopy(grid.styleIndices[row][col]);
                cellStyles[row][col] = CellFormatter.apply(ts2, edge, be2, 29, cellStyles[row][col]);
                grid.styleIndices[row][col] = grid.styleTable.addStyle(ts2);
            }
        }
    }


    /**
     * Covers every column from 0 to the last over the same row range as applyLeftEdge, giving each
     * cell row and column edges by position and format 29.
     */
    private void applyRightEdge(TableStyleElement edge) {
        if (grid.hasRowFields()) {
            if (rowLevels == 1) {
                ColumnInfo ci = grid.getRowFields().getField(0);

                if (ci.isDataField()) {
                    return;
                }
            }

            if (rowLevels == 0 && levelSpan > 1) {
                return;
            }

            int firstCol = 0;
            int lastCol = columnCount - 1;

            int lastRow = rowCount - 1;
            int firstRow = lastRow;
            if (subtotalMode == 1) {
                if (columnLevels > 1) {
                    firstRow = firstRow - levelSpan + 1;
                }
            }
            for (int col = firstCol; col <= lastCol; col++) {
                for (int row = firstRow; row <= lastRow; row++) {
                    BorderSpec be3 = new BorderSpec();
                    setColumnEdgeFlags(be3, col, firstCol, lastCol);
                    setRowEdgeFlags(be3, row, firstRow, lastRow);
                    TableStyleElement ts3 = createCellCopy(grid.styleIndices[row][col]);
                    cellStyles[row][col] = CellFormatter.apply(ts3, edge, be3, 29, cellStyles[row][col]);
                    grid.styleIndices[row][col] = grid.styleTable.addStyle(ts3);
                }
            }
        }
    }

    /**
     * True when none of the levels from cntHdr up to the one before the innermost is in outline
     * form; an empty range also gives true.
     */
    private boolean hasNoSubtotalBelow(int cntHdr) {
        for (int i = cntHdr; i < rowLevels - 1; i++) {
            ColumnInfo ci = grid.getRowFields().getField(i);
            if (ci.isOutlineForm()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the levels below cntRowLevel that take a column of their own. Compact outline
     * non-data levels, and the data field when shown on rows, are skipped. The index is clamped to
     * rowLevels - 1; for levels compact outline, tabular, tabular, index 2 gives 1.
     */
    private int countVisibleRowsBefore(int cntRowLevel) {
        int n = 0;
        if (cntRowLevel >= rowLevels) {
            cntRowLevel = rowLevels - 1;
        }

        for (int level = 0; level < cntRowLevel; level++) {
            ColumnInfo field = grid.getRowFields().getField(level);
            if (field.isOutlineForm() && field.isCompactForm() && !field.isDataField()) {
                continue;
            }
            if (field.isDataField() && grid.dataFieldOnRows && grid.showDataField) {
                continue;
            } else {
                n++;
            }
        }
        return n;
    }

    /**
     * Counts exactly the levels below the clamped index that countVisibleRowsBefore skips, so the
     * two results add up to that index.
     */
    private int countVisibleRowsAfter(int cntRowLevel) {
        int n = 0;
        if (cntRowLevel >= rowLevels) {
            cntRowLevel = rowLevels - 1;
        }
        for (int level = cntRowLevel - 1; level >= 0; level--) {
            ColumnInfo field = grid.getRowFields().getField(level);
            if (!field.isDataField() && field.isOutlineForm() && field.isCompactForm()) {
                n++;
            } else {
                if (field.isDataField() && grid.dataFieldOnRows && grid.showDataField) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Always returns a two-element array of style and format. Indexes 0, 1 and 2 map to slots 0, 1
     * and 2 with formats 25, 26 and 27; beyond that odd indexes use slot 1 with 26 and even ones
     * slot 2 with 27 (3 gives slot 1, 4 gives slot 2). The style is null only when the chosen slot
     * is null.
     */
    private Object[] pickStyleAndFormat(int currIndex, TableStyleElement[] styles) {
        TableStyleElement styleToUse = null;
        int fmt = 0;
        if (currIndex == 0) {
            styleToUse = styles[0];
            fmt = 25;
        } else if (currIndex == 1) {
            styleToUse = styles[1];
            fmt = 26;
        } else if (currIndex == 2) {
            styleToUse = styles[2];
            fmt = 27;
        } else {
            if (currIndex % 2 == 1) {
                styleToUse = styles[1];
                fmt = 26;
            } else {
                styleToUse = styles[2];
                fmt = 27;
            }
        }
        return new Object[]{styleToUse, Integer.valueOf(fmt)};
    }

    /**
     * Parses each part as an int in order; a null or empty array gives null.
     */
    private int[] parseRowIndices(String[] s) {
        if (s == null || s.length == 0) {
            return null;
        }
        int[] result = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            result[i] = com.belvovio.metadata.internal.office.spreadsheet.pivot.util.text.NumberParser.parseInt(s[i]);
        }
        return result;
    }

    /**
     * Clears the four row flags first so values left on the BorderSpec cannot leak, leaving left
     * and right untouched. For rows 4 to 6, row 4 gets top and inner bottom, row 5 inner top and
     * bottom, and row 6 inner top and bottom edge; a one-row range gets both top and bottom.
     */
    private void setRowEdgeFlags(BorderSpec b, int row, int firstRow, int lastRow) {
        b.top = false;
        b.bottom = false;
        b.innerTop = false;
        b.innerBottom = false;
        if (row == firstRow) {
            b.top = true;
            if (row == lastRow) {
                b.bottom = true;
            } else {
                b.innerBottom = true;
            }
        } else {
            if (row == lastRow) {
                b.bottom = true;
                b.innerTop = true;
            } else {
                b.innerBottom = true;
                b.innerTop = true;
            }
        }
    }

    /**
     * Column counterpart of setRowEdgeFlags: clears the left, right and inner column flags, then
     * sets outer edges at the ends of firstCol..lastCol and inner edges between; top and bottom
     * flags are not touched.
     */
    private void setColumnEdgeFlags(BorderSpec b, int col, int firstCol, int lastCol) {
        b.left = false;
        b.right = false;
        b.innerLeft = false;
        b.innerRight = false;
        if (col == firstCol) {
            b.left = true;
            if (col == lastCol) {
                b.right = true;
            } else {
                b.innerRight = true;
            }
        } else {
            if (col == lastCol) {
                b.right = true;
                b.innerLeft = true;
            } else {
                b.innerLeft = true;
                b.innerRight = true;
            }
        }
    }

}
