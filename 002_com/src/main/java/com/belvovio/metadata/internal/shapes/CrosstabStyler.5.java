/*
 * Styles a pivot table grid through a set of private passes that share one pattern: copy a cell's
 * style element with createCellCopy, build a BorderSpec for the cell's place in the range being
 * styled, and call CellFormatter.format with a table style element and a format index. The int
 * that format returns goes into cellStyles, or into formats for the two-column summary block, and
 * the copy is interned through grid.cellPool and written back into the grid. Rows and columns past
 * the header area are matched to the rowLabels and columnLabels maps by subtracting rowEnd -
 * rowStart or columnEnd - columnStart. The label prefix decides which pass styles each line, and
 * subtotal labels also carry a level that selects one of three styles. Each format call is given
 * the value that earlier passes left for that cell, so the order of the passes affects the result.
 * The two merge methods then reconcile the borders that neighbouring cells share.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.pivot.style.util.text.IndexParser;
import com.belvovio.metadata.internal.cells.pivot.style.util.text.StringHelper;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies table style elements to the cells of a pivot table: header areas,
 * subtotal and grand total rows and columns, subtitles and blank rows.
 */
class CrosstabStyler {

    /**
     * Width of the summary block: applyAllCellStyles walks summaryCells and formats only in
     * columns 0 and 1, and the two grand-total column passes each style one of these columns.
     */
    private static final int EXTRA_COLUMN_COUNT = 2;

    /**
     * The table that every pass reads and rewrites; each styled cell is replaced by the element
     * that grid.cellPool.intern returns for the edited copy.
     */
    private ChartData grid;
    boolean applied;
    /**
     * Gates every use of summaryCells and formats; when false, applyAllCellStyles skips the
     * summary block and both grand-total column passes return at once.
     */
    private boolean cacheReady = false;
    /**
     * Bounds of the main grid loops; cellStyles and grid.cells must both be at least rowCount by
     * columnCount, because passes index them with the same coordinates.
     */
    private int rowCount = 0;
    private int columnCount = 0;
    /**
     * One int per main grid cell holding the latest CellFormatter.format result; most passes pass
     * the stored value back into format for the same cell, but the header block passes read the
     * anchor row's value instead.
     */
    private int[][] cellStyles = null;
    /**
     * Counterpart of cellStyles for grid.summaryCells, indexed as [row][0 or 1].
     */
    private int[][] formats = null;
    /**
     * Row bound for the summary block: loops over summaryCells and formats run their first index
     * from 0 to this value minus one.
     */
    private int cachedColumnCount = 0;
    private int spanCount = 0;
    /**
     * Keys are boxed Integers giving a row's position after the first pairedRows rows, so grid row
     * 5 with rowEnd 3 and rowStart 1 maps to key 3; values are cast to String, and the prefix
     * (rowsubtotal, grandtotalrow, blank, rowsubtitle) picks the passes that style the row.
     */
    private HashMap rowLabels = new HashMap<>();
    /**
     * Relative row keys that keep a single-level subtitle on column 0 only, instead of extending
     * it across every header column; looked up with contains on a boxed Integer.
     */
    private ArrayList rowSubtitleIndexes = new ArrayList<>();
    /**
     * Column counterpart of rowLabels, keyed by grid column minus columnEnd - columnStart and read
     * for the columnsubtotal and grandtotalcolumn prefixes.
     */
    private HashMap columnLabels = new HashMap<>();
    /**
     * Format index used by the column subtotal and row subtitle passes; it is static and not
     * final, so changing it affects every instance.
     */
    static int defaultLimit = 50;
    /**
     * Read only by applyRowSubtitleStyle: when the grid has a row subtitle, value 1 moves the last
     * scanned row up by levelSpan, and any other value moves it up by one.
     */
    private int subtotalMode = 0;
    /**
     * Row header depth; the subtitle, blank-row and row subtotal formula passes return when it is
     * 1 or less, and applyRowSubtotalBlock returns when it is 0 or less.
     */
    private int rowLevels = 0;
    /**
     * Column header depth; applyNonSubtotalColumnStyle also uses it as the row to style, and the
     * column subtotal passes return when it is too low.
     */
    private int columnLevels = 0;
    private int levelSpan = 0;
    /**
     * Required by applySubtotalStyles and applyGrandTotalColumnSubtotal.
     */
    private boolean hasColumnSubtotals;
    /**
     * Required by applyGrandTotalRow and, together with hasColumnSubtotals, by
     * applyGrandTotalColumnSubtotal.
     */
    private boolean hasRowTotals;
    private boolean hasColumnTotals;
    private boolean hasGrandTotal;

