/*
 * Turns a stream of parser events into styled text output through the TextBuilder base class. step
 * pulls one event from the attached parser and dispatch routes it: text goes out through
 * emitDefault or emitBlock, depending on flags set when certain tags open. Start tags push
 * elements and apply attribute values parsed by per-element handlers, and end tags pop elements.
 * While a tag-97 element is open, raw token text collects in bodyBuffer. When that element pops,
 * processSwitch reads rules from the buffer and records one style id per selector key in slotMap
 * and slotIndices, which later elements look up through emitSlotLoad.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Comparator;
import com.belvovio.metadata.internal.common.api.engine.internal.comparers.ComparerBase;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.common.api.engine.system.collections.generic.Dictionary2;

/**
 * Acts both as the output builder (through its base class) and as the filter the parser drives, so
 * every parser event arrives here.
 */
class BytecodeInterpreter extends TextBuilder implements ITextFilter {
    /**
     * Parser picked for the current attribute when its first chunk arrives; it stays set so the
     * following chunks of the same attribute reuse it.
     */
    private ValueParser handler;
    /**
     * Property id passed to setProperty together with the value that handler parses.
     */
    private int handlerIndex;
    /**
     * Created lazily by ensureBuffers and shared by the scope body (processSwitch) and attribute
     * 192 (processCatch); each of them clears and resets it after reading.
     */
    private BufferReader bodyWriter;
    private DataBuffer bodyBuffer;
    /**
     * Set by event 1; once true, step stops pulling events from the parser.
     */
    boolean finished;
    /**
     * While true, text events are dropped; set by tags 31, 91 and 116 in updateFlags and cleared
     * in popTo.
     */
    boolean branchPending;
    /**
     * Nesting count for tags 37, 78 and 112; only the outermost of them sets properties 30 and 31.
     */
    int depth;
    /**
     * While true, text goes through emitBlock, which keeps the different whitespace kinds, instead
     * of emitDefault.
     */
    boolean storePending;
    /**
     * True between the start and end of a tag-97 element; meanwhile raw text is captured into
     * bodyBuffer instead of being written.
     */
    boolean scopeOpen;
    /**
     * Two chars hold one code point, including a surrogate pair.
     */
    char[] charBuffer = new char[2];
    /**
     * Collects text that has not been parsed yet (attribute chunks or declarations), limited to
     * 4096 per append, until it can be parsed in one go.
     */
    private ValueBuffer converter = new ValueBuffer();
    /**
     * Maps a selector key to an index into slotIndices; built with KeyComparer, so key equality
     * follows kindFlags and the fields present.
     */
    private final Dictionary2<CacheKey, Integer> slotMap;
    /**
     * Style id per slot; 0 means the rule produced no style, and emitSlotLoad then skips it.
     */
    private int[] slotIndices;
    private int slotCount;
    private ProcessingContext context;

    /**
     * Set by event 6 and cleared by event 7; an end tag pops the element this many places below
     * the top of the stack.
     */
    int offset;

    /**
     * Token being handled, refreshed at the start of each dispatch.
     */
    Token instruction;

    /**
     * Chooses writeSpaces over writeCollapsibleSpace for non-whitespace chunks flagged 671088640.
     */
    boolean useAlternate;
    ParserBase source;

    /**
     * Attaches to the parser before anything else so it receives events, then opens the context on
     * the base output with mode 1, and only after that initializes the output.
     */
    BytecodeInterpreter(ParserBase parser, ProcessingContext ctx, boolean alternate) {
        this.slotMap = new Dictionary2<CacheKey, Integer>(new KeyComparer());
        this.source = parser;
        this.source.attach(this);
        this.context = ctx;
        this.context.open(super.getOutput(), 1, null);
        this.useAlternate = alternate;
        super.initializeOutput();
    }

    // Applies the rule slot recorded for the given key, if one was recorded.
    private void emitSlotLoad(final CacheKey key) {
        // One-element array used as an out parameter for tryGetValue.
        final Integer[] slotRef = {
                0
        };
        // A hit needs a recorded key and a non-zero style id in that slot.
        final boolean found = this.slotMap != null && this.slotMap.tryGetValue(key.toKey(), slotRef) && this.slotIndices[slotRef[0]] != 0;
        final int slot = slotRef[0];
        if (found) {
            // The rank passed is 9 minus kindFlags, so more specific keys pass smaller numbers: a
            // kind-only key (flags 1) passes 8, and a key with kind, namespace and member name
            // (flags 7) passes 2.
            super.currentElement().applyRule(9 - key.kindFlags(), this.slotIndices[slot]);
        }
    }

