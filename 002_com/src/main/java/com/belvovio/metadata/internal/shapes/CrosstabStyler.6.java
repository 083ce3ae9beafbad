/*
 * Applies subtotal, subtitle, separator and row-header formatting to a crosstab's cell grid. Each
 * pass reads the string markers in rowLabels and columnLabels to find subtotal, subtitle, blank
 * and grand-total rows and columns. It then restyles the affected cells through one repeated
 * sequence: copy the cell's current style from grid.styleIndices, hand the copy with a level
 * style, a BorderSpec and a format code to CellFormatter.apply, keep the returned value in
 * cellStyles, and register the copy back into grid.styles. Every pass starts from the cell's
 * current style, so later passes layer over earlier ones and the order of the calls changes the
 * result.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.pivot.common.util.IntParser;
import com.belvovio.metadata.internal.office.spreadsheet.pivot.common.util.StringHelper;
import java.util.HashMap;

/**
 * None of the shown methods assign the counts, label maps, level counts or flags below, so they
 * must be set before any styling pass runs.
 */
class CrosstabStyler {
    /**
     * Supplies the header sizes, offsets, row-field list, style index matrix and style registry;
     * every pass rewrites entries of its styleIndices.
     */
    private ChartData grid;
    /**
     * Used only to get the theme handed to HeaderStyleFactory.
     */
    private Worksheet3 context;

    /**
     * Base passed to HeaderStyleFactory for every header cell restyled in applyRowHeaderStyles.
     */
    private Workbook baseStyle = null;
    private boolean cacheReady = false;
    /**
     * Loop bounds: every row index used on cellStyles and grid.styleIndices runs up to rowCount -
     * 1 and every column index up to columnCount - 1.
     */
    private int rowCount = 0;
    private int columnCount = 0;
    /**
     * Indexed [row][column]; CellFormatter.apply receives the previous value and its result
     * replaces it, so results build up across passes. It is null until assigned, so no pass can
     * run before then.
     */
    private int[][] cellStyles = null;
    /**
     * Keyed by a row's offset from the first data row (row - firstRow); lookups autobox the int,
     * so only Integer keys match and a missing key means a plain data row. Values start with
     * "rowsubtotal" or "rowsubtitle" followed by level numbers (subtitle levels joined by '+'),
     * start with "blank", or equal "grandtotalrow".
     */
    private HashMap rowLabels = new HashMap();
    /**
     * Keyed by a column's offset from the first data column; only values starting with
     * "columnsubtotal" followed by a level number are read.
     */
    private HashMap columnLabels = new HashMap();
    /**
     * Format code passed to CellFormatter.apply for separator borders; being static and non-final,
     * changing it affects every instance.
     */
    static int defaultLimit = 50;

    /**
     * Value 2 makes column grand totals trim levelSpan columns and value 1 makes row grand totals
     * trim levelSpan rows; any other value trims just one.
     */
    private int subtotalMode = 0;
    boolean enabled;

    /**
     * Counts of row and column fields: row passes need more than one level, the column pass at
     * least one.
     */
    private int rowLevels = 0;
    private int columnLevels = 0;
    private int levelSpan = 0;

    /**
     * hasRowTotals gates applyColumnSubtotals and hasColumnSubtotals gates applyRowSubtotals.
     */
    private boolean hasRowTotals;
    private boolean hasColumnSubtotals;
    private boolean hasGrandTotal;

