/*
 * Stages cell writes for one worksheet row at a time into a row index and commits them, with
 * optional filter callbacks and strict blank-cell pruning. A caller runs beginRead, then for each
 * row moveTo, then for each cell stageEntry followed by one setter, and finally writeEnd. moveTo
 * commits the previous row before it loads or creates the cursor for the next one. The staged row
 * lives in cursor, currentRef and nodeIndex, and the staged cell lives in targetEntry and
 * entryIndex. needsFlush is true whenever no row is staged, and that makes commitChanges a no-op.
 * String and shared-value references are added before a cell is checked and released again if the
 * cell is rejected.
 */
package com.belvovio.metadata.internal.colors;

abstract class AbstractCellWriter {

    Worksheet2 context;
    /**
     * Column template that stageEntry inserts when a column is missing from the cursor, and the
     * buffer that cursor reads copy into.
     */
    protected final CellData scratchCell;
    private final boolean validateEntries;
    final boolean hasCache;
    /**
     * Filter consulted at sheet, row, row-data, column and cell level, only when hasCache is true.
     */
    final RowFilter cache;
    /**
     * Each allow flag maps to one bit of the flags word: read 1, write 2, format 4, filter 8, sort
     * 16, select 32. hasAnyFlag covers only the low five bits, so select alone leaves it false.
     */
    boolean allowRead, allowWrite, allowFormat, allowSort, allowFilter, hasAnyFlag, allowSelect, failed;
    /**
     * True means no row is staged, so commitChanges returns at once.
     */
    boolean needsFlush;
    private final WorkbookModel owner;
    /**
     * Reused lookup key. moveTo writes the target row into it before seekEntry searches the index.
     */
    final NodeRef scratch = new NodeRef();
    private final SharedStringTable stringPool;
    TreeNode cursor;
    NodeRef currentRef;
    CellData targetEntry;
    private CellIndex index;
    private Searcher searcher;
    private TreeNode node;
    private EvalContext evalContext;
    /**
     * nodeIndex is the row's slot in the index, or a negative insertion code when the row is
     * absent; entryIndex is the same for the column in the cursor. Both are reused as search
     * hints. maxIndex is the highest column kept so far, and stays -1 when none was kept.
     */
    private int nodeIndex = -1;
    private int entryIndex = -1;
    private int maxIndex = -1;
    private FormulaContext formulaContext;

    protected AbstractCellWriter(WorkbookModel owner, EntryOptions options) {
        // Passes useSharedTable as true only when a filter is configured. Without one, the writer
        // gets its own string table.
        this(owner, options, options != null && options.getFilter() != null, false);
    }

    protected AbstractCellWriter(WorkbookModel owner, EntryOptions options, boolean useSharedTable, boolean strictValidation) {
        this.validateEntries = strictValidation;
        this.scratchCell = new CellData();
        this.owner = owner;
        if (options == null) {
            this.cache = null;
            this.hasCache = false;
            // With no options, every action is allowed. hasAnyFlag is not set here and keeps its
            // default of false.
            this.allowRead = true;
            this.allowWrite = true;
            this.allowFormat = true;
            this.allowSort = true;
            this.allowFilter = true;
            this.allowSelect = true;
            this.stringPool = owner.sharedStrings;
        } else {
            this.cache = options.getFilter();
            this.hasCache = this.cache != null;
            if (useSharedTable) {
                this.stringPool = owner.sharedStrings;
            } else {
                // The new table replaces the owner's table right away, so later owner lookups see
                // this writer's strings.
                this.stringPool = new ReferenceTable();
                owner.sharedStrings = this.stringPool;
            }
            int flags = options.getSettings().getFlags();
            // Example: flags 34, which is 32 plus 2, enables select and write only. hasAnyFlag is
            // true because bit 2 lies within mask 31.
            this.allowSelect = (flags & 32) != 0;
            this.allowRead = (flags & 1) != 0;
            this.allowWrite = (flags & 2) != 0;
            this.allowFormat = (flags & 4) != 0;
            this.allowSort = (flags & 16) != 0;
            this.allowFilter = (flags & 8) != 0;
            this.hasAnyFlag = (flags & 31) != 0;
        }
    }

