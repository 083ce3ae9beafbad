/*
 * Layers the cells of a style preset onto a crosstab grid that has already been laid out. There
 * are six preset families: column subtitle, two row subtitle variants, banded, striped and plain.
 * Each family method fetches StyleEntry presets from CellStylePresets for baseStyle and runs a
 * fixed sequence of region helpers. Every helper edits a cell the same way. It takes
 * createCellCopy of the cell's current style index, merges the preset and a BorderSpec into it
 * with CellFormatter.merge, stores the returned state in cellStyles, and writes the index from
 * grid.styles.add back into grid.styleIndexes. Regions are found from the first data row and
 * column (start minus offset) and from label strings in rowLabels and columnLabels. rowCount,
 * columnCount, rowLevels, columnLevels and a cellStyles array shaped like grid.styleIndexes must
 * be set before any apply method runs.
 */
package com.belvovio.metadata.internal.shapes;
import java.util.HashMap;

// Applies the cell styles of a style preset to the rendered crosstab grid.
class CrosstabStyler {
    /**
     * Source of the start and offset values that locate the first data row and column, of the
     * per-cell style indexes, and of the shared style table that each merged cell is added to.
     */
    private CrosstabGrid grid;
    /**
     * Argument to every CellStylePresets call, so every preset applied here is derived from it.
     */
    private StyleTemplate baseStyle = null;
    private boolean cacheReady = false;
    /**
     * rowCount and columnCount are the exclusive upper bounds of every row and column loop and the
     * inclusive bound (minus one) in applyCellStyle. They must not exceed the dimensions of
     * grid.styleIndexes and cellStyles.
     */
    private int rowCount = 0;
    private int columnCount = 0;
    // Merged style state per grid cell, parallel to grid.styleIndexes.
    private int[][] cellStyles = null;

    // Row and column labels, keyed by the offset from the first data row or column.
    private HashMap rowLabels = new HashMap<>();
    /**
     * Values are read back with a String cast. The label text selects the region ("columnsubtitle"
     * plus levels, "columnsubtotal" plus a number, "grandtotalcolumn"). A missing key yields null,
     * which most loops skip and the header-fill loop in applyColumnSubtitleStyles treats as an
     * ordinary column.
     */
    private HashMap columnLabels = new HashMap<>();

    /**
     * Limit argument passed to CellFormatter.merge for most cells; the header-fill merges pass 22
     * instead. It is static and not final, so a change affects every instance.
     */
    static int defaultLimit = 50;

    /**
     * Read only in applyCellStyle. When totals are excluded, mode 1 trims levelSpan rows from the
     * bottom if rowLevels exceeds 1, and any other mode trims one row.
     */
    private int subtotalMode = 0;
    boolean applied;
    /**
     * rowLevels and columnLevels are the nesting depths of the row and column headers. They gate
     * the level-specific passes, and parsed level indexes are compared against them to find the
     * deepest level.
     */
    private int rowLevels = 0;
    private int columnLevels = 0;
    /**
     * Number of bottom rows applyCellStyle drops in subtotal mode 1.
     */
    private int levelSpan = 0;
    /**
     * When this equals grid.getGroupSize(), previousGroupIndex returns index - 1 without any group
     * arithmetic.
     */
    private int cachedColumnCount = 0;
    private boolean hasRowTotals;
    private boolean hasColumnTotals;
    private boolean hasGrandTotal;

