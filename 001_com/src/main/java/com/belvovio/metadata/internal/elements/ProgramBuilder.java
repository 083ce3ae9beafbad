/*
 * Builds a program as a stack of open instructions: instructions[0..count-1] are committed, and
 * while pending is true one more entry sits at instructions[count] without being counted. Each
 * open, emit or close first settles the top. If compiled is false, compileUpTo folds the code
 * gathered in codeBuffer into the top entry and, when that entry owns a block, into the block in
 * registers; then releaseAt drops any pending entry. allocate gives every opcode other than 0 and
 * 31 a block, links it under innermostGroup and makes it the new innermost group, while releaseAt
 * closes that block and walks innermostGroup back down the stack. startProgram resets everything
 * and installs the root entry at index 0 that finish relies on.
 */
package com.belvovio.metadata.internal.elements;

import java.util.Arrays;
import com.belvovio.metadata.internal.core.engine.elements.internal.util.Comparers;
import com.belvovio.metadata.internal.core.engine.elements.internal.util.ObjectUtil;
import com.belvovio.metadata.internal.core.engine.elements.internal.util.StringFormatter;
import com.belvovio.metadata.internal.core.engine.elements.internal.types.Factory;
import com.belvovio.metadata.internal.core.engine.elements.internal.types.TypeUtil;
import com.belvovio.metadata.internal.core.engine.elements.system.Array2;
import com.belvovio.metadata.internal.core.engine.elements.system.ValueType;
import com.belvovio.metadata.internal.core.engine.elements.system.collections.generic.LookupTable;

/// <summary>
/// Keeps a stack of open instructions and records them into the code buffer
/// </summary>
abstract class ProgramBuilder extends ProgramBase {
    /**
     * The buffers and the stack replace the field initializers' instances with ones bound to the
     * same ProgramState. allocate and reset write into instructions[index] without creating
     * objects, so each slot is expected to hold an Instruction already.
     */
    protected ProgramBuilder() {
        registers = new ProgramState();
        instructions = (Instruction[]) Array2.checkArray(Array2.createArray(TypeUtil.typeOf(Instruction.class), 16));
        codeBuffer = new CodeBuffer(registers);
        auxBuffer = new CodeBuffer(registers);
        stack = new ValueStack(registers);
        cache = new LookupTable<String, Handle>(Comparers.ordinal());
    }

    /**
     * Each emit method first makes sure a pending end entry (opcode 30) is on top and compiles it,
     * then writes the raw value to registers after the buffered code. Consecutive emits reuse that
     * same pending slot, because ensureEmitted allocates only when the top is not already that end
     * op and compiled stays true after the first emit.
     */
    final void emitInt(int value) {
        ensureEmitted();
        if (!compiled) {
            compileUpTo(this.count);
        }

        this.registers.emitInt(value);
    }

    final void emitLong(int value) {
        ensureEmitted();
        if (!compiled) {
            compileUpTo(this.count);
        }

        this.registers.emitLong(value);
    }

    final void emitChars(final char[] data, int start, int count) {
        ensureEmitted();
        if (!compiled) {
            this.compileUpTo(this.count);
        }

        this.registers.emitChars(data, start, count);
    }

    final void emitShort(int value) {
        ensureEmitted();
        if (!compiled) {
            compileUpTo(this.count);
        }

        this.registers.emitShort(value);
    }

    final void emitChar(int value) {
        ensureEmitted();
        if (!compiled) {
            compileUpTo(this.count);
        }

        this.registers.emitChar(value);
    }

    /**
     * Closes every entry above the root. It then gives the root block the same tail stamp and flag
     * change that releaseAt gives other blocks: clear bit 0, set bit 2.
     */
    final void finish() {
        while (this.count > 1) {
            this.closeTop();
        }

        this.registers.blocks[this.instructions[0].argument].tail = this.registers.currentTail();
        this.registers.blocks[this.instructions[0].argument].flags &= -2;
        this.registers.blocks[this.instructions[0].argument].flags |= 4;
        this.setFinished(true);
    }

