/*
 * Converts parser events into plain text lines written to a MarkupSink, acting as an ITextFilter
 * that a caller drives through advance or isDone. Each advance takes one parser step and sends it
 * to handleEvent. Text events go to one of three writers: preformatted, raw, or
 * whitespace-collapsing. Tag events go to handleStartTag, handleEndTag and handleTagAttributes,
 * bracketed by spacing rules from the tag's OpTable entry. Shared fields track whether a line is
 * open, a deferred blank line, list depth and numbering, an open anchor, and the charset byte
 * passed with every character write. Writers call startLine before output so that any deferred
 * break goes out first.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.IntegerText;
import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.internal.util.StringHelper;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

/**
 * Holds per-document state, so one instance serves one parser at a time; reset returns it to its
 * initial state for reuse.
 */
class TagWriter extends ParserBase2 implements ITextFilter {
    /**
     * Set by startLine once output has begun. A pending break becomes an endLine only after this,
     * and addWhitespace marks a separator as owed only after it, so leading whitespace and leading
     * blank lines are dropped.
     */
    private boolean anyTextWritten;
    /**
     * When true the sink belongs to the caller: isReady, flush and reset skip the delegate calls,
     * the end event writes no final line break, and the constructor honours its preformatted
     * argument.
     */
    private final boolean externalSink;
    /**
     * Set by event 1. After that advance no longer steps the parser, and only reset clears it.
     */
    private boolean done;
    /**
     * True only right after a start tag with tagId 65. If the very next start tag has tagId 81, it
     * skips its leading break so the first paragraph stays on the marker line; any other tag
     * clears the flag.
     */
    private boolean afterListItem;
    /**
     * A parsed zero is stored as 1, so 0 only ever comes from the reset that follows
     * writeLinkText.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * True from the point handleTagAttributes sets a target on the sink until closeAnchor;
     * finishBlock closes it before ending the line.
     */
    private boolean anchorOpen;
    /**
     * While true, text events are dropped. A plain flag, so the first matching end tag resumes
     * output.
     */
    private boolean skipContent;
    /**
     * Routes text to writePreformattedText and turns off the four OpTable spacing hooks.
     */
    private boolean preformatted;
    private boolean lineStarted;
    /**
     * Next number printed for an ordered item; set to 1 on entering the outermost list.
     */
    private int listItemNumber;
    /**
     * List nesting depth. It never goes above 10 on entry and is never decremented below 0.
     */
    private int listDepth;
    private boolean orderedList;
    /**
     * Whether the end of tagId 81 requests a blank line. A list start, or the attribute match in
     * handleTagAttributes, turns it off; that end tag turns it back on.
     */
    private boolean breakAfterParagraph = true;
    /**
     * Set when the parser is a RegexParser. It selects writeRawText and skips the spacing hooks
     * for tags.
     */
    protected boolean rawTextSource;
    private RunState runState = new RunState();
    private final MarkupSink sink;
    private final boolean firstConstantFlag = true;
    private final boolean secondConstantFlag = true;
    private final ParserBase parser;
    /**
     * Scratch buffer for attribute bytes; it is cleared before each use.
     */
    private ByteBuffer2 attributeBuffer = new ByteBuffer2();
    /**
     * Passed with every character write. It is set from attribute 43 of tagId 42 and reset to 0 by
     * that tag's end and by reset.
     */
    private byte charset;
    private ParserState state;
    /**
     * Chooses sink.reserveSpace over sink.addSpaces for explicit space runs.
     */
    private final boolean useReservedSpaces;
    /**
     * Created lazily on the first anchor, so it can be null until then.
     */
    private BlankValue anchorValue;
    /**
     * Accumulates attribute 139 or 50 text across attribute events until hasTypeSix, then it is
     * consumed and cleared.
     */
    private ByteBuffer2 textBuffer = new ByteBuffer2();
    /**
     * Deferred blank-line request. startLine turns it into at most one endLine, so several
     * requests in a row collapse into one.
     */
    private boolean breakPending;

