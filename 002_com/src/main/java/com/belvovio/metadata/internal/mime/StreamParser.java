/*
 * Drives a pull-based pass over an instruction stream. Each process call reads one opcode from the
 * SegmentSource and does one of five things: opens a nesting level, closes one, scans a block's
 * instructions, finishes a block, or ends the run. A StateStack keeps a state byte and a flag for
 * each level. The first meaningful instruction after a level opens either picks that level's state
 * (14, 15, 16 or 27) or marks the level so that it, and everything nested in it, is ignored until
 * it closes. Commands inside active levels write line breaks, tabs and line starts to the
 * IndentingMarkupWriter, and collect two operands for state 27. When a level closes, emitPending
 * turns the collected word, character or link target into writer calls.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Arrays;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.mime.internal.types.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.types.ObjectFactory;

/**
 * Walks segment/block streams and emits recovered text through an
 * IndentingMarkupWriter (and optionally a TextRun).
 */
class StreamParser extends ParserBase2 {

    /**
     * Stack of parser states; a frame is only spilled into the backing
     * array when a nested level changes the state or the flag.
     */
    static class StateStack extends ObjectBase {
        /**
         * top is the innermost level's frame. Its count says how many consecutive levels, from the
         * innermost outward, share its state and flag, so pushing a level that changes nothing
         * only bumps the count.
         */
        StateStack.StackFrame top;
        /**
         * depth counts open levels. markDepth, when nonzero, is the depth of a level marked to be
         * skipped; while it is set, push and pop only move depth.
         */
        int depth;
        int markDepth;
        /**
         * Spilled frames for outer runs of levels, oldest first; frameCount is the number in use,
         * so frames[frameCount - 1] describes the run just outside the top.
         */
        private StateStack.StackFrame[] frames;
        private int frameCount;

        public StateStack() {
            super();
            top = new StateStack.StackFrame();
        }
        /**
         * Starts as one level run (count 1) in state 0 at depth 0, with room for capacity spilled
         * frames before the array has to grow.
         */
        StateStack(int capacity) {
            super();
            this.top = new StateStack.StackFrame();
            this.depth = 0;
            this.markDepth = 0;
            this.top = new StateStack.StackFrame();
            this.frames = (StateStack.StackFrame[])((StateStack.StackFrame[])SystemArray.unwrap(SystemArray.newArray(NumberUtil.typeOf(StateStack.StackFrame.class), capacity)));
            this.frameCount = 0;
            this.top.count = 1;
            this.top.state = 0;
        }

