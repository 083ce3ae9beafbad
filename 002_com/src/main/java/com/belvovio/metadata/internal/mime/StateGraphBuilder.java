/*
 * Builds a tree of records in a RecordPool by keeping a stack of steps that mirrors the open
 * elements. Writes go through emitInt and its siblings, new steps through openStep, and closing
 * through popElement, unwindTo and finish. Each of these first folds the operations queued in
 * forwardOps into the current step (flushStep) and closes any pending step (closeStep), so the
 * order of calls decides which step receives what. Steps of a non-empty kind own a record linked
 * under topBlock. start must run first, since reset puts the root at steps[0]; finish closes
 * everything down to that root.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Arrays;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.hashtable.ObjectFactory;
import com.belvovio.metadata.internal.mime.internal.util.KeyComparers;
import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.internal.util.StringHelper;
import com.belvovio.metadata.internal.mime.system.ObjectBase;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary2;

abstract class StateGraphBuilder extends ParserBase2 {
    /**
     * Stack of steps: indexes below count are counted steps, and a pending step sits at index
     * count without being counted.
     */
    Step[] steps;
    int count;
    /**
     * True once forwardOps has been folded into the current step; pushStep sets it to false and
     * flushStep sets it back to true.
     */
    boolean valid;
    StepList forwardOps = new StepList();
    /**
     * True while the step at index count was pushed as pending, which makes the current step index
     * count instead of count - 1.
     */
    boolean pending;
    /**
     * Maps value strings to resolved positions, at most 100 of them, each holding a header
     * reference taken when it was stored.
     */
    private final Dictionary2<String, Position> stringCache;
    /**
     * Record index of the most recently opened block; each new block is linked under it.
     */
    int topBlock;
    StepStack stack = new StepStack();
    boolean dirty;
    private boolean finished;
    RecordPool context;
    StepList backwardOps = new StepList();
    boolean flag;

    protected StateGraphBuilder() {
        context = new RecordPool();
        steps = (Step[]) (Step[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Step.class), 16));
        forwardOps = new StepList(context);
        backwardOps = new StepList(context);
        stack = new StepStack(context);
        stringCache = new Dictionary2<String, Position>(KeyComparers.defaultComparer());
    }

    /**
     * ensureStep leaves a pending end step (kind 0x1E) at index count, so a flush here goes into
     * that step before the operand is appended to the context; the other emit methods follow the
     * same order.
     */
    final void emitInt(int operand) {
        ensureStep();
        if (!valid) {
            flushStep(count);
        }
        context.appendOpcode8192(operand);
    }

    final void emitLong(int operand) {
        ensureStep();
        if (!valid) {
            flushStep(count);
        }
        context.appendOpcode32768(operand);
    }

    final void emitChars(char[] buffer, int offset, int length) {
        ensureStep();
        if (!valid) {
            flushStep(count);
        }
        context.appendChars(buffer, offset, length);
    }

    final void emitByte(int operand) {
        ensureStep();
        if (!valid) {
            flushStep(count);
        }
        context.appendOpcode24576(operand);
    }

    final void emitShort(int operand) {
        ensureStep();
        if (!valid) {
            flushStep(count);
        }
        context.appendOpcode16384(operand);
    }

    /**
     * Pops every step above the root, then stamps the root record the way closeStep stamps a block
     * (end offset, level bit 0x01 cleared, 0x04 set), without running closeStep on the root.
     */
    final void finish() {
        while (count > 1) {
            popElement();
        }
        context.recordPool[steps[0].blockIndex].endOffset = context.currentOffset();

        context.recordPool[steps[0].blockIndex].level = (byte) (context.recordPool[steps[0].blockIndex].level & ~0x01);

        context.recordPool[steps[0].blockIndex].level = (byte) (context.recordPool[steps[0].blockIndex].level | 0x04);

        finished = true;
    }

    /**
     * The current step receives the queued operations, a pending step is closed, and then pop
     * closes and drops the top counted step.
     */
    final void popElement() {
        if (!valid) {
            flushStep(pending ? count : count - 1);
        }
        if (pending) {
            closeStep(count);
        }
        pop();
    }

    /**
     * Level counts down from the top: with count 5, level 0 removes steps[4], and level 1 removes
     * steps[3] and shifts steps[4] down to index 3.
     */
    final void unwindTo(int level) {
        if (!valid) {
            flushStep(pending ? count : count - 1);
        }
        if (pending) {
            closeStep(count);
        }
        removeAt(count - 1 - level);
    }

    /**
     * Makes a standalone record node with its initial state applied and completed, without pushing
     * a step or linking it under topBlock.
     */
    protected final RtfNode createNode(byte kind) {
        RtfNode n = context.newRecord(kind).toNode();
        n.setState(n.getInitialState());
        n.complete();
        return n;
    }

    private void flushStep(int steps_idx) {
        // One-element arrays serve as out parameters so that collect can replace the step's
        // entries, state and extent, which are written back afterwards.
        RtfAttribute[][] attrs = {steps[steps_idx].entries};
        PackedStates[] st = {steps[steps_idx].statePacked};
        Extent[] ps = {steps[steps_idx].stepInfo};
        forwardOps.collect(attrs, st, ps);
        steps[steps_idx].entries = attrs[0];
        st[0].copyTo(steps[steps_idx].statePacked);
        ps[0].copyTo(steps[steps_idx].stepInfo);

        // Only a step with a block has a record to store its data in; blockless steps keep it in
        // the step alone.
        if (steps[steps_idx].blockIndex != 0) {
            RecordPool.Record[] records = context.recordPool;
            int block_idx = steps[steps_idx].blockIndex;

            // Walks back over the blockless steps just below. If steps[1] and steps[2] are
            // blockless under steps[3], i ends at 1, and steps 1 to 3 are requeued with opcode -2
            // and collected together into the record. If steps[2] has a block, i returns to 3 and
            // the else branch copies the step directly.
            int i = steps_idx - 1;

            while (i >= 0 && steps[i].blockIndex == 0) {
                i--;
            }
            if (++i < steps_idx) {
                while (i <= steps_idx) {
                    forwardOps.add(-2, steps[i].statePacked.copy(), steps[i].entries);
                    i++;
                }
                RtfAttribute[][] rules = {records[block_idx].rules};
                PackedStates[] start = {records[block_idx].startPosition};
                Extent[] extent = {records[block_idx].extent};
                forwardOps.collect(rules, start, extent);
                records[block_idx].rules = rules[0];
                start[0].copyTo(records[block_idx].startPosition);
                extent[0].copyTo(records[block_idx].extent);
            } else {
                // The record takes the same entries array as the step, so each reference value
                // gains a reference here to match the release closeStep makes when it clears the
                // step's entries.
                RtfAttribute[] op = steps[steps_idx].entries;
                if (op != null) {
                    for (int j = 0; j < op.length; j++) {
                        if (op[j].getValue().isReference()) {
                            context.applyReference(op[j].getValue().copy());
                        }
                    }
                }
                steps[steps_idx].statePacked.copyTo(records[block_idx].startPosition);
                steps[steps_idx].stepInfo.copyTo(records[block_idx].extent);
                records[block_idx].rules = steps[steps_idx].entries;
            }
        }
        // Empties the queue so that the next step starts with no operations.
        forwardOps.clear();
        valid = true;
    }

    /**
     * An empty buffer returns EMPTY without building a string.
     */
    final Position getValue(boolean isSimpleType, CharBuilder value) {
        if (value.length() == 0) {
            return Position.EMPTY;
        }
        return getValueFor(isSimpleType, value.toString());
    }

    /**
     * A cache hit on a name adds a reference for the caller. A miss resolves a new named slot, and
     * once 100 strings are cached, further values are still resolved but are neither cached nor
     * given the extra reference.
     */
    final Position getValueFor(boolean localName, String value) {
        Position o = new Position();
        if (StringHelper.isNullOrEmpty(value)) {
            return Position.EMPTY;
        }
        Position[] found = {o};

        boolean b = stringCache.tryGetValue(value, found);
        found[0].copyTo(o);
        if (b) {
            if (o.isName()) {
                context.applyReference(o.copy());
            }
            return o;
        }
        HeaderValue buf = getCellFor(localName, value);
        HeaderValue header = buf.resolve();
        header.getPosition().copyTo(o);
        if (stringCache.size() < 100) {
            header.addReference();
            stringCache.addItem(value, o.copy());
        }
        return o;
    }

    /**
     * wrapper[0] receives a reference built from this builder and the new group's id, and the
     * handle itself is returned.
     */
    final ObjectHandle getIterator(boolean asAttribute, StateIteratorRef[] wrapper) {
        ObjectHandle s = context.newGroup(asAttribute).getObjectHandle();
        wrapper[0] = new StateIteratorRef(this, s.getId());
        return s;
    }

    final HeaderValue getCell(boolean isQualified, CharBuilder buf) {
        HeaderValue header = context.newNamedSlot(isQualified, buf.toString());
        return header;
    }

    final HeaderValue getCellFor(boolean isQualified, String buf) {
        HeaderValue header = context.newNamedSlot(isQualified, buf);
        return header;
    }

    /**
     * A substring is taken only when the range is not the whole string; startIndex 0 with the full
     * length reuses bufSrc.
     */
    final HeaderValue getSubstringCell(boolean isQualified, String bufSrc, int startIndex, int length) {
        String buf = bufSrc;
        if (startIndex != 0 || length != bufSrc.length()) {
            buf = StringHelper.substring(bufSrc, startIndex, length);
        }
        HeaderValue header = context.newNamedSlot(isQualified, buf);
        return header;
    }

    /**
     * wrapper[0] receives a reference built from this builder and the new slot's id.
     */
    final SlotHandle getToken(boolean isValueRequired, StateTokenRef[] wrapper) {
        SlotHandle b = context.newSlot(isValueRequired).getSlotHandle();
        wrapper[0] = new StateTokenRef(this, b.getId());
        return b;
    }

    final SlotHandle getSlot(int tokenRef) {
        return context.slotAt(tokenRef);
    }

    /**
     * After reset the root sits at steps[0] with valid set and nothing pending, so openStep pushes
     * a counted kind 0x03 step at index 1 without flushing and returns its node.
     */
    final RtfNode start() {
        reset();

        return openStep((byte) 0x03, false).getNode();
    }

    /**
     * A step pushed as pending stays at index count, uncounted, until the next close.
     */
    final GraphCursor openStep(byte kind, boolean pending) {
        if (!valid) {
            flushStep(this.pending ? count : count - 1);
        }
        if (this.pending) {
            closeStep(count);
        }
        GraphCursor ref = new GraphCursor(this, pushStep(kind, pending));
        return ref;
    }

    /**
     * The (10, id) pair is queued only the first time a token is used, guarded by its emitted
     * mark. Because it is queued after the push, the new step's flush collects it. opts replace
     * the flags that pushStep zeroed.
     */
    final GraphCursor openStepWithToken(byte kind, boolean pending, SlotHandle token, byte opts) {
        if (!valid) {
            flushStep(this.pending ? count : count - 1);
        }
        if (this.pending) {
            closeStep(count);
        }
        int id = pushStep(kind, pending);
        if (!token.isEmitted()) {
            token.markEmitted();
            forwardOps.addPair(10, token.getId());
        }
        steps[id].flags = opts;
        GraphCursor ref = new GraphCursor(this, id);
        return ref;
    }

    /**
     * Leaves the current step flushed and closed with a fresh pending end step on top, ready for
     * the next emit.
     */
    final void commit() {
        if (!valid) {
            flushStep(pending ? count : count - 1);
        }
        if (pending) {
            closeStep(count);
        }
        /*
         * Ensure one state pending
         */
        ensureStep();
    }

    private void pop() {
        closeStep(count - 1);
        --count;
    }

    /**
     * Closes the step before the later entries shift down over its slot.
     */
    private void removeAt(int steps_idx) {
        closeStep(steps_idx);

        SystemArray.copyElements(SystemArray.wrap(steps), steps_idx + 1, SystemArray.wrap(steps), steps_idx, count - steps_idx - 1);
        count--;
    }

    /**
     * A pending end step that is already on top is reused, so consecutive emits share one end
     * step.
     */
    private void ensureStep() {
        if (this.pending && this.steps[count].isEnd()) {
            return;
        }

        if (!valid) {
            flushStep(this.pending ? count : count - 1);
        }

        if (this.pending) {
            closeStep(count);
        }

        pushStep((byte) 0x1E, true);
    }

    /**
     * Releases the references held by the step's entries and drops the entries. A block gets its
     * end offset, and its level loses bit 0x01 and gains 0x04. If the closed block was topBlock,
     * topBlock falls back to the nearest lower step with a block, and keeps its value if there is
     * none.
     */
    private void closeStep(int step_idx) {
        if (steps[step_idx].entries != null) {
            for (int j = 0; j < steps[step_idx].entries.length; j++) {
                if (steps[step_idx].entries[j].getValue().isReference()) {
                    context.releaseReference(steps[step_idx].entries[j].getValue().copy());
                }
            }
            steps[step_idx].entries = null;
        }
        if (steps[step_idx].blockIndex != 0) {
            context.recordPool[steps[step_idx].blockIndex].endOffset = context.currentOffset();
            context.recordPool[steps[step_idx].blockIndex].level = (byte) (context.recordPool[steps[step_idx].blockIndex].level & ~0x01);
            context.recordPool[steps[step_idx].blockIndex].level = (byte) (context.recordPool[steps[step_idx].blockIndex].level | 0x04);
            if (steps[step_idx].blockIndex == topBlock) {
                for (int prev = step_idx - 1; prev >= 0; prev--) {
                    if (steps[prev].blockIndex != 0) {
                        topBlock = steps[prev].blockIndex;
                        break;
                    }
                }
            }
        }
        context.resetFlags();
        pending = false;
    }

    private int pushStep(byte kind, boolean pending) {
        int id = count;
        if (id == steps.length) {
            // Growth doubles the array while it is shorter than 2048, so 16 becomes 32 and 1024
            // becomes 2048; an array of 2048 becomes 4096.
            int newSteps_len = (2048 > steps.length) ? steps.length * 2 : 4096;
            Step[] newSteps = (Step[]) (Step[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(Step.class), newSteps_len));
            SystemArray.copyElements(SystemArray.wrap(steps), 0, SystemArray.wrap(newSteps), 0, count);
            steps = newSteps;
        }
        context.resetFlags();
        // Reuses the Step object at index id and resets every field before use.
        steps[id].kind = kind;
        steps[id].depth = 0;
        steps[id].flags = 0;
        steps[id].statePacked.reset();
        steps[id].stepInfo.clear();
        steps[id].entries = null;
        // isEmpty reads the kind that was just assigned. A non-empty kind gets a record marked
        // with level bit 0x01, linked under topBlock, and that record then becomes topBlock.
        if (!steps[id].isEmpty()) {
            RtfNode n = context.newRecord(kind).toNode();
            context.recordPool[n.getIndex()].level = (byte) (context.recordPool[n.getIndex()].level | 0x01);
            steps[id].blockIndex = n.getIndex();
            RtfNode.link(context, topBlock, n.getIndex());
            topBlock = n.getIndex();
        } else {
            steps[id].blockIndex = 0;
        }
        if (!pending) {
            ++count;
        }
        this.pending = pending;
        valid = false;
        return id;
    }

    /**
     * Clears all queues and the cache, then puts the root record at steps[0] as the only counted
     * step, with nothing pending and nothing to flush.
     */
    private void reset() {
        count = 0;
        forwardOps.clear();
        backwardOps.clear();
        flag = false;
        stack.clear();
        dirty = false;
        stringCache.clear();

        topBlock = context.rootNode().getIndex();

        steps[count].kind = 0x01;
        steps[count].blockIndex = context.rootNode().getIndex();
        ++count;
        pending = false;
        valid = true;
        finished = false;
    }

    /**
     * Points at the pending step if there is one, otherwise at the top counted step.
     */
    final GraphCursor currentCursor() {
        return new GraphCursor(this, pending ? count : count - 1);
    }

    /**
     * Ignores any pending step and always points at the top counted step.
     */
    final GraphCursor lastCursor() {
        return new GraphCursor(this, count - 1);
    }

    protected final boolean isFinished() {
        return finished;
    }

    protected final void setFinished(boolean value) {
        finished = value;
    }

    final RecordPool getContext() {
        return context;
    }

    final ObjectHandle getStateFor(Position ruleRef) {
        return context.groupOf(ruleRef.copy());
    }

    final HeaderValue getNameFor(Position ruleRef) {
        return context.nameOf(ruleRef.copy());
    }

    final void releaseValue(Position ruleRef) {
        context.releaseReference(ruleRef.copy());
    }

    /**
     * One stack entry; blockIndex is 0 for steps of an empty kind and otherwise names the step's
     * record in the context.
     */
    static class Step extends ObjectBase {
        byte kind;
        short depth;
        byte flags;
        /*
         * Linked block Index
         */
        int blockIndex;
        /*
         * Packed States
         */
        PackedStates statePacked = new PackedStates();
        /*
         * Extent
         */
        Extent stepInfo = new Extent();
        RtfAttribute[] entries;

        static {
            // Registers an ObjectFactory for Step.class with NumberUtil, the same class the
            // builder passes to getTypeInfo when it allocates step arrays; createInstance returns
            // a new Step.
            NumberUtil.registerFactory(Step.class, new ObjectFactory() {
                public Step createStep() {
                    return new Step();
                }

                @Override
                public Object createInstance() {
                    return this.createStep();
                }
            });
        }

        public Step() {
        }

        final boolean isEnd() {
            return kind == 0x1E;
        }

        /**
         * Steps of these kinds get no record from pushStep, and their blockIndex is 0.
         */
        final boolean isEmpty() {
            return kind == 0x1F || kind == 0x00;
        }

        /**
         * The entries array is shared with the destination, while the state and extent are copied
         * into the destination's own objects.
         */
        public void copyTo(Step __dst) {
            __dst.kind = kind;
            __dst.depth = depth;
            __dst.flags = flags;
            __dst.blockIndex = blockIndex;
            statePacked.copyTo(__dst.statePacked);
            stepInfo.copyTo(__dst.stepInfo);
            __dst.entries = entries;
        }

        public StateGraphBuilder.Step copy() {
            StateGraphBuilder.Step __dst = new StateGraphBuilder.Step();
            copyTo(__dst);
            return __dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(StateGraphBuilder.Step __value) {
            return __value.kind == kind && __value.depth == depth && __value.flags == flags
                    && __value.blockIndex == blockIndex && ObjectEquality.areEqual(
                    __value.statePacked, statePacked)
                    && ObjectEquality.areEqual(__value.stepInfo, stepInfo)
                    && ObjectEquality.areEqual(__value.entries, entries);
        }

        /**
         * Mixes every field that sameAs compares, with entries hashed by content.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((statePacked == null) ? 0 : statePacked.hashCode());
            result = prime * result + blockIndex;
            result = prime * result + Arrays.hashCode(entries);
            result = prime * result + ((stepInfo == null) ? 0 : stepInfo.hashCode());
            result = prime * result + flags;
            result = prime * result + depth;
            result = prime * result + kind;
            return result;
        }

        @Override
        public boolean equals(Object __obj) {
            assert __obj != null;
            if (ObjectEquality.referenceEquals(null, __obj)) return false;
            if (ObjectEquality.referenceEquals(this, __obj)) return true;
            if (!(__obj instanceof StateGraphBuilder.Step)) {
                return false;
            }
            return sameAs((StateGraphBuilder.Step) __obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