    /**
     * Ends an anchor. If the collected value has content, a line is opened if needed and the tag
     * is written; otherwise the target set on the sink is dropped through resetTag. Either way the
     * anchor state is cleared.
     */
    private void closeAnchor() {
        if (!this.anchorValue.isBlank()) {
            if (!this.lineStarted) {
                startLine();
            }
            this.sink.writeOpeningTag();
        } else {
            this.sink.resetTag();
        }
        this.anchorOpen = false;
        this.anchorValue.clear();
    }

    /**
     * Ends the line even if it is empty and cancels any pending break, so the next startLine
     * starts directly with no extra blank line.
     */
    private void breakLine() {
        this.sink.endLine(false);
        this.lineStarted = false;
        this.breakPending = false;
    }

    /**
     * Closes an open anchor first so it ends on the current line, then ends that line. forceBreak
     * is ORed into breakPending, so false never cancels an earlier request.
     */
    private void finishBlock(boolean forceBreak) {
        if (this.anchorOpen) {
            closeAnchor();
        }
        if (this.lineStarted) {
            this.sink.endLine(false);
            this.lineStarted = false;
        }
        this.breakPending = this.breakPending || forceBreak;
    }

    @Override // com.belvovio.metadata.internal.mime.ITextFilter
    public boolean isDone() {
        if (!this.done) {
            advance();
        }
        return this.done;
    }

    /**
     * Code 0 gives null. Other codes are masked with 255 so a negative byte indexes correctly; for
     * example -1 reads entry 255.
     */
    private static OpTable.OpInfo lookupTag(byte code) {
        if (code == 0) {
            return null;
        }
        return OpTable.definitions[code & 255];
    }

    /**
     * Clearing lastChar makes writeToken always write an owed separator after a tag. If a
     * separator is owed, mode 1 writes it now and marks it emitted. The owed flag then survives
     * only for mode 0, so mode 2 drops it.
     */
    private void applySpaceBefore(byte mode) {
        this.runState.lastChar = '\0';
        if (this.runState.inList) {
            if (mode == 1) {
                if (!this.lineStarted) {
                    startLine();
                }
                this.sink.reserveSpace(1);
                this.runState.emitted = true;
            }
            this.runState.inList = mode == 0;
        }
    }

    /**
     * Skipped in preformatted mode, as are the other three spacing hooks.
     */
    private void applyStartSpaceBefore(OpTable.OpInfo opInfo) {
        if (!this.preformatted) {
            MessageChecks.checkNotNull(opInfo, "TagDefinition");
            applySpaceBefore(opInfo.spacing.startSpaceBefore());
        }
    }

    private void applyEndSpaceBefore(OpTable.OpInfo opInfo) {
        if (!this.preformatted) {
            MessageChecks.checkNotNull(opInfo, "TagDefinition");
            applySpaceBefore(opInfo.spacing.endSpaceBefore());
        }
    }

    @Override // com.belvovio.metadata.internal.mime.ITextFilter
    public final boolean isReady() {
        if (!this.externalSink) {
            return this.sink.isDelegatePending();
        }
        return true;
    }

    @Override // com.belvovio.metadata.internal.mime.ITextFilter
    public final void flush() {
        if (!this.externalSink) {
            this.sink.flushDelegate();
        }
    }

    @Override // com.belvovio.metadata.internal.mime.ITextFilter
    public final void reset() {
        if (!this.externalSink) {
            this.sink.reset();
        }
        this.done = false;
        this.runState.inList = false;
        this.runState.emitted = false;
        this.runState.pendingSpace = false;
        this.runState.lastChar = '\0';
        this.lineStarted = false;
        this.breakPending = false;
        this.breakAfterParagraph = true;
        this.anyTextWritten = false;
        this.afterListItem = false;
        this.skipContent = false;
        this.preformatted = false;
        this.anchorOpen = false;
        // The anchor value may still be null if no anchor has been seen.
        if (this.anchorValue != null) {
            this.anchorValue.clear();
        }
        this.listDepth = 0;
        this.listItemNumber = 0;
        this.orderedList = false;
        if (!this.externalSink) {
            this.sink.noOp();
        }
        this.charset = (byte) 0;
    }