    void flushPending() {
        // Strings gathered in an uncommitted table are handed to the owner. The table is cast to
        // ReferenceTable for that hand-off.
        if (!this.stringPool.isCommitted()) {
            this.owner.addStrings(((ReferenceTable) this.stringPool).getStrings());
        }
    }

    protected abstract void writeSegment(byte[] data, int offset, int length);

    protected void linkNode(TreeNode parent, TreeNode child) {
        // Mode 2 passes the parent to update on the child. commitChanges uses this to apply the
        // staged cursor to the stored row node; subclasses may override it.
        child.update(parent, 2);
    }

    void beginRead(Worksheet2 worksheet, int flags) {
        this.context = worksheet;
        this.formulaContext = worksheet.getFormulaContext();
        this.index = worksheet.getCellIndex();
        // A fresh searcher per worksheet allocates the row cursors and resolves strings and shared
        // values against this writer's pool.
        this.searcher = new Searcher(1, 32, this.stringPool, worksheet.sharedValues);
        this.cursor = null;
        this.evalContext = null;
        // Per-sheet state resets here, but allowSelect keeps whatever value the constructor gave
        // it.
        this.scratch.reset(0, worksheet);
        this.nodeIndex = -1;
        this.entryIndex = -1;
        this.maxIndex = -1;
        this.allowRead = (flags & 1) != 0;
        this.allowWrite = (flags & 2) != 0;
        this.allowFormat = (flags & 4) != 0;
        this.allowSort = (flags & 16) != 0;
        this.allowFilter = (flags & 8) != 0;
        this.hasAnyFlag = (flags & 31) != 0;
        this.failed = false;
        // No row is staged yet, so a commitChanges before the first moveTo does nothing.
        this.needsFlush = true;
    }

    void writeEnd() {
        // Commits the last staged row before the sheet's bounds are recomputed.
        commitChanges();
        this.index.update(-10, 0, 0, 0);
        this.context.updateBounds();
        // maxIndex is narrowed to short; the value is -1 when no cell was kept.
        this.context.setMaxColumn((short) this.maxIndex);
    }

    boolean moveTo(int rowIndex) {
        // The previous row must be committed first, because seekEntry replaces cursor, node and
        // nodeIndex.
        commitChanges();
        if (this.hasCache && !this.cache.acceptRow(rowIndex)) {
            // A row rejected by the filter leaves nothing staged, so later commits skip it.
            this.needsFlush = true;
            return false;
        }
        this.currentRef = this.scratch;
        this.currentRef.row = rowIndex;
        return seekEntry();
    }

    protected boolean seekEntry() {
        this.searcher.reset(-1);
        // The previous nodeIndex serves as a hint. A negative result encodes the insertion point
        // as -(pos) - 1; for example, -3 means the row belongs at slot 2.
        this.nodeIndex = this.index.find(this.currentRef.row, this.nodeIndex);
        if (this.nodeIndex > -1) {
            this.node = this.index.get(this.nodeIndex);
            // An existing row gets its own NodeRef filled from the node with mask 0x0F, so
            // currentRef stops pointing at scratch.
            this.currentRef = this.node.fillRef(new NodeRef(), 0x0F);
            int count = this.node.count();
            if (count > 0) {
                // The cursor is sized to at least 32 entries and then receives a copy of the row's
                // existing cells, so edits happen off the stored node until commit.
                int poolId = this.searcher.create(-1, this.currentRef, Math.max(32, count));
                this.cursor = this.searcher.get(poolId);
                this.cursor.copyCells(-1, this.node, -1, count, 2);
            } else {
                this.cursor = this.searcher.get(this.searcher.create(-1, this.currentRef, 32));
            }
        } else {
            int poolId = this.searcher.create(-1, this.currentRef, 32);
            this.cursor = this.searcher.get(poolId);
        }
        this.entryIndex = -1;
        if (this.hasCache) {
            this.evalContext = new EvalContext(this.context, this.formulaContext, this.cursor, false);
            // The filter sees the whole loaded row. If it rejects the row, an existing row is
            // deleted from the index and needsFlush stays true, so nothing is recommitted.
            if (!this.cache.acceptRowData(this.evalContext)) {
                if (this.nodeIndex > -1) {
                    this.index.delete(this.nodeIndex, 1);
                }
                return false;
            }
        }
        this.needsFlush = false;
        return true;
    }

