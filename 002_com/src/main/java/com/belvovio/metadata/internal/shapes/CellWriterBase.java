/*
 * Base for writers that build a worksheet's rows and cells one at a time, optionally through a
 * row, column and cell filter. The call order is begin; then seekRow for each row, which commits
 * the previous row; then seekCell and one set method for each cell; and finally finish. A row is
 * edited in a scratch block from slots and copied into the row store by commitRow, while dirty
 * marks that nothing is pending. String and formula-reference entries added for a cell are removed
 * again when commitCell rejects the cell.
 */
package com.belvovio.metadata.internal.shapes;

abstract class CellWriterBase {
    /**
     * Fixed at construction; when true, rows, columns and cells are each checked against filter
     * before being kept.
     */
    final boolean hasFilter;
    final RowFilter filter;
    final CellFormat rowKey = new CellFormat();
    private final boolean skipEmpty;
    private final StorageContext strings;
    private final Workbook context;
    protected final CellCopyData scratch;
    Worksheet worksheet;
    /**
     * Permissions decoded from bit masks: 1 first, 2 second, 4 third, 8 fourth, 16 fifth, 32
     * sixth. allowAny is set when any of the low five bits is.
     */
    boolean allowFirst;
    boolean allowSecond;
    boolean allowThird;
    boolean allowFifth;
    boolean allowFourth;
    boolean allowAny;
    boolean allowSixth;
    boolean filterRejected;
    /**
     * True when no row is open or the open row was already committed, so commitRow does nothing.
     */
    boolean dirty;
    CellFormat currentKey;
    CellBlock cellTable;
    CellCopyData currentCell;
    private RowStore store;
    private DocumentNode slots;
    private CellBlock rowRef;
    private CacheEntry evalContext;
    private RowCollection format;
    /**
     * A negative rowIndex or cellIndex encodes an insertion point as -position-1. maxIndex is the
     * largest kept column.
     */
    private int rowIndex;
    private int cellIndex;
    private int maxIndex;

    protected CellWriterBase(Workbook context, AxisSlot slot) {
        // A filtered slot reuses the context's existing calcChain; a slot without a filter gets a
        // fresh StringTable.
        this(context, slot, slot != null && slot.getFilter() != null, false);
    }

    protected CellWriterBase(Workbook context, AxisSlot slot, boolean reuseStrings, boolean skipEmpty) {
        this.rowIndex = -1;
        this.cellIndex = -1;
        this.maxIndex = -1;
        this.skipEmpty = skipEmpty;
        this.scratch = new CellCopyData();
        this.context = context;
        // Without a slot there is no filter, the six permissions are on, and strings go straight
        // into the context's calcChain.
        if (slot == null) {
            this.filter = null;
            this.hasFilter = false;
            this.allowFirst = true;
            this.allowSecond = true;
            this.allowThird = true;
            this.allowFifth = true;
            this.allowFourth = true;
            this.allowSixth = true;
            this.strings = context.calcChain;
        } else {
            this.filter = slot.getFilter();
            this.hasFilter = this.filter != null;
            if (reuseStrings) {
                this.strings = context.calcChain;
            } else {
                // The fresh table replaces the context's calcChain, so later readers of that field
                // see this writer's strings.
                this.strings = new StringTable();
                context.calcChain = this.strings;
            }
            int flags = slot.getOptions().getFlags();
            this.allowSixth = (flags & 32) != 0;
            this.allowFirst = (flags & 1) != 0;
            this.allowSecond = (flags & 2) != 0;
            this.allowThird = (flags & 4) != 0;
            this.allowFifth = (flags & 16) != 0;
            this.allowFourth = (flags & 8) != 0;
            this.allowAny = (flags & 31) != 0;
        }
    }

    void flushBuffer() {
        if (!this.strings.isEmpty()) {
            // A new calc chain is built from the collected strings only if any were added.
            this.context.setCalcChain(((StringTable) this.strings).buildCalcChain());
        }
    }

    protected abstract void writeBytes(byte[] data, int from, int to);

    protected void copyRow(CellBlock from, CellBlock to) {
        // Overridable. The default copies cells with mode 2.
        to.copyCells(from, 2);
    }

