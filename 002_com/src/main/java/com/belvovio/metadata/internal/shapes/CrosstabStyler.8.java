/*
 * Turns styles applied to single sheet cells into pivot format entries, and gathers styled cells
 * into merged rectangular regions. applyBorderEdit places a (row, column) pair against the bounds
 * and data-start offsets of grid and picks a FormatList shape for it. It fills that shape with
 * runs taken from the row or column axis and the cached LabelGroup lists, then adds the entry to
 * grid.entries and passes it to applyEntry. The label-group lists are filled lazily by a layout
 * pass on first use. updateMergedRegions runs each range group's format lists through
 * buildMergedRegions and flushMergeRegion and attaches the resulting CellArea list to the matching
 * active segment. applyAllBorders replays applyEntry over every stored entry.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.pivot.compat.system.collections.ListUtil;

import java.util.ArrayList;

/**
 * Builds pivot format entries for styled cells and computes merged cell regions.
 */
class CrosstabStyler {
    /**
     * Source of the bounds (firstRow..lastRow, firstColumn..lastColumn), the data-start offsets
     * dataFirstColumn (compared with rows) and dataFirstRow (compared with columns), and the row,
     * column, header and data axes; every entry built here is appended to its entries list.
     */
    private ChartData grid;
    /**
     * Resolves each coordinate pair in buildMergedRegions to a Cell, whose row index and column
     * decide whether that cell extends the current rectangle.
     */
    private Worksheet cellLookup;
    /**
     * Holds the sheets collection that updateMergedRegions searches for the segment that receives
     * merged regions.
     */
    private HtmlEncoder context;
    /**
     * Style list that gives each new entry its styleIndex, which is the position of the passed
     * style in that list; its render-state caches are cleared at the start of updateMergedRegions.
     */
    private DocumentContext2 baseStyle = null;
    private boolean cacheReady = false;
    private int columnCount = 0;
    private int spanCount = 0;
    private int columnCursor = 0;
    static int defaultLimit = 50;
    /**
     * A value of 1 blocks the totals-row entry in the row-only layout, and a value of 2 blocks the
     * single totals cell in the column-only layout; other values leave both enabled.
     */
    private int subtotalMode = 0;
    /**
     * When true, applyAllBorders returns at once; nothing in this class sets it.
     */
    boolean applied;

    /**
     * LabelGroup per data row, indexed by row - grid.dataFirstColumn; rows at or past its size get
     * no row part.
     */
    private ArrayList rowBorders;
    /**
     * LabelGroup per data column, indexed by column - grid.dataFirstRow; used both for the column
     * header rows and for the column part of data-area entries.
     */
    private ArrayList columnBorders;
    /**
     * Number of row-axis levels; zero skips every branch that reads rowBorders or the row axis by
     * level.
     */
    private int rowLevels = 0;
    /**
     * Number of column-axis levels; zero skips the column header branches and the column part of
     * data-area entries.
     */
    private int columnLevels = 0;
    /**
     * When positive, marks a label area of this many rows that ends two rows above grid.firstRow
     * and spans the first two grid columns, so it counts as in range even though it lies above the
     * grid.
     */
    private int cachedColumnCount = 0;
    /**
     * Supplies the worksheet for the lazy layout pass and the optional per-level rowIndexMap and
     * columnIndexMap read by mapItemIndex.
     */
    private PivotLayoutBuilder borderData;
    private boolean hasRowTotals;
    private boolean hasColumnTotals;