    /**
     * Moves node next to a target derived from sibling: the sibling's parent when the sibling has
     * type 13, otherwise the sibling itself. Nodes of type 13 or 14 are left in place.
     */
    private static void rewriteOperand(final Node node, final Node sibling) {
        if (node.getType() == 13 || node.getType() == 14) {
            return;
        }
        Node target;
        if (sibling.getType() == 13) {
            target = sibling.getParent();
        } else {
            target = sibling.copy();
        }
        // Parent and previous sibling are captured before the detach, so the placement below
        // refers to the tree as it was.
        final Node parent = target.getParent().copy();
        final Node previous = target.getPreviousSibling().copy();
        node.detach();
        // With an empty target, or no previous sibling and an empty parent, the node goes after
        // the parent; with no previous sibling it goes before the parent; otherwise it becomes the
        // last child of the previous sibling. The original handle is released after a copy is
        // inserted.
        if (target.isEmpty() || (previous.isNull() && parent.isEmpty())) {
            parent.insertAfter(node.copy());
        } else if (previous.isNull()) {
            parent.insertBefore(node.copy());
        } else {
            previous.appendChild(node.copy());
        }
        node.release();
    }

    @Override
    public boolean isFinished() {
        // Each poll advances one step, so whoever calls isFinished drives the processing; it
        // reports true only after event 1 and once the base is no longer waiting.
        this.step();
        return this.finished && !super.isWaiting();
    }

    /**
     * Clears the waiting state only when the context run reports success; step ignores the
     * returned value and retries on its next call.
     */
    private boolean tryFinish() {
        if (this.context.run()) {
            super.setWaiting(false);
            return true;
        }
        return false;
    }

    private static OpTable.OpInfo lookupOp(final byte tag) {
        // Tag 0 has no entry; other tags are masked to 0–255 so that negative bytes still index
        // the table.
        if (tag == 0) {
            return null;
        }
        return OpTable.entries[tag & 0xFF];
    }

    /**
     * Clears the per-document flags, the offset, the slot map and any body buffer that exists;
     * buffers never created stay null.
     */
    private void resetState() {
        this.finished = false;
        this.branchPending = false;
        this.storePending = false;
        this.scopeOpen = false;
        this.depth = 0;
        this.offset = 0;
        if (this.slotMap != null) {
            this.slotMap.clear();
        }
        if (this.bodyBuffer != null) {
            this.bodyBuffer.clear();
            this.bodyWriter.reset();
        }
    }

    @Override
    public final boolean isReady() {
        // The context must also be an ITextFilter, since readiness and flushing are delegated to
        // it through a cast.
        return this.context != null && ((ITextFilter) this.context).isReady();
    }

    @Override
    public final void flush() {
        if (this.context != null) {
            ((ITextFilter) this.context).flush();
        }
    }

    @Override
    public final void reset() {
        ((ITextFilter) this.context).reset();
        styleState.reset();
        super.initializeOutput();
        this.resetState();
    }

    private void copyBytes(final TextChunk chunk) {
        // For a code-point chunk the chars go through charBuffer, and CharUnits.charCount decides
        // whether 1 or 2 of them are written (for example 1 for 'A' and 2 for a code point above
        // U+FFFF).
        if (chunk.isCodePoint()) {
            chunk.getChars(this.charBuffer, 0, this.charBuffer.length);
            super.writeChars(this.charBuffer, 0, CharUnits.charCount(chunk.getCodePoint()));
        } else {
            super.writeChars(chunk.getBuffer(), chunk.getOffset(), chunk.getLength());
        }
    }

    /**
     * This and the following static methods give the EntityTables parse variants one shared (span,
     * builder) signature; each passes a copy of the span, and only resolveWithOwner and
     * resolveListWithOwner pass the builder on.
     */
    static Position resolveDefault(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parse(span.copy(), false, false);
    }

    static Position resolveWithFlag(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parse(span.copy(), false, true);
    }

    static Position resolveList(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parseList(span.copy());
    }

    static Position resolveWithOwner(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parse(span.copy(), builder);
    }

    /**
     * Same adapter, passing the constant 92 to EntityTables.parse; resolve1 and resolve28 differ
     * only in that constant.
     */
    static Position resolve92(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parse(span.copy(), 92);
    }

    static Position resolve1(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parse(span.copy(), 1);
    }

    static Position resolveKeyword(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parseKeyword(span.copy());
    }

    static Position resolve28(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parse(span.copy(), 28);
    }

    static Position resolveCount(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parseCount(span.copy());
    }

    static Position resolveAmount(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parseAmount(span.copy());
    }

    static Position resolveListWithOwner(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parseList(span.copy(), builder);
    }