        final byte getState() {
            return this.top.state;
        }
        /**
         * When the top run also stands for outer levels (count above 1), it is spilled first so
         * only the innermost level gets the new value. For example, from top {count 2, state 0},
         * setState(14) stores {count 1, state 0} in frames[0] and leaves top {count 1, state 14}.
         * Setting an equal value does nothing.
         */
        final void setState(byte state) {
            if (state != this.top.state) {
                this.checkpoint();
                this.top.state = state;
            }    
        }
        /**
         * Gives the state of the level just outside the innermost one. That is the top's own state
         * when the top run covers more than one level or depth is 0, otherwise the last spilled
         * frame's state.
         */
        final byte getPreviousState() {
            return this.top.count > 1 || this.depth == 0 ? this.top.state : this.frames[this.frameCount - 1].state;
        }
        final boolean getFlag() {
            return this.top.flag;
        }
        /**
         * Same spill rule as setState, applied to the flag.
         */
        final void setFlag(boolean flag) {
            if (flag != this.top.flag) {
                this.checkpoint();
                this.top.flag = flag;
            }    
        }
        /**
         * The new level inherits state and flag by joining the top run; no frame is stored until
         * setState or setFlag makes it differ.
         */
        final void pushFrame() {
            ++this.depth;
            ++this.top.count;
        }
        /**
         * A top run covering a single level is changed in place, so no spill is needed.
         */
        final void checkpoint() {
            if (this.top.count > 1) {
                this.spillTop();
            }

        }
        /**
         * Does nothing at depth 1 or less. Otherwise the innermost level leaves the top run, and
         * when the run empties the last spilled frame becomes the top again. For example, top
         * {count 1, state 14} over frames[0] {count 1, state 0} becomes top {count 1, state 0}
         * with frameCount 0.
         */
        final void popFrame() {
            if (this.depth <= 1) {
            } else {
                --this.top.count;
                if (this.top.count == 0) {
                    this.frames[--this.frameCount].copyTo(this.top);
                }
                --this.depth;
            }
        }
        /**
         * Records the current depth so that nested pushes and pops only adjust depth until
         * popLevel returns to this depth.
         */
        final void markLevel() {
            this.markDepth = this.depth;
        }
        /**
         * Doubles the array when it is full. The copy writes into an existing element, so each
         * slot must already hold a frame. The spilled copy keeps count minus one because the
         * innermost level moves to the new top with count 1.
         */
        private void spillTop() {
            if (this.frameCount == this.frames.length) {
                StateStack.StackFrame[] grown = (StateStack.StackFrame[])((StateStack.StackFrame[])SystemArray.unwrap(SystemArray.newArray(NumberUtil.typeOf(StateStack.StackFrame.class), this.frameCount * 2)));
                SystemArray.copyElements(SystemArray.wrap(this.frames), 0, SystemArray.wrap(grown), 0, this.frameCount);
                this.frames = grown;
            }

            this.top.copyTo(this.frames[this.frameCount]);
            StackFrame spilled = this.frames[this.frameCount];
            spilled.count = (short)(spilled.count - 1);
            ++this.frameCount;
            this.top.count = 1;
        }
        /**
         * Depth, mark and top fields are copied, but the frames array is assigned by reference, so
         * both stacks share the same spilled frames.
         */
        public void copyTo(StateStack target) {
            target.depth = this.depth;
            target.markDepth = this.markDepth;
            this.top.copyTo(target.top);
            target.frames = this.frames;
            target.frameCount = this.frameCount;
        }
        /**
         * Starts from the default constructor and then overwrites every field through copyTo.
         */
        public StateStack copy() {
            StateStack result = new StateStack();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(StateStack other) {
            return other.depth == this.depth && other.markDepth == this.markDepth && ObjectEquality.equal(other.top, this.top) && ObjectEquality.equal(other.frames, this.frames) && other.frameCount == this.frameCount;
        }

        /**
         * Combines the same five fields that sameAs compares; frames contribute through
         * Arrays.hashCode, which uses each element's hashCode.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.top == null ? 0 : this.top.hashCode());
            result = 31 * result + this.depth;
            result = 31 * result + this.markDepth;
            result = 31 * result + Arrays.hashCode(this.frames);
            result = 31 * result + this.frameCount;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, a null argument fails here before the null check below
            // could return false.
            assert obj != null;

            if (ObjectEquality.referenceEquals((Object) null, obj)) {
                return false;
            } else if (ObjectEquality.referenceEquals(this, obj)) {
                return true;
            } else { 
                return obj instanceof StateStack ? this.sameAs((StateStack) obj) : false;
            }
        }        

        @Override
        public Object Clone() {
            return this.copy();
        }

        /**
         * One run of levels: count consecutive levels that share state and flag.
         */
        static class StackFrame extends ObjectBase {
            short count;
            byte state;
            boolean flag;

            static {
                // Registers a factory for StackFrame.class with NumberUtil, whose typeOf result is
                // what the array allocations above pass to SystemArray.newArray.
                NumberUtil.register(StateStack.StackFrame.class, new ObjectFactory() {
                    public StateStack.StackFrame copy() {
                        return new StateStack.StackFrame();
                    }
                    @Override
                    public Object create() {
                        return this.copy();
                    }
                });
            }
            public StackFrame() {
                super();
            }
            public void copyTo(StackFrame target) {
                target.count = this.count;
                target.state = this.state;
                target.flag = this.flag;
            }
            public StackFrame copy() {
                StackFrame result = new StackFrame();
                this.copyTo(result);
                return result;
            }

            @Override
            public Object clone() {
                return this.copy();
            }

            private boolean sameAs(StackFrame other) {
                return other.count == this.count && other.state == this.state && other.flag == this.flag;
            }

            @Override
            public int hashCode() {
                int result = 1;
                result = 31 * result + this.state;
                // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
                result = 31 * result + (this.flag ? 1231 : 1237);
                result = 31 * result + this.count;
                return result;
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;

                if (ObjectEquality.referenceEquals((Object) null, obj)) {
                    return false;
                } else if (ObjectEquality.referenceEquals(this, obj)) {
                    return true;
                } else { 
                    return obj instanceof StackFrame ? this.sameAs((StackFrame) obj) : false;
                }                
            }            

            @Override
            public Object Clone() {
                return this.copy();
            }
        }
    } 

