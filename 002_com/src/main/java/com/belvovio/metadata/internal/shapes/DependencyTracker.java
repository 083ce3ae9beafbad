/*
 * Records which cells each formula block of one sheet depends on, so that a change can be traced
 * to its dependents. Single-cell references go into rangeIndex and range references into
 * valueIndex, always in the tracker of the referenced sheet, keyed by a value naming the depending
 * sheet and block. Each registration is also noted in a per-block PendingSet, so removeBlock can
 * undo it later, including in other sheets' trackers. collectRanges and collectAffected gather
 * direct dependents from both indexes, then propagateDependents follows the probes through every
 * sheet and refreshes array formula areas.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

class DependencyTracker {
    /**
     * Keeps two undo lists for one block: cell keys sorted ascending without duplicates, and range
     * entries in the order they were added.
     */
    private class PendingSet {
        public void addKey(long key) {
            // Each case keeps keys sorted, which the binary search in the default case needs; the
            // first array has room for two keys.
            switch (keyCount) {
                case 0:
                    keys = new long[]{key, 0};
                    keyCount = 1;
                    break;
                case 1:
                    if (keys[0] > key) {
                        keys[1] = keys[0];
                        keys[0] = key;
                        keyCount = 2;
                    } else if (keys[0] < key) {
                        keys[1] = key;
                        keyCount = 2;
                    } // keep it 1 if identical
                    break;
                default:
                    int position = Arrays.binarySearch(keys, 0, 0 + keyCount, key);
                    if (position > -1) {
                        return;
                    }
                    // binarySearch returns minus the insertion point minus one, so -3 becomes
                    // position 2.
                    position = -(position) - 1;

                    // When full, the array doubles and is copied in two parts around a gap: keys
                    // [1,5] with 3 added give position 1, a new array of four, and then [1,3,5].
                    if (keyCount == keys.length) {
                        long[] newKeys = new long[keyCount << 1];
                        if (position > 0)
                            System.arraycopy(keys, 0, newKeys, 0, position);

                        if (position < keyCount)
                            System.arraycopy(keys, position, newKeys, position + 1, keyCount - position);
                        keys = newKeys;
                    } else {
                        if (position < keyCount)
                            System.arraycopy(keys, position, keys, position + 1, keyCount - position);
                    }
                    keys[position] = key;
                    keyCount++;
                    break;
            }
        }

        public void addEntry(int sheetIndex, int cellRef, RangeEntry filter) {
            // Entries are neither sorted nor checked for duplicates here; addValueReference only
            // calls this when addDependent accepts the dependent.
            switch (entryCount) {
                case 0:
                    entries = new PendingEntry[]{new PendingEntry(sheetIndex, cellRef, filter), null};
                    entryCount = 1;
                    break;
                case 1:
                    entries[1] = new PendingEntry(sheetIndex, cellRef, filter);
                    // keep the original order
                    entryCount = 2;
                    break;
                default:
                    if (entryCount == entries.length) {
                        PendingEntry[] newArray = new PendingEntry[entryCount << 1];
                        System.arraycopy(entries, 0, newArray, 0, entryCount);
                        entries = newArray;
                    }
                    entries[entryCount] = new PendingEntry(sheetIndex, cellRef, filter);
                    entryCount++;
                    break;
            }
        }

        public void release(DependencyTracker owner, BasicBlock referencingSet) {
            int ownIndex = owner.state.sheet.getIndex();
            DocumentContext2 document = owner.state.sheet.document;

            // This key is built the same way the registering methods built theirs, from this
            // sheet's index and the block index, so the removals find what was added.
            long hashValue = BasicBlock.makeKey(ownIndex, referencingSet.index);

            if (keyCount > 0) {
                for (int n = keyCount - 1; n > -1; n--) {
                    long cellKey = keys[n];
                    int refSheet = Cell.sheetOf(cellKey);
                    // Keys on this sheet are removed from this tracker; keys on other sheets go
                    // through that sheet's tracker, where addRangeReference put them.
                    if (ownIndex == refSheet)
                        owner.rangeIndex.remove(Cell.rowOf(cellKey), Cell.columnOf(cellKey), hashValue);
                    else
                        document.getSheetEntry(refSheet).getWorksheet().cellStore.dependencyTracker.rangeIndex.remove(Cell.rowOf(cellKey), Cell.columnOf(cellKey), hashValue);
                }
            }

            if (entryCount > 0) {
                for (int n = entryCount - 1; n > -1; n--) {
                    PendingEntry narrowEntry = entries[n];
                    // The valueIndex entry is removed only when removeDependent returns true;
                    // offset holds the row index the entry was added under.
                    if (narrowEntry.filter.removeDependent(hashValue)) {
                        document.getSheetEntry(narrowEntry.sourceIndex).getWorksheet().cellStore.dependencyTracker.valueIndex.remove(narrowEntry.offset, narrowEntry.filter);
                    }
                }
            }
        }

        private long[] keys;
        private int keyCount;
        private PendingEntry[] entries;
        private int entryCount;
    }

    private class PendingEntry {
        PendingEntry(int sourceIndex, int offset, RangeEntry filter) {
            this.sourceIndex = sourceIndex;
            this.offset = offset;
            this.filter = filter;
        }

        final int sourceIndex;
        int offset;
        final RangeEntry filter;
    }

    DependencyTracker(CellStore owner) {
        state = owner;

        // Sized to the current block count; ensureSlot grows it when blocks are added later.
        pending = new PendingSet[owner.blocks.length];
        rangeIndex = new CellRangeIndex();
        valueIndex = new IntKeyMultiMap();
    }

    /**
     * Registers the dependency in the referenced sheet's rangeIndex and keeps the cell key so
     * release can find it again.
     */
    void addRangeReference(int cellIndex, int sheetIndex, int rowIndex, int cellColumn) {
        ensureSlot(cellIndex);

        if (sheetIndex == state.sheet.getIndex()) {
            rangeIndex.add(rowIndex, cellColumn, BasicBlock.makeKey(sheetIndex, cellIndex));
        } else {
            state.sheet.document.getSheetEntry(sheetIndex).getWorksheet().cellStore.dependencyTracker.rangeIndex.add(rowIndex, cellColumn, BasicBlock.makeKey(state.sheet.getIndex(), cellIndex));
        }

        pending[cellIndex].addKey(Cell.makeKey(sheetIndex, rowIndex, cellColumn));
    }

    void addValueReference(int cellIndex, int sheetIndex, int rowIndex, int cellCol, int fromRow, int fromCol) {
        ensureSlot(cellIndex);

        RangeEntry rangeEntry;
        long hashValue;
        if (sheetIndex == state.sheet.getIndex()) {
            // Columns are narrowed to short before reaching valueIndex.
            rangeEntry = valueIndex.add(rowIndex, (short) cellCol, fromRow, (short) fromCol);
            hashValue = BasicBlock.makeKey(sheetIndex, cellIndex);
        } else {
            rangeEntry = state.sheet.document.getSheetEntry(sheetIndex).getWorksheet().cellStore.dependencyTracker.valueIndex.add(
                    rowIndex, (short) cellCol, fromRow, (short) fromCol);
            hashValue = BasicBlock.makeKey(state.sheet.getIndex(), cellIndex);
        }
        // Only an addition that addDependent accepts is recorded, so release undoes just what this
        // tracker added.
        if (rangeEntry.addDependent(hashValue)) {
            pending[cellIndex].addEntry(sheetIndex, rowIndex, rangeEntry);
        }
    }

    void removeBlock(BasicBlock freeingSet) {
        // Any registration creates a slot at its index, so a block at or past the array length has
        // nothing to release.
        if (freeingSet.index >= pending.length)
            return;

        if (pending[freeingSet.index] != null) {
            pending[freeingSet.index].release(this, freeingSet);
            // Clearing the slot makes a second removeBlock for the same block a no-op.
            pending[freeingSet.index] = null;
        }
    }

    DependentCells collectRanges(int sheetIndex, int cellIndex) {
        // Null, not an empty result, means neither index holds anything.
        if (rangeIndex.size() < 1 && valueIndex.size() < 1) {
            return null;
        }

        DependentCells matches = new DependentCells(8);
        VisitContext probes = new VisitContext(8);
        rangeIndex.collectCell(sheetIndex, cellIndex, matches, probes);
        valueIndex.visitRange(sheetIndex, (short) cellIndex, matches, probes);

        if (probes.size() > 0)
            propagateDependents(matches, probes);

        return matches;
    }

    DependentCells collectAffected(CellArea area) {
        if (rangeIndex.size() < 1 && valueIndex.size() < 1)
            return null;

        DependentCells matches = new DependentCells(8);
        VisitContext probes = new VisitContext(8);
        rangeIndex.collectArea(area, matches, probes);
        valueIndex.visitRect(area, matches, probes);

        if (probes.size() > 0)
            propagateDependents(matches, probes);

        return matches;
    }

    // Follows the pending probes through all sheets, then refreshes the array formula areas among the matches.
    private DependentCells propagateDependents(DependentCells matches, VisitContext probes) {
        DocumentContext2 owner = state.sheet.document;

        // Stays true until some reached block is an array formula; only then does the second pass
        // below run.
        boolean dirtyOnly = true;
        do {
            long keyPair = probes.pop();
            CellStore targetTable = owner.getSheetEntry(BasicBlock.sheetOf(keyPair)).getWorksheet().cellStore;
            BasicBlock matchingSet = targetTable.getBlock(BasicBlock.indexOf(keyPair));

            if (dirtyOnly && matchingSet.isArrayFormula())
                dirtyOnly = false;

            // Only blocks in state 2 are expanded, and they are set to 0 first, so meeting the
            // same block again through a cycle does not expand it a second time by this check.
            if (matchingSet.getState() == 2) {
                matchingSet.setState((byte) 0);

                if (targetTable.dependencyTracker != null) {
                    targetTable.dependencyTracker.rangeIndex.collectCell(matchingSet.row, matchingSet.column, matches, probes);
                    targetTable.dependencyTracker.valueIndex.visitRange(matchingSet.row, matchingSet.column, matches, probes);
                }
            }
        } while (probes.size() >= 1);

        if (dirtyOnly)
            return matches;

        CellKeySet knownCells = new CellKeySet(0);

        // isProcessed guards each area, and the shared knownCells is passed to every markChanged
        // call.
        for (int n = matches.size() - 1; n > -1; n--) {
            long keyPair = matches.get(n);
            Worksheet source = owner.getSheetEntry(BasicBlock.sheetOf(keyPair)).getWorksheet();
            BasicBlock matchingSet = source.cellStore.getBlock(BasicBlock.indexOf(keyPair));

            if (matchingSet.isArrayFormula()) {
                CellArea targetKey = ((ArrayFormulaCell) matchingSet).getArea();

                if (!targetKey.isProcessed())
                    source.markChanged(targetKey, targetKey.startRow, targetKey.startColumn, knownCells, false, false);
            }
        }

        return matches;
    }

    /**
     * Growth uses the current blocks length, so blocks must already cover cellIndex; otherwise the
     * assignment below throws.
     */
    private void ensureSlot(int cellIndex) {
        if (cellIndex < pending.length) {
            if (pending[cellIndex] == null)
                pending[cellIndex] = new PendingSet();
        } else {
            PendingSet[] newArray = new PendingSet[state.blocks.length];
            System.arraycopy(pending, 0, newArray, 0, pending.length);
            pending = newArray;
            pending[cellIndex] = new PendingSet();
        }
    }

    private final CellStore state;

    private PendingSet[] pending;

    private CellRangeIndex rangeIndex;
    private IntKeyMultiMap valueIndex;
}
