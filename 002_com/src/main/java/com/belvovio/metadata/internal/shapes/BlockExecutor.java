/*
 * Runs the formula blocks of a cell range row by row, against per-column and per-row operand
 * values. The constructor sizes a slot array and gets operand maps from the shared execution
 * state. executeBlock installs this executor's keys, maps and block table through ScopeGuard, then
 * either walks the range with InstructionVisitor or enters a single block. The visitor fills
 * slotValues from the entry row and tracks the base-column value of each later row in
 * currentValue. It publishes values under keyA and keyB and hands formula cells to runBlock, which
 * sets up a stack frame, executes the block and records trace entries. ScopeGuard.dispose puts the
 * shared state back afterwards.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.base.lifecycle.ResourceScope;
import com.belvovio.metadata.internal.security.streams.ArrayFill;

import java.util.HashMap;

/**
 * Holds per-instance values that the visitor and runBlock share across the cells of one traversal:
 * entry-row slot values, the current row's base value and the pending value.
 */
class BlockExecutor extends BaseExecutor {
    /**
     * Holds one value per column of the range, plus one, indexed by column minus baseOffset. It is
     * filled from the entry row and read by runBlock for each block's column. It starts blank, so
     * columns never visited resolve to BlankValue.
     */
    final Value[] slotValues;
    /**
     * Registered in execState.operandCaches under keyA, so executors with an equal keyA share one
     * map. ScopeGuard installs it as the first trace map while this executor runs. Null when
     * hasCacheA is false.
     */
    final HashMap operandCacheA;
    /**
     * Same arrangement for keyB and hasCacheB; ScopeGuard installs it as the second trace map.
     */
    final HashMap operandCacheB;
    /**
     * One code-segment array per sheet. ScopeGuard creates it lazily and installs it as the shared
     * block table; dispose binds its segments to cell store entries.
     */
    CodeSegment[][] blockTable;
    /**
     * Snapshot of the value cache taken by ScopeGuard before it clears the cache; savedValues[i]
     * belongs to savedKeys[i], and dispose puts the pairs back.
     */
    Object[] savedKeys;
    Object[] savedValues;
    /**
     * Value of the base-column cell of the row being processed, or blank if the row has none. It
     * is published under keyB and passed to blocks in the hasCacheA mode.
     */
    Value currentValue;
    /**
     * In pendingMode, resolved from the first visited cell when that cell sits at entryIndex and
     * baseOffset. Blocks are executed against it, or, when blocked, have their result assigned
     * from it.
     */
    Value pendingValue;
    /**
     * Recording flags and trace maps of the enclosing scope, copied in by ScopeGuard. runBlock
     * writes its trace entries into these, not into this executor's own operand maps.
     */
    boolean recordFirst;
    boolean recordSecond;
    HashMap firstTrace;
    HashMap secondTrace;
    /**
     * Replaced by a copy when a second traversal continues from the recorded stop position.
     */
    private InstructionVisitor visitor;
    /**
     * Counter copied into sharedState by bumpVersion; being a short, it wraps from 32767 to
     * -32768.
     */
    private short stateVersion = 0;

    /**
     * Cell callback that drives a traversal; visit returns true only at the stop position and
     * false for every other cell.
     */
    private class InstructionVisitor implements InstructionListener {
        /**
         * A single buffer is reused for every read, so the data returned by read is overwritten by
         * the next read.
         */
        private final CellCopyData tmpOperand = new CellCopyData();
        private final BlockExecutor owner;
        /**
         * True until the first visited cell has been handled; that cell alone decides pending and
         * blocked state.
         */
        private boolean firstPass = true;
        /**
         * True while visited cells still come from the entry row.
         */
        private boolean leading = true;
        /**
         * Row index of the last row entered, starting at entryIndex. executeBlock pairs it with
         * currentOffset as the stop position.
         */
        int lastIndex;
        int currentOffset;

        InstructionVisitor(BlockExecutor owner) {
            this.lastIndex = owner.entryIndex;
            this.owner = owner;
        }

        /**
         * Copies the position and flags so that a new traversal carries on from this one's state;
         * tmpOperand is a fresh buffer.
         */
        InstructionVisitor(InstructionVisitor other) {
            this.owner = other.owner;
            this.lastIndex = other.lastIndex;
            this.currentOffset = other.currentOffset;
            this.firstPass = other.firstPass;
            this.leading = other.leading;
        }