    // Where two neighbouring cells share an edge, the border with the higher weight is copied onto the other side.
    private void mergeSpansWithPeers(int[][] source, int[][] bloodlines, int totalRows, int totalCols) {
        TableStyleElement previous = null;
        TableStyleElement candidate = null;
        int otherRow = -1;
        // Vertical pass: row 0 is skipped, and each later row is paired with the row that
        // toSourceIndex returns, which need not be the row above. A result of -1 skips the row.
        for (int r = 1; r < totalRows; r++) {
            otherRow = toSourceIndex(r);
            if (otherRow == -1) {
                continue;
            }
            for (int c0 = 0; c0 < totalCols; c0++) {
                // Flag 1024 belongs with edge bits(4) and mask 4, and flag 2048 with bits(8) and
                // mask 8. The weights come from bloodlines, which is only read, so each comparison
                // uses the original weights.
                previous = createCellCopy(source[r][c0]);
                if (previous.hasFlag(1024) && CellFormatter.getBits(bloodlines[r][c0], 4) > CellFormatter.getBits(bloodlines[otherRow][c0], 8)) {
                    candidate = createCellCopy(source[otherRow][c0]);
                    candidate.getEdge().bits(8).assign(previous.getEdge().bits(4));
                    candidate.addFlag(2048);
                    // The partner is written back at once, so the reverse test below re-reads the
                    // updated partner rather than the value it had before the loop step.
                    source[otherRow][c0] = grid.cellPool.intern(candidate);
                }

                // Reverse direction: the copy only happens when the partner's weight is strictly
                // greater. With equal weights, for example 2 and 2, neither branch fires and both
                // edges stay as they were.
                candidate = createCellCopy(source[otherRow][c0]);
                if (candidate.hasFlag(2048) && CellFormatter.getBits(bloodlines[otherRow][c0], 8) > CellFormatter.getBits(bloodlines[r][c0], 4)) {
                    previous = createCellCopy(source[r][c0]);
                    previous.getEdge().bits(4).assign(candidate.getEdge().bits(8));
                    previous.addFlag(1024);
                    source[r][c0] = grid.cellPool.intern(previous);
                }
            }
        }

        // Horizontal pass over every row: each column from 1 onward is paired with the column to
        // its left, using flag 256 with bits(1) and mask 1, and flag 512 with bits(2) and mask 2.
        for (int r = 0; r < totalRows; r++) {
            for (int c = 1; c < totalCols; c++) {
                previous = createCellCopy(source[r][c]);
                if (previous.hasFlag(256) && CellFormatter.getBits(bloodlines[r][c], 1) > CellFormatter.getBits(bloodlines[r][c - 1], 2)) {
                    candidate = createCellCopy(source[r][c - 1]);
                    candidate.getEdge().bits(2).assign(previous.getEdge().bits(1));
                    candidate.addFlag(512);
                    source[r][c - 1] = grid.cellPool.intern(candidate);
                }

                candidate = createCellCopy(source[r][c - 1]);
                if (candidate.hasFlag(512) && CellFormatter.getBits(bloodlines[r][c - 1], 2) > CellFormatter.getBits(bloodlines[r][c], 1)) {
                    previous = createCellCopy(source[r][c]);
                    previous.getEdge().bits(1).assign(candidate.getEdge().bits(2));
                    previous.addFlag(256);
                    source[r][c] = grid.cellPool.intern(previous);
                }
            }
        }
    }

    // Same as mergeSpansWithPeers, but vertical neighbours are always the row directly above.
    private void mergeSpansWithNeighbors(int[][] source, int[][] bloodlines, int totalRows, int totalCols) {
        TableStyleElement upper = null;
        TableStyleElement candidate = null;
        // bloodlines is never written here, so a border copied into row r - 1 is still weighed by
        // that row's original value when row r - 1 is compared with the row above it.
        for (int r = 1; r < totalRows; r++) {
            for (int c = 0; c < totalCols; c++) {
                upper = createCellCopy(source[r][c]);
                if (upper.hasFlag(1024) && CellFormatter.getBits(bloodlines[r][c], 4) > CellFormatter.getBits(bloodlines[r - 1][c], 8)) {
                    candidate = createCellCopy(source[r - 1][c]);
                    candidate.getEdge().bits(8).assign(upper.getEdge().bits(4));
                    candidate.addFlag(2048);
                    source[r - 1][c] = grid.cellPool.intern(candidate);
                }

                candidate = createCellCopy(source[r - 1][c]);
                if (candidate.hasFlag(2048) && CellFormatter.getBits(bloodlines[r - 1][c], 8) > CellFormatter.getBits(bloodlines[r][c], 4)) {
                    upper = createCellCopy(source[r][c]);
                    upper.getEdge().bits(4).assign(candidate.getEdge().bits(8));
                    upper.addFlag(1024);
                    source[r][c] = grid.cellPool.intern(upper);
                }
            }
        }

        // Same horizontal reconciliation as the peers variant; this pass runs after the whole
        // vertical pass, so it sees the vertically merged cells.
        for (int r = 0; r < totalRows; r++) {
            for (int c = 1; c < totalCols; c++) {
                upper = createCellCopy(source[r][c]);
                if (upper.hasFlag(256) && CellFormatter.getBits(bloodlines[r][c], 1) > CellFormatter.getBits(bloodlines[r][c - 1], 2)) {
                    candidate = createCellCopy(source[r][c - 1]);
                    candidate.getEdge().bits(2).assign(upper.getEdge().bits(1));
                    candidate.addFlag(512);
                    source[r][c - 1] = grid.cellPool.intern(candidate);
                }

                candidate = createCellCopy(source[r][c - 1]);
                if (candidate.hasFlag(512) && CellFormatter.getBits(bloodlines[r][c - 1], 2) > CellFormatter.getBits(bloodlines[r][c], 1)) {
                    upper = createCellCopy(source[r][c]);
                    upper.getEdge().bits(1).assign(candidate.getEdge().bits(2));
                    upper.addFlag(256);
                    source[r][c] = grid.cellPool.intern(upper);
                }
            }
        }
    }