    void commitChanges() {
        if (this.needsFlush) {
            return;
        }
        this.needsFlush = true;
        if (this.nodeIndex < 0) {
            // Under strict validation, a new row is stored only if it holds cells or its row
            // reference is not the sheet default. Otherwise an empty default row is dropped.
            if (!this.validateEntries || this.cursor.count() > 0 || !this.currentRef.isDefault(this.context)) {
                // Turns the negative not-found code back into an insertion position. nodeIndex
                // then becomes the real slot.
                this.nodeIndex = this.index.insert(-this.nodeIndex - 1, this.cursor, 2);
                this.index.get(this.nodeIndex).setFlag(0, 0);
            }
            return;
        }
        // An existing row gets its reference written back with mask 13, then its cells replaced
        // from the cursor.
        node.setRef(this.currentRef, 13);
        linkNode(this.cursor, this.node);
        this.node.setFlag(0, 0);
    }

    boolean stageEntry(int column) {
        // The column is stored as a short, so scratchCell carries it whether it is inserted or
        // only used as a read buffer.
        this.scratchCell.column = (short) column;
        if (this.hasCache && !this.cache.acceptColumn(column)) {
            return false;
        }
        this.entryIndex = this.cursor.find(column, this.entryIndex);
        // A missing column is inserted at the decoded position before it is read, so targetEntry
        // always refers to a live slot at entryIndex.
        if (this.entryIndex < 0) {
            this.entryIndex = this.cursor.insert(-this.entryIndex - 1, this.scratchCell);
        }
        this.targetEntry = this.cursor.read(this.entryIndex, this.scratchCell, 6);
        return true;
    }

    boolean verifyStaged() {
        // Writes the staged values back into the cursor before any check, so a rejected cell can
        // then be removed by index.
        this.cursor.write(this.entryIndex, this.targetEntry, 6);
        if (this.hasCache) {
            if (!this.cache.acceptCell(new Rectangle2(this.evalContext, this.entryIndex, this.targetEntry, false))) {
                this.cursor.delete(this.entryIndex, 1);
                return false;
            }
        } else if (this.validateEntries && this.targetEntry.isBlank()) {
            if (this.targetEntry.style < 0) {
                this.cursor.delete(this.entryIndex, 1);
                return false;
            }
            if (this.currentRef.style < 0) {
                if (this.targetEntry.style == this.context.getColumnStyle(this.targetEntry.column)) {
                    this.cursor.delete(this.entryIndex, 1);
                    return false;
                }
            } else if (this.currentRef.style == this.targetEntry.style) {
                this.cursor.delete(this.entryIndex, 1);
                return false;
            }
        }
        // maxIndex grows only for kept cells, and writeEnd reports it as the sheet's maximum
        // column.
        if (this.targetEntry.column > this.maxIndex) {
            this.maxIndex = this.targetEntry.column;
        }
        return true;
    }

    /**
     * Unlike the other setters, this one does not call verifyStaged, so nothing is written back to
     * the cursor here.
     */
    void setEmpty(int style) {
        this.targetEntry.style = style;
        this.targetEntry.valueType = 0;
        this.targetEntry.value = null;
    }

    void setValue(int style, int subtype, Object value) {
        this.targetEntry.style = style;
        this.targetEntry.valueType = subtype;
        this.targetEntry.value = value;
        verifyStaged();
    }

    void setValueFlags(int style, int subtype, Object value, int flags) {
        this.targetEntry.style = style;
        this.targetEntry.valueType = subtype;
        this.targetEntry.value = value;
        this.targetEntry.flags = flags;
        verifyStaged();
    }