    void begin(Worksheet worksheet, int flags) {
        this.worksheet = worksheet;
        this.store = worksheet.getCellTable();
        this.format = worksheet.getCellStore();
        // A new DocumentNode per worksheet holds the scratch row blocks, so slots from a previous
        // worksheet are not reused.
        this.slots = new DocumentNode(1, 32, this.strings, worksheet.formulaReferences);
        this.cellTable = null;
        this.evalContext = null;
        this.rowKey.init(0, worksheet);
        this.rowIndex = -1;
        this.cellIndex = -1;
        this.maxIndex = -1;
        // These flags override the slot-derived permissions, except the sixth, which keeps its
        // constructor value.
        this.allowFirst = (flags & 1) != 0;
        this.allowSecond = (flags & 2) != 0;
        this.allowThird = (flags & 4) != 0;
        this.allowFifth = (flags & 16) != 0;
        this.allowFourth = (flags & 8) != 0;
        this.allowAny = (flags & 31) != 0;
        this.filterRejected = false;
        // Starting dirty means a seekRow or finish before any row is opened commits nothing.
        this.dirty = true;
    }

    void finish() {
        // Commits the last open row before the sheet's defaults and last index are set.
        this.commitRow();
        this.store.clearRange(-10, 0, 0, 0);
        this.worksheet.initDefaults();
        // maxIndex is cast to short and stays -1 when no cell was kept.
        this.worksheet.setLastRowIndex((short) this.maxIndex);
    }

    boolean seekRow(int row) {
        // The previous row is committed first, so rows reach the store in call order. A rejected
        // row leaves dirty true, so it is never committed.
        this.commitRow();
        if (this.hasFilter && !this.filter.acceptsRow(row)) {
            this.dirty = true;
            return false;
        }
        // currentKey starts as the shared rowKey; advanceRow swaps in a fresh key read from an
        // existing row.
        this.currentKey = this.rowKey;
        this.currentKey.row = row;
        return this.advanceRow();
    }

    protected boolean advanceRow() {
        this.slots.setLimit(-1);
        // The previous rowIndex is passed as a search hint. The result is a non-negative position
        // when found, else a negative insertion point.
        this.rowIndex = this.store.findRow(this.currentKey.row, this.rowIndex);
        if (this.rowIndex > -1) {
            this.rowRef = this.store.getRow(this.rowIndex);
            this.currentKey = this.rowRef.readKey(new CellFormat(), 15);
            int len = this.rowRef.size();
            if (len > 0) {
                // The scratch block is sized Math.max(32, len): a stored row of 50 cells gets 50
                // with its cells copied in, and one of 10 gets 32.
                this.cellTable = this.slots.getBlock(this.slots.allocate(-1, this.currentKey, Math.max(32, len)));
                this.cellTable.copyRange(-1, this.rowRef, -1, len, 2);
            } else {
                this.cellTable = this.slots.getBlock(this.slots.allocate(-1, this.currentKey, 32));
            }
        } else {
            this.cellTable = this.slots.getBlock(this.slots.allocate(-1, this.currentKey, 32));
        }
        this.cellIndex = -1;
        if (this.hasFilter) {
            // evalContext gives the filter a view of the scratch row and is reused by the per-cell
            // filter calls.
            this.evalContext = new CacheEntry(this.worksheet, this.format, this.cellTable, false);
            if (!this.filter.matches(this.evalContext)) {
                // A rejected existing row is released from the store. A rejected new row is simply
                // never inserted, because dirty stays true.
                if (this.rowIndex > -1) {
                    this.store.release(this.rowIndex, 1);
                }
                return false;
            }
        }
        this.dirty = false;
        return true;
    }

    void commitRow() {
        if (this.dirty) {
            return;
        }
        this.dirty = true;
        // A negative rowIndex marks a new row: -4 inserts at position 3. With skipEmpty, a row
        // with no cells and an empty key is not inserted.
        if (this.rowIndex < 0) {
            if (!(this.skipEmpty && this.cellTable.size() <= 0 && this.currentKey.isEmptyIn(this.worksheet))) {
                this.rowIndex = this.store.insertRow(-this.rowIndex - 1, this.cellTable, 2);
                this.store.getRow(this.rowIndex).clearRange(0, 0);
            }
        } else {
            // An existing row gets its key written with mode 13, then its cells copied back
            // through copyRow.
            this.rowRef.writeKey(this.currentKey, 13);
            this.copyRow(this.cellTable, this.rowRef);
            this.rowRef.clearRange(0, 0);
        }
    }

    boolean seekCell(int index) {
        // scratch's column is set before the filter check, so it is set even when the column is
        // rejected.
        this.scratch.column = (short) index;
        if (this.hasFilter && !this.filter.acceptsColumn(index)) {
            return false;
        }
        this.cellIndex = this.cellTable.findColumn(index, this.cellIndex);
        if (this.cellIndex < 0) {
            // A missing column is inserted at the decoded position, from scratch, so the cell
            // exists before the setters fill it.
            this.cellIndex = this.cellTable.insertCell(-this.cellIndex - 1, this.scratch);
        }
        this.currentCell = this.cellTable.getCell(this.cellIndex, this.scratch, 6);
        return true;
    }