    /**
     * Set by opcode 1 through finish; once true, process and isFinished read no further opcodes.
     */
    private boolean finished;
    /**
     * Passed to each block emitter in finishBlock.
     */
    private final boolean bufferedMode;
    /**
     * Set once command 40 or 67 has ended a line; after that, command 141 with an operand of 75 or
     * more starts a new line.
     */
    private boolean hasEndMark;
    private final IndentingMarkupWriter output;
    private final SegmentSource input;
    /**
     * True while a tag opened in state 16 is waiting to be closed; textBuffer holds the text
     * collected for it.
     */
    private boolean inText;
    /**
     * Operands of commands 6 and 153, captured only in state 27; emitPending passes secondValue
     * before firstValue to writeLinkText.
     */
    private int firstValue;
    private int secondValue;
    /**
     * Raw bytes loaded by finishBlock in state 16, then parsed and cleared by emitPending.
     */
    private ByteBuffer2 lineBuffer;
    private TextRun textBuffer;
    /**
     * Set after emitPending writes a single code point; a level then opening with 268 is marked
     * instead of switching to state 15.
     */
    private boolean justWroteChar;
    /**
     * Ensures noOp is written once, before the first opcode.
     */
    private boolean started;
    private StateStack stack;
    /**
     * Link target found in state 16, written by emitPending when the enclosing state-14 level
     * closes.
     */
    private String pendingText;
    private boolean hasPending;
    /**
     * True from a push until scanBlock classifies the new level's first instruction.
     */
    private boolean skipping;
    /**
     * Set by a leading opcode 1 in a new level; a first instruction of an unlisted kind then marks
     * the level instead of being handled.
     */
    private boolean stopRequested;

    StreamParser(SegmentSource input, IndentingMarkupWriter output, boolean bufferedMode) {
        this.lineBuffer = new ByteBuffer2();
        this.stack = new StateStack();
        this.bufferedMode = bufferedMode;
        this.output = output;
        this.input = input;
        // Uses a stack with 128 slots for spilled frames.
        this.stack = new StateStack(128);
    }