        @Override
        public boolean visit(CellBlock cellBlock, int index) {
            // Kind 5 marks a formula cell whose payload is a BasicBlock; other kinds are
            // constants.
            CellCopyData copy = cellBlock.read(index, this.tmpOperand, 5);
            int blockIndex = cellBlock.getIndex();
            this.currentOffset = copy.offset;
            // A stop position set by an earlier traversal ends this one here.
            if (blockIndex == this.owner.stopIndex && this.currentOffset == this.owner.stopOffset) {
                return true;
            }
            // If the first cell is not at entryIndex and baseOffset, no pending value can be read,
            // so in pendingMode the traversal is marked blocked.
            if (this.firstPass) {
                if (blockIndex != this.owner.entryIndex) {
                    this.firstPass = false;
                    this.leading = false;
                    if (this.owner.pendingMode) {
                        this.owner.blocked = true;
                    }
                } else if (this.currentOffset != this.owner.baseOffset) {
                    this.firstPass = false;
                    if (this.owner.pendingMode) {
                        this.owner.blocked = true;
                    }
                }
                // The first cell sits at the entry row's base column. In pendingMode its value
                // becomes pendingValue, and the run is blocked when that value is constant. The
                // cell is consumed either way.
                if (this.firstPass) {
                    if (this.owner.pendingMode) {
                        this.owner.pendingValue = this.owner.resolveValue(blockIndex, copy);
                        this.owner.blocked = this.owner.pendingValue.isConstant();
                    }
                    this.firstPass = false;
                    return false;
                }
            }
            // When blocked, entry-row cells are skipped. In later rows, each cell off the base
            // column lowers compositingMode. A formula cell there gets its result assigned from
            // pendingValue and state 2 instead of being run. Base-column cells are ignored.
            if (this.owner.blocked) {
                if (this.leading) {
                    if (blockIndex == this.owner.entryIndex) {
                        return false;
                    }
                    this.leading = false;
                }
                if (this.currentOffset != this.owner.baseOffset) {
                    if (copy.kind == 5) {
                        BasicBlock block = (BasicBlock) copy.payload;
                        block.assignResult(this.owner.context.evaluateWithFallback(this.owner.pendingValue), this.owner.context);
                        block.setState((byte) 2);
                    }
                    this.owner.compositingMode--;
                    return false;
                }
                return false;
            } else if (this.leading) {
                if (blockIndex == this.owner.entryIndex) {
                    this.owner.slotValues[this.currentOffset - this.owner.baseOffset] = this.owner.resolveValue(blockIndex, copy);
                    return false;
                }
                this.leading = false;
            }
            // bump stays true unless handleBranch already bumped the version for this row, which
            // stops the row's first formula from bumping twice.
            boolean bump = true;
            // On entering a new row, the row's base value is settled before any of its formulas
            // run.
            if (blockIndex != this.lastIndex) {
                this.lastIndex = blockIndex;
                // The base cell sets currentValue. A non-constant value bumps the version before
                // being published under keyB, and nothing else is done with the cell.
                if (this.currentOffset == this.owner.baseOffset) {
                    this.owner.currentValue = this.owner.resolveValue(blockIndex, copy);
                    if (this.owner.pendingMode || this.owner.hasCacheB) {
                        if (!this.owner.currentValue.isConstant()) {
                            this.owner.bumpVersion();
                        }
                        this.owner.context.sharedState.putValue(this.owner.keyB, this.owner.context.evaluateWithFallback(this.owner.currentValue));
                    }
                    return false;
                } else if (this.owner.stopIndex > -1) {
                    bump = this.owner.handleBranch(cellBlock, true);
                } else {
                    // Otherwise a row whose first visited cell is off the base column gets a blank
                    // base value.
                    this.owner.currentValue = BlankValue.INSTANCE;
                    if (this.owner.pendingMode || this.owner.hasCacheB) {
                        this.owner.context.sharedState.putValue(this.owner.keyB, this.owner.currentValue);
                    }
                }
            }
            // Each non-base cell lowers compositingMode, but only formula cells run, each after a
            // version bump unless one was just made.
            if (this.currentOffset != this.owner.baseOffset) {
                this.owner.compositingMode--;
                if (copy.kind != 5) {
                    return false;
                }
                if (bump) {
                    this.owner.bumpVersion();
                }
                this.owner.runBlock((BasicBlock) copy.payload);
                return false;
            }
            return false;
        }
    }

