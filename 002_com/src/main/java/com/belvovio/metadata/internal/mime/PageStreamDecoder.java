/*
 * Turns a stream of nested records into a tree of emitted elements and attribute values on the
 * StateGraphBuilder base. advance reads one record token from the SegmentSource, and processToken
 * routes it to group opening (handleEnd), group closing (handleStart and then dispatchOp),
 * instruction blocks (processStream and applyInstruction) or text blocks (finishStreamStep). A
 * Cursor keeps op, character and paragraph state for each nesting level, copied on write, so
 * closing a group brings back the enclosing level's values. Instructions fill side tables as they
 * arrive: font slots, a colour table of up to 64 entries, rows of up to nine spans with an index
 * over them, and Frame objects that describe slot boundaries. Before content is written,
 * flushState (guarded by stateDirty) opens or closes Section levels to match targetSection and
 * writes only the attributes that changed. Skipping works through Cursor.stopDepth: once it is
 * set, records inside that group are ignored until the depth returns to it.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.text.rtf.internal.hashtable.ObjectFactory;
import com.belvovio.metadata.internal.mime.text.rtf.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.mime.text.rtf.internal.helpers.ObjectEquality;
import com.belvovio.metadata.internal.mime.text.rtf.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.mime.text.rtf.system.ObjectBase;
import com.belvovio.metadata.internal.mime.text.rtf.system.ObjectFormat;
import com.belvovio.metadata.internal.mime.text.rtf.system.SystemArray;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The constructor prepares the default tables and writes the initial font and size values; after
 * that, each call to advance consumes at most one record.
 */
class PageStreamDecoder extends StateGraphBuilder {
    /**
     * True when flushState has to run before the next content is written. Structural steps such as
     * finishPass, finishRun and markSpanBreak set it, and flushState clears it as its last step.
     */
    private boolean stateDirty = true;

    /**
     * Size last written as attribute 21 by flushState or commitSlot. A text run in
     * finishStreamStep writes attribute 21 again only when the cursor's size differs from this
     * value.
     */
    private short lastWidth;
    /**
     * Row and span being defined while the op code is 7 or 8. processStream sets them when it adds
     * a row or a span, and applyInstruction writes span lengths and kinds through them.
     */
    protected short currentRow;
    protected short currentCol;
    /**
     * Colour table, filled by finishStreamStep under op code 4. Its size is fixed at 64, and
     * entries beyond that are dropped.
     */
    private final int[] recordValues;
    /**
     * Number of filled colour entries. Every lookup by instruction value checks its index against
     * this count, so an index past the filled part changes nothing.
     */
    private int recordCount;
    /**
     * Background and foreground last written. finishStreamStep compares against them so that it
     * writes attributes 18 and 20 only when they change.
     */
    private int lastBackground;
    private int lastForeground;
    /**
     * Font slot that the last written attribute 22 belongs to. A text run compares the cursor's
     * font index with it before writing the font again.
     */
    private short lastFontSlot;
    /**
     * Rows of spans. Rows 0 and 1 are built in the constructor, and further rows are added under
     * op code 6 until the array's 128 entries are used.
     */
    protected Row[] dictRows;
    /**
     * Properties of the open kind 15 element, captured by commitSlot. A rowIndex of -1 means that
     * no such element is open; endPendingRun restores that value.
     */
    private Snapshot snapshot = new Snapshot();
    /**
     * Number of open Section levels. syncState compares it with targetSection.
     */
    private int sectionCount;
    /**
     * True until flushState has written the initial font and size. Several emit paths clear it, so
     * this one-time write is not repeated after other content.
     */
    private boolean needsSlotSync;
    /**
     * Maps an index entry to a row in dictRows. Entry 0 maps to row 0; entries are added under op
     * code 9 and resolved by row id under op code 10.
     */
    protected short[] dictIndex;
    protected short dictSize;
    protected short rowCount;
    /**
     * Font slot and size written by the one-time sync in flushState. Later writes compare against
     * them to decide whether attributes 22 and 21 are needed.
     */
    private short lastSlotIndex;
    private short lastWidthValue;
    /**
     * Set once skipToMark has popped back to the kind 3 element and finished the builder. After
     * that, advance reads no more records.
     */
    private boolean atMark;
    /**
     * Frames no longer in use, linked through Frame.next. updateFrame takes from this list before
     * it allocates a new frame.
     */
    private Frame framePool;
    /**
     * True from a group opening until the group's first instruction has been seen. processStream
     * uses it to treat that instruction as the one that picks the group's op code.
     */
    private boolean inLiteral;
    /**
     * Font slots indexed by the cursor's font index. Slot 0 exists from the constructor, and
     * slotCount grows when a higher font number is seen.
     */
    private FontSlot[] slots;
    private short slotCount;
    /**
     * Set when a group opens with instruction 1. The next instruction must then name a known op
     * code, or the group is skipped.
     */
    private boolean pendingBreak;
    /**
     * Set when dispatchOp opens a kind 20 element for plain field text. It is cleared when the op
     * code 14 group closes, and it blocks further kind 20 openings while set.
     */
    private boolean inField;
    /**
     * Frame that frame and slot instructions write into. It stays null until instruction 199 runs,
     * and every instruction that uses it checks for null first.
     */
    private Frame currentFrame;
    /**
     * Latest frame for op code 19 groups and for other groups. finishSection reads savedRowFrame
     * when one section is open and savedGroupFrame otherwise.
     */
    private Frame savedGroupFrame;
    private Frame savedRowFrame;
    /**
     * Opened in the constructor. pop and tryPause ask it whether it can run again once the builder
     * has finished.
     */
    private final RecordStateMachine input;
    /**
     * Supplies record tokens, the current block, pending characters, and the font index, size and
     * flags that are synced after each instruction block.
     */
    private final SegmentSource source;
    /**
     * Spacing for op code 27 groups, scaled by the vertical and horizontal percentages. They are
     * written as attributes 37 and 36 when the group closes.
     */
    private int spaceAfter;
    private int spaceBefore;
    /**
     * Percentages set by instructions 331 and 332 inside op code 27 groups. 100 means unscaled,
     * and closing such a group sets both back to 100.
     */
    private int horizontalScale = 100;
    private int verticalScale = 100;
    /**
     * Section depth wanted by the current paragraph, from 0 to 9. syncState opens or closes
     * sections to move sectionCount towards it.
     */
    private int targetSection;
    // selects whether indexed values go to the cursor (0-3), the frame (4-9) or the current slot (10-13)
    private byte propertyTarget;
    // colour table entry being assembled, one byte per channel
    private int pendingColor;
    /**
     * Collects text for font names (op 1), colour entries (op 4), and field or symbol text (ops 16
     * and 32) until dispatchOp consumes it at group close.
     */
    private ByteBuffer2 textBuffer = new ByteBuffer2();
    private ByteBuffer2 fontBuffer = new ByteBuffer2();
    private Cursor cursor = new Cursor();
    /**
     * Open Section levels, with index sectionCount - 1 innermost. openSection creates the array
     * with four entries and doubles it when full.
     */
    private Section[] sections;
    /**
     * When true, runs of the third token kind are written as bytes instead of longs.
     */
    private final boolean legacyMode;
    /**
     * Set by instruction 109 and read only by ensureStep. 720 is one of the heights for which
     * ensureStep returns 1.
     */
    private int pageHeight = 720;