    /**
     * Called from popLevel before the closing level's frame is popped, so getState is that level's
     * state and getPreviousState is its parent's; the output depends on both.
     */
    private void emitPending() {
        CharBuilder builder = new CharBuilder();
        byte state = this.stack.getState();
        Position firstPos;
        Position secondPos;

        boolean flag;
        switch (state) {
            // A state-14 level closing inside another 14 level does nothing. Otherwise it closes
            // an open text tag, or writes the pending link with its captured values and clears it.
            case 14:
                if (this.stack.getPreviousState() == 14) return;
                this.justWroteChar = false;
                if (!this.hasPending) {
                    if (this.inText) {
                        // Non-blank text closes the tag with writeOpeningTag, while blank text
                        // drops it with resetTag; commands 40 and 67 use the same pattern.
                        if (!textBuffer.isBlank())
                            output.writeOpeningTag();
                        else
                            output.resetTag();
                        this.inText = false;
                    }
                    return;
                }
                firstPos = new Position((short)(1), this.firstValue);
                secondPos = new Position((short)(1), this.secondValue);
                if (!StringHelper.isNullOrEmpty(this.pendingText))
                    output.writeLinkText(this.pendingText, null, secondPos.getValue(), firstPos.getValue());
                this.hasPending = false;
                this.pendingText = null;
                return;
            case 15:
                return;
            // Buffered bytes of a state-16 level are interpreted only when its parent is in state
            // 14.
            case 16:
                {
                    int result;
                    String tagValue;
                    if (this.stack.getPreviousState() != 14) return;
                    {
                        // One-element arrays act as in/out parameters for the ArrayRefs helpers;
                        // their contents are copied back into lineBuffer and builder afterwards.
                        boolean[] gotWord = { false };
                        CharBuilder[] wordBuf = { builder };
                        ByteBuffer2[] bufRef = { this.lineBuffer };

                        // result is 0 when the read succeeded and 1 otherwise; gotWord carries the
                        // flag read with it.
                        result = ArrayRefs.tryReadWordFlag(bufRef, gotWord, wordBuf) ? 0 : 1;

                        bufRef[0].copyTo(this.lineBuffer);
                        flag = gotWord[0];
                        wordBuf[0].copyTo(builder);
                    }
                    if (result != 0) {
                        boolean isLink;
                        {
                            ByteBuffer2[] srcRef = { this.lineBuffer };
                            CharBuilder[] textRef = { builder };
                            isLink = ArrayRefs.tryReadLinkTarget(srcRef, textRef);
                            srcRef[0].copyTo(this.lineBuffer);
                            textRef[0].copyTo(builder);
                        }
                        // A link target is trimmed, its spaces replaced, and kept as pending text;
                        // both captured values restart at zero for it.
                        if (isLink) {
                            // the link target is held until the field ends
                            builder.trim();
                            if (builder.length() != 0) {
                                tagValue = builder.toString();
                                if (StringHelper.indexOfChar(tagValue, ' ') != -1)
                                    tagValue = StringHelper.replaceText(tagValue, " ", StringDecoder.decode(new byte[] {}));
                                this.hasPending = true;
                                this.pendingText = tagValue;
                                this.secondValue = 0;
                                this.firstValue = 0;
                            }
                        } else {
                            // Neither a word nor a link target: a single character, if one can be
                            // read, goes straight to the writer together with flushChar.
                            byte flushChar = 0;
                            char readChar = 0;
                            {
                                ByteBuffer2[] srcRef = { this.lineBuffer };
                                byte[] charRef = { flushChar };
                                char[] posRef = { readChar };
                                short[] lenRef = { 0 };
                                boolean readOk = ArrayRefs.tryReadChar(srcRef, charRef, posRef, lenRef);
                                srcRef[0].copyTo(this.lineBuffer);
                                flushChar = charRef[0];
                                readChar = posRef[0];

                                boolean wordOk = readOk;
                                if (wordOk) {
                                    this.output.writeCodePoint(readChar, flushChar);
                                    this.justWroteChar = true;
                                }
                            }
                        }
                    }
                    else { 
                        // A set word flag discards the buffer and writes nothing.
                        if (flag) {
                            this.lineBuffer.clear();
                            return;
                        }
                        // result is reused here and becomes 1 when no tag is open, so the reset
                        // below runs only after an open tag was closed.
                        if (!this.inText) 
                            result = 1;
                        else if (textBuffer.isBlank())
                            output.resetTag();
                        else
                            output.writeOpeningTag();                    
                        if (result == 0) { 
                          this.inText = false;
                          this.textBuffer.reset();
                        }
                        // A non-empty word becomes the new tag name and starts a new text run,
                        // creating the TextRun on first use.
                        builder.trim();
                        if (builder.length() != 0) {
                            tagValue = builder.toString();
                            if(StringHelper.indexOfChar(tagValue, ' ') != -1)
                                tagValue = StringHelper.replaceText(tagValue, " ", StringDecoder.decode(new byte[] {}));
                            this.output.setTagName(tagValue);
                            this.inText = true;
                            if (this.textBuffer == null)
                                this.textBuffer = new TextRun();
                            this.textBuffer.append(tagValue); 
                        }
                    }
                    // Emptied whichever branch ran, so each state-16 level parses only its own
                    // bytes.
                    this.lineBuffer.clear();
                    return;
                }    
            // State 27 writes a link with no text using the captured values, unless the parent is
            // also in state 27 or a link target from state 16 is already pending.
            case 27:
                if (this.stack.getPreviousState() == 27 || this.hasPending) return;
                firstPos = new Position((short)(1), this.firstValue);
                secondPos = new Position((short)(1), this.secondValue);
                this.output.writeLinkText(null, null, secondPos.getValue(), firstPos.getValue());
                return;
           default:
                return;
        }

    }

    /**
     * Each call advances the parser by one opcode until finish has run, so polling isFinished
     * drives the whole parse.
     */
    @Override
    public boolean isFinished() {
        if (!this.finished) {
            this.process();
        }

        return this.finished;
    }

    /**
     * Opcodes 0 and 6, and any not listed, are ignored; 4, 5 and 7 each take the next block from
     * the input.
     */
    private void handleOpcode(int opcode) {
        if (!this.started) {
            this.output.noOp();
            this.started = true;
        }

        switch(opcode) {
            case 0:
            case 6:
                return;
            case 1:
                this.finish();
                return;
            case 2:
                this.pushLevel();
                return;
            case 3:
                this.popLevel();
                return;
            case 4:
                this.scanSegment(this.input.nextBlock());
                return;
            case 5:
                this.scanBlock(this.input.nextBlock());
                return;
            case 7:
                this.finishBlock(this.input.nextBlock());
        }
    }

