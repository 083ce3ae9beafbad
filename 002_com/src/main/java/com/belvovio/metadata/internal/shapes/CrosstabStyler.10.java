/*
 * Computes the grid cells, each an int[] of {row, column}, that a crosstab format selection
 * applies to, and builds cell style elements from a base style. The three add methods cover
 * different areas and add to the caller's list: addEdgeCells the header subtotal strips,
 * addRangeCells the subtotal rows or columns of the data area, and addAllRangeCells the whole data
 * area. Format runs are first split by groupByKind into row, column and other groups ordered by
 * level. selectCandidates then picks a mode, collectCandidates gathers border item indexes for
 * that axis, and filterCandidates removes those the runs do not match. The surviving indexes
 * become offsets from firstRow or firstColumn, or subtotal offsets from lastRow or lastColumn
 * minus levelSpan, so grid, the border lists, subtotalMode, defaultFormatIndex, the level counts,
 * levelSpan and borderData must be set before these methods run.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import com.belvovio.metadata.internal.spreadsheet.pivot.layout.util.collections.lists.ListUtil;

class CrosstabStyler {
    private ChartData grid;
    private DocumentContext baseStyle = null;
    private boolean cacheReady = false;
    private int spanCount = 0;
    private int columnCursor = 0;
    static int defaultLimit = 50;
    /**
     * Any other value keeps runs with format id -2 or 254 out of both groups in groupByKind, and
     * makes the combined case of addRangeCells select only the corner cell at lastRow and
     * lastColumn.
     */
    private int subtotalMode = 0;       // 1 = row subtotals, 2 = column subtotals
    /**
     * Level used for runs whose format id is -2 or 254, which have no column item to look up;
     * insertOrdered orders by it and filterCandidates compares it with border level counts.
     */
    private int defaultFormatIndex = 0;
    boolean applied;
    /**
     * BorderItem entries of the row axis (axis 1); candidate indexes from collectCandidates are
     * positions in this list, and columnBorders plays the same part for axis 2.
     */
    private ArrayList rowBorders;
    private ArrayList columnBorders;
    /**
     * Row level count: selectCandidates compares the row run count with it, addAllRangeCells falls
     * back to the single row offset 0 when it is zero, and addEdgeCells then starts the
     * column-header rows at headerEndRow itself.
     */
    private int rowLevels = 0;
    /**
     * When zero, addAllRangeCells uses column offset 0 alone for a column axis that has no runs.
     */
    private int columnLevels = 0;
    /**
     * Number of subtotal rows or columns ending the data area; offset k maps to lastRow -
     * levelSpan + 1 + k, so with lastRow 20 and levelSpan 3 the offsets 0, 1 and 2 give rows 18,
     * 19 and 20.
     */
    private int levelSpan = 0;
    /**
     * Supplies the per-level rowMaps and columnMaps that mapColumnIndex translates run indexes
     * through.
     */
    private PivotLayoutBuilder borderData;

    /**
     * Adds cell positions for edge areas: row-header subtotals or column-header subtotals.
     */
    private void addEdgeCells(FormatRunList runs, ArrayList list, FormatList format, boolean rowAxis) {
        // Every row-axis cell lies in row lastRow, or in the subtotal rows ending there, and in
        // columns counted from dataStartRow up to firstColumn.
        if (rowAxis && grid.hasRowSubtotals()) {
            // Row-header subtotal region: columns before firstColumn
            boolean nested = false;
            ArrayList offsets = new ArrayList();
            // In row-subtotal mode each row-kind run's indexes become subtotal row offsets, in the
            // level order groupByKind gives, so one column may yield several cells; otherwise only
            // lastRow is used.
            if (subtotalMode == 1) {
                nested = true;
                ArrayList rowRuns = new ArrayList();
                // Only the row group is needed here, so the column and other groups go to
                // throwaway lists.
                groupByKind(runs, rowRuns, new ArrayList(), new ArrayList());
                for (int pos = 0; pos < rowRuns.size(); pos++) {
                    FormatRun run = (FormatRun) rowRuns.get(pos);
                    for (int sub = 0; sub < run.indexes.size(); sub++) {
                        ListUtil.add(offsets, (Integer) run.indexes.get(sub));
                    }
                }
            }
            // A range format limits the columns to those given by the low bytes of firstStart and
            // firstEnd; without it the whole strip before firstColumn is used.
            if (format.isRange()) {
                // A low byte of 255 selects just the single column firstColumn - 1, for example
                // column 3 when firstColumn is 4.
                if ((format.firstStart & 0xFF) == 255) {
                    if (nested) {
                        for (int pos = 0; pos < offsets.size(); pos++) {
                            ListUtil.add(list, new int[]{grid.lastRow - levelSpan + 1 + ((Integer) offsets.get(pos)).intValue(), grid.firstColumn - 1});
                        }
                    } else {
                        ListUtil.add(list, new int[]{grid.lastRow, grid.firstColumn - 1});
                    }
                } else {
                    // Columns run from dataStartRow plus the start byte to dataStartRow plus the
                    // end byte and stop before firstColumn + dataStartRow; with dataStartRow 1,
                    // start 0, end 5 and firstColumn 3 this gives columns 1, 2 and 3.
                    for (int pos = grid.dataStartRow + (format.firstStart & 0xFF); pos <= grid.dataStartRow + (format.firstEnd & 0xFF) && pos < grid.firstColumn + grid.dataStartRow; pos++) {
                        if (nested) {
                            for (int sub = 0; sub < offsets.size(); sub++) {
                                ListUtil.add(list, new int[]{grid.lastRow - levelSpan + 1 + ((Integer) offsets.get(sub)).intValue(), pos});
                            }
                        } else {
                            ListUtil.add(list, new int[]{grid.lastRow, pos});
                        }
                    }
                }
            } else {
                // Every column from dataStartRow up to the one before firstColumn
                for (int pos = 0; pos <= grid.firstColumn - 1 - grid.dataStartRow; pos++) {
                    if (nested) {
                        for (int sub = 0; sub < offsets.size(); sub++) {
                            ListUtil.add(list, new int[]{grid.lastRow - levelSpan + 1 + ((Integer) offsets.get(sub)).intValue(), grid.dataStartRow + pos});
                        }
                    } else {
                        ListUtil.add(list, new int[]{grid.lastRow, grid.dataStartRow + pos});
                    }
                }
            }
        } else if (!rowAxis && grid.hasColumnSubtotals()) {
            boolean nested = false;
            ArrayList offsets = new ArrayList();
            // Column-subtotal mode collects subtotal column offsets from the column-kind runs
            // instead.
            if (subtotalMode == 2) {
                nested = true;
                ArrayList rowRuns = new ArrayList();
                ArrayList columnRuns = new ArrayList();
                groupByKind(runs, rowRuns, columnRuns, new ArrayList());
                for (int pos = 0; pos < columnRuns.size(); pos++) {
                    FormatRun run = (FormatRun) columnRuns.get(pos);
                    for (int sub = 0; sub < run.indexes.size(); sub++) {
                        ListUtil.add(offsets, (Integer) run.indexes.get(sub));
                    }
                }
            }
            // First row of the column-header strip: the row after headerEndRow, or headerEndRow
            // itself when there are no row levels.
            int base = grid.headerEndRow + 1;
            if (rowLevels == 0) {
                base = grid.headerEndRow;
            }
            if (format.isRange()) {
                // A low byte of 255 selects just the single row firstRow - 1.
                if ((format.secondStart & 0xFF) == 255) {
                    if (nested) {
                        for (int sub = 0; sub < offsets.size(); sub++) {
                            ListUtil.add(list, new int[]{grid.firstRow - 1, grid.lastColumn - levelSpan + 1 + ((Integer) offsets.get(sub)).intValue()});
                        }
                    } else {
                        ListUtil.add(list, new int[]{grid.firstRow - 1, grid.lastColumn});
                    }
                } else {
                    // Rows run from base plus the start byte to base plus the end byte; with base
                    // 2, start 1 and end 3 they are rows 3, 4 and 5.
                    for (int pos = base + (format.secondStart & 0xFF); pos <= base + (format.secondEnd & 0xFF); pos++) {
                        if (nested) {
                            for (int sub = 0; sub < offsets.size(); sub++) {
                                ListUtil.add(list, new int[]{pos, grid.lastColumn - levelSpan + 1 + ((Integer) offsets.get(sub)).intValue()});
                            }
                        } else {
                            ListUtil.add(list, new int[]{pos, grid.lastColumn});
                        }
                    }
                }
            } else {
                // Every row from base up to the one before firstRow
                for (int pos = base; pos <= grid.firstRow - 1; pos++) {
                    if (nested) {
                        for (int sub = 0; sub < offsets.size(); sub++) {
                            ListUtil.add(list, new int[]{pos, grid.lastColumn - levelSpan + 1 + ((Integer) offsets.get(sub)).intValue()});
                        }
                    } else {
                        ListUtil.add(list, new int[]{pos, grid.lastColumn});
                    }
                }
            }
        }
    }

    /**
     * Adds cell positions in the data area selected by the row and/or column subtotal formats.
     */
    private void addRangeCells(FormatRunList runs, ArrayList list, FormatList format, boolean rows, boolean columns) {
        // Both flags select the corner where subtotal rows and columns meet, which exists only
        // when the grid has both kinds of subtotal; otherwise nothing is added.
        if (rows && columns) {
            // Both directions - check combined subtotal condition
            if (grid.hasRowSubtotals() && grid.hasColumnSubtotals()) {
                ArrayList rowRuns = new ArrayList();
                ArrayList columnRuns = new ArrayList();
                groupByKind(runs, rowRuns, columnRuns, new ArrayList());
                ArrayList indexes = new ArrayList();
                // In row-subtotal mode each row-run index names one subtotal row in the last
                // column; with no row runs the index list stays empty and nothing is added.
                if (subtotalMode == 1) {
                    for (int pos = 0; pos < rowRuns.size(); pos++) {
                        FormatRun run = (FormatRun) rowRuns.get(pos);
                        for (int sub = 0; sub < run.indexes.size(); sub++) {
                            ListUtil.add(indexes, (Integer) run.indexes.get(sub));
                        }
                    }
                    for (int pos = 0; pos < indexes.size(); pos++) {
                        ListUtil.add(list, new int[]{grid.lastRow - levelSpan + 1 + ((Integer) indexes.get(pos)).intValue(), grid.lastColumn});
                    }
                } else if (subtotalMode == 2) {
                    for (int pos = 0; pos < columnRuns.size(); pos++) {
                        FormatRun run = (FormatRun) columnRuns.get(pos);
                        for (int sub = 0; sub < run.indexes.size(); sub++) {
                            ListUtil.add(indexes, (Integer) run.indexes.get(sub));
                        }
                    }
                    for (int pos = 0; pos < indexes.size(); pos++) {
                        ListUtil.add(list, new int[]{grid.lastRow, grid.lastColumn - levelSpan + 1 + ((Integer) indexes.get(pos)).intValue()});
                    }
                } else {
                    // Only the last row and last column cell
                    ListUtil.add(list, new int[]{grid.lastRow, grid.lastColumn});
                }
            }
        } else if (rows) {
            // Rows alone target the subtotal rows, so the grid must have row subtotals; the column
            // runs pick which columns of them.
            if (grid.hasRowSubtotals()) {
                ArrayList rowRuns = new ArrayList();
                ArrayList columnRuns = new ArrayList();
                ArrayList indexes = new ArrayList();
                // With no runs at all the whole data area from firstRow, firstColumn to lastRow,
                // lastColumn is added and the method returns before any grouping.
                if (runs.getCount() == 0) {
                    // Select all cells
                    for (int pos = grid.firstRow; pos <= grid.lastRow; pos++) {
                        for (int sub = grid.firstColumn; sub <= grid.lastColumn; sub++) {
                            ListUtil.add(list, new int[]{pos, sub});
                        }
                    }
                    return;
                }
                // Row runs choose subtotal rows and column runs choose columns.
                groupByKind(runs, rowRuns, columnRuns, indexes);
                // Without column runs there is no column selection, so nothing is added.
                if (columnRuns.size() == 0) {
                    return;
                }
                // Gives column offsets relative to firstColumn, with format.limited as skipTotals;
                // selectCandidates may drop the last entry of columnRuns when it moves that run's
                // first index into prevKey.
                ArrayList positions = selectCandidates(columnRuns, 2, format.limited);
                // In row-subtotal mode every selected column is paired with every subtotal row
                // named by the row runs; with no row runs nothing is added.
                if (subtotalMode == 1) {
                    if (rowRuns.size() > 0) {
                        ArrayList levelsList = new ArrayList();
                        for (int pos = 0; pos < rowRuns.size(); pos++) {
                            FormatRun run = (FormatRun) rowRuns.get(pos);
                            for (int sub = 0; sub < run.indexes.size(); sub++) {
                                ListUtil.add(levelsList, (Integer) run.indexes.get(sub));
                            }
                        }
                        for (int pos = 0; pos < positions.size(); pos++) {
                            for (int sub = 0; sub < levelsList.size(); sub++) {
                                ListUtil.add(list, new int[]{grid.lastRow - levelSpan + 1 + ((Integer) levelsList.get(sub)).intValue(), grid.firstColumn + ((Integer) positions.get(pos)).intValue()});
                            }
                        }
                    }
                } else {
                    // Last row, at each selected column offset
                    for (int pos = 0; pos < positions.size(); pos++) {
                        ListUtil.add(list, new int[]{grid.lastRow, grid.firstColumn + ((Integer) positions.get(pos)).intValue()});
                    }
                }
            }
        } else if (columns && grid.hasColumnSubtotals()) {
            ArrayList rowRuns = new ArrayList();
            ArrayList columnRuns = new ArrayList();
            groupByKind(runs, rowRuns, columnRuns, new ArrayList());
            // As in the rows branch, no runs means the whole data area.
            if (runs.getCount() == 0) {
                for (int pos = grid.firstRow; pos <= grid.lastRow; pos++) {
                    for (int sub = grid.firstColumn; sub <= grid.lastColumn; sub++) {
                        ListUtil.add(list, new int[]{pos, sub});
                    }
                }
                return;
            }
            if (rowRuns.size() == 0) {
                return;
            }
            // Row offsets relative to firstRow, filtered the same way as the column offsets in the
            // rows branch.
            ArrayList positions = selectCandidates(rowRuns, 1, format.limited);
            if (subtotalMode == 2) {
                if (columnRuns.size() > 0) {
                    ArrayList levelsList = new ArrayList();
                    for (int pos = 0; pos < columnRuns.size(); pos++) {
                        FormatRun run = (FormatRun) columnRuns.get(pos);
                        for (int sub = 0; sub < run.indexes.size(); sub++) {
                            ListUtil.add(levelsList, (Integer) run.indexes.get(sub));
                        }
                    }
                    for (int pos = 0; pos < positions.size(); pos++) {
                        for (int sub = 0; sub < levelsList.size(); sub++) {
                            ListUtil.add(list, new int[]{grid.firstRow + ((Integer) positions.get(pos)).intValue(), grid.lastColumn - levelSpan + 1 + ((Integer) levelsList.get(sub)).intValue()});
                        }
                    }
                }
            } else {
                for (int pos = 0; pos < positions.size(); pos++) {
                    ListUtil.add(list, new int[]{grid.firstRow + ((Integer) positions.get(pos)).intValue(), grid.lastColumn});
                }
            }
        }
    }

    /**
     * Adds all data-area cells, using the selected row and column items to pick a subset.
     */
    private void addAllRangeCells(FormatRunList runs, ArrayList list, boolean skipTotals) {
        ArrayList rowRuns = new ArrayList();
        ArrayList columnRuns = new ArrayList();
        groupByKind(runs, rowRuns, columnRuns, new ArrayList());
        ArrayList rowIndexes = null;
        ArrayList columnIndexes = null;
        // An axis is filtered only when it has runs, so null marks an unconstrained axis while an
        // empty list marks one whose runs matched nothing.
        if (rowRuns.size() > 0) {
            rowIndexes = selectCandidates(rowRuns, 1, skipTotals);
        }
        if (columnRuns.size() > 0) {
            columnIndexes = selectCandidates(columnRuns, 2, skipTotals);
        }
        // This also covers runs that groupByKind drops, such as kind 4 or id -2 outside subtotal
        // modes 1 and 2, since they leave both groups empty.
        if (rowIndexes == null && columnIndexes == null) {
            // No row or column formats - all area
            for (int pos = grid.firstRow; pos <= grid.lastRow; pos++) {
                for (int sub = grid.firstColumn; sub <= grid.lastColumn; sub++) {
                    ListUtil.add(list, new int[]{pos, sub});
                }
            }
            return;
        }
        // If every constrained axis matched nothing the result is empty rather than the whole
        // area.
        if ((rowIndexes == null || rowIndexes.size() == 0) && (columnIndexes == null || columnIndexes.size() == 0)) {
            return;
        }
        // An unconstrained axis takes every border index (collectCandidates mode 2 keeps all of
        // them), or the single offset 0 when the axis has no levels.
        if (rowIndexes == null) {
            if (rowLevels == 0) {
                rowIndexes = new ArrayList();
                ListUtil.add(rowIndexes, Integer.valueOf(0));
            } else {
                rowIndexes = collectCandidates(1, (byte) 2);
            }
        }
        if (columnIndexes == null) {
            if (columnLevels == 0) {
                columnIndexes = new ArrayList();
                ListUtil.add(columnIndexes, Integer.valueOf(0));
            } else {
                columnIndexes = collectCandidates(2, (byte) 2);
            }
        }
        // The cells are the cross product of row and column offsets; row offsets [0, 2] and column
        // offsets [1] with firstRow 5 and firstColumn 3 give cells (5, 4) and (7, 4).
        for (int pos = 0; pos < rowIndexes.size(); pos++) {
            for (int sub = 0; sub < columnIndexes.size(); sub++) {
                ListUtil.add(list, new int[]{grid.firstRow + ((Integer) rowIndexes.get(pos)).intValue(), grid.firstColumn + ((Integer) columnIndexes.get(sub)).intValue()});
            }
        }
    }

    /**
     * Filters a list of border indexes based on FormatRun attributes (visibility, level, id).
     */
    private void filterCandidates(FormatRun run, ArrayList list, int axis,
            boolean skipSubtotal, byte mode, boolean hasPrev, int prevKey) {
        // Indexes to drop are collected first and removed at the end, so the scan over list never
        // sees it shift.
        ArrayList removed = new ArrayList();
        // A run with indexes keeps a candidate only if its border matches one of them; a run
        // without indexes acts only when it has flag 1.
        if (run.indexes.size() > 0) {
            for (int pos = 0; pos < list.size(); pos++) {
                boolean remove = true;
                BorderItem border = null;
                if (axis == 1) {
                    border = (BorderItem) rowBorders.get((Integer) list.get(pos));
                } else {
                    border = (BorderItem) columnBorders.get((Integer) list.get(pos));
                }
                // The cast turns the unsigned value 65534 into -2, so -2 and 254 both mark formats
                // without a column item.
                short id = (short) (run.getFormatId() & 0xFFFF);
                int level;
                if (id == -2 || id == 254) {
                    level = defaultFormatIndex;
                } else {
                    level = grid.getColumns().getItem(id).level;
                }
                // With a key carried from selectCandidates, a border whose key differs is dropped
                // before the other tests.
                if (hasPrev && border.getKey() != prevKey) {
                    remove = true;
                } else if (skipSubtotal && mode == 3 && level != border.getLevelCount() - 1) {
                    remove = true;
                } else if (level > border.getLevelCount() - 1) {
                    remove = true;
                } else {
                    // Runs with id -2 or 254 match on the border key, others on the border's value
                    // at the run's level after mapColumnIndex translation.
                    for (int m = 0; m < run.indexes.size(); m++) {
                        if (id == -2 || id == 254) {
                            if (border.getKey() == ((Integer) run.indexes.get(m)).intValue()) {
                                remove = false;
                                break;
                            }
                        } else {
                            if (border.getValue(level) == mapColumnIndex(((Integer) run.indexes.get(m)).intValue(), axis, level)) {
                                remove = false;
                                break;
                            }
                        }
                    }
                }
                if (remove) {
                    ListUtil.add(removed, list.get(pos));
                }
            }
        } else if (run.indexes.size() == 0) {
            for (int pos = 0; pos < list.size(); pos++) {
                BorderItem border = null;
                if (axis == 1) {
                    border = (BorderItem) rowBorders.get((Integer) list.get(pos));
                } else {
                    border = (BorderItem) columnBorders.get((Integer) list.get(pos));
                }
                // With flag 1 a run without indexes drops every non-empty border and keeps an
                // empty one only when the format's level equals the border's size.
                if (run.hasFlag(1)) {
                    if (border.isEmpty()) {
                        if (grid.getColumns().getItem(run.getFormatId() & 0xFFFF).level != border.getSize()) {
                            ListUtil.add(removed, list.get(pos));
                        }
                    } else {
                        ListUtil.add(removed, list.get(pos));
                    }
                }
            }
        }
        // Without flag 1, empty items are not removed
        if (!run.hasFlag(1)) {
            for (int pos = 0; pos < removed.size(); pos++) {
                int idx = ((Integer) removed.get(pos)).intValue();
                BorderItem border = null;
                if (axis == 1) {
                    border = (BorderItem) rowBorders.get(idx);
                } else {
                    border = (BorderItem) columnBorders.get(idx);
                }
                if (border.isEmpty()) {
                    // Stepping back after removing at pos checks the entry that moves into its
                    // place.
                    removed.remove(pos);
                    pos--;
                }
            }
        }
        // Runs whose id is not 65534 and whose width exceeds 2 also drop borders by their 32767
        // values: at level 0 a border goes when its first value is 32767, otherwise when any of
        // its first level values is not 32767.
        if ((run.getFormatId() & 0xFFFF) != 65534 && (run.getWidth() & 0xFFFF) > 2) {
            int levelCount = grid.getColumns().getItem(run.getFormatId() & 0xFFFF).level;
            for (int pos = 0; pos < list.size(); pos++) {
                int idx = ((Integer) list.get(pos)).intValue();
                BorderItem border;
                if (axis == 1) {
                    border = (BorderItem) rowBorders.get(idx);
                } else {
                    border = (BorderItem) columnBorders.get(idx);
                }
                if (levelCount == 0) {
                    if (border.getValue(0) == 32767) {
                        ListUtil.add(removed, Integer.valueOf(idx));
                    }
                } else {
                    // An index may be added once per differing level; the duplicates do no harm,
                    // since removing a value already gone leaves list unchanged.
                    for (int m = 0; m < levelCount; m++) {
                        if (border.getValue(m) != 32767) {
                            ListUtil.add(removed, Integer.valueOf(idx));
                        }
                    }
                }
            }
        }
        // Remove flagged indices from candidate list
        for (int pos = 0; pos < removed.size(); pos++) {
            // removed.get returns an Object, so this calls remove(Object) and deletes the first
            // entry equal to that index value, not the entry at that position.
            list.remove(removed.get(pos));
        }
    }

    /**
     * Maps a column index through a level mapping, using borderData row or column maps.
     */
    private int mapColumnIndex(int index, int axis, int level) {
        // Axis 1 reads rowMaps and axis 2 columnMaps at the given level; with no map the index
        // passes through, and an index past the map's end gives -1, so map {4, 7} turns 1 into 7
        // and 2 into -1.
        int[] map = null;
        if (axis == 1 && borderData.rowMaps != null) {
            map = borderData.rowMaps[level];
        } else if (axis == 2 && borderData.columnMaps != null) {
            map = borderData.columnMaps[level];
        }
        if (map == null) {
            return index;
        }
        if (index < map.length) {
            return map[index];
        }
        return -1;
    }

    /**
     * Checks whether the border item has size and type 0 and every value after the first is 32767.
     */
    private boolean hasOnlyEmptyCells(RecordList records, BorderItem border) {
        // Only values 1 to records.getCount() - 1 are tested, and last > 0 needs at least two
        // records, so with one record or none the result is false.
        int last = records.getCount() - 1;
        boolean allEmpty = true;
        for (int pos = 1; pos <= last; pos++) {
            allEmpty = allEmpty && border.getValue(pos) == 32767;
        }
        if (border.getSize() == 0 && border.getType() == 0 && last > 0 && allEmpty) {
            return true;
        }
        return false;
    }

    /**
     * Collects the indexes of the border items of an axis that match the given mode.
     */
    private ArrayList collectCandidates(int axis, byte mode) {
        ArrayList list = new ArrayList();
        if (axis == 1) {
            for (int pos = 0; pos < rowBorders.size(); pos++) {
                BorderItem border = (BorderItem) rowBorders.get(pos);
                // Row mode 1 keeps borders whose type is not 0, 13 or 14; mode 0 keeps type 0
                // borders that are not all empty; mode 3 keeps all but type 13; any other mode,
                // such as 2, keeps every border.
                if (mode == 1) {
                    if (border.getType() != 0 && border.getType() != 13 && border.getType() != 14) {
                        ListUtil.add(list, Integer.valueOf(pos));
                    }
                } else if (mode == 0) {
                    if (border.getType() == 0 && !hasOnlyEmptyCells(grid.getRecords(), border)) {
                        ListUtil.add(list, Integer.valueOf(pos));
                    }
                } else if (mode != 3) {
                    ListUtil.add(list, Integer.valueOf(pos));
                } else if (border.getType() != 13) {
                    ListUtil.add(list, Integer.valueOf(pos));
                }
            }
        } else if (axis == 2) {
            for (int pos = 0; pos < columnBorders.size(); pos++) {
                BorderItem border = (BorderItem) columnBorders.get(pos);
                if (mode == 1) {
                    if (border.getType() != 0 && border.getType() != 13 && border.getType() != 14) {
                        ListUtil.add(list, Integer.valueOf(pos));
                    }
                } else if (mode != 0 || border.getType() == 0) {
                    ListUtil.add(list, Integer.valueOf(pos));
                }
            }
        }
        // An axis other than 1 or 2 yields an empty list.
        return list;
    }

    /**
     * Groups format runs by the kind of their format (1, 2 or 4), each group ordered by level.
     */
    private void groupByKind(FormatRunList runs, ArrayList rowRuns, ArrayList columnRuns, ArrayList otherRuns) {
        for (int pos = 0; pos < runs.getCount(); pos++) {
            FormatRun run = runs.getRun(pos);
            // Runs with id -2 or 254 join the row or column group only in subtotal modes 1 and 2,
            // and runs whose kind is not 1, 2 or 4 are skipped, so such runs reach no group.
            short id = (short) (run.getFormatId() & 0xFFFF);
            if (id == -2 || id == 254) {
                if (subtotalMode == 1) {
                    insertOrdered(defaultFormatIndex, run, rowRuns);
                } else if (subtotalMode == 2) {
                    insertOrdered(defaultFormatIndex, run, columnRuns);
                }
            } else {
                int kind = grid.getColumns().getItem(id).kind;
                if (kind == 1) {
                    insertOrdered(grid.getColumns().getItem(id).level, run, rowRuns);
                } else if (kind == 2) {
                    insertOrdered(grid.getColumns().getItem(id).level, run, columnRuns);
                } else if (kind == 4) {
                    insertOrdered(grid.getColumns().getItem(id).level, run, otherRuns);
                }
            }
        }
    }

    /**
     * Inserts a FormatRun into list sorted by its level value.
     */
    private void insertOrdered(int level, FormatRun run, ArrayList list) {
        int otherLevel = 0;
        boolean inserted = false;
        for (int pos = 0; pos < list.size(); pos++) {
            FormatRun other = (FormatRun) list.get(pos);
            otherLevel = 0;
            short id = (short) (other.getFormatId() & 0xFFFF);
            if (id != -2 && id != 254) {
                otherLevel = grid.getColumns().getItem(id).level;
            } else {
                otherLevel = defaultFormatIndex;
            }
            // The run goes before the first entry with a strictly greater level, so equal levels
            // keep arrival order; inserting level 1 into levels [0, 1, 3] puts it at position 2.
            if (level < otherLevel) {
                list.add(pos, run);
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            ListUtil.add(list, run);
        }
    }

    /**
     * Selects candidate border items applying validation and subtotal filters.
     */
    private ArrayList selectCandidates(ArrayList list, int axis, boolean skipTotals) {
        int mode = 0;
        // list must not be empty, and every caller checks its size first; after groupByKind its
        // last run has the deepest level.
        FormatRun run = (FormatRun) list.get(list.size() - 1);
        boolean hasPrev = false;
        int prevKey = 0;
        // A last run wider than 1 gives mode 1 when visible and mode 3 when hidden.
        if ((((FormatRun) list.get(list.size() - 1)).getWidth() & 0xFFFF) > 1) {
            if (!((FormatRun) list.get(list.size() - 1)).isHidden()) {
                mode = 1;
            } else {
                mode = 3;
            }
        } else if ((short) (run.getFormatId() & 0xFFFF) != -2
                || list.size() < 2
                || (((FormatRun) list.get(list.size() - 2)).getWidth() & 0xFFFF) <= 1) {
            if (axis == 1 && list.size() < rowLevels) {
                short id = (short) (((FormatRun) list.get(list.size() - 1)).getFormatId() & 0xFFFF);
                int level = 0;
                if (id == -2) {
                    level = defaultFormatIndex;
                } else {
                    level = grid.getColumns().getItem(id).level;
                }
                // id >= 0 keeps negative ids such as -2 out of the column lookup.
                if (id >= 0 && level < rowLevels - 1 && grid.getColumns().getItem(id).isSubtotal()) {
                    mode = 3;
                }
            }
        } else if (!((FormatRun) list.get(list.size() - 2)).isHidden()) {
            mode = 1;
            if (run.indexes.size() > 0) {
                hasPrev = true;
                prevKey = ((Integer) run.indexes.get(0)).intValue();
                list.remove(list.size() - 1);
            }
        } else {
            mode = 3;
        }
        ArrayList candidates = collectCandidates(axis, (byte) mode);
        // An empty collection is returned at once without filtering.
        if (candidates.size() == 0) {
            return candidates;
        }
        // Each run, in level order, filters the same candidate list in turn.
        for (int pos = 0; pos < list.size(); pos++) {
            filterCandidates((FormatRun) list.get(pos), candidates, axis, false, (byte) mode, hasPrev, prevKey);
        }
        // In mode 3 a subtotal last format narrows further: with skipTotals to types other than 0,
        // 13 and 14, otherwise to type 0 borders whose size, alone or plus the non-subtotal entry
        // count, equals the level; at level 3 a border of size 1 with 2 such entries is kept.
        if (mode == 3) {
            short id = (short) (((FormatRun) list.get(list.size() - 1)).getFormatId() & 0xFFFF);
            if (id != -2 && grid.getColumns().getItem(id).isSubtotal()) {
                int level = grid.getColumns().getItem(id).level;
                ArrayList filtered = new ArrayList();
                for (int pos = 0; pos < candidates.size(); pos++) {
                    // Candidates are looked up in the borders of their own axis.
                    BorderItem border = (BorderItem) (axis == 1 ? rowBorders : columnBorders).get((Integer) candidates.get(pos));
                    if (skipTotals) {
                        if (border.getType() != 0 && border.getType() != 13 && border.getType() != 14) {
                            ListUtil.add(filtered, candidates.get(pos));
                        }
                    } else if (border.getType() == 0 && (border.getSize() == level
                            || border.getSize() + countNonMergedCells(axis, level) == level)) {
                        ListUtil.add(filtered, candidates.get(pos));
                    }
                }
                // An empty narrowing is ignored, so the filtered candidates stand.
                if (filtered.size() > 0) {
                    candidates = filtered;
                }
            }
        }
        return candidates;
    }

    /**
     * Counts the first entries of an axis whose item is not a subtotal.
     */
    private int countNonMergedCells(int row, int count) {
        // The first parameter is an axis passed to grid.getRow; with count 3 and entries subtotal,
        // plain, plain the result is 2.
        int total = 0;
        RecordList records = grid.getRow(row);
        for (int pos = 0; pos < count; pos++) {
            if (!records.getItem(pos).isSubtotal()) {
                total++;
            }
        }
        return total;
    }

    /**
     * Creates a cell style copy: index 0 -> base style, otherwise copies from the styles collection.
     */
    private TableStyleElement createCellCopy(int index) {
        // Index 0 gives an element built from baseStyle; indexes 1 to styles.getCount() - 1 also
        // run copyFrom with that style; any other index gives null, which callers must handle.
        if (index == 0) {
            return new TableStyleElement(baseStyle);
        }
        TableStyleElement element = null;
        if (index > 0 && index < grid.styles.getCount()) {
            element = new TableStyleElement(baseStyle);
            element.copyFrom(grid.styles.getStyleAt(index), null);
        }
        return element;
    }
}