        /**
         * Connects the source and input, builds a default font slot, two built-in rows of nine
         * spans and one index entry, then starts the builder and writes the initial font and size.
         */
        PageStreamDecoder(SegmentSource source, RecordStateMachine input, boolean legacyMode ) {
                this.legacyMode = legacyMode;
                this.source = source;
                this.input = input;
                this.input.open(super.getContext(), 2, null);

                // The cursor starts at op code 0 with the character defaults (font 0, size 240)
                // and the paragraph defaults (row -1).
                this.cursor = new Cursor();
                this.cursor.initState();
                // Capacity of the colour table; finishStreamStep stops adding entries at this
                // length.
                this.recordValues = new int[64];
                // Room for 32 font slots and 128 rows. The font array grows on demand; the row and
                // index arrays keep their size.
                this.slots = (FontSlot[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(FontSlot.class), 32));
                this.dictRows = (Row[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(Row.class), 128));
                this.dictIndex = new short[128];
                // Slot 0 gets a name and its value is resolved at once, because the initial
                // attribute 22 below writes that value.
                this.slots[0] = new FontSlot(StringDecoder.decode(new byte[]{}));
                this.slotCount++;
                this.resolveSlot((short) 0);
                // Row 0 has nine spans whose kinds cycle through 2, 3 and 5, each of length 1.
                this.dictRows[0].spans = (Span[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(Span.class), 9));
                this.dictRows[0].spans[0].kind = 2;
                this.dictRows[0].spans[0].length = 1;
                this.dictRows[0].spans[1].kind = 3;
                this.dictRows[0].spans[1].length = 1;
                this.dictRows[0].spans[2].kind = 5;
                this.dictRows[0].spans[2].length = 1;
                this.dictRows[0].spans[3].kind = 2;
                this.dictRows[0].spans[3].length = 1;
                this.dictRows[0].spans[4].kind = 3;
                this.dictRows[0].spans[4].length = 1;
                this.dictRows[0].spans[5].kind = 5;
                this.dictRows[0].spans[5].length = 1;
                this.dictRows[0].spans[6].kind = 2;
                this.dictRows[0].spans[6].length = 1;
                this.dictRows[0].spans[7].kind = 3;
                this.dictRows[0].spans[7].length = 1;
                this.dictRows[0].spans[8].kind = 5;
                this.dictRows[0].spans[8].length = 1;
                this.dictRows[0].spanCount = 9;
                this.rowCount++;
                // Row 1 has nine spans, all of kind 1, which brings rowCount to 2.
                this.dictRows[1].spans = (Span[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(Span.class), 9));
                this.dictRows[1].spans[0].kind = 1;
                this.dictRows[1].spans[0].length = 1;
                this.dictRows[1].spans[1].kind = 1;
                this.dictRows[1].spans[1].length = 1;
                this.dictRows[1].spans[2].kind = 1;
                this.dictRows[1].spans[2].length = 1;
                this.dictRows[1].spans[3].kind = 1;
                this.dictRows[1].spans[3].length = 1;
                this.dictRows[1].spans[4].kind = 1;
                this.dictRows[1].spans[4].length = 1;
                this.dictRows[1].spans[5].kind = 1;
                this.dictRows[1].spans[5].length = 1;
                this.dictRows[1].spans[6].kind = 1;
                this.dictRows[1].spans[6].length = 1;
                this.dictRows[1].spans[7].kind = 1;
                this.dictRows[1].spans[7].length = 1;
                this.dictRows[1].spans[8].kind = 1;
                this.dictRows[1].spans[8].length = 1;
                this.dictRows[1].spanCount = 9;
                this.rowCount++;
                // Index entry 0 points at row 0, which gives dictSize 1. Instruction 315 switches
                // to op code 9 only while dictSize is still 1.
                this.dictIndex[0] = 0;
                this.dictSize++;
                this.cursor.resetPosition();
                // The builder must be started before currentCursor can receive the initial font
                // (22) and size (21) values.
                super.start();
                super.currentCursor().emitValue((byte) 0, 22, this.slots[cursor.getFontIndex()].value.copy());
                super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, this.cursor.getSize()));
                // No kind 15 element is open yet.
                this.snapshot.rowIndex = (short) -1;
                // The initial values above do not clear this flag, so the first flushState still
                // runs its one-time font and size sync.
                this.needsSlotSync = true;
        }

    /**
     * Reports whether the input can run. advance uses it only after the builder has finished.
     */
    private boolean pop(){
        return input.canRun();
    }

    /**
     * Computes the value that instruction 125 writes. It returns one twelfth of the page height
     * plus 100 only when input is a PrintSettings, the height is not 720, 708 or 360, and that
     * twelfth is at least 20. For example, height 480 gives 40 and returns 140, while height 200
     * gives 16 and returns 1. Every other case returns 1.
     */
    private int ensureStep() {
        int stepVal = pageHeight / 12;
        if (NumberUtil.isInstance3(this.input, PrintSettings.class)) {
            if (this.pageHeight != 720
                    && this.pageHeight != 708
                    && this.pageHeight != 360 && stepVal >= 20) {
                return stepVal + 100;
            }
        }

        return 1;
    }

    private void setPageHeight(int value) {
        pageHeight = value;
    }

    /**
     * Runs one decoding step, then reports true only if skipToMark has been reached and the
     * builder has not finished.
     */
    @Override
    public boolean hasPendingOutput() {

        this.advance();
        return this.atMark && !super.isFinished();
    }

    /**
     * Consumes at most one record per call. When the builder has finished, it only tries to resume
     * the input; otherwise, until the mark is reached, it reads one token and dispatches it.
     */
    @Override
    public void advance() {
        if (super.isFinished()) {
            if (this.pop()) {
                this.tryPause();
            }
        } else {
            if (!this.atMark) {
                int token = this.source.readNextRecord();

                // A token whose low 16 bits are zero (for example 0x10000) ends reading, as does a
                // finished record writer; nothing is dispatched in either case.
                if ((char) (token & '\uffff') == 0 || this.source.getRecordWriter().isDone()) {
                    return;
                }

                this.processToken(token);
            }

        }
    }


    /**
     * Writes the integer 1 through the builder, flushing pending state first so the value follows
     * the current attributes. Instruction 47 reaches this.
     */
    final void flushPending() {
        if (this.stateDirty){
            this.flushState();
        }
        super.emitInt(1);
    }

    /**
     * Writes a token value as a long; used for the third run kind when legacyMode is off.
     */
    final void writeFrameValue(int value) {
        super.emitLong(value);
    }


    /**
     * Passes count characters, starting at offset, straight to the builder.
     */
    final void writeChars(char[] chars, int offset, int count, byte terminator) {
        super.emitChars(chars, offset, count);
    }

    /**
     * Writes a token value as a byte.
     */
    final void writeFrameFlag(int v) {
        super.emitByte(v);
    }

    /**
     * Writes a short value, flushing pending state first. Instruction 125 writes ensureStep's
     * result through it.
     */
    final void writeRowValue(int value) {

        if (this.stateDirty) {
            this.flushState();
        }

        super.emitShort(value);
    }

    /**
     * Family strings indexed by source.lookupIndex. Only entries 1 to 5 are assigned, so indexes
     * 0, 6 and 7 stay null and resolveSlot then uses the slot name alone.
     */
    private static final String[] lookupTable = new String[8];

    static {
        lookupTable[1] = StringDecoder.decode(new byte[]{});
        lookupTable[2] = StringDecoder.decode(new byte[]{});
        lookupTable[3] = StringDecoder.decode(new byte[]{});
        lookupTable[4] = StringDecoder.decode(new byte[]{});
        lookupTable[5] = StringDecoder.decode(new byte[]{});
    }

    /**
     * Maps a span kind code from instruction 295 to the stored kind: 0→2, 1→6, 2→5, 3→4, 4→3, and
     * 23 or any other value →1.
     */
    private static byte mapCode(int code) {
        switch (code) {
            case 0:
                return 2;
            case 4:
                return 3;
            case 1:
                return 6;
            case 3:
                return 4;
            case 2:
                return 5;
            case 23:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Aligns the section depth and the open kind 15 element with the cursor before content is
     * written. First, sections are opened or closed towards targetSection. Next, a pending run is
     * ended if any captured property changed. Last, a kind 15 element is ensured when the cursor
     * has a row.
     */
    private void syncState() {
        if (targetSection != sectionCount) {
            rewindTo(targetSection);
        }

        // The snapshot's width field holds the cursor's offsetY, as commitSlot stores it, so this
        // compares like with like.
        if (cursor.getRowIndex() != snapshot.rowIndex || cursor.getColumnIndex() != snapshot.columnIndex || cursor.getStyleIndex() != snapshot.styleIndex || cursor.getHeight() != snapshot.height || cursor.getOffsetX() != snapshot.offsetX || cursor.getOffsetY() != snapshot.width || cursor.isCharFlag() != snapshot.charFlag) {
            endPendingRun();
        }

        // Row -1 means no row is selected, so no kind 15 element is needed.
        if (cursor.getRowIndex() != -1) {
            commitSlot();
        }
    }

    /**
     * Moves the section depth towards target. Below target, each pass opens one section with its
     * end run and content run; going from 0 to 2 takes two passes. Otherwise, each pass closes the
     * innermost section's content run, finishes the section as a section pop, and closes it; going
     * from 2 to target 1 takes one pass.
     */
    private void rewindTo(int target) {
        // A pending kind 15 element must be ended before the section depth changes.
        if (-1 != snapshot.rowIndex) {
            endPendingRun();
        }

        // Pops the top kind 19, 32 and 6 elements, in that order, where each is on top.
        if (super.lastCursor().getKind() == 19) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 32) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 6) {
            super.popElement();
        }

        // A section start (7) or end run (13) on top is closed first, so the new section opens
        // inside a content run.
        if (sectionCount < target) {
            if (super.lastCursor().getKind() == 7) {
                closeSection2();
            }

            if (super.lastCursor().getKind() == 13) {
                closeRowRun();
            }

            do {
                openSection();
                closeSection2();
                closeRowRun();
            } while (sectionCount < target);

            // Opening sections writes into new content, so the one-time font and size sync is no
            // longer wanted.
            needsSlotSync = false;
        } else {
            do {
                // finishSection(true) does not close the section; closeSection does that just
                // below.
                if (super.lastCursor().getKind() == 14) {
                    closeSectionRun();
                }

                if (super.lastCursor().getKind() == 13) {
                    finishSection(true);
                }

                closeSection();
            } while (sectionCount < target);

        }
    }

    /**
     * Pops the innermost section's content run (kind 14) and clears the cursor the section kept
     * for it.
     */
    private void closeSectionRun() {
        super.popElement();
        RtfCursor.NONE_CURSOR_PLACEHOLDER.copyTo(this.sections[this.sectionCount - 1].contentCursor);
    }

    /**
     * Pops kinds 19, 32, 6, 16 and 15, in that order, where each is on top, then records that no
     * kind 15 element is open.
     */
    private void endPendingRun() {
        if (super.lastCursor().getKind() == 19) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 32) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 6) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 16) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 15) {
            super.popElement();
        }

        snapshot.rowIndex = -1;
    }

    /**
     * Applies the frame collected for the innermost section to its elements and pops the section's
     * end run. With one section open, the row frame is used; otherwise the group frame is used and
     * savedGroupFrame is cleared. A fresh section takes its geometry and steps from the frame,
     * while a section seen before is updated only when its left edge and width still match. With
     * fromSectionPop false and a marked frame, the section itself is closed as well.
     */
    private void finishSection(boolean fromSectionPop) {
        Frame groupFrame;
        if (sectionCount == 1) {
            groupFrame = savedRowFrame;
        } else {
            groupFrame = savedGroupFrame;
            savedGroupFrame = null;
        }
        int idx = sectionCount - 1;
        boolean wasActive = false;
        if (groupFrame != null) {
            wasActive = groupFrame.marked;
            RtfNode sectionStart = sections[idx].startCursor.getNode().self();
            RtfNode contentParent = sections[idx].endCursor.getNode().self();
            // A non-zero pending value goes on the end run's node as attribute 37.
            if (groupFrame.pending != 0) {
                contentParent.setAttr(37, new Position((short) 1, groupFrame.pending));

            }
            // First frame for this section: the base (28) and the width limit - base (36) go on
            // the start node. For example, base 0 and limit 5000 give width 5000, and a zero base
            // is not written.
            if (sections[idx].fresh) {
                if (groupFrame.base != 0) sectionStart.setAttr(28, new Position((short) 1, groupFrame.base));
                sectionStart.setAttr(36, new Position((short) 1, groupFrame.limit - groupFrame.base));
                // Attribute 39 comes from the frame's first shortQuad value only when all four
                // values are non-zero. Otherwise it comes from the first slot's byteRuns, provided
                // none of the four is 255, which is what CellSlot.reset leaves after masking -1.
                if (groupFrame.shortQuad.first.intValue() != 0 && groupFrame.shortQuad.third.intValue() != 0 && groupFrame.shortQuad.second.intValue() != 0 && groupFrame.shortQuad.fourth.intValue() != 0) {
                    sectionStart.setAttr(39, new Position((short) 1, (groupFrame.shortQuad.first.intValue() & 255)));
                } else if (groupFrame.count > 0 && (groupFrame.slots[0].byteRuns.first.byteValue() & 255) != 255 && (groupFrame.slots[0].byteRuns.third.byteValue() & 255) != 255 && (groupFrame.slots[0].byteRuns.second.byteValue() & 255) != 255 && (groupFrame.slots[0].byteRuns.fourth.byteValue() & 255) != 255) {
                    sectionStart.setAttr(39, new Position((short) 1, (groupFrame.slots[0].byteRuns.first.byteValue())));
                }
                // Makes room for every slot and every content run opened so far. spanIndex counts
                // runs starting from -1, hence the + 1.
                short stepCount = MathHelper.max(groupFrame.count, (short) (sections[idx].spanIndex + 1));
                // Frame values are copied into the section so that a later frame can be compared
                // with them.
                sections[idx].flagged = groupFrame.done;
                sections[idx].leftEdge = groupFrame.base;
                sections[idx].widthCache = (short) (groupFrame.limit - groupFrame.base);
                if (groupFrame.kind == 2) {
                    sections[idx].extra = groupFrame.extra;
                }

                sections[idx].colorCache = groupFrame.color;
                groupFrame.shortRuns.copyTo(sections[idx].widthMetrics);
                groupFrame.shortQuad.copyTo(sections[idx].byteMetrics);
                groupFrame.colorRuns.copyTo(sections[idx].colorMetrics);
                sections[idx].ensureSteps(stepCount);
                // Walks the end run's children alongside the frame's slots, pairing one child with
                // each slot until either list runs out.
                RtfNode lastRun = contentParent.firstChild().self();
                int stepIdx = 0;
                short prevOffset = sections[idx].leftEdge;
                int i;
                for (i = 0; i < groupFrame.count && !lastRun.isEmpty(); ++i) {
                    RtfNode nextRun = lastRun.nextSibling().self();
                    // start is the slot's offset, and delta is its distance from the previous
                    // offset, beginning at leftEdge. For example, offsets 2000 and 5000 from edge
                    // 0 give deltas 2000 and 3000.
                    sections[idx].steps[stepIdx].start = groupFrame.slots[i].offset;
                    sections[idx].steps[stepIdx].delta = (short) (groupFrame.slots[i].offset - prevOffset);
                    // For alignment 2, the slot's length is kept as the step's extra value.
                    if (groupFrame.slots[i].align == 2) {
                        sections[idx].steps[stepIdx].extra = groupFrame.slots[i].length;
                    }

                    // The first slot, or a slot without the enabled flag, keeps its own node. The
                    // step links to that node, and a colour other than 16777215 is written on it
                    // as attribute 25.
                    if (i == 0 || !groupFrame.slots[i].enabled) {
                        sections[idx].steps[stepIdx].colorValue = groupFrame.slots[i].color;
                        lastRun.linkTo(sections[idx].steps[stepIdx].node);
                        if (groupFrame.slots[i].color != 16777215) {
                            lastRun.setAttr(25, new Position(new TextRun4(groupFrame.slots[i].color)));
                        }
                    } else {
                        // An enabled slot after the first takes the previous step's colour and is
                        // merged. Its children move into the node returned by newChild, the run is
                        // detached, and attribute 44 on that node rises by one; an absent
                        // attribute counts as 1, so the first merge writes 2. The step gets an
                        // empty node.
                        sections[idx].steps[stepIdx].colorValue = sections[idx].steps[i - 1].colorValue;
                        RtfNode collectNode = lastRun.newChild().self();

                        while (!lastRun.firstChild().isEmpty()) {
                            RtfNode child = lastRun.firstChild().self();
                            child.detach();
                            collectNode.appendChild(child.self());
                        }

                        lastRun.detach();
                        int count = 1;
                        Position position = collectNode.getAttr(44).copy();
                        if (!position.isNull()) {
                            count = position.intValue();
                        }

                        collectNode.setAttr(44, new Position((byte) 7, count + 1));
                        RtfNode.EMPTY.linkTo(sections[idx].steps[stepIdx].node);
                    }

                    prevOffset = groupFrame.slots[i].offset;
                    ++stepIdx;
                    // Moves on to the next child, which was captured before any detaching.
                    nextRun.linkTo(lastRun);
                }

                // stepCount is the number of slots that were actually paired with a child.
                sections[idx].stepCount = (short) i;
            } else if (groupFrame.base == sections[idx].leftEdge && groupFrame.limit - groupFrame.base == sections[idx].widthCache) {
                RtfNode runCursor = contentParent.firstChild().self();
                int stepIdx = 0;

                for (int i = 0; i < groupFrame.count && !runCursor.isEmpty() && stepIdx < sections[idx].stepCount; ++i) {
                    // Moves past steps whose start lies before the slot's offset and clears the
                    // node of each step moved onto. For example, starts 1000 and 3000 with offset
                    // 3000 move targetIdx from 0 to 1.
                    int targetIdx = stepIdx;
                    while (targetIdx < sections[idx].stepCount && groupFrame.slots[i].offset > sections[idx].steps[targetIdx].start) {
                        ++targetIdx;
                        if (targetIdx < sections[idx].stepCount) {
                            RtfNode.EMPTY.linkTo(sections[idx].steps[targetIdx].node);
                        }
                    }

                    // An offset between two existing starts needs a new step at targetIdx; for
                    // example, starts 1000 and 3000 with offset 2000 insert at index 1.
                    // Afterwards, each child of the start node widens, by one, attribute 44 on the
                    // grandchild that covers that index.
                    if (targetIdx < sections[idx].stepCount && groupFrame.slots[i].offset < sections[idx].steps[targetIdx].start) {
                        sections[idx].insertStep(targetIdx, groupFrame.slots[i].offset);
                        RtfNode iterator = sectionStart.firstChild().self();

                        // Scans each child of the start node, adding up its grandchildren's
                        // attribute 44 counts (1 when absent) until it reaches the one that covers
                        // targetIdx.
                        while (RtfNode.differs(iterator, sectionStart.endMarker())) {
                            RtfNode grandChild = iterator.firstChild().self();
                            int totalCount = 0;

                            while (!grandChild.isEmpty()) {
                                int count = 1;
                                Position position = grandChild.getAttr(44).copy();
                                if (!position.isNull()) {
                                    count = position.intValue();
                                }

                                if (totalCount + count > targetIdx) {
                                    grandChild.setAttr(44, new Position((byte) 7, count + 1));
                                    break;
                                }

                                totalCount += count;
                                grandChild.nextSibling().linkTo(grandChild);
                            }

                            iterator.nextSibling().linkTo(iterator);
                        }
                    }

                    RtfNode nextRun = runCursor.nextSibling().self();
                    // The slot covers steps stepIdx to targetIdx. When that is more than one step,
                    // attribute 44 records how many; for example, stepIdx 1 and targetIdx 3 give
                    // 3.
                    if (i == 0 || !groupFrame.slots[i].enabled) {
                        if (targetIdx != stepIdx) {
                            runCursor.setAttr(44, new Position((byte) 7, targetIdx - stepIdx + 1));

                        }

                        // A fixed slot leaves the step's link alone. The run gets attribute 16,
                        // and the step's existing node has its attribute 45 count raised by one.
                        if (groupFrame.slots[i].fixed) {
                            RtfNode refChild = sections[idx].steps[stepIdx].node.self();
                            if (!refChild.isEmpty()) {
                                runCursor.setAttr(16, new Position(true));
                                int count = 1;
                                Position position = refChild.getAttr(45).copy();
                                if (!position.isNull()) {
                                    count = position.intValue();
                                }

                                refChild.setAttr(45, new Position((byte) 7, count + 1));
                            }
                        } else {
                            // Otherwise the step now points at this run, which gets its colour as
                            // attribute 25 unless the colour is 16777215.
                            runCursor.linkTo(sections[idx].steps[stepIdx].node);
                            if (groupFrame.slots[i].color != 16777215) {
                                runCursor.setAttr(25, new Position(new TextRun4(groupFrame.slots[i].color)));
                            }
                        }

                        stepIdx = targetIdx + 1;
                        nextRun.linkTo(runCursor);
                    } else {
                        // An enabled slot after the first is merged as in the fresh case, and
                        // attribute 44 also grows by the number of extra steps it covers. For
                        // example, an absent count with two extra steps writes 4.
                        RtfNode.EMPTY.linkTo(sections[idx].steps[stepIdx].node);
                        RtfNode collectNode = runCursor.newChild().self();

                        while (!runCursor.firstChild().isEmpty()) {
                            RtfNode child = runCursor.firstChild().self();
                            child.detach();
                            collectNode.appendChild(child.self());
                        }

                        runCursor.detach();
                        int count = 1;
                        Position position = collectNode.getAttr(44).copy();
                        if (!position.isNull()) {
                            count = position.intValue();
                        }

                        collectNode.setAttr(44, new Position((byte) 7, count + (targetIdx - stepIdx) + 1));
                        stepIdx = targetIdx + 1;
                        nextRun.linkTo(runCursor);
                    }
                }
            }
        }

        // Pops the end run and marks the section as seen, so the next frame for it goes through
        // the matching branch.
        super.popElement();
        RtfCursor.NONE_CURSOR_PLACEHOLDER.copyTo(sections[idx].endCursor);
        sections[idx].fresh = false;
        if (!fromSectionPop && wasActive) {
            closeSection();
        }

    }

    /**
     * Closes the innermost section. It prepends a kind 9 node to the start node, with one kind 10
     * child per step carrying that step's delta as attribute 36, then pops the section element and
     * lowers sectionCount by one. For example, deltas 2000 and 3000 give two children with those
     * values.
     */
    private void closeSection() {
        RtfNode wrapper = sections[sectionCount - 1].startCursor.getNode().self();
        RtfNode collector = super.createNode((byte) 9).self();
        wrapper.prependChild(collector.self());

        for (int i = 0; i < sections[sectionCount - 1].stepCount; ++i) {
            RtfNode step = super.createNode((byte) 10).self();
            step.setAttr(36, new Position((short) 1, sections[sectionCount - 1].steps[i].delta));
            collector.appendChild(step.self());
        }

        super.popElement();
        RtfCursor.NONE_CURSOR_PLACEHOLDER.copyTo(sections[sectionCount - 1].startCursor);
        --sectionCount;
    }

    /**
     * Runs when a group closes: finishes whatever the group's op code collected, then pops one
     * nesting level. The saved* locals are filled only for op codes 17 and 18. They are written
     * back only when the closed group had op code 17 and the level it returns to does not, so
     * those values reach the enclosing level.
     */
    private void dispatchOp() {
        // Receives the text that the ArrayRefs matchers extract for op code 16.
        CharBuilder fontName = new CharBuilder();
        int savedRow = -1;
        int savedCol = 0;
        int savedStyle = 0;
        int savedColor = 0;
        int savedSize = 0;
        int savedFont = 0;
        byte savedOp;
        switch (cursor.getOpCode()) {
            case 1: // 0x01
                // A group closing inside an op 1 group: a selected font index is also written into
                // the top saved state, so it outlives the pop.
                if (cursor.getPreviousOpCode() == 1) {
                    if (cursor.getFontIndex() >= 0) {
                        cursor.setCurrentFontIndex(cursor.getFontIndex());
                    }
                } else if (cursor.getFontIndex() >= 0) {
                    slots[cursor.getFontIndex()].name = ArrayRefs.textOf(textBuffer.contents());
                    textBuffer.reset();
                    break;

                }
                savedOp = cursor.getOpCode();
                cursor.popNesting();
                if (savedOp == 17 && cursor.getOpCode() != 17) {

                    cursor.setRowIndex((short) savedRow);
                    cursor.setColumnIndex((byte) savedCol);
                    cursor.setStyleIndex((byte) savedStyle);
                    cursor.setColorValue(savedColor);
                    cursor.setSize((short) savedSize);
                    cursor.setFontIndex((short) savedFont);

                }
                return;
            case 2: // 0x02
                // Op 2 or 3 resets fontBuffer only when the enclosing level has a different op
                // code and a font index of 0 or more; otherwise it only pops.
                if (cursor.getPreviousOpCode() == 2 || cursor.getPreviousFontIndex() < 0) {
                    savedOp = cursor.getOpCode();
                    cursor.popNesting();
                    if (savedOp == 17 && cursor.getOpCode() != 17) {

                        cursor.setRowIndex((short) savedRow);
                        cursor.setColumnIndex((byte) savedCol);
                        cursor.setStyleIndex((byte) savedStyle);
                        cursor.setColorValue(savedColor);
                        cursor.setSize((short) savedSize);
                        cursor.setFontIndex((short) savedFont);

                    }
                    return;
                }
                fontBuffer.reset();
                break;
            case 3: // 0x03
                if (cursor.getPreviousOpCode() == 3 || cursor.getPreviousFontIndex() < 0) {
                    savedOp = cursor.getOpCode();
                    cursor.popNesting();
                    if (savedOp == 17 && cursor.getOpCode() != 17) {

                        cursor.setRowIndex((short) savedRow);
                        cursor.setColumnIndex((byte) savedCol);
                        cursor.setStyleIndex((byte) savedStyle);
                        cursor.setColorValue(savedColor);
                        cursor.setSize((short) savedSize);
                        cursor.setFontIndex((short) savedFont);

                    }
                    return;
                }
                fontBuffer.reset();
                break;
            case 14: // 0x0e
                // A group nested inside op 14 only pops. The op 14 group itself ends the field:
                // inField is cleared and a kind 19 or 32 element on top is popped.
                if (cursor.getPreviousOpCode() == 14) {
                    savedOp = cursor.getOpCode();
                    cursor.popNesting();
                    if (savedOp == 17 && cursor.getOpCode() != 17) {
                        cursor.setRowIndex((short) savedRow);
                        cursor.setColumnIndex((byte) savedCol);
                        cursor.setStyleIndex((byte) savedStyle);
                        cursor.setColorValue(savedColor);
                        cursor.setSize((short) savedSize);
                        cursor.setFontIndex((short) savedFont);

                    }
                    return;
                }
                inField = false;
                if (super.lastCursor().getKind() == 19) {
                    super.popElement();
                }
                if (super.lastCursor().getKind() == 32) {
                    super.popElement();
                }

                savedOp = cursor.getOpCode();
                cursor.popNesting();
                if (savedOp == 17 && cursor.getOpCode() != 17) {

                    cursor.setRowIndex((short) savedRow);
                    cursor.setColumnIndex((byte) savedCol);
                    cursor.setStyleIndex((byte) savedStyle);
                    cursor.setColorValue(savedColor);
                    cursor.setSize((short) savedSize);
                    cursor.setFontIndex((short) savedFont);

                }
                return;
            case 16: // 0x10
                // Only an op 16 group directly inside op 14 is parsed. The one-element arrays act
                // as out parameters for the ArrayRefs matchers, and their contents are copied back
                // after each call.
                if (cursor.getPreviousOpCode() == 14) {
                    ByteBuffer2[] bufferRef = {textBuffer};
                    boolean[] flagRef = {false};
                    CharBuilder[] builderRef = {fontName};
                    boolean notCommand = !ArrayRefs.matchCommand(bufferRef, flagRef, builderRef);
                    bufferRef[0].copyFrom(textBuffer);
                    boolean commandFlag = flagRef[0];
                    builderRef[0].copyTo(fontName);
                    // Not a recognised command, so plain text is tried next. A match opens a kind
                    // 20 element with attribute 49 and sets inField.
                    if (notCommand) {
                        bufferRef[0] = textBuffer;
                        builderRef[0] = fontName;
                        boolean plainText = ArrayRefs.matchPlainText(bufferRef, builderRef);
                        bufferRef[0].copyFrom(textBuffer);
                        builderRef[0].copyTo(fontName);
                        if (plainText) {
                            if (stateDirty) {
                                flushState();
                            }
                            fontName.reset();
                            super.openStep((byte) 20, true);
                            super.currentCursor().emitText((byte) 0, 49, fontName.toText());
                            needsSlotSync = false;
                            inField = true;
                        } else {
                            // Neither a command nor plain text: a character code match writes a
                            // kind 32 element with the symbol as attribute 50 and the keyword
                            // code, formatted through ObjectFormat, as attribute 22, then pops and
                            // returns.
                            bufferRef[0] = textBuffer;
                            byte[] codeBytes = {0};
                            char[] codeChars = {'\0'};
                            short[] codeShorts = {0};
                            boolean charCode = ArrayRefs.matchCharCode(bufferRef, codeBytes, codeChars, codeShorts);
                            bufferRef[0].copyFrom(textBuffer);
                            byte keywordCode = codeBytes[0];
                            char symbol = codeChars[0];
                            short symbolValue = codeShorts[0];
                            if (charCode) {
                                super.openStep((byte) 32, false);
                                super.currentCursor().emitNamed((byte) 0, 50, StringHelper.repeatChar(symbol, 1));
                                super.currentCursor().emitNamed((byte) 0, 22, ObjectFormat.toString(Keyword.class, keywordCode));
                                needsSlotSync = false;
                                textBuffer.reset();
                                savedOp = cursor.getOpCode();
                                cursor.popNesting();
                                if (savedOp == 17 && cursor.getOpCode() != 17) {

                                    cursor.setRowIndex((short) savedRow);
                                    cursor.setColumnIndex((byte) savedCol);
                                    cursor.setStyleIndex((byte) savedStyle);
                                    cursor.setColorValue(savedColor);
                                    cursor.setSize((short) savedSize);
                                    cursor.setFontIndex((short) savedFont);

                                }
                                return;
                            }
                        }

                        textBuffer.reset();
                        savedOp = cursor.getOpCode();
                        if (!inField) {
                            cursor.popNesting();
                        }
                        if (savedOp == 17 && cursor.getOpCode() != 17) {

                            cursor.setRowIndex((short) savedRow);
                            cursor.setColumnIndex((byte) savedCol);
                            cursor.setStyleIndex((byte) savedStyle);
                            cursor.setColorValue(savedColor);
                            cursor.setSize((short) savedSize);
                            cursor.setFontIndex((short) savedFont);

                        }
                    }

                    // Every path that did not return above reaches this point. A kind 19 or 32
                    // element on top is popped, or pending state is flushed, and then a kind 19
                    // element carrying attribute 46 is opened.
                    if (!this.stateDirty) {
                        if (super.lastCursor().getKind() == 19) {
                            super.popElement();
                        }

                        if (super.lastCursor().getKind() == 32) {
                            super.popElement();
                        }
                    } else {
                        this.flushState();
                    }
                    fontName.reset();
                    super.openStep((byte) 19, false);
                    super.currentCursor().emitText((byte) 0, 46, fontName.toText());
                    needsSlotSync = false;
                    textBuffer.reset();
                    savedOp = cursor.getOpCode();
                    cursor.popNesting();
                    if (savedOp == 17 && cursor.getOpCode() != 17) {

                        cursor.setRowIndex((short) savedRow);
                        cursor.setColumnIndex((byte) savedCol);
                        cursor.setStyleIndex((byte) savedStyle);
                        cursor.setColorValue(savedColor);
                        cursor.setSize((short) savedSize);
                        cursor.setFontIndex((short) savedFont);

                    }
                    return;
                }

                // Op 16 outside op 14 only pops.
                savedOp = cursor.getOpCode();
                cursor.popNesting();
                if (savedOp == 17 && cursor.getOpCode() != 17) {

                    cursor.setRowIndex((short) savedRow);
                    cursor.setColumnIndex((byte) savedCol);
                    cursor.setStyleIndex((byte) savedStyle);
                    cursor.setColorValue(savedColor);
                    cursor.setSize((short) savedSize);
                    cursor.setFontIndex((short) savedFont);

                }
                return;
            // Ops 17 and 18 capture the paragraph row, column and style, and the colour, size and
            // font, before popping.
            case 17: // 0x11
            case 18: // 0x12
                savedRow = cursor.getRowIndex();
                savedCol = cursor.getColumnIndex();
                savedStyle = cursor.getStyleIndex();
                savedColor = cursor.getColorValue();
                savedSize = cursor.getSize();
                savedFont = cursor.getFontIndex();
                savedOp = cursor.getOpCode();
                cursor.popNesting();
                if (savedOp == 17 && cursor.getOpCode() != 17) {

                    cursor.setRowIndex((short) savedRow);
                    cursor.setColumnIndex((byte) savedCol);
                    cursor.setStyleIndex((byte) savedStyle);
                    cursor.setColorValue(savedColor);
                    cursor.setSize((short) savedSize);
                    cursor.setFontIndex((short) savedFont);

                }
                return;
            case 27: // 0x1b
                // An op 27 group closing under a non-27 level writes a kind 20 element unless a
                // field is active. If the current element is kind 20, it then adds spacing
                // attributes 36 and 37 when they are non-zero.
                if (cursor.getPreviousOpCode() != 27) {
                    if (!inField) {
                        if (stateDirty) {
                            flushState();
                        }

                        super.openStep((byte) 20, true);
                        super.currentCursor().emitNamed((byte) 0, 49, StringDecoder.decode(new byte[]{}));
                        needsSlotSync = false;
                    }

                    if (super.currentCursor().getKind() == 20) {
                        if (spaceBefore != 0) {
                            super.currentCursor().emitValue((byte) 0, 36, new Position((short) 1, spaceBefore));
                        }

                        if (spaceAfter != 0) {
                            super.currentCursor().emitValue((byte) 0, 37, new Position((short) 1, spaceAfter));
                        }
                    }
                }

                // The scales are reset here, so each op 27 group starts unscaled.
                horizontalScale = 100;
                verticalScale = 100;
                savedOp = cursor.getOpCode();
                cursor.popNesting();
                if (savedOp == 17 && cursor.getOpCode() != 17) {

                    cursor.setRowIndex((short) savedRow);
                    cursor.setColumnIndex((byte) savedCol);
                    cursor.setStyleIndex((byte) savedStyle);
                    cursor.setColorValue(savedColor);
                    cursor.setSize((short) savedSize);
                    cursor.setFontIndex((short) savedFont);

                }
                return;
            case 32: // 0x20
                // An op 32 group closing under a non-32 level writes its collected text, if there
                // is any, as attribute 48 of a kind 19 element that is closed at once.
                if (cursor.getPreviousOpCode() != 32) {
                    CharBuilder mixedBuffer = textBuffer.current().toText();

                    mixedBuffer.reset();
                    if (mixedBuffer.length() != 0) {
                        super.openStep((byte) 19, false);

                        super.currentCursor().emitText((byte) 0, 48, mixedBuffer.toText());
                        super.popElement();
                        needsSlotSync = false;
                    }
                    textBuffer.reset();
                }

                savedOp = cursor.getOpCode();
                cursor.popNesting();
                if (savedOp == 17 && cursor.getOpCode() != 17) {

                    cursor.setRowIndex((short) savedRow);
                    cursor.setColumnIndex((byte) savedCol);
                    cursor.setStyleIndex((byte) savedStyle);
                    cursor.setColorValue(savedColor);
                    cursor.setSize((short) savedSize);
                    cursor.setFontIndex((short) savedFont);

                }
                return;
        }

        // Ops not handled above only pop.
        savedOp = cursor.getOpCode();
        cursor.popNesting();
        if (savedOp == 17 && cursor.getOpCode() != 17) {

            cursor.setRowIndex((short) savedRow);
            cursor.setColumnIndex((byte) savedCol);
            cursor.setStyleIndex((byte) savedStyle);
            cursor.setColorValue(savedColor);
            cursor.setSize((short) savedSize);
            cursor.setFontIndex((short) savedFont);

        }
    }

    /**
     * Handles instructions 104 (onlySections true) and 118 (false). When more sections are open
     * than the threshold (1 for onlySections, else 0), it first calls rewindTo(1) if onlySections
     * is false and more than one section is open; otherwise it ends the pending element, or pops
     * kinds 19, 32 and 6. It then moves a start (7) or end run (13) on top on to a content run and
     * pops that content run. With no section open and onlySections false, it writes the integer 1
     * instead.
     */
    private void finishPass(boolean onlySections) {
        if (stateDirty) {
            flushState();
        }

        if (sectionCount > (onlySections ? 1 : 0)) {
            if (!onlySections && 1 != sectionCount) {
                rewindTo(1);
            } else if (-1 != snapshot.rowIndex) {
                endPendingRun();
            } else {
                if (super.lastCursor().getKind() == 19) {
                    super.popElement();
                }

                if (super.lastCursor().getKind() == 32) {
                    super.popElement();
                }

                if (super.lastCursor().getKind() == 6) {
                    super.popElement();
                }
            }

            if (super.lastCursor().getKind() == 7) {
                closeSection2();
            }

            if (super.lastCursor().getKind() == 13) {
                closeRowRun();
            }

            closeSectionRun();
            stateDirty = true;
        } else if (!onlySections) {
            super.emitInt(1);
            needsSlotSync = false;
        }

    }

    /**
     * Instruction 67. After flushing, it pops kinds 19, 32, 6 and 16 where each is on top, leaving
     * any kind 15 element open, and sets stateDirty so the next content reopens its containers.
     */
    private void markSpanBreak() {
        if (this.stateDirty) {
            this.flushState();
        }

        if (super.lastCursor().getKind() == 19) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 32) {
            super.popElement();

        }

        if (super.lastCursor().getKind() == 6) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 16) {
            super.popElement();
        }

        this.stateDirty = true;
    }

    /**
     * Instructions 40 (false) and 54 (true). Flushing is skipped only when the section depth
     * already matches and the top is an end run whose end marker is empty. With enough sections
     * open, it closes back as finishPass does, moves a start on top on to a content run, pops a
     * content run on top, and calls finishSection(false), which also closes the section when its
     * frame was marked. Otherwise it behaves as markSpanBreak.
     */
    private void finishRun(boolean onlySections) {
        if (stateDirty && (targetSection != sectionCount || super.lastCursor().getKind() != 13 || super.lastCursor().getNode().endMarker().isEmpty())) {
            flushState();
        }

        if (sectionCount > (onlySections ? 1 : 0)) {
            if (!onlySections && 1 != sectionCount) {
                rewindTo(1);
            } else if (-1 != snapshot.rowIndex) {
                endPendingRun();
            } else {
                if (super.lastCursor().getKind() == 19) {
                    super.popElement();
                }

                if (super.lastCursor().getKind() == 32) {
                    super.popElement();
                }

                if (super.lastCursor().getKind() == 6) {
                    super.popElement();
                }
            }

            if (super.lastCursor().getKind() == 7) {
                closeSection2();
                closeRowRun();
            }

            if (super.lastCursor().getKind() == 14) {
                closeSectionRun();
            }

            finishSection(false);
            stateDirty = true;
        } else {
            this.markSpanBreak();
        }

    }

    /**
     * Runs the input; on success the builder is marked unfinished so decoding can go on.
     */
    private boolean tryPause() {
        if (this.input.run()) {
            super.setFinished(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Instruction 199. Returns the frame held for this kind of group (op 19 or other) to the pool,
     * then takes the pool's head, resets it, and makes it both currentFrame and the held frame.
     * Because the returned frame is pushed first, a level that already had a frame gets the same
     * object back, reset.
     */
    private void updateFrame() {
        if (this.cursor.getOpCode() == 19) {
            if (this.savedGroupFrame != null) {
                this.savedGroupFrame.next = this.framePool;
                this.framePool = this.savedGroupFrame;
            }
        } else if (this.savedRowFrame != null) {
            this.savedRowFrame.next = this.framePool;
            this.framePool = this.savedRowFrame;
        }

        if (this.framePool != null) {
            this.currentFrame = this.framePool;
            this.framePool = this.currentFrame.next;
            this.currentFrame.next = null;
            this.currentFrame.reset();
        } else {
            this.currentFrame = new Frame();
        }

        if (this.cursor.getOpCode() == 19) {
            this.savedGroupFrame = this.currentFrame;
        } else {
            this.savedRowFrame = this.currentFrame;
        }

    }

    /**
     * Opens a content run (kind 14) for the innermost section, counts it in spanIndex, and keeps
     * its cursor.
     */
    private void closeRowRun() {
        this.sections[sectionCount - 1].spanIndex = (short) (this.sections[sectionCount - 1].spanIndex + 1);
        super.openStep((byte) 14, false).copyTo(this.sections[sectionCount - 1].contentCursor);
    }

    /**
     * Makes sure a kind 15 element is open for the cursor's row. Inner elements on top are popped;
     * if the top is still not kind 15, a section start or end run is moved on to a content run and
     * a new kind 15 element is opened. Opening one captures the row, column, style, height and
     * offsets in the snapshot and writes only values that differ from their defaults.
     */
    private void commitSlot() {
        if (super.lastCursor().getKind() == 19) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 32) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 6) {
            super.popElement();
        }

        if (super.lastCursor().getKind() == 16) {
            super.popElement();
        }

        if (super.lastCursor().getKind() != 15) {
            if (super.lastCursor().getKind() == 7) {
                closeSection2();
            }

            if (super.lastCursor().getKind() == 13) {
                closeRowRun();
            }

            super.openStep((byte) 15, false);
            this.snapshot.rowIndex = this.cursor.getRowIndex();
            this.snapshot.columnIndex = this.cursor.getColumnIndex();
            this.snapshot.styleIndex = this.cursor.getStyleIndex();
            this.snapshot.height = this.cursor.getHeight();
            this.snapshot.offsetX = this.cursor.getOffsetX();
            this.snapshot.width = this.cursor.getOffsetY();
            this.snapshot.charFlag = this.cursor.isCharFlag();
            // A span length of 1 is the default and is not written; other lengths go out as
            // attribute 43.
            if (dictRows[snapshot.rowIndex].spans[snapshot.columnIndex & 0xFF].length != 1) {
                super.currentCursor().emitValue((byte) 0, 43, new Position((byte) 7, dictRows[snapshot.rowIndex].spans[snapshot.columnIndex & 0xFF].length));
            }

            // 16777215 is the value resetParagraphState gives colorArg, and it is not written.
            if (this.cursor.getColorArg() != 16777215) {
                super.currentCursor().emitValue((byte) 0, 25, new Position(new TextRun4(this.cursor.getColorArg())));
            }

            this.lastBackground = this.cursor.getColorArg();
            // Style index 1 is not written.
            if (this.cursor.getStyleIndex() != 1) {
                super.currentCursor().emitValue((byte) 0, 42, Position.ofIndex(this.cursor.getStyleIndex() & 255).copy());
            }

            if (this.cursor.getHeight() != 0) {
                super.currentCursor().emitValue((byte) 0, 28, new Position((short) 1, this.cursor.getHeight()));
            }

            if (this.cursor.getOffsetX() != 0) {
                super.currentCursor().emitValue((byte) 0, 29, new Position((short) 1, this.cursor.getOffsetX()));
            }

            // Character styles 1 to 3 are written; 0 and values from 4 upward are not.
            if (this.cursor.getCharStyle() != 0 && (this.cursor.getCharStyle() & 255) < 4) {
                super.currentCursor().emitValue((byte) 0, 23, Position.ofIndex(this.cursor.getCharStyle() & 255).copy());
            }

            if (this.cursor.isCharFlag()) {
                super.currentCursor().emitValue((byte) 0, 11, new Position(this.cursor.isCharFlag()));
            }

            short slotIdx = this.cursor.getFontIndex();
            // The font is written only when the slot index is set, differs from the synced slot,
            // has a name, and fails both StringHelper comparisons with the decoded constant.
            // Otherwise lastSlotIndex is recorded instead.
            if (this.cursor.getFontIndex() == -1 || this.cursor.getFontIndex() == this.lastSlotIndex || this.slots[this.cursor.getFontIndex()].name == null || StringHelper.startsWithComparison(this.slots[this.cursor.getFontIndex()].name, StringDecoder.decode(new byte[]{}), (short) 5) || StringHelper.equalsComparison(this.slots[this.cursor.getFontIndex()].name, StringDecoder.decode(new byte[]{}), (short) 5)) {
                slotIdx = this.lastSlotIndex;
            } else {

                // A slot's value is built the first time it is written.
                if (this.slots[this.cursor.getFontIndex()].value.isNull()) {
                    this.resolveSlot(this.cursor.getFontIndex());
                }

                super.currentCursor().emitValue((byte) 0, 22, this.slots[this.cursor.getFontIndex()].value.copy());
            }

            this.lastFontSlot = slotIdx;
            if (this.cursor.getSize() != this.lastWidthValue) {
                super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, this.cursor.getSize()));
            }

            this.lastWidth = this.cursor.getSize();
            if (this.cursor.getColorValue() != 0) {
                super.currentCursor().emitValue((byte) 0, 20, new Position(new TextRun4(this.cursor.getColorValue())));
            }

            this.lastForeground = this.cursor.getColorValue();
            this.needsSlotSync = false;
        }
    }

    /**
     * Adds one Section level. The array grows by doubling (4, 8, 16, ...); the new section is
     * reset as fresh, and its start element (kind 7) is opened with its cursor kept.
     */
    private void openSection() {
        if (this.sections == null) {
            this.sections = (Section[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(Section.class), 4));
        } else if (this.sectionCount == this.sections.length) {
            Section[] resized = (Section[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(Section.class), this.sectionCount * 2));
            SystemArray.copy(SystemArray.wrap(this.sections), 0, SystemArray.wrap(resized), 0, this.sectionCount);
            this.sections = resized;
        }

        ++this.sectionCount;
        this.sections[this.sectionCount - 1].resetSection();
        super.openStep((byte) 7, false).copyTo(this.sections[this.sectionCount - 1].startCursor);
    }

    /**
     * Prepares the builder to receive content, then clears stateDirty. The order matters: the
     * one-time font and size sync, alignment through syncState, opening the container that fits
     * the top element, writing character and paragraph attributes, and finally writing the
     * source's pending characters.
     */
    private void flushState() {
        if (this.needsSlotSync) {

            short slotIdx = this.cursor.getFontIndex();
            // With no font selected (-1) and slot 0 already resolved, -1 becomes the baseline and
            // no font is written.
            if (this.cursor.getFontIndex() == -1 && !this.slots[0].value.isNull()) {
                slotIdx = this.cursor.getFontIndex();
            } else if (this.slots[this.cursor.getFontIndex()].name == null || StringHelper.startsWithComparison(this.slots[this.cursor.getFontIndex()].name, StringDecoder.decode(new byte[]{}), (short) 5) || StringHelper.equalsComparison(this.slots[this.cursor.getFontIndex()].name, StringDecoder.decode(new byte[]{}), (short) 5)) {
                slotIdx = -1;
            } else {

                if (this.slots[this.cursor.getFontIndex()].value.isNull()) {
                    this.resolveSlot(this.cursor.getFontIndex());
                }

                super.currentCursor().emitValue((byte) 0, 22, this.slots[this.cursor.getFontIndex()].value.copy());
            }

            // Size 240 is the reset default and is not written.
            if (this.cursor.getSize() != 240) {
                super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, this.cursor.getSize()));
            }

            this.lastSlotIndex = slotIdx;
            this.lastWidthValue = this.cursor.getSize();
            this.needsSlotSync = false;
        }

        this.syncState();
        // The container depends on the top element. Under the mark (3) a kind 6 element is opened;
        // after a section start (7), its end run and content run; after an end run (13), a content
        // run and then kind 6; inside kind 15, a kind 16 element, with one added to that span's
        // length.
        if (super.lastCursor().getKind() == 3) {
            super.openStep((byte) 6, false);
        } else if (super.lastCursor().getKind() == 7) {
            this.closeSection2();
            this.closeRowRun();
        } else if (super.lastCursor().getKind() == 13) {
            this.closeRowRun();
            super.openStep((byte) 6, false);
        } else if (super.lastCursor().getKind() == 15) {
            super.openStep((byte) 16, false);
            this.dictRows[this.snapshot.rowIndex].spans[this.snapshot.columnIndex & 255].length = (short) (this.dictRows[this.snapshot.rowIndex].spans[this.snapshot.columnIndex & 255].length + 1);
        }

        // A content run that already has children gets a kind 6 element for the new content.
        if (super.lastCursor().getKind() == 14 && !super.lastCursor().getNode().firstChild().isEmpty()) {
            super.openStep((byte) 6, false);
        }

        // Character attributes are written unless the top element is kind 16.
        if (super.lastCursor().getKind() != 16) {
            short slotIdx = this.cursor.getFontIndex();
            if (this.cursor.getFontIndex() != -1 && this.cursor.getFontIndex() != this.lastSlotIndex && this.slots[this.cursor.getFontIndex()].name != null && !StringHelper.startsWithComparison(this.slots[this.cursor.getFontIndex()].name, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.equalsComparison(this.slots[this.cursor.getFontIndex()].name, StringDecoder.decode(new byte[]{}), (short) 5)) {

                if (this.slots[this.cursor.getFontIndex()].value.isNull()) {
                    this.resolveSlot(this.cursor.getFontIndex());
                }

                super.currentCursor().emitValue((byte) 0, 22, this.slots[this.cursor.getFontIndex()].value.copy());
            } else {
                slotIdx = this.lastSlotIndex;
            }

            this.lastFontSlot = slotIdx;
            // Size is written here only while no characters are pending; flags 4, 8 and 16 only
            // while some are.
            if (this.cursor.getSize() != this.lastWidthValue && this.source.pendingChars == null) {
                super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, this.cursor.getSize()));
            }

            this.lastWidth = this.cursor.getSize();
            if (this.cursor.getColorValue() != 0) {
                super.currentCursor().emitValue((byte) 0, 20, new Position(new TextRun4(this.cursor.getColorValue())));
            }

            this.lastForeground = this.cursor.getColorValue();
            if (this.cursor.getColorArg() != 16777215) {
                super.currentCursor().emitValue((byte) 0, 25, new Position(new TextRun4(this.cursor.getColorArg())));
            }

            if (this.cursor.isFlag4() && this.source.pendingChars != null) {
                super.currentCursor().emitValue((byte) 0, 2, new Position(this.cursor.isFlag4()));
            }

            if (this.cursor.isFlag8() && this.source.pendingChars != null) {
                super.currentCursor().emitValue((byte) 0, 3, new Position(this.cursor.isFlag8()));
            }

            if (this.cursor.isFlag16() && this.source.pendingChars != null) {
                super.currentCursor().emitValue((byte) 0, 4, new Position(this.cursor.isFlag16()));
            }

            this.lastBackground = this.cursor.getColorArg();
        }

        // Attributes 30 and 31 are written whenever they are non-zero, even inside kind 16.
        if (this.cursor.getSpaceValue1() != 0) {
            super.currentCursor().emitValue((byte) 0, 30, new Position((short) 1, this.cursor.getSpaceValue1()));
        }

        if (this.cursor.getSpaceValue2() != 0) {
            super.currentCursor().emitValue((byte) 0, 31, new Position((short) 1, this.cursor.getSpaceValue2()));
        }

        if (super.lastCursor().getKind() != 16) {
            if (this.cursor.getHeight() != 0) {
                super.currentCursor().emitValue((byte) 0, 32, new Position((short) 1, this.cursor.getHeight()));
            }

            if (this.cursor.getOffsetX() != 0) {
                super.currentCursor().emitValue((byte) 0, 33, new Position((short) 1, this.cursor.getOffsetX()));
            }

            if (this.cursor.getOffsetY() != 0) {
                super.currentCursor().emitValue((byte) 0, 24, new Position((short) 1, this.cursor.getOffsetY()));
            }

            if (this.cursor.getCharStyle() != 0 && (this.cursor.getCharStyle() & 255) < 4) {
                super.currentCursor().emitValue((byte) 0, 23, Position.ofIndex(this.cursor.getCharStyle() & 255).copy());
            }

            if (this.cursor.isCharFlag()) {
                super.currentCursor().emitValue((byte) 0, 11, new Position(this.cursor.isCharFlag()));
            }
        }

        // Pending characters are written with their tabs removed, unless the remaining text equals
        // the decoded constant. For example, 'a', tab, 'b' writes "ab" followed by a single short
        // 1, however many tabs there were.
        if (this.source.pendingChars != null) {
            int[] tabFlag = new int[]{0};
            char[] cleaned = this.extractChars(this.source.pendingChars, tabFlag);
            int hasTab = tabFlag[0];
            if (cleaned.length > 0 && !StringDecoder.decode(new byte[]{}).equals(new String(cleaned))) {
                this.writeChars(cleaned, 0, cleaned.length, (byte) 0);
            }

            if (hasTab > 0) {
                super.emitShort(1);
            }

            this.source.pendingChars = null;
        }

        // Marks the cursor dirty, so the next text run starts a new run with its character
        // attributes.
        this.cursor.setDirty(true);
        this.stateDirty = false;
    }

    /**
     * Opens the innermost section's end run (kind 13) and restarts spanIndex at -1. With one
     * section open that has already taken a frame, a row frame whose slot count, left edge or
     * width differs from the section's makes the section close and reopen first, so the new
     * geometry is applied to a fresh section.
     */
    private void closeSection2() {
        if (this.sectionCount == 1 && !this.sections[this.sectionCount - 1].fresh && this.savedRowFrame != null && this.savedRowFrame.count != 0
                && (this.savedRowFrame.count != this.sections[this.sectionCount - 1].stepCount || this.savedRowFrame.base != this.sections[this.sectionCount - 1].leftEdge || this.savedRowFrame.limit - this.savedRowFrame.base != this.sections[this.sectionCount - 1].widthCache)) {
            this.closeSection();
            this.openSection();
        }

        super.openStep((byte) 13, false).copyTo(this.sections[this.sectionCount - 1].endCursor);
        this.sections[this.sectionCount - 1].spanIndex = -1;
    }

    /**
     * Copies the characters other than tabs into a new array and adds the number of tabs to
     * tabFlag[0]. An empty list gives an empty array and leaves the count as it was.
     */
    private char[] extractChars(List2<Character> chars, int[] tabFlag) {
        List2<Character> filtered = new List2<Character>();
        Iterator<Character> iterator = chars.iterator();

        while (iterator.hasNext()) {
            char c = iterator.next();
            if (c == '\t') {
                ++tabFlag[0];
            } else {
                filtered.addItem(c);
            }
        }

        char[] result = new char[filtered.size()];

        for (int i = 0; i < filtered.size(); ++i) {
            result[i] = filtered.get(i);
        }

        return result;
    }

    /**
     * Routes a record token: 1 pops to the mark and finishes, 2 opens a group, 3 closes one, 5
     * handles an instruction block, and 7 handles a text block. Tokens 4 and 6 lead to no change,
     * and other values are ignored.
     */
    private void processToken(int token) {
        switch (token) {
            case 1:
                this.skipToMark();
                break;
            case 2:
                this.handleEnd();
                break;
            case 3:
                this.handleStart();
                break;
            case 4:
                this.skipBlock(this.source.getRecordWriter());
                break;
            case 5:
                this.processStream(this.source.getRecordWriter());
                break;
            case 6:
                break;
            case 7:
                this.finishStreamStep(this.source.getRecordWriter());
                break;
            default:
                break;
        }

    }

    /**
     * Token 2 opens a group. While a group is being skipped, only the depth grows; otherwise a
     * nesting level is pushed and inLiteral waits for the group's first instruction.
     */
    private void handleEnd(){
        if (this.cursor.stopDepth != 0) {
            ++this.cursor.depth;
        } else {
            this.cursor.pushNesting();
            this.inLiteral = true;
            this.pendingBreak = false;
        }

    }

    private void skipBlock(Block block){

    }

    /**
     * Token 3 closes a group. While skipping, depth falls until it is back at stopDepth, where
     * skipping ends and that group is closed normally. For example, with stopDepth 3 and two
     * groups nested inside, their closes lower depth 5→4→3, and the next close ends the skip and
     * pops the group.
     */
    private void handleStart(){

        if (this.cursor.stopDepth != 0) {
            if (this.cursor.depth != this.cursor.stopDepth) {
                --this.cursor.depth;
                return;
            }

            this.cursor.stopDepth = 0;
        }

        this.inLiteral = false;
        // At depth 0 there is no level to close.
        if (this.cursor.depth > 0) {
            this.dispatchOp();
        }

    }

    /**
     * Pops until the mark element (kind 3) is on top, finishes the builder, and sets atMark so
     * that advance reads no more records.
     */
    private void skipToMark(){
        while (super.lastCursor().getKind() != 3) {
            super.popElement();
        }

        super.finish();
        this.atMark = true;
    }

    /**
     * Handles an instruction block unless it lies inside a skipped group. Instructions normally go
     * to applyInstruction. The first one after a group opens instead picks the group's op code,
     * and the method returns at once when that instruction stops the group. After the loop, the
     * cursor takes the source's font index, size, head and flags.
     */
    private void processStream(Block block){
        if (this.cursor.stopDepth == 0 || this.cursor.depth < this.cursor.stopDepth) {
            Block.LineCursor iterator = block.getBody().getLines().iterator();

            while (iterator.hasNext()) {
                FloatUtils instruction = iterator.next().getInstruction();
                // Not a group's first instruction, so it is applied. The array wrapper lets
                // applyInstruction replace the value, which is copied back.
                if (!inLiteral) {
                    FloatUtils[] instructionRef = new FloatUtils[]{ instruction };
                    applyInstruction(instructionRef);
                    instructionRef[0].copyTo(instruction);
                    continue;
                }

                // Instruction 1 at a group start sets pendingBreak and keeps inLiteral, so the
                // following instruction is still treated as the group's first.
                if (instruction.getOpcode() == 1) {
                    pendingBreak = true;
                    continue;
                }

                inLiteral = false;
                short opcode = instruction.getOpcode();
                // The ranges below map a group's first instruction to one of three actions: set an
                // op code and continue, stop the group with markStopped and return, or apply it as
                // an ordinary instruction. An unlisted instruction coming after instruction 1
                // stops the group.
                if (opcode <= 192) {
                    switch (opcode) {
                        case 8:
                            this.cursor.markStopped();
                            return;
                        case 9: {
                            // Under op 7, a new span is added to the current row, up to nine; once
                            // there are nine, the instruction is dropped. For example, spanCount 4
                            // makes currentCol 4 and spanCount 5, with length 1.
                            if (this.cursor.getOpCode() == 7) {
                                if (this.dictRows[currentRow].spanCount == 9) {
                                    continue;
                                }

                                this.cursor.setOpCode((byte) 8);
                                byte spanIdx = this.dictRows[currentRow].spanCount;
                                this.dictRows[currentRow].spanCount = (byte) (spanIdx + 1);
                                this.currentCol = (short) (spanIdx & 0xff);
                                this.dictRows[currentRow].spans[currentCol].length = 1;
                            }

                            FloatUtils[] instructionRef = new FloatUtils[]{ instruction };
                            applyInstruction(instructionRef);
                            instructionRef[0].copyTo(instruction);
                            continue;
                        }
                        case 15:
                        case 24:
                            this.cursor.markStopped();
                            return;
                        case 29:
                            // Switches to op 14 from op 0, or from op 15 outside a field.
                            // Returning here leaves the rest of the block and the sync after the
                            // loop unprocessed.
                            if (this.cursor.getOpCode() == 0 || this.cursor.getOpCode() == 15 && !this.inField) {
                                this.cursor.setOpCode((byte) 14);
                            }
                            return;
                        case 39:
                        case 91:
                            this.cursor.markStopped();
                            return;
                        case 49:
                            // Allowed only from op 0 or 15; it starts an op 27 group with both
                            // spacings at zero.
                            if (this.cursor.getOpCode() != 0 && this.cursor.getOpCode() != 15) {
                                this.cursor.markStopped();
                                return;
                            }

                            this.cursor.setOpCode((byte) 27);
                            this.spaceBefore = 0;
                            this.spaceAfter = 0;
                            continue;
                        case 53:
                            // Under op 6, a new row of nine spans is added and made current, and
                            // the op becomes 7. No more rows are added once the 128-entry array is
                            // full.
                            if (this.cursor.getOpCode() == 6 && this.rowCount < this.dictRows.length) {
                                this.dictRows[this.rowCount].spans = (Span[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(Span.class), 9));
                                this.currentRow = this.rowCount;
                                ++this.rowCount;
                                this.cursor.setOpCode((byte) 7);
                            }
                            continue;
                        case 64:
                            this.cursor.setOpCode((byte) 19);
                            continue;
                        case 122: {
                            // Outside op 27, the group selects row 0, column 0 and op 17 before
                            // the instruction itself is applied.
                            if (this.cursor.getOpCode() != 27) {
                                this.cursor.setRowIndex((short) 0);
                                this.cursor.setColumnIndex((byte) 0);
                                this.cursor.setOpCode((byte) 17);
                            }

                            FloatUtils[] instructionRef = new FloatUtils[]{ instruction };
                            applyInstruction(instructionRef);
                            instructionRef[0].copyTo(instruction);
                            continue;
                        }
                        case 174:
                            // From op 0, no font is selected yet (-1) and the op becomes 1.
                            if (this.cursor.getOpCode() == 0) {
                                this.cursor.setFontIndex((short) -1);
                                this.cursor.setOpCode((byte) 1);
                            }
                            continue;
                        case 192:
                            // Allowed from op 0, or from op 15 outside a field.
                            if (this.cursor.getOpCode() != 0 && (this.cursor.getOpCode() != 15 || this.inField)) {
                                this.cursor.markStopped();
                                return;
                            }

                            this.cursor.setOpCode((byte) 32);
                            continue;
                        default: {
                            if (pendingBreak) {
                                this.cursor.markStopped();
                                return;
                            }

                            FloatUtils[] instructionRef = new FloatUtils[]{ instruction };
                            applyInstruction(instructionRef);
                            instructionRef[0].copyTo(instruction);
                            continue;
                        }
                    }
                }

                if (opcode <= 251) {
                    switch (opcode) {
                        case 200:
                        case 226:
                        case 232:
                            this.cursor.markStopped();
                            return;
                        case 201:
                        case 210: {
                            if (this.pendingBreak) {
                                this.cursor.markStopped();
                                return;
                            }

                            FloatUtils[] instructionRef = new FloatUtils[]{ instruction };
                            applyInstruction(instructionRef);
                            instructionRef[0].copyTo(instruction);
                            continue;
                        }
                        case 202:
                            // Under op 9, a new index entry pointing at row 0 is added while room
                            // remains, and the op becomes 10. Instruction 172 can later repoint
                            // that entry.
                            if (this.cursor.getOpCode() == 9) {
                                if (this.dictSize < this.dictRows.length) {
                                    this.dictIndex[this.dictSize] = 0;
                                    ++this.dictSize;
                                }

                                this.cursor.setOpCode((byte) 10);
                            }
                            continue;
                        case 209:
                            // Ops 2 and 3 are entered only from op 1 with a font selected.
                            if (this.cursor.getOpCode() == 1 && this.cursor.getFontIndex() >= 0) {
                                this.cursor.setOpCode((byte) 2);
                            }
                            continue;
                        case 211:
                            this.cursor.markStopped();
                            return;
                        case 245:
                            // Only from op 0, and only while just the two built-in rows exist.
                            if (this.cursor.getOpCode() == 0 && this.rowCount == 2) {
                                this.cursor.setOpCode((byte) 6);
                            }
                            continue;
                        case 251:
                            if (this.cursor.getOpCode() == 0) {
                                this.cursor.setOpCode((byte) 4);
                            }
                            continue;
                        default: {
                            if (pendingBreak) {
                                this.cursor.markStopped();
                                return;
                            }

                            FloatUtils[] instructionRef = new FloatUtils[]{ instruction };
                            applyInstruction(instructionRef);
                            instructionRef[0].copyTo(instruction);
                            continue;
                        }
                    }
                }

                if (opcode <= 282) {
                    switch (opcode) {
                        case 256:
                            this.cursor.markStopped();
                            return;
                        case 267:
                            if (this.cursor.getOpCode() == 1 && this.cursor.getFontIndex() >= 0) {
                                this.cursor.setOpCode((byte) 3);
                            }
                            continue;
                        case 268:
                            // Allowed only inside op 14; anywhere else the group is skipped.
                            if (this.cursor.getOpCode() != 14) {
                                this.cursor.markStopped();
                                return;
                            }

                            this.cursor.setOpCode((byte) 15);
                            continue;
                        case 282:
                            this.cursor.markStopped();
                            return;
                        default: {
                            if (pendingBreak) {
                                this.cursor.markStopped();
                                return;
                            }

                            FloatUtils[] instructionRef = new FloatUtils[]{ instruction };
                            applyInstruction(instructionRef);
                            instructionRef[0].copyTo(instruction);
                            continue;
                        }
                    }
                }

                // Instruction 300 bypasses this switch and reaches the markStopped below.
                if (opcode != 300) {
                    switch (opcode) {
                        case 305:
                            if (this.cursor.getOpCode() == 14) {
                                this.cursor.setOpCode((byte) 16);
                                continue;
                            }

                            this.cursor.markStopped();
                            return;
                        case 314:
                            this.cursor.markStopped();
                            return;
                        case 315:
                            // Op 9 can be entered only while dictSize is still 1.
                            if (this.cursor.getOpCode() == 0 && this.dictSize == 1) {
                                this.cursor.setOpCode((byte) 9);
                            }
                            continue;
                        case 316:
                        case 317: {
                            if (pendingBreak) {
                                this.cursor.markStopped();
                                return;
                            }

                            FloatUtils[] instructionRef = new FloatUtils[]{ instruction };
                            applyInstruction(instructionRef);
                            instructionRef[0].copyTo(instruction);
                            continue;
                        }
                        case 318:
                            this.cursor.markStopped();
                            return;
                        default: {
                            if (pendingBreak) {
                                this.cursor.markStopped();
                                return;
                            }

                            FloatUtils[] instructionRef = new FloatUtils[]{ instruction };
                            applyInstruction(instructionRef);
                            instructionRef[0].copyTo(instruction);
                            continue;
                        }
                    }
                }

                this.cursor.markStopped();
                return;
            }

            // The font index is taken from the source only when it names an existing slot.
            if (source.getCurrentIndex() < this.slotCount) {
                this.cursor.setFontIndex(source.getCurrentIndex());
            }

            this.cursor.setSize(source.getLimit());
            this.cursor.setCurrentHead(source.getCurrentHead());
            this.cursor.setFlag4(source.isFlag4());
            this.cursor.setFlag8(source.isFlag32());
            this.cursor.setFlag1(source.isFlag1());
            this.cursor.setFlag2(source.isFlag2());
        }
    }

    /**
     * Applies one instruction to the cursor, the current frame, the frame's current slot, or the
     * side tables, according to its opcode. It reads the instruction's value and, for some
     * opcodes, the argument KeywordTable holds for it. Lookups indexed by the value check its
     * range, and frame values must lie from 0 to 32766. An instruction that fails these checks, or
     * arrives under the wrong op code, has no effect.
     */
    private void applyInstruction(FloatUtils[] instructionRef) {
        switch (instructionRef[0].getOpcode()) {
            // Each of these opcodes sets flag 16 when the value is non-zero and clears it
            // otherwise.
            case 4: case 5: case 19: case 60: case 62: case 75: case 149: case 154: case 158: case 177:
            case 189: case 224: case 277: case 278: case 293: case 298: case 309: case 312: case 325:
                cursor.setFlag16(0 != instructionRef[0].getValue());
                return;
            case 6:
                // Spacing after is scaled by verticalScale; for example, 200 at 50 percent gives
                // 100.
                if (cursor.getOpCode() == 27) {
                    spaceAfter = instructionRef[0].getValue();
                    if (verticalScale != 100) {
                        spaceAfter = instructionRef[0].getValue() * verticalScale / 100;
                    } else {
                        spaceAfter = instructionRef[0].getValue();
                    }
                }
                return;
            case 7: case 10: case 12: case 16: case 22: case 25: case 180: case 185: case 194: case 195:
                // Chooses where later colour, width and style values go; the target number is the
                // keyword's argument.
                propertyTarget = (byte) KeywordTable.ENTRIES[instructionRef[0].getOpcode()].argument;
                return;
            // Recognised, but with no effect here.
            case 8: case 9: case 15: case 18: case 20: case 24: case 26: case 27: case 28: case 29:
            case 30: case 31: case 32: case 33: case 34: case 35: case 37: case 38: case 39: case 42:
            case 44: case 46: case 48: case 49: case 52: case 53: case 55: case 56: case 58: case 59:
            case 61: case 64: case 66: case 68: case 69: case 70: case 71: case 73: case 74: case 78:
            case 80: case 82: case 83: case 84: case 86: case 91: case 92: case 93: case 94: case 95:
            case 103: case 105: case 106: case 107: case 108: case 113: case 114: case 116: case 122: case 123:
            case 124: case 126: case 127: case 128: case 129: case 132: case 133: case 134: case 136: case 144:
            case 145: case 146: case 148: case 151: case 152: case 157: case 161: case 163: case 164: case 165:
            case 167: case 168: case 174: case 176: case 181: case 182: case 184: case 186: case 188: case 191:
            case 192: case 196: case 200: case 201: case 202: case 203: case 206: case 207: case 209: case 211:
            case 213: case 216: case 221: case 222: case 223: case 225: case 226: case 229: case 230: case 231:
            case 232: case 233: case 234: case 235: case 237: case 239: case 240: case 241: case 243: case 244:
            case 245: case 248: case 251: case 252: case 254: case 256: case 257: case 259: case 262: case 274:
            case 276: case 294: case 296: case 297: case 301: case 310: case 311: case 313: case 314: case 315:
            case 316: case 318: case 323: case 324: case 326: case 328:
                return;
            case 11: case 14: case 23: case 45: case 51: case 63: case 79: case 88: case 89: case 96:
            case 121: case 131: case 155: case 170: case 208: case 215: case 238: case 242: case 246: case 250:
            case 253: case 255: case 260: case 275: case 288: case 320: case 327: case 329:
                // The width stored is the keyword's argument, not the instruction's value, and it
                // goes to the target chosen by propertyTarget.
                applyWidthValue((byte) KeywordTable.ENTRIES[instructionRef[0].getOpcode()].argument);
                return;
            case 13:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame == null) {
                }
                return;
            case 17:
                cursor.setFlag512(0 != instructionRef[0].getValue());
                return;
            case 21: case 36: case 76: case 247: case 273:
                // Inside op 17, the style index comes from the keyword's argument.
                if (cursor.getOpCode() == 17) {
                    cursor.setStyleIndex((byte) KeywordTable.ENTRIES[instructionRef[0].getOpcode()].argument);
                }
                return;
            case 40:
                finishRun(false);
                return;
            case 41:
            case 90:
                if (currentFrame != null) {
                    currentFrame.done = true;
                }
                return;
            case 43:
                // Sets the current span's length under op 8; zero and negative values are ignored.
                if (cursor.getOpCode() == 8 && 0 < instructionRef[0].getValue()) {
                    dictRows[currentRow].spans[currentCol].length = (short) instructionRef[0].getValue();
                }
                return;
            case 47:
                // Writes the integer 1 (after flushing) under op 0, or under op 15 outside a
                // field.
                if (cursor.getOpCode() == 0 || cursor.getOpCode() == 15 && !inField) {
                    flushPending();
                }
                return;
            case 50:
                // Inside op 17: row 1, column 0, style 1.
                if (cursor.getOpCode() == 17) {
                    cursor.setRowIndex((short) 1);
                    cursor.setColumnIndex((byte) 0);
                    cursor.setStyleIndex((byte) 1);
                }
                return;
            case 54:
                finishRun(true);
                return;
            case 57:
                // Colour index 0 gives 16777215; any other index in range reads the table.
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < recordCount) {
                    if (instructionRef[0].getValue() == 0) {
                        cursor.setColorArg(16777215);
                        return;
                    }
                    cursor.setColorArg(recordValues[instructionRef[0].getValue()]);
                }
                return;
            case 65:
                return;
            case 67:
                if (cursor.getOpCode() == 0 || cursor.getOpCode() == 15 && !inField) {
                    markSpanBreak();
                }
                return;
            case 72:
                if (currentFrame != null) {
                    currentFrame.marked = true;
                }
                return;
            case 77:
                if (currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].fixed = true;
                }
                return;
            case 81:
                // Index 0 takes the paragraph's colorArg; any other index in range reads the
                // table.
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < recordCount) {
                    if (instructionRef[0].getValue() != 0) {
                        cursor.setCharBackground(recordValues[instructionRef[0].getValue()]);
                    } else {
                        cursor.setCharBackground(cursor.getColorArg());
                    }
                }
                return;
            case 85:
                // Sets the length of the cursor's span in its row, while in op 17 with a row
                // chosen.
                if (cursor.getOpCode() == 17 && cursor.getRowIndex() != -1) {
                    dictRows[cursor.getRowIndex()].spans[cursor.getColumnIndex() & 0xff].length = (short) instructionRef[0].getValue();
                }
                return;
            case 87:
            case 147:
            case 308:
                // While the colour table is being read, the keyword's argument selects the byte.
                // For example, argument 1 with value 128 clears bits 8 to 15 and writes 128 there.
                if (cursor.getOpCode() == 4) {
                    pendingColor &= ~(255 << KeywordTable.ENTRIES[instructionRef[0].getOpcode()].argument * 8);
                    pendingColor |= (instructionRef[0].getValue() & 0xff) << KeywordTable.ENTRIES[instructionRef[0].getOpcode()].argument * 8;
                }
                return;
            case 97:
            case 99:
                // The slot code comes from the keyword's argument; the value is only checked
                // against the colour table's count.
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < recordCount && currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].code = KeywordTable.ENTRIES[instructionRef[0].getOpcode()].argument;
                }
                return;
            case 98:
            case 197:
                cursor.setFlag128(0 != instructionRef[0].getValue());
                return;
            case 100:
                // Target section depth from 0 to 9; other values are ignored.
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 10) {
                    targetSection = instructionRef[0].getValue();
                }
                return;
            case 101:
                // In op 17 with no row chosen, values 1 to 9 select row 0 at column value - 1; for
                // example, 3 gives column 2.
                if (cursor.getOpCode() == 17 && 1 <= instructionRef[0].getValue() && instructionRef[0].getValue() <= 9 && cursor.getRowIndex() == -1) {
                    cursor.setRowIndex((short) 0);
                    cursor.setColumnIndex((byte) (instructionRef[0].getValue() - 1));
                }
                return;
            case 102:
                // Slot alignment from 0 to 3.
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() <= 3 && currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].align = (byte) instructionRef[0].getValue();
                }
                return;
            case 104:
                finishPass(true);
                return;
            case 109:
                setPageHeight(instructionRef[0].getValue());
                return;
            case 110: case 111: case 115: case 119: case 139: case 140:
                cursor.setCharStyle((byte) KeywordTable.ENTRIES[instructionRef[0].getOpcode()].argument);
                return;
            case 112:
                // Font number inside ops 1, 2 or 3. The name collected so far belongs to the
                // previously selected slot, so it is stored first and that selection is cleared.
                if (cursor.getOpCode() == 1 || cursor.getOpCode() == 3 || cursor.getOpCode() == 2) {
                    if (cursor.getFontIndex() >= 0 && cursor.getFontIndex() < slotCount) {
                        slots[cursor.getFontIndex()].name = ArrayRefs.textOf(textBuffer.contents());
                        textBuffer.reset();
                        cursor.setFontIndex((short) -1);
                    }
                    // The source maps the number to a slot index; a negative result leaves no font
                    // selected.
                    short fontNumber = source.mapFontNumber((short) instructionRef[0].getValue());
                    if (fontNumber >= 0) {
                        cursor.setFontIndex(fontNumber);
                        // The slot array grows to the larger of double its length and index + 1.
                        // For example, length 32 and index 40 give 64, while index 100 gives 101.
                        if (fontNumber >= slotCount) {
                            if (fontNumber >= SystemArray.wrap(slots).getLength()) {
                                FontSlot[] grown = (FontSlot[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(FontSlot.class),
                                        MathHelper.maxInt(SystemArray.wrap(slots).getLength() * 2, fontNumber + 1)));
                                SystemArray.copyFirst(SystemArray.wrap(slots), SystemArray.wrap(grown), slotCount);
                                slots = grown;
                            }
                            slotCount = (short) (fontNumber + 1);
                        }
                        // A cached value is discarded so that it is rebuilt from the slot's new
                        // name.
                        if (slots[fontNumber].value.hasValue()) {
                            super.discardValue(slots[fontNumber].value.copy());
                            Position.NULL_VALUE.copyTo(slots[fontNumber].value);
                        }
                    }
                }
                return;
            case 117:
                // The frame paddings, like the slot paddings below, accept only 0 to 32766.
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null) {
                    currentFrame.paddings.third = (short) instructionRef[0].getValue();
                }
                return;
            case 118:
                finishPass(false);
                return;
            case 120:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null) {
                    currentFrame.paddings.second = (short) instructionRef[0].getValue();
                }
                return;
            case 125:
                if (cursor.getOpCode() == 0 || cursor.getOpCode() == 15 && !inField) {
                    // Writes ensureStep's result as a short under op 0, or under op 15 outside a
                    // field.
                    writeRowValue(ensureStep());
                }
                return;
            case 130:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null) {
                    currentFrame.paddings.first = (short) instructionRef[0].getValue();
                }
                return;
            case 135:
                cursor.setHidden(instructionRef[0].getValue() != 0);
                return;
            case 137:
                cursor.setOffsetX((short) instructionRef[0].getValue());
                return;
            case 138:
                cursor.setSpaceValue2((short) instructionRef[0].getValue());
                return;
            case 141:
                cursor.setSpaceValue1((short) instructionRef[0].getValue());
                return;
            case 142:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < recordCount && currentFrame != null) {
                    currentFrame.color = recordValues[instructionRef[0].getValue()];
                }
                return;
            case 143:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null) {
                    currentFrame.paddings.fourth = (short) instructionRef[0].getValue();
                }
                return;
            case 150:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null) {
                    currentFrame.pending = (short) instructionRef[0].getValue();
                }
                return;
            case 153:
                if (cursor.getOpCode() == 27) {
                    // Spacing before is scaled by horizontalScale; for example, 300 at 200 percent
                    // gives 600.
                    if (horizontalScale != 100) {
                        spaceBefore = instructionRef[0].getValue() * horizontalScale / 100;
                    } else {
                        spaceBefore = instructionRef[0].getValue();
                    }
                }
                return;
            case 156: {
                // Opens a kind 20 element with attribute 49, unless a field is already active.
                if (inField) {
                    return;
                }
                if (stateDirty) {
                    flushState();
                }
                super.openStep((byte) 20, true);
                super.currentCursor().emitNamed((byte) 0, 49, StringDecoder.decode(new byte[]{}));
                needsSlotSync = false;
                return;
            }
            case 159:
                if (currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].enabled = true;
                }
                return;
            case 160:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].paddings.third = (short) instructionRef[0].getValue();
                }
                return;
            case 162:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].paddings.second = (short) instructionRef[0].getValue();
                }
                return;
            case 166:
                // A colour from the table, sent to the target chosen by propertyTarget.
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < recordCount) {
                    applyColorValue(recordValues[instructionRef[0].getValue()]);
                }
                return;
            case 169:
                cursor.resetPosition();
                return;
            case 171:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].paddings.first = (short) instructionRef[0].getValue();
                }
                return;
            case 172:
                // Under op 7, the value becomes the current row's id. Under op 10, the last index
                // entry is pointed at the first row, counting from 1, that has that id. With no
                // match, or with only row 0, nothing changes.
                if (cursor.getOpCode() != 7) {
                    if (cursor.getOpCode() == 10 && rowCount != 1) {
                        for (short row = 1; row < rowCount; row++) {
                            if (dictRows[row].id == instructionRef[0].getValue()) {
                                dictIndex[this.dictSize - 1] = row;
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                dictRows[currentRow].id = instructionRef[0].getValue();
                return;
            case 173:
            case 330:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < recordCount) {
                    cursor.setColorValue(recordValues[instructionRef[0].getValue()]);
                    // A looked-up 16777215 is stored as 13619151.
                    if (cursor.getColorValue() == 16777215) {
                        cursor.setColorValue(13619151);
                    }
                }
                return;
            case 175:
                cursor.setCharFlag(true);
                return;
            case 178:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].paddings.fourth = (short) instructionRef[0].getValue();
                }
                return;
            case 179:
                cursor.setFlag256(0 != instructionRef[0].getValue());
                return;
            case 183:
                // Resetting the paragraph also sets the target depth back to 0.
                cursor.resetParagraphState();
                targetSection = 0;
                return;
            case 187:
                if (currentFrame != null) {
                    currentFrame.shortQuad.first = (byte) instructionRef[0].getValue();
                }
                return;
            case 190:
                // Raises the target depth to 1, but only from 0.
                if (targetSection == 0) {
                    targetSection = 1;
                }
                return;
            case 193:
                if (currentFrame != null) {
                    currentFrame.shortQuad.fourth = (byte) instructionRef[0].getValue();
                }
                return;
            case 198:
                if (currentFrame != null && !currentFrame.ensureSlot()) {
                }
                return;
            case 199:
                updateFrame();
                return;
            case 204:
                // The column must lie within the chosen row's spans, and the style follows that
                // span's kind.
                if (cursor.getRowIndex() >= 0 && 0 <= instructionRef[0].getValue() && instructionRef[0].getValue() < (dictRows[cursor.getRowIndex()].spanCount & 0xff)) {
                    cursor.setColumnIndex((byte) instructionRef[0].getValue());
                    cursor.setStyleIndex(dictRows[cursor.getRowIndex()].spans[cursor.getColumnIndex() & 0xff].kind);
                }
                return;
            case 205:
                cursor.setHeight((short) instructionRef[0].getValue());
                return;
            case 210:
                cursor.setFlag16(false);
                return;
            case 212:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].length = (short) instructionRef[0].getValue();
                }
                return;
            case 214:
                if (currentFrame != null) {
                    currentFrame.shortQuad.third = (byte) instructionRef[0].getValue();
                }
                return;
            case 217:
                if (currentFrame != null) {
                    currentFrame.shortQuad.second = (byte) instructionRef[0].getValue();
                }
                return;
            case 218:
                // Outside ops 0 and 10, a value of 1 or more selects an index entry, and an entry
                // at or beyond dictSize falls back to 0. For example, dictSize 3 and value 5
                // select entry 0, and so row 0. The style becomes column 0's kind.
                if (cursor.getOpCode() != 10 && cursor.getOpCode() != 0 && instructionRef[0].getValue() >= 1) {
                    short entry = (short) instructionRef[0].getValue();
                    if (entry < 0 || entry >= this.dictSize) {
                        entry = 0;
                    }
                    cursor.setRowIndex(dictIndex[entry]);
                    cursor.setColumnIndex((byte) 0);
                    cursor.setStyleIndex(dictRows[cursor.getRowIndex()].spans[cursor.getColumnIndex() & 0xff].kind);
                }
                return;
            case 219:
                // Only style values from 0 to 75 are used.
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() <= 75) {
                    applyStyleValue((byte) instructionRef[0].getValue());
                }
                return;
            case 220:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null) {
                }
                return;
            case 227:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null && currentFrame.ensureSlot()) {
                    // Adds a slot boundary. Offsets never move backwards: a value below the
                    // current limit is replaced by the limit (limit 5000 with value 4000 gives
                    // offset 5000); otherwise the value becomes the new limit.
                    if (instructionRef[0].getValue() < currentFrame.limit) {
                        currentFrame.slots[currentFrame.count].offset = currentFrame.limit;
                        currentFrame.count = (short) (currentFrame.count + 1);
                        return;
                    }
                    short offset = (short) instructionRef[0].getValue();
                    currentFrame.slots[currentFrame.count].offset = offset;
                    currentFrame.limit = offset;
                    currentFrame.count = (short) (currentFrame.count + 1);
                    return;
                }
                return;
            case 228:
                // Inside op 17: no row and style 0.
                if (cursor.getOpCode() == 17) {
                    cursor.setStyleIndex((byte) 0);
                    cursor.setRowIndex((short) -1);
                }
                return;
            case 236:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < 32767 && currentFrame != null) {
                    currentFrame.extra = (short) instructionRef[0].getValue();
                }
                return;
            case 249:
                if (cursor.getOpCode() == 8 && 0 <= instructionRef[0].getValue() && instructionRef[0].getValue() <= 2) {
                }
                return;
            case 258:
                if (currentFrame != null && !currentFrame.ensureSlot()) {
                }
                return;
            case 261:
                cursor.setFlag32(0 != instructionRef[0].getValue());
                return;
            case 263:
                cursor.setFlag32(false);
                cursor.setFlag64(false);
                return;
            case 283:
                cursor.setOffsetY((short) instructionRef[0].getValue());
                return;
            case 284:
                return;
            case 292:
                if (currentFrame != null) {
                    currentFrame.hasOption = true;
                }
                return;
            case 295:
                // Under op 8, the span kind is set through mapCode for values 0 to 255.
                if (cursor.getOpCode() == 8 && 0 <= instructionRef[0].getValue() && instructionRef[0].getValue() <= 255) {
                    dictRows[currentRow].spans[currentCol].kind = mapCode(instructionRef[0].getValue());
                }
                return;
            case 317:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() < recordCount && currentFrame != null && currentFrame.ensureSlot()) {
                    // Index 0 gives the slot 16777215.
                    if (instructionRef[0].getValue() == 0) {
                        currentFrame.slots[currentFrame.count].color = 16777215;
                        return;
                    }
                    currentFrame.slots[currentFrame.count].color = recordValues[instructionRef[0].getValue()];
                }
                return;
            case 319:
                if (instructionRef[0].getValue() >= 0 && instructionRef[0].getValue() <= 3 && currentFrame != null) {
                    currentFrame.kind = (byte) instructionRef[0].getValue();
                }
                return;
            case 321:
                // In op 17 with no row chosen: row 0, column 0.
                if (cursor.getOpCode() == 17 && cursor.getRowIndex() == -1) {
                    cursor.setRowIndex((short) 0);
                    cursor.setColumnIndex((byte) 0);
                }
                return;
            case 322:
                cursor.setFlag64(0 != instructionRef[0].getValue());
                return;
            case 331:
                if (cursor.getOpCode() == 27) {
                    horizontalScale = instructionRef[0].getValue();
                }
                return;
            case 332:
                if (cursor.getOpCode() == 27) {
                    verticalScale = instructionRef[0].getValue();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Handles a text block according to the op code, unless it lies inside a skipped group. Op 0,
     * and op 15 outside a field, write the block's runs as content. Ops 1, 16 and 32 collect text
     * into textBuffer; op 4 turns ';'-terminated text into colour entries; ops 2 and 3 ignore the
     * text. Every op other than 0 and 15 clears inLiteral.
     */
    private void finishStreamStep(Block block) {
        if (cursor.stopDepth == 0 || cursor.depth < cursor.stopDepth) {
            switch (cursor.getOpCode()) {
                case 0: {
                    // Hidden text is dropped.
                    if (cursor.isHidden()) {
                        return;
                    }
                    Block.RunCursor runs = block.getRuns().runIterator();
                    if (runs.moveNext()) {
                        TextToken token = new TextToken();
                        if (stateDirty) {
                            flushState();
                        }
                        // A new run starts when character state has changed since the last run.
                        // Only attributes that differ from the last written values, and flags that
                        // are set, are written.
                        if (cursor.isDirty()) {
                            super.startRun();
                            if (cursor.getSize() != lastWidth) {
                                super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, cursor.getSize()));
                            }
                            if (cursor.isFlag4()) {
                                super.currentCursor().emitValue((byte) 0, 2, new Position(cursor.isFlag4()));
                            }
                            if (cursor.isFlag8()) {
                                super.currentCursor().emitValue((byte) 0, 3, new Position(cursor.isFlag8()));
                            }
                            if (cursor.isFlag16()) {
                                super.currentCursor().emitValue((byte) 0, 4, new Position(cursor.isFlag16()));
                            }
                            // Flags 32 and 64 also write a size of two thirds; for example, 240
                            // becomes 160.
                            if (cursor.isFlag32()) {
                                super.currentCursor().emitValue((byte) 0, 5, new Position(cursor.isFlag32()));
                                super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, cursor.getSize() * 2 / 3));
                            }
                            if (cursor.isFlag64()) {
                                super.currentCursor().emitValue((byte) 0, 6, new Position(cursor.isFlag64()));
                                super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, cursor.getSize() * 2 / 3));
                            }
                            if (cursor.isFlag128()) {
                                super.currentCursor().emitValue((byte) 0, 7, new Position(cursor.isFlag128()));
                            }
                            if (cursor.isFlag256()) {
                                super.currentCursor().emitValue((byte) 0, 8, new Position(cursor.isFlag256()));
                            }
                            if (cursor.isFlag512()) {
                                super.currentCursor().emitValue((byte) 0, 9, new Position(cursor.isFlag512()));
                            }
                            // Font -1 is never written.
                            if (cursor.getFontIndex() != lastFontSlot && cursor.getFontIndex() != -1) {
                                if (slots[cursor.getFontIndex()].value.isNull()) {
                                    resolveSlot(cursor.getFontIndex());
                                }
                                super.currentCursor().emitValue((byte) 0, 22, slots[cursor.getFontIndex()].value.copy());
                            }
                            if (cursor.getColorValue() != lastForeground) {
                                super.currentCursor().emitValue((byte) 0, 20, new Position(new TextRun4(cursor.getColorValue())));
                            }
                            if (cursor.getCharBackground() != lastBackground) {
                                super.currentCursor().emitValue((byte) 0, 18, new Position(new TextRun4(cursor.getCharBackground())));
                            }
                            cursor.setDirty(false);
                        }
                        // Looks at the second run only to decide whether inLiteral can be cleared;
                        // rewind and moveNext go back to the first run, so the loop below starts
                        // there either way. A first run of kind 134217728 with value 1, or a block
                        // with a single run, leaves inLiteral set.
                        if (inLiteral) {
                            runs.current().copyTo(token);
                            if (token.getKind() != 134217728L || token.getValue() != 1) {
                                if (runs.moveNext()) {
                                    inLiteral = false;
                                }
                                runs.rewind();
                                runs.moveNext();
                            }
                        }
                        do {
                            runs.current().copyTo(token);
                            // Run kinds 134217728 and 536870912 are written as bytes. Kind
                            // 671088640 is written as a long, or as a byte in legacyMode. Kind
                            // 805306368 is written as characters, and other kinds are skipped.
                            switch ((int) token.getKind()) {
                                case 134217728:
                                case 536870912:
                                    writeFrameFlag(token.getValue());
                                    break;
                                case 671088640:
                                    if (legacyMode) {
                                        writeFrameFlag(token.getValue());
                                        break;
                                    }
                                    writeFrameValue(token.getValue());
                                    break;
                                case 805306368:
                                    writeChars(token.getChars(), token.getOffset(), token.getCount(), block.getEncodingFlag());
                                    break;
                                default:
                                    break;
                            }
                        } while (runs.moveNext());
                    }
                    return;
                }
                case 1: {
                    inLiteral = false;
                    // Takes up to 256 characters of font name text.
                    textBuffer.readFrom(block, 256);
                    return;
                }
                case 2:
                case 3:
                    inLiteral = false;
                    return;
                case 4:
                    inLiteral = false;
                    textBuffer.reset();
                    // Reads the block in buffer-sized pieces for as long as readFrom reports true.
                    // Each ';' stores the assembled colour and starts the next entry at 0. Once
                    // the table holds 64 entries, the rest of the block is ignored.
                    while (textBuffer.readFrom(block, textBuffer.capacity())) {
                        for (int i = 0; i < textBuffer.length(); i++) {
                            if (textBuffer.charAt(i) == ';') {
                                if (recordCount == recordValues.length) {
                                    return;
                                }
                                recordValues[recordCount] = this.pendingColor;
                                recordCount++;
                                this.pendingColor = 0;
                            }
                        }
                        textBuffer.reset();
                    }
                    return;
                case 15:
                    // Text in op 15 is written like op 0 text, but only while no field is active.
                    if (!inField) {
                        if (cursor.isHidden()) {
                            return;
                        }
                        Block.RunCursor runs = block.getRuns().runIterator();
                        if (runs.moveNext()) {
                            TextToken token = new TextToken();
                            if (stateDirty) {
                                flushState();
                            }
                            if (cursor.isDirty()) {
                                super.startRun();
                                if (cursor.getSize() != lastWidth) {
                                    super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, cursor.getSize()));
                                }
                                if (cursor.isFlag4()) {
                                    super.currentCursor().emitValue((byte) 0, 2, new Position(cursor.isFlag4()));
                                }
                                if (cursor.isFlag8()) {
                                    super.currentCursor().emitValue((byte) 0, 3, new Position(cursor.isFlag8()));
                                }
                                if (cursor.isFlag16()) {
                                    super.currentCursor().emitValue((byte) 0, 4, new Position(cursor.isFlag16()));
                                }
                                if (cursor.isFlag32()) {
                                    super.currentCursor().emitValue((byte) 0, 5, new Position(cursor.isFlag32()));
                                    super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, cursor.getSize() * 2 / 3));
                                }
                                if (cursor.isFlag64()) {
                                    super.currentCursor().emitValue((byte) 0, 6, new Position(cursor.isFlag64()));
                                    super.currentCursor().emitValue((byte) 0, 21, new Position((short) 1, cursor.getSize() * 2 / 3));
                                }
                                if (cursor.isFlag128()) {
                                    super.currentCursor().emitValue((byte) 0, 7, new Position(cursor.isFlag128()));
                                }
                                if (cursor.isFlag256()) {
                                    super.currentCursor().emitValue((byte) 0, 8, new Position(cursor.isFlag256()));
                                }
                                if (cursor.isFlag512()) {
                                    super.currentCursor().emitValue((byte) 0, 9, new Position(cursor.isFlag512()));
                                }
                                if (cursor.getFontIndex() != lastFontSlot && cursor.getFontIndex() != -1) {
                                    if (slots[cursor.getFontIndex()].value.isNull()) {
                                        resolveSlot(cursor.getFontIndex());
                                    }
                                    super.currentCursor().emitValue((byte) 0, 22, slots[cursor.getFontIndex()].value.copy());
                                }
                                if (cursor.getColorValue() != lastForeground) {
                                    super.currentCursor().emitValue((byte) 0, 20, new Position(new TextRun4(cursor.getColorValue())));
                                }
                                if (cursor.getCharBackground() != lastBackground) {
                                    super.currentCursor().emitValue((byte) 0, 18, new Position(new TextRun4(cursor.getCharBackground())));
                                }
                                cursor.setDirty(false);
                            }
                            if (inLiteral) {
                                runs.current().copyTo(token);
                                if (token.getKind() != 134217728L || token.getValue() != 1) {
                                    if (runs.moveNext()) {
                                        inLiteral = false;
                                    }
                                    runs.rewind();
                                    runs.moveNext();
                                }
                            }
                            do {
                                runs.current().copyTo(token);
                                switch ((int) token.getKind()) {
                                    case 134217728:
                                    case 536870912:
                                        writeFrameFlag(token.getValue());
                                        break;
                                    case 671088640:
                                        if (legacyMode) {
                                            writeFrameFlag(token.getValue());
                                            break;
                                        }
                                        writeFrameValue(token.getValue());
                                        break;
                                    case 805306368:
                                        writeChars(token.getChars(), token.getOffset(), token.getCount(), block.getEncodingFlag());
                                        break;
                                    default:
                                        break;
                                }
                            } while (runs.moveNext());
                        }
                    }
                    return;
                case 16:
                case 32: {
                    inLiteral = false;
                    // Takes up to 4096 characters of field or symbol text.
                    textBuffer.readFrom(block, 4096);
                    return;
                }
                default:
                    inLiteral = false;
                    break;
            }
        }
    }

    /**
     * Builds a slot's cached value: the name followed by the family when both exist, otherwise
     * whichever one exists, otherwise a string made from the decoded constant. The family comes
     * from lookupTable, at the index the source gives for the slot.
     */
    private void resolveSlot(short slotIndex) {
        Position result = new Position();
        String family = lookupTable[source.lookupIndex(slotIndex)];
        if (slots[slotIndex].name != null && family != null) {
            ConcatBuilder builder = new ConcatBuilder();
            Position namePart = super.makeString(false, slots[slotIndex].name).copy();
            Position familyPart = super.makeString(false, family).copy();
            ConcatBuilder[] builderRef = {builder};
            ConcatResult concat = super.openConcat(false, builderRef).getResult();
            builderRef[0].copyTo(builder);
            builder.append(namePart.copy());
            builder.append(familyPart.copy());
            builder.close();
            concat.getValue().copyTo(result);
        } else if (slots[slotIndex].name != null) {
            super.makeString(false, slots[slotIndex].name).copyTo(result);
        } else if (family != null) {
            super.makeString(false, family).copyTo(result);
        } else {
            super.makeString(false, StringDecoder.decode(new byte[]{})).copyTo(result);
        }
        result.copyTo(slots[slotIndex].value);
    }

    /**
     * Sends a colour to the target chosen by propertyTarget: 0-3 a cursor side, 4-9 a frame colour
     * run, 10-13 the current slot's colour run. Without a current frame, frame and slot targets do
     * nothing.
     */
    private void applyColorValue(int value) {
        switch (propertyTarget) {
            case 0:
            case 1:
            case 2:
            case 3:
                cursor.setSideColor(propertyTarget, value);
                return;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                if (currentFrame == null) {
                    break;
                }
                currentFrame.setColorRun(propertyTarget, value);
                return;
            case 10:
            case 11:
            case 12:
            case 13:
                if (currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].setColorRun(propertyTarget, value);
                }
                break;
            default:
                return;
        }
    }

    /**
     * Sends a width to the target chosen by propertyTarget: 0-3 a cursor side, 4-9 a frame run,
     * 10-13 the current slot's width run. Without a current frame, nothing is stored.
     */
    private void applyWidthValue(byte value) {
        switch (propertyTarget) {
            case 0:
            case 1:
            case 2:
            case 3:
                cursor.setSideWidth(propertyTarget, value);
                return;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                if (currentFrame == null) {
                    break;
                }
                currentFrame.setShortRun(propertyTarget, value);
                return;
            case 10:
            case 11:
            case 12:
            case 13:
                if (currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].setWidthRun(propertyTarget, value);
                }
                break;
            default:
                return;
        }
    }

    /**
     * Sends a style to the target chosen by propertyTarget: 0-3 a cursor side, 4-9 the frame's
     * shortQuad, 10-13 the current slot's byte run. Without a current frame, nothing is stored.
     */
    private void applyStyleValue(byte value) {
        switch (propertyTarget) {
            case 0:
            case 1:
            case 2:
            case 3:
                cursor.setSideStyle(propertyTarget, value);
                return;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                if (currentFrame == null) {
                    break;
                }
                currentFrame.setShortQuad(propertyTarget, value);
                return;
            case 10:
            case 11:
            case 12:
            case 13:
                if (currentFrame != null && currentFrame.ensureSlot()) {
                    currentFrame.slots[currentFrame.count].setByteRun(propertyTarget, value);
                }
                break;
            default:
                return;
        }
    }

    /**
     * Describes the slots of one group: their boundaries (offsets up to limit), colour, the colour
     * and width runs, paddings and flags. Frames are pooled through next and reused after reset.
     */
    static class Frame {
        int color = 16777215;
        Sextet<Integer> colorRuns = new Sextet<>();
        Sextet<Byte> shortRuns = new Sextet<>();
        Sextet<Byte> shortQuad = new Sextet<>();
        /**
         * Number of completed slots; slots[count] is the slot that slot instructions are filling.
         */
        short count;
        Quad<Short> paddings = new Quad<>();
        CellSlot[] slots;
        boolean hasOption;
        short pending;
        boolean spareFlag;
        boolean marked;
        /**
         * base and limit bound the slots, and finishSection uses limit - base as the width.
         */
        short base;
        Frame next;
        short limit;
        boolean done;
        short extra;
        byte kind;

        // makes sure slots[count] exists; false once 64 slots are in use
        final boolean ensureSlot() {
            // First use allocates four slots. After that, capacity doubles (8, 16, 32, 64) each
            // time count reaches it.
            if (slots == null) {
                slots = (CellSlot[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(CellSlot.class), 4));
                resetSlotsFrom(0);
            } else if (count == slots.length) {
                if (count >= 64) {
                    return false;
                }
                CellSlot[] grown = (CellSlot[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(CellSlot.class),
                        SystemArray.wrap(slots).getLength() * 2));
                SystemArray.copy(SystemArray.wrap(slots), 0, SystemArray.wrap(grown), 0, count);
                slots = grown;
                resetSlotsFrom(count);
            }
            return true;
        }

        /**
         * Sets every field back to its initial value and resets the slots already allocated
         * instead of dropping them.
         */
        final void reset() {
            count = 0;
            if (slots != null) {
                resetSlotsFrom(0);
            }
            done = false;
            hasOption = false;
            marked = false;
            base = 0;
            limit = 0;
            extra = 0;
            kind = 0;
            pending = 0;
            spareFlag = false;
            color = 16777215;
            paddings.fill((short) 0);
            shortQuad.fill((byte) 0);
            colorRuns.fill(0);
            shortRuns.fill((byte) 0);
        }

        /**
         * Targets 4 to 9 select one of the six colour runs; other targets are ignored.
         */
        final void setColorRun(byte target, int value) {
            switch (target) {
                case 4:
                    colorRuns.first = value;
                    return;
                case 5:
                    colorRuns.second = value;
                    return;
                case 6:
                    colorRuns.third = value;
                    return;
                case 7:
                    colorRuns.fourth = value;
                    return;
                case 8:
                    colorRuns.fifth = value;
                    return;
                case 9:
                    colorRuns.sixth = value;
                    return;
                default:
                    return;
            }
        }

        /**
         * Targets 4 to 9 select one of the six width runs; other targets are ignored.
         */
        final void setShortRun(byte target, byte value) {
            switch (target) {
                case 4:
                    shortRuns.first = value;
                    return;
                case 5:
                    shortRuns.second = value;
                    return;
                case 6:
                    shortRuns.third = value;
                    return;
                case 7:
                    shortRuns.fourth = value;
                    return;
                case 8:
                    shortRuns.fifth = value;
                    return;
                case 9:
                    shortRuns.sixth = value;
                    return;
                default:
                    return;
            }
        }

        /**
         * Targets 4 to 9 select one of the six shortQuad values; finishSection reads only the
         * first four.
         */
        final void setShortQuad(byte target, byte value) {
            switch (target) {
                case 4:
                    shortQuad.first = value;
                    return;
                case 5:
                    shortQuad.second = value;
                    return;
                case 6:
                    shortQuad.third = value;
                    return;
                case 7:
                    shortQuad.fourth = value;
                    return;
                case 8:
                    shortQuad.fifth = value;
                    return;
                case 9:
                    shortQuad.sixth = value;
                    return;
                default:
                    return;
            }
        }

        /**
         * Resets every slot from start to the end of the array.
         */
        private void resetSlotsFrom(int start) {
            for (int i = start; i < slots.length; i++) {
                slots[i].reset();
            }
        }
    }

    /**
     * Values of the open kind 15 element, which syncState compares with the cursor. Equality and
     * hashCode cover all seven fields.
     */
    private static class Snapshot extends ObjectBase {
        short rowIndex;
        byte columnIndex;
        byte styleIndex;
        boolean charFlag;
        short height;
        short offsetX;
        short width;

        public Snapshot() {}

        public void copyTo(Snapshot other) {
            other.rowIndex = rowIndex;
            other.columnIndex = columnIndex;
            other.styleIndex = styleIndex;
            other.charFlag = charFlag;
            other.height = height;
            other.offsetX = offsetX;
            other.width = width;
        }

        public Snapshot copy() {
            Snapshot result = new Snapshot();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Snapshot other) {
            return other.rowIndex == rowIndex && other.columnIndex == columnIndex && other.styleIndex == styleIndex && other.charFlag == charFlag
                    && other.height == height && other.offsetX == offsetX && other.width == width;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * (31 * (31 * (31 * (31 * (31 * (31 * 1 + width) + height) + rowIndex) + columnIndex) + styleIndex) + offsetX) + (charFlag ? 1231 : 1237);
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
            if (!(obj instanceof Snapshot)) {
                return false;
            }
            return sameAs((Snapshot) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * One boundary of a section: its start, its distance from the previous boundary (delta), an
     * extra amount, a colour, and the node that stands for it.
     */
    static class Step extends ObjectBase {
        short start;
        short delta;
        short extra;
        int colorValue;
        RtfNode node = new RtfNode();

        static {
            // Registers a factory that creates Step instances with NumberUtil.
            NumberUtil.register(Step.class,
                    new ObjectFactory() {
                public Step newInstance() {
                    return new Step();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public Step() {}

        /**
         * Empty state: colour 16777215 and the empty node.
         */
        final void reset() {
            start = 0;
            delta = 0;
            extra = 0;
            colorValue = 16777215;
            RtfNode.EMPTY.linkTo(node);
        }

        /**
         * The node is passed on through linkTo; no new node is created.
         */
        public void copyTo(Step other) {
            other.start = start;
            other.delta = delta;
            other.extra = extra;
            other.colorValue = colorValue;
            node.linkTo(other.node);
        }

        public Step copy() {
            Step result = new Step();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Step other) {
            return other.start == start && other.delta == delta && other.extra == extra && other.colorValue == colorValue
                    && ObjectEquality.areEqual(other.node, node);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * (31 * (31 * (31 * (31 * 1 + colorValue) + start) + (node == null ? 0 : node.hashCode())) + delta) + extra;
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
            if (!(obj instanceof Step)) {
                return false;
            }
            return sameAs((Step) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * One open section level. It records whether the section has taken a frame yet (fresh), its
     * geometry and metrics copied from the frame, its steps, a count of content runs (spanIndex),
     * and cursors to its start, end and content elements.
     */
    static class Section extends ObjectBase {
        boolean fresh;
        boolean flagged;
        short leftEdge;
        short widthCache;
        short extra;
        int colorCache;
        Sextet<Byte> byteMetrics = new Sextet<>();
        Sextet<Integer> colorMetrics = new Sextet<>();
        Sextet<Byte> widthMetrics = new Sextet<>();
        short stepCount;
        Step[] steps;
        short spanIndex;
        RtfCursor startCursor = new RtfCursor();
        RtfCursor endCursor = new RtfCursor();
        RtfCursor contentCursor = new RtfCursor();

        static {
            NumberUtil.register(Section.class,
                    new ObjectFactory() {
                public Section newInstance() {
                    return new Section();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public Section() {}

        /**
         * fresh set to true makes the next finishSection rebuild the steps from the frame.
         * spanIndex and the three cursors are left unchanged.
         */
        final void resetSection() {
            fresh = true;
            flagged = false;
            leftEdge = 0;
            widthCache = 0;
            extra = 0;
            colorCache = 16777215;
            byteMetrics.fill((byte) 0);
            colorMetrics.fill(0);
            widthMetrics.fill((byte) 0);
            stepCount = 0;
            if (steps != null) {
                resetStepsFrom(0);
            }
        }

        /**
         * Grows steps to at least required: four or more on first use, otherwise at least double.
         * For example, length 4 with required 5 gives 8; existing steps are copied and the rest
         * are reset.
         */
        final void ensureSteps(int required) {
            if (steps == null) {
                steps = (Step[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(Step.class),
                        MathHelper.maxInt(required, 4)));
                resetStepsFrom(0);
            } else if (steps.length < required) {
                Step[] grown = (Step[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(Step.class),
                        MathHelper.maxInt(required, SystemArray.wrap(steps).getLength() * 2)));
                if (stepCount != 0) {
                    SystemArray.copy(SystemArray.wrap(steps), 0, SystemArray.wrap(grown), 0, stepCount);
                }
                steps = grown;
                resetStepsFrom(stepCount);
            }
        }

        /**
         * Makes room for one more step, copies the entries from index onward up by one, counts the
         * new one, and sets its start. Its delta is measured from the previous start (leftEdge
         * when index is 0), and the next step's delta is measured from it. Non-zero extras are
         * scaled by delta / widthCache.
         */
        final void insertStep(int index, short start) {
            ensureSteps(stepCount + 1);
            SystemArray.copy(SystemArray.wrap(steps), index, SystemArray.wrap(steps), index + 1, stepCount - index);
            stepCount++;
            steps[index].start = start;
            steps[index].delta = (short) (steps[index].start - (index == 0 ? leftEdge : steps[index - 1].start));
            steps[index + 1].delta = (short) (steps[index + 1].start - start);
            if (steps[index].extra != 0) {
                steps[index].extra = (short) (steps[index].extra * steps[index].delta / widthCache);
                steps[index + 1].extra = (short) (steps[index + 1].extra * steps[index + 1].delta / widthCache);
            }
        }

        private void resetStepsFrom(int start) {
            for (int i = start; i < steps.length; i++) {
                steps[i].reset();
            }
        }

        /**
         * Copies share the steps array with this section.
         */
        public void copyTo(Section other) {
            other.fresh = fresh;
            other.flagged = flagged;
            other.leftEdge = leftEdge;
            other.widthCache = widthCache;
            other.extra = extra;
            other.colorCache = colorCache;
            byteMetrics.copyTo(other.byteMetrics);
            colorMetrics.copyTo(other.colorMetrics);
            widthMetrics.copyTo(other.widthMetrics);
            other.stepCount = stepCount;
            other.steps = steps;
            other.spanIndex = spanIndex;
            startCursor.copyTo(other.startCursor);
            endCursor.copyTo(other.endCursor);
            contentCursor.copyTo(other.contentCursor);
        }

        public Section copy() {
            Section result = new Section();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Section other) {
            return other.fresh == fresh && other.flagged == flagged && other.leftEdge == leftEdge && other.widthCache == widthCache
                    && other.extra == extra && other.colorCache == colorCache
                    && ObjectEquality.areEqual(other.byteMetrics, byteMetrics)
                    && ObjectEquality.areEqual(other.colorMetrics, colorMetrics)
                    && ObjectEquality.areEqual(other.widthMetrics, widthMetrics) && other.stepCount == stepCount
                    && ObjectEquality.areEqual(other.steps, steps) && other.spanIndex == spanIndex
                    && ObjectEquality.areEqual(other.startCursor, startCursor)
                    && ObjectEquality.areEqual(other.endCursor, endCursor)
                    && ObjectEquality.areEqual(other.contentCursor, contentCursor);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31
                    * (31 * (31 * 1 + colorCache) + (colorMetrics == null ? 0 : colorMetrics.hashCode()))
                    + (widthMetrics == null ? 0 : widthMetrics.hashCode()))
                    + (byteMetrics == null ? 0 : byteMetrics.hashCode())) + (contentCursor == null ? 0 : contentCursor.hashCode()))
                    + spanIndex) + stepCount) + Arrays.hashCode(steps)) + (fresh ? 1231 : 1237)) + leftEdge)
                    + (flagged ? 1231 : 1237)) + (endCursor == null ? 0 : endCursor.hashCode()))
                    + (startCursor == null ? 0 : startCursor.hashCode())) + widthCache) + extra;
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
            if (!(obj instanceof Section)) {
                return false;
            }
            return sameAs((Section) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Per-level decoding state, copied on write: the op code, character state and paragraph state
     * each carry a refCount of the nesting levels sharing them. Opening a level only raises the
     * counts. The first change at a shared level saves a copy for the parent on a stack, and
     * closing a level lowers the count and restores from the stack when it reaches zero. For
     * example, a size set at depth 2 saves the depth-1 state, and closing depth 2 brings it back.
     */
    static class Cursor extends ObjectBase {
        /**
         * depth counts open levels. While stopDepth is non-zero, records inside the stopped group
         * are ignored and only depth is tracked.
         */
        int depth;
        int stopDepth;
        private OpState opState = new OpState();
        private OpState[] opStack;
        private int opStackSize;
        private CharState charState = new CharState();
        private CharState[] charStack;
        private int charStackSize;
        private ParaState paraState = new ParaState();
        private ParaState[] paraStack;
        private int paraStackSize;
        /**
         * Set by character changes and by restoring character state. finishStreamStep starts a new
         * run while it is set.
         */
        private boolean dirty;

        static {
            NumberUtil.register(Cursor.class,
                    new ObjectFactory() {
                public Cursor newInstance() {
                    return new Cursor();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public Cursor() {}

        final boolean isDirty() {
            return dirty;
        }

        final void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        final byte getOpCode() {
            return opState.opCode;
        }

        final void setOpCode(byte opCode) {
            if (opState.opCode != opCode) {
                beforeOpChange();
                opState.opCode = opCode;
            }
        }

        /**
         * Each flag is one bit of charState.flags. The bit is toggled only when its value really
         * changes, so a copy is saved only on a real change.
         */
        final boolean isFlag1() {
            return (charState.flags & 1) != 0;
        }

        final void setFlag1(boolean value) {
            if (isFlag1() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 1;
            }
        }

        final boolean isFlag2() {
            return (charState.flags & 2) != 0;
        }

        final void setFlag2(boolean value) {
            if (isFlag2() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 2;
            }
        }

        final boolean isFlag4() {
            return (charState.flags & 4) != 0;
        }

        final void setFlag4(boolean value) {
            if (isFlag4() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 4;
            }
        }

        final boolean isFlag8() {
            return (charState.flags & 8) != 0;
        }

        final void setFlag8(boolean value) {
            if (isFlag8() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 8;
            }
        }

        final boolean isFlag16() {
            return (charState.flags & 0x10) != 0;
        }

        final void setFlag16(boolean value) {
            if (isFlag16() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 0x10;
            }
        }

        final boolean isFlag32() {
            return (charState.flags & 0x20) != 0;
        }

        // flags 0x20 and 0x40 exclude each other
        final void setFlag32(boolean value) {
            if (isFlag32() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 0x20;
                if (value) {
                    setFlag64(false);
                }
            }
        }

        final boolean isFlag64() {
            return (charState.flags & 0x40) != 0;
        }

        final void setFlag64(boolean value) {
            if (isFlag64() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 0x40;
                if (value) {
                    setFlag32(false);
                }
            }
        }

        final boolean isFlag128() {
            return (charState.flags & 0x80) != 0;
        }

        final void setFlag128(boolean value) {
            if (isFlag128() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 0x80;
            }
        }

        final boolean isFlag256() {
            return (charState.flags & 0x100) != 0;
        }

        final void setFlag256(boolean value) {
            if (isFlag256() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 0x100;
            }
        }

        final boolean isFlag512() {
            return (charState.flags & 0x200) != 0;
        }

        final void setFlag512(boolean value) {
            if (isFlag512() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 0x200;
            }
        }

        final boolean isHidden() {
            return (charState.flags & 0x400) != 0;
        }

        final void setHidden(boolean value) {
            if (isHidden() != value) {
                beforeCharChange();
                charState.flags = charState.flags ^ 0x400;
            }
        }

        final short getFontIndex() {
            return charState.fontIndex;
        }

        final void setFontIndex(short fontIndex) {
            if (charState.fontIndex != fontIndex) {
                beforeCharChange();
                charState.fontIndex = fontIndex;
            }
        }

        final short getSize() {
            return charState.size;
        }

        final void setSize(short size) {
            if (charState.size != size) {
                beforeCharChange();
                charState.size = size;
            }
        }

        final int getColorValue() {
            return charState.colorValue;
        }

        final void setColorValue(int colorValue) {
            if (charState.colorValue != colorValue) {
                beforeCharChange();
                charState.colorValue = colorValue;
            }
        }

        final int getCharBackground() {
            return charState.background;
        }

        final void setCharBackground(int background) {
            if (charState.background != background) {
                beforeCharChange();
                charState.background = background;
            }
        }

        final void setCurrentHead(short head) {
            if (charState.head != head) {
                beforeCharChange();
                charState.head = head;
            }
        }

        /**
         * Paragraph flag bit 1. Paragraph and op changes do not mark the cursor dirty.
         */
        final boolean isCharFlag() {
            return (paraState.flags & 1) != 0;
        }

        final void setCharFlag(boolean value) {
            if (isCharFlag() != value) {
                beforeParaChange();
                paraState.flags = (byte) (paraState.flags ^ 1);
            }
        }

        final short getOffsetY() {
            return paraState.offsetY;
        }

        final void setOffsetY(short offsetY) {
            if (paraState.offsetY != offsetY) {
                beforeParaChange();
                paraState.offsetY = offsetY;
            }
        }

        final short getHeight() {
            return paraState.height;
        }

        final void setHeight(short height) {
            if (paraState.height != height) {
                beforeParaChange();
                paraState.height = height;
            }
        }

        final short getOffsetX() {
            return paraState.offsetX;
        }

        final void setOffsetX(short offsetX) {
            if (paraState.offsetX != offsetX) {
                beforeParaChange();
                paraState.offsetX = offsetX;
            }
        }

        final short getSpaceValue1() {
            return paraState.spaceValue1;
        }

        final void setSpaceValue1(short spaceValue1) {
            if (paraState.spaceValue1 != spaceValue1) {
                beforeParaChange();
                paraState.spaceValue1 = spaceValue1;
            }
        }

        final short getSpaceValue2() {
            return paraState.spaceValue2;
        }

        final void setSpaceValue2(short spaceValue2) {
            if (paraState.spaceValue2 != spaceValue2) {
                beforeParaChange();
                paraState.spaceValue2 = spaceValue2;
            }
        }

        final byte getCharStyle() {
            return paraState.charStyle;
        }

        final void setCharStyle(byte charStyle) {
            if (paraState.charStyle != charStyle) {
                beforeParaChange();
                paraState.charStyle = charStyle;
            }
        }

        final short getRowIndex() {
            return paraState.rowIndex;
        }

        final void setRowIndex(short rowIndex) {
            if (paraState.rowIndex != rowIndex) {
                beforeParaChange();
                paraState.rowIndex = rowIndex;
            }
        }

        final byte getColumnIndex() {
            return paraState.columnIndex;
        }

        final void setColumnIndex(byte columnIndex) {
            if (paraState.columnIndex != columnIndex) {
                beforeParaChange();
                paraState.columnIndex = columnIndex;
            }
        }

        final byte getStyleIndex() {
            return paraState.styleIndex;
        }

        final void setStyleIndex(byte styleIndex) {
            if (paraState.styleIndex != styleIndex) {
                beforeParaChange();
                paraState.styleIndex = styleIndex;
            }
        }

        final int getColorArg() {
            return paraState.colorArg;
        }

        final void setColorArg(int colorArg) {
            if (paraState.colorArg != colorArg) {
                beforeParaChange();
                paraState.colorArg = colorArg;
            }
        }

        final void setSideStyleFirst(byte value) {
            if (paraState.sideStyles.first.byteValue() != value) {
                beforeParaChange();
                paraState.sideStyles.first = value;
            }
        }

        final void setSideStyleThird(byte value) {
            if (paraState.sideStyles.third.byteValue() != value) {
                beforeParaChange();
                paraState.sideStyles.third = value;
            }
        }

        final void setSideStyleSecond(byte value) {
            if (paraState.sideStyles.second.byteValue() != value) {
                beforeParaChange();
                paraState.sideStyles.second = value;
            }
        }

        final void setSideStyleFourth(byte value) {
            if (paraState.sideStyles.fourth.byteValue() != value) {
                beforeParaChange();
                paraState.sideStyles.fourth = value;
            }
        }

        final void setSideColorFirst(int value) {
            if (paraState.sideColors.first.intValue() != value) {
                beforeParaChange();
                paraState.sideColors.first = value;
            }
        }

        final void setSideColorThird(int value) {
            if (paraState.sideColors.third.intValue() != value) {
                beforeParaChange();
                paraState.sideColors.third = value;
            }
        }

        final void setSideColorSecond(int value) {
            if (paraState.sideColors.second.intValue() != value) {
                beforeParaChange();
                paraState.sideColors.second = value;
            }
        }

        final void setSideColorFourth(int value) {
            if (paraState.sideColors.fourth.intValue() != value) {
                beforeParaChange();
                paraState.sideColors.fourth = value;
            }
        }

        final void setSideWidthFirst(byte value) {
            if (paraState.sideWidths.first.byteValue() != (value & 0xff)) {
                beforeParaChange();
                paraState.sideWidths.first = value;
            }
        }

        final void setSideWidthThird(byte value) {
            if (paraState.sideWidths.third.byteValue() != (value & 0xff)) {
                beforeParaChange();
                paraState.sideWidths.third = value;
            }
        }

        final void setSideWidthSecond(byte value) {
            if (paraState.sideWidths.second.byteValue() != (value & 0xff)) {
                beforeParaChange();
                paraState.sideWidths.second = value;
            }
        }

        final void setSideWidthFourth(byte value) {
            if (paraState.sideWidths.fourth.byteValue() != (value & 0xff)) {
                beforeParaChange();
                paraState.sideWidths.fourth = value;
            }
        }

        /**
         * When this level owns its state and a saved copy exists, the enclosing level's op code is
         * on top of the stack. A shared state means the enclosing level holds the same value.
         */
        final byte getPreviousOpCode() {
            if (opState.refCount <= 1 && opStackSize != 0) {
                return opStack[opStackSize - 1].opCode;
            }
            return opState.opCode;
        }

        /**
         * Same rule as getPreviousOpCode, applied to the font index.
         */
        final short getPreviousFontIndex() {
            if (charState.refCount <= 1 && charStackSize != 0) {
                return charStack[charStackSize - 1].fontIndex;
            }
            return charState.fontIndex;
        }

        /**
         * Each state starts owned by the outermost level, then takes the paragraph and character
         * defaults and op code 0.
         */
        final void initState() {
            opState.refCount = 1;
            charState.refCount = 1;
            paraState.refCount = 1;
            resetParagraphState();
            resetPosition();
            setOpCode((byte) 0);
        }

        final void setSideStyle(byte side, byte value) {
            switch (side) {
                case 0:
                    setSideStyleFirst(value);
                    return;
                case 1:
                    setSideStyleSecond(value);
                    return;
                case 2:
                    setSideStyleThird(value);
                    return;
                case 3:
                    setSideStyleFourth(value);
                    return;
                default:
                    return;
            }
        }

        final void setSideColor(byte side, int value) {
            switch (side) {
                case 0:
                    setSideColorFirst(value);
                    return;
                case 1:
                    setSideColorSecond(value);
                    return;
                case 2:
                    setSideColorThird(value);
                    return;
                case 3:
                    setSideColorFourth(value);
                    return;
                default:
                    return;
            }
        }

        final void setSideWidth(byte side, byte value) {
            switch (side) {
                case 0:
                    setSideWidthFirst(value);
                    return;
                case 1:
                    setSideWidthSecond(value);
                    return;
                case 2:
                    setSideWidthThird(value);
                    return;
                case 3:
                    setSideWidthFourth(value);
                    return;
                default:
                    return;
            }
        }

        /**
         * Writes the font index straight into the current state and into the top saved state,
         * without copy-on-write, so the value survives the next restore.
         */
        final void setCurrentFontIndex(short fontIndex) {
            charState.fontIndex = fontIndex;
            if (charStackSize > 0) {
                charStack[charStackSize - 1].fontIndex = fontIndex;
            }
        }

        /**
         * Character defaults: font 0, size 240, colour 0, background 16777215, no flags.
         */
        final void resetPosition() {
            beforeCharChange();
            charState.flags = 0;
            charState.fontIndex = 0;
            charState.size = 240;
            charState.head = 0;
            charState.colorValue = 0;
            charState.background = 16777215;
        }

        /**
         * Paragraph defaults: row -1 (none), colorArg 16777215, side colours -1, and 0 everywhere
         * else.
         */
        final void resetParagraphState() {
            beforeParaChange();
            paraState.flags = 0;
            paraState.charStyle = 0;
            paraState.spaceValue1 = 0;
            paraState.spaceValue2 = 0;
            paraState.height = 0;
            paraState.offsetX = 0;
            paraState.offsetY = 0;
            paraState.rowIndex = -1;
            paraState.columnIndex = 0;
            paraState.styleIndex = 0;
            paraState.colorArg = 16777215;
            paraState.sideStyles.fill((byte) 0);
            paraState.sideColors.fill(-1);
            paraState.sideWidths.fill((byte) 0);
        }

        /**
         * Opens a level by sharing the current states with it.
         */
        final void pushNesting() {
            depth++;
            opState.refCount = (short) (opState.refCount + 1);
            charState.refCount = (short) (charState.refCount + 1);
            paraState.refCount = (short) (paraState.refCount + 1);
        }

        /**
         * Closes a level; the outermost level (depth 1) is never closed.
         */
        final void popNesting() {
            if (depth > 1) {
                opState.refCount = (short) (opState.refCount - 1);
                if (opState.refCount == 0) {
                    opStack[--opStackSize].copyTo(opState);
                }
                charState.refCount = (short) (charState.refCount - 1);
                if (charState.refCount == 0) {
                    charStack[--charStackSize].copyTo(charState);
                    dirty = true;
                }
                paraState.refCount = (short) (paraState.refCount - 1);
                if (paraState.refCount == 0) {
                    paraStack[--paraStackSize].copyTo(paraState);
                }
                depth--;
            }
        }

        /**
         * Records the depth of the group to be skipped.
         */
        final void markStopped() {
            stopDepth = depth;
        }

        private void beforeCharChange() {
            dirty = true;
            if (charState.refCount > 1) {
                pushCharState();
            }
        }

        /**
         * Saves a copy for the other levels sharing the state (refCount - 1) and makes this level
         * the sole owner of the current state. The stack starts at 8 entries and doubles.
         */
        private void pushCharState() {
            if (charStack == null || charStackSize == charStack.length) {
                CharState[] grown;
                if (charStack != null) {
                    grown = (CharState[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(CharState.class),
                            charStackSize * 2));
                    SystemArray.copy(SystemArray.wrap(charStack),
                            0, SystemArray.wrap(grown), 0, charStackSize);
                } else {
                    grown = (CharState[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(CharState.class),
                            8));
                }
                charStack = grown;
            }
            charState.copyTo(charStack[charStackSize]);
            charStack[charStackSize].refCount = (short) (charStack[charStackSize].refCount - 1);
            charStackSize++;
            charState.refCount = 1;
        }

        private void beforeParaChange() {
            if (paraState.refCount > 1) {
                pushParaState();
            }
        }

        /**
         * Same scheme as pushCharState for paragraph state; the stack starts at 4 entries and
         * doubles.
         */
        private void pushParaState() {
            if (paraStack == null || paraStackSize == paraStack.length) {
                ParaState[] grown;
                if (paraStack != null) {
                    grown = (ParaState[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(ParaState.class),
                            paraStackSize * 2));
                    SystemArray.copy(SystemArray.wrap(paraStack),
                            0, SystemArray.wrap(grown), 0, paraStackSize);
                } else {
                    grown = (ParaState[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(ParaState.class),
                            4));
                }
                paraStack = grown;
            }
            paraState.copyTo(paraStack[paraStackSize]);
            paraStack[paraStackSize].refCount = (short) (paraStack[paraStackSize].refCount - 1);
            paraStackSize++;
            paraState.refCount = 1;
        }

        private void beforeOpChange() {
            if (opState.refCount > 1) {
                pushOpState();
            }
        }

        /**
         * Same scheme for the op code; the stack starts at 16 entries and doubles.
         */
        private void pushOpState() {
            if (opStack == null || opStackSize == opStack.length) {
                OpState[] grown;
                if (opStack != null) {
                    grown = (OpState[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(OpState.class),
                            opStackSize * 2));
                    SystemArray.copy(SystemArray.wrap(opStack),
                            0, SystemArray.wrap(grown), 0, opStackSize);
                } else {
                    grown = (OpState[]) SystemArray.toArrays(SystemArray.createInstance(NumberUtil.getTypeInfo(OpState.class),
                            16));
                }
                opStack = grown;
            }
            opState.copyTo(opStack[opStackSize]);
            opStack[opStackSize].refCount = (short) (opStack[opStackSize].refCount - 1);
            opStackSize++;
            opState.refCount = 1;
        }

        /**
         * Copies share the three stacks with this cursor.
         */
        public void copyTo(Cursor other) {
            other.depth = depth;
            other.stopDepth = stopDepth;
            opState.copyTo(other.opState);
            other.opStack = opStack;
            other.opStackSize = opStackSize;
            charState.copyTo(other.charState);
            other.charStack = charStack;
            other.charStackSize = charStackSize;
            paraState.copyTo(other.paraState);
            other.paraStack = paraStack;
            other.paraStackSize = paraStackSize;
            other.dirty = dirty;
        }

        public Cursor copy() {
            Cursor result = new Cursor();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Cursor other) {
            return other.depth == depth && other.stopDepth == stopDepth && ObjectEquality.areEqual(other.opState, opState)
                    && ObjectEquality.areEqual(other.opStack, opStack) && other.opStackSize == opStackSize
                    && ObjectEquality.areEqual(other.charState, charState)
                    && ObjectEquality.areEqual(other.charStack, charStack) && other.charStackSize == charStackSize
                    && ObjectEquality.areEqual(other.paraState, paraState)
                    && ObjectEquality.areEqual(other.paraStack, paraStack) && other.paraStackSize == paraStackSize && other.dirty == dirty;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31
                    * (31 * (31 * (31 * 1 + (opState == null ? 0 : opState.hashCode())) + Arrays.hashCode(opStack)) + opStackSize)
                    + (charState == null ? 0 : charState.hashCode())) + Arrays.hashCode(charStack)) + charStackSize) + depth)
                    + (paraState == null ? 0 : paraState.hashCode())) + Arrays.hashCode(paraStack)) + paraStackSize) + stopDepth) + (dirty ? 1231 : 1237);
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
            if (!(obj instanceof Cursor)) {
                return false;
            }
            return sameAs((Cursor) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Paragraph properties of one level: spacing, offsets, style, row, column and span style,
         * and four-sided styles, colours and widths.
         */
        static class ParaState extends ObjectBase {
            short refCount;
            byte flags;
            byte charStyle;
            short offsetY;
            short height;
            short offsetX;
            short spaceValue1;
            short spaceValue2;
            Quad<Byte> sideStyles = new Quad<>();
            Quad<Integer> sideColors = new Quad<>();
            Quad<Byte> sideWidths = new Quad<>();
            int colorArg;
            short rowIndex;
            byte columnIndex;
            byte styleIndex;

            static {
                NumberUtil.register(ParaState.class,
                        new ObjectFactory() {
                    public ParaState newInstance() {
                        return new ParaState();
                    }

                    @Override
                    public Object create() {
                        return newInstance();
                    }
                });
            }

            public ParaState() {}

            public void copyTo(ParaState other) {
                other.refCount = refCount;
                other.flags = flags;
                other.charStyle = charStyle;
                other.offsetY = offsetY;
                other.height = height;
                other.offsetX = offsetX;
                other.spaceValue1 = spaceValue1;
                other.spaceValue2 = spaceValue2;
                sideStyles.copyTo(other.sideStyles);
                sideColors.copyTo(other.sideColors);
                sideWidths.copyTo(other.sideWidths);
                other.colorArg = colorArg;
                other.rowIndex = rowIndex;
                other.columnIndex = columnIndex;
                other.styleIndex = styleIndex;
            }

            public ParaState copy() {
                ParaState result = new ParaState();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean sameAs(ParaState other) {
                return other.refCount == refCount && other.flags == flags && other.charStyle == charStyle && other.offsetY == offsetY
                        && other.height == height && other.offsetX == offsetX && other.spaceValue1 == spaceValue1
                        && other.spaceValue2 == spaceValue2 && ObjectEquality.areEqual(other.sideStyles, sideStyles)
                        && ObjectEquality.areEqual(other.sideColors, sideColors)
                        && ObjectEquality.areEqual(other.sideWidths, sideWidths) && other.colorArg == colorArg && other.rowIndex == rowIndex
                        && other.columnIndex == columnIndex && other.styleIndex == styleIndex;
            }

            @Override
            public int hashCode() {
                final int prime = 31;
                return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31
                        * (31 * (31 * (31 * 1 + charStyle) + colorArg) + (sideColors == null ? 0 : sideColors.hashCode()))
                        + (sideWidths == null ? 0 : sideWidths.hashCode())) + (sideStyles == null ? 0 : sideStyles.hashCode())) + refCount) + offsetY) + flags) + height)
                        + rowIndex) + columnIndex) + styleIndex) + offsetX) + spaceValue2) + spaceValue1;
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
                if (!(obj instanceof ParaState)) {
                    return false;
                }
                return sameAs((ParaState) obj);
            }

            @Override
            public Object Clone() {
                return copy();
            }
        }

        /**
         * Character properties of one level: flag bits, font index, size, head, colour and
         * background.
         */
        static class CharState extends ObjectBase {
            short refCount;
            int flags;
            short fontIndex;
            short size;
            short head;
            int colorValue;
            int background;

            static {
                NumberUtil.register(CharState.class,
                        new ObjectFactory() {
                    public CharState newInstance() {
                        return new CharState();
                    }

                    @Override
                    public Object create() {
                        return newInstance();
                    }
                });
            }

            public CharState() {}

            public void copyTo(CharState other) {
                other.refCount = refCount;
                other.flags = flags;
                other.fontIndex = fontIndex;
                other.size = size;
                other.head = head;
                other.colorValue = colorValue;
                other.background = background;
            }

            public CharState copy() {
                CharState result = new CharState();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean sameAs(CharState other) {
                return other.refCount == refCount && other.flags == flags && other.fontIndex == fontIndex && other.size == size
                        && other.head == head && other.colorValue == colorValue && other.background == background;
            }

            @Override
            public int hashCode() {
                final int prime = 31;
                return 31 * (31 * (31 * (31 * (31 * (31 * (31 * 1 + refCount) + flags) + background) + colorValue) + fontIndex) + size) + head;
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
                if (!(obj instanceof CharState)) {
                    return false;
                }
                return sameAs((CharState) obj);
            }

            @Override
            public Object Clone() {
                return copy();
            }
        }

        /**
         * Op code of one level, with the number of levels sharing it.
         */
        static class OpState extends ObjectBase {
            short refCount;
            byte opCode;

            static {
                NumberUtil.register(OpState.class,
                        new ObjectFactory() {
                    public OpState newInstance() {
                        return new OpState();
                    }

                    @Override
                    public Object create() {
                        return newInstance();
                    }
                });
            }

            public OpState() {}

            public void copyTo(OpState other) {
                other.refCount = refCount;
                other.opCode = opCode;
            }

            public OpState copy() {
                OpState result = new OpState();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean sameAs(OpState other) {
                return other.refCount == refCount && other.opCode == opCode;
            }

            @Override
            public int hashCode() {
                final int prime = 31;
                return 31 * (31 * 1 + refCount) + opCode;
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
                if (!(obj instanceof OpState)) {
                    return false;
                }
                return sameAs((OpState) obj);
            }

            @Override
            public Object Clone() {
                return copy();
            }
        }
    }

    /**
     * Six numeric values, all 0 at first; fill stores one value in all six.
     */
    static class Sextet<T extends Number> extends ObjectBase {
        Number first = 0;
        Number second = 0;
        Number third = 0;
        Number fourth = 0;
        Number fifth = 0;
        Number sixth = 0;

        public Sextet() {}

        final void fill(T value) {
            this.sixth = value;
            fifth = value;
            fourth = value;
            second = value;
            third = value;
            first = value;
        }

        public void copyTo(Sextet<?> other) {
            other.first = first;
            other.second = second;
            other.third = third;
            other.fourth = fourth;
            other.fifth = fifth;
            other.sixth = sixth;
        }

        public Sextet<T> copy() {
            Sextet<T> result = new Sextet<>();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Sextet<?> other) {
            return ObjectEquality.areEqual(other.first, first)
                    && ObjectEquality.areEqual(other.second, second)
                    && ObjectEquality.areEqual(other.third, third)
                    && ObjectEquality.areEqual(other.fourth, fourth)
                    && ObjectEquality.areEqual(other.fifth, fifth)
                    && ObjectEquality.areEqual(other.sixth, sixth);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * (31 * (31 * (31
                    * (31 * (31 * 1 + (fourth == null ? 0 : fourth.hashCode())) + (fifth == null ? 0 : fifth.hashCode()))
                    + (first == null ? 0 : first.hashCode())) + (third == null ? 0 : third.hashCode()))
                    + (second == null ? 0 : second.hashCode())) + (sixth == null ? 0 : sixth.hashCode());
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
            if (!(obj instanceof Sextet)) {
                return false;
            }
            return sameAs((Sextet<?>) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * One slot of a frame: its offset and length, alignment, colour, enabled and fixed flags,
     * four-sided byte, colour and width runs, paddings, and a code.
     */
    static class CellSlot extends ObjectBase {
        boolean enabled;
        boolean fixed;
        short offset;
        short length;
        byte align;
        int color;
        Quad<Byte> byteRuns = new Quad<>();
        Quad<Integer> colorRuns = new Quad<>();
        Quad<Byte> widthRuns = new Quad<>();
        Quad<Short> paddings = new Quad<>();
        short code;

        static {
            NumberUtil.register(CellSlot.class,
                    new ObjectFactory() {
                public CellSlot newInstance() {
                    return new CellSlot();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public CellSlot() {}

        /**
         * Unset markers: colour 16777215, code 255, and -1 in paddings, byteRuns and colorRuns.
         * finishSection reads a byte run of 255 after masking as unset.
         */
        final void reset() {
            color = 16777215;
            length = 0;
            align = 0;
            offset = 0;
            code = 255;
            enabled = false;
            fixed = false;
            paddings.fill((short) -1);
            byteRuns.fill((byte) -1);
            colorRuns.fill(-1);
            widthRuns.fill((byte) 0);
        }

        /**
         * Targets 10 to 13 select one of the four sides; other targets are ignored.
         */
        final void setWidthRun(byte target, byte value) {
            switch (target) {
                case 10:
                    widthRuns.first = value;
                    return;
                case 11:
                    widthRuns.second = value;
                    return;
                case 12:
                    widthRuns.third = value;
                    return;
                case 13:
                    widthRuns.fourth = value;
                    return;
                default:
                    return;
            }
        }

        final void setByteRun(byte target, byte value) {
            switch (target) {
                case 10:
                    byteRuns.first = value;
                    return;
                case 11:
                    byteRuns.second = value;
                    return;
                case 12:
                    byteRuns.third = value;
                    return;
                case 13:
                    byteRuns.fourth = value;
                    return;
                default:
                    return;
            }
        }

        final void setColorRun(byte target, int value) {
            switch (target) {
                case 10:
                    colorRuns.first = value;
                    return;
                case 11:
                    colorRuns.second = value;
                    return;
                case 12:
                    colorRuns.third = value;
                    return;
                case 13:
                    colorRuns.fourth = value;
                    return;
                default:
                    return;
            }
        }

        public void copyTo(CellSlot other) {
            other.enabled = enabled;
            other.fixed = fixed;
            other.offset = offset;
            other.length = length;
            other.align = align;
            other.color = color;
            byteRuns.copyTo(other.byteRuns);
            colorRuns.copyTo(other.colorRuns);
            widthRuns.copyTo(other.widthRuns);
            paddings.copyTo(other.paddings);
            other.code = code;
        }

        public CellSlot copy() {
            CellSlot result = new CellSlot();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(CellSlot other) {
            return other.enabled == enabled && other.fixed == fixed && other.offset == offset && other.length == length
                    && other.align == align && other.color == color
                    && ObjectEquality.areEqual(other.byteRuns, byteRuns)
                    && ObjectEquality.areEqual(other.colorRuns, colorRuns)
                    && ObjectEquality.areEqual(other.widthRuns, widthRuns)
                    && ObjectEquality.areEqual(other.paddings, paddings) && other.code == code;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31
                    * (31 * (31 * 1 + color) + (colorRuns == null ? 0 : colorRuns.hashCode())) + (widthRuns == null ? 0 : widthRuns.hashCode()))
                    + (byteRuns == null ? 0 : byteRuns.hashCode())) + offset) + (enabled ? 1231 : 1237)) + (fixed ? 1231 : 1237))
                    + (paddings == null ? 0 : paddings.hashCode())) + code) + length) + align;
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
            if (!(obj instanceof CellSlot)) {
                return false;
            }
            return sameAs((CellSlot) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Four values of one type; fill sets all four.
     */
    static class Quad<T> extends ObjectBase {
        T first;
        T second;
        T third;
        T fourth;

        public Quad() {}

        final void fill(T value) {
            fourth = value;
            second = value;
            third = value;
            first = value;
        }

        public void copyTo(Quad<T> other) {
            other.first = first;
            other.second = second;
            other.third = third;
            other.fourth = fourth;
        }

        public Quad<T> copy() {
            Quad<T> result = new Quad<>();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Quad<?> other) {
            return ObjectEquality.areEqual(other.first, first)
                    && ObjectEquality.areEqual(other.second, second)
                    && ObjectEquality.areEqual(other.third, third)
                    && ObjectEquality.areEqual(other.fourth, fourth);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * (31 * (31 * (31 * 1 + (fourth == null ? 0 : fourth.hashCode())) + (first == null ? 0 : first.hashCode()))
                    + (third == null ? 0 : third.hashCode())) + (second == null ? 0 : second.hashCode());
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
            if (!(obj instanceof Quad)) {
                return false;
            }
            return sameAs((Quad<?>) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * One span of a row: its kind and length. commitSlot writes a length other than 1, and
     * flushState adds one to the length each time it opens a kind 16 element.
     */
    static class Span extends ObjectBase {
        byte kind;
        short length;

        static {
            NumberUtil.register(Span.class,
                    new ObjectFactory() {
                public Span newInstance() {
                    return new Span();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public Span() {}

        public void copyTo(Span other) {
            other.kind = kind;
            other.length = length;
        }

        public Span copy() {
            Span result = new Span();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Span other) {
            return other.kind == kind && other.length == length;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * (31 * 1 + length) + kind;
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
            if (!(obj instanceof Span)) {
                return false;
            }
            return sameAs((Span) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * A row of up to nine spans, with the id that instruction 172 assigns; copies share the spans
     * array.
     */
    static class Row extends ObjectBase {
        int id;
        byte spanCount;
        Span[] spans;

        static {
            NumberUtil.register(Row.class,
                    new ObjectFactory() {
                public Row newInstance() {
                    return new Row();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public Row() {}

        public void copyTo(Row other) {
            other.id = id;
            other.spanCount = spanCount;
            other.spans = spans;
        }

        public Row copy() {
            Row result = new Row();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Row other) {
            return other.id == id && other.spanCount == spanCount && ObjectEquality.areEqual(other.spans, spans);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * (31 * (31 * 1 + id) + spanCount) + Arrays.hashCode(spans);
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
            if (!(obj instanceof Row)) {
                return false;
            }
            return sameAs((Row) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
