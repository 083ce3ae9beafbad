/*
 * Computes a style id for every cell of a crosstab grid, plus an optional two-column header block,
 * by stacking table-style elements onto each cell's current style. applyAll first refreshes the
 * workbook's style cache and runs the setup calls. It then takes one of two paths: a custom table
 * style, whose elements are looked up by type index and applied rule by rule across the grid, or a
 * built-in style kind that dispatches to a routine combining fixed presets from CellStylePresets.
 * Each application copies the cell's current style, merges the element in with a BorderSpec of
 * edge flags, threads a format value through the cellStyles or formats matrix, and registers the
 * copy back into the grid's registry. Adjacent spans are merged last.
 */
package com.belvovio.metadata.internal.shapes;
import java.util.HashMap;

class CrosstabStyler {
    /**
     * Workbook handed to every CellStylePresets factory call; its document's style cache is
     * updated at the start of applyAll.
     */
    private Workbook baseStyle = null;
    /**
     * The crosstab being styled. It supplies the start and data-start row and column positions,
     * the headerStyleIds and cellStyleIds matrices that are read and overwritten, the style
     * registry, and either a custom style or a built-in style kind.
     */
    private ChartData grid;
    /**
     * When true, applyAll also styles and merges the header block of cachedColumnCount rows by two
     * columns held in grid.headerStyleIds and formats.
     */
    private boolean cacheReady = false;

    /**
     * Row bound of the grid-cell loop; cellStyles and grid.cellStyleIds are indexed
     * [0..rowCount-1][0..columnCount-1].
     */
    private int rowCount = 0;
    /**
     * Column bound of the grid-cell loop, and the right edge used by most border ranges, such as
     * the last-column band of type 28.
     */
    private int columnCount = 0;
    /**
     * Per-cell format value passed into each CellFormatter.apply call and replaced by its result,
     * so successive rules on one cell build on one another.
     */
    private int[][] cellStyles = null;
    /**
     * Same threading as cellStyles, for the header block, indexed [row][0 or 1].
     */
    private int[][] formats = null;
    private int spanCount = 0;
    private int columnCursor = 0;
    /**
     * Row labels keyed by row offset from the data start row. The value "blank" selects type 18,
     * and "rowsubtotal" followed by a level number selects types 19 to 21. Lookups pass an int
     * that autoboxes to Integer, so keys must be Integer for a match.
     */
    private HashMap rowLabels = new HashMap();
    /**
     * Column labels keyed by column offset from the data start column. A value of "columnsubtotal"
     * followed by a level number selects types 15 to 17. Keys must be Integer, as lookups autobox
     * an int.
     */
    private HashMap columnLabels = new HashMap();

    static int defaultLimit = 50;

    /**
     * Widens a corner band when levelSpan is above 1: value 2 widens the type 28 last-column band,
     * and value 1 widens the type 29 last-row band.
     */
    private int subtotalMode = 0;
    private int defaultFormatIndex = 0;
    boolean applied = false;

    /**
     * Number of row levels; several rules need it above 0 or above 1, and type 29 checks whether
     * it is exactly 1 or 0.
     */
    private int rowLevels = 0;
    /**
     * Number of column levels; gates types 5/6, 8, 11, 15 to 17 and 28 in the same way.
     */
    private int columnLevels = 0;
    /**
     * Band width in cells used by the type 28 and type 29 corner bands, and one of the
     * alternatives that enable the banding of types 3 to 6.
     */
    private int levelSpan = 0;

    /**
     * Number of rows in the header block; bounds the first index of headerStyleIds and formats
     * when cacheReady is set.
     */
    private int cachedColumnCount = 0;

    /**
     * Enables the type 9 rule over the rows above the data start, and, together with
     * hasColumnSubtotals, the type 11 corner.
     */
    private boolean hasRowTotals;

    /**
     * Enables the column banding of types 3 and 4.
     */
    private boolean hasColumnTotals;

    /**
     * Enables the type 8 rule on the columns left of the data start, and is one of the conditions
     * for type 11.
     */
    private boolean hasColumnSubtotals;

    /**
     * Enables the row banding of types 5 and 6.
     */
    private boolean hasGrandTotal;

