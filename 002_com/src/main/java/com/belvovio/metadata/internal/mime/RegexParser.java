/*
 * Turns the token stream of a TokenSource into balanced element events. It inserts implied
 * ancestors, closes auto-closed and mismatched elements, and reduces whitespace to single space
 * events. step() feeds source tokens to processToken while needsInput says more input is wanted.
 * The text, tag and flush handlers update the open-element stack (nstack), the frame stack and a
 * queue of Node events. nextOutput then dequeues one event and exposes it through currentNode,
 * either as the reusable OutputState or as the source token itself. Element rules are read from
 * OpTable.infos and TagTable.entries, and resetState must run before the instance is reused.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.mime.internal.reflection.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.reflection.ObjectFactory;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.arrays.system.SystemArray;

/**
 * The parser registers itself as the source's listener and forwards isDone, advance and reset to
 * its own listener, so it sits between the source and whatever consumes it.
 */
class RegexParser extends ParserBase implements ITextFilter {

    // A queued output event: its kind, the element it refers to, space flags and a count.
    private static class Node extends ObjectBase {

        /**
         * Event kind as read by nextOutput: 1 end, 2 break, 3/4 synthesized open/close tag, 5/6
         * range open/close, 7 pass the source token through, 8 space, 9 text, 10 waiting end,
         * 11/12 marker, 13 implied end.
         */
        byte type;

        /**
         * Element id from nstack for tag events; zero for events that carry no element.
         */
        byte data;

        /**
         * Bit 1 holds the leading-space flag and bit 2 the trailing-space flag, packed by the
         * four-argument enqueue and pushFront.
         */
        byte sign;

        /**
         * For range events, the number of elements above the one being closed; for markers,
         * nonzero means the marker reports length 1.
         */
        int offset;

        static {
            // Registers a factory that builds blank Nodes with NumberUtil for this type.
            NumberUtil.register(Node.class, new ObjectFactory() {
                public Node duplicate() {
                    return new Node();
                }

                @Override
                public Object create() {
                    return duplicate();
                }
            });
        }

        public Node() {
        }

        /**
         * Copies all four fields; nextOutput relies on duplicate() so that a node slot can be
         * reused after dequeue without changing the copy.
         */
        public void copyTo(Node copy) {
            copy.type = this.type;
            copy.data = this.data;
            copy.sign = this.sign;
            copy.offset = this.offset;
        }

        public Node duplicate() {
            Node result = new Node();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean fieldsEqual(Node other) {
            return other.type == type && other.data == data && other.sign == sign
        && other.offset == offset;
        }

        /**
         * Mixes the same four fields that fieldsEqual compares, so nodes that compare equal also
         * hash alike.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = (prime * result) + this.offset;
            result = (prime * result) + this.sign;
            result = (prime * result) + this.type;
            result = (prime * result) + this.data;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            return fieldsEqual((Node) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }
    }

    // Reusable token handed out for events that do not come straight from the source.
    private static class OutputState extends ParserState {

        /**
         * One-character buffer shared by every synthesized event; only initSpace writes into it.
         */
        private final char[] output = new char[1];

        /**
         * Single run entry that goes with the one-character buffer; initSpace fills it for the
         * space character.
         */
        private final FormulaStringBuilder.CharRange[] lines = (FormulaStringBuilder.CharRange[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.typeOf(FormulaStringBuilder.CharRange.class),
                1));

        /**
         * Kind 1 with no characters, used for the break events that handleFlush queues after
         * closing every element.
         */
        final void initBreak() {
            this.kind = 1;
            this.length = 0;
            this.chars = this.output;
            this.runs = this.lines;
            this.range.clear();
            this.bounds.assign(this.range.snapshot());
        }

        /**
         * Kind 8 for a type-11 node and 9 for a type-12 node; length 1 only when the node's offset
         * was nonzero.
         */
        final void initMarker(boolean filter, boolean counted) {
            this.kind = filter ? (byte) 8 : (byte) 9;
            this.length = counted ? 1 : 0;
            this.chars = this.output;
            this.runs = this.lines;
            this.range.clear();
            this.bounds.assign(this.range.snapshot());
        }

        /**
         * Kind 6 before and 7 after a non-innermost close; length carries the count of elements
         * that stay open above it.
         */
        final void initRange(boolean opening, int count) {
            this.kind = opening ? (byte) 6 : (byte) 7;
            this.length = count;
            this.chars = this.output;
            this.runs = this.lines;
            this.range.clear();
            this.bounds.assign(this.range.snapshot());
        }

        /**
         * Kind 2 with exactly one ' ' in the shared buffer, so a space reads like a one-character
         * text event.
         */
        final void initSpace() {
            this.kind = 2;
            this.length = 1;
            this.chars = this.output;
            this.runs = this.lines;
            this.chars[0] = ' ';
            this.runs[0].set(2147483648L, 134217728L, 16777216L, 1, 0);
            this.range.clear();
            this.range.end = 1;
            this.bounds.assign(this.range.snapshot());
        }

        /**
         * Tag event for element sign; flag 16 marks a closing tag, 64 a leading and 128 a trailing
         * space. Implied tags get open mode 6 and close mode 0 instead of 7 and 7.
         */
        final void initTag(byte sign, boolean closing, boolean leading, boolean trailing, boolean implied) {
            this.kind = 4;
            this.length = 1;
            this.chars = this.output;
            this.runs = this.lines;
            this.range.clear();
            this.bounds.assign(this.range.snapshot());
            this.tagId = sign;
            this.sourceTagId = sign;
            this.category = OpTable.infos[sign & 0xff].category;
            if (!implied) {
                this.openMode = 7;
                this.closeMode = 7;
            } else {
                this.openMode = 6;
                this.closeMode = 0;
            }
            this.flags = (short) ((short) ((closing ? 16 : 0) | (leading ? 64 : 0)) | (trailing ? 128 : 0));
        }

        /**
         * Unlike the other init methods, this points chars and runs at the source builder's own
         * arrays, so the text event reads from the source token and no characters are copied here.
         */
        final void initText(FormulaStringBuilder source, int start, int run, int count) {
            this.kind = 2;
            this.length = 0;
            this.chars = source.chars;
            this.runs = source.runs;
            this.range.set(start, run);
            this.range.end = this.range.start + count;
            this.bounds.assign(this.range.snapshot());
        }
    }