    /**
     * Runs two passes: first a vertical band down each subtotal column through the header rows
     * from its level downward, then for each header row a horizontal band across the data columns,
     * split at subtotal columns of that level or shallower.
     */
    private void applyColumnSubtotals(TableStyleElement level1Style, TableStyleElement level2Style,
                                      TableStyleElement level3Style) {
        if (hasRowTotals && columnLevels > 0) {
            // First data column; for example headerColumns 3 and columnOffset 1 give column 2,
            // which is key 0 in columnLabels.
            int firstColumn = grid.headerColumns - grid.columnOffset;

            TableStyleElement subtotalStyle = null;
            for (int column = firstColumn; column < columnCount; column++) {
                int format = 0;
                String text = (String) columnLabels.get(column - firstColumn);
                if (text != null && text.startsWith("columnsubtotal")) {
                    // The text after the prefix is the subtotal's level, e.g. "columnsubtotal2"
                    // gives 2.
                    int level =
                            IntParser.parse(text.substring("columnsubtotal".length()));
                    // selectSubtotalStyle always returns an array, so the null check always
                    // passes; a level of 0 or less yields a null style and the column is left
                    // unpainted.
                    Object[] objects = selectSubtotalStyle(level,
                            new TableStyleElement[] {level1Style, level2Style, level3Style});
                    if (objects != null) {
                        subtotalStyle = (TableStyleElement) objects[0];
                        format = ((Number) objects[1]).intValue();
                    }
                    if (subtotalStyle != null) {
                        // The band covers header rows from the level down to the last header row;
                        // for example level 2, headerRows 4 and rowOffset 0 give rows 2 and 3.
                        int startRow = level;
                        int endRow = grid.headerRows - 1 - grid.rowOffset;
                        for (int row = startRow; row <= endRow; row++) {
                            BorderSpec borderSpec = new BorderSpec();
                            // Top and bottom edges come from the row's position within
                            // startRow..endRow, while left and right are always set so the band is
                            // outlined as a column.
                            setRowEdgeFlags(borderSpec, row, startRow,
                                    endRow);
                            borderSpec.left = true;
                            borderSpec.right = true;
                            // The copy is registered after the formatter call and its new index is
                            // stored back, so the cell now points to the copy that received the
                            // level style.
                            TableStyleElement cellStyle =
                                    createCellCopy(grid.styleIndices[row][column]);
                            cellStyles[row][column] =
                                    CellFormatter.apply(cellStyle,
                                            subtotalStyle, borderSpec, format, cellStyles[row][column]);
                            grid.styleIndices[row][column] =
                                    grid.styles.register(cellStyle);
                        }
                    }
                }
            }

            // Header row 0 is not touched. Each header row number is used as the level, so row 1
            // takes level1Style, row 2 level2Style, and deeper rows alternate.
            int firstRow = 1;
            int lastRow = grid.headerRows - 1 - grid.rowOffset;

            TableStyleElement levelStyle = null;
            int levelFormat = 0;

            // Grand total columns are kept out of the bands; for example columnCount 10 with grand
            // totals gives 8, or 7 in mode 2 with levelSpan 2 and more than one column level.
            int lastColumn = columnCount - 1;
            if (grid.hasColumnGrandTotals()) {
                if (subtotalMode == 2) {
                    if (columnLevels > 1) {
                        lastColumn -= levelSpan;
                    }
                } else {
                    lastColumn--;
                }
            }

            for (int row = firstRow; row <= lastRow; row++) {
                Object[] objects = selectSubtotalStyle(row,
                        new TableStyleElement[] {level1Style, level2Style, level3Style});
                if (objects != null) {
                    levelStyle = (TableStyleElement) objects[0];
                    levelFormat = ((Number) objects[1]).intValue();
                }

                if (levelStyle != null) {
                    // nextStart is where the next range begins once a subtotal column has been
                    // passed, flag skips a subtotal column already found by look-ahead, and
                    // rangeStart..rangeEnd is the span passed to setColumnEdgeFlags.
                    int nextStart = -1;
                    boolean flag = false;
                    int rangeStart = firstColumn;
                    int rangeEnd = lastColumn;
                    // Trace for row 1, columns 2..5, column 4 "columnsubtotal1": column 2 uses
                    // range 2..5, column 3 sees the subtotal ahead and uses 2..3, column 4 is
                    // skipped, column 5 uses 5..5.
                    for (int column = firstColumn; column <= lastColumn; column++) {
                        if (flag) {
                            flag = false;
                        } else {
                            if (nextStart != -1) {
                                rangeStart = nextStart;
                                rangeEnd = lastColumn;
                                nextStart = -1;
                            }

                            String text = (String) columnLabels.get(column - firstColumn);

                            // A subtotal column at this level or shallower is left out here; the
                            // first pass already gave it a vertical band for every row from its
                            // level down.
                            if (text != null && text.startsWith("columnsubtotal") &&
                                IntParser.parse(text.substring("columnsubtotal".length())) <=
                                row) {
                                nextStart = column + 1;
                            } else {
                                // Look-ahead: if the next column is such a subtotal, this column
                                // closes the range so setColumnEdgeFlags treats it as the right
                                // edge, and the subtotal column is skipped next.
                                if (column < lastColumn) {
                                    String nextText =
                                            (String) columnLabels.get(column + 1 - firstColumn);
                                    if (nextText != null && nextText.startsWith("columnsubtotal") &&
                                        IntParser.parse(nextText.substring("columnsubtotal".length())) <=
                                        row) {
                                        flag = true;
                                        nextStart = column + 2;
                                        rangeEnd = column;
                                    }
                                }

                                BorderSpec borderSpec = new BorderSpec();
                                setColumnEdgeFlags(borderSpec, column, rangeStart,
                                        rangeEnd);
                                // Top and bottom are always on, so each range reads as one
                                // horizontal band per header row.
                                borderSpec.top = true;
                                borderSpec.bottom = true;

                                TableStyleElement cellStyle =
                                        createCellCopy(grid.styleIndices[row][
                                                column]);
                                cellStyles[row][column] =
                                        CellFormatter.apply(cellStyle, levelStyle,
                                                borderSpec, levelFormat, cellStyles[row][column]);
                                grid.styleIndices[row][column] =
                                        grid.styles.register(cellStyle);
                            }
                        }
                    }
                }
            }
        }
    }