    final void closeTop() {
        if (!this.compiled) {
            // The top is the pending slot at count when one exists, else the last committed entry
            // at count-1.
            this.compileUpTo(this.pending ? this.count : this.count - 1);
        }

        if (this.pending) {
            this.releaseAt(this.count);
        }

        this.popLast();
    }

    /**
     * Removes the single entry at count-1-newCount and shifts the entries above it down. With
     * count 5 and newCount 1 it removes index 3, the old index 4 becomes 3 and count becomes 4.
     */
    final void closeTo(int newCount) {
        if (!this.compiled) {
            this.compileUpTo(this.pending ? this.count : this.count - 1);
        }

        if (this.pending) {
            this.releaseAt(this.count);
        }

        this.removeAt(this.count - 1 - newCount);
    }

    /**
     * Creates and activates a block of the kind for modeType without adding an entry or linking it
     * under innermostGroup, unlike allocate.
     */
    protected final Group createNode(byte modeType) {
        Group node = this.registers.kindOf(modeType).create();
        node.setOffset(node.getOffset());
        node.activate();
        return node;
    }

    private void compileUpTo(int end) {
        // codeBuffer.add returns its results through these one-element arrays. children is
        // replaced, while bitState and rangeSet are copied back into the entry's own objects so
        // the entry keeps its instances.
        final ChildRef[][] childrenBox = new ChildRef[][]{instructions[end].children};
        final PackedBitState[] bitStateBox = new PackedBitState[]{instructions[end].bitState};
        final RangeSet[] rangeSetBox = new RangeSet[]{instructions[end].rangeSet};
        this.codeBuffer.add(childrenBox, bitStateBox, rangeSetBox);
        instructions[end].children = childrenBox[0];
        bitStateBox[0].copyTo(instructions[end].bitState);
        rangeSetBox[0].copyTo(instructions[end].rangeSet);
        if (this.instructions[end].argument != 0) {
            final ProgramState.Block[] blocks = this.registers.blocks;
            final int key = this.instructions[end].argument;
            // Finds the run of block-less entries directly below end. For arguments [5,0,0,7] and
            // end 3, the scan stops at index 0, so startAt becomes 1 and entries 1 to 3 are
            // replayed into the block.
            int startAt = end - 1;
            while (startAt >= 0 && this.instructions[startAt].argument == 0) {
                startAt--;
            }
            startAt++;
            if (startAt < end) {
                while (startAt <= end) {
                    // Each replayed entry hands the buffer a copy of its bitState, so later
                    // changes to the entry do not reach the block through it.
                    this.codeBuffer.add(-2, this.instructions[startAt].bitState.copy(), this.instructions[startAt].children);
                    startAt++;
                }

                final ChildRef[][] blockChildrenBox = new ChildRef[][]{blocks[key].children};
                final PackedBitState[] blockBitStateBox = new PackedBitState[]{blocks[key].bitState};
                final RangeSet[] blockRangeSetBox = new RangeSet[]{blocks[key].rangeSet};
                this.codeBuffer.add(blockChildrenBox, blockBitStateBox, blockRangeSetBox);
                blocks[key].children = blockChildrenBox[0];
                blockBitStateBox[0].copyTo(blocks[key].bitState);
                blockRangeSetBox[0].copyTo(blocks[key].rangeSet);
            } else {
                // With no run below, the block shares the entry's children array. Refcounted
                // children are therefore retained here to balance the release that releaseAt makes
                // for the same array when the entry closes.
                final ChildRef[] rc = this.instructions[end].children;
                if (rc != null) {
                    for (int i = 0; i < rc.length; i++) {
                        if (rc[i].target().isRefCounted()) {
                            this.registers.retain(rc[i].target().getId());
                        }
                    }
                }

                this.instructions[end].bitState.copyTo(blocks[key].bitState);
                this.instructions[end].rangeSet.copyTo(blocks[key].rangeSet);
                blocks[key].children = this.instructions[end].children;
            }
        }

        // Once the buffer is emptied and compiled is set, settling again does nothing until
        // allocate clears compiled.
        this.codeBuffer.flush();
        this.compiled = true;
    }

    final GroupNode getGroupRef(Handle handle) {
        return this.registers.groupNode(handle.getId());
    }