    /**
     * Gets or creates the operand maps in the shared cache, so a later executor with the same key
     * reuses this one's map. The operandCaches map itself is created on first use.
     */
    BlockExecutor(AnchoredRangeReference range, EvalContext context) {
        super(range, context);
        this.slotValues = new Value[range.getRange().columnCount() + 1];
        ArrayFill.fill(this.slotValues, 0, this.slotValues.length, BlankValue.INSTANCE);
        this.currentValue = BlankValue.INSTANCE;
        this.visitor = new InstructionVisitor(this);
        this.pendingValue = BlankValue.INSTANCE;
        if (context.sharedState.execState.operandCaches == null) {
            context.sharedState.execState.operandCaches = new HashMap();
        }
        if (this.hasCacheA) {
            Object cached = context.sharedState.execState.operandCaches.get(this.keyA);
            if (cached == null) {
                this.operandCacheA = new HashMap();
                context.sharedState.execState.operandCaches.put(this.keyA, this.operandCacheA);
            } else {
                this.operandCacheA = (HashMap) cached;
            }
        } else {
            this.operandCacheA = null;
        }
        if (this.hasCacheB) {
            Object cached2 = context.sharedState.execState.operandCaches.get(this.keyB);
            if (cached2 == null) {
                this.operandCacheB = new HashMap();
                context.sharedState.execState.operandCaches.put(this.keyB, this.operandCacheB);
                return;
            }
            this.operandCacheB = (HashMap) cached2;
            return;
        }
        this.operandCacheB = null;
    }

    /**
     * The guard's dispose runs in finally, so shared state is restored even when a block throws,
     * for example CircularRefException.
     */
    @Override
    void executeBlock(BasicBlock block) {
        ScopeGuard guard = new ScopeGuard(this);
        try {
            if (this.rangeMode) {
                // The walk starts one row above and one column left of rangeArea, so the entry row
                // and base column are visited before the range cells.
                CellArea target = CellArea.copyOf(this.rangeArea);
                target.startColumn--;
                target.startRow--;
                this.context.sheet.visitCells(target, target.startRow, target.startColumn, this.visitor, false, false);
            } else if (this.active) {
                EvalContext savedContext = this.context;
                Value savedCurrent = this.currentValue;
                this.context = new EvalContext(this.context);
                if (this.rangeMode) {
                    this.rangeMode = false;
                    this.stopIndex = this.visitor.lastIndex;
                    this.stopOffset = this.visitor.currentOffset;
                    this.visitor = new InstructionVisitor(this.visitor);
                    this.context.sheet.visitCells(this.rangeArea, this.rangeArea.endRow, this.rangeArea.endColumn, this.visitor, true, true);
                } else {
                    enterBlock(block);
                    this.compositingMode--;
                }
                this.context = savedContext;
                this.currentValue = savedCurrent;
            } else {
                // active marks this run so that nested calls take the re-entrant branch.
                this.active = true;
                enterBlock(block);
                this.active = false;
                this.compositingMode--;
            }
        } finally {
            guard.dispose();
        }
    }

    /**
     * If the block's row differs from the visitor's last row, the row's base value is fetched with
     * handleBranch, with no version bump because resetNeeded is false. Otherwise the existing
     * currentValue is prepared again and republished under keyB.
     */
    private void enterBlock(BasicBlock block) {
        if (this.visitor.lastIndex != block.row) {
            CellBlock cellBlock = this.context.sheet.getCells().rows.get(block.row);
            handleBranch(cellBlock, false);
        } else {
            this.currentValue.prepare(this.context, 1);
            this.context.sharedState.putValue(this.keyB, this.context.evaluateWithFallback(this.currentValue));
        }
        runBlock(block);
    }

