/*
 * Pulls HTML tokens one at a time from a TokenSource and rewrites them into an HtmlOutput. Along
 * the way it drops or suppresses elements according to table flags, reshapes attribute values, and
 * collects style text into a CSS buffer that is later parsed back into declarations or rules.
 * processNext reads a token kind, and dispatch routes it to handlers for start tags, end tags,
 * text, depth shifts and end of input. Each start tag is turned into a per-tag entry list that
 * emitPending replays. A depth counter, a suppression limit and a marker stack decide what is
 * written, and the mode field resumes attributes that are split across tokens.
 */
package com.belvovio.metadata.internal.mime;

/**
 * Writes HTML tokens read from a token source to an output, filtering attributes,
 * style rules and URL values, and optionally passing elements through a converter.
 */
class RuleEmitter extends WriterBase implements ContentWriter
{
    /**
     * One replay instruction for the current tag. Its kind decides how emitInstruction writes it.
     * Kind 0 copies the attribute and kind 1 writes an empty value. Kind 2 writes the collected
     * style text and is pushed with value -1. Kinds 3 and 4 write an outputBuffer range described
     * by a RuleEntry. Kind 5 marks an attribute whose value is still arriving.
     */
    private static class Entry extends com.belvovio.metadata.internal.mime.system.Struct
    {
        // kind of the entry, see pushEntry callers
        int index;
        // attribute position or rule entry index
        short value;

        static {
            // Registers a factory with TypeRegistry so that ArrayHelper.createInstance can build
            // Entry arrays from TypeRegistry.typeOf. pushEntry writes into existing slots without
            // allocating.
            com.belvovio.metadata.internal.mime.internal.hashtable.TypeRegistry.register(Entry.class, new com.belvovio.metadata.internal.mime.internal.hashtable.Factory() {
                public Entry createNew() {
                    return new Entry();
                }

                @Override
                public Object create() {
                    return createNew();
                }
            });
        }
        public Entry() {
        }

        /**
         * Copies field by field into an existing instance. copy and both clone methods are built
         * on it.
         */
        public void copyTo(Entry target) {
            target.index = this.index;
            target.value = this.value;
        }

        public Entry copy() {
            Entry result = new Entry();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }
        private boolean fieldsEqual(Entry other) {
            return other.index == this.index && other.value == this.value;
        }

