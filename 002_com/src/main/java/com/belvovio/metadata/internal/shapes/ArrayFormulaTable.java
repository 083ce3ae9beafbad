/*
 * Tracks array formula cells by key so that each can be recalculated once and recalculated again
 * only when a range it depends on changes. refreshCell finds the key, recalculates the cell on a
 * snapshot context and passes the result to applyResult. applyResult invalidates the old and new
 * spill areas and then spills the result. invalidateRange resets any refreshed entry whose
 * recorded ranges match the invalidated area or one of its dependents. addRange collects ranges in
 * the shared pending list, and refreshCell stores what was collected during a calculation in
 * formulas for that entry.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

class ArrayFormulaTable {
    /**
     * Searched with Arrays.binarySearch, so it must stay sorted ascending; keys[i], indices[i] and
     * formulas[i] together describe one entry.
     */
    private long[] keys;
    /**
     * A value from 0 to maxIndex means the entry still needs refreshing; refreshCell stores
     * -index-1 (3 becomes -4), and invalidateRange applies the same formula to restore it (-(-4)-1
     * = 3).
     */
    private int[] indices;
    /**
     * Ranges recorded while an entry was refreshed; invalidateRange sets the slot to null when it
     * resets that entry.
     */
    private FormulaCellList[] formulas;

    private int maxIndex;

    /**
     * Ranges gathered by addRange, kept sorted by the int passed as row; refreshCell may set it
     * aside and swap in a new list during a calculation.
     */
    private FormulaCellList pending;
    boolean isExtended;
    /**
     * Set by invalidateRange whenever it resets a refreshed entry.
     */
    private boolean changed;

    /**
     * Holds IntervalSet items with a parallel columns array in the same order, so index k in both
     * arrays always refers to the same entry.
     */
    private class FormulaCellList extends SortedList {
        IntervalSet[] formulaCells;
        int[] columns;

        FormulaCellList(int capacity) {
            formulaCells = new IntervalSet[capacity];
            columns = new int[capacity];
        }

        @Override
        public int getColumn(int index) {
            return columns[index];
        }

        /**
         * The base insert returns the slot it used and has already raised count, so the columns
         * after that slot shift right by one before the new column is stored. For example,
         * inserting at 1 with count now 3 moves columns[1] to columns[2].
         */
        void insertAt(int index, int column, IntervalSet items) {
            int row = super.insert(index, items);

            if (row < count - 1) {
                System.arraycopy(columns, row, columns, row + 1, count - row - 1);
            }
            columns[row] = column;
        }

        // Merges another list sorted by column into this one.
        void mergeFrom(FormulaCellList list) {
            if (list.count == 0) {
                return;
            }

            // When this list is empty, the other list is copied in whole after capacity is raised
            // to its size.
            if (count == 0) {
                setCapacity(list.count);
                count = list.count;
                System.arraycopy(list.columns, 0, this.columns, 0, count);
                System.arraycopy(list.formulaCells, 0, this.formulaCells, 0, count);
                return;
            }

            // Two-cursor merge: equal columns join their interval sets, a smaller incoming column
            // is inserted before i, and a larger one only advances i. Merging [1,5,9] into [2,5]
            // inserts 1, joins the sets for 5 and appends 9, giving [1,2,5,9].
            int i = 0, j = 0;
            while (j < list.count) {
                if (list.columns[j] == columns[i]) {
                    formulaCells[i].addAll(list.formulaCells[j]);
                    ++j;
                } else if (list.columns[j] < columns[i]) {
                    insertAt(i, list.columns[j], list.formulaCells[j]);
                    ++j;
                }

                ++i;
                // Once i passes the end of this list, the incoming entries not yet placed are
                // appended in one block, with i reused as their count.
                if (i == count) {
                    if (list.count > j) {
                        i = list.count - j;
                        setCapacity(count + i);
                        System.arraycopy(list.columns, j, columns, count, i);
                        System.arraycopy(list.formulaCells, j, formulaCells, count, i);
                        count += i;
                    }
                    break;
                }
            }
        }

        /**
         * Direct inserts throw, so entries are added only through insertAt, which keeps columns in
         * step with formulaCells.
         */
        @Override
        public int insert(int index, Object value) {
            throw new FormulaException(6, "Invalid operation for refreshing dynamic array formula.");
        }

        @Override
        public int insertRange(int index, Object[] array, int arrayIndex, int count) {
            throw new FormulaException(6, "Invalid operation for refreshing dynamic array formula.");
        }

        @Override
        protected Object[] createArray(int size) {
            return new IntervalSet[size];
        }

        @Override
        protected Object[] getArray() {
            return formulaCells;
        }

        /**
         * Resizes columns to the new array length and copies at most count values, which keeps the
         * parallel arrays the same length when capacity changes (for example through setCapacity
         * in mergeFrom).
         */
        @Override
        protected void setArray(Object[] value) {
            formulaCells = (IntervalSet[]) value;
            if (formulaCells.length != columns.length) {
                int[] temp = new int[formulaCells.length];
                if (count > 0) {
                    System.arraycopy(columns, 0, temp, 0, Math.min(temp.length, count));
                }
                columns = temp;
            }
        }
    }

    public void flushPending() {
        pending.truncate(1);
    }

    /**
     * Entries already marked refreshed (negative index) or above maxIndex are skipped, so each
     * entry is recalculated at most once until invalidateRange resets it.
     */
    void refreshCell(long key, CellCalcContext ctx) {
        int i = Arrays.binarySearch(keys, key);
        int index = indices[i];
        if ((index < 0) || (index > maxIndex)) {
            return;
        }

        // Ranges already pending are set aside in temp. A new list, sized by the worksheet count
        // capped at 4, collects only the ranges added during this calculation.
        FormulaCellList temp = null;
        if (pending.getCount() > 0) {
            temp = pending;
            pending = new FormulaCellList(Math.min(ctx.sharedState.worksheets.getCount(), 4));
        }

        // Works on a copy of the context flagged as a snapshot, loaded for the key's sheet; the
        // cell at the key's cell index is expected to be an ArrayFormulaCell.
        CellCalcContext localCtx = new CellCalcContext(ctx);
        localCtx.isSnapshot = true;

        localCtx.loadFrom(BasicBlock.getSheetIndex(key));
        ArrayFormulaCell formulaCell = (ArrayFormulaCell) localCtx.sheet.cellBlocks.get(BasicBlock.getCellIndex(key));
        Object result = formulaCell.calculate(localCtx, localCtx.createEmptyResult());
        // A null result skips applyResult, but the entry is still marked refreshed below.
        if (result != null) {
            applyResult(i, result, localCtx);
        }

        // Marks the entry as refreshed.
        indices[i] = -index - 1;
        // If nothing was pending before, a copy of the new ranges is stored for the entry.
        // Otherwise the new list is stored for the entry, merged into the saved outer list, and
        // the outer list becomes pending again. With no new ranges, the outer list is simply
        // restored.
        if (pending.getCount() > 0) {
            if (temp == null) {
                temp = new FormulaCellList(pending.count);
                temp.mergeFrom(pending);
                formulas[i] = temp;
            } else {
                pending.removeRange(0, 0);
                formulas[i] = pending;

                temp.mergeFrom(pending);
                pending = temp;
            }
        } else if (temp != null) {
            pending = temp;
        }
    }

    /**
     * Takes rows and columns from a ValueMatrix when isExtended, or else from a packed long
     * through BaseFormulaToken. It then invalidates the old range and/or the new area anchored at
     * the block's top-left cell, so both the shrinking and the growing parts are covered. For
     * example, an old 2x2 range with a 3x1 result invalidates the 3x1 area and then the old 2x2
     * range.
     */
    private void applyResult(int index, Object result, CellCalcContext ctx) {
        int rows, cols;
        if (isExtended) {
            ValueMatrix range = (ValueMatrix) result;
            rows = range.getRowCount();
            cols = range.getColumnCount();
        } else {
            long range = (Long) result;
            rows = BaseFormulaToken.getRows(range);
            cols = BaseFormulaToken.getColumns(range);
        }

        // Sheet and cell lookups use ctx.sheet, which refreshCell already loaded for this key.
        BasicBlock.getSheetIndex(keys[index]);
        ArrayFormulaCell block = (ArrayFormulaCell) ctx.sheet.cellBlocks.get(BasicBlock.getCellIndex(keys[index]));
        CellArea range = block.getRange();
        if (rows > range.rowCount()) {
            invalidateRange(CellArea.create(block.row, block.column, block.row + rows - 1, block.column + cols - 1), ctx);
            if (cols < range.columnCount()) {
                invalidateRange(range, ctx);
            }
        } else if (rows < range.rowCount()) {
            invalidateRange(range, ctx);
            if (cols > range.columnCount()) {
                range = CellArea.create(block.row, block.column, block.row + rows - 1, block.column + cols - 1);
                invalidateRange(range, ctx);
            }
        } else if (cols > range.columnCount()) {
            range = CellArea.create(block.row, block.column, block.row + rows - 1, block.column + cols - 1);
            invalidateRange(range, ctx);
        } else {
            invalidateRange(range, ctx);
        }
        block.applySpill(ctx, result);
    }

    /**
     * Passes the area to the shared state, then resets every refreshed entry whose ranges recorded
     * for ctx.cellIndex match the area. Resetting restores the non-negative index and drops the
     * recorded list, so refreshCell will recalculate that entry.
     */
    private void invalidateRange(CellArea area, CellCalcContext ctx) {
        ctx.sharedState.invalidate(ctx.cellIndex, area);
        for (int i = 0; i < keys.length; i++) {
            if ((indices[i] <= -1) && (formulas[i] != null)) {
                FormulaCellList list = formulas[i];
                int index = list.find(ctx.cellIndex, -1, -1);
                if ((index > -1) && (list.formulaCells[index].indexOf(area, null) > -1)) {
                    indices[i] = -indices[i] - 1;
                    formulas[i] = null;

                    changed = true;
                }
            }
        }

        // Each dependent of the area is checked the same way, walking from last to first. A
        // formula dependent uses its own range and is skipped when its mode is not 0; any other
        // cell uses its single-cell area.
        DependentCells dependentCells = ctx.sheet.cellBlocks.dependencies.getDependents(area);
        if ((dependentCells != null) && (dependentCells.getCount() > 0)) {
            for (int i = dependentCells.getCount() - 1; i > -1; --i) {
                long key = dependentCells.get(i);
                BasicBlock cb = ctx.sharedState.worksheets.get(BasicBlock.getSheetIndex(key)).getCells().cellBlocks.get(BasicBlock.getCellIndex(key));
                CellArea range;
                if (cb.isFormula()) {
                    ArrayFormulaCell fcb = (ArrayFormulaCell) cb;
                    if (fcb.getMode() != 0) {
                        continue;
                    }

                    range = fcb.getRange();
                } else {
                    range = CellArea.ofCell(cb.row, cb.column);
                }

                for (int j = 0; j < keys.length; j++) {
                    if ((indices[j] <= -1) && (formulas[j] != null)) {
                        FormulaCellList list = formulas[j];
                        int index = list.find(ctx.cellIndex, -1, -1);
                        if ((index > -1) && (list.formulaCells[index].indexOf(range, null) > -1)) {
                            indices[j] = -indices[j] - 1;
                            formulas[j] = null;

                            changed = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * find returns the slot for row, or -(insertion point)-1 when row is absent. A new set of
     * capacity 8 is therefore inserted where it keeps pending sorted.
     */
    void addRange(int row, CellArea range) {
        int r = pending.find(row, -1, -1);
        if (r > -1) {
            pending.formulaCells[r].add(range);
            return;
        }

        IntervalSet s = new NodeList2(8);
        s.add(range);

        pending.insertAt(-r - 1, row, s);
    }
}