    /**
     * Classifies the cell, builds one SheetEntry when its position matches a branch, and stops at
     * the first match; cells outside the grid and the label area are ignored, and some positions
     * inside, such as any cell when both level counts are zero, produce no entry.
     */
    void applyBorderEdit(int row, int column, TableStyleElement style) {
        boolean inRange = false;
        boolean inLabelArea = false;
        // Bounds are inclusive at both ends on both axes.
        inRange = row >= grid.firstRow && row <= grid.lastRow && column >= grid.firstColumn && column <= grid.lastColumn;
        if (cachedColumnCount > 0) {
            // Example: firstRow 10 and cachedColumnCount 3 give labelStart 10 - 3 - 1 = 6 and
            // labelEnd 8, so rows 6..8 in columns firstColumn and firstColumn + 1 form the label
            // area.
            int labelStart = grid.firstRow - cachedColumnCount - 1;
            int labelEnd = grid.firstRow - 2;
            int startColumn = grid.firstColumn;
            int endColumn = grid.firstColumn + 1;
            if (row >= labelStart && row <= labelEnd && column >= startColumn && column <= endColumn) {
                inLabelArea = true;
                inRange = true;
            }
        }
        if (!inRange) {
            return;
        }

        // The branches below call size() and get() on both lists, so this layout pass must leave
        // them set before any classification runs.
        if (rowBorders == null || columnBorders == null) {
            CalcContext calcContext = new CalcContext(borderData.worksheet, 3,
                    new CalcOptions());
            // The temporary CalcContext is used for prepareLayout and computeLayoutBounds in that
            // order and is disposed before settings are loaded; item caches are released only
            // after loadSettings has run.
            borderData.prepareLayout(calcContext);
            borderData.computeLayoutBounds();
            calcContext.dispose();
            loadSettings();
            borderData.releaseItemCaches();
        }

        if (inLabelArea) {
            // First label column: kind 4 with index set to the row's offset inside the label area.
            // With firstRow 10 and cachedColumnCount 3 the base is 10 - 1 - 3 = 6, so row 6 gives
            // index 0 and row 8 gives index 2.
            if (column == grid.firstColumn) {
                SheetEntry entry = new SheetEntry(grid.entries);
                grid.entries.add(entry);
                entry.styleIndex = baseStyle.getStyles().indexOf(style);
                FormatList format = entry.getFormatList();
                format.index = (byte) (row - (grid.firstRow - 1 - cachedColumnCount));
                format.setKind(4);
                format.setFlagOne(false);
                format.setFlagTwo(true);
                // index & 0xFF reads the stored byte as unsigned, so offsets from 128 to 255 do
                // not become negative when they index the row header axis.
                format.value = (byte) grid.getRowHeaderAxis().getAt(format.index & 0xFF).getValue();
                format.setMode(5);
                applyEntry(entry);
            } else {
                SheetEntry entry = new SheetEntry(grid.entries);
                grid.entries.add(entry);
                entry.styleIndex = baseStyle.getStyles().indexOf(style);
                FormatList format = entry.getFormatList();
                format.setFlagOne(false);
                format.setFlagTwo(true);
                FormatRun run = new FormatRun();
                format.runs.add(run);
                run.setStyle(1);
                run.setValue(grid.getRowHeaderAxis().getAt(row - (grid.firstRow - 1 - cachedColumnCount)).getValue());
                applyEntry(entry);
            }
        } else {
            // Column header region, split into four cases: the corner block left of the data
            // columns, the first-row cells over the column levels, the rest of the first row, and
            // the label rows below it.
            if (columnLevels > 0) {
                // The corner block stops two rows above dataFirstColumn, or one row above it when
                // there are no row levels; with dataFirstColumn 5 that is row 3, or row 4 when
                // rowLevels is 0.
                int endRow = grid.dataFirstColumn - 2;
                if (rowLevels == 0) {
                    endRow = grid.dataFirstColumn - 1;
                }
                if (row >= grid.firstRow && row <= endRow && column >= grid.firstColumn && column <= grid.dataFirstRow - 1) {
                    SheetEntry entry = new SheetEntry(grid.entries);
                    grid.entries.add(entry);
                    entry.styleIndex = baseStyle.getStyles().indexOf(style);
                    FormatList format = entry.getFormatList();
                    format.setFlagOne(false);
                    format.setFlagTwo(true);
                    format.setMode(4);
                    format.setEmphasis(true);
                    // Both start fields take the row offset and both end fields the column offset;
                    // for example row firstRow + 1, column firstColumn + 2 gives start 1 and end
                    // 2.
                    format.startRow = format.startColumn = (byte) (row - grid.firstRow);
                    format.endRow = format.endColumn = (byte) (column - grid.firstColumn);
                    applyEntry(entry);
                    return;
                } else if (row == grid.firstRow && column >= grid.dataFirstRow && column <= grid.dataFirstRow + columnLevels - 1) {
                    SheetEntry entry = new SheetEntry(grid.entries);
                    grid.entries.add(entry);
                    entry.styleIndex = baseStyle.getStyles().indexOf(style);
                    FormatList format = entry.getFormatList();
                    format.setFlagOne(false);
                    format.setFlagTwo(true);
                    format.setMode(5);
                    format.index = (byte) (column - grid.dataFirstRow);
                    format.setKind(2);
                    format.value = (byte) grid.getColumnAxis().getAt(format.index & 0xFF).getValue();
                    applyEntry(entry);
                    return;
                } else if (row == grid.firstRow && column >= grid.dataFirstRow + columnLevels && column <= grid.lastColumn) {
                    SheetEntry entry = new SheetEntry(grid.entries);
                    grid.entries.add(entry);
                    entry.styleIndex = baseStyle.getStyles().indexOf(style);
                    FormatList format = entry.getFormatList();
                    format.setFlagOne(false);
                    format.setFlagTwo(true);
                    format.setMode(4);
                    format.setEmphasis(true);
                    format.startColumn = 0;
                    format.startRow = 0;
                    // End is the distance past the level cells; with dataFirstRow 3 and
                    // columnLevels 2, column 7 gives 7 - 3 - 2 = 2, while start stays 0.
                    format.endRow = format.endColumn = (byte) (column - grid.dataFirstRow - columnLevels);
                    applyEntry(entry);
                    return;
                } else if (row > grid.firstRow && row < grid.dataFirstColumn && column >= grid.dataFirstRow) {
                    int columnIndex = column - grid.dataFirstRow;
                    if (columnIndex < columnBorders.size()) {
                        SheetEntry entry = new SheetEntry(grid.entries);
                        grid.entries.add(entry);
                        entry.styleIndex = baseStyle.getStyles().indexOf(style);
                        FormatList format = entry.getFormatList();
                        format.setFlagOne(false);
                        format.setFlagTwo(true);
                        format.setRange(false);
                        LabelGroup group = (LabelGroup) columnBorders.get(columnIndex);
                        // A group of kind 13 gets a blank-column entry with no runs. Start is the
                        // row's depth minus the group's level and end is -1; for example row
                        // firstRow + 3 with level 1 gives 3 - 1 - 1 = 1.
                        if (group.getKind() == 13) {
                            format.setColumnBlank(true);
                            format.setEmphasis(true);
                            format.endColumn = -1;
                            format.endRow = -1;
                            format.startRow = format.startColumn = (byte) (row - grid.firstRow - 1 - group.getLevel());
                            applyEntry(entry);
                            return;
                        }
                        // The depth row - firstRow - 1 is compared with the group's own level; at
                        // or below it the group describes the cell directly, above it the cell
                        // belongs to an earlier group.
                        if (row - grid.firstRow - 1 >= group.getLevel()) {
                            boolean isSpecial = false;
                            // Runs cover levels 0..min(depth, size - 1); depth 2 with a two-item
                            // group gives runs for levels 0 and 1.
                            int length = Math.min(row - grid.firstRow - 1, group.size() - 1);
                            for (int i = 0; i <= length; i++) {
                                FormatRun run = new FormatRun();
                                format.runs.add(run);
                                run.setValue(grid.getColumnAxis().getAt(i).getValue());
                                run.setPosition((byte) i);
                                run.setAxis(2);
                                run.setSelected(true);
                                // Only the group's last item can take a special style: kinds 0, 14
                                // and 13 keep plain style 1, while every other kind is converted
                                // by toBorderFlag and marks the entry special.
                                if (i == group.size() - 1) {
                                    if (group.getKind() == 0 || group.getKind() == 14 || group.getKind() == 13) {
                                        run.setStyle(1);
                                    } else {
                                        isSpecial = true;
                                        run.setStyle(toBorderFlag(group.getKind()));
                                    }
                                } else {
                                    run.setStyle(1);
                                }
                                ListUtil.add(run.values, Integer.valueOf(group.getValue(i)));
                            }
                            // A special last item adds emphasis anchored at the start side with
                            // the depth-below-level offset, leaving the end side at -1.
                            if (isSpecial) {
                                format.setEmphasis(true);
                                format.endRow = format.endColumn = -1;
                                format.startRow = format.startColumn = (byte) (row - grid.firstRow - 1 - group.getLevel());
                            }
                        } else {
                            // findRunStart walks back to the nearest earlier group whose level is
                            // at most the depth, or to index 0; runs for levels 0..depth use that
                            // group's values, and end is the distance back to it, so columnIndex 5
                            // and groupIndex 3 give 2.
                            int lastRow = row - grid.firstRow - 1;
                            int groupIndex = findRunStart(columnIndex, lastRow, 2);
                            LabelGroup group1 = (LabelGroup) columnBorders.get(groupIndex);
                            for (int i = 0; i <= lastRow; i++) {
                                FormatRun run = new FormatRun();
                                format.runs.add(run);
                                run.setValue(grid.getColumnAxis().getAt(i).getValue());
                                run.setPosition((byte) i);
                                run.setAxis(2);
                                run.setSelected(true);
                                run.setStyle(1);
                                ListUtil.add(run.values, Integer.valueOf(group1.getValue(i)));
                            }
                            format.setEmphasis(true);
                            format.endRow = format.endColumn = (byte) (columnIndex - groupIndex);
                            format.startRow = format.startColumn = -1;
                        }
                        applyEntry(entry);
                        return;
                    }
                }
            }
            // Row-only layout: the totals row just above dataFirstColumn gets kind 8 with the
            // data-column offset as index; unlike most branches, flagTwo is not set here.
            if (columnLevels == 0 && rowLevels > 0 && subtotalMode != 1) {
                boolean rowTotals = row == grid.dataFirstColumn - 1;

                if (rowTotals && column >= grid.dataFirstRow) {
                    SheetEntry entry = new SheetEntry(grid.entries);
                    grid.entries.add(entry);
                    entry.styleIndex = baseStyle.getStyles().indexOf(style);
                    FormatList format = entry.getFormatList();
                    format.setFlagOne(false);
                    format.setKind(8);
                    format.index = (byte) (column - grid.dataFirstRow);
                    applyEntry(entry);
                    return;
                }
            }

            if (rowLevels > 0) {
                // The header row just above the data rows, to the left of the data columns, gets
                // kind 1 with index set to the column offset and value read from the row axis at
                // that index.
                boolean columnTotals = row == grid.dataFirstColumn - 1 && column < grid.dataFirstRow;

                if (columnTotals) {
                    SheetEntry entry = new SheetEntry(grid.entries);
                    grid.entries.add(entry);
                    entry.styleIndex = baseStyle.getStyles().indexOf(style);
                    FormatList format = entry.getFormatList();
                    format.setFlagOne(false);
                    format.setFlagTwo(true);
                    format.setMode(5);
                    format.index = (byte) (column - grid.firstColumn);
                    format.setKind(1);
                    format.value = (byte) grid.getRowAxis().getAt(format.index & 0xFF).getValue();
                    applyEntry(entry);
                    return;
                } else if (row >= grid.dataFirstColumn && column < grid.dataFirstRow) {
                    int rowIndex = row - grid.dataFirstColumn;
                    // Rows beyond rowBorders produce no entry and also skip the data-area branch.
                    if (rowIndex >= rowBorders.size()) {
                        return;
                    }
                    SheetEntry entry = new SheetEntry(grid.entries);
                    grid.entries.add(entry);
                    entry.styleIndex = baseStyle.getStyles().indexOf(style);
                    FormatList format = entry.getFormatList();
                    format.setFlagOne(false);
                    format.setFlagTwo(true);

                    LabelGroup group = (LabelGroup) rowBorders.get(rowIndex);
                    // The value from countVisibleRowsBefore for the group's level is subtracted
                    // from the column offset, and column offsets below it take the final branch.
                    int offset = countVisibleRowsBefore(group.getLevel());
                    // A kind 13 row group gets a blank-row entry with emphasis on the end side; a
                    // group with one item that is merged also gets a data-field run.
                    if (group.getKind() == 13) {
                        format.setRowBlank(true);
                        format.setEmphasis(true);
                        format.endRow = format.endColumn = (byte) (column - grid.firstColumn - offset);
                        format.startColumn = -1;
                        format.startRow = -1;
                        if (group.size() == 1 && group.isMerged()) {
                            addDataFieldRun(format, group);
                        }
                        applyEntry(entry);
                        return;
                    } else if (column - grid.firstColumn >= offset) {
                        int endRow = Math.min(group.size() - 1, column - grid.firstColumn);
                        boolean isSpecial = false;
                        if (endRow < group.size() - 1 && group.isMerged() && grid.getRowAxis().getAt(endRow).isFirstInGroup() && grid.getRowAxis().getAt(endRow).isLastInGroup()) {
                            addDataFieldRun(format, group);
                        }

                        for (int i = 0; i <= endRow; i++) {
                            FormatRun run = new FormatRun();
                            format.runs.add(run);
                            run.setValue(grid.getRowAxis().getAt(i).getValue());
                            run.setPosition((byte) i);
                            run.setAxis(1);
                            run.setSelected(true);

                            if (i == group.size() - 1) {
                                switch (group.getKind()) {
                                    case 0:
                                    case 14:
                                    case 13:
                                        run.setStyle(1);
                                        break;
                                    default:
                                        isSpecial = true;
                                        run.setStyle(toBorderFlag(group.getKind()));
                                        break;
                                }
                            } else {
                                run.setStyle(1);
                            }

                            ListUtil.add(run.values, Integer.valueOf(group.getValue(i)));
                        }

                        // The special style anchors emphasis on the end side. Otherwise, for an
                        // entry that stops short of the deepest row level, an axis item that is
                        // first but not last anchors the end side and one that is neither first
                        // nor last anchors the start side; other items add no emphasis.
                        if (isSpecial) {
                            format.setEmphasis(true);
                            format.endRow = format.endColumn = (byte) (column - grid.firstColumn - offset);
                            format.startRow = format.startColumn = -1;
                        } else if (endRow < rowLevels - 1) {
                            if (grid.getRowAxis().getAt(endRow).isFirstInGroup()) {
                                if (!grid.getRowAxis().getAt(endRow).isLastInGroup()) {
                                    format.setEmphasis(true);
                                    format.endRow = format.endColumn = (byte) (column - grid.firstColumn - offset);
                                    format.startRow = format.startColumn = -1;
                                }
                            } else if (!grid.getRowAxis().getAt(endRow).isLastInGroup()) {
                                format.setEmphasis(true);
                                format.endColumn = format.endRow = -1;
                                format.startRow = format.startColumn = (byte) (column - grid.firstColumn - offset);
                            }
                        }
                    } else {
                        // Column offsets left of the computed offset map to an axis level through
                        // findVisibleRow, then back to the nearest earlier group at or above that
                        // level. All of that group's items become runs, and start is the distance
                        // back to it.
                        int visibleRow = findVisibleRow(column - grid.firstColumn);
                        int groupIndex = findRunStart(rowIndex, visibleRow, 1);
                        LabelGroup group1 = (LabelGroup) rowBorders.get(groupIndex);
                        for (int i = 0; i < group1.size(); i++) {
                            FormatRun run = new FormatRun();
                            format.runs.add(run);
                            run.setValue(grid.getRowAxis().getAt(i).getValue());
                            run.setPosition((byte) i);
                            run.setAxis(1);
                            run.setSelected(true);
                            run.setStyle(1);
                            ListUtil.add(run.values, Integer.valueOf(group1.getValue(i)));
                        }
                        format.setEmphasis(true);
                        format.endColumn = -1;
                        format.endRow = -1;
                        format.startRow = format.startColumn = (byte) (rowIndex - groupIndex);
                    }
                    applyEntry(entry);
                    return;
                }
            } else if (rowLevels == 0 && columnLevels > 0 && subtotalMode != 2) {
                // Column-only layout: only the cell at row dataFirstColumn, column dataFirstRow -
                // 1, gets a kind 8 entry with index 0.
                boolean columnTotals = row == grid.dataFirstColumn && column == grid.dataFirstRow - 1;

                if (columnTotals) {
                    SheetEntry entry = new SheetEntry(grid.entries);
                    grid.entries.add(entry);
                    entry.styleIndex = baseStyle.getStyles().indexOf(style);
                    FormatList format = entry.getFormatList();
                    format.setFlagOne(false);
                    format.setFlagTwo(true);
                    format.setKind(8);
                    format.index = 0;
                    applyEntry(entry);
                    return;
                }
            }

            if (rowLevels > 0 || columnLevels > 0) {
                // Data area: flagOne is set and flagTwo is cleared, and the runs combine the row
                // group and the column group at this cell, each value passed through mapItemIndex
                // with the axis item's level.
                if (row >= grid.dataFirstColumn && column >= grid.dataFirstRow) {
                    int rowIndex = row - grid.dataFirstColumn;
                    int columnIndex = column - grid.dataFirstRow;
                    SheetEntry entry = new SheetEntry(grid.entries);
                    grid.entries.add(entry);
                    entry.styleIndex = baseStyle.getStyles().indexOf(style);
                    FormatList format = entry.getFormatList();
                    format.setFlagOne(true);
                    format.setFlagTwo(false);
                    // The row part is added only when the row falls inside rowBorders and there
                    // are row levels; otherwise the entry carries only column runs, or none at
                    // all.
                    if (rowIndex < rowBorders.size() && rowLevels > 0) {
                        LabelGroup group = (LabelGroup) rowBorders.get(rowIndex);
                        if (group.getKind() == 13) {
                            format.setRowBlank(true);
                            if (group.size() == 1 && group.isMerged()) {
                                addDataFieldRun(format, group);
                            }
                        } else {
                            for (int i = 0; i < group.size(); i++) {
                                FormatRun run = new FormatRun();
                                format.runs.add(run);
                                run.setValue(grid.getRowAxis().getAt(i).getValue());
                                run.setPosition((byte) i);
                                run.setAxis(1);
                                if (i == group.size() - 1) {
                                    switch (group.getKind()) {
                                        case 0:
                                        case 14:
                                        case 13:
                                            // hasLabel is set when the row group's last item takes
                                            // plain style 1.
                                            format.hasLabel = true;
                                            run.setStyle(1);
                                            break;
                                        default:
                                            run.setStyle(toBorderFlag(group.getKind()));
                                            break;
                                    }
                                } else {
                                    run.setStyle(1);
                                }
                                ListUtil.add(run.values,
                                        Integer.valueOf(mapItemIndex(group.getValue(i),
                                                1,
                                                grid.getRowAxis().getAt(i).level)));
                            }
                        }
                    }

                    // The column part mirrors the row part on axis 2; a kind 13 column group sets
                    // only the blank-column flag and adds no runs.
                    if (columnIndex < columnBorders.size() && columnLevels > 0) {
                        LabelGroup group = (LabelGroup) columnBorders.get(columnIndex);
                        if (group.getKind() == 13) {
                            format.setColumnBlank(true);
                        } else {
                            for (int i = 0; i < group.size(); i++) {
                                FormatRun run = new FormatRun();
                                format.runs.add(run);
                                run.setValue(grid.getColumnAxis().getAt(i).getValue());
                                run.setPosition((byte) i);
                                run.setAxis(2);
                                if (i == group.size() - 1) {
                                    switch (group.getKind()) {
                                        case 0:
                                        case 14:
                                        case 13:
                                            run.setStyle(1);
                                            break;
                                        default:
                                            run.setStyle(toBorderFlag(group.getKind()));
                                            break;
                                    }
                                } else {
                                    run.setStyle(1);
                                }
                                ListUtil.add(run.values,
                                        Integer.valueOf(mapItemIndex(group.getValue(i),
                                                2,
                                                grid.getColumnAxis().getAt(i).level)));
                            }
                        }
                    }
                    applyEntry(entry);
                }
            }
        }
    }