    // Settings of the innermost element that opened a new content frame.
    private static class Frame extends ObjectBase {

        /**
         * Index in nstack of the element that opened this frame; popElement restores the outer
         * frame when that index is popped.
         */
        int start;

        /**
         * Copied from the opening element's frameMode; getSpacing and allowsImplied switch on it.
         */
        byte phase;

        /**
         * Copied from whitespaceMode: 2 normalizes text into text and space events, 1 passes text
         * tokens through whole, and any other value drops text.
         */
        byte mode;

        /**
         * Copied from includeGroups; dispatchTag handles a tag in these groups even when limit
         * would exclude it.
         */
        short flags;

        /**
         * Copied from excludeGroups; when nonzero, dispatchTag handles only tags outside these
         * groups unless flags includes them. The root frame starts with 1.
         */
        short limit;

        /**
         * Copied from ignoredEndGroups; end tags in these groups are rejected without searching
         * the stack.
         */
        short stop;

        /**
         * Last character of the most recent text run; zero after a tag or a second whitespace run,
         * so no join test happens.
         */
        char marker;

        /**
         * Set when exactly one plain space followed the marker text; only then may emitText drop
         * the space through CaseFolder.joins.
         */
        boolean overlap;

        /**
         * Pending space: whitespace was seen and a space event is still owed before the next text
         * or a spacing-1 tag.
         */
        boolean safe;

        /**
         * Set once a space has been emitted or a tag asked for none; while set, addWhitespace does
         * not make a space pending.
         */
        boolean left;

        static {
            NumberUtil.register(Frame.class, new ObjectFactory() {
                public Frame duplicate() {
                    return new Frame();
                }

                @Override
                public Object create() {
                    return duplicate();
                }
            });
        }

        public Frame() {
        }

        public void copyTo(Frame copy) {
            copy.start = this.start;
            copy.phase = this.phase;
            copy.mode = this.mode;
            copy.flags = this.flags;
            copy.limit = this.limit;
            copy.stop = this.stop;
            copy.marker = this.marker;
            copy.overlap = this.overlap;
            copy.safe = this.safe;
            copy.left = this.left;
        }

        public Frame duplicate() {
            Frame result = new Frame();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean fieldsEqual(Frame other) {
            return other.start == start && other.phase == phase && other.mode == mode && other.flags == flags
        && other.limit == limit && other.stop == stop && other.marker == marker
        && other.overlap == overlap && other.safe == safe && other.left == left;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = (prime * result) + this.flags;
            result = (prime * result) + (this.left ? 1231 : 1237);
            result = (prime * result) + (this.safe ? 1231 : 1237);
            result = (prime * result) + this.stop;
            result = (prime * result) + this.marker;
            result = (prime * result) + (this.overlap ? 1231 : 1237);
            result = (prime * result) + this.limit;
            result = (prime * result) + this.mode;
            result = (prime * result) + this.start;
            result = (prime * result) + this.phase;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Frame)) {
                return false;
            }
            return fieldsEqual((Frame) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }
    }

    /**
     * Results of the last applySpacing call, packed into the sign bits of the tag node queued
     * right after it.
     */
    private boolean leadingSpace;

    private boolean trailingSpace;

    /**
     * Scratch list for closeElement of the stack indices to pop; it doubles when full.
     */
    private int[] stack;

    /**
     * Settings in force for the innermost frame; frames holds copies of the enclosing ones,
     * innermost last.
     */
    private Frame frame = new Frame();

    private Frame[] frames;

    private int frameCount;

    /**
     * Start, run index and length of the text chunk already scanned but not yet emitted;
     * emitTextNode hands them to initText.
     */
    private int textStart;

    private int textRun;

    // Open elements, innermost last.
    private byte[] nstack;

    /**
     * Number of open elements; index 0 always holds the root element 1, which closeAllElements
     * never pops.
     */
    private int nstackpos;

    /**
     * While set, the first opening of element 22 is preceded by an element 52 opened and closed at
     * once; opening 52 clears it.
     */
    private boolean compound;

    /**
     * Set when a tag is rejected; while set, tags that aren't known are dropped until a
     * self-closing one clears it.
     */
    private boolean suppressed;

    /**
     * The source token being processed; type-7 events and text events read from it when they are
     * dequeued.
     */
    private ParserState token;

    /**
     * Upper bound on the open-element stack capacity; going past it makes openElement throw.
     */
    private final int maxcount;

    private int textLength;

    /**
     * Scratch for openAncestors, filled innermost first; holds up to eight elements of one
     * implied-parent chain.
     */
    private final byte[] walkop;

    private final TokenSource source;

    // Queue of pending output events between queueHead and queueTail.
    private Node[] operations;

    /**
     * The live queue is operations[queueHead..queueTail); both indexes fall back to queueBase when
     * the queue empties.
     */
    private int queueHead;

    private int queueBase;

    private int queueTail;

    private ITextFilter listener;

    /**
     * scopeCached stays valid until an element whose scopeKind is nonzero is opened or popped,
     * because only those elements change computeScope's answer.
     */
    private byte cachedScope;

    /**
     * Event exposed by currentNode; null after the end event.
     */
    private ParserState read;

    private final OutputState outputState;