    /**
     * Inside a marked level only depth grows and frames are untouched. Otherwise the new level
     * shares its parent's frame, and scanBlock is told to classify its first instruction.
     */
    private void pushLevel() { 
        if (this.stack.markDepth != 0) {
            ++this.stack.depth;
        } else {
            this.stack.pushFrame();
            this.skipping = true;
            this.stopRequested = false;
        }
    }

    private void scanSegment(Block block) {}

    /**
     * Levels nested inside a marked one only lower depth. Reaching the marked depth clears the
     * mark and closes that level normally; emitPending runs before popFrame so it still sees the
     * closing level's state.
     */
    private void popLevel() { 
        if (this.stack.markDepth != 0) {
            if (this.stack.depth != this.stack.markDepth) {
                --this.stack.depth;
                return;
            }

            this.stack.markDepth = 0;
        }

        this.skipping = false;
        if (this.stack.depth > 0) {
            this.emitPending();
            this.stack.popFrame();
        }

    }

    /**
     * Starts a line, closes the block and stops any further reading of opcodes.
     */
    private void finish() {
        this.output.beginLine();
        this.output.endBlock();
        this.finished = true;
    }

    /**
     * Runs only outside marked levels. While skipping, leading opcode-1 instructions set
     * stopRequested, and the first other instruction decides what the level is. Once skipping is
     * off, every later instruction goes to handleCommand.
     */
    private void scanBlock(Block block) {
        if (this.stack.markDepth == 0 || this.stack.depth < this.stack.markDepth) {
            Block.BlockIterator iterator = block.getBody().getSections().iterator();

            while(iterator.hasNext()) {
                Instruction instruction = iterator.current().getPayload();
                if (!this.skipping) {
                    this.handleCommand(instruction.getPayload());
                    continue;
                }
                if (instruction.getOpcode() == 1) {
                    this.stopRequested = true;
                    continue;
                }
                this.skipping = false;
                short opcode = instruction.getOpcode();
                if (opcode <= 174) {
                    switch (opcode) {
                        // 15 and 24 always mark the level, which ends the scan of this block.
                        case 15:
                        case 24:
                            this.stack.markLevel();
                            return;
                        // 29 moves state 0 or 15 to 14; in either case the scan ends here.
                        case 29:
                            if (this.stack.getState() == 0 || this.stack.getState() == 15) {
                                this.stack.setState((byte)(14));
                            }
                            return;
                        // 49 starts a link-value level (state 27) only from state 0 or 15,
                        // resetting both captured values and also handling the instruction as a
                        // command; in any other state the level is marked.
                        case 49:
                            if (this.stack.getState() != 0 && this.stack.getState() != 15) {
                                this.stack.markLevel();
                                return;
                            }

                            this.stack.setState((byte)(27));
                            this.secondValue = 0;
                            this.firstValue = 0;
                            this.handleCommand(instruction.getPayload());
                            continue;
                        // 174 marks the level only in state 0; otherwise the scan goes on with
                        // skipping now off.
                        case 174:
                            if (this.stack.getState() != 0) {
                                continue;
                            }

                            this.stack.markLevel();
                            return;
                        // Any other opcode up to 174 marks the level if a leading opcode 1 was
                        // seen, and is otherwise handled as a command.
                        default:
                            if (this.stopRequested) {
                                this.stack.markLevel();
                                return;
                            }
                            this.handleCommand(instruction.getPayload());
                            continue;
                    }
                }
                if (opcode <= 251) {
                    switch (opcode) {
                        case 200:
                        case 245:
                            this.stack.markLevel();
                            return;
                        case 251:
                            if (this.stack.getState() != 0) {
                                continue;
                            }

                            this.stack.markLevel();
                            return;
                        default:
                            if (this.stopRequested) {
                                this.stack.markLevel();
                                return;
                            }
                            this.handleCommand(instruction.getPayload());
                            continue;
                    }
                }
                // 268 turns state 14 into 15 unless a character was just written. In that case, as
                // in any other state, the flag is cleared and the level marked: after emitPending
                // writes a code point, a level opening with 268 is skipped.
                if (opcode == 268) {
                    if (this.stack.getState() == 14 && !this.justWroteChar) {
                        this.stack.setState((byte)(15));
                        continue;
                    }

                    this.justWroteChar = false;
                    this.stack.markLevel();
                    return;
                }
                // 305 turns a state-14 level into state 16, whose raw bytes finishBlock buffers;
                // in any other state the level is marked.
                if (opcode == 305) {
                    if (this.stack.getState() == 14) {
                        this.stack.setState((byte)(16));
                        continue;
                    }

                    this.stack.markLevel();
                    return;
                }
                if (opcode == 314) {
                    this.stack.markLevel();
                    return;
                }
                // The break leaves the loop, ending the scan just as the returns above do.
                if (this.stopRequested) {
                    this.stack.markLevel();
                    break;
                }
                this.handleCommand(instruction.getPayload());
            }

        }
    }