    // Level 1, 2 and 3 take the first, second and third style; deeper levels alternate
    // between the second (even) and third (odd) style. Returns the style and its format code.
    private Object[] selectSubtotalStyle(int level, TableStyleElement[] styles
                                                      ) {
        TableStyleElement style = null;
        // The incoming level is replaced by the format code returned in the second slot.
        if (level == 1) {
            style = styles[0];
            level = 22;
        } else if (level == 2) {
            style = styles[1];
            level = 23;
        } else if (level == 3) {
            style = styles[2];
            level = 24;
        } else if (level <= 0) {
            level = 0;
        } else if ((level & 1) == 0) {
            style = styles[1];
            level = 23;
        } else {
            style = styles[2];
            level = 24;
        }

        Object[] result = new Object[2];
        result[0] = style;
        result[1] = Integer.valueOf(level);
        return result;
    }

    /**
     * Paints a vertical band in each non-compact row field's header column, split into blocks by
     * subtotal, blank and subtitle rows, then styles the header cells of subtitle rows for compact
     * fields.
     */
    private void applyRowSubtotals(TableStyleElement level1Style, TableStyleElement level2Style,
                                   TableStyleElement level3Style) {
        if (hasColumnSubtotals) {
            if (rowLevels > 1) {
                // First data row; rowLabels is keyed relative to it.
                int firstRow = grid.headerRows - grid.rowOffset;
                int lastRow = rowCount - 1;
                // Grand total rows are kept out; in mode 1 with levelSpan 2 and rowCount 20,
                // lastRow becomes 17, otherwise 18.
                if (grid.hasRowGrandTotals()) {
                    if (subtotalMode == 1) {
                        if (rowLevels > 1) {
                            lastRow -= levelSpan;
                        }
                    } else {
                        lastRow--;
                    }
                }

                // column is the header column of the current level and startRow the first row its
                // bands start from; both advance as levels are walked.
                int column = 0;
                int startRow = firstRow;
                // The deepest row field is never banded.
                for (int level = 0; level < rowLevels - 1; level++) {
                    ColumnInfo queryColumnInfo = grid.getRowFields().get(level);

                    // A compact level paints nothing; it pushes the start down one row and moves
                    // to the next column unless the field shares its column.
                    if (queryColumnInfo.isCompact()) {
                        startRow++;
                        if (!queryColumnInfo.sharesColumn()) {
                            column++;
                        }
                    } else {
                        TableStyleElement subtotalStyle = null;
                        int format = 0;

                        // pickStyleAndFormat is given the 0-based level, while labels are compared
                        // against the 1-based level + 1.
                        Object[] objects = pickStyleAndFormat(level,
                                new TableStyleElement[] {level1Style, level2Style,
                                        level3Style});
                        if (objects != null) {
                            subtotalStyle = (TableStyleElement) objects[0];
                            format = ((Number) objects[1]).intValue();
                        }

                        if (subtotalStyle != null) {
                            // subtotalEnd holds the row where the next block begins, skipNext
                            // skips a row already handled by look-ahead, and
                            // subtotalStart..subtotalLast is the span passed to setRowEdgeFlags.
                            int subtotalEnd = -1;
                            boolean skipNext = false;
                            int subtotalStart = startRow;
                            int subtotalLast = lastRow;

                            for (int row = startRow; row <= lastRow; row++) {
                                if (skipNext) {
                                    skipNext = false;
                                } else {
                                    if (subtotalEnd != -1) {
                                        subtotalStart = subtotalEnd;
                                        subtotalLast = lastRow;
                                        subtotalEnd = -1;
                                    }

                                    String cellLabel = (String) rowLabels.get(row - firstRow);
                                    boolean isNewBlock = false;

                                    // A subtotal row at this level or shallower, or a blank row,
                                    // is itself left unpainted and the block after it starts on
                                    // the following row.
                                    if (cellLabel != null) {
                                        if (cellLabel.startsWith("rowsubtotal")) {
                                            if (IntParser.parse(cellLabel.substring("rowsubtotal".length())) <=
                                                level + 1) {
                                                subtotalEnd = row + 1;
                                                isNewBlock = true;
                                            }
                                        } else if (cellLabel.startsWith("blank")) {
                                            subtotalEnd = row + 1;
                                            isNewBlock = true;
                                        }
                                    }

                                    if (!isNewBlock) {
                                        // Look-ahead: a following subtotal or blank row makes this
                                        // row close the block and is skipped. A following subtitle
                                        // with any level at or above this one also closes the
                                        // block, but the subtitle row itself starts the next block
                                        // and is painted.
                                        if (row < lastRow) {
                                            String nextCellLabel =
                                                    (String) rowLabels.get(row + 1 - firstRow);

                                            if (nextCellLabel != null) {
                                                if (nextCellLabel.startsWith("rowsubtotal")) {
                                                    if (IntParser.parse(nextCellLabel.substring("rowsubtotal".length())) <=
                                                        level + 1) {
                                                        skipNext = true;
                                                        // Trace for level 0 over rows 5..9 with row 7
                                                        // "rowsubtotal1": row 5 uses 5..9, row 6 uses 5..6,
                                                        // row 7 is skipped, rows 8 and 9 use 8..9.
                                                        subtotalEnd = row + 2;
                                                        subtotalLast = row;
                                                    }
                                                } else if (nextCellLabel.startsWith("blank")) {
                                                    skipNext = true;
                                                    subtotalEnd = row + 2;
                                                    subtotalLast = row;
                                                } else if (nextCellLabel.startsWith("rowsubtitle")) {
                                                    String[] cellRef =  StringHelper.split(
                                                            nextCellLabel.substring("rowsubtitle".length()),
                                                            '+');
                                                    int[] ranks = parseRowIndices(cellRef);

                                                    if (ranks != null) {
                                                        for (int index = 0; index < ranks.length; index++) {
                                                            if (ranks[index] <= level + 1) {
                                                                subtotalEnd = row + 1;
                                                                subtotalLast = row;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        BorderSpec borderSpec = new BorderSpec();
                                        setRowEdgeFlags(borderSpec, row,
                                                subtotalStart, subtotalLast);
                                        borderSpec.left = true;
                                        borderSpec.right = true;

                                        TableStyleElement cellStyle =
                                                createCellCopy(grid.styleIndices[row][
                                                        column]);
                                        cellStyles[row][column] =
                                                CellFormatter.apply(cellStyle, subtotalStyle,
                                                        borderSpec, format, cellStyles[row][column]);
                                        grid.styleIndices[row][column] =
                                                grid.styles.register(cellStyle);

                                        // In layout 0, when this is the last header column but
                                        // one, the band carries on across every following column
                                        // up to grid.lastColumnIndex.
                                        if (grid.getLayout() == 0 && column + 2 == grid.headerColumns) {
                                            // The same BorderSpec is reused with left and right
                                            // cleared, so only its top and bottom edges continue
                                            // across the row.
                                            borderSpec.left = false;
                                            borderSpec.right = false;

                                            for (int nextColumn = column + 1;
                                                 nextColumn <= grid.lastColumnIndex;
                                                 nextColumn++) {
                                                TableStyleElement nextCellStyle =
                                                        createCellCopy(grid.styleIndices[row][nextColumn]);
                                                cellStyles[row][nextColumn] =
                                                        CellFormatter.apply(nextCellStyle, subtotalStyle, borderSpec,
                                                                format, cellStyles[row][nextColumn]);
                                                grid.styleIndices[row][nextColumn] =
                                                        grid.styles.register(nextCellStyle);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The column advances after every non-compact level, whether or not a
                        // style was found.
                        column++;
                    }
                }

                // Second pass: subtitle rows of compact fields, whose header cells the banding
                // loop above skipped.
                for (int row = firstRow; row <= lastRow; row++) {
                    String text = (String) rowLabels.get(row - firstRow);

                    if (text != null && text.startsWith("rowsubtitle")) {
                        String[] cellRefs =
                                StringHelper.split(text.substring("rowsubtitle".length()), '+');
                        int[] ranks = parseRowIndices(cellRefs);

                        // A label naming only the deepest level is skipped.
                        if (ranks != null && (ranks.length != 1 || ranks[ranks.length - 1] != rowLevels)) {
                            for (int index = 0; index < ranks.length; index++) {
                                // Ranks are 1-based, so rank 1 reads row field 0.
                                ColumnInfo queryColumnInfo =
                                        grid.getRowFields().get(ranks[index] - 1);

                                if (queryColumnInfo.isCompact()) {
                                    TableStyleElement subtitleStyle = null;
                                    int format = 0;

                                    Object[] objects = pickStyleAndFormat(ranks[index] - 1,
                                            new TableStyleElement[] {level1Style, level2Style,
                                                    level3Style});

                                    if (objects != null) {
                                        subtitleStyle = (TableStyleElement) objects[0];
                                        format = ((Number) objects[1]).intValue();
                                    }

                                    if (subtitleStyle != null) {
                                        // The header column of the subtitle's level, found from
                                        // the count of row fields before it.
                                        int subtitleColumn =
                                                countVisibleRowsBefore(ranks[index] - 1);

                                        // Every rank but the last gets a single boxed cell.
                                        if (index != ranks.length - 1) {
                                            BorderSpec borderSpec = new BorderSpec();
                                            borderSpec.top = true;
                                            borderSpec.bottom = true;
                                            borderSpec.left = true;
                                            borderSpec.right = true;
                                            TableStyleElement cellStyle =
                                                    createCellCopy(grid.styleIndices[row][
                                                            subtitleColumn]);
                                            cellStyles[row][subtitleColumn] =
                                                    CellFormatter.apply(cellStyle, subtitleStyle,
                                                            borderSpec, format, cellStyles[row][subtitleColumn]);
                                            grid.styleIndices[row][subtitleColumn] =
                                                    grid.styles.register(cellStyle);
                                        } else if (ranks[index] != rowLevels) {
                                            int lastColumn = columnCount - 1;
                                            // When hasNoSubtotalBelow reports true for this level,
                                            // the span stops at the last header column instead of
                                            // running across the data columns.
                                            if (hasNoSubtotalBelow(ranks[index] - 1)) {
                                                lastColumn = grid.headerColumns - 1 - grid.columnOffset;
                                            }

                                            for (int spanColumn = subtitleColumn;
                                                 spanColumn <= lastColumn;
                                                 spanColumn++) {
                                                BorderSpec borderSpec = new BorderSpec();
                                                setColumnEdgeFlags(borderSpec, spanColumn,
                                                        subtitleColumn, lastColumn);
                                                borderSpec.top = true;
                                                borderSpec.bottom = true;
                                                TableStyleElement cellStyle =
                                                        createCellCopy(grid.styleIndices[row][
                                                                spanColumn]);
                                                cellStyles[row][spanColumn] =
                                                        CellFormatter.apply(cellStyle, subtitleStyle,
                                                                borderSpec, format, cellStyles[row][spanColumn]);
                                                grid.styleIndices[row][spanColumn] =
                                                        grid.styles.register(cellStyle);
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
    }

    // Draws a bottom border under each data row that is followed by a subtotal, blank or subtitle row.
    private void applyRowSeparators(TableStyleElement separatorStyle) {
        if (rowLevels > 1) {
            // Starts at the last header column, so the border covers that column and every data
            // column.
            int startColumn = grid.headerColumns - 1 - grid.columnOffset;
            int lastColumn = columnCount - 1;
            int firstRow = grid.headerRows - grid.rowOffset;
            // Subtitle ranks up to rowLevels - 1 trigger a separator; for example rowLevels 3 lets
            // ranks 1 and 2 trigger but not rank 3.
            int deepestLevel = rowLevels - 2;
            for (int row = firstRow; row < rowCount; row++) {
                boolean separatorBelow = false;
                String label = (String) rowLabels.get(row - firstRow);
                // Subtotal and blank rows never get a separator themselves.
                if (label == null || !label.startsWith("rowsubtotal") && !label.startsWith("blank")) {
                    // The last row has no next row and never gets one.
                    if (row < rowCount - 1) {
                        String nextLabel = (String) rowLabels.get(row + 1 - firstRow);
                        if (nextLabel != null) {
                            if (nextLabel.startsWith("rowsubtotal")) {
                                separatorBelow = true;
                            } else if (nextLabel.startsWith("blank")) {
                                separatorBelow = true;
                            } else if (nextLabel.startsWith("rowsubtitle")) {
                                int[] ranks = parseRowIndices(StringHelper.split(nextLabel.substring("rowsubtitle"
                                        .length()), '+'));
                                if (ranks != null) {
                                    for (int index = 0; index < ranks.length; index++) {
                                        if (ranks[index] <= deepestLevel + 1) {
                                            separatorBelow = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (separatorBelow) {
                        BorderSpec borderSpec = new BorderSpec();
                        borderSpec.bottom = true;
                        for (int column = startColumn; column <= lastColumn; column++) {
                            TableStyleElement cellStyle = createCellCopy(grid.styleIndices[row][column]);
                            // Uses defaultLimit as the format code.
                            cellStyles[row][column] = CellFormatter.apply(cellStyle, separatorStyle, borderSpec,
                                    defaultLimit, cellStyles[row][column]);
                            grid.styleIndices[row][column] = grid.styles.register(cellStyle);
                        }
                    }
                }
            }
        }
    }

    // Styles the row header cells of subtitle, subtotal and grand total rows.
    private void applyRowHeaderStyles() {
        int firstRow = grid.headerRows - grid.rowOffset;
        int lastRow = rowCount - 1;
        // In compact layout only levels with a non-zero indent are restyled; otherwise every
        // matching header cell is.
        boolean compact = isCompactLayout(grid.getRowFields());
        for (int row = firstRow; row <= lastRow; row++) {
            String label = (String) rowLabels.get(row - firstRow);
            if (label != null) {
                if (label.startsWith("rowsubtitle")) {
                    int[] ranks = parseRowIndices(StringHelper.split(label.substring("rowsubtitle".length()),
                            '+'));
                    for (int index = 0; index < ranks.length; index++) {
                        // Each level in a subtitle label styles its own header column with a
                        // header style built for that level's indent.
                        int column = countVisibleRowsBefore(ranks[index] - 1);
                        int indent = getIndentLevel(ranks[index] - 1);
                        if (!compact || indent != 0) {
                            TableStyleElement headerStyle = HeaderStyleFactory.create(baseStyle, indent,
                                    context.getTheme());
                            BorderSpec borderSpec = new BorderSpec();
                            TableStyleElement cellStyle = createCellCopy(grid.styleIndices[row][column]);
                            // Format code 25 for subtitle and subtotal headers, against 29 for the
                            // grand total row.
                            cellStyles[row][column] = CellFormatter.apply(cellStyle, headerStyle, borderSpec, 25,
                                    cellStyles[row][column]);
                            grid.styleIndices[row][column] = grid.styles.register(cellStyle);
                        }
                    }
                } else if (label.startsWith("rowsubtotal")) {
                    // A subtotal label carries a single level, which picks the header column and
                    // indent.
                    int level = IntParser.parse(label.substring("rowsubtotal".length()));
                    int column = countVisibleRowsBefore(level - 1);
                    int indent = getIndentLevel(level - 1);
                    if (!compact || indent != 0) {
                        TableStyleElement headerStyle = HeaderStyleFactory.create(baseStyle, indent,
                                context.getTheme());
                        BorderSpec borderSpec = new BorderSpec();
                        TableStyleElement cellStyle = createCellCopy(grid.styleIndices[row][column]);
                        cellStyles[row][column] = CellFormatter.apply(cellStyle, headerStyle, borderSpec, 25,
                                cellStyles[row][column]);
                        grid.styleIndices[row][column] = grid.styles.register(cellStyle);
                    }
                } else if ("grandtotalrow".equals(label)) {
                    // The grand total header is always column 0 with indent 0, and it is left
                    // unstyled entirely in compact layout.
                    int column = 0;
                    if (!compact) {
                        TableStyleElement headerStyle = HeaderStyleFactory.create(baseStyle, 0,
                                context.getTheme());
                        BorderSpec borderSpec = new BorderSpec();
                        TableStyleElement cellStyle = createCellCopy(grid.styleIndices[row][column]);
                        cellStyles[row][column] = CellFormatter.apply(cellStyle, headerStyle, borderSpec, 29,
                                cellStyles[row][column]);
                        grid.styleIndices[row][column] = grid.styles.register(cellStyle);
                    }
                }
            }
        }
    }

}