    /**
     * Column-subtitle family. It applies the table fill and borders first, then header, label,
     * subtotal and total regions, then separator lines, then row-subtitle accents, and finally the
     * cells where inner subtotals cross. Each merge starts from the state left by earlier calls,
     * so the call order is the order in which presets stack on a cell.
     */
    private void applyColumnSubtitleStyles() {
        StyleEntry tableStyle = CellStylePresets.columnSubtitleTableStyle(baseStyle);
        applyTableFill(tableStyle);
        applyTableBorders(tableStyle);
        applyHeaderRow(CellStylePresets.columnSubtitleHeaderRowStyle(baseStyle));
        applyFirstColumn(CellStylePresets.columnSubtitleFirstColumnStyle(baseStyle));
        applyColumnLabels(CellStylePresets.columnSubtitleColumnLabelsStyle(baseStyle));
        if (this.columnLevels >= 2) {
            StyleEntry headerFill = CellStylePresets.columnSubtitleHeaderFillStyle(baseStyle);
            // Header row 1 gets the fill for every data column except the first-level subtotal and
            // grand total columns. Columns with no label are included because of the null check.
            // The merge uses limit 22 rather than defaultLimit.
            int firstColumn = grid.columnStart - grid.columnOffset;
            int headerRow = 1;
            for (int column = firstColumn; column < columnCount; column++) {
                String label = (String) columnLabels.get(column - firstColumn);
                if (label == null || !"columnsubtotal1".equals(label) && !"grandtotalcolumn".equals(label)) {
                    // No border flag is set here, unlike the separator passes, which set left.
                    BorderSpec borders = new BorderSpec();
                    StyleEntry cell = createCellCopy(grid.styleIndexes[headerRow][column]);
                    cellStyles[headerRow][column] = CellFormatter.merge(cell, headerFill, borders, 22, cellStyles[headerRow][column]);
                    grid.styleIndexes[headerRow][column] = grid.styles.add(cell);
                }
            }
        }
        StyleEntry subtotalColumnStyle = CellStylePresets.columnSubtitleSubtotalColumnStyle(baseStyle);
        // The same entry is passed for all three arguments, so subtotal columns at every level get
        // one look.
        applySubtotalColumns(subtotalColumnStyle, subtotalColumnStyle, subtotalColumnStyle);
        applyGrandTotalColumn(CellStylePresets.columnSubtitleGrandTotalColumnStyle(baseStyle));
        applySubtotalRows(CellStylePresets.columnSubtitleSubtotalRow1Style(baseStyle),
                CellStylePresets.columnSubtitleSubtotalRow2Style(baseStyle),
                CellStylePresets.columnSubtitleSubtotalRow3Style(baseStyle));
        // allAllowed is true when no field in grid.getFields() is marked, including when the list
        // is empty. It selects the subheading preset variants and decides below whether blank rows
        // are styled.
        boolean allAllowed = allRowsAllowed(grid.getFields());
        StyleEntry rowSubheadingStyle = CellStylePresets.columnSubtitleRowSubheadingStyle(baseStyle, allAllowed);
        applyRowSubheadings(rowSubheadingStyle, rowSubheadingStyle,
                CellStylePresets.columnSubtitleLastRowSubheadingStyle(baseStyle, allAllowed));
        applySubtitleColumns(CellStylePresets.subtitleColumnStyle(baseStyle));
        applyRowStripes(CellStylePresets.columnSubtitleRowStripeStyle(baseStyle));
        applyRowTotals(CellStylePresets.columnSubtitleRowTotalsStyle(baseStyle), false);
        applyColumnStripes(CellStylePresets.columnSubtitleColumnStripeStyle(baseStyle));
        applyColumnTotals(CellStylePresets.columnSubtitleColumnTotalsStyle(baseStyle), false);
        StyleEntry separatorStyle = CellStylePresets.columnSubtitleSeparatorStyle(baseStyle);
        // A separator runs down column 0 from the first data row to the last row, totals included,
        // only when rows are nested.
        if (this.rowLevels > 1) {
            applyCellStyle(separatorStyle, grid.rowStart - grid.rowOffset, 0, true);
        }
        // A separator runs from header row 1 to the bottom for each column that opens a
        // first-level subtitle or holds the first-level subtotal.
        if (this.columnLevels > 1) {
            int firstColumn = grid.columnStart - grid.columnOffset;
            for (int column = firstColumn; column < columnCount; column++) {
                String label = (String) columnLabels.get(column - firstColumn);
                if (label != null) {
                    if (label.startsWith("columnsubtitle")) {
                        // The text after the prefix is split on '+' and turned into an int array
                        // by parseRowIndices. Only a column whose first entry is 1 gets the line.
                        if (parseRowIndices(com.belvovio.metadata.internal.c.a.c.b.a.StringHelper.split(label.substring("columnsubtitle".length()),
                                '+'))[0] == 1) {
                            applyCellStyle(separatorStyle, 1, column, true);
                        }
                    } else if ("columnsubtotal1".equals(label)) {
                        applyCellStyle(separatorStyle, 1, column, true);
                    }
                }
            }
        }
        applyGrandTotalRow(CellStylePresets.columnSubtitleGrandTotalRowStyle(baseStyle));
        if (allAllowed) {
            applyBlankRows(CellStylePresets.blankRowStyle(baseStyle));
        }
        applyFirstLevelRowSubtitles(CellStylePresets.columnSubtitleFirstLevelRowStyle(baseStyle));
        // The label-column cell of a row is marked when its subtitle runs from level 1 to the
        // deepest row level. With rowLevels 3, parsed levels {1, 2, 3} qualify, while {2, 3} or
        // {1, 2} do not.
        int firstRow = grid.rowStart - grid.rowOffset;
        for (int row = firstRow; row < rowCount; row++) {
            String label = (String) rowLabels.get(row - firstRow);
            if (label != null && label.startsWith("rowsubtitle")) {
                int[] levels = parseRowIndices(com.belvovio.metadata.internal.c.a.c.b.a.StringHelper.split(label.substring("rowsubtitle".length()), '+'));
                if (levels[0] == 1 && this.rowLevels > 1 && levels[levels.length - 1] == this.rowLevels) {
                    StyleEntry lastLevelStyle = CellStylePresets.columnSubtitleLastLevelRowStyle(baseStyle);
                    // The label column is the one just left of the first data column.
                    int labelColumn = grid.columnStart - 1 - grid.columnOffset;
                    BorderSpec borders = new BorderSpec();
                    borders.left = true;
                    StyleEntry cell = createCellCopy(grid.styleIndexes[row][labelColumn]);
                    cellStyles[row][labelColumn] = CellFormatter.merge(cell, lastLevelStyle, borders, defaultLimit, cellStyles[row][labelColumn]);
                    grid.styleIndexes[row][labelColumn] = grid.styles.add(cell);
                }
            }
        }
        // Cells where an inner row subtotal meets an inner column subtotal.
        if (this.rowLevels > 2 && this.columnLevels > 2) {
            // Both labels' numbers, read by NumberHelper.parseInt, must differ from 1. A
            // "rowsubtotal2" row meets a "columnsubtotal3" column and gets the style; any row or
            // column with number 1 is skipped.
            int dataRow = grid.rowStart - grid.rowOffset;
            int dataColumn = grid.columnStart - grid.columnOffset;
            StyleEntry intersectionStyle = CellStylePresets.columnSubtitleSubtotalIntersectionStyle(baseStyle);
            for (int row = dataRow; row < rowCount; row++) {
                String rowLabel = (String) rowLabels.get(row - dataRow);
                if (rowLabel != null && rowLabel.startsWith("rowsubtotal")
                        && com.belvovio.metadata.internal.c.a.c.b.a.NumberHelper.parseInt(rowLabel.substring("rowsubtotal".length())) != 1) {
                    for (int column = dataColumn; column < columnCount; column++) {
                        String columnLabel = (String) columnLabels.get(column - dataColumn);
                        if (columnLabel != null && columnLabel.startsWith("columnsubtotal")
                                && com.belvovio.metadata.internal.c.a.c.b.a.NumberHelper.parseInt(columnLabel.substring("columnsubtotal".length()))
                                != 1) {
                            BorderSpec borders = new BorderSpec();
                            borders.left = true;
                            StyleEntry cell = createCellCopy(grid.styleIndexes[row][column]);
                            cellStyles[row][column] = CellFormatter.merge(cell, intersectionStyle, borders, defaultLimit, cellStyles[row][column]);
                            grid.styleIndexes[row][column] = grid.styles.add(cell);
                        }
                    }
                }
            }
        }
    }