    private boolean scopeCached;

    /**
     * Starts with only the root element open, a root frame in text mode 2 with limit 1, and an
     * eight-slot queue.
     */
    RegexParser(TokenSource source, boolean compound, int maxcount) {
        this.source = source;
        this.source.setListener(this);
        this.compound = compound;
        int startStack = 32;
        this.maxcount = maxcount;
        this.walkop = new byte[8];
        this.stack = new int[8];
        this.nstack = new byte[startStack];
        this.frames = (Frame[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.typeOf(Frame.class), 4));
        nstack[nstackpos++] = 1;
        frame.phase = 1;
        frame.mode = 2;
        frame.limit = 1;
        operations = (Node[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.typeOf(Node.class), startStack / 4));
        this.outputState = new OutputState();
    }

    /**
     * Queues the space owed before a text run, unless the previous run's last char and this run's
     * first char join across one plain space. Then it queues the text and records the last char
     * for the next join test.
     */
    private void emitText(char first, char last) {
        if (frame.safe) {
            frame.safe = false;
            if (frame.marker == '\0' || !frame.overlap || !CaseFolder.joins(frame.marker, first)) {
                enqueue((byte) 8);
            }
        }
        enqueue((byte) 9);
        frame.left = false;
        frame.marker = last;
        frame.overlap = false;
    }

    /**
     * A value of true means a single plain space. The first such space keeps the marker for a join
     * test, and any further or other whitespace clears it. Example: "a b" keeps marker 'a' with
     * overlap set, while "a  b" counts 2 and clears the marker.
     */
    private void addWhitespace(boolean value) {
        if (!frame.left) {
            frame.safe = true;
        }
        if (frame.marker != '\0') {
            if (value && !frame.overlap) {
                frame.overlap = true;
            } else {
                frame.marker = '\0';
            }
        }
    }

    /**
     * Closes from innermost outward, stopping above index 0, so the root stays open.
     */
    private void closeAllElements() {
        for (int offset = this.nstackpos - 1; offset > 0; offset--) {
            closeElement(offset, false);
        }
    }

    /**
     * Each pass closes the innermost element in the auto-close groups that isn't shielded by a
     * scope-group element. The loop ends because every closeElement removes at least the one it
     * found.
     */
    private void closeAutoClosed(OpTable.OpInfo op) {
        short groups = op.autoCloseGroups;
        if (groups == 0) {
            return;
        }
        while (true) {
            int index = findInScope(groups, op.scopeGroups);
            if (index < 0) {
                return;
            }
            closeElement(index, false);
        }
    }

    /**
     * Closing a non-innermost element also closes deeper elements that depend on it. One depends
     * when a collected element is in its endScopeGroups, or when content model 2 runs unbroken
     * from depth. Other deeper elements stay open and slide down.
     */
    private void closeElement(int depth, boolean fromToken) {
        if (depth == this.nstackpos - 1) {
            popElement(depth, fromToken);
            return;
        }
        int count = 0;
        stack[count++] = depth;
        // Once a content-model-2 element is collected, every later content-model-2 element is
        // collected too.
        boolean state = infoOf(nstack[depth]).contentModel == 2;
        for (int index2 = depth + 1; index2 < this.nstackpos; index2++) {
            OpTable.OpInfo op = infoOf(nstack[index2]);
            if (count == stack.length) {
                int[] tmp = new int[stack.length * 2];
                SystemArray.copyElements(SystemArray.wrap(stack), 0, SystemArray.wrap(tmp), 0, count);
                stack = tmp;
            }
            if (state && op.contentModel == 2) {
                stack[count++] = index2;
            } else {
                int[] fixed = {count};
                state = state || collectDependents(fixed, index2, op);
                count = fixed[0];
            }
        }
        // Pops from the highest collected index downward, so each pop leaves the lower indices
        // still in the list valid; depth goes last and alone may use the token.
        for (int index2 = count - 1; index2 > 0; index2--) {
            popElement(stack[index2], false);
        }
        popElement(depth, fromToken);
    }

    /**
     * pointer[0] is the live count of collected indices; dst is added at most once, as soon as one
     * collected element matches its end-scope groups.
     */
    private boolean collectDependents(int[] pointer, int dst, OpTable.OpInfo op) {
        boolean result = false;
        for (int index = 0; index < pointer[0]; index++) {
            if (OpTable.inGroup(nstack[stack[index]], op.endScopeGroups)) {
                stack[pointer[0]++] = dst;
                result = result || op.contentModel == 2;
                break;
            }
        }
        return result;
    }

    /**
     * The returned Node stays in the array. After the last node is taken, head and tail drop back
     * to the base, and the next enqueue overwrites that same object. Example: one node at 0,
     * dequeue sets head 1 == tail 1 and both reset to 0. This is why callers duplicate before
     * queueing more.
     */
    private Node dequeue() {
        int head = this.queueHead;
        this.queueHead++;
        if (this.queueHead == this.queueTail) {
            int base = this.queueBase;
            this.queueTail = base;
            this.queueHead = base;
        }
        return this.operations[head];
    }

    private void pushFront(byte type) {
        pushFront(type, 0);
    }

    private void setNode(int index, byte type, byte data, byte sign, int offset) {
        operations[index].type = type;
        operations[index].data = data;
        operations[index].sign = sign;
        operations[index].offset = offset;
    }

    /**
     * Puts the node before the current head. When head is already at the base, it grows tail
     * instead and writes at head.
     */
    private void pushFront(byte type, int offset) {
        if (this.queueHead != this.queueBase) {
            this.queueHead--;
        } else {
            this.queueTail++;
        }
        setNode(this.queueHead, type, (byte) 0, (byte) 0, offset);
    }