    static Position resolveText(final ValueSpan span, final TextBuilder builder) {
        return EntityTables.parseText(span.copy());
    }

    /**
     * Clears the flag that the element at index n set when it opened; a tag-97 element with an
     * open scope first turns its captured body into rules.
     */
    private void popTo(final int n) {
        switch (openElements[n].tag) {
            case 31:
            case 91:
            case 116: {
                this.branchPending = false;
                break;
            }
            case 37:
            case 78:
            case 112: {
                --this.depth;
                break;
            }
            case 67:
            case 83:
            case 84:
            case 115: {
                this.storePending = false;
                break;
            }
            case 97: {
                if (this.scopeOpen) {
                    // This must run before scopeOpen is cleared and before the pop, while
                    // bodyBuffer still holds the body.
                    this.processSwitch();
                    this.scopeOpen = false;
                    break;
                }
                break;
            }
        }
        // When n is the top, exactly one element is popped; otherwise popElements gets
        // stackSize-1-n, so with stackSize 5 and n 2 it is called with 2.
        if (n == this.stackSize - 1) {
            super.popElement();
        } else {
            super.popElements(this.stackSize - 1 - n);
        }
    }

    /**
     * Routes one parser event. Event 1 ends output, 2 is text, 3 starts a resource, 4 is a tag,
     * and 6 and 7 set and clear offset; other values only refresh instruction.
     */
    final void dispatch(final byte event) {
        this.instruction = this.source.currentToken();
        switch (event) {
            case 1: {
                super.finishOutput();
                this.finished = true;
                break;
            }
            case 2: {
                // Inside a scope, text is captured raw; outside one, branchPending takes
                // precedence over storePending, and plain text is the fallback.
                if (!this.scopeOpen) {
                    if (this.branchPending) {
                        return;
                    }
                    if (this.storePending) {
                        this.emitBlock();
                        return;
                    }
                    this.emitDefault();
                    return;
                } else {
                    this.instruction.getRaw().writeTo(this.bodyBuffer);
                    return;
                }
            }
            case 3: {
                // A resource is begun only when the context has something pending; otherwise the
                // event is ignored.
                if (!this.context.hasPending()) {
                    break;
                }
                this.context.begin(ResourceRef.fromId(this.instruction.getValue()));
                return;
            }
            case 4: {
                this.handleSpecial();
                return;
            }
            case 6: {
                this.offset = this.instruction.getValue();
                return;
            }
            case 7: {
                this.offset = 0;
                return;
            }
        }
    }

    /**
     * Handles a tag token: inside a scope, tag-2 tokens are captured raw, and tags 0–7 are
     * otherwise ignored.
     */
    private void handleSpecial() {
        if (this.scopeOpen && this.instruction.getTag() == 2) {
            this.instruction.getRaw().writeTo(this.bodyBuffer);
            return;
        }
        if ((this.instruction.getTag() & 0xFF) <= 7) {
            return;
        }
        final OpTable.OpInfo opInfo = lookupOp(this.instruction.getTag());
        // An end tag pops only when accepted, at offset places below the top of the stack; with
        // offset 0 that is the top element.
        if (this.instruction.isEndTag()) {
            if (!this.instruction.isAccepted()) {
                return;
            }
            this.popTo(this.stackSize - 1 - this.offset);
        } else {
            // A start tag pushes an element only when accepted, but its attributes are still
            // passed to processOps.
            if (this.instruction.isAccepted()) {
                this.emitOp(opInfo, this.instruction.isSelfClosing());
            }
            this.processOps(opInfo);
        }
    }

    /**
     * Looks up the handler on an attribute's first chunk by matching its id against the element's
     * AttributeInfo list. A complete attribute whose value is already parsed is applied at once;
     * other attributes build up in converter until the last chunk.
     */
    private void processHandler(final Attribute attribute) {
        if (attribute.isStart()) {
            this.handler = null;
            if (PropertyTables.elementInfos[this.instruction.getTag() & 0xFF].getAttributes() == null) {
                return;
            }
            for (final AttributeInfo info : PropertyTables.elementInfos[this.instruction.getTag() & 0xFF].getAttributes()) {
                if (attribute.getId() != info.getId()) {
                    continue;
                }
                this.handler = info.getParser();
                this.handlerIndex = info.getPropertyId();
                if (attribute.isComplete() && attribute.getValue().hasParsedValue()) {
                    this.emitResult(attribute.getValue().getParsedValue().copy());
                    return;
                }
                break;
            }
        }
        // Chunks of attributes that no handler matched are ignored up to the next attribute start.
        if (this.handler == null) {
            return;
        }
        this.converter.append(attribute.copy(), 4096);
        if (!attribute.isComplete()) {
            return;
        }
        this.emitResult(this.converter.getValue().copy());
        this.converter.clear();
    }