    void setIndexRef(int style, int index, int flags) {
        this.targetEntry.style = style;
        this.targetEntry.flags = flags;
        // An index inside the pool points the cell at that shared string and raises its reference
        // count. An out-of-range or negative index turns the cell into an empty value.
        if (index >= 0 && index < this.stringPool.size()) {
            this.targetEntry.valueType = 4;
            SharedString stored = this.stringPool.get(index);
            stored.refCount++;
            this.targetEntry.value = stored;
        } else {
            this.targetEntry.valueType = 0;
            this.targetEntry.value = null;
        }
        verifyStaged();
    }

    void setString(int style, String value) {
        this.targetEntry.style = style;
        this.targetEntry.valueType = 4;
        SharedString created = this.stringPool.intern(value);
        this.targetEntry.value = created;
        // Interning happens before the check, so a rejected cell releases its string to keep the
        // pool's counts balanced.
        if (!verifyStaged()) {
            this.stringPool.release(created);
        }
    }

    void setStringFlags(int style, String value, int flags) {
        this.targetEntry.style = style;
        this.targetEntry.valueType = 4;
        this.targetEntry.flags = flags;
        SharedString created = this.stringPool.intern(value);
        this.targetEntry.value = created;
        if (!verifyStaged()) {
            this.stringPool.release(created);
        }
    }

    /**
     * Keeps whatever style the staged cell already has and replaces only its value.
     */
    void setStringCurrent(String value) {
        this.targetEntry.valueType = 4;
        SharedString created = this.stringPool.intern(value);
        this.targetEntry.value = created;
        if (!verifyStaged()) {
            this.stringPool.release(created);
        }
    }

    void setSharedString(int style, SharedString value) {
        this.targetEntry.style = style;
        this.targetEntry.valueType = 4;
        // Reuses an equal string already in the pool, raising its count; otherwise the given
        // object itself is added.
        SharedString added = this.stringPool.find(value);
        if (added != null) {
            added.refCount++;
        } else {
            this.stringPool.add(value);
            added = value;
        }
        this.targetEntry.value = added;
        if (!verifyStaged()) {
            this.stringPool.release(value);
        }
    }

    void setSharedValue(int style, SharedCellValue value, int flags) {
        this.targetEntry.style = style;
        this.targetEntry.valueType = 5;
        this.targetEntry.value = value;
        this.targetEntry.flags = flags;
        // The shared value is registered before the check and removed by key if the cell is
        // rejected.
        this.context.sharedValues.add(value);
        if (!verifyStaged()) {
            this.context.sharedValues.remove(value.key);
        }
    }

    void setSharedCurrent(SharedCellValue value) {
        this.targetEntry.valueType = 5;
        this.targetEntry.value = value;
        this.context.sharedValues.add(value);
        if (!verifyStaged()) {
            this.context.sharedValues.remove(value.key);
        }
    }

    void copyValue(SharedCellValue source, int style, int subtype, Object value) {
        this.targetEntry.style = style;
        // Builds a new shared value anchored at the current row and staged column, holding its own
        // copy of the source's data bytes.
        SharedCellValue copy = new SharedCellValue(this.currentRef.row, this.targetEntry.column);
        copy.valueType = subtype;
        copy.value = value;
        this.targetEntry.valueType = 5;
        this.targetEntry.value = copy;
        this.context.sharedValues.add(copy);
        copy.tag = source.tag;
        byte[] srcData = source.data;
        byte[] dstData = new byte[srcData.length];
        System.arraycopy(srcData, 0, dstData, 0, srcData.length);
        copy.data = dstData;
        if (this.hasCache) {
            int oldOffset = source.dataOffset;
            short oldLength = source.dataLength;
            int oldType = source.valueType;
            Object oldVal = source.value;
            // When a filter is active, the source temporarily takes on the copy's range and value
            // and the bytes are rewritten, so the filter sees the new content through the source.
            // Afterwards the source's fields and bytes are restored in every case.
            source.dataOffset = copy.dataOffset;
            source.dataLength = copy.dataLength;
            source.valueType = copy.valueType;
            source.value = copy.value;
            writeSegment(source.data, copy.dataOffset, copy.dataLength);
            this.targetEntry.value = source;
            if (verifyStaged()) {
                this.targetEntry.value = copy;
                // On acceptance, the cursor entry is switched from the temporarily altered source
                // to the independent copy.
                this.cursor.replace(this.entryIndex, this.targetEntry);
            } else {
                this.context.sharedValues.remove(copy.key);
            }
            source.dataOffset = oldOffset;
            source.dataLength = oldLength;
            source.valueType = oldType;
            source.value = oldVal;
            writeSegment(source.data, oldOffset, oldLength);
        } else {
            verifyStaged();
        }
    }