        @Override
        public int hashCode() {
            int prime = 31;
            // Combines both fields with the multiplier 31. Example: value 2 and index 3 give 31 *
            // (31 + 2) + 3 = 1026.
            return prime * (prime * 1 + this.value) + this.index;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if(com.belvovio.metadata.internal.mime.internal.util.ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if(com.belvovio.metadata.internal.mime.internal.util.ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            // Only another Entry with the same kind and the same value compares equal.
            if(!(obj instanceof Entry)) {
                return false;
            }

            return this.fieldsEqual((Entry)obj);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }

    /**
     * Describes one range of outputBuffer that was produced for an attribute. opcode holds the
     * source attribute position: emitEntry passes the attribute index and getNode reads it back.
     * When reparseOp creates the entry, opcode instead holds the replaced entry's old value.
     * operandStart and operandLength locate the rewritten text, and addEntry sets flags to zero.
     */
    private static class RuleEntry extends com.belvovio.metadata.internal.mime.system.Struct
    {
        short opcode;
        int operandStart;
        int operandLength;
        int flags;

        static {
            com.belvovio.metadata.internal.mime.internal.hashtable.TypeRegistry.register(RuleEntry.class, new com.belvovio.metadata.internal.mime.internal.hashtable.Factory() {
                public RuleEntry createNew() {
                    return new RuleEntry();
                }

                @Override
                public Object create() {
                    return createNew();
                }
            });
        }
        public RuleEntry() {
        }

        public void copyTo(RuleEntry target) {
            target.opcode = this.opcode;
            target.operandStart = this.operandStart;
            target.operandLength = this.operandLength;
            target.flags = this.flags;
        }

        public RuleEntry copy() {
            RuleEntry result = new RuleEntry();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }
        private boolean fieldsEqual(RuleEntry other) {
            return other.opcode == this.opcode && other.operandStart == this.operandStart
                    && other.operandLength == this.operandLength && other.flags == this.flags;
        }

        @Override
        public int hashCode() {
            int prime = 31;
            // Folds all four fields with the multiplier 31. Fields with equal values always hash
            // alike, which keeps this consistent with fieldsEqual.
            return prime * (prime * (prime * (prime * 1 + this.opcode) + this.operandLength) + this.operandStart) + this.flags;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if(com.belvovio.metadata.internal.mime.internal.util.ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if(com.belvovio.metadata.internal.mime.internal.util.ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if(!(obj instanceof RuleEntry)) {
                return false;
            }

            return this.fieldsEqual((RuleEntry)obj);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }

    /**
     * Saved suppression state for an element whose start tag closed under the root source. advance
     * pushes one marker, and handleRule pops it when an end tag brings depth back to the same
     * value. On restore, the saved emitBreak goes back into emitBreak and the saved lineBreak goes
     * into inDeclaration.
     */
    private static class Marker extends com.belvovio.metadata.internal.mime.system.Struct
    {
        int depth;
        boolean emitBreak;
        boolean lineBreak;

        static {
            com.belvovio.metadata.internal.mime.internal.hashtable.TypeRegistry.register(Marker.class, new com.belvovio.metadata.internal.mime.internal.hashtable.Factory() {
                public Marker createNew() {
                    return new Marker();
                }

                @Override
                public Object create() {
                    return createNew();
                }
            });
        }
        public Marker() {
        }

        public void copyTo(Marker target) {
            target.depth = this.depth;
            target.emitBreak = this.emitBreak;
            target.lineBreak = this.lineBreak;
        }

        public Marker copy() {
            Marker result = new Marker();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }
        private boolean fieldsEqual(Marker other) {
            return other.depth == this.depth && other.emitBreak == this.emitBreak && other.lineBreak == this.lineBreak;
        }

        @Override
        public int hashCode() {
            int prime = 31;
            // Booleans contribute 1231 or 1237, the same values Boolean.hashCode uses, and depth
            // is added last.
            return prime * (prime * (prime * 1 + (this.lineBreak ? 1231 : 1237)) + (this.emitBreak ? 1231 : 1237)) + this.depth;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if(com.belvovio.metadata.internal.mime.internal.util.ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if(com.belvovio.metadata.internal.mime.internal.util.ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if(!(obj instanceof Marker)) {
                return false;
            }

            return this.fieldsEqual((Marker)obj);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }

    /**
     * Adapts TextSink to the owner's outputBuffer. Declarations written by writeSelectors
     * therefore land in the same buffer that RuleEntry ranges point into. Every append is bounded
     * by limit; flushAllRules passes 2147483647, so that bound is not reached in practice.
     */
    private static class BufferSink implements TextSink
    {
        private final RuleEmitter owner;
        private final int limit;

        BufferSink(RuleEmitter owner, int limit) {
            super();
            this.owner = owner;
            this.limit = limit;
        }

        @Override
        public final void writeCodePoint(int codePoint) {
            // A code point that fits in one char is appended directly. Anything above the basic
            // plane is written as a high and low surrogate pair.
            if(CodePoints.charCount(codePoint) == 1) {
                this.owner.outputBuffer.appendChar(((char)codePoint), this.limit);
                return;
            }

            this.owner.outputBuffer.appendChar(CodePoints.highSurrogate(codePoint), this.limit);
            // The limit is checked between the two halves, so the low surrogate is not appended
            // once the buffer has reached the limit.
            if(this.isFull()) {
                return;
            }

            this.owner.outputBuffer.appendChar(CodePoints.lowSurrogate(codePoint), this.limit);
        }

        @Override
        public final void write(String text) {
            this.owner.outputBuffer.appendString(text, this.limit);
        }

        @Override
        public final void write(char[] chars, int start, int count) {
            this.owner.outputBuffer.appendChars(chars, start, count, this.limit);
        }

        @Override
        public final boolean isFull() {
            // Full means the buffer length has reached the limit; a length exactly equal to the
            // limit counts as full.
            return this.owner.outputBuffer.length() >= this.limit;
        }
    }

    /**
     * Guards the one-time build of keywordMap, which every instance shares.
     */
    private static final Object initLock = new Object();
    /**
     * Set only after keywordMap is filled. isKeywordAt calls initKeywords only while this is still
     * false.
     */
    private static boolean keywordsReady;
    private final boolean keepSemicolon;
    /**
     * Keyword set in which only the keys matter: every value stored is null, and containsKey is
     * the only lookup.
     */
    private static com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary<String, String> keywordMap;
    private final boolean keepBreaks;
    private final boolean standalone;
    private final boolean minified;
    private final boolean allowMerge;
    /**
     * True when minified or standalone. It selects the inline flag columns in HtmlNameTables and
     * keeps only selectors with qualifier kinds 0 and 2.
     */
    private final boolean inlineMode;
    /**
     * True when fullOutput was requested or inlineMode is on. It enables per-attribute rewriting
     * in emitSegment, suppression by element flags, and rule collection.
     */
    private final boolean fullMode;
    /**
     * Size bound for collected rule text. The value -1 disables it; otherwise flushMatched
     * switches to restricted selectors when byteSink is longer than this.
     */
    private final int maxLength;
    private final TokenSource source;
    private final ElementConverter converter;
    /**
     * Set when the source is a DocumentTokenSource. Only then does advance push markers, and only
     * then can an op 83 end tag cut all later output.
     */
    private final boolean isRoot;
    HtmlOutput output;
    TokenContext context;
    private boolean atStart;
    /**
     * Nesting counter kept in half steps. A non-self-closing element adds one when its start tag
     * name arrives and one more when the start tag closes. Its end tag removes the two the same
     * way. Example: starting at 0, a start tag goes 1 then 2, and its end tag goes 1 then 0.
     */
    private int depth;
    private int skipCount;
    /**
     * Depth at or beyond which content is suppressed. 2147483647 means no limit, and 0 suppresses
     * everything.
     */
    private int limit;
    private boolean finished;
    private boolean inSelector;
    private boolean inBracket;
    private boolean inParen;
    /**
     * Created on first use by emitOutput and reused for every converter call after that.
     */
    private ConversionState converterState;
    /**
     * True while the current element is routed through converter instead of being written
     * directly.
     */
    private boolean inDeclaration;
    /**
     * Operation of the attribute whose value continues into the next token. Attributes that do not
     * start a name reuse it. Once a value is complete it is set to 1, so leftover parts are
     * dropped.
     */
    private short pendingOp;
    /**
     * Set after a style attribute has been collected into byteSink. The next one is then preceded
     * by ";", and emitSegment adds a kind 2 entry for the collected text.
     */
    private boolean needsSeparator;
    private boolean pendingClose;
    /**
     * Makes emitOutput set the converter's end-tag flag before converting, after emitSegment has
     * switched this element to the converter.
     */
    private boolean pendingMark;
    /**
     * Set when an attribute name starts. The next value gathered into tokenBuffer then clears the
     * buffer before appending.
     */
    private boolean flushPending;
    /**
     * Gathers one attribute value across tokens, up to 4096 chars, so that word-based rewriting
     * sees the whole value.
     */
    private BoundedCharBuffer tokenBuffer;
    /**
     * Holds the rewritten values for the current tag. RuleEntry ranges index into it, and
     * emitSegment clears it at every tag.
     */
    private BoundedCharBuffer outputBuffer;
    /**
     * Replay list for the current tag. It holds entryCount live slots, starting at entryOffset.
     */
    private Entry[] entries;
    /**
     * Number of used ruleEntries slots. emitSegment resets it for every tag.
     */
    private int bufferCount;
    private RuleEntry[] ruleEntries;
    private int entryCount;
    /**
     * False when emitSegment ran in pass-through mode. getOpKind then reports 0 for every
     * position, and getNode indexes attributes directly.
     */
    private boolean useEntries;
    /**
     * Becomes 1 after handleEnter has consumed the first entry for a continuation, so later
     * lookups skip that entry.
     */
    private int entryOffset;
    private Marker[] markers;
    private int markerCount;
    /**
     * Continuation state carried between tokens. 0 means nothing is pending; 1 means the start tag
     * is still open after its content. 3 means raw attributes continue, 4 means an attribute with
     * its name continues, 5 means an attribute name continues, and 6 means only a value continues.
     */
    private byte mode;
    private byte currentOp;
    /**
     * Suppresses output of the current element. It is set by element flags, the depth limit,
     * converter results or specific ops.
     */
    private boolean emitBreak;
    private boolean lineBreak;
    /**
     * Set when op 22 appears in minified mode, so finishOutput does not add its own empty tag 54
     * element.
     */
    private boolean sawEnd;
    /**
     * Marks an emitBreak that emitOutput set for an unclosed merged tag. advance then stores it in
     * a marker as false, so it does not outlast the element.
     */
    private boolean needsRestore;
    /**
     * Set when a closed start tag with op 97 finds atStart true. Until the matching end tag, text
     * and kind 2 tags are copied into byteSink instead of the output.
     */
    private boolean pendingRule;
    /**
     * Set once tryHandleBrace has placed or skipped the encoding block. Until then every token
     * passes through it first.
     */
    private boolean ready;
    /**
     * Records that a closed start tag of kind 54 was seen while the encoding block was still
     * waiting.
     */
    private boolean sawBlock;
    /**
     * Records that a closed start tag of kind 52 was seen while the encoding block was still
     * waiting.
     */
    private boolean sawMedia;
    private CssReader tokenReader;
    /**
     * CSS text collected from style attributes or from rule text. tokenReader parses it and it is
     * reset after each flush.
     */
    private CssTextBuffer byteSink;
    private BufferSink sinkAdapter;

    /**
     * Appends a RuleEntry and returns its index. The array starts with 4 slots and doubles when
     * full, copying the bufferCount used slots. Slots are written in place, so the created array
     * must already hold an instance in each slot. Example: the fifth call finds length 4 equal to
     * bufferCount 4, grows the array to 8 and returns index 4.
     */
    private int addEntry(int opcode, int operandStart, int operandLength) {
        if(this.ruleEntries == null) {
            this.ruleEntries = (RuleEntry[])com.belvovio.metadata.internal.mime.system.ArrayHelper.unwrap(com.belvovio.metadata.internal.mime.system.ArrayHelper.createInstance(com.belvovio.metadata.internal.mime.internal.hashtable.TypeRegistry.typeOf(RuleEntry.class), 4));
        }
        else if(this.ruleEntries.length == this.bufferCount) {
            RuleEntry[] grown = (RuleEntry[])com.belvovio.metadata.internal.mime.system.ArrayHelper.unwrap(com.belvovio.metadata.internal.mime.system.ArrayHelper.createInstance(com.belvovio.metadata.internal.mime.internal.hashtable.TypeRegistry.typeOf(RuleEntry.class), this.ruleEntries.length * 2));
            com.belvovio.metadata.internal.mime.system.ArrayHelper.copy(com.belvovio.metadata.internal.mime.system.ArrayHelper.wrap(this.ruleEntries), 0, com.belvovio.metadata.internal.mime.system.ArrayHelper.wrap(grown), 0, this.bufferCount);
            this.ruleEntries = grown;
        }

        int entryIndex = this.bufferCount++;
        this.ruleEntries[entryIndex].opcode = ((short)opcode);
        this.ruleEntries[entryIndex].operandStart = operandStart;
        this.ruleEntries[entryIndex].operandLength = operandLength;
        this.ruleEntries[entryIndex].flags = 0;
        return entryIndex;
    }

    /**
     * Appends literal text to byteSink. On first use it creates the buffer with size 4096 * 8
     * together with its reader. Whichever of writeText, writeNode or flushToSink runs first fixes
     * that size.
     */
    private void writeText(String text) {
        if(this.byteSink == null) {
            this.byteSink = new CssTextBuffer(4096 * 8);
            this.tokenReader = new CssReader(this.byteSink, 4096);
        }

        this.byteSink.appendText(text);
    }

    private void writeNode(TokenAttribute node) {
        if(this.byteSink == null) {
            this.byteSink = new CssTextBuffer(4096 * 8);
            this.tokenReader = new CssReader(this.byteSink, 4096);
        }

        // Rewinds the value first, so the whole value is copied even if it was read earlier.
        node.getValue().rewind();
        node.getValue().writeTo(this.byteSink);
    }

    /**
     * Copies the current text token into byteSink. When this is the first call to create the
     * buffer, it uses the larger size 4096 * 128.
     */
    private void flushToSink() {
        if(this.byteSink == null) {
            this.byteSink = new CssTextBuffer(4096 * 128);
            this.tokenReader = new CssReader(this.byteSink, 4096);
        }

        this.context.getText().writeTo(this.byteSink);
    }

    /**
     * Classifies a gathered value for handleMatchOp. A leading '#' gives 3. Otherwise the first
     * '#', ';' or '?' gives 2. A slash or backslash gives 1 only when it starts a doubled slash at
     * position 0 outside a declaration, and 2 in every other case. A ':' gives 1 unless the text
     * before it is a keyword or, inside a declaration, it follows a single letter and precedes a
     * slash. A value with none of these characters gives 0.
     */
    private static int classifyToken(char[] chars, int length, boolean inDeclaration) {
        if(length > 0 && chars[0] == '#') {
            return 3;
        }

        int position = 0;
        while(position < length) {
            switch(chars[position]) {
                case '#':
                case ';':
                case '?': {
                    return 2;
                }
                case '/':
                case '\\': {
                    if(position == 0 && position + 1 < length && (chars[position + 1] == '/' || chars[position + 1] == '\\') && !inDeclaration) {
                        return 1;
                    }

                    return 2;
                }
                case ':': {
                    // position equals the length of the prefix before the colon, so isKeywordAt
                    // tests chars[0..position). Example: for "ab:x", "ab" is looked up.
                    if(!RuleEmitter.isKeywordAt(chars, position) && (!inDeclaration || position != 1 || !CharInfo.isLetterCategory(CharInfo.category(chars[0])) || chars[position + 1] != '/' && chars[position + 1] != '\\')) {
                        return 1;
                    }

                    return 2;
                }
                default: {
                    position++;
                    continue;
                }
            }
        }

        return 0;
    }

    /**
     * Fills keywordMap once under initLock. The flag is checked again inside the lock, so two
     * threads that both saw it false build the map only once.
     */
    private static void initKeywords() {
        synchronized(RuleEmitter.initLock) {
            if(!RuleEmitter.keywordsReady) {
                RuleEmitter.keywordMap = new com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary<>(com.belvovio.metadata.internal.mime.internal.util.Comparers.stringComparer());
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item("", null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordMap.set_Item(EncodedStrings.decode(new byte[]{}), null);
                RuleEmitter.keywordsReady = true;
            }
        }
    }

    /**
     * Writes one entry of the current tag: the name first, then a value chosen by the entry's
     * kind. Kind 1 writes an empty value, and kinds 3 and 4 write an outputBuffer range. Kind 5
     * writes no value, and the default copies whatever the attribute's value holds so far. mode
     * becomes 4 when the value is not complete, so handleEnter can resume it with the next token.
     */
    private void emitInstruction(int index) {
        int kind = this.getOpKind(index);
        // Kind 2 carries collected style text. Outside a converter element it is written as
        // attribute 192, whose value is the parsed declarations, or empty when nothing was
        // collected. Inside a converter element, reparseOp turns it into an outputBuffer range and
        // it continues as kind 4.
        if(kind == 2) {
            if(!this.inDeclaration) {
                this.output.writeAttributeName(((short)192));
                if(!this.byteSink.isEmpty()) {
                    this.flushRules(this.output);
                    return;
                }

                this.output.writeAttributeValue(com.belvovio.metadata.internal.mime.internal.util.StringUtils.EMPTY);
                return;
            }

            this.reparseOp(index);
            kind = 4;
        }

        boolean complete = true;
        if(kind == 4) {
            this.output.writeAttributeName(((short)192));
            int entryIndex = this.getOpArg(index);
            if(this.ruleEntries[entryIndex].operandLength != 0) {
                this.output.writeAttributeValue(this.outputBuffer.getChars(), this.ruleEntries[entryIndex].operandStart, this.ruleEntries[entryIndex].operandLength);
            }
            else {
                this.output.writeAttributeValue(com.belvovio.metadata.internal.mime.internal.util.StringUtils.EMPTY);
            }
        }
        else {
            TokenAttribute attribute = this.getNode(index).resolve();
            // A name is started only when isNameStart holds. Name id 6 is written from the
            // attribute's custom name text instead of by id.
            if(attribute.isNameStart() && attribute.getNameId() != 6) {
                this.output.writeAttributeName(attribute.getNameId());
            }

            if(attribute.getNameId() == 6 && (attribute.hasCustomName() || attribute.isNameStart())) {
                attribute.getCustomName().writeTo(this.output.getAttributeNameSink());
            }

            switch(kind) {
                case 1: {
                    this.output.writeAttributeValue(com.belvovio.metadata.internal.mime.internal.util.StringUtils.EMPTY);
                    break;
                }
                case 3: {
                    int entryIndex = this.getOpArg(index);
                    if(this.ruleEntries[entryIndex].operandLength != 0) {
                        this.output.writeAttributeValue(this.outputBuffer.getChars(), this.ruleEntries[entryIndex].operandStart, this.ruleEntries[entryIndex].operandLength);
                        break;
                    }

                    this.output.writeAttributeValue(com.belvovio.metadata.internal.mime.internal.util.StringUtils.EMPTY);
                    break;
                }
                case 5: {
                    complete = false;
                    break;
                }
                default: {
                    if(attribute.hasValue()) {
                        attribute.getValue().writeTo(this.output.getAttributeValueSink());
                    }

                    complete = attribute.isValueComplete();
                    break;
                }
            }
        }

        // mode 4 tells handleEnter that the first attribute of the next token finishes this one.
        this.mode = complete ? ((byte)0) : ((byte)4);
    }

    /**
     * Resumes an attribute whose name was cut at the previous token boundary, and writes only the
     * name. Kinds 2 and 4 write their fixed name 192. Other kinds write the rest of the name, with
     * mode 5 if it is still incomplete and 0 otherwise.
     */
    private void emitSkipped(int index) {
        switch(this.getOpKind(index)) {
            case 2:
            case 4: {
                this.output.writeAttributeName(((short)192));
                return;
            }
            default: {
                TokenAttribute attribute = this.getNode(index).resolve();
                if(attribute.isNameStart() && attribute.getNameId() != 6) {
                    this.output.writeAttributeName(attribute.getNameId());
                }

                if(attribute.getNameId() == 6 && (attribute.hasCustomName() || attribute.isNameStart())) {
                    attribute.getCustomName().writeTo(this.output.getAttributeNameSink());
                }

                this.mode = attribute.isNameComplete() ? ((byte)0) : ((byte)5);
                return;
            }
        }
    }

    /**
     * Resumes an attribute whose value was cut, without writing a name. For kind 0 it copies the
     * next part of the value and keeps mode 6 while the value is still incomplete. Kind 5 only
     * sets mode 6 and returns. Kinds 2, 3 and 4 are written as emitInstruction writes them.
     */
    private void emitCurrent(int index) {
        int kind = this.getOpKind(index);
        boolean complete = true;
        if(kind != 0) {
            if(kind == 2) {
                if(!this.inDeclaration) {
                    if(!this.byteSink.isEmpty()) {
                        this.flushRules(this.output);
                        return;
                    }

                    this.output.writeAttributeValue(com.belvovio.metadata.internal.mime.internal.util.StringUtils.EMPTY);
                    return;
                }

                this.reparseOp(index);
                kind = 4;
            }

            if(kind != 3 && kind != 4) {
                switch(kind) {
                    case 1: {
                        this.output.writeAttributeValue(com.belvovio.metadata.internal.mime.internal.util.StringUtils.EMPTY);
                        break;
                    }
                    case 5: {
                        this.mode = 6;
                        return;
                    }
                    default: {
                        break;
                    }
                }
            }
            else {
                int entryIndex = this.getOpArg(index);
                if(this.ruleEntries[entryIndex].operandLength != 0) {
                    this.output.writeAttributeValue(this.outputBuffer.getChars(), this.ruleEntries[entryIndex].operandStart, this.ruleEntries[entryIndex].operandLength);
                }
                else {
                    this.output.writeAttributeValue(com.belvovio.metadata.internal.mime.internal.util.StringUtils.EMPTY);
                }
            }
        }
        else {
            TokenAttribute attribute = this.getNode(index).resolve();
            if(attribute.hasValue()) {
                attribute.getValue().writeTo(this.output.getAttributeValueSink());
            }

            complete = attribute.isValueComplete();
        }

        this.mode = complete ? ((byte)0) : ((byte)6);
    }

    /**
     * Tests whether the first length chars form a keyword. Lengths below 2 or above 20 are
     * rejected before the map is touched. The map is built on the first call that passes those
     * checks.
     */
    private static boolean isKeywordAt(char[] chars, int length) {
        if(length < 2) {
            return false;
        }

        if(length > 20) {
            return false;
        }

        if(!RuleEmitter.keywordsReady) {
            RuleEmitter.initKeywords();
        }

        return RuleEmitter.keywordMap.containsKey(com.belvovio.metadata.internal.mime.internal.util.StringUtils.fromChars(chars, 0, length));
    }

    /**
     * Parses byteSink into declarations, appends them to outputBuffer through BufferSink, and
     * measures the added length from the buffer size before and after. It then rewrites the entry
     * in place as kind 4, pointing at a new RuleEntry. Example: a buffer at 10 chars that gains 14
     * gives a RuleEntry with start 10 and length 14.
     */
    private void reparseOp(int index) {
        int start = this.outputBuffer.length();
        this.flushAllRules();
        int length = this.outputBuffer.length() - start;
        int entryIndex = this.addEntry(this.entries[this.entryOffset + index].value, start, length);
        this.entries[this.entryOffset + index].value = ((short)entryIndex);
        this.entries[this.entryOffset + index].index = 4;
    }

    /**
     * Writes the declarations of one parsed rule to sink. Each defined, non-skipped declaration
     * gets its category from CssPropertyTable, and only category 2 is written. Category 3 becomes
     * 2, except that property id 2 with a value matching a fixed text becomes 1 while keepBreaks
     * is off. isFirst is a one-element array so the caller can carry the "nothing written yet"
     * state across rules.
     */
    private void writeSelectors(boolean inRule, CssModel.DeclarationIterator declarations, TextSink sink, boolean[] isFirst) {
        declarations.reset();
        CssModel.DeclarationIterator iterator = declarations.getList().iterator();
        while(iterator.moveNext()) {
            CssDeclaration declaration = iterator.current().resolve();
            if(declaration.isDefined() && !declaration.isSkipped()) {
                byte category = CssPropertyTable.DEFAULT.getCategories()[declaration.getPropertyId() & 0xffff].category;
                if(3 == category) {
                    if(declaration.getPropertyId() == 2 && declaration.hasValue() && declaration.getValue().matches(EncodedStrings.decode(new byte[]{})) && !this.keepBreaks) {
                        category = 1;
                    }
                    else {
                        category = 2;
                    }
                }

                if(2 == category) {
                    if(isFirst[0]) {
                        isFirst[0] = false;
                    }
                    else {
                        // inRule picks the separator: a fixed text for rules written by
                        // flushMatched, and "; " for attribute values.
                        sink.write(inRule ? EncodedStrings.decode(new byte[]{}) : "; ");
                    }

                    RuleEmitter.writeDeclaration(declaration.resolve(), sink);
                }
            }
        }
    }

    /**
     * Writes a declaration as it was parsed. A known property id writes its table name, id 0
     * writes its custom name, a colon is written only if one was parsed, and the value is written
     * if present.
     */
    private static void writeDeclaration(CssDeclaration declaration, TextSink sink) {
        if(declaration.isDefined() && declaration.getPropertyId() != 0) {
            sink.write(CssPropertyTable.DEFAULT.getNames()[declaration.getPropertyId() & 0xffff].name);
        }

        if(declaration.getPropertyId() == 0 && declaration.hasCustomName()) {
            declaration.getCustomName().writeTo(sink);
        }

        if(declaration.hasColon()) {
            sink.write(":");
        }

        if(declaration.hasValue()) {
            declaration.getValue().writeTo(sink);
        }
    }

    /**
     * Writes one simple selector and returns whether it was written. inlineMode keeps only
     * qualifier kinds 0 and 2. restricted keeps only kind 0 qualifiers whose first 256 chars equal
     * a fixed text under StringUtils.areEqual with option 4.
     */
    private boolean writeSimpleSelector(CssSelector selector, TextSink sink, boolean restricted) {
        if(this.inlineMode && (!selector.hasQualifier() || selector.getQualifierKind() != 0 && selector.getQualifierKind() != 2)) {
            return false;
        }

        if(restricted) {
            if(!selector.hasQualifier()) {
                return false;
            }

            if(selector.getQualifierKind() != 0) {
                return false;
            }

            if(!com.belvovio.metadata.internal.mime.internal.util.StringUtils.areEqual(selector.getQualifier().getText(256), EncodedStrings.decode(new byte[]{}), (short)4)) {
                return false;
            }
        }

        // Tag ids 0 and 6 are not written by name; the selector's custom tag text is written when
        // it has one.
        if(selector.getTagId() != 6 && selector.getTagId() != 0) {
            sink.write(HtmlNameTables.TAGS[selector.getTagId()].name);
        }
        else if(selector.hasCustomTag()) {
            selector.getCustomTag().writeTo(sink);
        }

        if(selector.hasQualifier()) {
            if(selector.getQualifierKind() == 0) {
                sink.write(".");
            }
            else if(selector.getQualifierKind() == 2) {
                sink.write("#");
            }
            else if(selector.getQualifierKind() == 1) {
                sink.write(":");
            }

            // Minified output writes the raw qualifier text, up to 256 chars; otherwise
            // writeEscaped is used.
            if(this.minified) {
                sink.write("");
                sink.write(selector.getQualifier().getText(256));
            }
            else {
                selector.getQualifier().writeEscaped(sink);
            }
        }

        return true;
    }

    /**
     * Joins the non-ignored selectors of one rule. Before each selector, the separator for its
     * combinator is written only if the previous selector was written. 0 gives ", ", 1 gives a
     * space, and other values give fixed texts. Returns true if any selector was written, which
     * flushMatched requires before writing declarations.
     */
    private boolean writeSelectorList(CssModel.SelectorIterator selectors, TextSink sink, boolean restricted) {
        boolean anyWritten = false;
        boolean previousWritten = false;
        selectors.reset();
        CssModel.SelectorIterator iterator = selectors.getList().iterator();
        while(iterator.moveNext()) {
            CssSelector selector = iterator.current().resolve();
            if(!selector.isIgnored()) {
                if(previousWritten) {
                    if(selector.getCombinator() == 0) {
                        sink.write(", ");
                    }
                    else if(selector.getCombinator() == 1) {
                        sink.writeCodePoint(32);
                    }
                    else if(selector.getCombinator() == 2) {
                        sink.write(EncodedStrings.decode(new byte[]{}));
                    }
                    else {
                        sink.write(EncodedStrings.decode(new byte[]{}));
                    }
                }

                previousWritten = this.writeSimpleSelector(selector.resolve(), sink, restricted);
                anyWritten = anyWritten || previousWritten;
            }
        }

        return anyWritten;
    }

    /**
     * Writes the start or end tag name for currentOp, then the parts that belong to it. Ops below
     * 7 carry special content, which is written whole, with mode 1 if the tag is still open. Op 7
     * carries raw attributes, and mode 3 continues them when they are incomplete and entries are
     * not being flushed. With flushEntries the pending entries are written and mode follows
     * whether the tag closed; otherwise mode returns to 0.
     */
    private void emitRule(boolean flushEntries) {
        if(this.context.hasTagName()) {
            // The name comes from HtmlTagTable by the low byte of currentOp, which
            // updateStateBeforeOp may have remapped.
            this.output.writeTag(HtmlTagTable.TAGS[this.currentOp & 0xff].name, null, this.context.isEndTag());
        }

        if((this.currentOp & 0xff) <= 7) {
            if((this.currentOp & 0xff) < 7) {
                this.context.getSpecialContent().writeTo(this.output.getSpecialContentSink());
                this.mode = this.context.isTagClosed() ? ((byte)0) : ((byte)1);
                return;
            }

            if(this.context.hasRawAttributes()) {
                this.context.getRawAttributes().writeTo(this.output.getRawAttributeSink());
                if(!this.context.isRawAttributesComplete() && !flushEntries) {
                    this.mode = 3;
                    return;
                }
            }
        }

        if(!flushEntries) {
            this.mode = 0;
        }
        else {
            if(this.entryCount != 0) {
                this.emitPending();
            }

            this.mode = this.context.isTagClosed() ? ((byte)0) : ((byte)1);
        }
    }

    /**
     * Replays entryCount entries, starting at entryOffset. Each call may set mode when a value
     * continues into the next token.
     */
    private void emitPending() {
        for(int index = 0; index < this.entryCount; ++index) {
            this.emitInstruction(index);
        }
    }

    /**
     * Each call made before the end pulls and handles one token, so polling this drives the whole
     * conversion. It stays true once a kind 1 token has been handled.
     */
    @Override
    public boolean isFinished() {
        if(!this.finished) {
            this.processNext();
        }

        return this.finished;
    }

    /**
     * Parses byteSink as declaration text, with reader mode 0. It writes the declarations of every
     * token 5 straight into the attribute value sink, separated by "; ", until token 1 ends the
     * input. byteSink is then emptied so the next tag starts fresh.
     */
    private void flushRules(HtmlOutput target) {
        this.tokenReader.begin(0);
        TextSink sink = target.getAttributeValueSink();
        boolean isFirst = true;
        byte token;
        do {
            token = this.tokenReader.readToken();
            if(5 == token && this.tokenReader.getCurrent().getDeclarations().count() != 0) {
                // The one-element array carries isFirst through writeSelectors and back, so only
                // the very first declaration goes without a separator.
                boolean[] firstFlag = new boolean[]{isFirst};
                this.writeSelectors(false, this.tokenReader.getCurrent().getDeclarations().iterator(), sink, firstFlag);
                isFirst = firstFlag[0];
            }
        }
        while(1 != token);

        this.byteSink.reset();
        this.tokenReader.end();
    }

    /**
     * Runs the same parse as flushRules but writes into outputBuffer through a single lazily
     * created BufferSink. reparseOp can then record the range that was written.
     */
    private void flushAllRules() {
        this.tokenReader.begin(0);
        if(this.sinkAdapter == null) {
            this.sinkAdapter = new BufferSink(this, 2147483647);
        }

        boolean isFirst = true;
        byte token;
        do {
            token = this.tokenReader.readToken();
            if(5 == token && this.tokenReader.getCurrent().getDeclarations().count() != 0) {
                boolean[] firstFlag = new boolean[]{isFirst};
                this.writeSelectors(false, this.tokenReader.getCurrent().getDeclarations().iterator(), this.sinkAdapter, firstFlag);
                isFirst = firstFlag[0];
            }
        }
        while(1 != token);

        this.byteSink.reset();
        this.tokenReader.end();
    }

    /**
     * Parses byteSink as rule text, with reader mode 1. For each token 6 or 4 that has selectors,
     * has declarations and gets at least one selector written, it writes the selector list. It
     * then writes an opening text if the rule opens a block, the declarations, and a closing text
     * if it closes one. Nothing happens if no text was ever collected.
     */
    private void flushMatched() {
        if(this.byteSink == null) {
            return;
        }

        // Restricted selectors apply only when maxLength is set and the collected text is longer.
        // Example: with maxLength 100 and 150 collected chars, only selectors that pass the
        // restricted test are written.
        boolean restricted = this.maxLength != -1 && this.byteSink.length() > this.maxLength;
        this.tokenReader.begin(1);
        boolean isFirst = true;
        TextSink sink = this.output.getTextSink();
        byte token;
        do {
            token = this.tokenReader.readToken();
            if((6 == token || 4 == token) && this.tokenReader.getCurrent().getSelectors().count() != 0
                    && this.tokenReader.getCurrent().getDeclarations().count() != 0
                    && this.writeSelectorList(this.tokenReader.getCurrent().getSelectors().iterator(), sink, restricted)) {
                if(this.tokenReader.getCurrent().opensBlock()) {
                    sink.write(EncodedStrings.decode(new byte[]{}));
                }

                boolean[] firstFlag = new boolean[]{isFirst};
                this.writeSelectors(true, this.tokenReader.getCurrent().getDeclarations().iterator(), sink, firstFlag);
                isFirst = firstFlag[0];
                if(this.tokenReader.getCurrent().closesBlock()) {
                    sink.write(EncodedStrings.decode(new byte[]{}));
                    // After a closing text, the next declaration starts without a separator.
                    isFirst = true;
                }
            }
        }
        while(1 != token);

        this.byteSink.reset();
        this.tokenReader.end();
    }

    /**
     * Adds bit 2 to the parts mask when the current start tag closes in this token.
     */
    private byte withLookahead(byte parts) {
        if(this.context.isTagClosed()) {
            parts = ((byte)(parts | 2));
        }

        return parts;
    }

    /**
     * Writes the parts of a start tag that handleEnter collected; a mask of 0 writes nothing. For
     * converter elements, the converter handles the tag and its results adjust the suppression
     * state. For other elements, the tag name, the entries and, for op 7 once it has closed, the
     * end of the start tag are written directly.
     */
    private void emitOutput(byte parts) {
        if(parts == 0) {
            return;
        }

        if(this.inDeclaration) {
            if(this.converterState == null) {
                this.converterState = new ConversionState();
            }

            this.output.setTagOpen(false);
            // A new tag name, or a pendingMark left by emitSegment, makes the converter state
            // record a start tag before converting.
            if(this.context.hasTagName() || this.pendingMark) {
                this.emitDeferred(false, false);
                this.pendingMark = false;
            }

            this.converterState.begin();
            this.converter.convert(this.converterState, this.output);
            this.converterState.end();
            // While the tag spans more tokens and merging is off, the converter's results are
            // applied only once the final part arrives.
            if(!this.context.isTagClosed() && !this.allowMerge) {
                return;
            }

            if(this.converterState.hasLineBreak()) {
                this.lineBreak = true;
            }

            // Keeps this element but suppresses its content by setting limit to depth + 1.
            // Example: at depth 3, limit becomes 4. Text inside the element, at depth 4, is
            // skipped by handleLine, and a child tag reaching depth 5 is cut.
            if(this.converterState.skipsChildren()) {
                this.limit = this.depth + 1;
            }

            if(this.context.hasTagName() && this.converterState.skipsElement()) {
                this.emitBreak = true;
            }

            // An unclosed tag under allowMerge suppresses the rest with needsRestore set, so
            // advance does not keep that suppression in a marker, and mode restarts at 0.
            if(!this.emitBreak && !this.context.isTagClosed()) {
                this.emitBreak = true;
                this.needsRestore = true;
                this.mode = 0;
            }
        }
        else {
            if(this.context.hasTagName()) {
                this.emitRule(false);
            }

            if(this.entryCount != 0) {
                this.emitPending();
            }

            if(this.context.isTagClosed() && this.currentOp == 7) {
                this.output.closeStartTag(this.context.isSelfClosing());
            }
        }
    }

    /**
     * Passes only the end-tag flag to the converter state, and only when the token carries a tag
     * name.
     */
    private void emitDeferred(boolean isEndTag, boolean skipped) {
        if(this.context.hasTagName()) {
            this.converterState.setEndTag(isEndTag);
        }
    }

    @Override
    public void processNext() {
        if(this.finished) {
            return;
        }

        // A read result of 0 means no token was produced, so nothing is dispatched.
        byte kind = this.source.read();
        if(kind != 0) {
            this.dispatch(kind);
        }
    }

    private void dispatch(byte kind) {
        // context is updated first because every handler reads the current token from it. Until
        // ready is set, tryHandleBrace sees each token first and can drop a blank text token.
        this.context = this.source.getContext();
        if(!this.ready && !this.tryHandleBrace()) {
            return;
        }

        switch(kind) {
            // Kind 3 changes the output encoding only while the encoding is still pending and can
            // be set. The argument is a code page that is looked up in EncodingTable.
            case 3: {
                if(this.output.isEncodingPending() && this.output.canSetEncoding()) {
                    int codePage = this.context.getArgument();
                    this.output.setEncoding(EncodingTable.getEncoding(codePage));
                }

                return;
            }
            case 5: {
                return;
            }
            case 6: {
                this.adjustDepthDown();
                return;
            }
            case 2: {
                this.handleLine();
                return;
            }
            case 1: {
                this.finishOutput();
                return;
            }
            case 7: {
                this.adjustDepthUp();
                return;
            }
            case 4: {
                // Tag tokens are split by isEndTag: end tags go to handleRule and start tags to
                // handleEnter.
                if(this.context.isEndTag()) {
                    this.handleRule();
                }
                else {
                    this.handleEnter();
                }

                return;
            }
            case 9: {
                this.handleOpenOp();
                return;
            }
            case 8: {
                this.handleCloseOp();
                return;
            }
            default: {
                return;
            }
        }
    }

    // Writes the encoding meta block once, before the first suitable token; returns false to skip a blank text token.
    private boolean tryHandleBrace() {
        // In inline mode, or once the encoding is no longer pending, nothing is waited for and
        // ready is set at once.
        if(!this.inlineMode && this.output.isEncodingPending()) {
            // Node kinds 5 and 3 pass through without setting ready, so the block lands after
            // them.
            if(this.context.getNodeKind() != 5 && this.context.getNodeKind() != 3) {
                // Code page 65000 writes the block at the first suitable token, without waiting
                // for a tag or text.
                if(this.output.getEncoding().getCodePage() == 65000) {
                    this.emitMetaBlock();
                    this.ready = true;
                }
                else if(this.context.getNodeKind() == 4) {
                    // A closed start tag of kind 54 or 52 is only recorded. The block is written
                    // at the first later tag whose low byte is above 6.
                    if(!this.sawBlock && this.context.getTagKind() == 54) {
                        if(this.context.isTagClosed()) {
                            this.sawBlock = true;
                        }
                    }
                    else if(!this.sawMedia && this.context.getTagKind() == 52) {
                        if(this.context.isTagClosed()) {
                            this.sawMedia = true;
                        }
                    }
                    else if((this.context.getTagKind() & 255) > 6) {
                        // When 54 was seen without 52, the block gets its own wrapping tag 85 with
                        // block breaks around it.
                        if(this.sawBlock && !this.sawMedia) {
                            this.output.setBlockBreak(true);
                            this.output.writeStartTag(((short)85));
                            this.output.setBlockBreak(true);
                            this.emitMetaBlock();
                            this.output.writeEndTag(((short)85));
                            this.output.setBlockBreak(true);
                        }
                        else {
                            if(this.sawMedia) {
                                this.output.setBlockBreak(true);
                            }

                            this.emitMetaBlock();
                        }

                        this.ready = true;
                    }
                }
                else if(this.context.getNodeKind() == 2) {
                    // Blank text before the block is dropped by returning false. Other text is
                    // normalized and the block is written before it.
                    if(this.context.isBlankText()) {
                        return false;
                    }

                    this.context.getText().normalize();
                    if(!this.sawBlock || this.sawMedia) {
                        if(this.sawMedia) {
                            this.output.setBlockBreak(true);
                        }

                        this.emitMetaBlock();
                    }
                    else {
                        this.output.setBlockBreak(true);
                        this.output.writeStartTag(((short)85));
                        this.output.setBlockBreak(true);
                        this.emitMetaBlock();
                        this.output.writeEndTag(((short)85));
                        this.output.setBlockBreak(true);
                    }

                    this.ready = true;
                }
            }

            return true;
        }

        this.ready = true;
        return true;
    }

    /**
     * Writes start tag 170 with attribute 168 set to a fixed text. It then writes attribute 157,
     * whose value is a fixed text followed by the encoding name from EncodingTable. For code page
     * 65000 the output encoding is switched to the default while the tag is written and then set
     * back. The name written is still that of the original encoding.
     */
    private void emitMetaBlock() {
        com.belvovio.metadata.internal.mime.internal.text.Encoding encoding = this.output.getEncoding();
        if(encoding.getCodePage() == 65000) {
            this.output.setEncoding(com.belvovio.metadata.internal.mime.internal.text.Encoding.defaultEncoding());
        }

        this.output.writeStartTag(((short)170));
        this.output.writeAttribute(((short)168), EncodedStrings.decode(new byte[]{}));
        this.output.writeAttributeName(((short)157));
        this.output.writeAttributeValue(EncodedStrings.decode(new byte[]{}));
        this.output.writeAttributeValue(EncodingTable.getInfo(encoding.getCodePage()).getName());
        if(encoding.getCodePage() == 65000) {
            this.output.setEncoding(encoding);
        }
    }

    /**
     * Ends the document when a kind 1 token arrives. It closes an open tag 54 unless all output is
     * cut by limit 0, and writes an empty tag 54 element in minified mode when op 22 never
     * appeared. Output is closed unless the writer is standalone, and finished makes processNext a
     * no-op.
     */
    private void finishOutput() {
        this.output.setTagOpen(false);
        if(this.pendingClose && this.limit != 0) {
            this.output.writeEndTag(((short)54));
            this.output.setLineBreak(true);
            this.pendingClose = false;
        }

        if(this.minified && !this.sawEnd) {
            this.output.writeStartTag(((short)54));
            this.output.writeEndTag(((short)54));
            this.output.setLineBreak(true);
        }

        if(!this.standalone) {
            this.output.close();
        }

        this.finished = true;
    }

    private void handleCloseOp() {
        // An argument of 0 closes the tag 54 that handleOpenOp opened; any other argument leaves
        // it open.
        if(this.context.getArgument() == 0 && this.pendingClose) {
            this.output.writeEndTag(((short)54));
            this.output.setLineBreak(true);
            this.pendingClose = false;
        }
    }

    private void handleOpenOp() {
        // A nonzero argument opens tag 54 and sets pendingClose. handleCloseOp, op 22 or
        // finishOutput then closes it once.
        if(this.context.getArgument() != 0) {
            this.output.setLineBreak(true);
            this.output.writeStartTag(((short)54));
            this.pendingClose = true;
        }
    }

    private void adjustDepthDown() {
        // Moves depth down by twice the argument, matching the two half steps each element takes.
        // Example: argument 2 lowers depth by 4 and leaves skipCount at 4.
        this.skipCount = this.context.getArgument() * 2;
        this.depth -= this.skipCount;
    }

    private void adjustDepthUp() {
        // Moves depth up by twice the argument and clears skipCount. Example: argument 3 raises
        // depth by 6.
        this.depth += this.context.getArgument() * 2;
        this.skipCount = 0;
    }

    /**
     * Handles a start tag token, which may be only part of a tag. It applies per-op actions and
     * element flags to decide suppression and builds the entry list. It then finishes whatever the
     * previous token left cut, according to mode, and writes the collected parts through
     * emitOutput. advance finally updates depth and markers if the tag closed.
     */
    private void handleEnter() {
        // Element ids 90 and 93 set flags that handleRule uses to write a matching end tag when
        // ids 185 and 180 end.
        if(this.context.getElementId() == 90) {
            this.inBracket = true;
        }
        else if(this.context.getElementId() == 93) {
            this.inParen = true;
        }

        int started = 0;
        // Inside a pending rule in full mode, tags of kind 2 are copied into byteSink as text
        // instead of being written.
        if(this.pendingRule && this.context.getTagKind() == 2 && this.fullMode) {
            this.flushToSink();
            return;
        }

        if(this.context.hasTagName()) {
            // First half step of depth for this element; advance adds the second when the start
            // tag closes.
            ++this.depth;
            this.currentOp = this.context.getTagKind();
            this.emitBreak = false;
            this.needsRestore = false;
            this.lineBreak = false;
            this.updateStateBeforeOp();
            // An element inside a suppressed region is cut as well; emitBreak then sends control
            // straight to advance.
            if(this.depth >= this.limit) {
                this.emitBreak = true;
            }
            else {
                this.inDeclaration = false;
                this.inSelector = false;
                if(this.fullMode || this.converter != null) {
                    // Element flags: 0x40 routes the element to the converter, 0x20 sets
                    // inSelector, and the low four bits choose how it is suppressed.
                    short elementFlags = this.inlineMode ? HtmlNameTables.NAME_FLAGS[this.context.getElementId()].inlineElementFlags : HtmlNameTables.NAME_FLAGS[this.context.getElementId()].elementFlags;
                    if(this.converter != null && (elementFlags & 0x40) != 0) {
                        this.inDeclaration = true;
                    }
                    else if(this.fullMode) {
                        this.inSelector = 0 != (elementFlags & 0x20);
                        switch(((short)(elementFlags & 0xf))) {
                            // Value 1 cuts the element and everything inside it. limit equals
                            // depth, so depth stays at or above the limit until the end tag brings
                            // it down.
                            case 1: {
                                this.emitBreak = true;
                                this.limit = this.depth;
                                break;
                            }
                            case 2: {
                                this.emitBreak = true;
                                break;
                            }
                            // Value 3 keeps the element but cuts everything one level below it.
                            case 3: {
                                this.limit = this.depth + 1;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }

                if(!this.emitBreak) {
                    this.pendingMark = false;
                    this.needsSeparator = false;
                    // Bit 1 of parts means this token carries the tag name, so emitOutput writes
                    // the tag itself.
                    started = 1;
                }
            }
        }

        if(this.emitBreak) {
            this.advance();
            return;
        }

        // bits: 2 tag closed, 4 raw attributes, 8 pending entries, 0x10 special content
        byte parts = this.withLookahead((byte)started);
        // Ops below 7 carry special content instead of attributes, so any entries are discarded.
        if((this.currentOp & 255) < 7) {
            parts = ((byte)(parts | 0x10));
            this.entryCount = 0;
        }
        else {
            if(this.context.hasRawAttributes() || this.context.isRawAttributesComplete()) {
                parts = ((byte)(parts | 4));
            }

            // emitSegment fills the entries from this token's attributes, and bit 8 tells
            // emitOutput to replay them.
            this.emitSegment();
            if(this.entryCount != 0) {
                parts = ((byte)(parts | 8));
            }
        }

        if(parts != 0) {
            // mode, left over from the previous token, says what was cut there. That part is
            // finished first and its bit is cleared, so emitOutput does not write it twice.
            switch(this.mode) {
                case 1: {
                    // Mode 1: the start tag was left open after its content, so emitRule with
                    // flushEntries writes the entries. A converter element that closes now has its
                    // attributes dropped and bit 2 cleared; otherwise nothing more is written.
                    this.emitRule(true);
                    if(this.inDeclaration && (byte)(parts & 2) != 0) {
                        this.entryCount = 0;
                        this.context.getRawAttributes().clear();
                        parts = ((byte)(parts & 0xfd));
                        break;
                    }

                    parts = 0;
                    break;
                }
                case 3: {
                    this.context.getRawAttributes().writeTo(this.output.getRawAttributeSink());
                    if(this.context.isRawAttributesComplete()) {
                        this.mode = 0;
                    }

                    this.context.getRawAttributes().clear();
                    parts = ((byte)(parts & 0xfb));
                    break;
                }
                case 4: {
                    // Mode 4: the first entry is the cut attribute. It is written, and entryOffset
                    // 1 skips it in later lookups.
                    this.emitInstruction(0);
                    this.entryOffset = 1;
                    --this.entryCount;
                    if(this.entryCount == 0) {
                        parts = ((byte)(parts & 0xf7));
                    }

                    break;
                }
                case 5: {
                    this.emitSkipped(0);
                    // Mode 5: after the rest of the name is written, attribute 0's name text is
                    // cleared and its low three flag bits removed when more entries follow or its
                    // 0x10 flag is set. Replaying it then does not repeat the name. Otherwise the
                    // single entry is consumed.
                    if(1 != this.entryCount) {
                        this.context.getAttributes().get(0).resolve().getCustomName().clear();
                        this.context.getAttributes().get(0).resolve().setFlags(((short)(this.context.getAttributes().get(0).resolve().getFlags() & 0xf8)));
                    }
                    else if((this.context.getAttributes().get(0).resolve().getFlags() & 0x10) != 0) {
                        this.context.getAttributes().get(0).resolve().getCustomName().clear();
                        this.context.getAttributes().get(0).resolve().setFlags(((short)(this.context.getAttributes().get(0).resolve().getFlags() & 0xf8)));
                    }
                    else {
                        this.entryOffset = 1;
                        --this.entryCount;
                        parts = ((byte)(parts & 0xf7));
                    }

                    break;
                }
                case 6: {
                    // Mode 6: only the value continues. emitCurrent writes it, and the entry is
                    // consumed the same way as in mode 4.
                    this.emitCurrent(0);
                    this.entryOffset = 1;
                    --this.entryCount;
                    if(this.entryCount == 0) {
                        parts = ((byte)(parts & 0xf7));
                    }

                    break;
                }
                default: {
                    break;
                }
            }

            this.emitOutput(parts);
        }

        // advance runs for every start tag token but acts only once the tag closes.
        this.advance();
    }

    private void handleLine() {
        // Text is written unless depth has reached limit. Inside a pending rule in full mode it
        // goes to byteSink; argument 1 writes a newline, and other text is written only if it has
        // content.
        if(this.depth >= this.limit) {
            return;
        }

        if(this.pendingRule && this.fullMode) {
            this.flushToSink();
        }
        else if(this.context.getArgument() == 1) {
            this.output.writeNewLine();
        }
        else if(this.context.getTextInfo().hasContent()) {
            this.context.getText().writeTo(this.output.getTextSink());
        }
    }

    /**
     * Handles an end tag token. It undoes the first depth half step, applies per-op end actions
     * and restores suppression state from the marker stack. The end tag is then written directly
     * or through the converter. When the token closes, the second half step is removed and a limit
     * that no longer applies is lifted.
     */
    private void handleRule() {
        if(this.context.getElementId() == 90) {
            this.inBracket = false;
        }
        else if(this.context.getElementId() == 93) {
            this.inParen = false;
        }

        // An element with id 185 ending inside an open 90 writes end tag 90; likewise, 180 inside
        // 93 writes end tag 93.
        if(this.context.getElementId() == 185 && this.inBracket) {
            this.output.writeEndTag(((short)90));
        }
        else if(this.context.getElementId() == 180 && this.inParen) {
            this.output.writeEndTag(((short)93));
        }

        int started = 0;
        if(this.context.hasTagName()) {
            if(this.depth > 0) {
                // First half step back. The guard keeps an unmatched end tag at depth 0 from
                // making depth negative.
                --this.depth;
            }

            this.currentOp = this.context.getTagKind();
            this.emitBreak = false;
            this.inDeclaration = false;
            this.needsSeparator = false;
            started = 1;
            this.updateStateAfterOp();
            if(this.depth >= this.limit) {
                this.emitBreak = true;
            }
            else {
                // Applies only to ops above 7 when the top marker is at or above this depth.
                // Example: a start tag that closed at depth 1 pushed a marker with depth 1. Its
                // end tag takes depth from 2 to 1 here, matches that marker and pops it.
                if(this.markerCount != 0 && (this.currentOp & 255) > 7 && this.markers[this.markerCount - 1].depth >= this.depth) {
                    if(this.markers[this.markerCount - 1].depth == this.depth) {
                        --this.markerCount;
                        this.emitBreak = this.markers[this.markerCount].emitBreak;
                        this.inDeclaration = this.markers[this.markerCount].lineBreak;
                    }
                    else {
                        // When the top marker is deeper, every marker above this depth is shifted
                        // down by 2. A marker exactly at this depth is then restored and removed,
                        // and the later markers are copied down to close the gap.
                        int position = this.markerCount;
                        while(position > 0 && this.markers[position - 1].depth > this.depth) {
                            --position;
                        }

                        for(int shifted = position; shifted < this.markerCount; ++shifted) {
                            this.markers[shifted].depth -= 2;
                        }

                        if(position > 0 && this.markers[position - 1].depth == this.depth) {
                            this.emitBreak = this.markers[position - 1].emitBreak;
                            this.inDeclaration = this.markers[position - 1].lineBreak;
                            while(position < this.markerCount) {
                                this.markers[position].copyTo(this.markers[position - 1]);
                                ++position;
                            }

                            --this.markerCount;
                        }
                    }
                }

                // An op 7 end tag with argument 1 is suppressed.
                if(this.context.getArgument() == 1 && this.currentOp == 7) {
                    this.emitBreak = true;
                }
            }
        }

        if(!this.emitBreak) {
            short maskedFlags = ((short)(this.context.getFlags() & 0x47));
            byte parts = this.withLookahead(((byte)started));
            if(this.context.hasRawAttributes()) {
                parts = ((byte)(parts | 4));
            }

            // Raw attributes continued from a cut tag (mode 3) are finished before this tag's own
            // parts.
            if(this.mode == 3) {
                this.context.getRawAttributes().writeTo(this.output.getRawAttributeSink());
                if(this.context.isRawAttributesComplete()) {
                    this.mode = 0;
                }

                this.context.getRawAttributes().clear();
                parts = ((byte)(parts & 0xfb));
                short clearedFlags = ((short)(maskedFlags & 0xf8));
            }

            if(parts != 0) {
                if(this.inDeclaration) {
                    this.output.setTagOpen(false);
                    this.emitDeferred(true, false);
                    this.converterState.begin();
                    this.converter.convert(this.converterState, this.output);
                    this.converterState.end();
                }
                else if(this.context.hasTagName()) {
                    this.emitRule(false);
                }
            }
        }
        else if(this.inDeclaration) {
            short maskedFlags = ((short)(this.context.getFlags() & 0x47));
            this.output.setTagOpen(false);
            this.emitDeferred(true, true);
            this.converterState.begin();
            this.converter.convert(this.converterState, this.output);
            this.converterState.end();
        }

        // On close, ops above 7 take the second half step down and may lift the limit. Ops 7 and
        // below step depth up instead, as long as depth is positive.
        if(this.context.isTagClosed()) {
            this.closeTag();
            if((this.currentOp & 255) > 7) {
                if(this.depth > 0) {
                    --this.depth;
                }

                this.clearLimit();
            }
            else if(this.depth > 0) {
                ++this.depth;
            }
        }
    }

    /**
     * Closes a start or end tag that output still holds open; with none pending it does nothing.
     */
    private void closeTag() {
        if(this.output.hasPendingTag()) {
            this.output.closePendingTag();
        }
    }

    /**
     * Does nothing until the start tag closes. Self-closing tags and ops up to 7 undo the first
     * half step and may lift the limit. Other tags get the second half step, possibly after a
     * marker is saved, and may start a pending rule.
     */
    private void advance() {
        if(!this.context.isTagClosed()) {
            return;
        }

        this.closeTag();
        if(this.context.isSelfClosing() || (this.currentOp & 255) <= 7) {
            --this.depth;
            this.clearLimit();
            return;
        }

        // remember the state to restore when the matching end tag arrives
        if(this.isRoot && this.depth < this.limit && (this.emitBreak && !this.needsRestore || this.lineBreak)) {
            if(this.markers == null) {
                // The marker array starts with 4 slots and doubles when full, like ruleEntries,
                // and its slots are written in place.
                this.markers = (Marker[])com.belvovio.metadata.internal.mime.system.ArrayHelper.unwrap(com.belvovio.metadata.internal.mime.system.ArrayHelper.createInstance(com.belvovio.metadata.internal.mime.internal.hashtable.TypeRegistry.typeOf(Marker.class), 4));
            }
            else if(this.markers.length == this.markerCount) {
                Marker[] grown = (Marker[])com.belvovio.metadata.internal.mime.system.ArrayHelper.unwrap(com.belvovio.metadata.internal.mime.system.ArrayHelper.createInstance(com.belvovio.metadata.internal.mime.internal.hashtable.TypeRegistry.typeOf(Marker.class), this.markers.length * 2));
                com.belvovio.metadata.internal.mime.system.ArrayHelper.copy(com.belvovio.metadata.internal.mime.system.ArrayHelper.wrap(this.markers), 0, com.belvovio.metadata.internal.mime.system.ArrayHelper.wrap(grown), 0, this.markerCount);
                this.markers = grown;
            }

            this.markers[this.markerCount].depth = this.depth;
            // An emitBreak that was set through needsRestore is stored as false, so only lasting
            // suppression comes back at the end tag.
            this.markers[this.markerCount].emitBreak = this.emitBreak && !this.needsRestore;
            this.markers[this.markerCount].lineBreak = this.lineBreak;
            ++this.markerCount;
        }

        ++this.depth;
        this.checkPendingRule();
    }

    private void clearLimit() {
        // Lifts a limit once depth is back below it. Example: limit 4 was set at depth 3. When the
        // end tag closes and depth reaches 2, limit returns to 2147483647.
        if(this.limit != 2147483647 && this.depth < this.limit) {
            this.limit = 2147483647;
        }
    }

    /**
     * Applies per-op start actions for ops above 7 before suppression is decided. Some of them
     * remap currentOp, so the tag name written later comes from another table row.
     */
    private void updateStateBeforeOp() {
        if((this.currentOp & 255) <= 7) {
            return;
        }

        switch(this.currentOp) {
            case 22: {
                // In minified mode op 22 is written as 36, and sawEnd stops finishOutput from
                // adding its own element.
                if(this.minified) {
                    this.sawEnd = true;
                    this.currentOp = 36;
                }

                break;
            }
            case 57: {
                if(this.fullMode) {
                    this.currentOp = 58;
                }

                break;
            }
            case 71: {
                if(this.fullMode) {
                    break;
                }

                // Outside full mode, the element is cut when attribute 168 matches either fixed
                // text or attribute 105 is present. A 168 with another value does not end the
                // scan.
                this.context.getAttributes().reset();
                TokenContext.AttributeList attributes = this.context.getAttributes().getList().iterator();
                while(attributes.moveNext()) {
                    TokenAttribute attribute = attributes.current().resolve();
                    if(attribute.getNameId() == 168) {
                        if(!attribute.getValue().matches(EncodedStrings.decode(new byte[]{}))
                                && !attribute.getValue().matches(EncodedStrings.decode(new byte[]{}))) {
                            continue;
                        }

                        this.emitBreak = true;
                        return;
                    }

                    if(attribute.getNameId() == 105) {
                        this.emitBreak = true;
                        return;
                    }
                }

                break;
            }
            case 83:
            case 115: {
                // In full mode, or for op 83 with keepSemicolon, the element itself is cut and its
                // content is wrapped in tags 190 and 132 as raw text. updateStateAfterOp closes
                // these in reverse order.
                if(!this.fullMode && (!this.keepSemicolon || this.currentOp != 83)) {
                    break;
                }

                this.emitBreak = true;
                this.output.setLineBreak(true);
                this.output.writeStartTag(((short)190));
                this.output.writeStartTag(((short)132));
                this.output.beginRawText();
                break;
            }
            case 97: {
                // atStart stays true unless attribute 20 is present with a value other than a
                // fixed text. checkPendingRule reads it when the tag closes.
                this.atStart = true;
                if(this.context.getAttributes().find(((short)20))
                        && !this.context.getAttributes().current().getValue().matches(EncodedStrings.decode(new byte[]{}))) {
                    this.atStart = false;
                }

                break;
            }
            case 102: {
                this.emitBreak = true;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Applies per-op end actions. Tag table flag 2 ends any pending rule and sets atStart again;
     * when op 97 ends it in full mode, the collected rule text is flushed first.
     */
    private void updateStateAfterOp() {
        if((this.currentOp & 255) > 7) {
            if((HtmlTagTable.TAGS[this.currentOp & 255].flags & 2) != 0) {
                if(this.currentOp == 97 && this.pendingRule && this.fullMode) {
                    this.flushMatched();
                }

                this.pendingRule = false;
                this.atStart = true;
            }

            if(this.currentOp == 83 || this.currentOp == 115) {
                if(this.fullMode || this.keepSemicolon && this.currentOp == 83) {
                    this.emitBreak = true;
                    this.output.writeEndTag(((short)132));
                    this.output.writeEndTag(((short)190));
                }
                else if(this.currentOp == 83 && this.isRoot) {
                    this.emitBreak = true;
                    this.limit = 0;
                    this.markerCount = 0;
                }
            }
            else if(this.currentOp != 22) {
                if(this.currentOp == 102) {
                    this.emitBreak = true;
                }
                else if(this.currentOp == 57 && this.fullMode) {
                    this.currentOp = 58;
                }
            }
            else {
                // Op 22 closes a tag 54 opened by handleOpenOp, unless all output is cut by limit
                // 0.
                if(this.pendingClose && this.limit != 0) {
                    this.output.writeEndTag(((short)54));
                    this.output.setLineBreak(true);
                    this.pendingClose = false;
                }

                if(this.minified) {
                    this.currentOp = 36;
                    return;
                }
            }
        }
        else if(this.currentOp == 7 && this.fullMode) {
            this.emitBreak = true;
        }
    }

    private void checkPendingRule() {
        // Only a closed op 97 start tag with atStart still true starts collecting rule text.
        if(this.currentOp == 97 && this.atStart) {
            this.pendingRule = true;
        }
    }

    /**
     * In full mode, rebuilds the entry list from this token's attributes. Each attribute's flags,
     * possibly overridden by mapOperator, give an operation in the low four bits. That operation
     * decides whether the attribute is copied, emptied, dropped, collected into byteSink or
     * rewritten into outputBuffer. Outside full mode, processEntries handles every attribute as a
     * plain copy.
     */
    private void emitSegment() {
        this.entryOffset = 0;
        TokenContext.AttributeList attributes = this.context.getAttributes().iterator();
        if(this.fullMode) {
            this.entryCount = 0;
            this.useEntries = true;
            this.bufferCount = 0;
            this.outputBuffer.clear();
            if(this.entries == null) {
                // The entry array keeps at least attribute count + 1 slots, leaving room for the
                // kind 2 entry added at the end. It starts with at least 32 slots and grows by
                // doubling.
                this.entries = (Entry[])com.belvovio.metadata.internal.mime.system.ArrayHelper.unwrap(com.belvovio.metadata.internal.mime.system.ArrayHelper.createInstance(com.belvovio.metadata.internal.mime.internal.hashtable.TypeRegistry.typeOf(Entry.class), com.belvovio.metadata.internal.mime.internal.util.MathUtils.max(attributes.count() + 1, 32)));
            }
            else if(this.entries.length <= attributes.count()) {
                this.entries = (Entry[])com.belvovio.metadata.internal.mime.system.ArrayHelper.unwrap(com.belvovio.metadata.internal.mime.system.ArrayHelper.createInstance(com.belvovio.metadata.internal.mime.internal.hashtable.TypeRegistry.typeOf(Entry.class), com.belvovio.metadata.internal.mime.internal.util.MathUtils.max(this.entries.length * 2, attributes.count() + 1)));
            }

            for(int index = 0; index < attributes.count(); ++index) {
                TokenAttribute attribute = attributes.get(index).resolve();
                short operation;
                if(attribute.isNameStart()) {
                    short attributeFlags = this.inlineMode ? HtmlNameTables.NAME_FLAGS[attribute.getNameId()].inlineAttributeFlags : HtmlNameTables.NAME_FLAGS[attribute.getNameId()].attributeFlags;
                    short[] flagsRef = new short[]{attributeFlags};
                    this.mapOperator(attribute.resolve(), flagsRef, this.inlineMode);
                    short mapped = flagsRef[0];
                    // Operations 7 and 8 rewrite only in minified mode; otherwise the attribute is
                    // copied as it is.
                    if(!this.minified && (mapped == 7 || mapped == 8)) {
                        mapped = 4;
                    }

                    // Flag 0x40 marks a converter attribute. In a merged fragment without a tag
                    // name it is emptied; otherwise the whole element switches to the converter.
                    if(this.converter != null && !this.inSelector && (mapped & 0x40) != 0) {
                        if(!this.context.hasTagName() && this.allowMerge) {
                            mapped = 3;
                        }
                        else {
                            this.pendingMark = this.pendingMark || !this.inDeclaration;
                            this.inDeclaration = true;
                        }
                    }

                    operation = ((short)(mapped & 0xf));
                    // The operation is remembered so that the rest of this value, which arrives as
                    // a non-name-start attribute in the next token, is treated the same way.
                    if(!attribute.isValueComplete()) {
                        this.pendingOp = operation;
                    }
                }
                else {
                    operation = this.pendingOp;
                }

                switch(operation) {
                    case 3: {
                        this.emitDefault(index);
                        break;
                    }
                    case 4: {
                        this.pushEntry(((short)index), 0);
                        break;
                    }
                    // Operation 6 appends the value to byteSink and pushes no entry, so the
                    // attribute leaves the tag; consecutive collected attributes are joined with
                    // ";".
                    case 6: {
                        if(attribute.isNameStart()) {
                            if(this.needsSeparator) {
                                this.writeText(";");
                            }

                            this.needsSeparator = true;
                        }

                        this.writeNode(attribute.resolve());
                        break;
                    }
                    case 9: {
                        if(attribute.isNameStart()) {
                            if(this.needsSeparator) {
                                this.writeText(";");
                            }

                            this.needsSeparator = true;
                        }

                        // Operation 9 collects the same way, with a fixed text written before the
                        // value.
                        this.writeText(EncodedStrings.decode(new byte[]{}));
                        this.writeNode(attribute.resolve());
                        break;
                    }
                    case 1: {
                        break;
                    }
                    default: {
                        // The remaining operations rewrite the value, so it is gathered in
                        // tokenBuffer until complete. A new name start resets the gathering.
                        if(attribute.isNameStart()) {
                            this.flushPending = true;
                        }

                        if(this.flushPending) {
                            attribute.getValue().restart();
                            // With no value yet and the value not complete, a kind 5 entry holds
                            // the place, as long as there is a name to write.
                            if(!attribute.hasValue() && !attribute.isValueComplete()) {
                                if(!attribute.isNameStart() && !attribute.hasCustomName()) {
                                    break;
                                }

                                this.pushEntry(((short)index), 5);
                                break;
                            }

                            this.flushPending = false;
                            this.tokenBuffer.clear();
                        }

                        // bufferFull is true when tokenBuffer refuses more text beyond 4096 chars.
                        // The value is then handled as complete with what has been gathered.
                        boolean bufferFull = attribute.hasValue() && !attribute.getValue().isEmpty() && !this.tokenBuffer.tryAppendValue(attribute.resolve(), 4096);
                        if(!attribute.isValueComplete() && !bufferFull) {
                            if(!attribute.isNameStart() && !attribute.hasCustomName()) {
                                break;
                            }

                            this.pushEntry(((short)index), 5);
                            break;
                        }

                        this.pendingOp = 1;
                        switch(operation) {
                            case 5: {
                                this.handleMatchOp(index);
                                continue;
                            }
                            // Operation 7 keeps only the first run of non-whitespace chars.
                            // Example: "abc def" gives "abc", length 3.
                            case 7: {
                                int start = this.outputBuffer.length();
                                int length = 0;
                                int wordLength = RuleEmitter.countBreakChars(this.tokenBuffer.getChars(), 0, this.tokenBuffer.length());
                                if(wordLength != 0) {
                                    length += this.computeLength(0, wordLength);
                                }

                                this.emitEntry(index, start, length);
                                continue;
                            }
                            // Operation 8 joins the non-whitespace runs with single spaces.
                            // Example: "ab  cd" appends "ab", skips two whitespace chars, adds one
                            // space, then appends "cd", for a length of 5. A value that begins
                            // with whitespace yields an empty entry, because the first run has
                            // length 0.
                            case 8: {
                                int start = this.outputBuffer.length();
                                int length = 0;
                                int position = 0;
                                int wordLength = RuleEmitter.countBreakChars(this.tokenBuffer.getChars(), position, this.tokenBuffer.length() - position);
                                while(wordLength != 0) {
                                    length += this.computeLength(position, wordLength);
                                    int afterWord = position + wordLength;
                                    position = afterWord + RuleEmitter.countNonBreakChars(this.tokenBuffer.getChars(), afterWord, this.tokenBuffer.length() - afterWord);
                                    wordLength = RuleEmitter.countBreakChars(this.tokenBuffer.getChars(), position, this.tokenBuffer.length() - position);
                                    if(wordLength != 0) {
                                        length += this.outputBuffer.appendChar(' ', 2147483647);
                                    }
                                }

                                this.emitEntry(index, start, length);
                                continue;
                            }
                            default: {
                                this.emitDefault(index);
                                continue;
                            }
                        }
                    }
                }
            }

            // Collected style text becomes one kind 2 entry once the tag closes, or earlier for a
            // merged converter element.
            if(this.needsSeparator && (this.context.isTagClosed() || this.inDeclaration && this.allowMerge)) {
                this.pushEntry(((short)-1), 2);
            }
        }
        else {
            this.processEntries(attributes.iterator());
        }
    }

    /**
     * Rewrites a gathered value according to classifyToken. Only class 3 in minified mode changes
     * it, to "#" plus the first run after it. Example: "#ab cd" gives "#ab", length 3. Every other
     * case becomes an empty value through emitDefault.
     */
    private void handleMatchOp(int index) {
        switch(RuleEmitter.classifyToken(this.tokenBuffer.getChars(), this.tokenBuffer.length(), this.inDeclaration)) {
            case 3: {
                if(!this.minified) {
                    break;
                }

                int wordLength = RuleEmitter.countBreakChars(this.tokenBuffer.getChars(), 1, this.tokenBuffer.length() - 1);
                if(wordLength == 0) {
                    break;
                }

                int start = this.outputBuffer.length();
                int length = 0;
                length += this.outputBuffer.appendChar('#', 2147483647);
                this.emitEntry(index, start, length + this.computeLength(1, wordLength));
                return;
            }
            default: {
                break;
            }
        }

        this.emitDefault(index);
    }

    /**
     * Pass-through mode: all attributes are replayed unchanged. With a converter, and the element
     * not already routed, the first attribute flagged 0x40 switches the element to the converter,
     * unless it is a merged fragment without a tag name.
     */
    private void processEntries(TokenContext.AttributeList attributes) {
        this.entryCount = attributes.count();
        this.useEntries = false;
        if(this.converter != null && !this.inDeclaration && !this.inSelector) {
            for(int index = 0; index < attributes.count(); ++index) {
                TokenAttribute attribute = attributes.get(index).resolve();
                if(attribute.isNameStart()) {
                    short attributeFlags = HtmlNameTables.NAME_FLAGS[attribute.getNameId()].attributeFlags;
                    short[] flagsRef = new short[]{attributeFlags};
                    this.mapOperator(attribute.resolve(), flagsRef, false);
                    if((flagsRef[0] & 0x40) != 0 && (this.context.hasTagName() || !this.allowMerge)) {
                        this.pendingMark = this.pendingMark || !this.inDeclaration;
                        this.inDeclaration = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * When both the attribute and the element have flag 0x80, ATTRIBUTE_OVERRIDES may hold an
     * entry for that pair. The first match replaces the flags, using the inline column when inline
     * is set. Without a match the flags stay as passed.
     */
    private void mapOperator(TokenAttribute attribute, short[] flags, boolean inline) {
        if((flags[0] & 0x80) != 0 && (HtmlNameTables.NAME_FLAGS[this.context.getElementId()].elementFlags & 0x80) != 0) {
            for(HtmlNameTables.AttributeOverride override : HtmlNameTables.ATTRIBUTE_OVERRIDES) {
                if(override.elementId == this.context.getElementId() && override.attributeId == attribute.getNameId()) {
                    flags[0] = inline ? override.inlineFlags : override.flags;
                    break;
                }
            }
        }
    }

    private int computeLength(int start, int count) {
        // Appends count chars of tokenBuffer, starting at start, to outputBuffer and returns the
        // total appended by both calls.
        return this.outputBuffer.appendString("", 2147483647) + this.outputBuffer.appendChars(this.tokenBuffer.getChars(), start, count, 2147483647);
    }

    /**
     * Records an outputBuffer range as a RuleEntry whose opcode is the attribute position, then
     * pushes a kind 3 entry that points at it.
     */
    private void emitEntry(int opcode, int operandStart, int operandLength) {
        this.pushEntry(((short)this.addEntry(opcode, operandStart, operandLength)), 3);
    }

    /**
     * Finds the attribute behind an entry. Pass-through mode indexes attributes directly, kind 3
     * goes through its RuleEntry's opcode, and other kinds use the entry value.
     */
    private TokenAttribute getNode(int index) {
        if(!this.useEntries) {
            return this.context.getAttributes().get(index + this.entryOffset);
        }

        if(this.entries[index + this.entryOffset].index != 3) {
            return this.context.getAttributes().get(this.entries[index + this.entryOffset].value);
        }

        return this.context.getAttributes().get(this.ruleEntries[this.entries[index + this.entryOffset].value].opcode);
    }

    /**
     * In pass-through mode every position reports kind 0, so emitInstruction copies the attribute
     * unchanged.
     */
    private int getOpKind(int index) {
        if(!this.useEntries) {
            return 0;
        }

        return this.entries[this.entryOffset + index].index;
    }

    private int getOpArg(int index) {
        return this.entries[this.entryOffset + index].value;
    }

    private void emitDefault(int index) {
        this.pendingOp = 1;
        this.pushEntry(((short)index), 1);
    }

    /**
     * Writes into the next slot in place; emitSegment sized the array to the attribute count plus
     * one.
     */
    private void pushEntry(short value, int kind) {
        this.entries[this.entryCount].value = value;
        this.entries[this.entryCount].index = kind;
        ++this.entryCount;
    }

    /**
     * Counts the whitespace run that starts at start within remaining chars; it is used to skip
     * the gap between words.
     */
    private static int countNonBreakChars(char[] chars, int start, int remaining) {
        int count = 0;
        while(remaining != 0) {
            if(!CharInfo.isWhitespace(chars[start])) {
                break;
            }

            ++count;
            ++start;
            --remaining;
        }

        return count;
    }

    /**
     * Counts the run of non-whitespace chars that starts at start. It returns 0 when that position
     * is whitespace or remaining is 0.
     */
    private static int countBreakChars(char[] chars, int start, int remaining) {
        int count = 0;
        while(remaining != 0) {
            if(CharInfo.isWhitespace(chars[start])) {
                break;
            }

            ++count;
            ++start;
            --remaining;
        }

        return count;
    }

    RuleEmitter(TokenSource source, HtmlOutput output, boolean standalone, boolean minified, boolean fullOutput, ElementConverter converter, boolean allowMerge, boolean keepSemicolon, int maxLength, boolean keepBreaks) {
        super();
        this.tokenBuffer = new BoundedCharBuffer();
        this.outputBuffer = new BoundedCharBuffer();
        this.limit = 2147483647;
        this.output = output;
        // Only a DocumentTokenSource makes this the root writer, which enables markers and the op
        // 83 cut-off.
        this.isRoot = source instanceof DocumentTokenSource;
        this.standalone = standalone;
        this.minified = minified;
        // minified or standalone implies inlineMode, and inlineMode implies fullMode, so minified
        // output always rewrites attributes.
        this.inlineMode = minified || standalone;
        this.fullMode = fullOutput || this.inlineMode;
        this.converter = converter;
        this.source = source;
        // A standalone writer is not registered with its source; it also does not close output in
        // finishOutput or reset it in reset.
        if(!standalone) {
            this.source.setWriter(this);
        }

        this.allowMerge = allowMerge;
        this.keepSemicolon = keepSemicolon;
        this.maxLength = maxLength;
        this.keepBreaks = keepBreaks;
    }

    @Override
    public final boolean hasOutput() {
        // Reports output only when an HtmlOutput is attached and that output has some.
        return this.output != null && this.output.hasOutput();
    }

    @Override
    public final void flush() {
        if(this.output != null) {
            this.output.flush();
        }
    }

    /**
     * Returns to the state before the first token. Buffers, arrays and the converter state are
     * kept for reuse, and markerCount 0 makes any saved markers unreachable.
     */
    @Override
    public final void reset() {
        if(this.output != null && !this.standalone) {
            this.output.reset();
        }

        this.finished = false;
        this.context = null;
        this.atStart = true;
        this.inSelector = false;
        this.sawEnd = false;
        this.emitBreak = false;
        this.needsRestore = false;
        this.inDeclaration = false;
        this.lineBreak = false;
        this.pendingClose = false;
        this.pendingOp = 0;
        this.depth = 0;
        this.skipCount = 0;
        this.limit = 2147483647;
        this.markerCount = 0;
        this.mode = 0;
        this.ready = false;
        this.sawBlock = false;
        this.sawMedia = false;
        this.pendingRule = false;
    }
}