    private void emitResult(final ValueSpan span) {
        // Empty results are dropped, so an unparseable value leaves the property unchanged; values
        // go into property group 9.
        final Position value = this.handler.parse(span.copy(), this).copy();
        if (!value.isEmpty()) {
            super.currentElement().setProperty((byte) 9, this.handlerIndex, value.copy());
        }
    }

    /**
     * Writes text keeping whitespace kinds. A chunk flagged 268435456 writes one line break
     * whatever its count, a chunk flagged 402653184 writes that many tabs, and other whitespace
     * writes that many spaces.
     */
    private void emitBlock() {
        final CharUnits.ChunkIterator iterator = this.instruction.getText().getChunks().iterator();
        while (iterator.hasNext()) {
            final TextChunk chunk = iterator.next().copy();
            if (!chunk.isWhitespace()) {
                // A non-whitespace chunk flagged 671088640 becomes spaces or collapsible spaces,
                // chosen by useAlternate; any other chunk is copied as characters.
                if (chunk.getFlags() == 671088640L) {
                    if (this.useAlternate) {
                        super.writeSpaces(chunk.getCount());
                    } else {
                        super.writeCollapsibleSpace(chunk.getCount());
                    }
                } else {
                    this.copyBytes(chunk.copy());
                }
            } else {
                switch ((int) chunk.getFlags()) {
                    case 268435456: {
                        super.writeLineBreaks(1);
                        break;
                    }
                    case 402653184: {
                        super.writeTabs(chunk.getCount());
                        break;
                    }
                    default: {
                        super.writeSpaces(chunk.getCount());
                        break;
                    }
                }
            }
        }
    }

    private void processOps(final OpTable.OpInfo opInfo) {
        // Attributes are read only for elements whose info kind is non-zero; rewind makes the
        // iteration start at the first attribute.
        if (PropertyTables.elementInfos[this.instruction.getTag() & 0xFF].getKind() != 0) {
            this.instruction.getAttributeList().rewind();
            final Token.AttributeIterator iterator = this.instruction.getAttributeList().items().iterator();
            while (iterator.hasNext()) {
                this.processOp(opInfo, iterator.next().copy());
            }
        }
        // An empty tag-23 element writes one line break.
        if (this.instruction.isEmptyElement() && this.instruction.getTag() == 23) {
            super.writeLineBreaks(1);
        }
    }

    private void processOp(final OpTable.OpInfo opInfo, final Attribute attribute) {
        // Attribute 6 is skipped. Attributes 22 and 24 look up a slot twice, first with the
        // element's kind and then with kind 6, which kindFlags treats as having no kind. Text from
        // 22 becomes the member name and text from 24 the namespace.
        switch (attribute.getId()) {
            case 6: {
                return;
            }
            default: {
                this.processHandler(attribute.copy());
                break;
            }
            case 192: {
                this.processCatch(opInfo, attribute.copy());
                break;
            }
            case 22: {
                final String text = attribute.getValue().getText(60);
                // For example, with text "x" this passes rank 4 for (kind, null, "x") (flags 5)
                // and rank 5 for (6, null, "x") (flags 4).
                this.emitSlotLoad(new CacheKey(this.instruction.getKind(), null, text));
                this.emitSlotLoad(new CacheKey((short) 6, null, text));
                break;
            }
            case 24: {
                final String text2 = attribute.getValue().getText(60);
                this.emitSlotLoad(new CacheKey(this.instruction.getKind(), text2, null));
                this.emitSlotLoad(new CacheKey((short) 6, text2, null));
                break;
            }
            case 160: {
                if (opInfo.kind == 54) {
                    if (Strings.decode(new byte[0]).equals(attribute.getValue().getText(attribute.getValue().getLength()))) {
                        this.currentElement().setProperty((byte) 0, 23, new Position((byte) 5, 1));
                    }
                    if (Strings.decode(new byte[0]).equals(attribute.getValue().getText(attribute.getValue().getLength()))) {
                        this.currentElement().setProperty((byte) 0, 23, new Position((byte) 5, 2));
                    }
                }
                this.processHandler(attribute.copy());
                break;
            }
        }
    }