    protected BaseCell cloneCell(BaseCell source) {
        BaseCell clone;
        // Extended cells are cloned with their extra payload. Plain clones share the source's data
        // array rather than copying it.
        if (source.isExtended()) {
            ExtendedCell extSrc = (ExtendedCell) source;
            ExtendedCell extClone = new ExtendedCell(source.dataOffset, source.dataLength, source.getContext(), extSrc.getExtra());
            extClone.copyFrom(source);
            extClone.copyExtendedFrom(extSrc);
            clone = extClone;
        } else {
            PlainCell plainClone = new PlainCell(source.dataOffset, source.dataLength, source.getContext());
            plainClone.copyFrom(source);
            plainClone.copyPlainFrom((PlainCell) source);
            plainClone.data = source.data;
            clone = plainClone;
        }
        return clone;
    }

    protected void writeCell(int style, BaseCell source, SharedCellValue template) {
        this.targetEntry.style = style;
        this.targetEntry.valueType = 5;
        this.targetEntry.value = source;
        // Mirrors the temporary swap in copyValue: the source takes the template's byte range
        // while it is checked. On acceptance, both the shared-value key and the cursor entry are
        // pointed at the template.
        source.linkTo(template);
        int oldOffset = source.dataOffset;
        short oldLength = source.dataLength;
        source.dataOffset = template.dataOffset;
        source.dataLength = template.dataLength;
        writeSegment(template.data, template.dataOffset, template.dataLength);
        this.context.sharedValues.add(source);
        if (verifyStaged()) {
            this.context.sharedValues.set(source.key, template);
            this.targetEntry.value = template;
            this.cursor.replace(this.entryIndex, this.targetEntry);
        } else {
            this.context.sharedValues.remove(source.key);
        }
        source.dataOffset = oldOffset;
        source.dataLength = oldLength;
        writeSegment(source.data, oldOffset, oldLength);
    }

    void confirmEntry() {
        // Dereferences cache without checking hasCache, so call this only when a filter is
        // configured.
        if (this.cache.acceptCell(new Rectangle2(this.evalContext, this.entryIndex, this.targetEntry, false))) {
            if (this.targetEntry.column > this.maxIndex) {
                this.maxIndex = this.targetEntry.column;
            }
        } else {
            this.cursor.delete(this.entryIndex, 1);
        }
    }

    void updateMaxIndex(int index) {
        if (index > this.maxIndex) {
            this.maxIndex = index;
        }
    }

    void rejectEntry() {
        // Removes the staged cell from the cursor without touching any string or shared-value
        // references it held.
        this.cursor.delete(this.entryIndex, 1);
    }

    boolean checkAllowed(ScaleSpec2 spec) {
        // A rejected sheet clears every flag except allowSelect, marks the writer as failed and
        // leaves no row staged, so commits become no-ops.
        if (this.hasCache && !this.cache.acceptSheet(spec)) {
            this.allowRead = false;
            this.allowWrite = false;
            this.allowFormat = false;
            this.allowSort = false;
            this.allowFilter = false;
            this.hasAnyFlag = false;
            this.needsFlush = true;
            this.failed = true;
            return false;
        }
        return true;
    }
}