    final NameRef getBlockRef(Handle handle) {
        return this.registers.nameRef(handle.getId());
    }

    final Position getNodeAt(int index) {
        return this.registers.position(index);
    }

    /**
     * Does not go through allocate: entry 0 reuses the existing root block without creating or
     * linking one, and compiled is true because nothing is buffered yet.
     */
    private void reset() {
        this.count = 0;
        this.codeBuffer.flush();
        this.auxBuffer.flush();
        this.resultReady = false;
        this.stack.clear();
        this.started = false;
        this.cache.clear();
        this.innermostGroup = this.registers.root().getId();
        this.instructions[this.count].opcode = 1;
        this.instructions[this.count].argument = this.registers.root().getId();
        this.count++;
        this.pending = false;
        this.compiled = true;
        this.setFinished(false);
    }

    final Group startProgram() {
        this.reset();
        // Opcode 3 is not an open op, so allocate gives it a new block linked under the root, and
        // that block's node is returned.
        final ProgramCursor cur = this.open((byte) 3, /*pending:*/false);
        return cur.getNode();
    }

    final ProgramCursor open(byte opcode, boolean pending) {
        if (!this.compiled) {
            this.compileUpTo(this.pending ? this.count : this.count - 1);
        }

        if (this.pending) {
            this.releaseAt(this.count);
        }

        return new ProgramCursor(this, this.allocate(opcode, pending));
    }

    /**
     * Besides doing what open does, this links disp the first time it is seen and records pair 10
     * with disp's id after allocate, so the pair is compiled into the new entry. flags is set
     * afterwards because allocate zeroes it.
     */
    final ProgramCursor openWith(byte opcode, boolean pending, Position disp, byte modeType) {
        if (!this.compiled) {
            this.compileUpTo(this.pending ? this.count : this.count - 1);
        }

        if (this.pending) {
            this.releaseAt(this.count);
        }

        int index = this.allocate(opcode, pending);
        if (!disp.isLinked()) {
            disp.link();
            this.codeBuffer.putPair(10, disp.getId());
        }

        this.instructions[index].flags = modeType;
        return new ProgramCursor(this, index);
    }

    /**
     * Settles the top, then leaves a fresh pending end entry on it, since settling always leaves
     * pending false before ensureEmitted checks it.
     */
    final void flushPending() {
        if (!this.compiled) {
            this.compileUpTo(this.pending ? this.count : this.count - 1);
        }

        if (this.pending) {
            this.releaseAt(this.count);
        }

        this.ensureEmitted();
    }

    private void popLast() {
        this.releaseAt(this.count - 1);
        this.count--;
    }

    private void removeAt(int index) {
        this.releaseAt(index);
        Array2.copy(Array2.boxArray(this.instructions), index + 1, Array2.boxArray(this.instructions), index, this.count - index - 1);
        this.count--;
    }

    private void ensureEmitted() {
        if (!this.pending || !this.instructions[this.count].isEndOp()) {
            if (!this.compiled) {
                this.compileUpTo(this.pending ? this.count : this.count - 1);
            }

            if (this.pending) {
                this.releaseAt(this.count);
            }

            // The end op is pending, so count does not change, and the slot is overwritten once a
            // settle drops it.
            this.allocate((byte) 30, true);
        }
    }

    private void releaseAt(int index) {
        // Children are released once and then cleared, so releasing the same entry again cannot
        // release them twice.
        if (this.instructions[index].children != null) {
            for (int i = 0; i < this.instructions[index].children.length; i++) {
                if (this.instructions[index].children[i].target().isRefCounted()) {
                    this.registers.release(this.instructions[index].children[i].target().getId());
                }
            }

            this.instructions[index].children = null;
        }

        if (this.instructions[index].argument != 0) {
            this.registers.blocks[this.instructions[index].argument].tail = this.registers.currentTail();
            this.registers.blocks[this.instructions[index].argument].flags &= -2;
            this.registers.blocks[this.instructions[index].argument].flags |= 4;
            // When the innermost group closes, the nearest lower entry that owns a block becomes
            // innermost; if there is none, the value is left as it was.
            if (this.instructions[index].argument == this.innermostGroup) {
                int fix = index - 1;
                while (fix >= 0) {
                    if (this.instructions[fix].argument != 0) {
                        this.innermostGroup = this.instructions[fix].argument;
                        break;
                    }
                    fix--;
                }
            }
        }

        this.registers.touch();
        // pending is cleared whichever entry was released, including committed ones from popLast
        // and removeAt.
        this.pending = false;
    }