    /**
     * Collects an attribute-192 value across chunks in bodyBuffer. When the last chunk arrives, it
     * reads events until event 1 and applies the declarations of each event-5 item directly to the
     * current element.
     */
    private void processCatch(final OpTable.OpInfo opInfo, final Attribute attribute) {
        if (attribute.isStart()) {
            this.ensureBuffers();
            this.bodyWriter.setMode(0);
        }
        attribute.getValue().rewind();
        attribute.getValue().writeTo(this.bodyBuffer);
        if (!attribute.isComplete()) {
            return;
        }
        byte event;
        do {
            event = this.bodyWriter.read();
            if (5 == event && this.bodyWriter.current().declarations().count() != 0) {
                this.bodyWriter.current().declarations().rewind();
                this.emitCatchOps(opInfo);
            }
        } while (1 != event);
        // Clearing and resetting here leaves the shared buffer ready for the next attribute or
        // scope.
        this.bodyBuffer.clear();
        this.bodyWriter.reset();
    }

    /**
     * Parses each declaration with the alternate PropertyInfo of its property. Ids that are 0,
     * properties without a parser, and empty results are skipped.
     */
    private void emitCatchOps(final OpTable.OpInfo opInfo) {
        final RuleParts.DeclarationIterator iterator = this.bodyWriter.current().declarations().items().iterator();
        while (iterator.hasNext()) {
            final Declaration declaration = iterator.next().copy();
            final PropertyInfo info = PropertyTables.propertyInfos[declaration.getPropertyId() & 0xFFFF].getAlternate();
            if (declaration.getPropertyId() == 0 || info.getParser() == null) {
                continue;
            }
            final Position position = new Position();
            if (declaration.getValue().isParsed()) {
                info.getParser().parse(declaration.getValue().getParsed().copy(), this).copyTo(position);
            } else {
                this.converter.append(declaration.copy(), 4096);
                info.getParser().parse(this.converter.getValue().copy(), this).copyTo(position);
                this.converter.clear();
            }
            if (position.isEmpty()) {
                continue;
            }
            int propertyId = info.getPropertyId();
            // Property 25 is stored as 18 unless the op is a block.
            if (propertyId == 25 && !opInfo.isBlock) {
                propertyId = 18;
            }
            super.currentElement().setProperty((byte) 0, propertyId, position.copy());
        }
    }

    /**
     * Reads the captured scope body in mode 1. For each event-6 rule that has both selectors and
     * declarations, it reserves one slot, maps every selector key of that rule to it, and stores
     * the id of the style built from the rule's declarations.
     */
    private void processSwitch() {
        this.bodyWriter.setMode(1);
        byte event;
        do {
            event = this.bodyWriter.read();
            if (6 == event && this.bodyWriter.current().selectors().count() != 0 && this.bodyWriter.current().declarations().count() != 0) {
                boolean slotAllocated = false;
                boolean nameMatched = false;
                this.bodyWriter.current().selectors().rewind();
                // One-element arrays act as out parameters for collectArgs and are copied back
                // afterwards.
                final boolean[] slotAllocatedRef = {
                        slotAllocated
                };
                final boolean[] nameMatchedRef = {
                        nameMatched
                };
                this.collectArgs(slotAllocatedRef, nameMatchedRef);
                slotAllocated = slotAllocatedRef[0];
                nameMatched = nameMatchedRef[0];
                if (slotAllocated) {
                    final PropertySet properties = new PropertySet();
                    final PropertySet[] propertiesRef = {
                            properties
                    };
                    final StyleRef style = super.pushStyleScope(false, propertiesRef).copy();
                    propertiesRef[0].copyTo(properties);
                    this.bodyWriter.current().declarations().rewind();
                    this.collectHandlers(nameMatched, properties.createEmpty()).copyTo(properties);
                    properties.dispose();
                    // An empty style is released and its slot set to 0, so that emitSlotLoad skips
                    // it.
                    if (style.isEmpty()) {
                        style.release();
                        this.slotIndices[this.slotCount - 1] = 0;
                    } else {
                        this.slotIndices[this.slotCount - 1] = style.getId();
                    }
                }
            }
        } while (1 != event);
        this.bodyBuffer.clear();
        this.bodyWriter.reset();
    }