    /**
     * Applies all styling rules to the crosstab grid.
     */
    void applyAll() {
        // The style cache is refreshed before any cell style is copied or registered below.
        baseStyle.getDocument().styleCache.update();

        // The setup calls run before any loop reads rowCount, columnCount, the level counts, the
        // label maps or the has* flags. Moving these reads ahead of the setup would use stale or
        // zero values.
        loadFlags();

        initGrid();
        styleCells();

        // A custom style is applied element by element; otherwise the built-in kind selects a
        // fixed preset routine.
        if (grid.hasCustomStyle)
        {
            // Runs before the null check, so it executes even when the custom style turns out to
            // be absent.
            applyRowStyles();
            if (grid.getCustomStyle() == null) {
                // Returning here also skips the span merging at the end of applyAll.
                return;
            }

            // Fetch the custom style elements by their type index
            SectionEntry geo0 = grid.getCustomStyle().getElements().getByType(0);
            // Each lookup follows the same pattern: a missing element yields a null style, and
            // every rule below checks its style for null before touching a cell.
            TableStyleElement globalHeader = (geo0 != null) ? geo0.getFormat() : null;

            SectionEntry geo1 = grid.getCustomStyle().getElements().getByType(1);
            TableStyleElement globalLabel = (geo1 != null) ? geo1.getFormat() : null;

            SectionEntry geo2 = grid.getCustomStyle().getElements().getByType(2);
            TableStyleElement globalData = (geo2 != null) ? geo2.getFormat() : null;

            SectionEntry geo3 = grid.getCustomStyle().getElements().getByType(3);
            TableStyleElement globalRowTotalA = (geo3 != null) ? geo3.getFormat() : null;
            // Band widths default to 1 when an element is absent. For example, with type 3 of size
            // 2 and type 4 of size 1 the stride is 3: column offsets 0 and 1 take type 3, offset 2
            // takes type 4, and offset 3 wraps back to type 3.
            int row_span_a = (globalRowTotalA != null) ? geo3.getSize() : 1;

            SectionEntry geo4 = grid.getCustomStyle().getElements().getByType(4);
            TableStyleElement globalRowTotalB = (geo4 != null) ? geo4.getFormat() : null;
            int row_span_b = (globalRowTotalB != null) ? geo4.getSize() : 1;

            int row_total_stride = row_span_a + row_span_b;
            // Offsets are taken relative to the grid's top-left corner so they index cellStyles
            // directly. With startColumn 3 and dataStartColumn 5, data_start_col is 2.
            int data_start_col = grid.dataStartColumn - grid.startColumn;
            int data_start_row = grid.dataStartRow - grid.startRow;

            SectionEntry geo5 = grid.getCustomStyle().getElements().getByType(5);
            TableStyleElement globalColTotalA = (geo5 != null) ? geo5.getFormat() : null;
            int col_total_span_a = (globalColTotalA != null) ? geo5.getSize() : 1;

            SectionEntry geo6 = grid.getCustomStyle().getElements().getByType(6);
            TableStyleElement globalColTotalB = (geo6 != null) ? geo6.getFormat() : null;
            int col_total_span_b = (globalColTotalB != null) ? geo6.getSize() : 1;

            int col_total_stride = col_total_span_a + col_total_span_b;
            // Row bands for types 5/6 span every column from 0 and start at the data start row.
            int label_start_col = 0;
            int label_start_row = grid.dataStartRow - grid.startRow;

            SectionEntry geo8 = grid.getCustomStyle().getElements().getByType(8);
            TableStyleElement subtotalStyle = (geo8 != null) ? geo8.getFormat() : null;
            // Last column before the data columns, relative to the grid. With startColumn 3 and
            // dataStartColumn 5 this is 1, so type 8 covers columns 0 and 1.
            int subtotalEndCol = grid.dataStartColumn - 1 - grid.startColumn;

            SectionEntry geo9 = grid.getCustomStyle().getElements().getByType(9);
            TableStyleElement grandTotalStyle = (geo9 != null) ? geo9.getFormat() : null;
            // Last row above the data rows. With startRow 0 and dataStartRow 3 this is 2, so type
            // 9 covers rows 0 to 2.
            int grandTotalEndRow = grid.dataStartRow - 1 - grid.startRow;

            SectionEntry geo11 = grid.getCustomStyle().getElements().getByType(11);
            TableStyleElement cornerStyle = (geo11 != null) ? geo11.getFormat() : null;
            // The corner stops one row higher than the type 9 area. With startRow 0 and
            // dataStartRow 3 it covers rows 0 and 1, across the columns left of the data.
            int cornerEndRow = grid.dataStartRow - 2 - grid.startRow;
            int cornerEndCol = grid.dataStartColumn - 1 - grid.startColumn;

            // Types 15-17
            SectionEntry geo15 = grid.getCustomStyle().getElements().getByType(15);
            TableStyleElement rowSubtitleA = (geo15 != null) ? geo15.getFormat() : null;

            SectionEntry geo16 = grid.getCustomStyle().getElements().getByType(16);
            TableStyleElement rowSubtitleB = (geo16 != null) ? geo16.getFormat() : null;

            SectionEntry geo17 = grid.getCustomStyle().getElements().getByType(17);
            TableStyleElement rowSubtitleC = (geo17 != null) ? geo17.getFormat() : null;

            int rowSubtitleStartCol = grid.dataStartColumn - grid.startColumn;
            // The three styles are passed together to pickSubtotalFormula, which returns both the
            // chosen style and the format code to use.
            TableStyleElement[] row_subtitle_styles = new TableStyleElement[]{rowSubtitleA, rowSubtitleB, rowSubtitleC};

            // Types 18-21
            SectionEntry geo18 = grid.getCustomStyle().getElements().getByType(18);
            TableStyleElement colSubtitleA = (geo18 != null) ? geo18.getFormat() : null;
            // Type 18 and types 19 to 21 both take row offsets from the data start row, so
            // colSubtitleStartRow and colSubtitleEndRow hold the same value.
            int colSubtitleStartRow = grid.dataStartRow - grid.startRow;

            SectionEntry geo19 = grid.getCustomStyle().getElements().getByType(19);
            TableStyleElement colSubtitleB = (geo19 != null) ? geo19.getFormat() : null;

            SectionEntry geo20 = grid.getCustomStyle().getElements().getByType(20);
            TableStyleElement colSubtitleC = (geo20 != null) ? geo20.getFormat() : null;

            SectionEntry geo21 = grid.getCustomStyle().getElements().getByType(21);
            TableStyleElement colSubtitleD = (geo21 != null) ? geo21.getFormat() : null;

            int colSubtitleEndRow = grid.dataStartRow - grid.startRow;

            // Type 28
            SectionEntry geo28 = grid.getCustomStyle().getElements().getByType(28);
            TableStyleElement cornerIndicatorStyle = (geo28 != null) ? geo28.getFormat() : null;

            // Type 29, falls back to type 10
            SectionEntry geo29 = grid.getCustomStyle().getElements().getByType(29);
            TableStyleElement cornerIndicatorAlt = (geo29 != null) ? geo29.getFormat() : null;
            SectionEntry geo10 = grid.getCustomStyle().getElements().getByType(10);
            TableStyleElement geo10Style = (geo10 != null) ? geo10.getFormat() : null;
            // Type 29 takes precedence; type 10 is used only when type 29 is absent and type 10 is
            // present.
            if (cornerIndicatorAlt == null && geo10Style != null) {
                cornerIndicatorAlt = geo10Style;
            }

            // Header cells (two columns per row)
            if (this.cacheReady)
            {
                // Each header row first gets type 0 across both cells, with edges relative to the
                // whole block. Column 0 then gets type 1 and column 1 gets type 2. The format
                // codes 0, 1 and 2 passed to CellFormatter.apply match the element types.
                for (int ri = 0; ri < cachedColumnCount; ri++)
                {
                    for (int c_1 = 0; c_1 < 2; c_1++)
                    {
                        if (globalHeader != null)
                        {
                            BorderSpec border_spec = new BorderSpec();
                            setRowEdgeFlags(border_spec, ri, 0, cachedColumnCount - 1);
                            setColumnEdgeFlags(border_spec, c_1, 0, 1);
                            // The current id is copied before it is overwritten. The copy is
                            // modified, then registered, and its new id replaces the old one, so a
                            // later rule on the same cell copies the already-layered style.
                            TableStyleElement style = createCellCopy(grid.headerStyleIds[ri][c_1]);
                            formats[ri][c_1] = CellFormatter.apply(style, globalHeader, border_spec, 0, formats[ri][c_1]);
                            grid.headerStyleIds[ri][c_1] = grid.styleRegistry.register(style);
                        }
                    }
                    if (globalLabel != null)
                    {
                        BorderSpec border_spec = new BorderSpec();
                        // Both column edges are set because the label rule covers a single column,
                        // which is therefore its own first and last column.
                        border_spec.firstColumn = true;
                        border_spec.lastColumn = true;
                        setRowEdgeFlags(border_spec, ri, 0, cachedColumnCount - 1);
                        TableStyleElement style = createCellCopy(grid.headerStyleIds[ri][0]);
                        formats[ri][0] = CellFormatter.apply(style, globalLabel, border_spec, 1, formats[ri][0]);
                        grid.headerStyleIds[ri][0] = grid.styleRegistry.register(style);
                    }
                    if (globalData != null)
                    {
                        BorderSpec border_spec = new BorderSpec();
                        border_spec.firstColumn = true;
                        border_spec.lastColumn = true;
                        setRowEdgeFlags(border_spec, ri, 0, cachedColumnCount - 1);
                        TableStyleElement style = createCellCopy(grid.headerStyleIds[ri][1]);
                        formats[ri][1] = CellFormatter.apply(style, globalData, border_spec, 2, formats[ri][1]);
                        grid.headerStyleIds[ri][1] = grid.styleRegistry.register(style);
                    }
                }
            }

            // Grid cells
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    // Type 0 covers the whole grid, with edges at row 0 and rowCount-1 and at
                    // column 0 and columnCount-1.
                    if (globalHeader != null) {
                        BorderSpec border_spec = new BorderSpec();
                        setRowEdgeFlags(border_spec, r, 0, rowCount - 1);
                        setColumnEdgeFlags(border_spec, c, 0, columnCount - 1);
                        TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                        cellStyles[r][c] = CellFormatter.apply(style, globalHeader, border_spec, 0, cellStyles[r][c]);
                        grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                    }

                    // Types 3/4: alternating column bands from the data start
                    if (hasColumnTotals && (globalRowTotalA != null || globalRowTotalB != null) && (levelSpan > 0 || rowLevels > 0) && c >= data_start_col && r >= data_start_row)
                    {
                        // The offset is never negative because c >= data_start_col. With stride 3
                        // and type 3 of size 2, offset 4 gives index 1, which is the last column
                        // of a type 3 band, so its right edge is flagged.
                        int pattern_idx = (c - data_start_col) % row_total_stride;
                        if (pattern_idx >= 0 && pattern_idx < row_span_a && globalRowTotalA != null)
                        {
                            BorderSpec border_spec = new BorderSpec();
                            setColumnEdgeFlags(border_spec, pattern_idx, 0, row_span_a - 1);
                            setRowEdgeFlags(border_spec, r, data_start_row, rowCount - 1);
                            TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                            cellStyles[r][c] = CellFormatter.apply(style, globalRowTotalA, border_spec, 3, cellStyles[r][c]);
                            grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                        }
                        // For type 3 columns this index is negative, so the type 4 block is
                        // skipped. With type 3 of size 2, index 2 becomes 0 and styles the first
                        // type 4 column.
                        int pattern_idx_b = pattern_idx - row_span_a;
                        if (pattern_idx_b >= 0 && pattern_idx_b < row_span_b && globalRowTotalB != null)
                        {
                            BorderSpec border_spec = new BorderSpec();
                            setColumnEdgeFlags(border_spec, pattern_idx_b, 0, row_span_b - 1);
                            setRowEdgeFlags(border_spec, r, data_start_row, rowCount - 1);
                            TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                            cellStyles[r][c] = CellFormatter.apply(style, globalRowTotalB, border_spec, 4, cellStyles[r][c]);
                            grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                        }
                    }

                    // Types 5/6: alternating row bands from the data start
                    if (hasGrandTotal && (globalColTotalA != null || globalColTotalB != null) && (levelSpan > 0 || columnLevels > 0) && r >= label_start_row && c >= label_start_col)
                    {
                        // This mirrors the column banding, with rows measured from the data start
                        // row. With sizes 1 and 1 the rows alternate between type 5 and type 6.
                        int pattern_idx = (r - label_start_row) % col_total_stride;
                        if (pattern_idx >= 0 && pattern_idx < col_total_span_a && globalColTotalA != null)
                        {
                            BorderSpec border_spec = new BorderSpec();
                            setRowEdgeFlags(border_spec, pattern_idx, 0, col_total_span_a - 1);
                            setColumnEdgeFlags(border_spec, c, label_start_col, columnCount - 1);
                            TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                            cellStyles[r][c] = CellFormatter.apply(style, globalColTotalA, border_spec, 5, cellStyles[r][c]);
                            grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                        }
                        int pattern_idx_b = pattern_idx - col_total_span_a;
                        if (pattern_idx_b >= 0 && pattern_idx_b < col_total_span_b && globalColTotalB != null)
                        {
                            BorderSpec border_spec = new BorderSpec();
                            setRowEdgeFlags(border_spec, pattern_idx_b, 0, col_total_span_b - 1);
                            setColumnEdgeFlags(border_spec, c, label_start_col, columnCount - 1);
                            TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                            cellStyles[r][c] = CellFormatter.apply(style, globalColTotalB, border_spec, 6, cellStyles[r][c]);
                            grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                        }
                    }

                    // Type 8
                    if (hasColumnSubtotals && (rowLevels > 0 || columnLevels > 0) && subtotalStyle != null && c <= subtotalEndCol)
                    {
                        BorderSpec border_spec = new BorderSpec();
                        setRowEdgeFlags(border_spec, r, 0, rowCount - 1);
                        setColumnEdgeFlags(border_spec, c, 0, subtotalEndCol);
                        // On the last row above the data, both column edges are forced on,
                        // whatever the column's position in the range.
                        if (r == grandTotalEndRow)
                        {
                            border_spec.firstColumn = true;
                            border_spec.lastColumn = true;
                        }
                        TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                        cellStyles[r][c] = CellFormatter.apply(style, subtotalStyle, border_spec, 8, cellStyles[r][c]);
                        grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                    }

                    // Type 9
                    if (hasRowTotals && grandTotalStyle != null && r <= grandTotalEndRow)
                    {
                        // Type 9 takes edges relative to rows 0..grandTotalEndRow, so the border
                        // closes at the row just above the data.
                        BorderSpec border_spec = new BorderSpec();
                        setRowEdgeFlags(border_spec, r, 0, grandTotalEndRow);
                        setColumnEdgeFlags(border_spec, c, 0, columnCount - 1);
                        TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                        cellStyles[r][c] = CellFormatter.apply(style, grandTotalStyle, border_spec, 9, cellStyles[r][c]);
                        grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                    }

                    // Type 11
                    if (hasColumnSubtotals && hasRowTotals && columnLevels > 0 && cornerStyle != null && r <= cornerEndRow && c <= cornerEndCol)
                    {
                        // The corner is a rectangle of rows 0..cornerEndRow by columns
                        // 0..cornerEndCol, with edges taken on that rectangle alone.
                        BorderSpec border_spec = new BorderSpec();
                        setRowEdgeFlags(border_spec, r, 0, cornerEndRow);
                        setColumnEdgeFlags(border_spec, c, 0, cornerEndCol);
                        TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                        cellStyles[r][c] = CellFormatter.apply(style, cornerStyle, border_spec, 11, cellStyles[r][c]);
                        grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                    }

                    // Types 15/16/17 on columns labelled as column subtotals
                    if (columnLevels > 1 && (rowSubtitleA != null || rowSubtitleB != null || rowSubtitleC != null) && c >= rowSubtitleStartCol)
                    {
                        // Columns without a label return null and are left alone.
                        String col_text = (String)columnLabels.get(c - rowSubtitleStartCol);
                        if (col_text != null && col_text.startsWith("columnsubtotal"))
                        {
                            // The text after the prefix is read as the level. For example,
                            // "columnsubtotal2" yields 2.
                            int level_idx = com.belvovio.metadata.internal.shapes.util.text.IntParser.parse(col_text.substring("columnsubtotal".length()));
                            Object[] selected_result = pickSubtotalFormula(level_idx, row_subtitle_styles);
                            TableStyleElement selected_style = (TableStyleElement)selected_result[0];
                            // The second result slot is unboxed, so it must hold an Integer.
                            int selected_fmt = (Integer)selected_result[1];
                            // The rule applies from row index level_idx downward. For example,
                            // level 2 styles rows 2 to rowCount-1 of that column, with the top
                            // edge at row 2.
                            int row_start = level_idx;
                            if (r >= row_start && selected_style != null)
                            {
                                BorderSpec border_spec = new BorderSpec();
                                setRowEdgeFlags(border_spec, r, row_start, rowCount - 1);
                                border_spec.firstColumn = true;
                                border_spec.lastColumn = true;
                                TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                                cellStyles[r][c] = CellFormatter.apply(style, selected_style, border_spec, selected_fmt, cellStyles[r][c]);
                                grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                            }
                        }
                    }

                    // Type 18 on rows labelled as blank
                    if (rowLevels > 1 && colSubtitleA != null && r >= colSubtitleStartRow)
                    {
                        // Only rows whose label is exactly "blank" take type 18.
                        String row_text = (String)rowLabels.get(r - colSubtitleStartRow);
                        if (row_text != null && "blank".equals(row_text))
                        {
                            BorderSpec border_spec = new BorderSpec();
                            setColumnEdgeFlags(border_spec, c, 0, columnCount - 1);
                            // Both row edges are set so the row is bordered as a one-row band
                            // across all columns.
                            border_spec.firstRow = true;
                            border_spec.lastRow = true;
                            TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                            cellStyles[r][c] = CellFormatter.apply(style, colSubtitleA, border_spec, 18, cellStyles[r][c]);
                            grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                        }
                    }

                    // Types 19/20/21 on rows labelled as row subtotals
                    if (rowLevels > 1 && (colSubtitleB != null || colSubtitleC != null || colSubtitleD != null) && r >= colSubtitleEndRow)
                    {
                        String row_text2 = (String)rowLabels.get(r - colSubtitleEndRow);
                        if (row_text2 != null && row_text2.startsWith("rowsubtotal"))
                        {
                            // The level number after "rowsubtotal" selects among types 19, 20 and
                            // 21, which are passed to pickGrandTotalFormula in that order.
                            int level_idx2 = com.belvovio.metadata.internal.shapes.util.text.IntParser.parse(row_text2.substring("rowsubtotal".length()));
                            Object[] grand_result = pickGrandTotalFormula(level_idx2, new TableStyleElement[]{colSubtitleB, colSubtitleC, colSubtitleD});
                            TableStyleElement grand_style = (TableStyleElement)grand_result[0];
                            int grand_fmt = (Integer)grand_result[1];
                            // The row subtotal style starts at the column returned for the
                            // previous level. If it returns 1, columns 1 to columnCount-1 are
                            // styled, with the left edge at column 1.
                            int precedingVisible = countVisibleRowsBefore(level_idx2 - 1);
                            if (c >= precedingVisible && grand_style != null)
                            {
                                BorderSpec border_spec = new BorderSpec();
                                setColumnEdgeFlags(border_spec, c, precedingVisible, columnCount - 1);
                                border_spec.firstRow = true;
                                border_spec.lastRow = true;
                                TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                                cellStyles[r][c] = CellFormatter.apply(style, grand_style, border_spec, grand_fmt, cellStyles[r][c]);
                                grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                            }
                        }
                    }

                    // Type 28 on the last column(s)
                    if (grid.isLastColumnStyled() && cornerIndicatorStyle != null && (columnLevels != 1 || !grid.getColumnFields().getField(0).isDataField()))
                    {
                        // Type 28 is skipped when there is exactly one column level whose first
                        // field is a data field. It runs from row 1, or from row 0 when there are
                        // no column levels, down to the last row.
                        int indicator_top_row = 1;
                        if (columnLevels == 0)
                        {
                            indicator_top_row = 0;
                        }
                        int dataEndRow = rowCount - 1;
                        // corner_top_row and corner_bottom_row hold column indices here. With
                        // columnCount 6, subtotalMode 2 and levelSpan 3, the band covers columns 3
                        // to 5; otherwise it covers column 5 only.
                        int corner_bottom_row = columnCount - 1;
                        int corner_top_row = corner_bottom_row;
                        if (subtotalMode == 2 && levelSpan > 1)
                        {
                            corner_top_row = corner_top_row - levelSpan + 1;
                        }
                        if (r >= indicator_top_row && r <= dataEndRow && c >= corner_top_row && c <= corner_bottom_row)
                        {
                            BorderSpec border_spec = new BorderSpec();
                            setRowEdgeFlags(border_spec, r, indicator_top_row, dataEndRow);
                            setColumnEdgeFlags(border_spec, c, corner_top_row, corner_bottom_row);
                            TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                            cellStyles[r][c] = CellFormatter.apply(style, cornerIndicatorStyle, border_spec, 28, cellStyles[r][c]);
                            grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                        }
                    }

                    // Type 29 on the last row(s)
                    if (grid.isLastRowStyled() && cornerIndicatorAlt != null && (rowLevels != 1 || !grid.getRowFields().getField(0).isDataField()) && (rowLevels != 0 || levelSpan <= 1))
                    {
                        // Type 29 is skipped when there is exactly one row level whose first field
                        // is a data field, or when there are no row levels and levelSpan is above
                        // 1. It covers every column of the bottom row band.
                        int left_col_limit = 0;
                        int indicator_left_col = columnCount - 1;
                        int corner_bottom_row_2 = rowCount - 1;
                        int corner_top_row_2 = corner_bottom_row_2;
                        // With rowCount 10, subtotalMode 1 and levelSpan 2, rows 8 and 9 are
                        // styled; otherwise only row 9.
                        if (subtotalMode == 1 && levelSpan > 1)
                        {
                            corner_top_row_2 = corner_top_row_2 - levelSpan + 1;
                        }
                        if (r >= corner_top_row_2 && r <= corner_bottom_row_2 && c >= left_col_limit && c <= indicator_left_col)
                        {
                            BorderSpec border_spec = new BorderSpec();
                            setColumnEdgeFlags(border_spec, c, left_col_limit, indicator_left_col);
                            setRowEdgeFlags(border_spec, r, corner_top_row_2, corner_bottom_row_2);
                            TableStyleElement style = createCellCopy(grid.cellStyleIds[r][c]);
                            cellStyles[r][c] = CellFormatter.apply(style, cornerIndicatorAlt, border_spec, 29, cellStyles[r][c]);
                            grid.cellStyleIds[r][c] = grid.styleRegistry.register(style);
                        }
                    }
                }
            }