    /**
     * Opcodes other than those handled below have no effect.
     */
    private void handleCommand(Instruction instruction) {
        short opcode = instruction.getOpcode();
        if (opcode <= 118) {
            if (opcode <= 47) {
                switch (opcode) {
                    // Captured only in state 27; opcode 6 fills firstValue and opcode 153 fills
                    // secondValue.
                    case 6:
                        if (this.stack.getState() == 27) {
                            this.firstValue = instruction.getOperand();
                        }
                        return;
                    // 40 and 67 end the line after closing any open text tag and emptying its run;
                    // 47 ends the line without touching the tag.
                    case 40:
                        this.hasEndMark = true;
                        if (this.inText) {
                            if (!this.textBuffer.isBlank()) {
                                this.output.writeOpeningTag();
                            } else {
                                this.output.resetTag();
                            }
                            this.inText = false;
                            this.textBuffer.reset();
                        }
                        this.output.endLine(false);
                        return;
                    case 47:
                        this.output.endLine(false);
                        return;
                    default:
                        break;
                }
            } else {
                if (opcode <= 70) {
                    if (opcode != 67) {
                        return;
                    }
                    this.hasEndMark = true;
                    if (this.inText) {
                        if (!this.textBuffer.isBlank()) {
                           output.writeOpeningTag(); 
                        } else {
                           output.resetTag();
                        }
                        this.inText = false;
                        this.textBuffer.reset();
                    }
                    this.output.endLine(false);

                    return;
                }
                if (opcode == 118) {
                    this.output.writeTabs(1);
                }
            }
        }    
        else if (opcode <= 141) {
            switch (opcode) {
                case 125:
                    this.output.writeTabs(1);
                    return;
                case 135:
                    // A nonzero operand sets the flag for this level, spilling if the frame is
                    // shared; finishBlock then emits no block in states 0 and 15.
                    this.stack.setFlag(instruction.getOperand() != 0);
                    return;
                case 141:
                    // Only after an end mark does an operand of 75 or more start a line: operand
                    // 80 with hasEndMark set calls beginLine, while operand 60 does nothing.
                    if (instruction.getOperand() >= 75 && this.hasEndMark)
                        this.output.beginLine();
                    return;
                default:
                    break;
            }
        } else if (opcode == 153 && this.stack.getState() == 27) {
            this.secondValue = instruction.getOperand();
        }
    }

    /**
     * Runs only outside marked levels; what happens to the block depends on the innermost level's
     * state.
     */
    private void finishBlock(Block block) {
        if (this.stack.markDepth == 0 || this.stack.depth < this.stack.markDepth) {    
            switch (this.stack.getState()) {
                case 0:
                    if (this.stack.getFlag())
                        return;

                    // State 0 passes the block to its own emitter unless the level's flag is set.
                    block.getEmitter().emit(this.output, this.bufferedMode);
                    return;
                case 14:
                case 27:
                    this.skipping = false;
                    return;
                case 15:
                    // State 15 first hands the collected text of an open tag to the block's text
                    // sink, then emits the block as state 0 does.
                    if (this.inText && this.textBuffer.hasText()) {
                        block.getTextSink().append(this.textBuffer);
                        block.getTextSink().flush();
                    }
                    if (this.stack.getFlag())
                        return;
                    block.getEmitter().emit(this.output, this.bufferedMode);
                    return;
                case 16:
                    this.skipping = false;
                    // State 16 loads the block into lineBuffer, with 4096 as the size argument,
                    // for emitPending to parse when the level closes.
                    this.lineBuffer.readFrom(block, 4096);
                    return;
            }
            // Any other state only clears skipping.
            this.skipping = false;
        }
    }

    @Override
    public void process() {
        if (!this.finished) {
            this.handleOpcode(this.input.firstSegment());
        }
    }
}