    /**
     * Builds a key for each valid selector. Name kind 0 goes into the namespace field and also
     * updates nameMatched; name kind 2 goes into the member name; other named selectors and
     * unnamed type-6 selectors keep the default key (kind 0, which gives flags 1).
     */
    private void collectArgs(final boolean[] slotAllocated, final boolean[] nameMatched) {
        final RuleParts.SelectorIterator iterator = this.bodyWriter.current().selectors().items().iterator();
        while (iterator.hasNext()) {
            final Selector selector = iterator.next().copy();
            if (!selector.isValid()) {
                continue;
            }
            CacheKey cacheKey = new CacheKey();
            if (selector.hasName()) {
                if (selector.getNameKind() == 0 || selector.getNameKind() == 2) {
                    final String name = selector.getName().getText(60);
                    if (selector.getNameKind() == 0) {
                        cacheKey = new CacheKey(selector.getType(), name, null);
                        nameMatched[0] = (nameMatched[0] || StringHelper.equalsComparison(name, Strings.decode(new byte[0]), (short) 5));
                    } else {
                        cacheKey = new CacheKey(selector.getType(), null, name);
                    }
                }
            } else if (selector.getType() != 6) {
                cacheKey = new CacheKey(selector.getType(), null, null);
            }
            // Only the first valid selector of a rule reserves a slot, so every selector of that
            // rule shares it; a later rule with an equal key overwrites the mapping.
            if (!slotAllocated[0]) {
                this.growSlots();
                slotAllocated[0] = true;
            }
            this.recordSlot(cacheKey.toKey());
        }
    }

    // Reserves one more slot, doubling the slot array when it is full.
    private void growSlots() {
        // The array starts at 32 entries; reserving the 33rd slot copies it into a 64-entry array.
        if (this.slotIndices == null) {
            this.slotIndices = new int[32];
        } else if (this.slotCount == this.slotIndices.length) {
            final int[] slotIndices = new int[this.slotCount * 2];
            SystemArray.copyElements(SystemArray.wrap(this.slotIndices), 0, SystemArray.wrap(slotIndices), 0, this.slotCount);
            this.slotIndices = slotIndices;
        }
        ++this.slotCount;
    }

    private void recordSlot(final CacheKey cacheKey) {
        // slotCount-1 is the slot growSlots has just reserved.
        this.slotMap.set_Item(cacheKey.toKey(), this.slotCount - 1);
    }

    /**
     * Parses a rule's declarations into properties, skipping id 0, properties with no parser and
     * empty results. When a name matched, property 10 is not parsed and zero positions are put for
     * 30 and 31 instead.
     */
    private PropertySet collectHandlers(final boolean nameMatched, final PropertySet properties) {
        final RuleParts.DeclarationIterator iterator = this.bodyWriter.current().declarations().items().iterator();
        while (iterator.hasNext()) {
            final Declaration declaration = iterator.next().copy();
            final PropertyParser parser = PropertyTables.propertyInfos[declaration.getPropertyId() & 0xFFFF].getParser();
            if (declaration.getPropertyId() == 0 || parser == null) {
                continue;
            }
            if (declaration.getPropertyId() == 10 && nameMatched) {
                properties.put(30, new Position((short) 0, 0));
                properties.put(31, new Position((short) 0, 0));
            } else {
                final Position position = new Position();
                if (declaration.getValue().isParsed()) {
                    parser.parse(declaration.getValue().getParsed().copy(), this).copyTo(position);
                } else {
                    this.converter.append(declaration.copy(), 4096);
                    parser.parse(this.converter.getValue().copy(), this).copyTo(position);
                    this.converter.clear();
                }
                if (position.isEmpty()) {
                    continue;
                }
                properties.put(PropertyTables.propertyInfos[declaration.getPropertyId() & 0xFFFF].getPropertyId(), position.copy());
            }
        }
        return properties;
    }

    /**
     * Writes plain text: each whitespace chunk becomes exactly one space, whatever its count.
     */
    private void emitDefault() {
        final CharUnits.ChunkIterator iterator = this.instruction.getText().getChunks().iterator();
        while (iterator.hasNext()) {
            final TextChunk chunk = iterator.next().copy();
            if (chunk.isWhitespace()) {
                super.writeSpaces(1);
            } else if (chunk.getFlags() == 671088640L) {
                if (this.useAlternate) {
                    super.writeSpaces(chunk.getCount());
                } else {
                    super.writeCollapsibleSpace(chunk.getCount());
                }
            } else {
                this.copyBytes(chunk.copy());
            }
        }
    }