    /**
     * Runs one formula block in a fresh, empty stack frame starting at stackTop; frameStart and
     * frameEnd are restored once it finishes.
     */
    void runBlock(BasicBlock block) {
        // Tracing turns on only for the tracer's target cell index, row and column, and is
        // reported after execution if triggered.
        if (this.context.sharedState.tracing.tracer.isArmed() && this.context.sharedState.tracing.tracer.targetCellIndex == this.context.cellIndex && this.context.sharedState.tracing.tracer.targetRow == block.row && this.context.sharedState.tracing.tracer.targetColumn == block.column) {
            this.context.sharedState.tracing.tracer.setActive(true);
            this.context.logMessage(new StringBuilder("Tracing ").append(block).toString());
        }
        int prevFrameStart = this.context.sharedState.execState.frameStart;
        int prevFrameEnd = this.context.sharedState.execState.frameEnd;
        this.context.sharedState.execState.stackBase = this.context.sharedState.stackTop;
        this.context.sharedState.execState.frameStart = this.context.sharedState.stackTop;
        this.context.sharedState.execState.frameEnd = this.context.sharedState.stackTop;
        // The mode picks the argument. pendingMode passes pendingValue, and hasCacheA passes
        // currentValue, each after publishing the column's slot under keyA. Otherwise the slot
        // itself is passed. With baseOffset 3 and column 5, slotValues[2] is read.
        if (this.pendingMode) {
            Value slot = this.slotValues[block.column - this.baseOffset];
            slot.prepare(this.context, 1);
            this.context.sharedState.putValue(this.keyA, this.context.evaluateWithFallback(slot));
            this.pendingValue.prepare(this.context, 1);
            checkStackSpace(block);
            block.execute(this.context.evaluateWithFallback(this.pendingValue), this.context);
        } else if (this.hasCacheA) {
            this.context.currentRow = block.row;
            Value slot2 = this.slotValues[block.column - this.baseOffset];
            slot2.prepare(this.context, 1);
            this.context.sharedState.putValue(this.keyA, this.context.evaluateWithFallback(slot2));
            this.currentValue.prepare(this.context, 1);
            checkStackSpace(block);
            block.execute(this.context.evaluateWithFallback(this.currentValue), this.context);
        } else {
            this.context.currentColumn = block.column;
            Value slot3 = this.slotValues[block.column - this.baseOffset];
            slot3.prepare(this.context, 1);
            checkStackSpace(block);
            block.execute(this.context.evaluateWithFallback(slot3), this.context);
        }
        if (this.context.sharedState.tracing.tracer.isArmed() && this.context.sharedState.tracing.tracer.isTriggered()) {
            this.context.sharedState.tracing.tracer.setActive(false);
            this.context.sharedState.tracing.tracer.report();
        }
        this.context.sharedState.onBlockExecuted(this.context.cellIndex, block);
        this.context.sharedState.execState.frameStart = prevFrameStart;
        this.context.sharedState.execState.frameEnd = prevFrameEnd;
        // In tracing phase 1, the block key goes into each active trace map unless an entry there
        // already holds Boolean false. Missing entries and true entries are overwritten.
        if ((this.recordFirst || this.recordSecond) && this.context.sharedState.tracing.phase == 1) {
            long traceKey = BasicBlock.makeKey(this.context.cellIndex, block.id);
            if (this.recordFirst) {
                Object existing = this.firstTrace.get(Long.valueOf(traceKey));
                if (existing == null || ((Boolean) existing).booleanValue()) {
                    this.firstTrace.put(Long.valueOf(traceKey), AlignmentKind.FALSE);
                }
            }
            if (this.recordSecond) {
                Object existing2 = this.secondTrace.get(Long.valueOf(traceKey));
                if (existing2 == null || ((Boolean) existing2).booleanValue()) {
                    this.secondTrace.put(Long.valueOf(traceKey), AlignmentKind.FALSE);
                }
            }
        }
    }

    /**
     * Requires five free stack positions. With stackTop 96 and limit 100, 101 > 100, so the
     * block's key is marked circular and CircularRefException is thrown.
     */
    private void checkStackSpace(BasicBlock block) {
        if (this.context.sharedState.stackTop + 5 > this.context.sharedState.stackLimit) {
            this.context.sharedState.markCircular(BasicBlock.makeKey(this.context.cellIndex, block.id));
            throw new CircularRefException();
        }
    }

    /**
     * Constants convert directly. A formula block is evaluated in a nested context loaded from the
     * block, and finally restores the outer context even when evaluation throws.
     */
    Value resolveValue(int index, CellCopyData copy) {
        if (copy.kind != 5) {
            return ValueResolver.fromConstant(copy.kind, copy.payload);
        }
        EvalContext outer = this.context;
        // Formula blocks are evaluated in a new nested context
        this.context = new EvalContext(this.context);
        BasicBlock block = (BasicBlock) copy.payload;
        this.context.loadFrom(block);
        try {
            return block.evaluate(this.context, true);
        } finally {
            this.context = outer;
        }
    }