    private void pushFront(byte type, byte data, boolean leading, boolean trailing) {
        if (this.queueHead != this.queueBase) {
            this.queueHead--;
        } else {
            this.queueTail++;
        }
        setNode(this.queueHead, type, data, (byte) ((leading ? 1 : 0) | (trailing ? 2 : 0)), 0);
    }

    /**
     * Appends at the tail and doubles the array first when the tail reaches its end.
     */
    private void enqueue(byte type) {
        if (this.queueTail == this.operations.length) {
            growQueue();
        }
        setNode(this.queueTail, type, (byte) 0, (byte) 0, 0);
        this.queueTail++;
    }

    private void enqueue(byte type, int offset) {
        if (this.queueTail == this.operations.length) {
            growQueue();
        }
        setNode(this.queueTail, type, (byte) 0, (byte) 0, offset);
        this.queueTail++;
    }

    private void enqueue(byte type, byte data, boolean leading, boolean trailing) {
        if (this.queueTail == this.operations.length) {
            growQueue();
        }
        setNode(this.queueTail, type, data, (byte) ((leading ? 1 : 0) | (trailing ? 2 : 0)), 0);
        this.queueTail++;
    }

    /**
     * Doubles the frame array only when no free slot is left and keeps the existing frameCount
     * entries.
     */
    private void growFrames() {
        if (this.frameCount + 1 <= this.frames.length) {
            return;
        }
        Frame[] tmp = (Frame[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.typeOf(Frame.class), this.frames.length * 2));
        SystemArray.copyElements(SystemArray.wrap(this.frames), 0, SystemArray.wrap(tmp), 0, this.frameCount);
        this.frames = tmp;
    }

    /**
     * Grows only when full: doubles while double stays under maxcount, else jumps to maxcount.
     * Example: maxcount 100, 32 to 64 to 100, then false. If maxcount is at most 32, the first
     * full stack already fails.
     */
    private boolean growOpenElements() {
        if (this.nstackpos != this.nstack.length) {
            return true;
        }
        if (this.nstack.length >= this.maxcount) {
            return false;
        }
        byte[] arr = new byte[this.maxcount / 2 > this.nstack.length ? this.nstack.length * 2 : this.maxcount];
        SystemArray.copyElements(SystemArray.wrap(this.nstack), 0, SystemArray.wrap(arr), 0, this.nstackpos);
        this.nstack = arr;
        return true;
    }

    /**
     * Copies the live range to the same indices in the doubled array, so head and tail stay valid
     * unchanged.
     */
    private void growQueue() {
        Node[] newOp = (Node[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.typeOf(Node.class), this.operations.length * 2));
        SystemArray.copyElements(SystemArray.wrap(this.operations), this.queueHead, SystemArray.wrap(newOp), this.queueHead, this.queueTail - this.queueHead);
        if (this.queueBase != 0) {
            SystemArray.copyElements(SystemArray.wrap(this.operations), 0, SystemArray.wrap(newOp), 0, this.queueBase);
        }
        this.operations = newOp;
    }

    /**
     * Phase 6 forces SCOPED spacing for every element except tag code 80, and phase 3 forces RAW;
     * otherwise the element's own spacing is used.
     */
    private OpTable.Spacing getSpacing(OpTable.OpInfo op) {
        if (frame.phase == 6 && op.tagCode != 80) {
            return OpTable.Spacing.SCOPED;
        }
        if (frame.phase == 3) {
            return OpTable.Spacing.RAW;
        }
        return op.spacing;
    }

    /**
     * Scans from the innermost element outward and returns the first in opener groups. It returns
     * -1 if an escape-group element comes first or none matches; an element in both groups counts
     * as a match.
     */
    private int findInScope(short opener, short escape) {
        int result;
        for (result = this.nstackpos - 1; result >= 0 && !OpTable.inGroup(nstack[result], opener); result--) {
            if (OpTable.inGroup(nstack[result], escape)) {
                return -1;
            }
        }
        return result;
    }

    /**
     * Same search as findInScope but matches one exact element id.
     */
    private int findTagInScope(byte opId, short escape) {
        int result;
        for (result = this.nstackpos - 1; result >= 0 && nstack[result] != opId; result--) {
            if (OpTable.inGroup(nstack[result], escape)) {
                return -1;
            }
        }
        return result;
    }

    private static OpTable.OpInfo infoOf(byte opc) {
        return OpTable.infos[opc & 0xff];
    }

    /**
     * Turns the head event into the current node and returns its kind; 0 means end of output.
     * Several emit methods copy the node first, since dequeue may free its slot.
     */
    private byte nextOutput() {
        switch (peekKind()) {
            case 1:
                {
                    this.dequeue();
                    this.read = null;
                    return 0;
                }
            case 2:
                this.dequeue();
                this.outputState.initBreak();
                this.read = this.outputState;
                break;
            case 3:
            case 4:
                this.emitTag();
                break;
            case 5:
            case 6:
                this.emitRange();
                break;
            case 7:
                this.emitTokenTag();
                break;
            case 8:
                {
                    this.dequeue();
                    this.outputState.initSpace();
                    this.read = this.outputState;
                    break;
                }
            case 9:
                this.emitTextNode();
                break;
            case 11:
            case 12:
                {
                    // Copied because emitTextNode can re-queue into the slot that dequeue just
                    // released.
                    Node node = this.dequeue().duplicate();
                    this.outputState.initMarker(node.type == 11, node.offset != 0);
                    this.read = this.outputState;
                    break;
                }
            case 13:
                this.emitPendingEnd();
                break;
            default:
                break;
        }
        return this.read.getKind();
    }

    /**
     * A waiting end that handleFlush turned into kind 13 becomes an implied, non-closing tag event
     * for the same element with its spacing bits.
     */
    private void emitPendingEnd() {
        Node node = this.dequeue().duplicate();
        this.outputState.initTag(node.data, false, (node.sign & 0xff & 1) == 1, (node.sign & 0xff & 2) == 2, true);
        this.read = this.outputState;
    }

