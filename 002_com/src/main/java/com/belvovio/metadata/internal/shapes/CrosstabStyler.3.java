/*
 * Restyles the cells of a crosstab grid by layering preset style elements from CellStylePresets,
 * with one private method for each look: default, alternate, banded, outline, subtitle and level.
 * Each step reads a cell's current id from grid.cellStyleIds and formats the element from
 * createCellCopy with a preset built from baseStyle. It then registers that element in grid.styles
 * and writes the returned id back, while CellFormatter.apply's int result replaces the cell's
 * entry in cellStyles. Because every step starts from the id left by the step before, the call
 * order inside a method decides the stacking where presets overlap. Row and column roles come from
 * rowLabels and columnLabels, whose subtitle labels carry '+'-separated levels compared against
 * rowLevels and columnLevels.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.model.pivot.common.lang.StringHelper;
import com.belvovio.metadata.internal.spreadsheet.model.pivot.common.lang.collections.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

class CrosstabStyler {
    /**
     * Supplies the absolute first row and column, the first data row and column, the style-id
     * matrix every pass reads and rewrites, the styles registry whose add returns the new id, and
     * the records used to compute allRowsAllowed.
     */
    private ChartData grid;
    /**
     * Passed unchanged to every CellStylePresets factory call; it starts as null and nothing in
     * these methods assigns it.
     */
    private Workbook baseStyle = null;
    /**
     * Exclusive upper bound for grid-relative row indices in every loop here, so both cellStyles
     * and grid.cellStyleIds must have at least rowCount rows.
     */
    private int rowCount = 0;
    /**
     * Exclusive upper bound for grid-relative column indices; the group scans also clamp a group
     * end that runs off the grid to columnCount - 1.
     */
    private int columnCount = 0;
    /**
     * Parallel to grid.cellStyleIds: each CellFormatter.apply call receives the cell's previous
     * entry and its return value replaces it, so the value carries forward through every pass. It
     * starts null and must be allocated to rowCount by columnCount before any styling method runs.
     */
    private int[][] cellStyles = (int[][]) null;
    private int spanCount = 0;
    /**
     * Row role labels keyed by offset from the first data row; lookups box that offset to Integer,
     * so entries stored under another key type are never found, and a missing entry reads as null,
     * meaning no special role. Labels tested here are 'blank', 'rowsubtotal1' and ones starting
     * with 'rowsubtitle'.
     */
    private HashMap rowLabels = new HashMap();
    /**
     * Column role labels keyed by offset from the first data column, looked up the same way;
     * labels tested here are 'columnsubtotal1', 'columnsubtotal2', 'grandtotalcolumn' and ones
     * starting with 'columnsubtitle'.
     */
    private HashMap columnLabels = new HashMap();
    /**
     * Passed as the fourth CellFormatter.apply argument by the full-width and nested passes, where
     * other passes pass a literal; being static, one change affects every instance.
     */
    static int defaultLimit = 50;
    private int subtotalMode = 0;
    private int defaultFormatIndex = 0;
    boolean applied;
    /**
     * Number of row header levels: a row subtitle whose last parsed level equals it gets the
     * last-level strip, and three or more enables the per-level label cells in the banded look.
     */
    private int rowLevels = 0;
    /**
     * Number of column header levels: above 0 the header style goes to row 1 instead of row 0, two
     * or more enables level-1 column group passes, and three or more enables the level-2 groups in
     * row 2.
     */
    private int columnLevels = 0;
    private int levelSpan = 0;
    private boolean hasRowTotals;
    private boolean hasColumnTotals;
    private boolean hasGrandTotal;

    /**
     * Default look: the whole-grid preset goes first, then grand totals, subtotal blocks, the
     * header row, column and row subtotals, and finally edges and blank rows. Each step overwrites
     * what the earlier ones left on the same cells.
     */
    private void applyDefaultStyles() {
        TableStyleElement allCells = CellStylePresets.defaultAllCells(baseStyle);
        applyAllCellStyles(allCells);

        TableStyleElement grandTotalFirstColumn = CellStylePresets.defaultGrandTotalFirstColumn(baseStyle);
        applyGrandTotalFirstColumn(grandTotalFirstColumn);

        TableStyleElement rowSubtotalBlock = CellStylePresets.defaultRowSubtotalBlock(baseStyle);
        applyRowSubtotalBlock(rowSubtotalBlock);

        TableStyleElement topColumnSubtotals = CellStylePresets.defaultTopColumnSubtotals(baseStyle);
        applyTopColumnSubtotals(topColumnSubtotals);

        TableStyleElement grandTotalRow = CellStylePresets.defaultGrandTotalRow(baseStyle);
        applyGrandTotalRow(grandTotalRow);

        TableStyleElement subtotals = CellStylePresets.subtotals(baseStyle);
        applySubtotalStyles(subtotals);

        TableStyleElement grandTotalColumnSubtotal = CellStylePresets.defaultGrandTotalColumnSubtotal(baseStyle);
        applyGrandTotalColumnSubtotal(grandTotalColumnSubtotal);

        TableStyleElement columnSubtotalFormulas = CellStylePresets.defaultColumnSubtotalFormulas(baseStyle);
        applyColumnSubtotalFormulas(columnSubtotalFormulas, columnSubtotalFormulas, columnSubtotalFormulas);

        TableStyleElement headerRow = CellStylePresets.defaultHeaderRow(baseStyle);
        // Converts the absolute first data column into an index into the grid arrays; for example,
        // firstColumn 3 and firstDataColumn 5 give 2, so columns 0 and 1, the row header area, are
        // not touched by this loop.
        int startCol = grid.firstDataColumn - grid.firstColumn;
        // the header row moves down by one when there are column levels
        int subtotalRow = 0;
        if (columnLevels > 0) {
            subtotalRow = 1;
        }
        // Every header cell from the first data column to the end is formatted with default
        // BorderSpec values. The new id is stored back so that later passes on this row start from
        // the header-styled element.
        for (int i = startCol; i < columnCount; i++) {
            BorderSpec border = new BorderSpec();
            int srcStyleId = grid.cellStyleIds[subtotalRow][i];
            TableStyleElement srcStyle = createCellCopy(srcStyleId);
            cellStyles[subtotalRow][i] = CellFormatter.apply(srcStyle, headerRow, border, 22, cellStyles[subtotalRow][i]);
            grid.cellStyleIds[subtotalRow][i] = grid.styles.add(srcStyle);
        }

        TableStyleElement columnSubtotal = CellStylePresets.defaultColumnSubtotal(baseStyle);
        TableStyleElement columnSubtotalDetail = CellStylePresets.defaultColumnSubtotalDetail(baseStyle);
        applyColumnSubtotals(columnSubtotal, columnSubtotalDetail, columnSubtotalDetail);

        CellStylePresets.defaultExtraStyle(baseStyle);

        // The whole-grid preset is used a second time here and layered over the non-subtotal
        // columns after the column subtotal passes have run.
        applyNonSubtotalColumnStyle(allCells);

        TableStyleElement rowSubtitle = CellStylePresets.defaultRowSubtitle(baseStyle);
        applyRowSubtitleStyle(rowSubtitle);
        // allRowsAllowed is computed from the grid's records; it selects the variant of both row
        // subtotal presets and also decides whether the row total format is applied at all.
        RecordList rowEntries = grid.getRecords();
        boolean allRowsAllowed = allRowsAllowed(rowEntries);
        TableStyleElement rowSubtotal = CellStylePresets.defaultRowSubtotal(baseStyle, allRowsAllowed);
        TableStyleElement rowSubtotalMiddle = CellStylePresets.defaultRowSubtotalMiddle(baseStyle, allRowsAllowed);
        applyRowSubtotals(rowSubtotal, rowSubtotalMiddle, rowSubtotal);

        TableStyleElement rowSubtotalFormula = CellStylePresets.defaultRowSubtotalFormula(baseStyle);
        TableStyleElement rowSubtotalFormulaMiddle = CellStylePresets.defaultRowSubtotalFormulaMiddle(baseStyle);
        TableStyleElement rowSubtotalFormulaLast = CellStylePresets.defaultRowSubtotalFormulaLast(baseStyle);
        applyRowSubtotalFormulas(rowSubtotalFormula, rowSubtotalFormulaMiddle, rowSubtotalFormulaLast);

        // The row total format is layered after the row subtotal formulas, and only when
        // allRowsAllowed holds.
        if (allRowsAllowed) {
            TableStyleElement rowTotalFormat = CellStylePresets.rowTotalFormat(baseStyle);
            applyRowTotalFormat(rowTotalFormat);
        }

        TableStyleElement columnSubtitleBorder = CellStylePresets.columnSubtitleBorder(baseStyle);
        applyColumnSubtitleBorder(columnSubtitleBorder);

        TableStyleElement bottomEdge = CellStylePresets.defaultBottomEdge(baseStyle);
        applyBottomEdge(bottomEdge);

        TableStyleElement blankRow = CellStylePresets.defaultBlankRow(baseStyle);
        applyBlankRowStyle(blankRow);

        TableStyleElement rightEdge = CellStylePresets.defaultRightEdge(baseStyle);
        applyRightEdge(rightEdge);
    }

    /**
     * Alternate look: it uses the same header-row loop as the default look but has no grand-total
     * first column, non-subtotal column or blank-row passes. The row subtitle and bottom edge are
     * layered before the row total format and the row subtotal formulas, so overlapping cells
     * stack in a different order than in the default look.
     */
    private void applyAlternateStyles() {
        TableStyleElement allCells = CellStylePresets.alternateAllCells(baseStyle);
        applyAllCellStyles(allCells);

        TableStyleElement grandTotalRow = CellStylePresets.alternateGrandTotalRow(baseStyle);
        applyGrandTotalRow(grandTotalRow);

        TableStyleElement subtotals = CellStylePresets.alternateSubtotals(baseStyle);
        applySubtotalStyles(subtotals);

        TableStyleElement rowSubtotalBlock = CellStylePresets.alternateRowSubtotalBlock(baseStyle);
        applyRowSubtotalBlock(rowSubtotalBlock);

        TableStyleElement topColumnSubtotals = CellStylePresets.alternateTopColumnSubtotals(baseStyle);
        applyTopColumnSubtotals(topColumnSubtotals);

        TableStyleElement grandTotalColumnSubtotal = CellStylePresets.alternateGrandTotalColumnSubtotal(baseStyle);
        applyGrandTotalColumnSubtotal(grandTotalColumnSubtotal);

        TableStyleElement columnSubtotalFormulas = CellStylePresets.alternateColumnSubtotalFormulas(baseStyle);
        applyColumnSubtotalFormulas(columnSubtotalFormulas, columnSubtotalFormulas, columnSubtotalFormulas);

        TableStyleElement headerRow = CellStylePresets.alternateHeaderRow(baseStyle);
        int startCol = grid.firstDataColumn - grid.firstColumn;
        int subtotalRow = 0;
        if (columnLevels > 0) {
            subtotalRow = 1;
        }
        // Same header loop as the default look, using the alternate header preset, on row 1 when
        // columnLevels is above 0 and on row 0 otherwise.
        for (int i = startCol; i < columnCount; i++) {
            BorderSpec border = new BorderSpec();
            int srcStyleId = grid.cellStyleIds[subtotalRow][i];
            TableStyleElement srcStyle = createCellCopy(srcStyleId);
            cellStyles[subtotalRow][i] = CellFormatter.apply(srcStyle, headerRow, border, 22, cellStyles[subtotalRow][i]);
            grid.cellStyleIds[subtotalRow][i] = grid.styles.add(srcStyle);
        }

        TableStyleElement columnSubtotal = CellStylePresets.alternateColumnSubtotal(baseStyle);
        TableStyleElement columnSubtotalDetail = CellStylePresets.alternateColumnSubtotalDetail(baseStyle);
        applyColumnSubtotals(columnSubtotal, columnSubtotalDetail, columnSubtotalDetail);

        RecordList rowEntries = grid.getRecords();
        boolean allRowsAllowed = allRowsAllowed(rowEntries);
        TableStyleElement rowSubtotal = CellStylePresets.alternateRowSubtotal(baseStyle, allRowsAllowed);
        TableStyleElement rowSubtotalMiddle = CellStylePresets.alternateRowSubtotalMiddle(baseStyle, allRowsAllowed);
        applyRowSubtotals(rowSubtotal, rowSubtotalMiddle, rowSubtotal);

        TableStyleElement rowSubtitle = CellStylePresets.alternateRowSubtitle(baseStyle);
        applyRowSubtitleStyle(rowSubtitle);

        TableStyleElement bottomEdge = CellStylePresets.alternateBottomEdge(baseStyle);
        applyBottomEdge(bottomEdge);

        // Row total format is gated by allRowsAllowed as in the default look, but here it comes
        // before the row subtotal formulas.
        if (allRowsAllowed) {
            TableStyleElement rowTotalFormat = CellStylePresets.rowTotalFormat(baseStyle);
            applyRowTotalFormat(rowTotalFormat);
        }

        TableStyleElement columnSubtitleBorder = CellStylePresets.columnSubtitleBorder(baseStyle);
        applyColumnSubtitleBorder(columnSubtitleBorder);

        TableStyleElement rowSubtotalFormula = CellStylePresets.alternateRowSubtotalFormula(baseStyle);
        TableStyleElement rowSubtotalFormulaMiddle = CellStylePresets.alternateRowSubtotalFormulaMiddle(baseStyle);
        TableStyleElement rowSubtotalFormulaLast = CellStylePresets.alternateRowSubtotalFormulaLast(baseStyle);
        applyRowSubtotalFormulas(rowSubtotalFormula, rowSubtotalFormulaMiddle, rowSubtotalFormulaLast);

        TableStyleElement rightEdge = CellStylePresets.alternateRightEdge(baseStyle);
        applyRightEdge(rightEdge);
    }

    /**
     * Banded look: after the preset passes, four scans add bands. They cover alternate level-1
     * column groups, full-width bands on level-1 row subtitles plus a bottom-bordered strip on the
     * deepest subtitle level, level-2 column groups in row 2, and per-level label cells in the row
     * header area.
     */
    private void applySubtotalBandStyles() {
        TableStyleElement allCells = CellStylePresets.bandedAllCells(baseStyle);
        applyAllCellStyles(allCells);

        TableStyleElement grandTotalFirstColumn = CellStylePresets.bandedGrandTotalFirstColumn(baseStyle);
        applyGrandTotalFirstColumn(grandTotalFirstColumn);

        TableStyleElement subtotals = CellStylePresets.bandedSubtotals(baseStyle);
        applySubtotalStyles(subtotals);

        TableStyleElement grandTotalColumnSubtotal = CellStylePresets.bandedGrandTotalColumnSubtotal(baseStyle);
        applyGrandTotalColumnSubtotal(grandTotalColumnSubtotal);

        TableStyleElement topColumnSubtotals = CellStylePresets.bandedTopColumnSubtotals(baseStyle);
        applyTopColumnSubtotals(topColumnSubtotals);

        TableStyleElement rowSubtotalBlock = CellStylePresets.bandedRowSubtotalBlock(baseStyle);
        applyRowSubtotalBlock(rowSubtotalBlock);

        TableStyleElement columnSubtotals = CellStylePresets.bandedColumnSubtotals(baseStyle);
        applyColumnSubtotals(columnSubtotals, columnSubtotals, columnSubtotals);

        TableStyleElement rowSubtitle = CellStylePresets.bandedRowSubtitle(baseStyle);
        applyRowSubtitleStyle(rowSubtitle);

        TableStyleElement rowSubtotalFormula = CellStylePresets.bandedRowSubtotalFormula(baseStyle);
        TableStyleElement rowSubtotalFormulaRest = CellStylePresets.bandedRowSubtotalFormulaRest(baseStyle);
        applyRowSubtotalFormulas(rowSubtotalFormula, rowSubtotalFormulaRest, rowSubtotalFormulaRest);

        TableStyleElement columnSubtitleFill = CellStylePresets.bandedColumnSubtitleFill(baseStyle);
        applyColumnSubtitleFill(columnSubtitleFill);

        // The same factory is called twice, so the fill pass and the border pass each receive
        // their own element.
        TableStyleElement rowSubtitleFill = CellStylePresets.rowSubtitleFrame(baseStyle);
        applyRowSubtitleFill(rowSubtitleFill);

        TableStyleElement rowSubtitleBorder = CellStylePresets.rowSubtitleFrame(baseStyle);
        applyRowSubtitleBorder(rowSubtitleBorder);

        TableStyleElement rightEdge = CellStylePresets.bandedRightEdge(baseStyle);
        applyRightEdge(rightEdge);

        TableStyleElement bottomEdge = CellStylePresets.bandedBottomEdge(baseStyle);
        applyBottomEdge(bottomEdge);

        TableStyleElement columnSubtotalStyle = CellStylePresets.bandedColumnSubtotalStyle(baseStyle);
        applyColumnSubtotalStyle(columnSubtotalStyle, false);

        // Grid-relative index of the first data row; a row label is looked up at the row index
        // minus this value.
        int innerColStart = grid.firstDataRow - grid.firstRow;
        if (columnLevels >= 2) {
            int startCol = grid.firstDataColumn - grid.firstColumn;
            int lastCol = startCol;
            boolean firstSub = true;
            // every other level-1 column group is styled; the scan resumes at the column that closes the styled group
            for (int i = startCol; i < columnCount; i = lastCol) {
                // Column labels are keyed from the first data column, so i - startCol is the map
                // key.
                String label = (String) columnLabels.get(i - startCol);
                if (label != null && label.startsWith("columnsubtitle")) {
                    String suffix = label.substring("columnsubtitle".length());
                    String[] indices = StringHelper.split(suffix, '+');
                    int[] levels = parseRowIndices(indices);
                    if (levels[0] == 1) {
                        // firstSub starts true and flips on each level-1 subtitle, so the first,
                        // third, fifth... groups are banded and the others are passed over.
                        // Example with startCol 2, columnCount 8, level-1 subtitles at keys 0 and
                        // 3 and 'columnsubtotal1' at key 2: i=2 bands columns 2 and 3 and sets
                        // lastCol to 4, i=4 is the subtotal, and i=5 is the second subtitle, which
                        // only resets firstSub.
                        if (firstSub) {
                            firstSub = false;
                            // Finds the group end: the first later column holding
                            // 'columnsubtotal1' or another level-1 subtitle. That closing column
                            // is not banded, because the styling loop stops before lastCol.
                            for (lastCol = i + 1; lastCol < columnCount; lastCol++) {
                                String nextLabel = (String) columnLabels.get(lastCol - startCol);
                                if (nextLabel != null && ("columnsubtotal1".equals(nextLabel) ||
                                        nextLabel.startsWith("columnsubtitle") && parseRowIndices(StringHelper.split(nextLabel.substring("columnsubtitle".length()), '+'))[0] == 1)) {
                                    break;
                                }
                            }
                            // When no closing column is found, the end is clamped to the last
                            // column, which keeps lastCol a valid index and leaves that last
                            // column unbanded.
                            if (lastCol == columnCount) {
                                lastCol = columnCount - 1;
                            }

                            TableStyleElement subtotalFormat = CellStylePresets.bandedColumnGroupHeader(baseStyle);
                            TableStyleElement subtitleFormat = CellStylePresets.bandedColumnGroupSubtitle(baseStyle);
                            TableStyleElement plainFormat = CellStylePresets.bandedColumnGroupCells(baseStyle);
                            TableStyleElement selected = null;

                            // Each group column gets the group header preset in row 1. Each data
                            // row not labelled 'blank' gets the subtitle or plain preset, chosen
                            // by that column's own label. One BorderSpec is created per column and
                            // shared by the header cell and all its data cells.
                            for (int j = i; j < lastCol; j++) {
                                BorderSpec border = new BorderSpec();
                                // Row 1 is addressed directly; the enclosing check guarantees
                                // columnLevels is at least 2 here.
                                int origStyleId = grid.cellStyleIds[1][j];
                                TableStyleElement origStyle = createCellCopy(origStyleId);
                                cellStyles[1][j] = CellFormatter.apply(origStyle, subtotalFormat, border, 3, cellStyles[1][j]);
                                grid.cellStyleIds[1][j] = grid.styles.add(origStyle);

                                int dataStart = grid.firstDataRow - grid.firstRow;
                                String colLabel = (String) columnLabels.get(j - startCol);
                                if (colLabel != null && colLabel.startsWith("columnsubtitle")) {
                                    selected = subtitleFormat;
                                } else {
                                    selected = plainFormat;
                                }

                                for (int k = dataStart; k < rowCount; k++) {
                                    String rowLabel = (String) rowLabels.get(k - dataStart);
                                    // Unlabelled rows are styled too; only a row labelled exactly
                                    // 'blank' is skipped.
                                    if (rowLabel == null || !"blank".equals(rowLabel)) {
                                        int cellStyleId = grid.cellStyleIds[k][j];
                                        TableStyleElement cellStyle = createCellCopy(cellStyleId);
                                        cellStyles[k][j] = CellFormatter.apply(cellStyle, selected, border, 3, cellStyles[k][j]);
                                        grid.cellStyleIds[k][j] = grid.styles.add(cellStyle);
                                    }
                                }
                            }
                        } else {
                            // Second level-1 subtitle of a pair: nothing is styled, and the toggle
                            // resets so the next level-1 group is banded.
                            firstSub = true;
                        }
                    }
                }
                // Guarantees progress: when this iteration set no group end, lastCol is at most i,
                // so the scan moves on by one. If a group starts on the last column, the clamp
                // makes lastCol equal i, nothing is banded, and the max still advances.
                lastCol = Math.max(lastCol, i + 1);
            }
        }

        // Only labels starting with 'rowsubtitle' are handled. The two checks below are
        // independent, so one row can receive both the full-width band and the last-level strip.
        for (int rowIdx = innerColStart; rowIdx < rowCount; rowIdx++) {
            String rowLabel = (String) rowLabels.get(rowIdx - innerColStart);
            if (rowLabel == null || !rowLabel.startsWith("rowsubtitle")) {
                continue;
            }
            String suffix = rowLabel.substring("rowsubtitle".length());
            String[] parts = StringHelper.split(suffix, '+');
            // levels[0] and levels[levels.length - 1] are read, so the parsed array must have at
            // least one element for every subtitle label.
            int[] levels = parseRowIndices(parts);

            // Level-1 subtitle rows get the band across every column, including the row header
            // area, with fullWidth set on each cell's BorderSpec.
            if (levels[0] == 1) {
                TableStyleElement subtitleBand = CellStylePresets.bandedRowSubtitleBand(baseStyle);
                for (int j = 0; j < columnCount; j++) {
                    BorderSpec border = new BorderSpec();
                    border.fullWidth = true;
                    int cellStyleId = grid.cellStyleIds[rowIdx][j];
                    TableStyleElement cellStyle = createCellCopy(cellStyleId);
                    cellStyles[rowIdx][j] = CellFormatter.apply(cellStyle, subtitleBand, border, defaultLimit, cellStyles[rowIdx][j]);
                    grid.cellStyleIds[rowIdx][j] = grid.styles.add(cellStyle);
                }
            }

            // A subtitle whose last parsed level equals rowLevels gets the last-level style over
            // the data columns only. Each cell gets a bottom border plus edge flags that
            // setColumnEdgeFlags derives from j, the first data column and columnCount - 1.
            if (levels[levels.length - 1] == rowLevels) {
                TableStyleElement lastLevelRow = CellStylePresets.bandedLastLevelRow(baseStyle);
                for (int j = grid.firstDataColumn - grid.firstColumn; j < columnCount; j++) {
                    BorderSpec border = new BorderSpec();
                    setColumnEdgeFlags(border, j, grid.firstDataColumn - grid.firstColumn, columnCount - 1);
                    border.bottom = true;
                    int cellStyleId = grid.cellStyleIds[rowIdx][j];
                    TableStyleElement cellStyle = createCellCopy(cellStyleId);
                    cellStyles[rowIdx][j] = CellFormatter.apply(cellStyle, lastLevelRow, border, 0, cellStyles[rowIdx][j]);
                    grid.cellStyleIds[rowIdx][j] = grid.styles.add(cellStyle);
                }
            }
        }

        if (columnLevels >= 3) {
            int startCol = grid.firstDataColumn - grid.firstColumn;
            int lastCol = startCol;
            // after a level-2 column group is styled, the scan resumes at the column that closes it
            for (int i = startCol; i < columnCount; i = Math.max(lastCol, i + 1)) {
                String label = (String) columnLabels.get(i - startCol);
                if (label == null || !label.startsWith("columnsubtitle")) {
                    continue;
                }
                String suffix = label.substring("columnsubtitle".length());
                String[] indices = StringHelper.split(suffix, '+');
                int[] levels = parseRowIndices(indices);
                // A level-2 subtitle is one whose first or second parsed level is 2; the length
                // check keeps levels[1] from being read on a one-element array.
                boolean isSub = levels[0] == 2 || levels.length >= 2 && levels[1] == 2;

                if (!isSub) {
                    continue;
                }

                // Finds the column that closes this level-2 group: 'columnsubtotal2' or the next
                // level-2 subtitle. As in the level-1 scan, that column is left out of the band,
                // and the loop header resumes there.
                for (lastCol = i + 1; lastCol < columnCount; lastCol++) {
                    String nextLabel = (String) columnLabels.get(lastCol - startCol);
                    if (nextLabel != null) {
                        if ("columnsubtotal2".equals(nextLabel)) {
                            break;
                        }
                        if (nextLabel.startsWith("columnsubtitle")) {
                            String nextSuffix = nextLabel.substring("columnsubtitle".length());
                            String[] nextParts = StringHelper.split(nextSuffix, '+');
                            int[] nextLevels = parseRowIndices(nextParts);
                            boolean nextIsSub = nextLevels[0] == 2 || nextLevels.length >= 2 && nextLevels[1] == 2;
                            if (nextIsSub) {
                                break;
                            }
                        }
                    }
                }
                // Same clamp as in the level-1 scan, for a group that runs to the end of the grid.
                if (lastCol == columnCount) {
                    lastCol = columnCount - 1;
                }

                TableStyleElement levelTwoGroup = CellStylePresets.bandedSecondLevelColumnGroup(baseStyle);
                // Each group column is styled in header row 2 and in every data row, blank ones
                // included, with one nested BorderSpec shared by all of the column's cells.
                for (int j = i; j < lastCol; j++) {
                    BorderSpec border = new BorderSpec();
                    border.nested = true;
                    // The source style is read from and stored back to row 2, and the returned
                    // value goes into cellStyles row 2.
                    int origStyleId = grid.cellStyleIds[2][j];
                    TableStyleElement origStyle = createCellCopy(origStyleId);
                    cellStyles[2][j] = CellFormatter.apply(origStyle, levelTwoGroup, border, defaultLimit, cellStyles[2][j]);
                    grid.cellStyleIds[2][j] = grid.styles.add(origStyle);

                    innerColStart = grid.firstDataRow - grid.firstRow;
                    for (int k = innerColStart; k < rowCount; k++) {
                        int cellStyleId = grid.cellStyleIds[k][j];
                        TableStyleElement cellStyle = createCellCopy(cellStyleId);
                        cellStyles[k][j] = CellFormatter.apply(cellStyle, levelTwoGroup, border, defaultLimit, cellStyles[k][j]);
                        grid.cellStyleIds[k][j] = grid.styles.add(cellStyle);
                    }
                }
            }
        }

        // Per-level label cells in the row header area, used only with three or more row levels.
        // colOffsets holds the odd columns 1, 3, 5, ... and has (rowLevels - 1) / 2 entries; for
        // example, rowLevels 5 gives [1, 3] and rowLevels 4 gives [1].
        if (rowLevels >= 3) {
            int levelCount = (rowLevels - 1) / 2;
            ArrayList<Integer> colOffsets = new ArrayList<>();
            int colAccumulator = -1;
            for (int i = 0; i < levelCount; i++) {
                colAccumulator += 2;
                ListUtil.add(colOffsets, colAccumulator);
            }

            for (int rowIdx = innerColStart; rowIdx < rowCount; rowIdx++) {
                String rowLabel = (String) rowLabels.get(rowIdx - innerColStart);
                if (rowLabel != null && rowLabel.startsWith("rowsubtitle")) {
                    String suffix = rowLabel.substring("rowsubtitle".length());
                    String[] parts = StringHelper.split(suffix, '+');
                    int[] levels = parseRowIndices(parts);

                    // For each parsed level L of a subtitle row, column L - 1 is styled when it is
                    // 0 or appears in colOffsets. With rowLevels 5 and parsed levels 1, 2, 3, 4,
                    // columns 0, 1 and 3 are styled, while level 3 (column 2) is skipped.
                    for (int k = 0; k < levels.length; k++) {
                        boolean applyStyle = false;
                        if (levels[k] - 1 == 0) {
                            applyStyle = true;
                        }
                        // contains receives the boxed Integer of levels[k] - 1, so it matches the
                        // stored offsets by value.
                        if (colOffsets.contains(levels[k] - 1)) {
                            applyStyle = true;
                        }
                        if (applyStyle) {
                            TableStyleElement levelCell = CellStylePresets.bandedRowSubtitleLevelCell(baseStyle);
                            BorderSpec border = new BorderSpec();
                            border.nested = true;
                            // The column index comes straight from the level, so every parsed
                            // level here must lie between 1 and columnCount.
                            int cellStyleId = grid.cellStyleIds[rowIdx][levels[k] - 1];
                            TableStyleElement cellStyle = createCellCopy(cellStyleId);
                            cellStyles[rowIdx][levels[k] - 1] = CellFormatter.apply(cellStyle, levelCell, border, defaultLimit, cellStyles[rowIdx][levels[k] - 1]);
                            grid.cellStyleIds[rowIdx][levels[k] - 1] = grid.styles.add(cellStyle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Outline look: preset passes including two blank-row passes, then an outline of level-1
     * column groups that styles every second group starting with the second, then full-width bands
     * on level-1 row subtitle rows. Unlike the banded look, there are no last-level, level-2
     * column or per-level row label passes.
     */
    private void applyGrandTotalStyles() {
        TableStyleElement allCells = CellStylePresets.outlineAllCells(baseStyle);
        applyAllCellStyles(allCells);

        TableStyleElement grandTotalFirstColumn = CellStylePresets.outlineGrandTotalFirstColumn(baseStyle);
        applyGrandTotalFirstColumn(grandTotalFirstColumn);

        TableStyleElement subtotals = CellStylePresets.subtotals(baseStyle);
        applySubtotalStyles(subtotals);

        TableStyleElement grandTotalColumnSubtotal = CellStylePresets.outlineGrandTotalColumnSubtotal(baseStyle);
        applyGrandTotalColumnSubtotal(grandTotalColumnSubtotal);

        TableStyleElement topColumnSubtotals = CellStylePresets.outlineTopColumnSubtotals(baseStyle);
        applyTopColumnSubtotals(topColumnSubtotals);

        TableStyleElement rowSubtotalBlock = CellStylePresets.outlineRowSubtotalBlock(baseStyle);
        applyRowSubtotalBlock(rowSubtotalBlock);

        TableStyleElement columnSubtotals = CellStylePresets.outlineColumnSubtotals(baseStyle);
        applyColumnSubtotals(columnSubtotals, columnSubtotals, columnSubtotals);

        TableStyleElement rowSubtotalMiddle = CellStylePresets.outlineRowSubtotalMiddle(baseStyle);
        applyRowSubtotals(null, rowSubtotalMiddle, null);

        TableStyleElement rowSubtitle = CellStylePresets.outlineRowSubtitle(baseStyle);
        applyRowSubtitleStyle(rowSubtitle);

        TableStyleElement rowSubtotalFormula = CellStylePresets.outlineRowSubtotalFormula(baseStyle);
        TableStyleElement rowSubtotalFormulaMiddle = CellStylePresets.outlineRowSubtotalFormulaMiddle(baseStyle);
        applyRowSubtotalFormulas(rowSubtotalFormula, rowSubtotalFormulaMiddle, null);

        TableStyleElement blankRow = CellStylePresets.outlineBlankRow(baseStyle);
        applyBlankRowStyle(blankRow);

        TableStyleElement secondaryBlankRow = CellStylePresets.outlineSecondaryBlankRow(baseStyle);
        applyBlankRowStyleFor(secondaryBlankRow);

        TableStyleElement rightEdge = CellStylePresets.outlineRightEdge(baseStyle);
        applyRightEdge(rightEdge);

        TableStyleElement bottomEdge = CellStylePresets.outlineBottomEdge(baseStyle);
        applyBottomEdge(bottomEdge);

        TableStyleElement columnSubtotalStyle = CellStylePresets.outlineColumnSubtotalStyle(baseStyle);
        applyColumnSubtotalStyle(columnSubtotalStyle, false);

        int innerColStart = grid.firstDataRow - grid.firstRow;
        if (columnLevels >= 2) {
            int startCol = grid.firstDataColumn - grid.firstColumn;
            int subColStart = startCol;
            // firstSub starts false here, the reverse of the banded scan. The first level-1
            // subtitle only gets the edge style with true and sets firstSub, the second one opens
            // a styled group, and the pattern alternates from there.
            boolean firstSub = false;
            TableStyleElement groupEdge = CellStylePresets.outlineColumnGroupEdge(baseStyle);
            // after a styled level-1 column group, the scan resumes after it
            for (int i = startCol; i < columnCount; i = ++subColStart) {
                String label = (String) columnLabels.get(i - startCol);
                // Every column outside a styled group, the closing column included, gets the group
                // edge style at the first data row with false.
                if (label == null || !label.startsWith("columnsubtitle")) {
                    applyCellStyle(groupEdge, innerColStart, i, false);
                    continue;
                }

                String suffix = label.substring("columnsubtitle".length());
                String[] indices = StringHelper.split(suffix, '+');
                int[] levels = parseRowIndices(indices);

                if (levels[0] != 1) {
                    applyCellStyle(groupEdge, innerColStart, i, false);
                    continue;
                }

                if (!firstSub) {
                    applyCellStyle(groupEdge, innerColStart, i, true);
                    firstSub = true;
                    continue;
                }

                firstSub = false;
                // Finds the closing column exactly as the banded look does: 'columnsubtotal1' or
                // the next level-1 subtitle, clamped to the last column.
                for (subColStart = i + 1; subColStart < columnCount; subColStart++) {
                    String nextLabel = (String) columnLabels.get(subColStart - startCol);
                    if (nextLabel != null && ("columnsubtotal1".equals(nextLabel) ||
                            nextLabel.startsWith("columnsubtitle") && parseRowIndices(StringHelper.split(nextLabel.substring("columnsubtitle".length()), '+'))[0] == 1)) {
                        break;
                    }
                }
                if (subColStart == columnCount) {
                    subColStart = columnCount - 1;
                }

                TableStyleElement subtotalFormat = CellStylePresets.outlineColumnGroupHeader(baseStyle);
                TableStyleElement subtitleFormat = CellStylePresets.outlineColumnGroupSubtitle(baseStyle);
                TableStyleElement selected = null;

                // Example with startCol 2, columnCount 8, level-1 subtitles at keys 0 and 3 and
                // 'columnsubtotal1' at key 5. Column 2 gets edge true, and columns 3 and 4 get
                // edge false. Column 5 opens a group ending at 7, so 5 and 6 are styled, with 5
                // getting edge true, and 7 gets edge false; the loop then moves to 8 and stops.
                for (int j = i; j < subColStart; j++) {
                    if (j == i) {
                        applyCellStyle(groupEdge, innerColStart, j, true);
                    } else {
                        applyCellStyle(groupEdge, innerColStart, j, false);
                    }

                    BorderSpec border = new BorderSpec();
                    int origStyleId = grid.cellStyleIds[1][j];
                    TableStyleElement origStyle = createCellCopy(origStyleId);
                    cellStyles[1][j] = CellFormatter.apply(origStyle, subtotalFormat, border, 3, cellStyles[1][j]);
                    grid.cellStyleIds[1][j] = grid.styles.add(origStyle);

                    label = (String) columnLabels.get(j - startCol);
                    if (label != null && label.startsWith("columnsubtitle")) {
                        selected = subtitleFormat;
                    } else {
                        // Columns that are not subtitles reuse the header preset for their data
                        // cells, where the banded look uses a separate plain preset.
                        selected = subtotalFormat;
                    }

                    innerColStart = grid.firstDataRow - grid.firstRow;
                    for (int k = innerColStart; k < rowCount; k++) {
                        String rowLabel = (String) rowLabels.get(k - innerColStart);
                        // Data rows labelled 'blank' or 'rowsubtotal1' keep their style;
                        // unlabelled rows are styled.
                        if (rowLabel == null || !"blank".equals(rowLabel) && !"rowsubtotal1".equals(rowLabel)) {
                            int cellStyleId = grid.cellStyleIds[k][j];
                            TableStyleElement cellStyle = createCellCopy(cellStyleId);
                            cellStyles[k][j] = CellFormatter.apply(cellStyle, selected, border, 3, cellStyles[k][j]);
                            grid.cellStyleIds[k][j] = grid.styles.add(cellStyle);
                        }
                    }
                }

                // The closing column gets the edge style here, and the ++ in the loop header then
                // steps past it, so it is not visited a second time.
                applyCellStyle(groupEdge, innerColStart, subColStart, false);
            }
        }

        // Level-1 row subtitle rows get a band across every column, as in the banded look, but
        // with the outline preset.
        for (int rowIdx = innerColStart; rowIdx < rowCount; rowIdx++) {
            String rowLabel = (String) rowLabels.get(rowIdx - innerColStart);
            if (rowLabel == null || !rowLabel.startsWith("rowsubtitle")) {
                continue;
            }
            String suffix = rowLabel.substring("rowsubtitle".length());
            String[] parts = StringHelper.split(suffix, '+');
            int[] levels = parseRowIndices(parts);

            if (levels[0] == 1) {
                TableStyleElement subtitleBand = CellStylePresets.outlineRowSubtitleBand(baseStyle);
                for (int j = 0; j < columnCount; j++) {
                    BorderSpec border = new BorderSpec();
                    border.fullWidth = true;
                    int cellStyleId = grid.cellStyleIds[rowIdx][j];
                    TableStyleElement cellStyle = createCellCopy(cellStyleId);
                    cellStyles[rowIdx][j] = CellFormatter.apply(cellStyle, subtitleBand, border, defaultLimit, cellStyles[rowIdx][j]);
                    grid.cellStyleIds[rowIdx][j] = grid.styles.add(cellStyle);
                }
            }
        }
    }

    /**
     * Subtitle look: there is no whole-grid preset, and the header style goes only to level-1
     * column subtitles, level-1 subtotals and the grand total column. A bottom border goes under
     * the header rows when there is more than one row level, and level labels go on the first data
     * cell and on column subtitles in rows 1 and 2.
     */
    private void applySubtitleStyles() {
        TableStyleElement grandTotalFirstColumn = CellStylePresets.subtitleGrandTotalFirstColumn(baseStyle);
        applyGrandTotalFirstColumn(grandTotalFirstColumn);

        TableStyleElement grandTotalSecondColumn = CellStylePresets.subtitleGrandTotalSecondColumn(baseStyle);
        applyGrandTotalSecondColumn(grandTotalSecondColumn);

        TableStyleElement grandTotalColumnSubtotal = CellStylePresets.subtitleGrandTotalColumnSubtotal(baseStyle);
        applyGrandTotalColumnSubtotal(grandTotalColumnSubtotal);

        TableStyleElement topColumnSubtotals = CellStylePresets.subtitleTopColumnSubtotals(baseStyle);
        applyTopColumnSubtotals(topColumnSubtotals);

        TableStyleElement rowSubtotalBlock = CellStylePresets.subtitleRowSubtotalBlock(baseStyle);
        applyRowSubtotalBlock(rowSubtotalBlock);

        TableStyleElement columnSubtotalFormulas = CellStylePresets.subtitleColumnSubtotalFormulas(baseStyle);
        applyColumnSubtotalFormulas(columnSubtotalFormulas, columnSubtotalFormulas, columnSubtotalFormulas);

        TableStyleElement headerRow = CellStylePresets.subtitleHeaderRow(baseStyle);
        int startCol = grid.firstDataColumn - grid.firstColumn;
        int subtotalRow = 0;
        if (columnLevels > 0) {
            subtotalRow = 1;
        }
        // only level-1 subtitles, level-1 subtotals and the grand total column get the header style
        for (int i = startCol; i < columnCount; i++) {
            boolean applyStyle = false;
            String label = (String) columnLabels.get(i - startCol);
            if (label != null) {
                if (label.startsWith("columnsubtitle")) {
                    String suffix = label.substring("columnsubtitle".length());
                    String[] indices = StringHelper.split(suffix, '+');
                    int[] levels = parseRowIndices(indices);
                    if (levels[0] == 1) {
                        applyStyle = true;
                    }
                } else if ("columnsubtotal1".equals(label)) {
                    applyStyle = true;
                } else if ("grandtotalcolumn".equals(label)) {
                    applyStyle = true;
                }
            }
            // Non-matching columns, including those with no label, keep their previous header-row
            // style.
            if (applyStyle) {
                BorderSpec border = new BorderSpec();
                int cellStyleId = grid.cellStyleIds[subtotalRow][i];
                TableStyleElement cellStyle = createCellCopy(cellStyleId);
                cellStyles[subtotalRow][i] = CellFormatter.apply(cellStyle, headerRow, border, 22, cellStyles[subtotalRow][i]);
                grid.cellStyleIds[subtotalRow][i] = grid.styles.add(cellStyle);
            }
        }

        TableStyleElement columnSubtotal = CellStylePresets.subtitleColumnSubtotal(baseStyle);
        TableStyleElement columnSubtotalDetail = CellStylePresets.subtitleColumnSubtotalDetail(baseStyle);
        applyColumnSubtotals(columnSubtotal, columnSubtotalDetail, columnSubtotalDetail);

        TableStyleElement nonSubtotalColumn = CellStylePresets.subtitleNonSubtotalColumn(baseStyle);
        applyNonSubtotalColumnStyle(nonSubtotalColumn);

        TableStyleElement rowSubtotal = CellStylePresets.subtitleRowSubtotal(baseStyle);
        applyRowSubtotals(rowSubtotal, null, null);

        if (rowLevels > 1) {
            // endRow is used as a column index, the column just left of the first data column, and
            // endCol as a row index, the last row above the data. For example, a data offset of 2
            // columns and 3 rows styles row 2 from column 1 to the end.
            int endRow = grid.firstDataColumn - 1 - grid.firstColumn;
            int endCol = grid.firstDataRow - grid.firstRow - 1;
            TableStyleElement headerBottom = CellStylePresets.subtitleHeaderBottom(baseStyle);
            for (int i = endRow; i < columnCount; i++) {
                BorderSpec border = new BorderSpec();
                border.bottom = true;
                int cellStyleId = grid.cellStyleIds[endCol][i];
                TableStyleElement cellStyle = createCellCopy(cellStyleId);
                cellStyles[endCol][i] = CellFormatter.apply(cellStyle, headerBottom, border, 22, cellStyles[endCol][i]);
                grid.cellStyleIds[endCol][i] = grid.styles.add(cellStyle);
            }
        }

        TableStyleElement rowSubtitleFill = CellStylePresets.rowSubtitleFrame(baseStyle);
        applyRowSubtitleFill(rowSubtitleFill);

        TableStyleElement rowSubtitleBorder = CellStylePresets.rowSubtitleFrame(baseStyle);
        applyRowSubtitleBorder(rowSubtitleBorder);

        TableStyleElement rowSubtotalFormula = CellStylePresets.subtitleRowSubtotalFormula(baseStyle);
        applyRowSubtotalFormulas(rowSubtotalFormula, null, null);

        TableStyleElement subtotalFormulaTail = CellStylePresets.subtitleSubtotalFormulaTail(baseStyle);
        applySubtotalFormulasTail(null, subtotalFormulaTail, subtotalFormulaTail);

        // startCol is recomputed to the same value; the first data cell, at startRow and startCol,
        // receives the element from labelForLevel with 1.
        startCol = grid.firstDataColumn - grid.firstColumn;
        int startRow = grid.firstDataRow - grid.firstRow;
        TableStyleElement topLabel = CellStylePresets.labelForLevel(baseStyle, 1);
        TableStyleElement firstLevelLabel = CellStylePresets.labelForLevel(baseStyle, 2);
        TableStyleElement secondLevelLabel = CellStylePresets.labelForLevel(baseStyle, 5);
        applyCellStyle(topLabel, startRow, startCol, true);

        // With more than one column level, level-1 subtitle columns get the labelForLevel 2
        // element in row 1. Columns whose first or second parsed level is 2 get the labelForLevel
        // 5 element in row 2, and one column can get both.
        if (columnLevels > 1) {
            for (int i = startCol; i < columnCount; i++) {
                String label = (String) columnLabels.get(i - startCol);
                if (label == null || !label.startsWith("columnsubtitle")) {
                    continue;
                }
                String suffix = label.substring("columnsubtitle".length());
                String[] indices = StringHelper.split(suffix, '+');
                int[] levels = parseRowIndices(indices);
                if (levels[0] == 1) {
                    applyCellStyle(firstLevelLabel, 1, i, true);
                }
                if (levels[0] == 2 || levels.length >= 2 && levels[1] == 2) {
                    applyCellStyle(secondLevelLabel, 2, i, true);
                }
            }
        }

        TableStyleElement bottomEdge = CellStylePresets.subtitleBottomEdge(baseStyle);
        applyBottomEdge(bottomEdge);

        TableStyleElement rightEdge = CellStylePresets.subtitleRightEdge(baseStyle);
        applyRightEdge(rightEdge);
    }

    /**
     * Level look: one preset serves both grand total columns, and every header cell from the first
     * data column onward gets the header preset. Column subtotal formulas are followed by the
     * column subtotal style with true, where the banded and outline looks pass false. With more
     * than one column level, level-1 subtitles and the grand total column get the first-group
     * style in row 1.
     */
    private void applyLevelStyles() {
        TableStyleElement allCells = CellStylePresets.levelAllCells(baseStyle);
        applyAllCellStyles(allCells);

        TableStyleElement grandTotalColumns = CellStylePresets.levelGrandTotalColumns(baseStyle);
        applyGrandTotalFirstColumn(grandTotalColumns);
        applyGrandTotalSecondColumn(grandTotalColumns);

        TableStyleElement subtotals = CellStylePresets.levelSubtotals(baseStyle);
        applySubtotalStyles(subtotals);

        TableStyleElement grandTotalColumnSubtotal = CellStylePresets.levelGrandTotalColumnSubtotal(baseStyle);
        applyGrandTotalColumnSubtotal(grandTotalColumnSubtotal);

        TableStyleElement topColumnSubtotals = CellStylePresets.levelTopColumnSubtotals(baseStyle);
        applyTopColumnSubtotals(topColumnSubtotals);

        TableStyleElement rowSubtotalBlock = CellStylePresets.levelRowSubtotalBlock(baseStyle);
        applyRowSubtotalBlock(rowSubtotalBlock);

        TableStyleElement headerRow = CellStylePresets.levelHeaderRow(baseStyle);
        int startCol = grid.firstDataColumn - grid.firstColumn;
        int subtotalRow = 0;
        if (columnLevels > 0) {
            subtotalRow = 1;
        }
        for (int i = startCol; i < columnCount; i++) {
            BorderSpec border = new BorderSpec();
            int cellStyleId = grid.cellStyleIds[subtotalRow][i];
            TableStyleElement cellStyle = createCellCopy(cellStyleId);
            cellStyles[subtotalRow][i] = CellFormatter.apply(cellStyle, headerRow, border, 22, cellStyles[subtotalRow][i]);
            grid.cellStyleIds[subtotalRow][i] = grid.styles.add(cellStyle);
        }

        TableStyleElement columnSubtotalFormulas = CellStylePresets.levelColumnSubtotalFormulas(baseStyle);
        applyColumnSubtotalFormulas(columnSubtotalFormulas, columnSubtotalFormulas, columnSubtotalFormulas);
        applyColumnSubtotalStyle(CellStylePresets.levelColumnSubtotalStyle(baseStyle), true);

        TableStyleElement rowSubtotals = CellStylePresets.levelRowSubtotals(baseStyle);
        applyRowSubtotals(rowSubtotals, rowSubtotals, rowSubtotals);

        TableStyleElement rowSubtotalFormula = CellStylePresets.levelRowSubtotalFormula(baseStyle);
        TableStyleElement rowSubtotalFormulaRest = CellStylePresets.levelRowSubtotalFormulaRest(baseStyle);
        applyRowSubtotalFormulas(rowSubtotalFormula, rowSubtotalFormulaRest, rowSubtotalFormulaRest);

        RecordList rowEntries = grid.getRecords();
        // Same gate as the default look: the row total format is applied only when allRowsAllowed
        // holds for the grid's records.
        if (allRowsAllowed(rowEntries)) {
            TableStyleElement rowTotalFormat = CellStylePresets.rowTotalFormat(baseStyle);
            applyRowTotalFormat(rowTotalFormat);
        }

        TableStyleElement blankRow = CellStylePresets.levelBlankRow(baseStyle);
        applyBlankRowStyle(blankRow);

        TableStyleElement rightEdge = CellStylePresets.levelRightEdge(baseStyle);
        applyRightEdge(rightEdge);

        TableStyleElement bottomEdge = CellStylePresets.levelBottomEdge(baseStyle);
        applyBottomEdge(bottomEdge);

        // Only row 1 is touched here: 'columnsubtotal1' columns get the first-group subtotal
        // element, and other labels, or no label, leave the cell as the earlier passes set it.
        if (columnLevels > 1) {
            TableStyleElement firstGroup = CellStylePresets.levelFirstColumnGroup(baseStyle);
            TableStyleElement firstGroupSubtotal = CellStylePresets.levelFirstColumnSubtotal(baseStyle);
            startCol = grid.firstDataColumn - grid.firstColumn;
            for (int i = startCol; i < columnCount; i++) {
                String label = (String) columnLabels.get(i - startCol);
                if (label == null) {
                    continue;
                }
                if (label.startsWith("columnsubtitle")) {
                    String suffix = label.substring("columnsubtitle".length());
                    String[] indices = StringHelper.split(suffix, '+');
                    int[] levels = parseRowIndices(indices);
                    if (levels[0] == 1) {
                        applyCellStyle(firstGroup, 1, i, true);
                    }
                } else if ("grandtotalcolumn".equals(label)) {
                    applyCellStyle(firstGroup, 1, i, true);
                } else if ("columnsubtotal1".equals(label)) {
                    applyCellStyle(firstGroupSubtotal, 1, i, true);
                }
            }
        }
    }
}