    private int emitOp(final OpTable.OpInfo opInfo, final boolean selfClosing) {
        Checks.verify(opInfo, Strings.decode(new byte[0]));
        // Returns the stack size from before the push.
        final int stackSize = this.stackSize;
        // Elements with a non-zero kind are pushed with their table style. A kind-0 element that
        // is not self-closing is pushed as kind 31 with an empty style, so that its end tag has
        // something to pop; a self-closing kind-0 element pushes nothing.
        if (PropertyTables.elementInfos[opInfo.tag & 0xFF].getKind() != 0) {
            super.pushElement(PropertyTables.elementInfos[opInfo.tag & 0xFF].getKind(), selfClosing, super.getStyle(PropertyTables.elementInfos[opInfo.tag & 0xFF].getStyleId()).copy(), opInfo.tag);
            this.emitSlotLoad(new CacheKey(opInfo.kind, null, null));
        } else if (!selfClosing) {
            super.pushElement((byte) 31, false, StyleRef.EMPTY.copy(), opInfo.tag);
            this.emitSlotLoad(new CacheKey(opInfo.kind, null, null));
        }
        this.updateFlags(opInfo);
        final Node lastNode = super.currentElement().lastNode().copy();
        final Node parentNode = lastNode.getParent().copy();
        // Repositions the last node: under a parent of type 7 or 13 it is moved by rewriteOperand;
        // otherwise a last node of type 4 is detached.
        if (!lastNode.isNull() && !parentNode.isNull()) {
            if (parentNode.getType() == 7 || parentNode.getType() == 13) {
                rewriteOperand(lastNode.copy(), parentNode.copy());
            } else if (lastNode.getType() == 4) {
                lastNode.detach();
            }
        }
        return stackSize;
    }

    /**
     * Sets the flags that popTo clears for the same tags, so each opening and closing pair stays
     * balanced.
     */
    private void updateFlags(final OpTable.OpInfo opInfo) {
        switch (opInfo.tag) {
            case 31:
            case 91:
            case 116: {
                this.branchPending = true;
                break;
            }
            case 37:
            case 78:
            case 112: {
                // Only the outermost element of this group sets properties 30 and 31.
                if (this.depth == 0) {
                    super.currentElement().setProperty((byte) 0, 30, new Position((short) 2, 14));
                    super.currentElement().setProperty((byte) 0, 31, new Position((short) 2, 14));
                }
                ++this.depth;
                break;
            }
            case 67:
            case 83:
            case 84:
            case 115: {
                this.storePending = true;
                break;
            }
            case 97: {
                // The buffers must exist before the scope opens, because text events then write
                // straight into bodyBuffer.
                this.ensureBuffers();
                this.scopeOpen = true;
                break;
            }
        }
    }

    @Override
    public void step() {
        // While the base is waiting, no events are pulled; finishing is tried only when the
        // context can run. Otherwise one event is pulled, and 0 means none was available.
        if (super.isWaiting()) {
            if (this.hasPending()) {
                this.tryFinish();
            }
        } else if (!this.finished) {
            final byte event = this.source.nextEvent();
            if (event != 0) {
                this.dispatch(event);
            }
        }
    }

    private boolean hasPending() {
        return this.context.canRun();
    }

    private void ensureBuffers() {
        if (this.bodyBuffer == null) {
            // Created once, with a 524288-byte buffer and a reader using 1024, and reused
            // afterwards; resetState only clears them.
            this.bodyWriter = new BufferReader(this.bodyBuffer = new DataBuffer(524288), 1024);
        }
    }

    /**
     * Equality and hashing for slotMap keys. Keys compare first by kindFlags, so keys with
     * different sets of fields are never equal, and then only by the fields that are present.
     */
    private static class KeyComparer extends ComparerBase implements Comparator
    {
        public final int compareKeys(final CacheKey cacheKey, final CacheKey cacheKey2) {
            return compareByKind(cacheKey.toKey(), cacheKey2.toKey());
        }

        public final int hashKey(final CacheKey cacheKey) {
            final int kindFlags = cacheKey.kindFlags();
            // Strings are hashed only when their kindFlags bit is set, which keeps the hash
            // consistent with compareByKind, since absent fields are null and play no part in
            // equality.
            return cacheKey.kind ^ (((kindFlags & 0x4) == 0x0) ? 0 : cacheKey.memberName.hashCode()) ^ (((kindFlags & 0x2) == 0x0) ? 0 : cacheKey.namespace.hashCode());
        }