    /**
     * Writes an explicit run of count spaces, first paying any owed separator. lastChar becomes a
     * no-break space, so a single following whitespace sets pendingSpace instead of clearing
     * lastChar.
     */
    private void writeSpaces(int count) {
        if (!this.lineStarted) {
            startLine();
        }
        if (this.runState.inList) {
            this.runState.inList = false;
            this.sink.reserveSpace(1);
        }
        if (this.useReservedSpaces) {
            this.sink.reserveSpace(count);
        } else {
            this.sink.addSpaces(count);
        }
        this.runState.emitted = false;
        this.runState.lastChar = '\u00a0';
        this.runState.pendingSpace = false;
    }

    /**
     * An owed separator is written unless three conditions all hold: lastChar is set, exactly one
     * whitespace came between (pendingSpace), and CaseFolder.joinsWithoutSpace accepts the
     * previous last character with this token's first. Otherwise one reserved space goes out.
     * lastChar then records this token's end for the next comparison.
     */
    private void writeToken(TagNode tagNode) {
        if (!this.lineStarted) {
            startLine();
        }
        if (this.runState.inList) {
            this.runState.inList = false;
            if (this.runState.lastChar == '\0' || !this.runState.pendingSpace || !CaseFolder.joinsWithoutSpace(this.runState.lastChar, tagNode.firstChar())) {
                this.sink.reserveSpace(1);
            }
        }
        if (tagNode.isSingleChar()) {
            this.sink.writeCodePoint(tagNode.codePoint(), this.charset);
        } else {
            this.sink.writeChars(tagNode.buffer(), tagNode.offset(), tagNode.length(), this.charset);
        }
        this.runState.emitted = false;
        this.runState.lastChar = tagNode.lastChar();
        this.runState.pendingSpace = false;
    }

    /**
     * Records whitespace without writing it. A separator becomes owed only when no tag rule has
     * already emitted one and output has begun. The first single whitespace after a token sets
     * pendingSpace; a second run, or a heavier one, clears lastChar, which forces the separator.
     */
    private void addWhitespace(boolean single) {
        if (!this.runState.emitted && this.anyTextWritten) {
            this.runState.inList = true;
        }
        if (this.runState.lastChar != '\0') {
            if (single && !this.runState.pendingSpace) {
                this.runState.pendingSpace = true;
            } else {
                this.runState.lastChar = '\0';
            }
        }
    }

    /**
     * Collapses each whitespace run into one addWhitespace call. Nodes of kind 268435456 weigh 1
     * and other kinds weigh 2, so only a run of exactly one such node counts as single. For
     * example, two such nodes weigh 2 and clear lastChar.
     */
    private void writeNormalText() {
        FormulaStringBuilder.ProgramCursor cursor = this.state.normalizedText().programCursor();
        cursor.moveNext(true);
        while (cursor.hasCurrent()) {
            TagNode tagNode = cursor.current().node();
            if (tagNode.isWhitespace()) {
                int whitespaceWeight = 0;
                do {
                    whitespaceWeight += cursor.current().kind() == 268435456L ? 1 : 2;
                } while (cursor.moveNext(true) && cursor.current().kind() <= 536870912L);
                addWhitespace(whitespaceWeight == 1);
                continue;
            }
            // Nodes of this kind carry a space count and are written verbatim through writeSpaces.
            if (tagNode.kind() == 671088640L) {
                writeSpaces(tagNode.count());
                cursor.moveNext(true);
                continue;
            }
            writeToken(tagNode.node());
            cursor.moveNext(true);
        }
    }

    private void writeText(String text) {
        if (!this.lineStarted) {
            startLine();
        }
        this.sink.writeString(text, this.charset);
    }