    /**
     * Makes the row's cell at baseOffset the currentValue, or blank if the row has none. It
     * returns whether the caller must still bump the version, and returns false only after bumping
     * for a non-constant value when resetNeeded was true. It reads into a fresh CellCopyData
     * because the visitor still uses its shared buffer after this call.
     */
    boolean handleBranch(CellBlock cellBlock, boolean resetNeeded) {
        int position = cellBlock.indexOf(this.baseOffset);
        if (position > -1) {
            CellCopyData copy = cellBlock.read(position, new CellCopyData(), 5);
            this.currentValue = resolveValue(cellBlock.getIndex(), copy);
            if (this.pendingMode || this.hasCacheB) {
                if (resetNeeded && !this.currentValue.isConstant()) {
                    bumpVersion();
                    resetNeeded = false;
                }
                this.context.sharedState.putValue(this.keyB, this.context.evaluateWithFallback(this.currentValue));
            }
        } else {
            this.currentValue = BlankValue.INSTANCE;
            if (this.pendingMode || this.hasCacheB) {
                this.context.sharedState.putValue(this.keyB, this.currentValue);
            }
        }
        return resetNeeded;
    }

    /**
     * Each call changes the shared version, which dispose later puts back to the value saved by
     * the guard.
     */
    void bumpVersion() {
        this.stateVersion++;
        this.context.sharedState.stateVersion = this.stateVersion;
    }

    // Installs this executor's state into the shared execution state; dispose() restores the previous state.
    private class ScopeGuard implements ResourceScope {
        /**
         * Saved copies of each shared field the guard overwrites, restored one for one by dispose.
         */
        private final BlockExecutor owner;
        private final CodeSegment[][] savedTable;
        private final short savedState;
        private final int savedFrameStart;
        private final int savedFrameEnd;
        private final long savedKeyA;
        private final long savedKeyB;
        private final boolean savedRecordFirst;
        private final boolean savedRecordSecond;
        private final HashMap savedFirstTrace;
        private final HashMap savedSecondTrace;