    /**
     * Adds a run on axis 1 that carries the data axis value and the group's label value; unlike
     * the other runs, it sets no position or style.
     */
    private void addDataFieldRun(FormatList format, LabelGroup group) {
        FormatRun run = new FormatRun();
        format.runs.add(run);
        run.setValue(grid.getDataAxis().getValue());
        run.setAxis(1);
        run.setSelected(true);
        ListUtil.add(run.values, Integer.valueOf(group.getLabelValue()));
    }

    /**
     * Translates an item value through the map for the given axis and level, returning the
     * position where the value occurs in that map. With no map set the value comes back unchanged,
     * and the result is -1 when the value is not found or is at least the map length. For example,
     * map {2, 0, 1} sends value 0 to 1 and value 3 to -1.
     */
    private int mapItemIndex(int value, int axis, int index) {
        int[] map = null;
        if (axis == 1) {
            if (borderData.rowIndexMap != null) {
                map = borderData.rowIndexMap[index];
            }
        } else if (axis == 2) {
            if (borderData.columnIndexMap != null) {
                map = borderData.columnIndexMap[index];
            }
        }

        if (map == null) {
            return value;
        }

        if (value < map.length) {
            for (int i = 0; i < map.length; i++) {
                if (map[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    // Walks back from the group before start to the nearest group whose level is at most the given level.
    private int findRunStart(int start, int level, int axis) {
        Object object = null;
        ArrayList borders = null;
        if (axis == 1) {
            borders = rowBorders;
        } else {
            borders = columnBorders;
        }

        for (int i = start - 1; i >= 0; i--) {
            object = borders.get(i);
            LabelGroup group = (LabelGroup) object;
            if (group.getLevel() <= level) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Counts, among all row levels except the last, those that are not both first and last in
     * their group, and returns the level at which the count first exceeds target; failing that it
     * returns the last level. With rowLevels 4 where only levels 0 and 2 qualify, target 1 returns
     * 2.
     */
    private int findVisibleRow(int target) {
        int count = 0;
        for (int i = 0; i < rowLevels - 1; i++) {
            if (!grid.getRowAxis().getAt(i).isFirstInGroup() || !grid.getRowAxis().getAt(i).isLastInGroup()) {
                if (++count > target) {
                    return i;
                }
            }
        }
        return rowLevels - 1;
    }

    /**
     * Maps kinds 1..12 to single-bit values: kinds 1..3 to 2, 4, 8, kind 4 to 256, kinds 5..8 to
     * 16..128 and kinds 9..12 to 512..4096; any other kind keeps 1.
     */
    private int toBorderFlag(int kind) {
        int flag = 1;
        switch (kind) {
            case 1:
                flag = 2;
                break;
            case 2:
                flag = 4;
                break;
            case 3:
                flag = 8;
                break;
            case 4:
                flag = 256;
                break;
            case 5:
                flag = 16;
                break;
            case 6:
                flag = 32;
                break;
            case 7:
                flag = 64;
                break;
            case 8:
                flag = 128;
                break;
            case 9:
                flag = 512;
                break;
            case 10:
                flag = 1024;
                break;
            case 11:
                flag = 2048;
                break;
            case 12:
                flag = 4096;
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Render-state caches are cleared before any early return, so even a call that finds no sheets
     * or range groups drops them.
     */
    void updateMergedRegions() {

        baseStyle.getRenderState().caches.clear();
        SegmentCollection sheets = context.sheets;
        if (sheets == null)
            return;

        int count = sheets.getCount();
        if (count == 0)
            return;

        int count1 = grid.getRangeGroups().getCount();
        if (count1 == 0)
            return;

        for (int i = 0; i < count1; i++) {
            RangeGroup rangeGroup = grid.getRangeGroups().getRangeGroup(i);
            ArrayList cells = rangeGroup.cells;
            // A new list is built for each range group, so regions from one group never mix with
            // another's.
            NodeList2 merged = new NodeList2(4);

            for (int i1 = 0; i1 < cells.size(); i1++) {
                FormatList formatList = (FormatList) cells.get(i1);
                // Each format list is first turned into coordinate pairs that buildMergedRegions
                // reads as int[] {row, column}; only CellArea results are kept.
                ArrayList list = buildMergedRegions(getCellCoordinates(formatList));
                for (int i2 = 0; i2 < list.size(); i2++) {
                    if (list.get(i2) instanceof CellArea) {
                        merged.add((CellArea) list.get(i2));
                    }
                }
            }
            // The list is stored even when it is empty, replacing whatever the group held before.
            rangeGroup.mergedCells = merged;

            if (merged.size() > 0) {

                // Only the first active, non-empty segment whose first item has this group's
                // sheetIndex receives the list; later matches are skipped.
                for (int i1 = 0; i1 < count; i1++) {
                    Segment segment = sheets.getSheet(i1);
                    if (segment.active && segment.getCount() > 0 && segment.getItem(0).sheetIndex == rangeGroup.sheetIndex) {
                        segment.mergedNodes = merged;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Scans coordinates in order while tracking an anchor (row, column) and the spans rowSpan and
     * colSpan; cells above dataFirstColumn or left of dataFirstRow are skipped, and the anchor
     * comes from the first accepted Cell. When cells report their own coordinates, the input
     * (5,3), (5,4), (7,3) yields (5,3)-(5,4) and (7,3)-(7,3).
     */
    ArrayList buildMergedRegions(ArrayList list) {
        ArrayList regions = new ArrayList();

        int row = -1;
        int column = -1;
        int rowSpan = 1;
        int colSpan = 1;
        int startRow = -1;
        int startCol = -1;

        for (int i = 0; i < list.size(); i++) {
            int[] coordinates = (int[]) list.get(i);
            int cellRow = coordinates[0];
            int cellColumn = coordinates[1];
            if (cellRow < grid.dataFirstColumn || cellColumn < grid.dataFirstRow) {
                continue;
            }

            Cell cell = cellLookup.getCell(cellRow, cellColumn, false);
            // The first accepted cell always matches the anchor and adds a single-cell area, so
            // regions is non-empty whenever flushMergeRegion reads its last element.
            if (-1 == row) {
                row = cell.getRowIndex();
            }
            if (-1 == column) {
                column = cell.getColumn();
            }

            if (cell.getRowIndex() == row && cell.getColumn() == column) {
                ListUtil.add(regions, CellArea.create(cellRow, cellColumn, cellRow, cellColumn));
            } else if (cell.getRowIndex() == row + rowSpan && cell.getColumn() == column) {
                rowSpan++;
                if (i == list.size() - 1) {
                    // flushMergeRegion updates the anchor and spans through one-element arrays,
                    // and the values are copied back so the next iteration sees the reset state.
                    int[] rowRef = new int[]{row};
                    int[] columnRef = new int[]{column};
                    int[] rowSpanRef = new int[]{rowSpan};
                    int[] colSpanRef = new int[]{colSpan};

                    flushMergeRegion(regions,
                            rowRef,
                            columnRef,
                            rowSpanRef,
                            colSpanRef,
                            cellRow,
                            cellColumn);

                    row = rowRef[0];
                    column = columnRef[0];
                    rowSpan = rowSpanRef[0];
                    colSpan = colSpanRef[0];
                }
            } else if (cell.getRowIndex() == row && cell.getColumn() == column + colSpan) {
                colSpan++;
                if (i == list.size() - 1) {
                    int[] rowRef = new int[]{row};
                    int[] columnRef = new int[]{column};
                    int[] rowSpanRef = new int[]{rowSpan};
                    int[] colSpanRef = new int[]{colSpan};

                    flushMergeRegion(regions,
                            rowRef,
                            columnRef,
                            rowSpanRef,
                            colSpanRef,
                            cellRow,
                            cellColumn);

                    row = rowRef[0];
                    column = columnRef[0];
                    rowSpan = rowSpanRef[0];
                    colSpan = colSpanRef[0];
                }
            } else if (cell.getRowIndex() == row + rowSpan - 1 && cell.getColumn() < column + colSpan) {
                if (i == list.size() - 1) {
                    int[] rowRef = new int[]{row};
                    int[] columnRef = new int[]{column};
                    int[] rowSpanRef = new int[]{rowSpan};
                    int[] colSpanRef = new int[]{colSpan};

                    flushMergeRegion(regions,
                            rowRef,
                            columnRef,
                            rowSpanRef,
                            colSpanRef,
                            cellRow,
                            cellColumn);

                    row = rowRef[0];
                    column = columnRef[0];
                    rowSpan = rowSpanRef[0];
                    colSpan = colSpanRef[0];
                }
            } else {
                int[] rowRef = new int[]{row};
                int[] columnRef = new int[]{column};
                int[] rowSpanRef = new int[]{rowSpan};
                int[] colSpanRef = new int[]{colSpan};

                flushMergeRegion(regions,
                        rowRef,
                        columnRef,
                        rowSpanRef,
                        colSpanRef,
                        cellRow,
                        cellColumn);

                row = rowRef[0];
                column = columnRef[0];
                rowSpan = rowSpanRef[0];
                colSpan = colSpanRef[0];
            }

            // After the last input, a cell not covered by the latest region gets its own area from
            // the current spans, which are 1 when a flush has just reset them.
            if (i == list.size() - 1 && !((CellArea) regions.get(regions.size() - 1)).containsCell(cellRow, cellColumn)) {
                ListUtil.add(regions, CellArea.create(cellRow, cellColumn, cellRow + rowSpan - 1, cellColumn + colSpan - 1));
            }
        }

        return regions;
    }

    /**
     * Emits the rectangle for the current anchor and spans. If the latest region starts at the
     * same anchor, which is the single-cell placeholder added when the anchor was set, it is
     * replaced rather than kept. The anchor then moves to (row, col) and both spans are reset to
     * 1.
     */
    private static void flushMergeRegion(ArrayList regions, int[] startRows, int[] startCols, int[] rowSpans, int[] colSpans, int row, int col) {

        CellArea region = CellArea.create(
                startRows[0],
                startCols[0],
                startRows[0] + rowSpans[0] - 1,
                startCols[0] + colSpans[0] - 1);

        Object object = regions.get(regions.size() - 1);
        if (object instanceof CellArea && ((CellArea) object).startRow == startRows[0] && ((CellArea) object).startColumn == startCols[0]) {
            regions.remove(regions.size() - 1);
        }
        ListUtil.add(regions, region);

        startRows[0] = row;
        startCols[0] = col;
        rowSpans[0] = 1;
        colSpans[0] = 1;
    }

    /**
     * Calls applyEntry on every stored entry in index order, unless applied is already true.
     */
    void applyAllBorders() {

        if (applied) {
            return;
        }

        for (int i = 0; i < grid.entries.getCount(); i++) {
            applyEntry(grid.entries.get(i));
        }
    }
}