    /**
     * Writes the cell first and may then release it. A false result tells the setters to roll back
     * the string or reference they added.
     */
    boolean commitCell() {
        this.cellTable.writeCell(this.cellIndex, this.currentCell, 6);
        if (this.hasFilter) {
            if (!this.filter.accepts(new Cell(this.evalContext, this.cellIndex, this.currentCell, false))) {
                this.cellTable.release(this.cellIndex, 1);
                return false;
            }
        } else if (this.skipEmpty && this.currentCell.isBlank()) {
            if (this.currentCell.style < 0) {
                this.cellTable.release(this.cellIndex, 1);
                return false;
            }
            if (this.currentKey.style < 0) {
                if (this.currentCell.style == this.worksheet.getDefaultColumnStyleIndex(this.currentCell.column)) {
                    this.cellTable.release(this.cellIndex, 1);
                    return false;
                }
            } else if (this.currentKey.style == this.currentCell.style) {
                this.cellTable.release(this.cellIndex, 1);
                return false;
            }
        }
        // maxIndex only grows for cells that were kept.
        if (this.currentCell.column > this.maxIndex) {
            this.maxIndex = this.currentCell.column;
        }
        return true;
    }

    /**
     * Unlike the other setters, this does not call commitCell.
     */
    void setEmpty(int style) {
        this.currentCell.style = style;
        this.currentCell.type = 0;
        this.currentCell.value = null;
    }

    void setCell(int style, int type, Object value) {
        this.currentCell.style = style;
        this.currentCell.type = type;
        this.currentCell.value = value;
        this.commitCell();
    }

    void setCellStyled(int style, int type, Object value, int flags) {
        this.currentCell.style = style;
        this.currentCell.type = type;
        this.currentCell.value = value;
        this.currentCell.flags = flags;
        this.commitCell();
    }

    void setStyleRef(int style, int stringIndex, int flags) {
        this.currentCell.style = style;
        // An index outside the string table gives an empty cell. A valid index bumps refCount on
        // the existing entry instead of adding a new one.
        if (stringIndex >= 0 && stringIndex < this.strings.size()) {
            this.currentCell.type = 4;
            ObjectValue value = this.strings.get(stringIndex);
            ++value.refCount;
            this.currentCell.value = value;
        } else {
            this.currentCell.type = 0;
            this.currentCell.value = null;
        }
        this.currentCell.flags = flags;
        this.commitCell();
    }

    void setString(int style, String text) {
        this.currentCell.style = style;
        this.currentCell.type = 4;
        ObjectValue value = this.strings.addString(text);
        this.currentCell.value = value;
        // If the cell is rejected, the entry added by addString is removed again.
        if (!this.commitCell()) {
            this.strings.remove(value);
        }
    }

    void setStringStyled(int style, String text, int flags) {
        this.currentCell.style = style;
        this.currentCell.type = 4;
        this.currentCell.flags = flags;
        ObjectValue value = this.strings.addString(text);
        this.currentCell.value = value;
        if (!this.commitCell()) {
            this.strings.remove(value);
        }
    }

    /**
     * Keeps the current style and flags; only type and value change.
     */
    void setCurrentString(String s) {
        this.currentCell.type = 4;
        ObjectValue value = this.strings.addString(s);
        this.currentCell.value = value;
        if (!this.commitCell()) {
            this.strings.remove(value);
        }
    }

    void setSharedString(int style, ObjectValue value) {
        this.currentCell.style = style;
        this.currentCell.type = 4;
        // An equal entry already in the table gains a reference; otherwise the given value itself
        // is added.
        ObjectValue existing = this.strings.find(value);
        if (existing != null) {
            existing.refCount++;
        } else {
            this.strings.add(value);
            existing = value;
        }
        this.currentCell.value = existing;
        if (!this.commitCell()) {
            this.strings.remove(value);
        }
    }

    void setRich(int style, BasicBlock block, int flags) {
        this.currentCell.style = style;
        this.currentCell.type = 5;
        this.currentCell.value = block;
        this.currentCell.flags = flags;
        // The block is registered before commit so a filter sees it, and it is unregistered by id
        // on rejection.
        this.worksheet.formulaReferences.add(block);
        if (!this.commitCell()) {
            this.worksheet.formulaReferences.remove(block.id);
        }
    }