    /**
     * Exposes the source token itself; for tags, the node's spacing bits are ORed into its flags
     * as 64 and 128.
     */
    private void emitTokenTag() {
        Node node = this.dequeue().duplicate();
        this.read = this.token;
        if (this.read.getKind() != 4) {
            return;
        }
        this.read.setFlags((short) (this.read.getFlags() | (((node.sign & 0xff & 1) == 1 ? 64 : 0) | ((node.sign & 0xff & 2) == 2 ? 128 : 0))));
    }

    private void emitRange() {
        Node node = this.dequeue().duplicate();
        this.outputState.initRange(node.type == 5, node.offset);
        this.read = this.outputState;
    }

    private void emitTag() {
        Node node = this.dequeue().duplicate();
        this.outputState.initTag(node.data, node.type == 4, (node.sign & 0xff & 1) == 1,
        (node.sign & 0xff & 2) == 2, false);
        this.read = this.outputState;
    }

    /**
     * Emits the chunk scanned earlier, then scans the next word of the same token and queues its
     * text event. A node found right after this event is taken off and re-queued as a type-12
     * marker after the new text event.
     */
    private void emitTextNode() {
        boolean repeat = false;
        int c1 = 0;
        this.dequeue();
        if (this.queueHead != this.queueTail) {
            repeat = true;
            c1 = this.operations[this.queueHead].offset;
            this.dequeue();
        }
        this.outputState.initText(this.token, this.textStart, this.textRun, this.textLength);
        this.read = this.outputState;
        FormulaStringBuilder.ProgramCursor cursor = this.token.getText().getCursor();
        // When the token has no more runs, the pending chunk becomes empty and no further text
        // event is queued.
        if (!cursor.isValid()) {
            this.textStart = cursor.getPosition();
            this.textRun = cursor.getRunIndex();
            this.textLength = 0;
            return;
        }
        // The cursor sits on whitespace here, so the total is at least 1 and becomes 1 only for
        // one plain space.
        int whitespace = (cursor.current().getType() == 268435456L ? 1 : 2) + skipWhitespace(cursor);
        if (whitespace != 0) {
            addWhitespace(whitespace == 1);
        }
        textStart = cursor.getPosition();
        textRun = cursor.getRunIndex();
        emitTextRun(cursor);
        textLength = cursor.getPosition() - textStart;
        if (repeat) {
            enqueue((byte) 12, c1);
        }
    }

    /**
     * Extends over adjacent non-whitespace runs, stops at the first whitespace run, and reports
     * the first and last characters to emitText.
     */
    private void emitTextRun(FormulaStringBuilder.ProgramCursor cursor) {
        if (!cursor.isValid()) {
            return;
        }

        char cha = cursor.current().getFirstChar();
        char cha2;

        do {
            cha2 = cursor.current().getLastChar();
        } while (cursor.moveNext(true) && cursor.current().getType() > 536870912L);

        emitText(cha, cha2);
    }

    /**
     * When a waiting end (type 10) is at the head, it is replaced in place by an implied end (13)
     * with the same element and spacing. Otherwise every element except the root is closed and a
     * break is queued.
     */
    private void handleFlush() {
        if (this.queueHead != this.queueTail && this.operations[this.queueHead].type == 10) {
            Node node = this.dequeue().duplicate();
            this.pushFront((byte) 13, node.data, 0 != (node.sign & 0xff & 1), 0 != (node.sign & 0xff & 2));
        } else {
            this.closeAllElements();
            this.enqueue((byte) 2);
        }
    }

    /**
     * Tags with ids below 6 never change the stack. Known ones pass through with a waiting end
     * unless self-closing, and unknown ones follow the same suppression rules as handleTag.
     */
    private void handleSimpleTag(ParserState value) {
        value.setFlags((short) (value.getFlags() | 0x20));
        byte type = TagTable.entries[value.getTagId()].element;
        if (value.isKnownTag()) {
            emitPassThrough(type, value);
        } else if (!suppressed) {
            if (value.isSelfClosing()) {
                this.dequeue();
            }
            this.pushFront((byte) 7);
        } else if (value.isSelfClosing()) {
            suppressed = false;
        }
    }

    /**
     * Known tags go to dispatchTag. An unknown tag, unless suppressed, goes to the front of the
     * queue; a self-closing one first drops the head node. The empty-content bit 0x20 is set from
     * the element's content model unless text mode is 7.
     */
    private void handleTag(ParserState value) {
        byte type = TagTable.entries[value.getTagId()].element;
        if (value.isKnownTag()) {
            dispatchTag(type, value);
        } else if (!suppressed) {
            if (value.isSelfClosing()) {
                this.dequeue();
            }
            if (this.token.getTextMode() != 7) {
                boolean empty = infoOf(type).contentModel == 0;
                this.token.setFlags(empty ? (short) (this.token.getFlags() | 0x20)
                : (short) (this.token.getFlags() & 0xdf));
            }
            this.pushFront((byte) 7);
        } else if (value.isSelfClosing()) {
            suppressed = false;
        }
    }

    /**
     * When the scope element is nonzero, whitespace-only text is dropped, and otherwise the
     * scope's implied chain is opened before any text. Mode 1 passes the token whole; mode 2 scans
     * only the first word here, and emitTextNode scans the rest later.
     */
    private void handleText() {
        byte data = this.scopeCached ? this.cachedScope : this.computeScope();
        int flag = 0;
        FormulaStringBuilder.ProgramCursor cursor = this.token.getText().getCursor();
        if (data != 0) {
            skipWhitespace(cursor);
            if (!cursor.isValid()) {
                return;
            }
            this.closeAutoClosed(infoOf(data));

            this.openAncestors(data);
        } else if (frame.mode != 1) {
            flag += skipWhitespace(cursor);
        }
        if (frame.mode == 1) {
            this.enqueue((byte) 7);
        } else if (frame.mode == 2) {
            if (flag != 0) {
                addWhitespace(flag == 1);
            }

            this.textStart = cursor.getPosition();
            this.textRun = cursor.getRunIndex();
            this.emitTextRun(cursor);
            this.textLength = cursor.getPosition() - this.textStart;
        }
    }