    /**
     * Styles the header rows of each column whose label starts with columnsubtotal, or with
     * grandtotalcolumn when countSubtotals is false; row 0 is not styled.
     */
    private void applyColumnSubtotalStyle(TableStyleElement subtotalStyle, boolean countSubtotals) {
        int sampleC0 = 0;
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int bottomNeighbor = 0;
        // Example: rowStart 2 and rowEnd 5 give footerRows 2, so only rows 1 and 2 of each
        // matching column are styled.
        int footerRows = grid.rowEnd - 1 - grid.rowStart;
        int pairedColumns = grid.columnEnd - grid.columnStart;
        // Column pairedColumns maps to label key 0; columns before it are the header columns and
        // are never matched.
        for (sampleC0 = pairedColumns; sampleC0 < columnCount; sampleC0++) {
            String label = (String) columnLabels.get(sampleC0 - pairedColumns);
            if (label == null || !label.startsWith(countSubtotals ? "columnsubtotal" : "grandtotalcolumn")) {
                continue;
            }

            for (int r = 1; r <= footerRows; r++) {
                edge = new BorderSpec();
                // Row edges are measured against rows 1..footerRows to match the loop; left and
                // right are always set because each styled range is one column wide.
                setRowEdgeFlags(edge, r, 1, footerRows);
                edge.isLeft = true;
                edge.isRight = true;
                updated = createCellCopy(grid.cells[r][sampleC0]);
                bottomNeighbor = cellStyles[r][sampleC0];
                cellStyles[r][sampleC0] = CellFormatter.format(updated, subtotalStyle, edge, defaultLimit, bottomNeighbor);
                grid.cells[r][sampleC0] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Styles the header columns, 0 through columnEnd - 1 - columnStart, of every row labelled
     * rowsubtotal, or grandtotalrow when countSubtotals is false, with format index 19.
     */
    private void applyRowSubtotalStyle(TableStyleElement subtotalStyle, boolean countSubtotals) {
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int rightNeighbor = 0;
        int visibleColumns = grid.columnEnd - 1 - grid.columnStart;
        int pairedRows = grid.rowEnd - grid.rowStart;
        for (int i = pairedRows; i < rowCount; i++) {
            int mappedRow = i - pairedRows;
            String label = (String) rowLabels.get(mappedRow);
            if (label == null || !label.startsWith(countSubtotals ? "rowsubtotal" : "grandtotalrow")) {
                continue;
            }

            for (int j = 0; j <= visibleColumns; j++) {
                edge = new BorderSpec();
                setColumnEdgeFlags(edge, j, 0, visibleColumns);
                // Top and bottom are always set because each styled range is a single row.
                edge.isTop = true;
                edge.isBottom = true;
                updated = createCellCopy(grid.cells[i][j]);
                rightNeighbor = cellStyles[i][j];
                cellStyles[i][j] = CellFormatter.format(updated, subtotalStyle, edge, 19, rightNeighbor);
                grid.cells[i][j] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Matches any label beginning with blank, not only the exact word, and styles the header
     * columns only with index 19; applyExactBlankRowStyle covers full rows with an exact match.
     */
    private void applyBlankRowStyle(TableStyleElement blankStyle) {
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int rightNeighbor = 0;
        int visibleColumns = grid.columnEnd - 1 - grid.columnStart;
        int pairedRows = grid.rowEnd - grid.rowStart;
        for (int i = pairedRows; i < rowCount; i++) {
            int mappedRow = i - pairedRows;
            String label = (String) rowLabels.get(mappedRow);
            if (label == null || !label.startsWith("blank")) {
                continue;
            }

            for (int j = 0; j <= visibleColumns; j++) {
                edge = new BorderSpec();
                setColumnEdgeFlags(edge, j, 0, visibleColumns);
                edge.isTop = true;
                edge.isBottom = true;
                updated = createCellCopy(grid.cells[i][j]);
                rightNeighbor = cellStyles[i][j];
                cellStyles[i][j] = CellFormatter.format(updated, blankStyle, edge, 19, rightNeighbor);
                grid.cells[i][j] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Styles row 0 of every column past the header columns with format index 22, without checking
     * labels; it does nothing when there are no column levels.
     */
    private void applyTopColumnSubtotals(TableStyleElement subtotalStyle) {
        if (columnLevels <= 0) {
            return;
        }

        BorderSpec edge = null;
        TableStyleElement updated = null;
        int bottomNeighbor = 0;
        int subtotalTopRow = 0;
        int pairedColumns = grid.columnEnd - grid.columnStart;
        for (int j = pairedColumns; j < columnCount; j++) {
            edge = new BorderSpec();
            // Edges are measured within pairedColumns..columnCount - 1, so the first column after
            // the header area counts as the left end of the range.
            setColumnEdgeFlags(edge, j, pairedColumns, columnCount - 1);
            edge.isTop = true;
            edge.isBottom = true;
            updated = createCellCopy(grid.cells[subtotalTopRow][j]);
            bottomNeighbor = cellStyles[subtotalTopRow][j];
            cellStyles[subtotalTopRow][j] = CellFormatter.format(updated, subtotalStyle, edge, 22, bottomNeighbor);
            grid.cells[subtotalTopRow][j] = grid.cellPool.intern(updated);
        }
    }

    /**
     * Styles the block of header rows 0..rowEnd - 1 - rowStart over every column past the header
     * columns, with index 22 and no label check.
     */
    private void applyColumnSubtotalBlock(TableStyleElement subtotalStyle) {
        if (columnLevels <= 0) {
            return;
        }

        BorderSpec edge = null;
        TableStyleElement updated = null;
        int bottomNeighbor = 0;
        int pairedColumns = grid.columnEnd - grid.columnStart;
        int headerAnchorRow = grid.rowEnd - 1 - grid.rowStart;
        for (int i = 0; i <= headerAnchorRow; i++) {
            for (int j = pairedColumns; j < columnCount; j++) {
                edge = new BorderSpec();
                setColumnEdgeFlags(edge, j, pairedColumns, columnCount - 1);
                edge.isTop = true;
                edge.isBottom = true;
                updated = createCellCopy(grid.cells[i][j]);
                // Every row in the block is given the anchor row's stored value, not its own.
                // Because rows are visited top-down, rows above the anchor see the value from
                // before this pass, and the anchor row is rewritten last.
                bottomNeighbor = cellStyles[headerAnchorRow][j];
                cellStyles[i][j] = CellFormatter.format(updated, subtotalStyle, edge, 22, bottomNeighbor);
                grid.cells[i][j] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Corner block counterpart: the same header rows, but over header columns 0..columnEnd - 1 -
     * columnStart, again reading each column's value from the anchor row.
     */
    private void applyRowSubtotalBlock(TableStyleElement subtotalStyle) {
        if (rowLevels <= 0) {
            return;
        }

        BorderSpec edge = null;
        TableStyleElement updated = null;
        int rightNeighbor = 0;
        int visibleColumns = grid.columnEnd - 1 - grid.columnStart;
        int headerAnchorRow = grid.rowEnd - 1 - grid.rowStart;
        // With rowEnd equal to rowStart the anchor is -1 and the method returns before any cell is
        // read.
        if (headerAnchorRow < 0) {
            return;
        }

        for (int i = 0; i <= headerAnchorRow; i++) {
            for (int j = 0; j <= visibleColumns; j++) {
                edge = new BorderSpec();
                setColumnEdgeFlags(edge, j, 0, visibleColumns);
                edge.isTop = true;
                edge.isBottom = true;
                updated = createCellCopy(grid.cells[i][j]);
                rightNeighbor = cellStyles[headerAnchorRow][j];
                cellStyles[i][j] = CellFormatter.format(updated, subtotalStyle, edge, 22, rightNeighbor);
                grid.cells[i][j] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Styles rows whose label starts with rowsubtitle and whose first listed level is 1, using a
     * box border on every styled cell.
     */
    private void applyRowSubtitleStyle(TableStyleElement subtitleStyle) {
        if (rowLevels <= 1) {
            return;
        }

        int pairedRows = grid.rowEnd - grid.rowStart;
        // Example: rowCount 10 with a row subtitle scans up to row 7 when subtotalMode is 1 and
        // levelSpan is 2, or up to row 8 otherwise; without a subtitle it scans up to row 9.
        int subtotalAnchorRow = rowCount - 1;
        if (grid.hasRowSubtitle()) {
            if (subtotalMode == 1) {
                if (rowLevels > 1) {
                    subtotalAnchorRow -= levelSpan;
                }
            } else {
                subtotalAnchorRow--;
            }
        }

        for (int r0 = pairedRows; r0 <= subtotalAnchorRow; r0++) {
            String s0 = (String)rowLabels.get(r0 - pairedRows);
            if (s0 == null || !s0.startsWith("rowsubtitle")) {
                continue;
            }

            // For a label such as rowsubtitle1+2, the text after the prefix is split on '+' and
            // parsed into levels; rows whose parse gives null, no levels or a first level other
            // than 1 are skipped.
            int[] levels = parseRowIndices(StringHelper.split(s0.substring("rowsubtitle".length()), '+'));
            if (levels == null || levels.length == 0 || levels[0] != 1) {
                continue;
            }

            BorderSpec edge = new BorderSpec();
            edge.isBottom = true;
            edge.isLeft = true;
            edge.isRight = true;
            edge.isTop = true;
            // By default only column 0 is styled; the range grows to all header columns for a
            // single-level subtitle that is not listed in rowSubtitleIndexes.
            int visibleColumnStart = 0;
            int visibleColumnEnd = 0;
            // A single-level subtitle spans the whole row header unless listed as an exception.
            if (levels.length == 1 && !rowSubtitleIndexes.contains(r0 - pairedRows)) {
                visibleColumnEnd = grid.columnEnd - 1 - grid.columnStart;
            }

            for (int c0 = visibleColumnStart; c0 <= visibleColumnEnd; c0++) {
                TableStyleElement updated = createCellCopy(grid.cells[r0][c0]);
                cellStyles[r0][c0] = CellFormatter.format(updated, subtitleStyle, edge, defaultLimit, cellStyles[r0][c0]);
                grid.cells[r0][c0] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Styles one row, columnLevels or row 0 when there are no column levels, in every column past
     * the header area that is unlabelled or not a subtotal or grand-total column, using an empty
     * BorderSpec and index 24.
     */
    private void applyNonSubtotalColumnStyle(TableStyleElement plainStyle) {
        int pairedColumns = grid.columnEnd - grid.columnStart;
        int sampleR0 = 0;
        if (columnLevels > 0) {
            sampleR0 = columnLevels;
        }

        int c0;
        for (c0 = pairedColumns; c0 < columnCount; c0++) {
            String label = (String) columnLabels.get(c0 - pairedColumns);
            if (label != null && (label.startsWith("columnsubtotal") || label.startsWith("grandtotalcolumn"))) {
                continue;
            }

            BorderSpec edge = new BorderSpec();
            TableStyleElement updated = createCellCopy(grid.cells[sampleR0][c0]);
            cellStyles[sampleR0][c0] = CellFormatter.format(updated, plainStyle, edge, 24, cellStyles[sampleR0][c0]);
            grid.cells[sampleR0][c0] = grid.cellPool.intern(updated);
        }
    }

    /**
     * Base pass with format index 0: first the summary block when cacheReady, then every cell of
     * the main grid. Edges are taken from each cell's place in the whole range, so for example
     * cell [0][columnCount - 1] is measured as both the first row and the last column.
     */
    private void applyAllCellStyles(TableStyleElement defaultStyle) {
        int sampleR0 = 0;
        int sampleC0 = 0;
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int bottomNeighbor = 0;
        if (cacheReady) {
            for (sampleR0 = 0; sampleR0 < cachedColumnCount; sampleR0++) {
                for (sampleC0 = 0; sampleC0 < EXTRA_COLUMN_COUNT; sampleC0++) {
                    edge = new BorderSpec();
                    setRowEdgeFlags(edge, sampleR0, 0, cachedColumnCount - 1);
                    setColumnEdgeFlags(edge, sampleC0, 0, EXTRA_COLUMN_COUNT - 1);
                    updated = createCellCopy(grid.summaryCells[sampleR0][sampleC0]);
                    bottomNeighbor = formats[sampleR0][sampleC0];
                    formats[sampleR0][sampleC0] = CellFormatter.format(updated, defaultStyle, edge, 0, bottomNeighbor);
                    grid.summaryCells[sampleR0][sampleC0] = grid.cellPool.intern(updated);
                }
            }
        }

        for (sampleR0 = 0; sampleR0 < rowCount; sampleR0++) {
            for (sampleC0 = 0; sampleC0 < columnCount; sampleC0++) {
                edge = new BorderSpec();
                setRowEdgeFlags(edge, sampleR0, 0, rowCount - 1);
                setColumnEdgeFlags(edge, sampleC0, 0, columnCount - 1);
                updated = createCellCopy(grid.cells[sampleR0][sampleC0]);
                bottomNeighbor = cellStyles[sampleR0][sampleC0];
                cellStyles[sampleR0][sampleC0] = CellFormatter.format(updated, defaultStyle, edge, 0, bottomNeighbor);
                grid.cells[sampleR0][sampleC0] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Styles summary column 0 with index 1. Row edges are measured against
     * grid.getColumnLabels().getCount() - 1 rather than cachedColumnCount - 1, and the count is
     * fetched again on each row.
     */
    private void applyGrandTotalFirstColumn(TableStyleElement totalStyle) {
        int sampleR0 = 0;
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int bottomNeighbor = 0;
        int visibleColumns = 0;
        if (!cacheReady) {
            return;
        }

        for (sampleR0 = 0; sampleR0 < cachedColumnCount; sampleR0++) {
            edge = new BorderSpec();
            edge.isLeft = true;
            edge.isRight = true;
            visibleColumns = grid.getColumnLabels().getCount();
            setRowEdgeFlags(edge, sampleR0, 0, visibleColumns - 1);
            updated = createCellCopy(grid.summaryCells[sampleR0][0]);
            bottomNeighbor = formats[sampleR0][0];
            formats[sampleR0][0] = CellFormatter.format(updated, totalStyle, edge, 1, bottomNeighbor);
            grid.summaryCells[sampleR0][0] = grid.cellPool.intern(updated);
        }
    }

    /**
     * Same as applyGrandTotalFirstColumn, but for summary column 1 with format index 2.
     */
    private void applyGrandTotalSecondColumn(TableStyleElement totalStyle) {
        int sampleR0 = 0;
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int bottomNeighbor = 0;
        int visibleColumns = 0;
        if (!cacheReady) {
            return;
        }

        for (sampleR0 = 0; sampleR0 < cachedColumnCount; sampleR0++) {
            edge = new BorderSpec();
            edge.isLeft = true;
            edge.isRight = true;
            visibleColumns = grid.getColumnLabels().getCount();
            setRowEdgeFlags(edge, sampleR0, 0, visibleColumns - 1);
            updated = createCellCopy(grid.summaryCells[sampleR0][1]);
            bottomNeighbor = formats[sampleR0][1];
            formats[sampleR0][1] = CellFormatter.format(updated, totalStyle, edge, 2, bottomNeighbor);
            grid.summaryCells[sampleR0][1] = grid.cellPool.intern(updated);
        }
    }

    /**
     * Styles every row across the header columns with index 8; it needs hasColumnSubtotals and at
     * least one row or column level.
     */
    private void applySubtotalStyles(TableStyleElement subtotalStyle) {
        int r0 = 0;
        int sampleC0 = 0;
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int bottomNeighbor = 0;
        int visibleColumns = 0;
        if (!hasColumnSubtotals || (rowLevels <= 0 && columnLevels <= 0)) {
            return;
        }

        visibleColumns = grid.columnEnd - 1 - grid.columnStart;
        for (r0 = 0; r0 < rowCount; r0++) {
            for (sampleC0 = 0; sampleC0 <= visibleColumns; sampleC0++) {
                edge = new BorderSpec();
                setRowEdgeFlags(edge, r0, 0, rowCount - 1);
                setColumnEdgeFlags(edge, sampleC0, 0, visibleColumns);
                // When the row options mode is 1, every cell gets a left edge regardless of its
                // column, including inner header columns.
                if (grid.rowOptions.getMode() == 1) {
                    edge.isLeft = true;
                }

                updated = createCellCopy(grid.cells[r0][sampleC0]);
                bottomNeighbor = cellStyles[r0][sampleC0];
                cellStyles[r0][sampleC0] = CellFormatter.format(updated, subtotalStyle, edge, 8, bottomNeighbor);
                grid.cells[r0][sampleC0] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Styles header rows 0..rowEnd - 1 - rowStart across all columns with index 9, and only when
     * hasRowTotals is set.
     */
    private void applyGrandTotalRow(TableStyleElement totalStyle) {
        int r0 = 0;
        int sampleC0 = 0;
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int bottomNeighbor = 0;
        int visibleRows = 0;
        if (!hasRowTotals) {
            return;
        }

        visibleRows = grid.rowEnd - 1 - grid.rowStart;
        for (r0 = 0; r0 <= visibleRows; r0++) {
            for (sampleC0 = 0; sampleC0 < columnCount; sampleC0++) {
                edge = new BorderSpec();
                setRowEdgeFlags(edge, r0, 0, visibleRows);
                setColumnEdgeFlags(edge, sampleC0, 0, columnCount - 1);
                updated = createCellCopy(grid.cells[r0][sampleC0]);
                bottomNeighbor = cellStyles[r0][sampleC0];
                cellStyles[r0][sampleC0] = CellFormatter.format(updated, totalStyle, edge, 9, bottomNeighbor);
                grid.cells[r0][sampleC0] = grid.cellPool.intern(updated);
            }
        }
    }

    private void applyGrandTotalColumnSubtotal(TableStyleElement totalStyle) {
        int r0 = 0;
        int sampleC0 = 0;
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int bottomNeighbor = 0;
        int visibleRows = 0;
        int visibleColumns = 0;
        if (!hasColumnSubtotals || !hasRowTotals || columnLevels <= 0) {
            return;
        }

        // Stops one row higher than the other header passes: with rowStart 0 and rowEnd 3 it
        // covers rows 0 and 1. The top-left block is styled with index 11.
        visibleRows = grid.rowEnd - 2 - grid.rowStart;
        visibleColumns = grid.columnEnd - 1 - grid.columnStart;
        for (r0 = 0; r0 <= visibleRows; r0++) {
            for (sampleC0 = 0; sampleC0 <= visibleColumns; sampleC0++) {
                edge = new BorderSpec();
                setRowEdgeFlags(edge, r0, 0, visibleRows);
                setColumnEdgeFlags(edge, sampleC0, 0, visibleColumns);
                updated = createCellCopy(grid.cells[r0][sampleC0]);
                bottomNeighbor = cellStyles[r0][sampleC0];
                cellStyles[r0][sampleC0] = CellFormatter.format(updated, totalStyle, edge, 11, bottomNeighbor);
                grid.cells[r0][sampleC0] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Runs only when there are at least two column levels; for each column labelled columnsubtotal
     * followed by a level, the level selects the style and index, and rows from that level down to
     * the last row are styled.
     */
    private void applyColumnSubtotalFormulas(TableStyleElement subtotalWeirdStyle, TableStyleElement countStyle, TableStyleElement countNumsStyle) {
        if (columnLevels <= 1) {
            return;
        }

        BorderSpec edge = null;
        TableStyleElement updated = null;
        int rightNeighbor = 0;
        int pairedColumns = grid.columnEnd - grid.columnStart;
        TableStyleElement[] styles = new TableStyleElement[] { subtotalWeirdStyle, countStyle, countNumsStyle };
        for (int j = pairedColumns; j < columnCount; j++) {
            int mappedCol = j - pairedColumns;
            String label = (String) columnLabels.get(mappedCol);
            if (label == null || !label.startsWith("columnsubtotal")) {
                continue;
            }

            // Example: label columnsubtotal2 gives level 2, so countStyle with index 16 is applied
            // from row 2 down; a level of 0 or below yields a null style and the column is
            // skipped.
            int level = IndexParser.parse(label.substring("columnsubtotal".length()));
            Object[] selected = pickSubtotalFormula(level, styles);
            TableStyleElement selectedStyle = (TableStyleElement)selected[0];
            int styleIndex = ((Integer)selected[1]).intValue();
            if (selectedStyle == null) {
                continue;
            }

            int startR0 = level;
            for (int i = startR0; i < rowCount; i++) {
                edge = new BorderSpec();
                setRowEdgeFlags(edge, i, startR0, rowCount - 1);
                edge.isLeft = true;
                edge.isRight = true;
                updated = createCellCopy(grid.cells[i][j]);
                rightNeighbor = cellStyles[i][j];
                cellStyles[i][j] = CellFormatter.format(updated, selectedStyle, edge, styleIndex, rightNeighbor);
                grid.cells[i][j] = grid.cellPool.intern(updated);
            }
        }
    }

    // Levels 1 to 3 take their own style; deeper levels alternate between the second and the third.
    private Object[] pickSubtotalFormula(int level, TableStyleElement[] styles) {
        // Returns {style, index}. Example: level 4 is even and gives styles[1] with 16, level 5
        // gives styles[2] with 17, and a level of 0 or below gives null with 0, which every caller
        // skips.
        TableStyleElement resultStyle = null;
        int mask = 0;
        if (level == 1) {
            resultStyle = styles[0];
            mask = 15;
        } else if (level == 2) {
            resultStyle = styles[1];
            mask = 16;
        } else if (level == 3) {
            resultStyle = styles[2];
            mask = 17;
        } else if (level > 0) {
            if (level % 2 == 0) {
                resultStyle = styles[1];
                mask = 16;
            } else {
                resultStyle = styles[2];
                mask = 17;
            }
        }

        return new Object[] { resultStyle, Integer.valueOf(mask) };
    }

    /**
     * Only rows whose label equals blank exactly are styled, and across every column rather than
     * just the header columns, with format index 18.
     */
    private void applyExactBlankRowStyle(TableStyleElement blankStyle) {
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int rightNeighbor = 0;
        if (rowLevels <= 1) {
            return;
        }

        int pairedRows = grid.rowEnd - grid.rowStart;
        for (int i = pairedRows; i < rowCount; i++) {
            int mappedRow = i - pairedRows;
            String label = (String) rowLabels.get(mappedRow);
            if (label == null || !"blank".equals(label)) {
                continue;
            }

            int visibleColumnStart = 0;
            for (int j = visibleColumnStart; j < columnCount; j++) {
                edge = new BorderSpec();
                setColumnEdgeFlags(edge, j, visibleColumnStart, columnCount - 1);
                edge.isTop = true;
                edge.isBottom = true;
                updated = createCellCopy(grid.cells[i][j]);
                rightNeighbor = cellStyles[i][j];
                cellStyles[i][j] = CellFormatter.format(updated, blankStyle, edge, 18, rightNeighbor);
                grid.cells[i][j] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * For each rowsubtotal row, the parsed level picks the style through pickGrandTotalFormula
     * (indexes 19, 20 or 21), and styling starts at column countVisibleRowsBefore(level - 1) and
     * runs to the last column.
     */
    private void applyRowSubtotalFormulas(TableStyleElement subtotalWeirdStyle, TableStyleElement countStyle, TableStyleElement countNumsStyle) {
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int rightNeighbor = 0;
        if (rowLevels <= 1) {
            return;
        }

        int pairedRows = grid.rowEnd - grid.rowStart;
        TableStyleElement[] styles = new TableStyleElement[] { subtotalWeirdStyle, countStyle, countNumsStyle };
        for (int i = pairedRows; i < rowCount; i++) {
            int mappedRow = i - pairedRows;
            String label = (String) rowLabels.get(mappedRow);
            if (label == null || !label.startsWith("rowsubtotal")) {
                continue;
            }

            int level = IndexParser.parse(label.substring("rowsubtotal".length()));
            Object[] selected = pickGrandTotalFormula(level, styles);
            TableStyleElement selectedStyle = (TableStyleElement)selected[0];
            int styleIndex = ((Integer)selected[1]).intValue();
            if (selectedStyle == null) {
                continue;
            }

            // Level 1 starts at countVisibleRowsBefore(0); deeper levels start further along
            // according to what that method returns for the lower level.
            int startC0 = countVisibleRowsBefore(level - 1);
            for (int j = startC0; j < columnCount; j++) {
                edge = new BorderSpec();
                setColumnEdgeFlags(edge, j, startC0, columnCount - 1);
                edge.isTop = true;
                edge.isBottom = true;
                updated = createCellCopy(grid.cells[i][j]);
                rightNeighbor = cellStyles[i][j];
                cellStyles[i][j] = CellFormatter.format(updated, selectedStyle, edge, styleIndex, rightNeighbor);
                grid.cells[i][j] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Same as applyRowSubtotalFormulas, but stops at the last header column, columnEnd - 1 -
     * columnStart; if the start column is past it, the row gets no styling.
     */
    private void applyRowSubtotalFormulasToEnd(TableStyleElement subtotalWeirdStyle, TableStyleElement countStyle, TableStyleElement countNumsStyle) {
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int rightNeighbor = 0;
        if (rowLevels <= 1) {
            return;
        }

        int pairedRows = grid.rowEnd - grid.rowStart;
        TableStyleElement[] styles = new TableStyleElement[] { subtotalWeirdStyle, countStyle, countNumsStyle };
        for (int i = pairedRows; i < rowCount; i++) {
            int mappedRow = i - pairedRows;
            String label = (String) rowLabels.get(mappedRow);
            if (label == null || !label.startsWith("rowsubtotal")) {
                continue;
            }

            int level = IndexParser.parse(label.substring("rowsubtotal".length()));
            Object[] selected = pickGrandTotalFormula(level, styles);
            TableStyleElement selectedStyle = (TableStyleElement)selected[0];
            int styleIndex = ((Integer)selected[1]).intValue();
            if (selectedStyle == null) {
                continue;
            }

            int startC0 = countVisibleRowsBefore(level - 1);
            int lastC0 = grid.columnEnd - 1 - grid.columnStart;
            for (int j = startC0; j <= lastC0; j++) {
                edge = new BorderSpec();
                setColumnEdgeFlags(edge, j, startC0, lastC0);
                edge.isTop = true;
                edge.isBottom = true;
                updated = createCellCopy(grid.cells[i][j]);
                rightNeighbor = cellStyles[i][j];
                cellStyles[i][j] = CellFormatter.format(updated, selectedStyle, edge, styleIndex, rightNeighbor);
                grid.cells[i][j] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Variant whose format indexes come from the caller, paired by position with the three styles
     * through pickIndexedSubtotalFormula.
     */
    private void applyIndexedRowSubtotalFormulas(TableStyleElement subtotalWeirdStyle, int subtotalWeirdIndex, TableStyleElement countStyle, int countIndex, TableStyleElement countNumsStyle, int countNumsIndex) {
        BorderSpec edge = null;
        TableStyleElement updated = null;
        int rightNeighbor = 0;
        if (rowLevels <= 1) {
            return;
        }

        int pairedRows = grid.rowEnd - grid.rowStart;
        TableStyleElement[] styles = new TableStyleElement[] { subtotalWeirdStyle, countStyle, countNumsStyle };
        int[] indexes = new int[] { subtotalWeirdIndex, countIndex, countNumsIndex };
        for (int i = pairedRows; i < rowCount; i++) {
            int mappedRow = i - pairedRows;
            String label = (String) rowLabels.get(mappedRow);
            if (label == null || !label.startsWith("rowsubtotal")) {
                continue;
            }

            int level = IndexParser.parse(label.substring("rowsubtotal".length()));
            Object[] selected = pickIndexedSubtotalFormula(level, styles, indexes);
            TableStyleElement selectedStyle = (TableStyleElement)selected[0];
            int styleIndex = ((Integer)selected[1]).intValue();
            if (selectedStyle == null) {
                continue;
            }

            int startC0 = countVisibleRowsBefore(level - 1);
            for (int j = startC0; j < columnCount; j++) {
                edge = new BorderSpec();
                setColumnEdgeFlags(edge, j, startC0, columnCount - 1);
                edge.isTop = true;
                edge.isBottom = true;
                updated = createCellCopy(grid.cells[i][j]);
                rightNeighbor = cellStyles[i][j];
                cellStyles[i][j] = CellFormatter.format(updated, selectedStyle, edge, styleIndex, rightNeighbor);
                grid.cells[i][j] = grid.cellPool.intern(updated);
            }
        }
    }

    /**
     * Same level rules as pickSubtotalFormula, but indexes[0..2] supply the index; both arrays
     * need at least three entries.
     */
    private Object[] pickIndexedSubtotalFormula(int level, TableStyleElement[] styles, int[] indexes) {
        TableStyleElement resultStyle = null;
        int mask = 0;
        if (level == 1) {
            resultStyle = styles[0];
            mask = indexes[0];
        } else if (level == 2) {
            resultStyle = styles[1];
            mask = indexes[1];
        } else if (level == 3) {
            resultStyle = styles[2];
            mask = indexes[2];
        } else if (level > 0) {
            if (level % 2 == 0) {
                resultStyle = styles[1];
                mask = indexes[1];
            } else {
                resultStyle = styles[2];
                mask = indexes[2];
            }
        }

        return new Object[] { resultStyle, Integer.valueOf(mask) };
    }

    /**
     * Same level rules as pickSubtotalFormula, but with indexes 19, 20 and 21; it is used by the
     * two fixed-index row subtotal passes.
     */
    private Object[] pickGrandTotalFormula(int level, TableStyleElement[] styles) {
        TableStyleElement resultStyle = null;
        int mask = 0;
        if (level == 1) {
            resultStyle = styles[0];
            mask = 19;
        } else if (level == 2) {
            resultStyle = styles[1];
            mask = 20;
        } else if (level == 3) {
            resultStyle = styles[2];
            mask = 21;
        } else if (level > 0) {
            if (level % 2 == 0) {
                resultStyle = styles[1];
                mask = 20;
            } else {
                resultStyle = styles[2];
                mask = 21;
            }
        }

        return new Object[] { resultStyle, Integer.valueOf(mask) };
    }

}