    void setRichCell(BasicBlock block) {
        this.currentCell.type = 5;
        this.currentCell.value = block;
        this.worksheet.formulaReferences.add(block);
        if (!this.commitCell()) {
            this.worksheet.formulaReferences.remove(block.id);
        }
    }

    void copyRich(BasicBlock block, int style, int type, Object value) {
        this.currentCell.style = style;
        BasicBlock copy = new BasicBlock(this.currentKey.row, this.currentCell.column);
        copy.type = type;
        copy.value = value;
        this.currentCell.type = 5;
        this.currentCell.value = copy;
        this.worksheet.formulaReferences.add(copy);
        copy.flags = block.flags;
        byte[] data = block.tokens;
        // The token array is copied so the new block and the source do not share bytes.
        byte[] temp = new byte[data.length];
        System.arraycopy(data, 0, temp, 0, data.length);
        copy.tokens = temp;
        if (this.hasFilter) {
            // Let the filter see the source formula at the target position, then restore it
            int r = block.row;
            short c = block.column;
            int t = block.type;
            Object v = block.value;
            block.row = copy.row;
            block.column = copy.column;
            block.type = copy.type;
            block.value = copy.value;
            this.writeBytes(data, copy.row, copy.column);
            this.currentCell.value = block;
            if (this.commitCell()) {
                this.currentCell.value = copy;
                this.cellTable.writeCell(this.cellIndex, this.currentCell);
            } else {
                this.worksheet.formulaReferences.remove(copy.id);
            }
            block.row = r;
            block.column = c;
            block.type = t;
            block.value = v;
            this.writeBytes(data, r, c);
        } else {
            this.commitCell();
        }
    }

    protected RangeReference cloneCell(RangeReference ref) {
        // Calculable references become ArrayFormulaCell clones with their tokens. Others become
        // AnchoredRangeReference clones sharing the same tokens array.
        if (ref.isCalculable()) {
            ArrayFormulaCell af = (ArrayFormulaCell) ref;
            ArrayFormulaCell cl = new ArrayFormulaCell(ref.row, ref.column, ref.getRange(), af.getTokens());
            cl.copyFrom(ref);
            cl.copyFrom(af);
            return cl;
        }
        AnchoredRangeReference sr = new AnchoredRangeReference(ref.row, ref.column, ref.getRange());
        sr.copyFrom(ref);
        sr.copyFrom((AnchoredRangeReference) ref);
        sr.tokens = ref.tokens;
        return sr;
    }

    protected void setRichObject(int style, RangeReference ref, BasicBlock src) {
        this.currentCell.style = style;
        this.currentCell.type = 5;
        this.currentCell.value = ref;
        // The shared reference is moved to src's position and its tokens rewritten while the cell
        // is filtered. On acceptance its registry entry and the stored cell are switched to src.
        // It is then moved back and its tokens rewritten for its own position.
        ref.setValueFrom(src);
        int r = ref.row;
        short c = ref.column;
        ref.row = src.row;
        ref.column = src.column;
        this.writeBytes(src.tokens, src.row, src.column);
        this.worksheet.formulaReferences.add(ref);
        if (this.commitCell()) {
            this.worksheet.formulaReferences.replace(ref.id, src);
            this.currentCell.value = src;
            this.cellTable.writeCell(this.cellIndex, this.currentCell);
        } else {
            this.worksheet.formulaReferences.remove(ref.id);
        }
        ref.row = r;
        ref.column = c;
        this.writeBytes(src.tokens, r, c);
    }

    void applyFilterCell() {
        // Requires a filter, as the call uses filter directly. A rejected cell is released and
        // does not raise maxIndex.
        if (this.filter.accepts(new Cell(this.evalContext, this.cellIndex, this.currentCell, false))) {
            if (this.currentCell.column > this.maxIndex) {
                this.maxIndex = this.currentCell.column;
            }
        } else {
            this.cellTable.release(this.cellIndex, 1);
        }
    }

    void extendMax(int column) {
        if (column > this.maxIndex) {
            this.maxIndex = column;
        }
    }

    void discardCell() {
        this.cellTable.release(this.cellIndex, 1);
    }

    boolean checkFilter(SheetHolder row) {
        // On rejection the five low permissions are cleared, while allowSixth is untouched. The
        // row is also marked dirty so nothing is committed for it.
        if (!this.hasFilter || this.filter.accepts(row)) {
            return true;
        }
        this.allowFirst = false;
        this.allowSecond = false;
        this.allowThird = false;
        this.allowFifth = false;
        this.allowFourth = false;
        this.allowAny = false;
        this.dirty = true;
        this.filterRejected = true;
        return false;
    }
}