    // Moves past whitespace runs; a plain space counts 1, any other whitespace 2.
    private static int skipWhitespace(FormulaStringBuilder.ProgramCursor cursor) {
        int result = 0;
        while (cursor.moveNext(true)
               && cursor.current().getType() <= 536870912L) {
            result += cursor.current().getType() == 268435456L ? 1 : 2;
        }

        return result;
    }

    /**
     * Returns to the constructor's root-only state and empties the queue; compound mode, maxcount
     * and array capacities are left as they are.
     */
    final void resetState() {
        this.nstackpos = 0;
        this.frameCount = 0;
        this.suppressed = false;
        this.nstack[this.nstackpos++] = 1;
        this.frame.start = 0;
        this.frame.phase = 1;
        this.frame.mode = 2;
        this.frame.flags = 0;
        this.frame.limit = 1;
        this.frame.stop = 0;
        this.frame.safe = false;
        this.frame.left = false;
        this.frame.overlap = false;
        this.frame.marker = '\0';
        this.queueHead = 0;
        this.queueTail = 0;
        this.queueBase = 0;
        this.scopeCached = false;
        this.cachedScope = 0;
        this.read = null;
    }

    /**
     * A pending space or before == 2 sets the leading flag. With a pending space, before == 1
     * emits it, before == 0 keeps it, and 2 marks it consumed. Example: safe, before 1, after 0
     * queues a space, leading true, safe false, trailing false. Any tag also clears the join
     * marker.
     */
    private void applySpacing(byte before, byte after) {
        this.leadingSpace = this.frame.safe || before == 2;
        this.frame.marker = '\0';
        if (this.frame.safe) {
            if (before == 1) {
                this.enqueue((byte) 8);
                this.frame.left = true;
            }

            this.frame.safe = before == 0;
        }

        this.trailingSpace = this.frame.safe || after == 2;
    }

    private void applyOpenSpacing(OpTable.OpInfo op) {
        if (frame.mode == 2) {
            applySpacing(getSpacing(op).openBefore(), getSpacing(op).openAfter());
        }
    }

    private void applyCloseSpacing(OpTable.OpInfo op) {
        if (frame.mode == 2) {
            applySpacing(getSpacing(op).closeBefore(), getSpacing(op).closeAfter());
        }
    }

    @Override
    public final boolean isDone() {
        return this.listener != null && this.listener.isDone();
    }

    @Override
    public final void advance() {
        if (this.listener != null) {
            this.listener.advance();
        }
    }

    /**
     * Resets the downstream listener before this parser's own state.
     */
    @Override
    public final void reset() {
        if (this.listener != null) {
            this.listener.reset();
        }

        this.resetState();
    }

    // Opens the implied ancestors of the given element, outermost first.
    private int openAncestors(byte op) {
        int last = 0;
        OpTable.OpInfo info;
        for (; op != 0; op = info.impliedParent) {
            this.walkop[last++] = op;
            info = infoOf(op);
            if (info.requiredAncestorGroups == 0 || this.findInScope(info.requiredAncestorGroups, info.scopeGroups) >= 0) {
                break;
            }
        }
        if (op == 0) {
            return -1;
        }
        int res = -1;
        for (int pos = last - 1; pos >= 0; pos--) {
            byte value = this.walkop[pos];
            res = openElement(value,
            false,
            infoOf(value));
        }
        return res;
    }

    @Override
    byte step() {
        while (this.needsInput()) {
            this.processToken(this.source.step());
        }

        return this.nextOutput();
    }

    /**
     * Restores the outer frame when pos opened the current one, then queues the close. A
     * non-innermost close is wrapped in range events carrying the count above. Example: stack
     * [1,A,B,C], pop A gives 5(2), close A, 6(2) and stack [1,B,C].
     */
    private void popElement(int pos, boolean fromToken) {
        byte last = this.nstack[pos];
        OpTable.OpInfo info = infoOf(last);
        if (info.scopeKind != 0) {
            this.scopeCached = false;
        }
        if (pos == this.frame.start) {
            if (this.frame.mode == 2) {
                this.applyCloseSpacing(info);
            }
            this.frames[--this.frameCount].copyTo(this.frame);
        }
        this.applyCloseSpacing(info);

        if (pos != this.nstackpos - 1) {
            this.enqueue((byte) 5, this.nstackpos - pos - 1);
        }

        this.enqueue(fromToken ? (byte) 7 : (byte) 4, last, this.leadingSpace, this.trailingSpace);
        if (fromToken && !this.token.isSelfClosing()) {
            this.enqueue((byte) 10, last, this.leadingSpace, this.trailingSpace);
        }

        this.applyClosedSpacing(info);
        if (pos != this.nstackpos - 1) {
            this.enqueue((byte) 6, this.nstackpos - pos - 1);
            SystemArray.copyElements(SystemArray.wrap(this.nstack), pos + 1, SystemArray.wrap(this.nstack),
            pos, this.nstackpos - pos - 1);
            if (this.frame.start > pos) {
                this.frame.start--;
                // Saved frames opened above pos also move down one slot, so their start indexes
                // keep matching their elements.
                for (int i = this.frameCount - 1; i > 0 && this.frames[i].start >= pos; i--) {
                    this.frames[i].start--;
                }
            }
        }

        this.nstackpos--;
    }