    /**
     * Reacts to the close of a tag by its tagId. Every path clears afterListItem at the end.
     */
    private void handleEndTag(OpTable.OpInfo opInfo) {
        MessageChecks.checkNotNull(opInfo, "TagDefinition");
        switch (opInfo.tagId) {
            case 8:
                if (this.anchorOpen) {
                    closeAnchor();
                }
                break;
            // Ends the line unconditionally, even if it is empty.
            case 23:
            case 80:
                breakLine();
                break;
            // Resumes the text output that the matching start tag suppressed.
            case 31:
            case 74:
            case 75:
            case 91:
            case 97:
            case 108:
                this.skipContent = false;
                break;
            case 32:
            case 38:
            case 57:
            case 58:
                break;
            // Only leaving the outermost list requests a blank line. For example, going from depth
            // 2 to 1 just ends the line, while going from 1 to 0 also sets breakPending.
            case 35:
            case 70:
            case 78:
            case 112:
                if (this.listDepth != 0) {
                    this.listDepth--;
                }
                finishBlock(this.listDepth == 0);
                break;
            case 42:
                this.charset = (byte) 0;
                break;
            // Writes 32 underscores on a line of their own; the start tag does the same.
            case 53:
                finishBlock(false);
                writeText("________________________________");
                finishBlock(false);
                break;
            // finishBlock runs before the flag clears, so the blank line is requested while still
            // in preformatted mode.
            case 67:
            case 83:
            case 84:
            case 115:
                finishBlock(true);
                this.preformatted = false;
                break;
            // Uses the current paragraph setting, then restores the default for the next
            // paragraph.
            case 81:
                finishBlock(this.breakAfterParagraph);
                this.breakAfterParagraph = true;
                break;
            // Marks the line as open without calling startLine, so a pending break stays deferred
            // and the next write continues on this line.
            case 103:
            case 106:
                this.lineStarted = true;
                break;
            default:
                if (opInfo.isBlock) {
                    finishBlock(false);
                }
                break;
        }
        this.afterListItem = false;
    }

    /**
     * state is refreshed from the parser before dispatch, so every handler below reads the node
     * for this event.
     */
    private void handleEvent(byte event) {
        this.state = this.parser.currentNode();
        switch (event) {
            // End of input. An open line is closed with endLine(true); an owned sink also gets a
            // final line break and endBlock.
            case 1:
                if (this.lineStarted) {
                    this.sink.endLine(true);
                    this.lineStarted = false;
                }
                if (!this.externalSink) {
                    this.sink.writeLineBreak();
                    this.sink.endBlock();
                }
                this.done = true;
                break;
            case 2:
                if (this.skipContent) {
                    break;
                }
                // Text inside an anchor is fed to the anchor value first, so closeAnchor can tell
                // whether the anchor had content.
                if (this.anchorOpen && this.anchorValue.isCollecting()) {
                    this.state.anchorCollector().collect(this.anchorValue);
                }
                if (this.preformatted) {
                    writePreformattedText();
                    return;
                }
                if (this.rawTextSource) {
                    writeRawText();
                    return;
                }
                writeNormalText();
                return;
            case 3: {
                // Style events only reach pretty-output sinks.
                if (!this.sink.isPrettyOutput()) {
                    break;
                }
                int styleIndex = this.state.styleIndex();
                this.sink.applyStyle(CharsetResolver.fromIndex(styleIndex));
                return;
            }
            case 4:
                // Masked codes 0 to 7 are ignored. hasFlag16 selects end handling, and attributes
                // are read for every non-end tag, even one without type three.
                if ((this.state.getCode() & 255) > 7) {
                    OpTable.OpInfo opInfo = lookupTag(this.state.getCode());
                    // The raw-text path gets the same start and end handling but no spacing hooks.
                    if (this.rawTextSource) {
                        if (!this.state.hasFlag16()) {
                            if (this.state.hasTypeThree()) {
                                handleStartTag(opInfo);
                            }
                            handleTagAttributes(opInfo);
                            return;
                        }
                        if (this.state.hasTypeThree()) {
                            handleEndTag(opInfo);
                            return;
                        }
                        break;
                    }
                    if (!this.state.hasFlag16()) {
                        if (this.state.hasTypeThree()) {
                            applyStartSpaceBefore(opInfo);
                            handleStartTag(opInfo);
                            applyStartSpaceAfter(opInfo);
                        }
                        handleTagAttributes(opInfo);
                        return;
                    }
                    if (this.state.hasTypeThree()) {
                        applyEndSpaceBefore(opInfo);
                        handleEndTag(opInfo);
                        applyEndSpaceAfter(opInfo);
                        return;
                    }
                    break;
                }
                return;
            case 5:
            case 6:
            case 7:
                break;
            default:
                return;
        }
    }