        /**
         * For example, (3, "a", null) has flags 3, so it compares by namespace and then by kind;
         * against (6, "a", null), which has flags 2, it returns 3-2 = 1.
         */
        private static int compareByKind(final CacheKey cacheKey, final CacheKey cacheKey2) {
            final int kindFlags = cacheKey.kindFlags();
            if (kindFlags != cacheKey2.kindFlags()) {
                return kindFlags - cacheKey2.kindFlags();
            }
            switch (kindFlags) {
                case 1: {
                    return cacheKey.kind - cacheKey2.kind;
                }
                case 2: {
                    return StringHelper.compareComparison(cacheKey.namespace, cacheKey2.namespace, (short)5);
                }
                case 3: {
                    final int compareComparison = StringHelper.compareComparison(cacheKey.namespace, cacheKey2.namespace, (short)5);
                    if (compareComparison != 0) {
                        return compareComparison;
                    }
                    return cacheKey.kind - cacheKey2.kind;
                }
                case 4: {
                    return StringHelper.compareComparison(cacheKey.memberName, cacheKey2.memberName, (short)5);
                }
                case 5: {
                    final int compareComparison2 = StringHelper.compareComparison(cacheKey.memberName, cacheKey2.memberName, (short)5);
                    if (compareComparison2 != 0) {
                        return compareComparison2;
                    }
                    return cacheKey.kind - cacheKey2.kind;
                }
                case 6: {
                    final int compareComparison3 = StringHelper.compareComparison(cacheKey.memberName, cacheKey2.memberName, (short)5);
                    if (compareComparison3 != 0) {
                        return compareComparison3;
                    }
                    return StringHelper.compareComparison(cacheKey.namespace, cacheKey2.namespace, (short)5);
                }
                case 7: {
                    final int compareComparison4 = StringHelper.compareComparison(cacheKey.memberName, cacheKey2.memberName, (short)5);
                    if (compareComparison4 != 0) {
                        return compareComparison4;
                    }
                    final int compareComparison5 = StringHelper.compareComparison(cacheKey.namespace, cacheKey2.namespace, (short)5);
                    if (compareComparison5 != 0) {
                        return compareComparison5;
                    }
                    return cacheKey.kind - cacheKey2.kind;
                }
                default: {
                    return 0;
                }
            }
        }

        public final boolean keysEqual(final CacheKey cacheKey, final CacheKey cacheKey2) {
            return this.compareKeys(cacheKey.toKey(), cacheKey2.toKey()) == 0;
        }

        public final int hashOf(final CacheKey cacheKey) {
            return this.hashKey(cacheKey);
        }

        @Override
        public boolean equalsT(final Object o, final Object o2) {
            return this.keysEqual((CacheKey)o, (CacheKey)o2);
        }

        @Override
        public int hashCodeT(final Object o) {
            return this.hashOf((CacheKey) o);
        }

        @Override
        public int compare(final Object o, final Object o2) {
            return this.compareKeys((CacheKey)o, (CacheKey)o2);
        }
    }

    /**
     * Selector key. An empty or "*" namespace or member name is stored as null, so a wildcard and
     * an absent value match the same entries.
     */
    private static class CacheKey extends ObjectBase {
        short kind;
        String namespace;
        String memberName;

        public CacheKey() {
        }

        CacheKey(final short kind, final String s, final String s2) {
            this.kind = kind;
            this.namespace = (StringHelper.isNullOrEmpty(s) || StringHelper.equalsOrdinal(s, "*")) ? null : s;
            this.memberName = (StringHelper.isNullOrEmpty(s2) || StringHelper.equalsOrdinal(s2, "*")) ? null : s2;
        }

        final int kindFlags() {
            // Bit 4 marks a member name, bit 2 a namespace and bit 1 a kind other than 6; for
            // example, (6, "a", null) gives 2 and (3, "a", "b") gives 7.
            return ((this.memberName == null) ? 0 : 4) + ((this.namespace == null) ? 0 : 2) + ((this.kind == 6) ? 0 : 1);
        }

        public void copyTo(final CacheKey cacheKey) {
            cacheKey.kind = this.kind;
            cacheKey.namespace = this.namespace;
            cacheKey.memberName = this.memberName;
        }

        /**
         * Returns a new instance carrying the same three fields; the strings themselves are
         * shared.
         */
        public CacheKey toKey() {
            final CacheKey cacheKey = new CacheKey();
            this.copyTo(cacheKey);
            return cacheKey;
        }

        @Override
        public Object clone() {
            return this.toKey();
        }

        private boolean matches(final CacheKey cacheKey) {
            return cacheKey.kind == this.kind && ObjectEquality.objectsEqual(cacheKey.namespace, this.namespace) && ObjectEquality.objectsEqual(cacheKey.memberName, this.memberName);
        }

        @Override
        public int hashCode() {
            // Hashes all three fields, whereas slotMap hashes through KeyComparer.
            return ((31 * (31 * ((31 * 1) + ((this.namespace == null) ? 0 : this.namespace.hashCode())) + ((this.memberName == null) ? 0 : this.memberName.hashCode())) + this.kind));
        }

        @Override
        public boolean equals(final Object o) {
            assert o != null;
            return !ObjectEquality.referenceEquals(null, o) && (ObjectEquality.referenceEquals(this, o) || (o instanceof CacheKey && this.matches((CacheKey) o)));
        }

        @Override
        public Object Clone() {
            return this.toKey();
        }
    }
}