    /**
     * Refuses elements with a forbidden ancestor in scope. It closes auto-closed elements, opens
     * the scope chain when required, or else opens the implied parent chain when a required
     * ancestor is missing. It returns false if any chain can't be anchored; element 7 skips all
     * checks.
     */
    private boolean prepareOpen(byte index, OpTable.OpInfo info) {
        if (index == 7) {
            return true;
        }
        if (info.forbiddenAncestorGroups != 0 && this.findInScope(info.forbiddenAncestorGroups, info.scopeGroups) >= 0) {
            return false;
        }
        this.closeAutoClosed(info);
        byte scope = 0;
        if (info.scopeRequirement == 1 || info.scopeRequirement == 2 && this.allowsImplied(index)) {
            scope = this.scopeCached ? this.cachedScope : this.computeScope();
            if (scope != 0) {
                this.closeAutoClosed(infoOf(scope));
                if (-1 == this.openAncestors(scope)) {
                    return false;
                }
            }
        }
        if (scope == 0 && info.requiredAncestorGroups != 0 && this.findInScope(info.requiredAncestorGroups, info.scopeGroups) < 0) {
            this.closeAutoClosed(infoOf(info.impliedParent));
            return this.openAncestors(info.impliedParent) != -1;
        }
        return true;
    }

    /**
     * Kind 0 queues the end event at the front; the other kinds first record the source's current
     * node as the token.
     */
    private void processToken(byte operK) {
        if (operK == 0) {
            this.pushFront((byte) 1);
            return;
        }
        this.token = this.source.currentNode();
        switch (operK) {
            case 1:
                this.handleFlush();
                break;
            case 2:
                this.handleText();
                break;
            case 3:
            case 5:
                this.enqueue((byte) 7);
                break;
            case 4:
                if (this.source.currentNode().getTagId() >= 6) {
                    this.handleTag(this.source.currentNode());
                    break;
                }
                this.handleSimpleTag(this.source.currentNode());
                break;
            default:
                break;
        }
    }

    /**
     * Finds the element to close within end scope. Missing ones fall back to nothing, to an
     * open-then-close of this element (code 120), or to another element id. It returns true only
     * when this end tag itself is passed as the close, so the caller rejects the token after a
     * non-exact close.
     */
    private boolean handleEndTag(byte index, OpTable.OpInfo opInfo) {
        if (index == 7) {
            this.openElement(index, true, opInfo);
            return true;
        }

        boolean exact = true;
        boolean dirty = false;
        int pos;
        if (opInfo.endTagGroups != 0) {
            pos = this.findInScope(opInfo.endTagGroups, opInfo.endScopeGroups);
            if (pos >= 0 && this.nstack[pos] != index) {
                exact = false;
            }
        } else {
            pos = this.findTagInScope(index, opInfo.endScopeGroups);
        }
        if (pos < 0) {
            byte good = opInfo.endTagFallback;
            switch (good) {
                case 0:
                    return false;

                case 120:
                    {
                        if (!this.prepareOpen(index, opInfo)) {
                            return false;
                        }

                        // Clears bit 16 of the token, the bit initTag uses for closing tags, since
                        // the token now stands for an opening.
                        this.token.setFlags((short) (this.token.getFlags() & 0xef));
                        int opened = this.openElement(index, exact, opInfo);
                        boolean result = dirty | exact;
                        boolean closeFromToken = false;
                        // An element without content was already removed by openElement, whose
                        // result then equals nstackpos, so only a kept element gets the
                        // synthesized close.
                        if (opened >= 0 && opened < this.nstackpos) {
                            boolean fromToken = closeFromToken & this.token.isEndTag();
                            result |= fromToken;
                            this.closeElement(opened, fromToken);
                        }

                        return result;
                    }

                default:
                    pos = this.findTagInScope(good, infoOf(good).endScopeGroups);
                    if (pos < 0) {
                        return false;
                    }
                    exact = false;
                    break;
            }
        }

        if (pos >= 0 && pos < this.nstackpos) {
            boolean fromToken = exact & this.token.isEndTag();
            boolean result = dirty | fromToken;
            this.closeElement(pos, fromToken);
            return result;
        }
        return false;
    }

    /**
     * Self-closing tags are dropped without suppressing what follows.
     */
    private void rejectTag(ParserState value) {
        if (!value.isSelfClosing()) {
            this.suppressed = true;
        }
    }

    /**
     * Opening via the token always reports success once prepareOpen agrees; a stack overflow
     * throws instead.
     */
    private boolean handleStartTag(byte index, OpTable.OpInfo info) {
        if (!this.prepareOpen(index, info)) {
            return false;
        }
        this.openElement(index, true, info);
        return true;
    }