        /**
         * The enclosing scope's flags and maps are copied into the owner before the owner's own
         * maps are installed. Blocks run by nested executors therefore record into this executor's
         * operand maps.
         */
        ScopeGuard(BlockExecutor owner) {
            this.owner = owner;
            Machine sharedState = owner.context.sharedState;
            ExecutionState execState = sharedState.execState;
            this.savedTable = sharedState.blockTable;
            this.savedState = sharedState.stateVersion;
            this.savedFrameStart = execState.frameStart;
            this.savedFrameEnd = execState.frameEnd;
            this.savedKeyA = execState.keyA;
            this.savedKeyB = execState.keyB;
            this.savedRecordFirst = execState.recordFirst;
            this.savedRecordSecond = execState.recordSecond;
            this.savedFirstTrace = execState.firstTrace;
            this.savedSecondTrace = execState.secondTrace;
            owner.recordFirst = execState.recordFirst;
            owner.recordSecond = execState.recordSecond;
            owner.firstTrace = execState.firstTrace;
            owner.secondTrace = execState.secondTrace;
            execState.recordFirst = owner.hasCacheA;
            execState.recordSecond = owner.hasCacheB;
            execState.keyA = owner.keyA;
            execState.keyB = owner.keyB;
            execState.firstTrace = owner.operandCacheA;
            execState.secondTrace = owner.operandCacheB;
            // The block table and value cache are set up only when no shared table exists or it
            // belongs to another executor.
            if (this.savedTable == null || this.savedTable != owner.blockTable) {
                if (owner.blockTable == null) {
                    owner.blockTable = new CodeSegment[sharedState.sheets.getCount()][];
                    boolean hasA = owner.hasCacheA;
                    boolean hasB = owner.hasCacheB;
                    // Snapshots the whole value cache, then keeps only existing entries for keyA
                    // and keyB. A kept entry means that key is not resolved again.
                    if (sharedState.hasSaved) {
                        HashMap cache = execState.valueCache;
                        owner.savedKeys = new Object[cache.size()];
                        owner.savedValues = new Object[owner.savedKeys.length];
                        int index = 0;
                        for (Object key : cache.keySet()) {
                            owner.savedKeys[index] = key;
                            owner.savedValues[index] = cache.get(key);
                            index++;
                        }
                        Object savedA = hasA ? cache.get(Long.valueOf(owner.keyA)) : null;
                        Object savedB = hasB ? cache.get(Long.valueOf(owner.keyB)) : null;
                        cache.clear();
                        sharedState.hasSaved = false;
                        if (savedA != null) {
                            hasA = false;
                            cache.put(Long.valueOf(owner.keyA), savedA);
                            sharedState.hasSaved = true;
                        }
                        if (savedB != null) {
                            hasB = false;
                            cache.put(Long.valueOf(owner.keyB), savedB);
                            sharedState.hasSaved = true;
                        }
                    }
                    // A key without a kept entry is resolved from the sheet, row and column
                    // decoded from the key and stored in the value cache, which is created if
                    // needed.
                    if (hasA) {
                        if (sharedState.hasSaved) {
                            sharedState.hasSaved = false;
                        } else if (execState.valueCache == null) {
                            execState.valueCache = new HashMap();
                        }
                        execState.valueCache.put(Long.valueOf(owner.keyA), ValueResolver.resolveCell(sharedState.sheets.get(Cell.sheetOf(owner.keyA)).getWorksheet(), Cell.rowOf(owner.keyA), Cell.columnOf(owner.keyA), false, owner.context));
                        sharedState.hasSaved = true;
                    }
                    if (hasB) {
                        if (sharedState.hasSaved) {
                            sharedState.hasSaved = false;
                        } else if (execState.valueCache == null) {
                            execState.valueCache = new HashMap();
                        }
                        execState.valueCache.put(Long.valueOf(owner.keyB), ValueResolver.resolveCell(sharedState.sheets.get(Cell.sheetOf(owner.keyB)).getWorksheet(), Cell.rowOf(owner.keyB), Cell.columnOf(owner.keyB), false, owner.context));
                        sharedState.hasSaved = true;
                    }
                }
                sharedState.blockTable = owner.blockTable;
            }
        }

        @Override
        public void dispose() {
            Machine sharedState = this.owner.context.sharedState;
            ExecutionState execState = sharedState.execState;
            sharedState.blockTable = this.savedTable;
            sharedState.stateVersion = this.savedState;
            execState.frameStart = this.savedFrameStart;
            execState.frameEnd = this.savedFrameEnd;
            execState.keyA = this.savedKeyA;
            execState.keyB = this.savedKeyB;
            execState.recordFirst = this.savedRecordFirst;
            execState.recordSecond = this.savedRecordSecond;
            execState.firstTrace = this.savedFirstTrace;
            execState.secondTrace = this.savedSecondTrace;
            // Only once compositingMode is below 1: each non-null segment is bound to the cell
            // store entry with the same index. The value cache is then refilled from the snapshot,
            // or just cleared when none was taken. blockTable is non-null here because the guard's
            // constructor creates it whenever it would be missing.
            if (this.owner.compositingMode < 1) {
                for (int i = 0; i < this.owner.blockTable.length; i++) {
                    if (this.owner.blockTable[i] != null) {
                        CellStore store = sharedState.sheets.get(i).getWorksheet().cellStore;
                        CodeSegment[] segments = this.owner.blockTable[i];
                        for (int i2 = 0; i2 < segments.length; i2++) {
                            if (segments[i2] != null) {
                                segments[i2].bind(store.getEntry(i2));
                            }
                        }
                    }
                }
                if (sharedState.hasSaved) {
                    execState.valueCache.clear();
                    if (this.owner.savedKeys == null) {
                        sharedState.hasSaved = false;
                        return;
                    }
                    Object[] keys = this.owner.savedKeys;
                    Object[] values = this.owner.savedValues;
                    HashMap cache = execState.valueCache;
                    for (int i3 = 0; i3 < keys.length; i3++) {
                        cache.put(keys[i3], values[i3]);
                    }
                    return;
                }
                return;
            }
            // Otherwise only a guard that found no shared table clears hasSaved.
            if (sharedState.hasSaved && this.savedTable == null) {
                sharedState.hasSaved = false;
            }
        }
    }
}