    /**
     * First row-subtitle family. It has no header-row or column-label pass. It marks edges at the
     * first data row, then subtotal, subheading, total and stripe regions, and finally draws
     * per-level vertical lines in the column header rows when columns are nested.
     */
    private void applyRowSubtitleStyles() {
        StyleEntry tableStyle = CellStylePresets.rowSubtitleTableStyle(baseStyle);
        applyTableFill(tableStyle);
        applyTableBorders(tableStyle);
        int firstRow = grid.rowStart - grid.rowOffset;
        int firstColumn = grid.columnStart - grid.columnOffset;
        StyleEntry edgeStyle = CellStylePresets.rowSubtitleEdgeStyle(baseStyle);
        // The edge style runs down both the first data column and column 0, starting at the first
        // data row.
        applyCellStyle(edgeStyle, firstRow, firstColumn, true);
        applyCellStyle(edgeStyle, firstRow, 0, true);
        applyFirstColumn(CellStylePresets.rowSubtitleFirstColumnStyle(baseStyle));
        StyleEntry subtotalColumnStyle = CellStylePresets.rowSubtitleSubtotalColumnStyle(baseStyle);
        // With a single column level, a dedicated preset replaces the general subtotal-column
        // style.
        if (this.columnLevels == 1) {
            subtotalColumnStyle = CellStylePresets.rowSubtitleSingleLevelSubtotalColumnStyle(baseStyle);
        }
        StyleEntry innerSubtotalColumnStyle = CellStylePresets.rowSubtitleInnerSubtotalColumnStyle(baseStyle);
        // The first argument styles the outer subtotal level, and the inner preset is reused for
        // the other two.
        applySubtotalColumns(subtotalColumnStyle, innerSubtotalColumnStyle, innerSubtotalColumnStyle);
        // This family passes true to applyColumnTotals, where the column-subtitle and second
        // row-subtitle families pass false.
        applyColumnTotals(CellStylePresets.rowSubtitleColumnTotalsStyle(baseStyle), true);
        StyleEntry columnSubheadingStyle = CellStylePresets.rowSubtitleColumnSubheadingStyle(baseStyle);
        applyColumnSubheadings(columnSubheadingStyle, columnSubheadingStyle, columnSubheadingStyle);
        StyleEntry subtotalRowStyle = CellStylePresets.rowSubtitleSubtotalRowStyle(baseStyle);
        StyleEntry innerSubtotalRowStyle = CellStylePresets.rowSubtitleInnerSubtotalRowStyle(baseStyle);
        applySubtotalRows(subtotalRowStyle, innerSubtotalRowStyle, innerSubtotalRowStyle);
        boolean allAllowed = allRowsAllowed(grid.getFields());
        StyleEntry rowSubheadingStyle = CellStylePresets.rowSubtitleRowSubheadingStyle(baseStyle, allAllowed);
        applyRowSubheadings(rowSubheadingStyle, rowSubheadingStyle, rowSubheadingStyle);
        applyGrandTotalRow(CellStylePresets.rowSubtitleGrandTotalRowStyle(baseStyle));
        applySubtitleColumns(CellStylePresets.subtitleColumnStyle(baseStyle));
        applyRowStripes(CellStylePresets.rowSubtitleRowStripeStyle(baseStyle));
        applyColumnStripes(CellStylePresets.rowSubtitleColumnStripeStyle(baseStyle));
        applySecondColumnStripes(CellStylePresets.rowSubtitleSecondColumnStripeStyle(baseStyle));
        if (allAllowed) {
            applyBlankRows(CellStylePresets.blankRowStyle(baseStyle));
        }
        if (this.columnLevels > 1) {
            StyleEntry level1LineStyle = CellStylePresets.rowSubtitleLevel1LineStyle(baseStyle);
            StyleEntry level2LineStyle = CellStylePresets.rowSubtitleLevel2LineStyle(baseStyle);
            StyleEntry level3LineStyle = CellStylePresets.rowSubtitleLevel3LineStyle(baseStyle);
            int dataRow = grid.rowStart - grid.rowOffset;
            // Header row n is treated as the row of column level n: level-1 lines start at row 1,
            // and level-2 and level-3 marks go to rows 2 and 3.
            if (this.columnLevels > 1) {
                int firstSubtitleColumn = grid.columnStart - grid.columnOffset;
                for (int column = firstSubtitleColumn; column < columnCount; column++) {
                    String label = (String) columnLabels.get(column - firstSubtitleColumn);
                    if (label != null) {
                        if (label.startsWith("columnsubtitle")) {
                            int[] levels = parseRowIndices(com.belvovio.metadata.internal.c.a.c.b.a.StringHelper.split(label.substring("columnsubtitle"
                                    .length()), '+'));
                            // A column that opens a level-1 subtitle gets a left line from header
                            // row 1 to the bottom of the grid.
                            if (levels[0] == 1) {
                                applyCellStyle(level1LineStyle, 1, column, true);
                            }
                            Object unusedValue = null;
                            // With three or more levels, a column whose second parsed level is 2
                            // gets the line on header row 2 only. This reads levels[1], so the
                            // parsed array needs at least two entries here.
                            if (this.columnLevels >= 3 && levels[1] == 2) {
                                BorderSpec borders = new BorderSpec();
                                borders.left = true;
                                StyleEntry cell = createCellCopy(grid.styleIndexes[2][column]);
                                cellStyles[2][column] = CellFormatter.merge(cell, level2LineStyle, borders, defaultLimit, cellStyles[2][column]);
                                grid.styleIndexes[2][column] = grid.styles.add(cell);
                            }
                            // With four or more levels, a level-3 entry in the second or third
                            // position marks header row 3 only. levels[2] is read before
                            // levels[1], so the array needs three entries when this test runs.
                            if (this.columnLevels >= 4 && (levels[2] == 3 || levels[1] == 3)) {
                                BorderSpec borders = new BorderSpec();
                                borders.left = true;
                                StyleEntry cell = createCellCopy(grid.styleIndexes[3][column]);
                                cellStyles[3][column] = CellFormatter.merge(cell, level3LineStyle, borders, defaultLimit, cellStyles[3][column]);
                                grid.styleIndexes[3][column] = grid.styles.add(cell);
                            }
                            // A subtitle that starts at level 2 marks header row 2 and also draws
                            // the level-2 line from the first data row to the bottom.
                            if (this.columnLevels >= 3 && levels[0] == 2) {
                                BorderSpec borders = new BorderSpec();
                                borders.left = true;
                                StyleEntry cell = createCellCopy(grid.styleIndexes[2][column]);
                                cellStyles[2][column] = CellFormatter.merge(cell, level2LineStyle, borders, defaultLimit, cellStyles[2][column]);
                                grid.styleIndexes[2][column] = grid.styles.add(cell);
                                applyCellStyle(level2LineStyle, dataRow, column, true);
                            }
                            // The same as the level-2 case, one level deeper: header row 3 and the
                            // data rows get the level-3 line.
                            if (this.columnLevels >= 4 && levels[0] == 3) {
                                BorderSpec borders = new BorderSpec();
                                borders.left = true;
                                StyleEntry cell = createCellCopy(grid.styleIndexes[3][column]);
                                cellStyles[3][column] = CellFormatter.merge(cell, level3LineStyle, borders, defaultLimit, cellStyles[3][column]);
                                grid.styleIndexes[3][column] = grid.styles.add(cell);
                                applyCellStyle(level3LineStyle, dataRow, column, true);
                            }
                        } else if ("columnsubtotal1".equals(label)) {
                            applyCellStyle(level1LineStyle, 1, column, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Second row-subtitle family. Compared with the first, it adds a first header cell, a header
     * row, column labels, a grand total column and three distinct subtotal-row presets. It
     * finishes with separators whose reach depends on the subtitle's starting level.
     */
    private void applyRowSubtitleStyles2() {
        StyleEntry tableStyle = CellStylePresets.rowSubtitle2TableStyle(baseStyle);
        applyTableFill(tableStyle);
        applyTableBorders(tableStyle);
        applyFirstHeaderCell(CellStylePresets.rowSubtitle2FirstHeaderCellStyle(baseStyle));
        applyHeaderRow(CellStylePresets.rowSubtitle2HeaderRowStyle(baseStyle));
        applyFirstColumn(CellStylePresets.rowSubtitle2FirstColumnStyle(baseStyle));
        applyColumnLabels(CellStylePresets.rowSubtitle2ColumnLabelsStyle(baseStyle));
        int firstColumn = grid.columnStart - grid.columnOffset;
        // Only columns whose subtitle starts at level 1 get the header fill on row 1. This is
        // narrower than the column-subtitle family, which fills every column except the totals.
        if (this.columnLevels >= 2) {
            StyleEntry headerFill = CellStylePresets.rowSubtitle2HeaderFillStyle(baseStyle);
            int headerRow = 1;
            for (int column = firstColumn; column < columnCount; column++) {
                String label = (String) columnLabels.get(column - firstColumn);
                if (label != null && label.startsWith("columnsubtitle")
                        && parseRowIndices(com.belvovio.metadata.internal.c.a.c.b.a.StringHelper.split(label.substring("columnsubtitle".length()),
                        '+'))[0] == 1) {
                    BorderSpec borders = new BorderSpec();
                    StyleEntry cell = createCellCopy(grid.styleIndexes[headerRow][column]);
                    cellStyles[headerRow][column] = CellFormatter.merge(cell, headerFill, borders, 22, cellStyles[headerRow][column]);
                    grid.styleIndexes[headerRow][column] = grid.styles.add(cell);
                }
            }
        }
        StyleEntry subtotalColumnStyle = CellStylePresets.rowSubtitle2SubtotalColumnStyle(baseStyle);
        StyleEntry innerSubtotalColumnStyle = CellStylePresets.rowSubtitle2InnerSubtotalColumnStyle(baseStyle);
        applySubtotalColumns(subtotalColumnStyle, innerSubtotalColumnStyle, innerSubtotalColumnStyle);
        applyGrandTotalRow(CellStylePresets.rowSubtitle2GrandTotalRowStyle(baseStyle));
        applyGrandTotalColumn(CellStylePresets.rowSubtitle2GrandTotalColumnStyle(baseStyle));
        StyleEntry columnSubheadingStyle = CellStylePresets.rowSubtitle2ColumnSubheadingStyle(baseStyle);
        applyColumnSubheadings(columnSubheadingStyle, columnSubheadingStyle, columnSubheadingStyle);
        int firstRow = grid.rowStart - grid.rowOffset;
        int dataColumn = grid.columnStart - grid.columnOffset;
        StyleEntry edgeStyle = CellStylePresets.rowSubtitle2EdgeStyle(baseStyle);
        // The edge style runs down the first data column and column 0, from the first data row.
        applyCellStyle(edgeStyle, firstRow, dataColumn, true);
        applyCellStyle(edgeStyle, firstRow, 0, true);
        applySubtotalRows(CellStylePresets.rowSubtitle2SubtotalRow1Style(baseStyle),
                CellStylePresets.rowSubtitle2SubtotalRow2Style(baseStyle),
                CellStylePresets.rowSubtitle2SubtotalRow3Style(baseStyle));
        boolean allAllowed = allRowsAllowed(grid.getFields());
        StyleEntry rowSubheadingStyle = CellStylePresets.rowSubtitle2RowSubheadingStyle(baseStyle, allAllowed);
        StyleEntry innerRowSubheadingStyle = CellStylePresets.rowSubtitle2InnerRowSubheadingStyle(baseStyle, allAllowed);
        // The outer subheading preset goes to the first level and the inner one to the other two.
        applyRowSubheadings(rowSubheadingStyle, innerRowSubheadingStyle, innerRowSubheadingStyle);
        if (allAllowed) {
            applyBlankRows(CellStylePresets.blankRowStyle(baseStyle));
        }
        applySubtitleColumns(CellStylePresets.subtitleColumnStyle(baseStyle));
        applyRowStripes(CellStylePresets.rowSubtitle2RowStripeStyle(baseStyle));
        applyColumnStripes(CellStylePresets.rowSubtitle2ColumnStripeStyle(baseStyle));
        applyColumnTotals(CellStylePresets.rowSubtitle2ColumnTotalsStyle(baseStyle), false);
        if (this.columnLevels > 1) {
            StyleEntry separatorStyle = CellStylePresets.rowSubtitle2SeparatorStyle(baseStyle);
            int firstSubtitleColumn = grid.columnStart - grid.columnOffset;
            for (int column = firstSubtitleColumn; column < columnCount; column++) {
                String label = (String) columnLabels.get(column - firstSubtitleColumn);
                if (label != null) {
                    if (label.startsWith("columnsubtitle")) {
                        int[] levels = parseRowIndices(com.belvovio.metadata.internal.c.a.c.b.a.StringHelper.split(label.substring("columnsubtitle"
                                .length()), '+'));
                        // levels[0] is both the header row and the level. If columnLevels is 3, a
                        // subtitle starting at level 2 draws a line from row 2 to the bottom,
                        // while one starting at level 3 marks only the single cell on row 3.
                        if (levels[0] != this.columnLevels) {
                            applyCellStyle(separatorStyle, levels[0], column, true);
                        } else {
                            BorderSpec borders = new BorderSpec();
                            borders.left = true;
                            StyleEntry cell = createCellCopy(grid.styleIndexes[levels[0]][column]);
                            cellStyles[levels[0]][column] = CellFormatter.merge(cell, separatorStyle, borders, defaultLimit, cellStyles[levels[0]][column]);
                            grid.styleIndexes[levels[0]][column] = grid.styles.add(cell);
                        }
                    } else if ("columnsubtotal1".equals(label)) {
                        applyCellStyle(separatorStyle, 1, column, true);
                    }
                }
            }
        }
    }

    /**
     * Banded family. It has the same shape as the first row-subtitle family's line drawing, plus a
     * header fill across every data column and a grand total column.
     */
    private void applyBandedStyles() {
        StyleEntry tableStyle = CellStylePresets.bandedTableStyle(baseStyle);
        applyTableFill(tableStyle);
        applyTableBorders(tableStyle);
        applyHeaderRow(CellStylePresets.bandedHeaderRowStyle(baseStyle));
        applyFirstColumn(CellStylePresets.bandedFirstColumnStyle(baseStyle));
        applyColumnLabels(CellStylePresets.bandedColumnLabelsStyle(baseStyle));
        StyleEntry headerFill = CellStylePresets.bandedHeaderFillStyle(baseStyle);
        int firstColumn = grid.columnStart - grid.columnOffset;
        // Without column levels, the header fill goes on row 0 instead of row 1.
        int headerRow = 0;
        if (this.columnLevels > 0) {
            headerRow = 1;
        }
        // No label test here: every data column from the first data column to columnCount gets the
        // header fill at limit 22.
        for (int column = firstColumn; column < columnCount; column++) {
            BorderSpec borders = new BorderSpec();
            StyleEntry cell = createCellCopy(grid.styleIndexes[headerRow][column]);
            cellStyles[headerRow][column] = CellFormatter.merge(cell, headerFill, borders, 22, cellStyles[headerRow][column]);
            grid.styleIndexes[headerRow][column] = grid.styles.add(cell);
        }
        StyleEntry subtotalColumnStyle = CellStylePresets.bandedSubtotalColumnStyle(baseStyle);
        applySubtotalColumns(subtotalColumnStyle, subtotalColumnStyle, subtotalColumnStyle);
        applyGrandTotalRow(CellStylePresets.bandedGrandTotalRowStyle(baseStyle));
        applyGrandTotalColumn(CellStylePresets.bandedGrandTotalColumnStyle(baseStyle));
        StyleEntry columnSubheadingStyle = CellStylePresets.bandedColumnSubheadingStyle(baseStyle);
        applyColumnSubheadings(columnSubheadingStyle, columnSubheadingStyle, columnSubheadingStyle);
        int firstRow = grid.rowStart - grid.rowOffset;
        int dataColumn = grid.columnStart - grid.columnOffset;
        StyleEntry edgeStyle = CellStylePresets.bandedEdgeStyle(baseStyle);
        applyCellStyle(edgeStyle, firstRow, dataColumn, true);
        applyCellStyle(edgeStyle, firstRow, 0, true);
        StyleEntry subtotalRowStyle = CellStylePresets.bandedSubtotalRowStyle(baseStyle);
        StyleEntry innerSubtotalRowStyle = CellStylePresets.bandedInnerSubtotalRowStyle(baseStyle);
        applySubtotalRows(subtotalRowStyle, innerSubtotalRowStyle, innerSubtotalRowStyle);
        boolean allAllowed = allRowsAllowed(grid.getFields());
        StyleEntry rowSubheadingStyle = CellStylePresets.bandedRowSubheadingStyle(baseStyle, allAllowed);
        applyRowSubheadings(rowSubheadingStyle, rowSubheadingStyle, rowSubheadingStyle);
        if (allAllowed) {
            applyBlankRows(CellStylePresets.blankRowStyle(baseStyle));
        }
        applySubtitleColumns(CellStylePresets.subtitleColumnStyle(baseStyle));
        applyRowStripes(CellStylePresets.bandedRowStripeStyle(baseStyle));
        applyColumnStripes(CellStylePresets.bandedColumnStripeStyle(baseStyle));
        if (this.columnLevels > 1) {
            // The level-1 line reuses the banded edge preset rather than a separate one.
            StyleEntry level1LineStyle = CellStylePresets.bandedEdgeStyle(baseStyle);
            StyleEntry level2LineStyle = CellStylePresets.bandedLevel2LineStyle(baseStyle);
            StyleEntry level3LineStyle = CellStylePresets.bandedLevel3LineStyle(baseStyle);
            int dataRow = grid.rowStart - grid.rowOffset;
            if (this.columnLevels > 1) {
                int firstSubtitleColumn = grid.columnStart - grid.columnOffset;
                for (int column = firstSubtitleColumn; column < columnCount; column++) {
                    String label = (String) columnLabels.get(column - firstSubtitleColumn);
                    if (label != null) {
                        if (label.startsWith("columnsubtitle")) {
                            int[] levels = parseRowIndices(com.belvovio.metadata.internal.c.a.c.b.a.StringHelper.split(label.substring("columnsubtitle"
                                    .length()), '+'));
                            if (levels[0] == 1) {
                                applyCellStyle(level1LineStyle, 1, column, true);
                            }
                            Object unusedValue = null;
                            // The parsed array must have at least two entries here and three for
                            // the next test, for the same reason as in applyRowSubtitleStyles.
                            if (this.columnLevels >= 3 && levels[1] == 2) {
                                BorderSpec borders = new BorderSpec();
                                borders.left = true;
                                StyleEntry cell = createCellCopy(grid.styleIndexes[2][column]);
                                cellStyles[2][column] = CellFormatter.merge(cell, level2LineStyle, borders, defaultLimit, cellStyles[2][column]);
                                grid.styleIndexes[2][column] = grid.styles.add(cell);
                            }
                            if (this.columnLevels >= 4 && (levels[2] == 3 || levels[1] == 3)) {
                                BorderSpec borders = new BorderSpec();
                                borders.left = true;
                                StyleEntry cell = createCellCopy(grid.styleIndexes[3][column]);
                                cellStyles[3][column] = CellFormatter.merge(cell, level3LineStyle, borders, defaultLimit, cellStyles[3][column]);
                                grid.styleIndexes[3][column] = grid.styles.add(cell);
                            }
                            // A subtitle starting at level 2 or 3 marks its header row and draws
                            // its line through the data rows.
                            if (this.columnLevels >= 3 && levels[0] == 2) {
                                BorderSpec borders = new BorderSpec();
                                borders.left = true;
                                StyleEntry cell = createCellCopy(grid.styleIndexes[2][column]);
                                cellStyles[2][column] = CellFormatter.merge(cell, level2LineStyle, borders, defaultLimit, cellStyles[2][column]);
                                grid.styleIndexes[2][column] = grid.styles.add(cell);
                                applyCellStyle(level2LineStyle, dataRow, column, true);
                            }
                            if (this.columnLevels >= 4 && levels[0] == 3) {
                                BorderSpec borders = new BorderSpec();
                                borders.left = true;
                                StyleEntry cell = createCellCopy(grid.styleIndexes[3][column]);
                                cellStyles[3][column] = CellFormatter.merge(cell, level3LineStyle, borders, defaultLimit, cellStyles[3][column]);
                                grid.styleIndexes[3][column] = grid.styles.add(cell);
                                applyCellStyle(level3LineStyle, dataRow, column, true);
                            }
                        } else if ("columnsubtotal1".equals(label)) {
                            applyCellStyle(level1LineStyle, 1, column, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Striped family. It applies a table font but no table borders, adds a header corner, and ends
     * with first-level row and column rules instead of per-level header lines.
     */
    private void applyStripedStyles() {
        applyTableFont(CellStylePresets.stripedTableFontStyle(baseStyle));
        applyTableFill(CellStylePresets.stripedTableStyle(baseStyle));
        applyHeaderRow(CellStylePresets.stripedHeaderRowStyle(baseStyle));
        applyFirstHeaderCell(CellStylePresets.stripedFirstHeaderCellStyle(baseStyle));
        applyHeaderCorner(CellStylePresets.stripedHeaderCornerStyle(baseStyle));
        applyFirstColumn(CellStylePresets.stripedFirstColumnStyle(baseStyle));
        applyColumnLabels(CellStylePresets.stripedColumnLabelsStyle(baseStyle));
        StyleEntry subtotalColumnStyle = CellStylePresets.stripedSubtotalColumnStyle(baseStyle);
        applySubtotalColumns(subtotalColumnStyle, subtotalColumnStyle, subtotalColumnStyle);
        applyGrandTotalRow(CellStylePresets.stripedGrandTotalRowStyle(baseStyle));
        StyleEntry columnSubheadingStyle = CellStylePresets.stripedColumnSubheadingStyle(baseStyle);
        applyColumnSubheadings(columnSubheadingStyle, columnSubheadingStyle, columnSubheadingStyle);
        StyleEntry subtotalRowStyle = CellStylePresets.stripedSubtotalRowStyle(baseStyle);
        applySubtotalRows(subtotalRowStyle, subtotalRowStyle, subtotalRowStyle);
        boolean allAllowed = allRowsAllowed(grid.getFields());
        StyleEntry rowSubheadingStyle = CellStylePresets.stripedRowSubheadingStyle(baseStyle, allAllowed);
        applyRowSubheadings(rowSubheadingStyle, rowSubheadingStyle, rowSubheadingStyle);
        if (allAllowed) {
            applyBlankRows(CellStylePresets.blankRowStyle(baseStyle));
        }
        // Rows opening a level-1 row subtitle get a top border across the full width, column 0
        // included.
        applyFirstLevelRowSubtitles(CellStylePresets.stripedFirstLevelRowStyle(baseStyle));
        applyRowStripes(CellStylePresets.stripedRowStripeStyle(baseStyle));
        applyColumnStripes(CellStylePresets.stripedColumnStripeStyle(baseStyle));
        // This runs after the stripes, so the level-1 column lines are merged on top of them.
        applyFirstLevelColumnLines(CellStylePresets.stripedLevel1LineStyle(baseStyle));
    }

    /**
     * Plain family: only the table-wide fill and borders are applied.
     */
    private void applyPlainStyles() {
        StyleEntry tableStyle = CellStylePresets.plainTableStyle(baseStyle);
        applyTableFill(tableStyle);
        applyTableBorders(tableStyle);
    }

    /**
     * Draws a left line from header row 1 to the bottom for each column opening a level-1
     * subtitle. It does nothing unless columns are nested.
     */
    private void applyFirstLevelColumnLines(StyleEntry style) {
        if (columnLevels > 1) {
            int firstColumn = grid.columnStart - grid.columnOffset;
            for (int column = firstColumn; column < columnCount; column++) {
                String label = (String) columnLabels.get(column - firstColumn);
                if (label != null && label.startsWith("columnsubtitle")
                        && parseRowIndices(com.belvovio.metadata.internal.c.a.c.b.a.StringHelper.split(label.substring("columnsubtitle".length()),
                        '+'))[0] == 1) {
                    applyCellStyle(style, 1, column, true);
                }
            }
        }
    }

    /**
     * Merges the style with all four borders into the top-right cell, row 0 at column columnCount
     * - 1. columnCount must be at least 1.
     */
    private void applyTopRightCell(StyleEntry style) {
        BorderSpec borders = new BorderSpec();
        borders.top = true;
        borders.bottom = true;
        borders.left = true;
        borders.right = true;
        StyleEntry cell = createCellCopy(grid.styleIndexes[0][columnCount - 1]);
        cellStyles[0][columnCount - 1] = CellFormatter.merge(cell, style, borders, defaultLimit, cellStyles[0][columnCount - 1]);
        grid.styleIndexes[0][columnCount - 1] = grid.styles.add(cell);
    }

    /**
     * For each row whose subtitle's last parsed level equals rowLevels, styles the label-column
     * cell without setting borders. With rowLevels 2, levels {1, 2} qualify and {1} does not.
     */
    private void applyLastLevelRowSubtitles(StyleEntry style) {
        if (this.rowLevels > 0) {
            int labelColumn = grid.columnStart - 1 - grid.columnOffset;
            int firstRow = grid.rowStart - grid.rowOffset;
            for (int row = firstRow; row < rowCount; row++) {
                String label = (String) rowLabels.get(row - firstRow);
                if (label != null && label.startsWith("rowsubtitle")) {
                    int[] levels = parseRowIndices(com.belvovio.metadata.internal.c.a.c.b.a.StringHelper.split(label.substring("rowsubtitle".length()),
                            '+'));
                    if (levels[levels.length - 1] == this.rowLevels) {
                        BorderSpec borders = new BorderSpec();
                        StyleEntry cell = createCellCopy(grid.styleIndexes[row][labelColumn]);
                        cellStyles[row][labelColumn] = CellFormatter.merge(cell, style, borders, defaultLimit, cellStyles[row][labelColumn]);
                        grid.styleIndexes[row][labelColumn] = grid.styles.add(cell);
                    }
                }
            }
        }
    }

    /**
     * Requires at least two row levels. Each row whose subtitle starts at level 1 is styled across
     * every column from 0 to columnCount, each cell with a top border.
     */
    private void applyFirstLevelRowSubtitles(StyleEntry style) {
        if (this.rowLevels > 1) {
            int firstRow = grid.rowStart - grid.rowOffset;
            for (int row = firstRow; row < rowCount; row++) {
                String label = (String) rowLabels.get(row - firstRow);
                if (label != null && label.startsWith("rowsubtitle")
                        && parseRowIndices(com.belvovio.metadata.internal.c.a.c.b.a.StringHelper.split(label.substring("rowsubtitle".length()), '+'))[0]
                        == 1) {
                    for (int column = 0; column < columnCount; column++) {
                        BorderSpec borders = new BorderSpec();
                        borders.top = true;
                        StyleEntry cell = createCellCopy(grid.styleIndexes[row][column]);
                        cellStyles[row][column] = CellFormatter.merge(cell, style, borders, defaultLimit, cellStyles[row][column]);
                        grid.styleIndexes[row][column] = grid.styles.add(cell);
                    }
                }
            }
        }
    }

    /**
     * Styles each data row of every column whose label starts with "columnsubtitle", with no
     * border flags set.
     */
    private void applySubtitleColumns(StyleEntry style) {
        int firstColumn = grid.columnStart - grid.columnOffset;
        int firstRow = grid.rowStart - grid.rowOffset;
        for (int column = firstColumn; column < columnCount; column++) {
            String label = (String) columnLabels.get(column - firstColumn);
            if (label != null && label.startsWith("columnsubtitle")) {
                for (int row = firstRow; row < rowCount; row++) {
                    BorderSpec borders = new BorderSpec();
                    StyleEntry cell = createCellCopy(grid.styleIndexes[row][column]);
                    cellStyles[row][column] = CellFormatter.merge(cell, style, borders, defaultLimit, cellStyles[row][column]);
                    grid.styleIndexes[row][column] = grid.styles.add(cell);
                }
            }
        }
    }

    // Styles every data cell outside the row subtotal and grand total rows.
    private void applyDataCells(StyleEntry style) {
        int firstColumn = grid.columnStart - grid.columnOffset;
        int firstRow = grid.rowStart - grid.rowOffset;
        for (int column = firstColumn; column < columnCount; column++) {
            for (int row = firstRow; row < rowCount; row++) {
                String label = (String) rowLabels.get(row - firstRow);
                // A row with no label counts as a data row, so only rows labelled as a row
                // subtotal or the grand total row are skipped.
                if (label == null || !label.startsWith("rowsubtotal") && !"grandtotalrow".equals(label)) {
                    BorderSpec borders = new BorderSpec();
                    StyleEntry cell = createCellCopy(grid.styleIndexes[row][column]);
                    cellStyles[row][column] = CellFormatter.merge(cell, style, borders, defaultLimit, cellStyles[row][column]);
                    grid.styleIndexes[row][column] = grid.styles.add(cell);
                }
            }
        }
    }

    // Styles one column from startRow down to the last row; without includeTotals the total rows are left out.
    private void applyCellStyle(StyleEntry style, int startRow, int column, boolean includeTotals) {
        // Example: with rowCount 10 and totals excluded while the grid shows totals, mode 0 stops
        // at row 8. Mode 1 with rowLevels 2 and levelSpan 3 stops at row 6. Mode 1 with a single
        // row level keeps row 9.
        int lastRow = rowCount - 1;
        if (!includeTotals && grid.showsTotals()) {
            if (subtotalMode == 1) {
                if (this.rowLevels > 1) {
                    lastRow -= levelSpan;
                }
            } else {
                lastRow--;
            }
        }
        // If startRow is past lastRow, nothing is styled. Each cell gets a left border.
        for (int row = startRow; row <= lastRow; row++) {
            BorderSpec borders = new BorderSpec();
            borders.left = true;
            StyleEntry cell = createCellCopy(grid.styleIndexes[row][column]);
            cellStyles[row][column] = CellFormatter.merge(cell, style, borders, defaultLimit, cellStyles[row][column]);
            grid.styleIndexes[row][column] = grid.styles.add(cell);
        }
    }

    /**
     * Stops at the first marked field and returns false; an empty list returns true.
     */
    private boolean allRowsAllowed(FieldList fields) {
        for (int index = 0; index < fields.getCount(); index++) {
            if (fields.get(index).isMarked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the index before index within its group of grid.getGroupSize(), or -1 when there is
     * none. A group size of 0 reaches the % and throws ArithmeticException unless it equals
     * cachedColumnCount.
     */
    private int previousGroupIndex(int index) {
        if (cachedColumnCount == grid.getGroupSize()) {
            return index - 1;
        }
        int offset = 0;
        int remainder = index % grid.getGroupSize() != 0 ? 1 : 0;
        int group = index / grid.getGroupSize();
        int result;
        // Mode 0 steps back within a group: with group size 4, index 6 gives 5, and index 8 gives
        // -1 because it starts a group.
        if (grid.getGroupMode() == 0) {
            if (remainder != 0) {
                result = group * grid.getGroupSize() + index % grid.getGroupSize() - 1;
            } else {
                result = -1;
            }
        } else if (group == 0) {
            result = -1;
        } else {
            result = index - grid.getGroupSize();
        }
        return result;
    }
}