            // Types 22-24
            SectionEntry nonAttrGeo22 = grid.getCustomStyle().getElements().getByType(22);
            SectionEntry nonAttrGeo23 = grid.getCustomStyle().getElements().getByType(23);
            SectionEntry nonAttrGeo24 = grid.getCustomStyle().getElements().getByType(24);
            Object dynColTotalHeader = null;
            Object dynColGTHeader = null;
            Object dynColNAHeader = null;
            TableStyleElement dynColTotalHeaderFmt = (nonAttrGeo22 != null) ? nonAttrGeo22.getFormat() : null;
            TableStyleElement dynColGTHeaderFmt = (nonAttrGeo23 != null) ? nonAttrGeo23.getFormat() : null;
            TableStyleElement dynColNAHeaderFmt = (nonAttrGeo24 != null) ? nonAttrGeo24.getFormat() : null;
            // Called only when at least one of types 22 to 24 is present; the others arrive as
            // null.
            if (dynColTotalHeaderFmt != null || dynColGTHeaderFmt != null || dynColNAHeaderFmt != null) {
                applyColumnSubtotals(dynColTotalHeaderFmt, dynColGTHeaderFmt, dynColNAHeaderFmt);
            }

            // Types 25-27
            SectionEntry nonAttrGeo25 = grid.getCustomStyle().getElements().getByType(25);
            SectionEntry nonAttrGeo26 = grid.getCustomStyle().getElements().getByType(26);
            SectionEntry nonAttrGeo27 = grid.getCustomStyle().getElements().getByType(27);
            TableStyleElement dynColCollapsedHeaderFmt = (nonAttrGeo25 != null) ? nonAttrGeo25.getFormat() : null;
            TableStyleElement dynColExpandedHeaderFmt = (nonAttrGeo26 != null) ? nonAttrGeo26.getFormat() : null;
            TableStyleElement dynColDataHeaderFmt = (nonAttrGeo27 != null) ? nonAttrGeo27.getFormat() : null;
            // Called only when at least one of types 25 to 27 is present; the others arrive as
            // null.
            if (dynColCollapsedHeaderFmt != null || dynColExpandedHeaderFmt != null || dynColDataHeaderFmt != null) {
                applyRowSubtotals(dynColCollapsedHeaderFmt, dynColExpandedHeaderFmt, dynColDataHeaderFmt);
            }
        }
        else
        {
            // Kind values outside 0 to 21 match no case, so no preset styling is applied, but the
            // span merges below still run.
            switch (grid.builtInStyle.getKind())
            {
                case 0:
                    clearStyles();
                    break;
                case 1:
                    applyTotalRowStyles();
                    break;
                case 2:
                    applyStyleKind2();
                    break;
                case 3:
                    applyStyleKind3();
                    break;
                case 4:
                    applyStyleKind4();
                    break;
                case 5:
                    applyStyleKind5();
                    break;
                case 6:
                    applyStyleKind6();
                    break;
                case 7:
                    applyStyleKind7();
                    break;
                case 8:
                    applyStyleKind8();
                    break;
                case 9:
                    applyStyleKind9();
                    break;
                case 10:
                    applyStyleKind10();
                    break;
                case 11:
                    applyStyleKind11();
                    break;
                case 12:
                    applyDefaultStyles();
                    break;
                case 13:
                    applyAlternateStyles();
                    break;
                case 14:
                    applySubtotalStyles();
                    break;
                case 15:
                    applyGrandTotalStyles();
                    break;
                case 16:
                    applySubtitleStyles();
                    break;
                case 17:
                    applyLevelStyles();
                    break;
                case 18:
                    applyColumnSubtotalStyles();
                    break;
                case 19:
                    applyColumnSubtitleStyles();
                    break;
                case 20:
                    applyRowSubtitleStyles();
                    break;
                case 21:
                    applyMixedLevelStyles();
                    break;
            }
        }

        if (this.cacheReady) {
            // The width of 2 matches the two header columns styled above.
            mergeSpansWithPeers(grid.headerStyleIds, formats, cachedColumnCount, 2);
        }
        // The whole grid is merged once all rules have run, whichever branch was taken.
        mergeSpansWithNeighbors(grid.cellStyleIds, cellStyles, rowCount, columnCount);
    }

    private void applyStyleKind2() {
        // The same grand-total element is passed to both the first-column and second-column calls.
        TableStyleElement grandTotal = CellStylePresets.kind2GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind2ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind2Corner(this.baseStyle));
        // The eleven arguments are positional row-style slots. Kind 2 passes null for slots 5, 10
        // and 11.
        applySubtotalRowStyles(
            CellStylePresets.kind2SubtotalRow1(this.baseStyle),
            CellStylePresets.kind2SubtotalRow2(this.baseStyle),
            CellStylePresets.kind2SubtotalRow3(this.baseStyle),
            CellStylePresets.kind2SubtotalRow4(this.baseStyle),
            null,
            CellStylePresets.kind2SubtotalRow6(this.baseStyle),
            CellStylePresets.kind2SubtotalRow7(this.baseStyle),
            CellStylePresets.kind2SubtotalRow8(this.baseStyle),
            CellStylePresets.kind2SubtotalRow9(this.baseStyle),
            null, null);

        applyRightEdge(CellStylePresets.kind2RightEdge(this.baseStyle));
        // Kind 2 is the only preset routine here that also applies a left edge.
        applyLeftEdge(CellStylePresets.kind2LeftEdge(this.baseStyle));
    }

    private void applyStyleKind3() {
        // Starts with a style over all cells, which the calls below build on. Kinds 3, 7, 8 and 11
        // begin this way.
        applyAllCellStyles(CellStylePresets.kind3AllCells(this.baseStyle));
        TableStyleElement grandTotal = CellStylePresets.kind3GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind3ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind3Corner(this.baseStyle));
        // Kind 3 also applies three row-subtotal presets, as kinds 5, 6 and 8 do.
        applyRowSubtotalFormulas(
            CellStylePresets.kind3RowSubtotalFirst(this.baseStyle),
            CellStylePresets.kind3RowSubtotalSecond(this.baseStyle),
            CellStylePresets.kind3RowSubtotalThird(this.baseStyle));

        // Slots 2, 3, 5 and 8 are null for kind 3.
        applySubtotalRowStyles(
            CellStylePresets.kind3SubtotalRow1(this.baseStyle),
            null, null,
            CellStylePresets.kind3SubtotalRow4(this.baseStyle),
            null,
            CellStylePresets.kind3SubtotalRow6(this.baseStyle),
            CellStylePresets.kind3SubtotalRow7(this.baseStyle),
            null,
            CellStylePresets.kind3SubtotalRow9(this.baseStyle),
            CellStylePresets.kind3SubtotalRow10(this.baseStyle),
            CellStylePresets.kind3SubtotalRow11(this.baseStyle));

        applyRightEdge(CellStylePresets.kind3RightEdge(this.baseStyle));
    }

    private void applyStyleKind4() {
        TableStyleElement grandTotal = CellStylePresets.kind4GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind4ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind4Corner(this.baseStyle));

        TableStyleElement mainSubtotal = CellStylePresets.kind4SubtotalRow1(this.baseStyle);
        TableStyleElement subtitle = CellStylePresets.kind4SubtotalRow2(this.baseStyle);
        TableStyleElement detailHeader = CellStylePresets.kind4SubtotalRow4(this.baseStyle);

        // Kind 4 reuses one preset for slots 1 and 3 and another for slots 4 and 6, and leaves
        // slots 5, 10 and 11 null.
        applySubtotalRowStyles(mainSubtotal, subtitle, mainSubtotal, detailHeader, null, detailHeader,
            CellStylePresets.kind4SubtotalRow7(this.baseStyle),
            CellStylePresets.kind4SubtotalRow8(this.baseStyle),
            CellStylePresets.kind4SubtotalRow9(this.baseStyle),
            null, null);

        applyRightEdge(CellStylePresets.kind4RightEdge(this.baseStyle));
    }

    private void applyStyleKind5() {
        TableStyleElement grandTotal = CellStylePresets.kind5GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind5ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind5Corner(this.baseStyle));
        applyRowSubtotalFormulas(
            CellStylePresets.kind5RowSubtotalFirst(this.baseStyle),
            CellStylePresets.kind5RowSubtotalSecond(this.baseStyle),
            CellStylePresets.kind5RowSubtotalThird(this.baseStyle));

        // Kind 5 fills only slots 1, 4, 7, 9, 10 and 11.
        applySubtotalRowStyles(
            CellStylePresets.kind5SubtotalRow1(this.baseStyle),
            null, null,
            CellStylePresets.kind5SubtotalRow4(this.baseStyle),
            null, null,
            CellStylePresets.kind5SubtotalRow7(this.baseStyle),
            null,
            CellStylePresets.kind5SubtotalRow9(this.baseStyle),
            CellStylePresets.kind5SubtotalRow10(this.baseStyle),
            CellStylePresets.kind5SubtotalRow11(this.baseStyle));

        applyRightEdge(CellStylePresets.kind5RightEdge(this.baseStyle));
    }

    private void applyStyleKind6() {
        TableStyleElement grandTotal = CellStylePresets.kind6GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind6ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);
        // The column subtotal preset is reused as a row subtitle border, as in kind 7.
        applyRowSubtitleBorder(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind6Corner(this.baseStyle));
        applyRowSubtotalFormulas(
            CellStylePresets.kind6RowSubtotalFirst(this.baseStyle),
            CellStylePresets.kind6RowSubtotalSecond(this.baseStyle),
            CellStylePresets.kind6RowSubtotalThird(this.baseStyle));

        // Kind 6 leaves slots 2, 3, 5 and 8 null.
        applySubtotalRowStyles(
            CellStylePresets.kind6SubtotalRow1(this.baseStyle),
            null, null,
            CellStylePresets.kind6SubtotalRow4(this.baseStyle),
            null,
            CellStylePresets.kind6SubtotalRow6(this.baseStyle),
            CellStylePresets.kind6SubtotalRow7(this.baseStyle),
            null,
            CellStylePresets.kind6SubtotalRow9(this.baseStyle),
            CellStylePresets.kind6SubtotalRow10(this.baseStyle),
            CellStylePresets.kind6SubtotalRow11(this.baseStyle));

        applyRightEdge(CellStylePresets.kind6RightEdge(this.baseStyle));
    }

    private void applyStyleKind7() {
        applyAllCellStyles(CellStylePresets.kind7AllCells(this.baseStyle));
        TableStyleElement grandTotal = CellStylePresets.kind7GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind7ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);
        applyRowSubtitleBorder(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind7Corner(this.baseStyle));
        // Kind 7 fills every slot except 8.
        applySubtotalRowStyles(
            CellStylePresets.kind7SubtotalRow1(this.baseStyle),
            CellStylePresets.kind7SubtotalRow2(this.baseStyle),
            CellStylePresets.kind7SubtotalRow3(this.baseStyle),
            CellStylePresets.kind7SubtotalRow4(this.baseStyle),
            CellStylePresets.kind7SubtotalRow5(this.baseStyle),
            CellStylePresets.kind7SubtotalRow6(this.baseStyle),
            CellStylePresets.kind7SubtotalRow7(this.baseStyle),
            null,
            CellStylePresets.kind7SubtotalRow9(this.baseStyle),
            CellStylePresets.kind7SubtotalRow10(this.baseStyle),
            CellStylePresets.kind7SubtotalRow11(this.baseStyle));

        applyRightEdge(CellStylePresets.kind7RightEdge(this.baseStyle));
    }

    private void applyStyleKind8() {
        applyAllCellStyles(CellStylePresets.kind8AllCells(this.baseStyle));
        TableStyleElement grandTotal = CellStylePresets.kind8GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind8ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind8Corner(this.baseStyle));
        applyRowSubtotalFormulas(
            CellStylePresets.kind8RowSubtotalFirst(this.baseStyle),
            CellStylePresets.kind8RowSubtotalSecond(this.baseStyle),
            CellStylePresets.kind8RowSubtotalThird(this.baseStyle));

        // Kind 8 fills the same slots as kind 5: 1, 4, 7, 9, 10 and 11.
        applySubtotalRowStyles(
            CellStylePresets.kind8SubtotalRow1(this.baseStyle),
            null, null,
            CellStylePresets.kind8SubtotalRow4(this.baseStyle),
            null, null,
            CellStylePresets.kind8SubtotalRow7(this.baseStyle),
            null,
            CellStylePresets.kind8SubtotalRow9(this.baseStyle),
            CellStylePresets.kind8SubtotalRow10(this.baseStyle),
            CellStylePresets.kind8SubtotalRow11(this.baseStyle));

        applyRightEdge(CellStylePresets.kind8RightEdge(this.baseStyle));
    }

    private void applyStyleKind9() {
        TableStyleElement grandTotal = CellStylePresets.kind9GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind9ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind9Corner(this.baseStyle));
        // Each preset is paired with an explicit format code: the first with 19, the third with 21
        // and the second with 20.
        applyIndexedRowSubtotalFormulas(
            CellStylePresets.kind9RowSubtotalFirst(this.baseStyle), 19,
            CellStylePresets.kind9RowSubtotalThird(this.baseStyle), 21,
            CellStylePresets.kind9RowSubtotalSecond(this.baseStyle), 20);

        // The SubtotalRow4 preset is used for both slots 4 and 6.
        applySubtotalRowStyles(
            CellStylePresets.kind9SubtotalRow1(this.baseStyle),
            null, null,
            CellStylePresets.kind9SubtotalRow4(this.baseStyle),
            null,
            CellStylePresets.kind9SubtotalRow4(this.baseStyle),
            CellStylePresets.kind9SubtotalRow7(this.baseStyle),
            null,
            CellStylePresets.kind9SubtotalRow9(this.baseStyle),
            CellStylePresets.kind9SubtotalRow10(this.baseStyle),
            CellStylePresets.kind9SubtotalRow11(this.baseStyle));

        applyRightEdge(CellStylePresets.kind9RightEdge(this.baseStyle));
    }

    private void applyStyleKind10() {
        TableStyleElement grandTotal = CellStylePresets.kind10GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind10ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind10Corner(this.baseStyle));

        TableStyleElement summaryA = CellStylePresets.kind10SubtotalRow1(this.baseStyle);

        // One preset fills slots 1 and 2; slots 3, 6, 9 and 11 are null.
        applySubtotalRowStyles(
            summaryA, summaryA, null,
            CellStylePresets.kind10SubtotalRow4(this.baseStyle),
            CellStylePresets.kind10SubtotalRow5(this.baseStyle),
            null,
            CellStylePresets.kind10SubtotalRow7(this.baseStyle),
            CellStylePresets.kind10SubtotalRow8(this.baseStyle),
            null,
            CellStylePresets.kind10SubtotalRow10(this.baseStyle),
            null);

        applyRightEdge(CellStylePresets.kind10RightEdge(this.baseStyle));
    }

    private void applyStyleKind11() {
        applyAllCellStyles(CellStylePresets.kind11AllCells(this.baseStyle));
        TableStyleElement grandTotal = CellStylePresets.kind11GrandTotal(this.baseStyle);
        applyGrandTotalFirstColumn(grandTotal);
        applyGrandTotalSecondColumn(grandTotal);

        TableStyleElement subtotalStyle = CellStylePresets.kind11ColumnSubtotal(this.baseStyle);
        applyColumnSubtotalBlock(subtotalStyle);

        applyBottomRightCorner(CellStylePresets.kind11Corner(this.baseStyle));

        TableStyleElement levelA = CellStylePresets.kind11SubtotalRow1(this.baseStyle);
        TableStyleElement levelB = CellStylePresets.kind11SubtotalRow3(this.baseStyle);
        TableStyleElement levelC = CellStylePresets.kind11SubtotalRow4(this.baseStyle);
        TableStyleElement levelD = CellStylePresets.kind11SubtotalRow5(this.baseStyle);
        TableStyleElement levelE = CellStylePresets.kind11SubtotalRow6(this.baseStyle);
        TableStyleElement levelF = CellStylePresets.kind11SubtotalRow7(this.baseStyle);

        // Slot 2 is null, slot 3 takes the SubtotalRow3 preset, and one preset fills both slots 7
        // and 8.
        applySubtotalRowStyles(
            levelA, null, levelB, levelC, levelD, levelE, levelF, levelF,
            CellStylePresets.kind11SubtotalRow9(this.baseStyle),
            CellStylePresets.kind11SubtotalRow10(this.baseStyle),
            CellStylePresets.kind11SubtotalRow11(this.baseStyle));

        applyRightEdge(CellStylePresets.kind11RightEdge(this.baseStyle));
    }

}