    /**
     * Pushes op and queues its open event, as the token (7) when appended, else synthesized (3),
     * plus a waiting end for non-self-closing tokens. Elements with a frameMode save the current
     * frame and start a new one. It returns the stack index used.
     */
    private int openElement(byte op, boolean append, OpTable.OpInfo info) {
        if (this.compound) {
            if (op == 22) {
                this.popElement(this.openElement((byte) 52, false, OpTable.infos[52]), false);
            } else if (op == 52) {
                this.compound = false;
            }
        }

        if (info.scopeKind != 0) {
            this.scopeCached = false;
        }
        if (this.nstackpos == this.nstack.length && !this.growOpenElements()) {
            throw new RegexSyntaxException("");
        }

        // Elements with content model 0, and every element from a text-mode-7 token, are popped
        // again right after their open event.
        boolean pop = info.contentModel == 0;
        if (append) {
            if (this.token.getTextMode() != 7) {
                this.token.setFlags(pop ? (short) (this.token.getFlags() | 0x20)
                : (short) (this.token.getFlags() & 0xdf));
            } else {
                pop = true;
            }
        }

        int result = this.nstackpos++;
        this.nstack[result] = op;

        this.applyOpenSpacing(info);
        this.enqueue(append ? (byte) 7 : (byte) 3, op, this.leadingSpace, this.trailingSpace);

        if (append && !this.token.isSelfClosing()) {
            this.enqueue((byte) 10, op, this.leadingSpace, this.trailingSpace);
        }

        this.applyOpenedSpacing(info);

        if (!pop) {
            if (info.frameMode == 0) {
                return result;
            }

            if (this.frameCount == this.frames.length) {
                this.growFrames();
            }

            // Saves the enclosing settings before overwriting them; popElement copies them back
            // when this element's index is popped.
            this.frame.copyTo(this.frames[this.frameCount++]);

            this.frame.start = result;
            this.frame.phase = (byte) info.frameMode;
            this.frame.mode = (byte) info.whitespaceMode;
            this.frame.flags = info.includeGroups;
            this.frame.limit = info.excludeGroups;
            this.frame.stop = info.ignoredEndGroups;
            this.frame.safe = false;
            this.frame.left = false;
            this.frame.overlap = false;
            this.frame.marker = '\0';
            // Outside normalized text mode no space flags are reported, so the second
            // applyOpenedSpacing does nothing.
            if (this.frame.mode != 2) {
                this.leadingSpace = false;
                this.trailingSpace = false;
            }

            this.applyOpenedSpacing(info);
            return result;
        }

        // Elements without content are not kept open.
        this.nstackpos--;
        return result;
    }

    /**
     * Checks frame phases from innermost outward: phase 4 allows only codes 8, 12, 36, 59, 77 and
     * 94, and phase 2 blocks 77. Outermost saved phase isn't inspected; falling out allows only 77
     * and 12.
     */
    private boolean allowsImplied(byte opCode) {
        byte mode = this.frame.phase;
        int fp = this.frameCount;
        while (fp != 0) {
            switch (mode) {
                case 2:
                    if (opCode == 77) {
                        return false;
                    }

                    mode = this.frames[--fp].phase;
                    continue;

                case 4:
                    switch (opCode) {
                        case 8:
                        case 12:
                        case 36:
                        case 59:
                        case 77:
                        case 94:
                            return true;
                        default:
                            return false;
                    }

                default:
                    mode = this.frames[--fp].phase;
                    continue;
            }
        }

        return opCode == 77 || opCode == 12;
    }

    /**
     * More input is needed when nothing is queued, or when the head is a waiting end that the next
     * token may turn into an implied end.
     */
    private boolean needsInput() {
        if (this.queueHead != this.queueTail) {
            return this.operations[this.queueHead].type == 10;
        }
        return true;
    }

    private byte peekKind() {
        if (this.queueHead == this.queueTail) {
            return 0;
        }
        return this.operations[this.queueHead].type;
    }

    /**
     * The innermost element with a nonzero scopeKind decides: kind 1 gives its scopeTag and kind 2
     * gives 0. The result is cached until such an element opens or closes.
     */
    private byte computeScope() {
        this.scopeCached = true;
        for (int index = this.nstackpos - 1; index >= 0; index--) {
            OpTable.OpInfo info = infoOf(this.nstack[index]);
            if (info.scopeKind == 2) {
                this.cachedScope = 0;
                return this.cachedScope;
            }
            if (info.scopeKind == 1) {
                this.cachedScope = info.scopeTag;
                return this.cachedScope;
            }
        }

        this.cachedScope = 0;
        return this.cachedScope;
    }

    /**
     * Value 2 cancels any pending space and blocks new ones until text arrives; value 1 unblocks
     * them.
     */
    private void applySpacingFlag(byte flags) {
        if (flags == 2) {
            this.frame.safe = false;
            this.frame.left = true;
        } else if (flags == 1) {
            this.frame.left = false;
        }
    }

    private void applyOpenedSpacing(OpTable.OpInfo op) {
        if (frame.mode == 2) {
            applySpacingFlag(getSpacing(op).openAfter());
        }
    }

    private void applyClosedSpacing(OpTable.OpInfo op) {
        if (frame.mode == 2) {
            applySpacingFlag(getSpacing(op).closeAfter());
        }
    }

    @Override
    public void setListener(ITextFilter value) {
        this.listener = value;
    }

    /**
     * Passes the token through; a non-self-closing one also leaves a waiting end at the tail.
     */
    private void emitPassThrough(byte sign, ParserState value) {
        this.enqueue((byte) 7);
        if (!value.isSelfClosing()) {
            this.enqueue((byte) 10, sign, this.leadingSpace, this.trailingSpace);
        }
    }

    /**
     * A tag is handled when the frame's limit groups are set and exclude it, or its flags groups
     * include it. In phase 6, element 92 always goes to handleEndTag. Every refused tag goes to
     * rejectTag.
     */
    private void dispatchTag(byte operK, ParserState value) {
        if (frame.limit != 0 && !OpTable.inGroup(operK, frame.limit) || frame.flags != 0 && OpTable.inGroup(operK, frame.flags)) {
            if (value.isEndTag()) {
                if (frame.stop != 0 && OpTable.inGroup(operK, frame.stop)) {
                    this.rejectTag(value);
                } else if (!this.handleEndTag(operK, infoOf(operK))) {
                    this.rejectTag(value);
                }
            } else if (!this.handleStartTag(operK, infoOf(operK))) {
                this.rejectTag(value);
            }
        } else if (frame.phase == 6 && operK == 92) {
            if (!this.handleEndTag(operK, infoOf(operK))) {
                this.rejectTag(value);
            }
        } else {
            this.rejectTag(value);
        }
    }

    @Override
    ParserState currentNode() {
        return this.read;
    }
}