    private int allocate(byte opcode, boolean pending) {
        int index = this.count;
        // The array doubles from 16 up to 2048, and a 2048-slot array grows to 4096.
        if (index == this.instructions.length) {
            int newLength = 2048 > this.instructions.length ? this.instructions.length * 2 : 4096;
            Instruction[] larger = (Instruction[]) Array2.checkArray(Array2.createArray(TypeUtil.typeOf(Instruction.class), newLength));
            Array2.copy(Array2.boxArray(this.instructions), 0, Array2.boxArray(larger), 0, this.count);
            this.instructions = larger;
        }

        this.registers.touch();
        this.instructions[index].opcode = opcode;
        this.instructions[index].length = 0;
        this.instructions[index].flags = 0;
        this.instructions[index].bitState.clearAll();
        this.instructions[index].rangeSet.clear();
        this.instructions[index].children = null;
        // Opcodes 0 and 31 open no block and keep argument 0. Any other opcode gets a new block
        // with flag bit 0 set, linked as a child of innermostGroup, which then moves to that
        // block.
        if (!this.instructions[index].isOpenOp()) {
            Group n = this.registers.kindOf(opcode).create();
            this.registers.blocks[n.getId()].flags |= 1;
            this.instructions[index].argument = n.getId();
            Group.link(this.registers, this.innermostGroup, n.getId());
            this.innermostGroup = n.getId();
        } else {
            this.instructions[index].argument = 0;
        }

        // A pending entry stays at instructions[count], outside count, so the next settle can drop
        // it with releaseAt(count).
        if (!pending) {
            this.count++;
        }

        this.pending = pending;
        this.compiled = false;
        return index;
    }

    final Handle compileString(boolean emitValue, Text key) {
        if (key.length() == 0) {
            return Handle.EMPTY;
        }

        return this.compileName(emitValue, key.toString());
    }

    /**
     * Names are cached by key. A cache hit retains the handle when it is owned and ignores
     * emitValue, which only affects the first lookup of a key.
     */
    final Handle compileName(boolean emitValue, String key) {
        Handle handle = new Handle();
        // Null or empty keys get Handle.EMPTY without touching the cache or the registers.
        if (StringFormatter.isNullOrEmpty(key)) {
            return Handle.EMPTY;
        }

        final Handle[] handleBox = new Handle[]{handle};
        boolean exists = this.cache.tryGetValue(key, handleBox);
        handleBox[0].copyTo(handle);
        if (exists) {
            if (handle.isOwned()) {
                this.registers.retain(handle.getId());
            }

            return handle;
        }

        NameRef nameRef = this.getStringRef(emitValue, key).retain();
        nameRef.handle().copyTo(handle);
        // Once 100 names are cached, new names still get a retained reference but are not cached,
        // so each later call for them asks registers again.
        if (this.cache.size() < 100) {
            nameRef.markUsed();
            this.cache.addItem(key, handle.getId());
        }

        return handle;
    }

    /**
     * refBox is an out parameter: its first slot receives a GroupRef for the same node that is
     * returned.
     */
    final GroupNode getRef(boolean emitValue, GroupRef[] refBox) {
        GroupNode node = this.registers.groupFor(emitValue).node();
        refBox[0] = new GroupRef(this, node.getId());
        return node;
    }

    final NameRef getKeyRef(boolean emitValue, Text key) {
        return this.registers.nameFor(emitValue, key.toString());
    }

    final NameRef getStringRef(boolean emitValue, String key) {
        return this.registers.nameFor(emitValue, key);
    }