    /**
     * Writes text as it is. Whitespace of kind 268435456 ends a line, kind 402653184 writes tabs,
     * and every other whitespace, including kind 134217728, becomes count spaces. runState is not
     * touched here.
     */
    private void writePreformattedText() {
        if (!this.lineStarted) {
            startLine();
        }
        FormulaStringBuilder.NodeWalker walker = this.state.rawText().content().walker();
        while (walker.moveNext()) {
            TagNode tagNode = walker.current().node();
            if (!tagNode.isWhitespace()) {
                if (tagNode.kind() == 671088640L) {
                    if (this.useReservedSpaces) {
                        this.sink.reserveSpace(tagNode.count());
                    } else {
                        this.sink.addSpaces(tagNode.count());
                    }
                } else if (tagNode.isSingleChar()) {
                    this.sink.writeCodePoint(tagNode.codePoint(), this.charset);
                } else {
                    this.sink.writeChars(tagNode.buffer(), tagNode.offset(), tagNode.length(), this.charset);
                }
                continue;
            }
            long kind = tagNode.kind();
            if (kind != 134217728L) {
                if (kind == 268435456L) {
                    this.sink.endLine(false);
                    continue;
                }
                if (kind == 402653184L) {
                    this.sink.writeTabs(tagNode.count());
                    continue;
                }
            }
            if (this.useReservedSpaces) {
                this.sink.reserveSpace(tagNode.count());
                continue;
            }
            this.sink.addSpaces(tagNode.count());
        }
    }

