/*
 * Keeps a sorted array of row data arrays taken from a sheet's row store, answers row and cell
 * lookups by binary search, and pulls missing rows in from the store on demand. The constructor
 * loads either every row or only the tail back to the last row with a typed cell, and records the
 * highest row and the highest data row. getEntry fronts loadEntry with a three-entry recently-used
 * cache, and loadEntry inserts store rows into the sorted array while capacity remains. The inner
 * enumerators walk a row range, merging the store's own cursor with the cached slots and inserting
 * the rows they pass; refresh re-finds their slots whenever the cache's row count changes.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.Diagnostics;

class RowIndexCache implements IntIndex, CursorFactory {
    /**
     * Row index of the last row found with a cell of non-zero value type, or -1 when none was
     * found.
     */
    private final int maxDataRow;
    /**
     * Highest row index recorded by the constructor, or -1 when none was found.
     */
    private final int maxRow;
    private DocumentContext context;
    private SheetData sheet;
    private RowStore store;
    /**
     * Slot from the last binary search in loadEntry; it is reused as the start hint of the next
     * search and as the cellHints index in getCell.
     */
    private int lastSlot = 0;
    /**
     * Store index from the last findRow, reused as its hint; after a miss it holds the insertion
     * point.
     */
    private int lastStoreIndex;
    /**
     * Capacity is the store's row count at construction. The first rowCount entries are row data
     * arrays kept in getRowFirst order, and a rowCount below capacity means some store rows are
     * not loaded yet.
     */
    private int[][] rows;
    /**
     * Saved cell position per slot, or -1 when none is saved; insertRow shifts it together with
     * rows.
     */
    private int[] cellHints;
    private int rowCount;
    private CacheEntry recentFirst;
    private CacheEntry recentSecond;
    private CacheEntry recentThird;
    // Records which of the three recent entries are set and in which order they were used.
    private int cacheState;

    /**
     * Flags are read through a byte cast. Rows are stored as their data arrays, not as CellBlock
     * objects, and are reopened later with store.wrapRow.
     */
    RowIndexCache(DocumentContext context, SheetData sheet, int flags) {
        this.context = context;
        this.sheet = sheet;
        store = sheet.rowStore;
        rows = new int[store.size()][];
        rowCount = 0;
        int dataRow = -1;
        int lastRow = -1;
        collect: {
            // With no store rows nothing is collected, so maxRow and maxDataRow stay -1.
            if (rows.length > 0) {
                // Bit 1 loads all rows in ascending order; bit 2 then skips rows without cells.
                if (((byte) flags & 1) != 0) {
                    int includeEmpty = ((byte) flags & 2) == 0 ? 1 : 0;
                    Enumerator enumerator = store.iterateRows(-1, -1, false);
                    CellBlock row = null;
                    while (true) {
                        int index = enumerator.next();
                        if (index < 0) {
                            // Trimming also makes rowCount equal the capacity, so loadEntry never
                            // inserts into a cache built this way.
                            if (rowCount < rows.length) {
                                int[][] trimmed = new int[rowCount][];
                                System.arraycopy(rows, 0, trimmed, 0, rowCount);
                                rows = trimmed;
                            }
                            // row is the last row the enumerator returned, and it may be a skipped
                            // empty row. If it has cells, it sets lastRow and is checked for a
                            // typed cell, and the backward walk then starts one slot lower.
                            if (rowCount > 0) {
                                int slot = rowCount - 1;
                                scan: {
                                    if (row.getCellCount() > 0) {
                                        slot--;
                                        lastRow = row.getIndex();
                                        Enumerator cells = row.cellEnumerator();
                                        int cell;
                                        do {
                                            cell = cells.next();
                                            if (cell < 0) {
                                                break scan;
                                            }
                                        } while (row.getValueType(cell) == 0);
                                        dataRow = row.getIndex();
                                    }
                                }
                                // Walk back until a row with a non-zero value type is found;
                                // lastRow is taken from the first row examined only if not set yet.
                                if (dataRow < 0 && slot > -1) {
                                    CellBlock candidate = store.wrapRow(rows[slot]);
                                    if (lastRow < 0) {
                                        lastRow = candidate.getIndex();
                                    }
                                    while (true) {
                                        Enumerator cells = candidate.cellEnumerator();
                                        while (true) {
                                            int cell = cells.next();
                                            if (cell < 0) {
                                                break;
                                            }
                                            if (candidate.getValueType(cell) != 0) {
                                                dataRow = candidate.getIndex();
                                                break;
                                            }
                                        }
                                        if (dataRow > -1 || --slot < 0) {
                                            break;
                                        }
                                        candidate = store.wrapRow(rows[slot]);
                                    }
                                }
                            }
                            break collect;
                        }
                        row = store.getRowAt(index);
                        if (includeEmpty == 0 && row.getCellCount() <= 0) {
                            continue;
                        }
                        rows[rowCount++] = (int[]) row.getData();
                    }
                }
                // Otherwise load rows from the end until the last row holding data is found.
                Enumerator enumerator = store.iterateRows(-1, -1, true);
                scan: while (true) {
                    int index = enumerator.next();
                    if (index < 0) {
                        break;
                    }
                    CellBlock row = store.getRowAt(index);
                    // Every visited row is stored, even one without cells, so all rows from the
                    // end back to the stopping row are cached.
                    rows[rowCount++] = (int[]) row.getData();
                    // lastRow takes the first row with cells met from the end. dataRow takes the
                    // first row whose cells include a non-zero value type, and that row ends the
                    // scan.
                    if (row.getCellCount() > 0) {
                        if (lastRow < 0) {
                            lastRow = row.getIndex();
                        }
                        Enumerator cells = row.cellEnumerator();
                        while (true) {
                            int cell = cells.next();
                            if (cell >= 0) {
                                if (row.getValueType(cell) == 0) {
                                    continue;
                                }
                                dataRow = row.getIndex();
                            }
                            if (dataRow > -1) {
                                break scan;
                            }
                            break;
                        }
                    }
                }
                // Reverses the rows collected from the end into ascending order. E.g. if row 9 and
                // then row 5 were collected, rowCount is 2, so k runs only for 0 and swaps them to
                // [5, 9].
                for (int k = (rowCount >> 1) - 1; k > -1; k--) {
                    int[] data = rows[k];
                    rows[k] = rows[rowCount - 1 - k];
                    rows[rowCount - 1 - k] = data;
                }
            }
        }
        maxRow = lastRow;
        maxDataRow = dataRow;
        // cellHints gets the full capacity so that insertRow can shift it in step with rows.
        this.cellHints = new int[rows.length];
        for (int k = 0; k < this.cellHints.length; k++) {
            this.cellHints[k] = -1;
        }
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    /**
     * Reads the second-to-last int of the slot's data array; moveNext compares store row indexes
     * against this value and sets currentRow from it.
     */
    @Override
    public int getRowFirst(int slot) {
        int[] data = rows[slot];
        return data[data.length - 2];
    }

    /**
     * Last int of the slot's data array; the enumerators return it as getRowOrdinal.
     */
    public int getRowLast(int slot) {
        int[] data = rows[slot];
        return data[data.length - 1];
    }

    /**
     * Slots are only added at binary-search insertion points or in merge order during enumeration,
     * so the ordering holds.
     */
    @Override
    public boolean isSorted() {
        return true;
    }

    @Override
    public int getMaxRow() {
        return maxRow;
    }

    @Override
    public int getMaxDataRow() {
        return maxDataRow;
    }

    CellBlock openRow(int slot) {
        return store.wrapRow(rows[slot]);
    }

    /**
     * Passes the slot's saved cell position, or -1, to the new entry's cell cursor.
     */
    CacheEntry createEntry(int slot) {
        CacheEntry entry = new CacheEntry(context, sheet, openRow(slot), false);
        entry.cells.setPosition(this.cellHints[slot]);
        return entry;
    }

    CacheEntry wrapEntry(CellBlock row) {
        return new CacheEntry(context, sheet, row, false);
    }

    /**
     * The caller must keep rowCount below rows.length, because neither array grows. E.g. with
     * rowCount 3 and slot 1, slots 1 and 2 move to 2 and 3, and the new row goes into slot 1 with
     * no saved cell position.
     */
    CellBlock insertRow(int storeIndex, int slot) {
        CellBlock row = store.getRowAt(storeIndex);
        if (slot < rowCount) {
            System.arraycopy(rows, slot, rows, slot + 1, rowCount - slot);
            System.arraycopy(this.cellHints, slot, this.cellHints, slot + 1, rowCount - slot);
        }
        rows[slot] = (int[]) row.getData();
        this.cellHints[slot] = -1;
        rowCount++;
        return row;
    }

    @Override
    public CellBlock getRow(int rowIndex) {
        CacheEntry entry = getEntry(rowIndex);
        if (entry == null) {
            return null;
        }
        return entry.row;
    }

    /**
     * cacheState 0 means empty, 1 holds only recentFirst, 2 and 3 hold first and second, and 4 to
     * 9 hold all three. Each branch checks the entries from most to least recently used. A hit
     * moves that entry to the front, and a miss replaces the entry checked last. E.g. state 4
     * (first, second, third) loads a miss into recentThird and becomes 8 (third, first, second). A
     * null load leaves the state unchanged.
     */
    @Override
    public CacheEntry getEntry(int rowIndex) {
        switch (cacheState) {
            case 1:
                {
                    if (recentFirst.row.getIndex() == rowIndex) {
                        return recentFirst;
                    }
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 3;
                        recentSecond = entry;
                    }
                    return entry;
                }
            case 2:
                {
                    if (recentFirst.row.getIndex() == rowIndex) {
                        return recentFirst;
                    }
                    if (recentSecond.row.getIndex() == rowIndex) {
                        cacheState = 3;
                        return recentSecond;
                    }
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 8;
                        recentThird = entry;
                    }
                    return entry;
                }
            case 3:
                {
                    if (recentSecond.row.getIndex() == rowIndex) {
                        return recentSecond;
                    }
                    if (recentFirst.row.getIndex() == rowIndex) {
                        cacheState = 2;
                        return recentFirst;
                    }
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 9;
                        recentThird = entry;
                    }
                    return entry;
                }
            case 4:
                {
                    if (recentFirst.row.getIndex() == rowIndex) {
                        return recentFirst;
                    }
                    if (recentSecond.row.getIndex() == rowIndex) {
                        cacheState = 6;
                        return recentSecond;
                    }
                    if (recentThird.row.getIndex() == rowIndex) {
                        cacheState = 8;
                        return recentThird;
                    }
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 8;
                        recentThird = entry;
                    }
                    return entry;
                }
            case 5:
                {
                    if (recentFirst.row.getIndex() == rowIndex) {
                        return recentFirst;
                    }
                    if (recentThird.row.getIndex() == rowIndex) {
                        cacheState = 8;
                        return recentThird;
                    }
                    if (recentSecond.row.getIndex() == rowIndex) {
                        cacheState = 6;
                        return recentSecond;
                    }
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 6;
                        recentSecond = entry;
                    }
                    return entry;
                }
            case 6:
                {
                    if (recentSecond.row.getIndex() == rowIndex) {
                        return recentSecond;
                    }
                    if (recentFirst.row.getIndex() == rowIndex) {
                        cacheState = 4;
                        return recentFirst;
                    }
                    if (recentThird.row.getIndex() == rowIndex) {
                        cacheState = 9;
                        return recentThird;
                    }
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 9;
                        recentThird = entry;
                    }
                    return entry;
                }
            case 7:
                {
                    if (recentSecond.row.getIndex() == rowIndex) {
                        return recentSecond;
                    }
                    if (recentThird.row.getIndex() == rowIndex) {
                        cacheState = 9;
                        return recentThird;
                    }
                    if (recentFirst.row.getIndex() == rowIndex) {
                        cacheState = 4;
                        return recentFirst;
                    }
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 4;
                        recentFirst = entry;
                    }
                    return entry;
                }
            case 8:
                {
                    if (recentThird.row.getIndex() == rowIndex) {
                        return recentThird;
                    }
                    if (recentFirst.row.getIndex() == rowIndex) {
                        cacheState = 5;
                        return recentFirst;
                    }
                    if (recentSecond.row.getIndex() == rowIndex) {
                        cacheState = 7;
                        return recentSecond;
                    }
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 7;
                        recentSecond = entry;
                    }
                    return entry;
                }
            case 9:
                {
                    if (recentThird.row.getIndex() == rowIndex) {
                        return recentThird;
                    }
                    if (recentSecond.row.getIndex() == rowIndex) {
                        cacheState = 7;
                        return recentSecond;
                    }
                    if (recentFirst.row.getIndex() == rowIndex) {
                        cacheState = 5;
                        return recentFirst;
                    }
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 5;
                        recentFirst = entry;
                    }
                    return entry;
                }
            default:
                {
                    CacheEntry entry = loadEntry(rowIndex);
                    if (entry != null) {
                        cacheState = 1;
                        recentFirst = entry;
                    }
                    return entry;
                }
        }
    }

    /**
     * Searches the cached slots for rowIndex starting from lastSlot. On a miss with spare
     * capacity, it asks the store with findRow and inserts the row at the insertion point, so
     * order holds. Returns null when the row is in neither place. Entries built from a newly
     * inserted row start without a saved cell position.
     */
    private CacheEntry loadEntry(int rowIndex) {
        lastSlot = BinarySearch.search(this, rowIndex, lastSlot);
        if (lastSlot > -1) {
            return createEntry(lastSlot);
        }
        // A negative result encodes the insertion point.
        lastSlot = -lastSlot - 1;
        // A full array leaves no room to insert, so the miss returns null; an insertion point past
        // the end is pulled back to the last slot.
        if (rowCount == rows.length) {
            if (lastSlot == rowCount) {
                lastSlot--;
            }
            return null;
        }
        lastStoreIndex = store.findRow(rowIndex, lastStoreIndex);
        if (lastStoreIndex < 0) {
            lastStoreIndex = -lastStoreIndex - 1;
            return null;
        }
        return new CacheEntry(context, sheet, insertRow(lastStoreIndex, lastSlot), false);
    }

    /**
     * After the lookup, stores the cells' resulting position in cellHints at lastSlot, and
     * createEntry hands that position to later entries for the slot.
     */
    @Override
    public Cell getCell(int rowIndex, int column) {
        CacheEntry entry = getEntry(rowIndex);
        if (entry == null) {
            return null;
        }
        Cell cell = entry.cells.findCell(column, true, false);
        this.cellHints[lastSlot] = entry.cells.getPosition();
        return cell;
    }

    /**
     * A cell the entry already holds is loaded and its value returned. Otherwise the column's
     * index in the row is read through getCellValue with the caller's value object and options.
     * Returns null when the row or the column is absent.
     */
    @Override
    public CellValue findValue(int rowIndex, CellValue value, int options) {
        CacheEntry entry = getEntry(rowIndex);
        if (entry == null) {
            return null;
        }
        Cell cell = entry.cells.getCached(value.column);
        if (cell != null) {
            cell.load();
            return cell.value;
        }
        int index = entry.cells.indexOf(value.column);
        if (index < 0) {
            return null;
        }
        return entry.row.getCellValue(index, value, options);
    }

    /**
     * reverse true gives ForwardRowEnumerator, which walks slots downward from endSlot; false
     * gives BackwardRowEnumerator, which walks upward from startSlot.
     */
    @Override
    public RowEnumerator createEnumerator(int startRow, int endRow, boolean reverse) {
        if (reverse) {
            return new ForwardRowEnumerator(this, startRow, endRow);
        }
        return new BackwardRowEnumerator(this, startRow, endRow);
    }

    /**
     * State shared by both walking directions: a slot window from startSlot up to but not
     * including endSlot, row-index bounds rangeStart and rangeEnd, and rangeSize, the number of
     * rows the range should hold. While the cache lacks some of those rows, a store cursor
     * supplies them and cursorSlot is its next slot.
     */
    private abstract class RowEnumeratorBase extends RowEnumerator {
        protected RowIndexCache owner;
        protected Enumerator cursor;
        protected final int rangeStart;
        protected final int rangeEnd;
        protected final int rangeSize;
        protected int startSlot;
        protected int endSlot;
        protected int currentRow;
        protected int position;
        protected int cursorSlot;
        protected CellBlock cachedRow;
        protected CacheEntry cachedEntry;
        /**
         * Owner's rowCount when the slots were last computed; refresh compares against it.
         */
        private int lastCount;
        /**
         * True once the cache holds every row of the range, so the store cursor is no longer
         * needed.
         */
        private boolean exhausted;

        /**
         * Resolves the requested rows to slots and, when the cache is not full, counts the store's
         * rows in the range. E.g. for a fully cached range with row indexes [3, 7, 10] and request
         * 5..10: row 5 is missing with insertion point 1, so startSlot is 1. Row 10 is at slot 2,
         * so endSlot is 3. rangeSize is 2, and the bounds become 7 and 10.
         */
        RowEnumeratorBase(RowIndexCache owner, int rangeStart, int rangeEnd, boolean reverse) {
            super();
            this.owner = owner;
            this.currentRow = -1;
            this.lastCount = this.owner.rowCount;
            // Negative start and end mean the whole sheet. rangeSize is then the capacity, and the
            // bounds come from the store's first cursor row and its far edge row.
            if (rangeStart < 0 && rangeEnd < 0) {
                this.rangeSize = this.owner.rows.length;
                this.startSlot = 0;
                this.endSlot = this.lastCount;
                if (this.lastCount < this.rangeSize) {
                    this.exhausted = false;
                    this.cursor = this.owner.store.iterateRows(-1, -1, reverse);
                    this.cursorSlot = this.cursor.next();
                    if (reverse) {
                        this.rangeEnd = this.owner.store.getRowIndex(this.cursorSlot);
                        this.rangeStart = this.owner.store.getRowIndex(this.owner.store.getEdgeIndex(-1, false));
                    } else {
                        this.rangeStart = this.owner.store.getRowIndex(this.cursorSlot);
                        this.rangeEnd = this.owner.store.getRowIndex(this.owner.store.getEdgeIndex(-1, true));
                    }
                } else {
                    this.exhausted = true;
                    this.cursorSlot = -1;
                    this.rangeStart = rangeStart;
                    this.rangeEnd = rangeEnd;
                }
            } else {
                this.cursorSlot = -1;
                int count = -1;
                int first = rangeStart;
                int last = rangeEnd;
                // Walks the store cursor once to count the range's rows and to note the first and
                // last row indexes met; cursorSlot ends on the last one.
                if (this.lastCount < this.owner.rows.length) {
                    this.cursor = owner.store.iterateRange(rangeStart, rangeEnd, reverse);
                    if (this.cursor == null) {
                        count = 0;
                    } else {
                        this.cursorSlot = this.cursor.next();
                        if (this.cursorSlot >= 0) {
                            if (reverse) {
                                last = owner.store.getRowIndex(this.cursorSlot);
                            } else {
                                first = owner.store.getRowIndex(this.cursorSlot);
                            }

                            count = 1;

                            int next;
                            while ((next = this.cursor.next()) >= 0) {
                                ++count;
                                this.cursorSlot = next;
                            }

                            if (reverse) {
                                first = owner.store.getRowIndex(this.cursorSlot);
                            } else {
                                last = owner.store.getRowIndex(this.cursorSlot);
                            }
                        } else {
                            count = 0;
                        }
                    }
                } else {
                    // A full cache leaves count at -1, so the bounds are taken from the cached
                    // slots below.
                    this.exhausted = true;
                }

                if (count == 0) {
                    this.rangeSize = 0;
                    this.rangeStart = rangeStart;
                    this.rangeEnd = rangeEnd;
                    this.startSlot = -1;
                    this.endSlot = -1;
                    this.exhausted = true;
                } else {
                    this.endSlot = -1;
                    if (rangeStart < 0) {
                        this.startSlot = 0;
                    } else {
                        this.startSlot = BinarySearch.search(owner, rangeStart, -1);
                        if (this.startSlot < 0) {
                            this.startSlot = -this.startSlot - 1;
                            // A single-row range sets its end here: equal to startSlot when the
                            // row is absent, which gives an empty window, and one past it when the
                            // row is present.
                            if (rangeEnd == rangeStart) {
                                this.endSlot = this.startSlot;
                            }
                        } else if (rangeEnd == rangeStart) {
                            this.endSlot = this.startSlot + 1;
                        }
                    }

                    if (rangeEnd < 0) {
                        this.endSlot = this.lastCount;
                    } else if (this.endSlot < 0) {
                        // The end is exclusive, so a row that is found adds one to its slot.
                        this.endSlot = BinarySearch.search(owner, rangeEnd, -1);
                        if (this.endSlot < 0) {
                            this.endSlot = -this.endSlot - 1;
                        } else {
                            ++this.endSlot;
                        }
                    }

                    if (count < 0) {
                        this.rangeSize = this.endSlot - this.startSlot;
                        if (this.rangeSize > 1) {
                            first = this.owner.getRowFirst(this.startSlot);
                            last = this.owner.getRowFirst(this.endSlot - 1);
                        } else if (this.rangeSize == 1) {
                            first = last = this.owner.getRowFirst(this.startSlot);
                        }
                    } else {
                        this.rangeSize = count;
                        // If the cached slots already cover all counted store rows, the cursor is
                        // dropped. Otherwise it is rewound so merging starts at the first store
                        // row.
                        if (this.endSlot - this.startSlot >= this.rangeSize) {
                            this.exhausted = true;
                            this.cursor = null;
                            this.cursorSlot = -1;
                        } else {
                            this.exhausted = false;
                            this.cursor.rewind();
                            this.cursorSlot = this.cursor.next();
                        }
                    }

                    // From here rangeStart and rangeEnd hold actual row indexes, and refresh
                    // searches for them after inserts.
                    this.rangeStart = first;
                    this.rangeEnd = last;
                }
            }
        }

        /**
         * Acts only when the owner's rowCount has changed, e.g. after getEntry or another
         * enumerator inserted rows. An exhausted window moves up by however far rangeStart's slot
         * moved; a negative shift from a search miss moves nothing. Otherwise both ends are
         * searched again, the cursor is dropped once the window reaches rangeSize, and position is
         * re-found from currentRow or reset.
         */
        @Override
        public void refresh() {
            if (this.owner.rowCount != this.lastCount) {
                this.lastCount = this.owner.rowCount;
                if (this.exhausted) {
                    int shift = BinarySearch.search(this.owner, this.rangeStart, this.startSlot) - this.startSlot;
                    if (shift > 0) {
                        this.startSlot += shift;
                        this.endSlot += shift;
                        this.position += shift;
                    }
                } else {
                    this.startSlot = BinarySearch.search(this.owner, this.rangeStart, this.startSlot);
                    if (this.startSlot < 0) {
                        this.startSlot = -this.startSlot - 1;
                    }

                    this.endSlot = BinarySearch.search(this.owner, this.rangeEnd, this.endSlot);
                    if (this.endSlot < 0) {
                        this.endSlot = -this.endSlot - 1;
                    } else {
                        ++this.endSlot;
                    }

                    if (this.endSlot - this.startSlot == this.rangeSize) {
                        this.exhausted = true;
                        this.cursor = null;
                        this.cursorSlot = -1;
                    }

                    if (this.currentRow > -1) {
                        this.position = BinarySearch.search(this.owner, this.currentRow, this.position);
                    } else {
                        this.resetPosition();
                    }

                }
            }
        }

        @Override
        public boolean hasCurrent() {
            return true;
        }

        /**
         * Only reports a diagnostic message and changes no state.
         */
        @Override
        public void warnOnSync(int from, int to) {
            Diagnostics.report("Check the logic of using CellsAccessorImmutableCache.RowEnumerator, it should not be synchronized.");
        }

        protected abstract void resetPosition();

        @Override
        public int getRowOrdinal() {
            return this.owner.getRowLast(this.position);
        }

        /**
         * Clears currentRow before refresh, so a refresh that sees a changed rowCount resets
         * position instead of searching for the old row. The store cursor is moved to rowIndex
         * while it is still in use, and subclasses then set position.
         */
        @Override
        public void seekTo(int rowIndex) {
            this.currentRow = -1;
            this.refresh();
            if (!this.exhausted) {
                this.cursor.seek(rowIndex);
                this.cursorSlot = this.cursor.next();
            }

            this.cachedRow = null;
            this.cachedEntry = null;
        }

        /**
         * Puts position back at the start for its direction and rewinds the cursor, so the first
         * moveNext sees the first store row again.
         */
        @Override
        public void reset() {
            super.reset();
            this.currentRow = -1;
            this.cachedRow = null;
            this.cachedEntry = null;
            this.refresh();
            this.resetPosition();
            if (!this.exhausted) {
                this.cursor.rewind();
                this.cursorSlot = this.cursor.next();
            }

        }

        /**
         * Opens the current slot's row once and keeps it until moveNext, seekTo or reset clears
         * it.
         */
        @Override
        public CellBlock getCurrentRow() {
            if (null == this.cachedRow) {
                this.cachedRow = this.owner.openRow(this.position);
            }

            return this.cachedRow;
        }

        @Override
        public CacheEntry getCurrentEntry() {
            if (null == this.cachedEntry) {
                if (null == this.cachedRow) {
                    this.cachedRow = this.owner.openRow(this.position);
                }

                this.cachedEntry = this.owner.wrapEntry(this.cachedRow);
            }

            return this.owner.createEntry(this.position);
        }

        @Override
        public Object getCurrent() {
            return this.getCurrentEntry();
        }
    }

    /**
     * Walks the window upward: position starts one slot before startSlot, and each moveNext
     * increments it.
     */
    private class BackwardRowEnumerator extends RowIndexCache.RowEnumeratorBase {
        BackwardRowEnumerator(RowIndexCache owner, int startRow, int endRow) {
            super(owner, startRow, endRow, false);
            this.position = this.startSlot - 1;
        }

        @Override
        protected void resetPosition() {
            this.position = this.startSlot - 1;
        }

        /**
         * While the store cursor is active, its row is merged in. If that row sorts before the
         * cached row at position, or position is past the window, it is inserted at position and
         * the window grows by one. An equal index means the row is already cached, so only the
         * cursor advances. E.g. with cached rows [3, 10], the cursor on row 7 and position 1: 7 <
         * 10, so row 7 is inserted at slot 1 and becomes currentRow.
         */
        @Override
        public boolean moveNext() {
            this.cachedRow = null;
            this.cachedEntry = null;
            this.refresh();
            ++this.position;
            if (this.cursorSlot < 0) {
                if (this.position < this.endSlot) {
                    this.currentRow = this.owner.getRowFirst(this.position);
                    return true;
                } else {
                    return false;
                }
            } else {
                if (this.position < this.endSlot) {
                    if (this.owner.store.getRowIndex(this.cursorSlot) < this.owner.getRowFirst(this.position)) {
                        this.owner.insertRow(this.cursorSlot, this.position);
                        ++this.endSlot;
                    }
                } else {
                    this.owner.insertRow(this.cursorSlot, this.position);
                    ++this.endSlot;
                }

                this.cursorSlot = this.cursor.next();
                this.currentRow = this.owner.getRowFirst(this.position);
                return true;
            }
        }

        /**
         * Places position one slot before the first row at or above rowIndex, so the next moveNext
         * lands there. A miss with insertion point 2 gives 1, and a hit at slot 2 also gives 1.
         */
        @Override
        public void seekTo(int rowIndex) {
            super.seekTo(rowIndex);
            this.position = BinarySearch.search(this.owner, rowIndex, this.position);
            if (this.position < 0) {
                this.position = -this.position - 2;
            } else {
                --this.position;
            }

        }
    }

    /**
     * Walks the window downward: position starts at endSlot, and each moveNext decrements it.
     */
    private class ForwardRowEnumerator extends RowIndexCache.RowEnumeratorBase {
        ForwardRowEnumerator(RowIndexCache owner, int startRow, int endRow) {
            super(owner, startRow, endRow, true);
            this.position = this.endSlot;
        }

        @Override
        protected void resetPosition() {
            this.position = this.endSlot;
        }

        /**
         * A store row above the cached row at position belongs after it, so position steps back up
         * and the row is inserted there. Once position drops below startSlot, the store row is
         * inserted at startSlot and position is moved onto it. endSlot grows with each insert.
         */
        @Override
        public boolean moveNext() {
            this.cachedRow = null;
            this.cachedEntry = null;
            this.refresh();
            --this.position;
            if (this.cursorSlot < 0) {
                if (this.position >= this.startSlot) {
                    this.currentRow = this.owner.getRowFirst(this.position);
                    return true;
                } else {
                    return false;
                }
            } else {
                if (this.position >= this.startSlot) {
                    if (this.owner.store.getRowIndex(this.cursorSlot) > this.owner.getRowFirst(this.position)) {
                        ++this.position;
                        this.owner.insertRow(this.cursorSlot, this.position);
                        ++this.endSlot;
                    }
                } else {
                    this.owner.insertRow(this.cursorSlot, this.startSlot);
                    ++this.position;
                    ++this.endSlot;
                }

                this.cursorSlot = this.cursor.next();
                this.currentRow = this.owner.getRowFirst(this.position);
                return true;
            }
        }

        /**
         * Places position one slot past the last row at or below rowIndex. A miss with insertion
         * point 2 gives 2, so moveNext visits slot 1, the greatest row below rowIndex. A hit at
         * slot 2 gives 3, so moveNext visits the row itself.
         */
        @Override
        public void seekTo(int rowIndex) {
            super.seekTo(rowIndex);
            this.position = BinarySearch.search(this.owner, rowIndex, this.position);
            if (this.position < 0) {
                this.position = -this.position - 1;
            } else {
                ++this.position;
            }

        }
    }
}