    final NameRef getSubstringRef(boolean emitValue, String key, int start, int count) {
        String value = key;
        // Only a proper substring is copied; start 0 with count equal to the length reuses key as
        // is.
        if (start != 0 || count != key.length()) {
            value = StringFormatter.substring(key, start, count);
        }

        return this.registers.nameFor(emitValue, value);
    }

    final Position getPosRef(boolean emitValue, PositionRef[] refBox) {
        Position position = this.registers.positionFor(emitValue).newPosition();
        refBox[0] = new PositionRef(this, position.getId());
        return position;
    }

    final void release(Handle handle) {
        this.registers.release(handle.getId());
    }

    final ProgramCursor current() {
        // Includes the pending entry when one exists, while previous points at the last committed
        // entry.
        return new ProgramCursor(this, this.pending ? this.count : this.count - 1);
    }

    final ProgramCursor previous() {
        return new ProgramCursor(this, this.count - 1);
    }

    /// <summary>
    /// Gets whether the program has been finished
    /// </summary>
    protected final boolean isFinished() {
        return this.finished;
    }

    protected final void setFinished(boolean value) {
        this.finished = value;
    }

    final ProgramState getState() {
        return this.registers;
    }

    /**
     * Shared by the buffers and the stack; its blocks array is indexed by block id, the value held
     * in Instruction.argument.
     */
    ProgramState registers;

    CodeBuffer auxBuffer = new CodeBuffer();

    ValueStack stack = new ValueStack();

    Instruction[] instructions;

    CodeBuffer codeBuffer = new CodeBuffer();

    boolean started;

    boolean resultReady;

    boolean pending;

    /**
     * False from allocate until compileUpTo folds the buffered code into the top entry.
     */
    boolean compiled;

    int count;

    /**
     * Block id of the group that the next allocated block is linked under.
     */
    int innermostGroup;

    private final LookupTable<String, Handle> cache;

    /// <summary>
    /// Finalize flag
    /// </summary>
    private boolean finished;

    /**
     * One stack entry. argument holds the id of the block the entry owns, or 0 for opcodes 0 and
     * 31, and children, rangeSet and bitState receive what compileUpTo folds in.
     */
    static class Instruction extends ValueType {
        byte opcode;
        short length;
        byte flags;
        int argument;
        ChildRef[] children;
        RangeSet rangeSet = new RangeSet();
        PackedBitState bitState = new PackedBitState();

        public Instruction() {
        }

        final boolean isEndOp() {
            return this.opcode == 30;
        }

        final boolean isOpenOp() {
            if (this.opcode != 31) {
                return this.opcode == 0;
            }

            return true;
        }

        static {
            // Registers a factory for Instruction with TypeUtil; Instruction is the type handed to
            // Array2.createArray when the stack array is made or grown.
            TypeUtil.register(Instruction.class, new Factory() {
                public Instruction newInstance() {
                    return new Instruction();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        /**
         * bitState and rangeSet are copied into the target's own objects, but the children array
         * is shared.
         */
        public void copyTo(Instruction clone) {
            clone.opcode = this.opcode;
            clone.length = this.length;
            clone.flags = this.flags;
            clone.argument = this.argument;
            this.bitState.copyTo(clone.bitState);
            this.rangeSet.copyTo(clone.rangeSet);
            clone.children = this.children;
        }

        public Instruction copy() {
            Instruction clone = new Instruction();
            this.copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(Instruction other) {
            return other.opcode == this.opcode && other.length == this.length && other.flags == this.flags && other.argument == this.argument && ObjectUtil.nullSafeEquals(other.bitState, this.bitState) && ObjectUtil.nullSafeEquals(other.rangeSet, this.rangeSet) && ObjectUtil.nullSafeEquals(other.children, this.children);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (this.bitState == null ? 0 : this.bitState.hashCode());
            result = prime * result + this.argument;
            result = prime * result + Arrays.hashCode(this.children);
            result = prime * result + (this.rangeSet == null ? 0 : this.rangeSet.hashCode());
            result = prime * result + this.flags;
            result = prime * result + this.length;
            result = prime * result + this.opcode;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof Instruction)) {
                return false;
            }

            return this.sameAs((Instruction) obj);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }

}