    /**
     * Reads attributes only for tagIds 8, 42, 57, 58 and 81; the unsigned compare keeps ids above
     * 127 in the switch branch.
     */
    private void handleTagAttributes(OpTable.OpInfo opInfo) {
        byte tagId = opInfo.tagId;
        if ((tagId & 255) <= 42) {
            if (tagId != 8) {
                if (tagId == 42) {
                    // Only the first attribute 43 is used. Its bytes are fed to a ByteAccumulator
                    // until it reports completion or the bytes run out, and the result becomes the
                    // charset for later writes.
                    ParserState.AttributeIterator attributes = this.state.cursor().attributes().iterator();
                    while (attributes.advance()) {
                        TableCursor attribute = attributes.current().duplicate();
                        if (attribute.getValue() == 43) {
                            this.attributeBuffer.clear();
                            this.attributeBuffer.append(attribute.duplicate(), 4096);
                            ByteAccumulator byteAccumulator = new ByteAccumulator();
                            for (int index = 0; index < this.attributeBuffer.size() && !byteAccumulator.isComplete(); index++) {
                                byteAccumulator.add(this.attributeBuffer.bytes()[index]);
                            }
                            this.charset = byteAccumulator.result();
                            return;
                        }
                    }
                }
                return;
            }
            // Only the first attribute 139 is appended. The text is written out only once
            // hasTypeSix reports true.
            ParserState.AttributeIterator attributes = this.state.cursor().attributes().iterator();
            while (attributes.advance()) {
                TableCursor attribute = attributes.current().duplicate();
                if (attribute.getValue() == 139) {
                    this.textBuffer.append(attribute.duplicate(), 4096);
                    break;
                }
            }
            if (this.state.hasTypeSix()) {
                CharBuilder text = this.textBuffer.text().toBuilder();
                text.trim();
                // Fragment, query and ';' targets are not written as anchors
                if (text.length() != 0 && text.charAt(0) != '#' && text.charAt(0) != '?' && text.charAt(0) != ';') {
                    if (!this.lineStarted) {
                        startLine();
                    }
                    String target = text.toString();
                    // Spaces are encoded as %20 before the target goes to the sink and is stored
                    // in anchorValue.
                    if (StringHelper.indexOfChar(target, ' ') != -1) {
                        target = StringHelper.replaceText(target, " ", "%20");
                    }
                    this.sink.setTagName(target);
                    this.anchorOpen = true;
                    if (this.anchorValue == null) {
                        this.anchorValue = new BlankValue();
                    }
                    this.anchorValue.setName(target);
                }
                // Cleared whether or not a target was written, so text never carries over to the
                // next anchor.
                this.textBuffer.clear();
            }
            return;
        }
        switch (tagId) {
            case 57:
            case 58: {
                // Attribute 50 supplies link text, while 201 and 47 supply height and width, each
                // parsed by EntityTables.parse with argument 28.
                ParserState.AttributeIterator attributes = this.state.cursor().attributes().iterator();
                while (attributes.advance()) {
                    TableCursor attribute = attributes.current().duplicate();
                    if (attribute.getValue() == 50) {
                        this.textBuffer.append(attribute.duplicate(), 4096);
                        continue;
                    }
                    if (attribute.getValue() == 201) {
                        Position position = new Position();
                        // A resolved right cursor is parsed directly; otherwise the attribute
                        // bytes are copied into attributeBuffer first. Only a valid Position
                        // updates the dimension.
                        if (attribute.getRightCursor().isResolved()) {
                            EntityTables.parse(attribute.getRightCursor().value().toBuilder(), 28).readInto(position);
                        } else {
                            this.attributeBuffer.clear();
                            this.attributeBuffer.append(attribute.duplicate(), 4096);
                            EntityTables.parse(this.attributeBuffer.text().toBuilder(), 28).readInto(position);
                        }
                        if (position.isValid()) {
                            this.imageHeight = position.intValue();
                            if (this.imageHeight == 0) {
                                this.imageHeight = 1;
                            }
                        }
                        continue;
                    }
                    if (attribute.getValue() == 47) {
                        Position position = new Position();
                        if (attribute.getRightCursor().isResolved()) {
                            EntityTables.parse(attribute.getRightCursor().value().toBuilder(), 28).readInto(position);
                        } else {
                            this.attributeBuffer.clear();
                            this.attributeBuffer.append(attribute.duplicate(), 4096);
                            EntityTables.parse(this.attributeBuffer.text().toBuilder(), 28).readInto(position);
                        }
                        if (position.isValid()) {
                            this.imageWidth = position.intValue();
                            if (this.imageWidth == 0) {
                                this.imageWidth = 1;
                            }
                        }
                    }
                }
                // When hasTypeSix reports true, the trimmed and space-encoded source is written
                // with the dimensions, and the buffer and both dimensions are reset for the next
                // tag.
                if (this.state.hasTypeSix()) {
                    CharBuilder text = this.textBuffer.text().toBuilder();
                    text.trim();
                    if (text.length() != 0) {
                        if (!this.lineStarted) {
                            startLine();
                        }
                        String source = text.toString();
                        if (StringHelper.indexOfChar(source, ' ') != -1) {
                            source = StringHelper.replaceText(source, " ", "%20");
                        }
                        this.sink.writeLinkText(source, null, this.imageWidth, this.imageHeight);
                    }
                    this.textBuffer.clear();
                    this.imageHeight = 0;
                    this.imageWidth = 0;
                }
                return;
            }
            case 81:
                // A paragraph whose attribute 24 matches this literal cancels both the pending
                // break and the break at its own end.
                if (this.state.cursor().hasAttribute((short) 24) && this.state.cursor().current().getRightCursor().matches("msonormal")) {
                    this.breakPending = false;
                    this.breakAfterParagraph = false;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Used for RegexParser input. Each whitespace node becomes one reserved space with no
     * collapsing, explicit space runs follow useReservedSpaces, and every other node is written
     * with the current charset.
     */
    private void writeRawText() {
        if (!this.lineStarted) {
            startLine();
        }
        FormulaStringBuilder.NodeWalker walker = this.state.rawText().content().walker();
        while (walker.moveNext()) {
            TagNode tagNode = walker.current().node();
            if (tagNode.isWhitespace()) {
                this.sink.reserveSpace(1);
                continue;
            }
            if (tagNode.kind() == 671088640L) {
                if (this.useReservedSpaces) {
                    this.sink.reserveSpace(tagNode.count());
                    continue;
                }
                this.sink.addSpaces(tagNode.count());
                continue;
            }
            if (tagNode.isSingleChar()) {
                this.sink.writeCodePoint(tagNode.codePoint(), this.charset);
                continue;
            }
            this.sink.writeChars(tagNode.buffer(), tagNode.offset(), tagNode.length(), this.charset);
        }
    }

    /**
     * Handles the opening of a tag. It runs before handleTagAttributes in handleEvent, so an
     * anchor still open is closed before a new target is set.
     */
    private void handleStartTag(OpTable.OpInfo opInfo) {
        MessageChecks.checkNotNull(opInfo, "TagDefinition");
        switch (opInfo.tagId) {
            case 8:
                if (this.anchorOpen) {
                    closeAnchor();
                }
                break;
            case 23:
            case 80:
                breakLine();
                break;
            case 31:
            case 74:
            case 75:
            case 91:
            case 97:
            case 108:
                this.skipContent = true;
                break;
            // Unlike tagIds 23 and 80, this ends the line only if one is open.
            case 32:
                if (this.lineStarted) {
                    breakLine();
                }
                break;
            // A blank line is requested only before the outermost list. Depth stops rising at 10.
            // Numbering and the ordered flag are captured only on entering depth 1.
            case 35:
            case 70:
            case 78:
            case 112:
                finishBlock(this.listDepth == 0);
                // For example, nesting a third list moves depth from 2 to 3 with no break and
                // leaves the numbering untouched.
                if (this.listDepth < 10) {
                    this.listDepth++;
                    if (this.listDepth == 1) {
                        this.listItemNumber = 1;
                        this.orderedList = this.state.getCode() == 78;
                    }
                }
                this.breakAfterParagraph = false;
                break;
            case 37:
                finishBlock(true);
                break;
            case 38:
                if (this.lineStarted) {
                    breakLine();
                }
                break;
            case 42:
            case 57:
            case 58:
                break;
            case 53:
                finishBlock(false);
                writeText("________________________________");
                finishBlock(false);
                break;
            // Writes an item marker: one space, three more per level beyond the first, then a
            // marker. An ordered top-level item gets "N." plus 2 reserved spaces when N has one
            // digit and 1 otherwise, so " 9." and " 12." both end in the same column. Other items
            // get "*" plus 3 spaces.
            case 65:
                finishBlock(false);
                writeText(" ");
                for (int level = 0; level < this.listDepth - 1; level++) {
                    writeText("   ");
                }
                if (this.listDepth <= 1 && this.orderedList) {
                    String number = IntegerText.toText(this.listItemNumber);
                    writeText(number);
                    writeText(".");
                    this.sink.reserveSpace(number.length() == 1 ? 2 : 1);
                    this.listItemNumber++;
                    break;
                }
                writeText("*");
                this.sink.reserveSpace(3);
                break;
            // The blank line is requested before preformatted mode turns on.
            case 67:
            case 83:
            case 84:
            case 115:
                finishBlock(true);
                this.preformatted = true;
                break;
            // Requests a blank line unless the paragraph directly follows an item marker.
            case 81:
                if (!this.afterListItem) {
                    finishBlock(true);
                }
                this.breakAfterParagraph = true;
                break;
            // A tab is written only if a line is already open.
            case 103:
            case 106:
                if (this.lineStarted) {
                    this.sink.writeTabs(1);
                }
                break;
            default:
                if (opInfo.isBlock) {
                    finishBlock(false);
                }
                break;
        }
        // Lets a following tagId 81 paragraph stay on the marker line.
        this.afterListItem = opInfo.tagId == 65;
    }

    /**
     * Mode 2 drops an owed separator and marks one as emitted, so following whitespace creates
     * none. Mode 1 clears emitted so whitespace after the tag can owe a separator. Other modes
     * change nothing.
     */
    private void applySpaceAfter(byte mode) {
        if (mode == 2) {
            this.runState.inList = false;
            this.runState.emitted = true;
        } else if (mode == 1) {
            this.runState.emitted = false;
        }
    }

    private void applyStartSpaceAfter(OpTable.OpInfo opInfo) {
        if (!this.preformatted) {
            MessageChecks.checkNotNull(opInfo, "TagDefinition");
            applySpaceAfter(opInfo.spacing.startSpaceAfter());
        }
    }

    private void applyEndSpaceAfter(OpTable.OpInfo opInfo) {
        if (!this.preformatted) {
            MessageChecks.checkNotNull(opInfo, "TagDefinition");
            applySpaceAfter(opInfo.spacing.endSpaceAfter());
        }
    }

    @Override // com.belvovio.metadata.internal.mime.ITextFilter
    public void advance() {
        if (!this.done) {
            byte step = this.parser.step();
            if (step != 0) {
                handleEvent(step);
            }
        }
    }

    /**
     * A deferred break is written only if text has already gone out, so the output never starts
     * with an empty line.
     */
    private void startLine() {
        if (this.breakPending) {
            if (this.anyTextWritten) {
                this.sink.endLine(false);
            }
            this.breakPending = false;
        }
        this.lineStarted = true;
        this.anyTextWritten = true;
    }

    /**
     * Spacing state carried between tokens. lastChar is the previous token's last character, or
     * '\0' when joining is ruled out; pendingSpace marks exactly one whitespace seen; inList marks
     * a separator owed; emitted marks one already written or suppressed by a tag rule.
     */
    private static class RunState extends ObjectBase {
        public char lastChar;
        public boolean pendingSpace;
        public boolean inList;
        public boolean emitted;

        public RunState() {}

        public void copyTo(RunState runState) {
            runState.lastChar = this.lastChar;
            runState.pendingSpace = this.pendingSpace;
            runState.inList = this.inList;
            runState.emitted = this.emitted;
        }

        public RunState copy() {
            RunState runState = new RunState();
            copyTo(runState);
            return runState;
        }

        @Override // com.belvovio.metadata.internal.mime.system.ObjectBase
        public Object clone() {
            return copy();
        }

        private boolean sameAs(RunState runState) {
            return runState.lastChar == this.lastChar && runState.pendingSpace == this.pendingSpace && runState.inList == this.inList && runState.emitted == this.emitted;
        }

        @Override
        public int hashCode() {
            int prime = 31;
            // Booleans add 1231 or 1237, as Boolean.hashCode does, combined with multiplier 31
            // over the same four fields equals compares.
            return 31 * (31 * (31 * (31 * 1 + (this.emitted ? 1231 : 1237)) + (this.inList ? 1231 : 1237)) + this.lastChar) + (this.pendingSpace ? 1231 : 1237);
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
            if (!(obj instanceof RunState)) {
                return false;
            }
            return sameAs((RunState) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Calls attach on the parser, so the parser is wired to this writer before any step. The
     * preformatted argument applies only with an external sink; an owned sink gets noOp instead,
     * as reset does.
     */
    TagWriter(ParserBase parserBase, MarkupSink markupSink, Object context, boolean externalSink, boolean preformatted, boolean useReservedSpaces) {
        this.rawTextSource = parserBase instanceof RegexParser;
        this.useReservedSpaces = useReservedSpaces;
        this.externalSink = externalSink;
        this.sink = markupSink;
        this.parser = parserBase;
        this.parser.attach(this);
        if (!externalSink) {
            this.sink.noOp();
        } else {
            this.preformatted = preformatted;
        }
    }
}
