/*
 * Turns a tree of RtfNode records into RTF text, writing every token through one RtfOutput built
 * over the target stream. The base RecordStateMachine decides when each callback fires: accept*
 * callbacks return true, and on* callbacks return nothing. acceptRecordW writes the document
 * header. It resolves the output encoding, seeds two name entries and a default triple, and
 * collects names and triples from the whole subtree via collectResources. Then it writes the name
 * table and the triple table, so later references can be written as numbers. Shared fields carry
 * the state between callbacks: openBlock marks a paragraph that branch() must close,
 * stackDepth/stateStack track list nesting, groupDepth/scopeStack track table nesting, and
 * widthStack holds computed column widths. advance() clears the per-document state before the next
 * run.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.ported.library.document.internal.containers.TableReader;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.ported.library.document.internal.hashtable.ObjectFactory;
import com.belvovio.metadata.internal.ported.library.document.internal.helpers.CharClassifier;
import com.belvovio.metadata.internal.ported.library.document.internal.helpers.Comparers;
import com.belvovio.metadata.internal.ported.library.document.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.ported.library.document.internal.helpers.ObjectEquality;
import com.belvovio.metadata.internal.ported.library.document.internal.helpers.ShortParser;
import com.belvovio.metadata.internal.ported.library.document.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.ported.library.document.internal.text.Encoding;
import com.belvovio.metadata.internal.ported.library.document.internal.text.MutableString;
import com.belvovio.metadata.internal.ported.library.document.system.ObjectBase;
import com.belvovio.metadata.internal.ported.library.document.system.SystemArray;
import com.belvovio.metadata.internal.ported.library.document.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;

/**
 * The callbacks below only emit tokens and update the shared fields. The tree walk itself, and its
 * order, come from RecordStateMachine.
 */
class RtfBodyWriter extends RecordStateMachine implements ITextFilter {
    /**
     * When non-null, acceptRecordW dumps the record pool into this stream before it writes the
     * header.
     */
    private final ByteStream sourceStream;
    /**
     * Every token goes through this object. It is built from the same stream, settings, running
     * flag and options that the constructor receives.
     */
    private final RtfOutput output;
    /**
     * A running count of characters treated as written. Text spans add their length, and closing
     * tokens add fixed amounts such as 2 or 36. onRecordAb passes the count to textFilter to
     * decide whether a caption collapses into a single token.
     */
    private int column;
    private IProgressListener progressListener;
    /**
     * Optional. When it is null, onRecordAb never takes the short, collapsed path for a caption.
     */
    private LineWrapFilter textFilter;
    /**
     * Set by the constructor and cleared by finish() and advance(). isRunning() also requires
     * output.isReady().
     */
    private boolean running;
    /**
     * Maps a name to its slot in entries. registerEntry and acceptRecordW add keys to it, and
     * lookupEntryIndex reads it when run attributes are written.
     */
    private final Dictionary2<String, Integer> indexByName;
    /**
     * Maps a triple's packed long value to its slot in objectRefs. The slot number is the order of
     * first registration, and repeated values are skipped.
     */
    private final Dictionary2<Long, Integer> refByObject;
    /**
     * Has a fixed capacity of 100 slots. registerObject silently ignores new triples once refCount
     * reaches the array length.
     */
    private final PackedTriple[] objectRefs;
    /**
     * Endings tested by hasKnownPrefix. A matching ending makes writeFontTable write a name twice,
     * once in full and once without the ending.
     */
    private static final String[] prefixes = new String[]{StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})};
    /**
     * The number of open list levels in stateStack. acceptRecordI sets it to -1 when no list is
     * open, and acceptRecordH and onRecordJ turn that -1 back into 0.
     */
    private int stackDepth;
    /**
     * Allocated lazily with 8 slots by acceptRecordH, which doubles the capacity whenever every
     * slot is in use.
     */
    private ListLevel[] stateStack;
    /**
     * Table nesting depth. acceptRecordN raises it and onRecordO lowers it. At 1 the
     * outermost-table tokens are used, and above 1 the nested forms are used.
     */
    private int groupDepth;
    private int refCount;
    /**
     * Has a fixed capacity of 100 slots. registerEntry stops adding new names when entryCount
     * reaches the length.
     */
    private final TextEntry[] entries;
    private int entryCount;
    /**
     * Added to an objectRefs slot to get the number that is written. acceptRecordW sets it to 1,
     * so the triple in slot 0 is written as 1 and slot 2 as 3.
     */
    private int baseLevel;
    /**
     * Added to an entries slot both in writeFontTable and in lookupEntryIndex, so the numbers
     * written in the table and in run references stay in step.
     */
    private int idOffset;
    /**
     * The highest usage count seen among entries that are not reserved.
     */
    private int maxEntryCount;
    /**
     * The last reference number that resolveRefIndex or lookupRefIndex produced. It is 0 after a
     * failed lookup. resolveRefIndex uses it to avoid repeating the same reference twice in a row.
     */
    private int lastRef;
    /**
     * isMarkedAttribute treats a name found at index 0, 1 or 2 of this table as unmarked.
     */
    private static final KindResolver keywordTable = new KindResolver(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));
    /**
     * True between openBlock() and the next close, which is either branch() or the inline close in
     * onRecordQ and onRecordAa. Most structural callbacks test it so that a pending paragraph is
     * closed before anything new starts.
     */
    boolean openBlock;
    /**
     * Set by acceptRecordF and cleared by onRecordG. While it is set, branch() leaves out its
     * closing token.
     */
    private boolean inField;
    /**
     * The slot of the second, reserved entry that acceptRecordW seeds. writeListItemPrefix writes
     * it, with idOffset added, for list items that are not numbered.
     */
    private int defaultIndex;
    /**
     * Names compared in registerEntry using comparison mode 5. A match marks a new entry as
     * reserved, which keeps it out of maxEntryCount and changes the number writeFontTable writes
     * for it.
     */
    private static final String[] reservedNames = {};
    /**
     * pushWidth pushes the available width and then each column width, last column first, so the
     * first column's width ends up on top. onRecordQ and onRecordS each remove the top value, and
     * the top value is the base width for a nested table.
     */
    private final List2<Integer> widthStack;
    /**
     * Holds one ScopeFrame per open table. acceptRecordN pushes a frame and onRecordO pops it.
     * Each frame keeps its own width cache, so nested tables never share column widths.
     */
    private final TableReader<ScopeFrame> scopeStack;

    /**
     * The running flag goes both to the output and to the field. Both fixed tables are sized at
     * 100 here and never grow.
     */
    RtfBodyWriter(final ByteStream stream, final WriterSettings settings, final boolean running, final IProgressListener progressListener, final IWriterOptions options, final LineWrapFilter textFilter, final ByteStream sourceStream) {
        this.lastRef = 0;
        this.widthStack = new List2<Integer>();
        this.scopeStack = new TableReader<ScopeFrame>();
        this.indexByName = new Dictionary2<String, Integer>(Comparers.defaultComparer());
        this.refByObject = new Dictionary2<Long, Integer>();
        this.entries = (TextEntry[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(TextEntry.class), 100));
        this.objectRefs = (PackedTriple[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(PackedTriple.class), 100));
        this.sourceStream = sourceStream;
        this.output = new RtfOutput(stream, settings, running, options);
        this.progressListener = progressListener;
        this.running = running;
        this.textFilter = textFilter;
    }

    /**
     * Adds a triple only once, and only while capacity remains. Registering triples A, B and then
     * A again gives A the slot 0, B the slot 1, and leaves refCount at 2. A position without a
     * triple is ignored.
     */
    private void registerObject(final Position position) {
        if (position.hasTriple() && !this.refByObject.containsKey(position.getTriple().getValue()) && this.refCount < this.objectRefs.length) {
            position.getTriple().copyTo(this.objectRefs[this.refCount]);
            this.refByObject.addItem(position.getTriple().getValue(), this.refCount);
            ++this.refCount;
        }
    }

    /**
     * Records a name used by a run. The name comes either from a named position or from the first
     * child of a group position. A new name takes the next free slot. Every call, including the
     * first, adds one to that entry's count, so a name seen three times ends with count 3. Empty
     * positions, groups without children and a full table are all ignored.
     */
    private void registerEntry(final Position position) {
        if (position.isEmpty() || this.entryCount >= this.entries.length) {
            return;
        }
        String name = null;
        if (position.isNamed()) {
            name = this.getStream().nameOf(position.resolve()).getText();
        } else if (position.isGroup()) {
            final ObjectHandle handle = this.getStream().groupOf(position.resolve()).copy();
            if (handle.getChildCount() > 0) {
                name = handle.getChildItem(0).getText();
            }
        }
        if (name == null) {
            return;
        }
        // A one-element array serves as the out-parameter of tryGetValue. The same pattern recurs
        // throughout the class.
        final Integer[] index = {0};
        final boolean isNewName = !this.indexByName.tryGetValue(name, index);
        int idx = index[0];
        if (isNewName) {
            idx = this.entryCount;
            this.entries[idx].text = name;
            this.indexByName.addItem(name, idx);
            for (final String reserved : RtfBodyWriter.reservedNames) {
                if (StringHelper.equalsComparison(name, reserved, (short) 5)) {
                    this.entries[idx].reserved = true;
                    break;
                }
            }
            ++this.entryCount;
        }
        final TextEntry[] entries = this.entries;
        final int n = idx;
        ++entries[n].count;
        // Reserved entries may gain counts, but they never raise maxEntryCount.
        if (this.entries[idx].count > this.maxEntryCount && !this.entries[idx].reserved) {
            this.maxEntryCount = this.entries[idx].count;
        }
    }

    /**
     * Copies the record's whole character range as text and always lets the walk continue.
     */
    @Override
    protected boolean acceptRecord(final RtfNode rec, final int flags) {
        this.writeRawRange(rec.getStart(), rec.getEnd());
        return true;
    }

    /**
     * Collects the record's characters as plain text for measuring. It stops and returns what it
     * has at the first span of kind 8192, 16384 or 24576. A span of kind 32768 becomes count
     * non-breaking spaces, a span of kind 40960 is copied chunk by chunk, and any other kind adds
     * nothing. The do-while loops assume count is at least 1.
     */
    private String extractText(final RtfNode rec) {
        long i = rec.getStart();
        final long end = rec.getEnd();
        final MutableString sb = new MutableString();
        while (i != end) {
            RecordPool.CharSpan c = this.getStream().spanAt(i).copy();
            final int count = c.count();
            switch (c.kind()) {
                case 8192:
                case 16384:
                case 24576: {
                    return sb.toString();
                }
                case 32768: {
                    int j = 0;
                    do {
                        sb.appendChar('\u00a0');
                    } while (++j != count);
                    break;
                }
                case 40960: {
                    int pos = 0;
                    do {
                        char[] segment = null;
                        final int j2 = 0;
                        final int len = 0;
                        final char[][] segmentRef = {segment};
                        final int[] j3 = {j2};
                        final int[] len2 = {len};
                        // readInto fills in the array, the start offset and the length of the
                        // chunk that begins at pos. Adding that length to pos moves the loop to
                        // the next chunk until count characters have been read.
                        c.readInto(pos, segmentRef, j3, len2);
                        segment = segmentRef[0];
                        final int j4 = j3[0];
                        final int len3 = len2[0];
                        sb.appendChars(segment, j4, len3);
                        pos += len3;
                    } while (pos != count);
                    break;
                }
            }
            // The cursor moves by c.advance(), not by count, because the step through the pool can
            // differ from the number of characters a span yields.
            i += c.advance();
        }
        return sb.toString();
    }

    /**
     * Converts a size attribute into a number for writeRunAttributes, using integer division
     * throughout. Kinds 10, 12 and 14 divide by 8 and then by 10, so 960 becomes 120 and then 12.
     * Kind 15 goes through Position.toUnits before dividing by 10. Every other kind gives 0, which
     * the caller does not write.
     */
    private static int measureWidth(final Position value) {
        switch (value.getKind()) {
            case 9:
            case 11:
            case 13:
            case 16: {
                return 0;
            }
            case 10: {
                return value.getWidthValue() / 8 / 10;
            }
            case 12: {
                return value.getSizeValue() / 8 / 10;
            }
            case 14: {
                return value.getSizeValue() / 8 / 10;
            }
            case 15: {
                return Position.toUnits(value.getRawValue()) / 10;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Opens a paragraph for a record that has no children. It then closes any open paragraph when
     * rec is the last child of its parent, as decided by isLastOf.
     */
    @Override
    protected void onRecordB(final RtfNode rec, final int arg) {
        if (rec.getFirstChild().isEnd()) {
            this.openBlock(rec.getChild());
        }
        if (this.openBlock && RtfNode.isLastOf(rec, rec.getParent().getLastChild())) {
            this.branch();
        }
    }

    /**
     * Ends the header section. After the closing word and a line break, output.finishHeader() is
     * called.
     */
    @Override
    protected void onRecordC(final RtfNode rec, final int arg) {
        this.writeWord(StringDecoder.decode(new byte[]{}), false);
        this.output.lineBreak(0);
        this.output.finishHeader();
    }

    @Override
    protected void onRecordD(final RtfNode rec, final int arg) {
        // Closes two groups at once.
        this.writeWord("}}", false);
    }

    @Override
    protected void onRecordE(final RtfNode rec, final int arg) {
        // Uses the child of this record as the record for onRecordB's open and close rules.
        this.onRecordB(rec.getChild(), arg);
    }

    /**
     * Closes what acceptRecordF opened. For attribute 46 it closes two groups and adds the name's
     * length plus 2 to column. For attribute 48 it writes the name in its own group when the name
     * differs from a fixed string. The same Position object is reused for both lookups.
     */
    @Override
    protected void onRecordG(final RtfNode rec, final int arg) {
        Position position = rec.findAttribute(46).resolve();
        if (!position.isEmpty()) {
            this.writeWord("}}", false);
            final String fn = this.getStream().nameOf(position.resolve()).getText();
            this.column += fn.length() + 2;
        }
        rec.findAttribute(48).copyTo(position);
        if (!position.isEmpty()) {
            final String href = this.getStream().nameOf(position.resolve()).getText();
            if (!StringDecoder.decode(new byte[]{}).equals(href)) {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeRawText(href);
                this.writeWord("}}", false);
            }
        }
        // Closes the paragraph early when the next sibling's child is of kind 6, 15, 7 or 22.
        // onRecordAb applies the same check.
        final RtfNode child = rec.getNext().getChild();
        if (!child.isEnd() && (child.getKind() == 6 || child.getKind() == 15 || child.getKind() == 7 || child.getKind() == 22)) {
            this.onRecordB(rec.getChild(), arg);
        }
        // From here on, branch() writes its closing token again.
        this.inField = false;
    }

    @Override
    protected void onRecordI(final RtfNode rec, final int arg) {
        // Leaves the list level that acceptRecordH pushed.
        --this.stackDepth;
    }

    /**
     * For each list item, this opens a paragraph if the item has no children and closes any open
     * paragraph. It then adds one to the innermost level's count, so an item numbered 3 is
     * followed by 4. A depth of 0 or -1 is normalised to 0.
     */
    @Override
    protected void onRecordJ(final RtfNode rec, final int arg) {
        if (rec.getFirstChild().isEnd()) {
            this.openBlock(rec.getChild());
        }
        if (this.openBlock) {
            this.branch();
        }
        if (this.stackDepth > 0) {
            final ListLevel[] stateStack = this.stateStack;
            final int n = this.stackDepth - 1;
            stateStack[n].count = (short) (stateStack[n].count + 1);
        } else {
            this.stackDepth = 0;
        }
    }

    /**
     * Pops the table's scope. Only the outermost table (groupDepth below 2) gets the extra closing
     * word.
     */
    @Override
    protected void onRecordO(final RtfNode rec, final int arg) {
        this.scopeStack.pop();
        if (this.groupDepth < 2) {
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
        }
        --this.groupDepth;
    }

    @Override
    protected void onRecordP(final RtfNode rec, final int arg) {
        this.onRecordB(rec.getChild(), arg);
    }

    /**
     * Ends a cell. If no paragraph is open, an empty paragraph with the cell's properties is
     * opened first, so the cell still carries formatting. Nested and outermost tables use
     * different closing tokens. The closing token counts as 1 column, and the paragraph is treated
     * as closed.
     */
    @Override
    protected void onRecordQ(final RtfNode rec, final int arg) {
        this.widthStack.removeAt(this.widthStack.size() - 1);
        if (!this.openBlock) {
            this.descend();
            this.writeParagraphProps(rec.getChild());
        }
        if (this.groupDepth > 1) {
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
        } else {
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
        }
        ++this.column;
        this.openBlock = false;
    }

    /**
     * Ends a row. Nested tables (groupDepth above 1) write their row definition here, after the
     * cells, while acceptRecordR writes it before the cells for the outermost table. The width
     * pushed by pushWidth for the row is removed last.
     */
    @Override
    protected void onRecordS(final RtfNode rec, final int arg) {
        this.descend();
        if (this.groupDepth > 1) {
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
            this.writeTableCell(rec.getChild(), arg);
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            this.column += 2;
            this.output.lineBreak(0);
        } else {
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            this.column += 2;
            this.output.lineBreak(0);
        }
        this.widthStack.removeAt(this.widthStack.size() - 1);
    }

    /**
     * Closes the group opened by acceptRecordS. Records whose parent is of kind 4 are skipped in
     * both places, so the braces stay balanced.
     */
    @Override
    protected void onRecordT(final RtfNode rec, final int arg) {
        if (rec.getParent().getKind() != 4) {
            this.writeWord("}", false);
        }
    }

    /**
     * Returns slot plus baseLevel for a registered, non-special triple, but returns 0 when that
     * number equals lastRef. With baseLevel 1 and slot 2, the first call returns 3 and an
     * immediate second call returns 0. A missing or unknown triple also returns 0 and resets
     * lastRef.
     */
    private int resolveRefIndex(final Position value) {
        final Integer[] idx = {0};
        final boolean exists = value.hasTriple() && !value.getTriple().isSpecial() && this.refByObject.tryGetValue(value.getTriple().getValue(), idx);
        final int n = idx[0];
        if (exists) {
            if (this.lastRef == n + this.baseLevel) {
                return 0;
            }
            return this.lastRef = n + this.baseLevel;
        } else {
            this.lastRef = 0;
            return 0;
        }
    }

    /**
     * Works like resolveRefIndex but always returns the number, even when it repeats. It still
     * updates lastRef, which affects the next resolveRefIndex call.
     */
    private int lookupRefIndex(final Position value) {
        final Integer[] idx = {0};
        final boolean exists = value.hasTriple() && !value.getTriple().isSpecial() && this.refByObject.tryGetValue(value.getTriple().getValue(), idx);
        final int n = idx[0];
        if (exists) {
            return this.lastRef = n + this.baseLevel;
        }
        this.lastRef = 0;
        return 0;
    }

    /**
     * Finds a run's name the same way registerEntry does and returns its slot plus idOffset, or 0
     * when there is no name or the name is unknown. The out-flag reports whether the entry is
     * reserved and is false in every other case.
     */
    private int lookupEntryIndex(final Position value, final boolean[] reserved) {
        reserved[0] = false;
        if (value.isEmpty()) {
            return 0;
        }
        String fn = null;
        if (value.isNamed()) {
            fn = this.getStream().nameOf(value.resolve()).getText();
        } else if (value.isGroup()) {
            final ObjectHandle handle = this.getStream().groupOf(value.resolve()).copy();
            if (handle.getChildCount() > 0) {
                fn = handle.getChildItem(0).getText();
            }
        }
        final Integer[] idx = {0};
        final boolean exists = fn != null && this.indexByName.tryGetValue(fn, idx);
        final int n = idx[0];
        if (exists) {
            reserved[0] = this.entries[n].reserved;
            return n + this.idOffset;
        }
        return 0;
    }

    @Override
    void open(final RecordPool pool, final int objectId, final String kind) {
        super.open(pool, objectId, kind);
        // The listener is ensured only after the base class has opened the pool.
        pool.ensureListener();
    }

    /**
     * Checks whether p ends with one of the strings in prefixes and is strictly longer than it,
     * using comparison mode 5; the first match wins. endPos starts at p.length() and, on a match,
     * loses the length of the ending. A 12-character name with a 4-character ending gives endPos
     * 8.
     */
    private static boolean hasKnownPrefix(final String p, final int[] endPos) {
        endPos[0] = p.length();
        for (int i = 0; i < RtfBodyWriter.prefixes.length; ++i) {
            if (RtfBodyWriter.prefixes[i].length() < p.length() && StringHelper.endsWithComparison(p, RtfBodyWriter.prefixes[i], (short) 5)) {
                final int[] array = endPos;
                final int n = 0;
                array[n] -= RtfBodyWriter.prefixes[i].length();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isRunning() {
        // Both flags are needed: this writer's own flag and the output's readiness.
        return this.running && this.output.isReady();
    }

    @Override
    public final void finish() {
        // Closes the output first; the flag then stops isRunning() from reporting true.
        this.output.close();
        this.running = false;
    }

    /**
     * Resets the output and the base state, then clears the table depths, list depth, paragraph
     * flag, name map, triple map and entry count, so the next document starts with empty tables.
     */
    @Override
    public final void advance() {
        this.output.reset();
        super.advance();
        this.groupDepth = 0;
        this.stackDepth = 0;
        this.openBlock = false;
        this.indexByName.clear();
        this.refByObject.clear();
        this.entryCount = 0;
        this.running = false;
    }

    /**
     * Writes paragraph formatting from attribute types 23 to 31. Types 28 to 31 are written only
     * when they are below 10000. Type 30 is written only when the parent is absent or the isLastOf
     * check against the parent's first child holds. When no type 23 alignment attribute is
     * present, a default token is written instead.
     */
    private void writeParagraphProps(final RtfNode rec) {
        boolean aligned = false;
        for (final RtfAttribute pair : rec.getAttributes()) {
            switch (pair.getType()) {
                case 23: {
                    aligned = true;
                    this.writeAlignment(pair.getNested());
                    continue;
                }
                case 24: {
                    this.writeOptionalValue(StringDecoder.decode(new byte[]{}), pair.getPosition().resolve());
                    continue;
                }
                case 25: {
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), this.lookupRefIndex(pair.getPosition().resolve()));
                    continue;
                }
                case 28: {
                    this.writeBoundedValue(StringDecoder.decode(new byte[]{}), pair.getPosition().resolve(), 10000);
                    continue;
                }
                case 29: {
                    this.writeBoundedValue(StringDecoder.decode(new byte[]{}), pair.getPosition().resolve(), 10000);
                    continue;
                }
                case 30: {
                    if (rec.getParent().isEnd() || RtfNode.isLastOf(rec.getParent().getFirstChild(), rec)) {
                        this.writeBoundedValue(StringDecoder.decode(new byte[]{}), pair.getPosition().resolve(), 10000);
                        continue;
                    }
                    continue;
                }
                case 31: {
                    this.writeBoundedValue(StringDecoder.decode(new byte[]{}), pair.getPosition().resolve(), 10000);
                    continue;
                }
            }
        }
        if (!aligned) {
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
        }
    }

    /**
     * With Integer.MAX_VALUE as the limit, any integer value except Integer.MAX_VALUE itself is
     * written.
     */
    private void writeOptionalValue(final String kw, final Position value) {
        this.writeBoundedValue(kw, value, Integer.MAX_VALUE);
    }

    /**
     * Writes the control word only for integer values below limit. With a limit of 10000, a value
     * of 12000 or a non-integer value writes nothing.
     */
    private void writeBoundedValue(final String keyword, final Position value, final int limit) {
        if (value.hasInt() && value.getIntValue() < limit) {
            this.writeControlWord(keyword, value.getIntValue());
        }
    }

    /**
     * Maps alignment codes 1, 2 and 3 to their own tokens, and any other code to a fallback token.
     */
    private void writeAlignment(final RtfAttribute pair) {
        switch (pair.getPosition().getCode()) {
            case 1: {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                break;
            }
            case 2: {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                break;
            }
            case 3: {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                break;
            }
            default: {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                break;
            }
        }
    }

    /**
     * Writes run-level formatting for a cell. The positions of types 36 and 37 are returned
     * through left and right, which are reset to EMPTY first so that missing attributes come back
     * empty. Types 32 to 35 are written only below 4000. Without a type 25 reference on rec, the
     * parent and then the grandparent are searched, and the first one found is written.
     */
    private void writeRunProps(final RtfNode rec, final Position[] left, final Position[] right) {
        boolean fontRefWritten = false;
        Position.EMPTY.copyTo(left[0]);
        Position.EMPTY.copyTo(right[0]);
        for (final RtfAttribute pair : rec.getAttributes()) {
            switch (pair.getType()) {
                case 25: {
                    fontRefWritten = true;
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), this.lookupRefIndex(pair.getPosition().resolve()));
                    continue;
                }
                case 32: {
                    if (pair.getPosition().hasInt() && pair.getPosition().getIntValue() < 4000) {
                        this.writeControlWord(StringDecoder.decode(new byte[]{}), pair.getPosition().getIntValue());
                        this.writeWord(StringDecoder.decode(new byte[]{}), true);
                        continue;
                    }
                    continue;
                }
                case 26: {
                    if (pair.getPosition().getCode() == 2) {
                        this.writeWord(StringDecoder.decode(new byte[]{}), true);
                        continue;
                    }
                    continue;
                }
                case 33:
                case 34: {
                    if (pair.getPosition().hasInt() && pair.getPosition().getIntValue() < 4000) {
                        this.writeControlWord(StringDecoder.decode(new byte[]{}), pair.getPosition().getIntValue());
                        this.writeWord(StringDecoder.decode(new byte[]{}), true);
                        continue;
                    }
                    continue;
                }
                case 35: {
                    if (pair.getPosition().hasInt() && pair.getPosition().getIntValue() < 4000) {
                        this.writeControlWord(StringDecoder.decode(new byte[]{}), pair.getPosition().getIntValue());
                        this.writeWord(StringDecoder.decode(new byte[]{}), true);
                        continue;
                    }
                    continue;
                }
                case 36: {
                    pair.getPosition().copyTo(left[0]);
                    continue;
                }
                case 37: {
                    pair.getPosition().copyTo(right[0]);
                    continue;
                }
            }
        }
        if (fontRefWritten) {
            return;
        }
        // Only the nearest ancestor that has a reference is used; break stops the search there.
        for (final RtfNode ancestor : new RtfNode[]{rec.getParent(), rec.getParent().getParent()}) {
            final Position fontRef = ancestor.findAttribute(25).resolve();
            if (!fontRef.isEmpty()) {
                this.writeControlWord(StringDecoder.decode(new byte[]{}), this.lookupRefIndex(fontRef.resolve()));
                break;
            }
        }
    }

    /**
     * Writes the triple table in registration order, which is the order that the slots in
     * refByObject refer to. Each triple becomes three numbered words followed by ';'. Masking with
     * 0xFFFFFFFFL keeps each part in the unsigned 32-bit range before the cast to int.
     */
    private void popFrame() {
        for (int i = 0; i < this.refCount; ++i) {
            this.writeControlWord(StringDecoder.decode(new byte[]{}), (int) (this.objectRefs[i].getFirstByte() & 0xFFFFFFFFL));
            this.writeControlWord(StringDecoder.decode(new byte[]{}), (int) (this.objectRefs[i].getSecondByte() & 0xFFFFFFFFL));
            this.writeControlWord(StringDecoder.decode(new byte[]{}), (int) (this.objectRefs[i].getThirdByte() & 0xFFFFFFFFL));
            this.writeWord(";", false);
        }
    }

    /**
     * Writes one table entry per collected name, numbered slot plus idOffset. Reserved entries get
     * the number 2 in place of fontIndex. An '&' is replaced before writing. A name with a known
     * ending is written twice, in full and then cut at endPos.
     */
    private void writeFontTable(final int fontIndex) {
        for (int i = 0; i < this.entryCount; ++i) {
            final int entryRef = 0;
            this.writeControlWord(StringDecoder.decode(new byte[]{}), i + this.idOffset);
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
            if (!this.entries[i].reserved) {
                this.writeControlWord(StringDecoder.decode(new byte[]{}), fontIndex);
            } else {
                this.writeControlWord(StringDecoder.decode(new byte[]{}), 2);
            }
            String fontName = this.entries[i].text;
            if (StringHelper.indexOfChar(fontName, '&') >= 0) {
                fontName = StringHelper.replaceText(fontName, "&", StringDecoder.decode(new byte[]{}));
            }
            final int[] endPos = {0};
            final boolean hasPrefix = hasKnownPrefix(fontName, endPos);
            final int nameEnd = endPos[0];
            if (hasPrefix) {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeRawText(fontName);
                this.writeWord(";}", false);
                this.writeRawTextRange(fontName, 0, nameEnd);
                this.writeWord(";}", false);
            } else {
                this.writeRawText(fontName);
                this.writeWord(";}", false);
            }
        }
    }

    /**
     * Writes the prefix for a list item. The first loop moves rec itself forward through its
     * siblings until it reaches one of kind 16, and notes as nested any kind-6 record that has a
     * previous sibling. The indent is stackDepth × 600, so depth 2 gives 1200.
     */
    private void writeListItemPrefix(RtfNode rec) {
        boolean nested = false;
        while (!rec.isEnd() && rec.getKind() != 16) {
            if (rec.getKind() == 6 && !rec.getPrev().isEnd()) {
                nested = true;
            }
            rec.getParent().advance(rec);
        }
        if (!rec.isEnd()) {
            final boolean first = RtfNode.isFirstOf(rec, rec.getParent().getFirstChild());
            final boolean last = RtfNode.isFirstOf(rec, rec.getParent().getLastChild());
            // rec now moves past the kind-16 record, and attributes 30 and 31 are read from the
            // record that follows it.
            rec.getParent().advance(rec);
            if (!rec.isEnd()) {
                if (first) {
                    this.writeOptionalValue(StringDecoder.decode(new byte[]{}), rec.findAttribute(30).resolve());
                }
                if (last) {
                    this.writeOptionalValue(StringDecoder.decode(new byte[]{}), rec.findAttribute(31).resolve());
                }
            }
        }
        this.writeControlWord(StringDecoder.decode(new byte[]{}), this.stackDepth * 600);
        // A single level of kind 2 writes its count as text from ShortParser.toLetters, followed
        // by ". ", with -360 as the first-line offset. A one-character text gets one extra space
        // for alignment. Every other case writes -240 together with the default entry.
        if (this.stackDepth == 1 && this.stateStack[this.stackDepth - 1].kind == 2) {
            this.writeControlWord(StringDecoder.decode(new byte[]{}), -360);
            if (nested) {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
            } else {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                final String pday = ShortParser.toLetters(this.stateStack[this.stackDepth - 1].count);
                this.writeRawText(pday);
                this.writeWord(". ", false);
                if (pday.length() == 1) {
                    this.writeWord(" ", false);
                }
                this.writeWord("}", false);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeControlWord(StringDecoder.decode(new byte[]{}), this.stateStack[this.stackDepth - 1].count);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), false);
            }
        } else {
            this.writeControlWord(StringDecoder.decode(new byte[]{}), -240);
            if (nested) {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
            } else {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), false);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeControlWord(StringDecoder.decode(new byte[]{}), this.idOffset + this.defaultIndex);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                this.writeWord(StringDecoder.decode(new byte[]{}), false);
            }
        }
    }

    /**
     * Scans only the extra attributes. When several match, the last one wins. Without extras or
     * without a match, the result is empty.
     */
    private static Position findAttributeValue(final RtfNode rec, final int type) {
        final Position target = Position.EMPTY.resolve();
        if (rec.getExtraAttributes() == null) {
            return target;
        }
        for (final RtfAttribute pair : rec.getExtraAttributes()) {
            final RtfAttribute rtfAttribute = pair;
            if (rtfAttribute.getType() == type) {
                rtfAttribute.getPosition().copyTo(target);
            }
        }
        return target;
    }

    /**
     * Counts rec and every sibling after it. The given cursor is moved to the end, so callers pass
     * a fresh child cursor.
     */
    private int countChain(final RtfNode rec) {
        int c = 0;
        while (!rec.isEnd()) {
            ++c;
            rec.getNext().advance(rec);
        }
        return c;
    }

    /**
     * Computes one width per column from attribute 36. A percent value P gives available × (P /
     * 10000) / 100, using integer division, so P = 500000 with available 9000 gives 4500. A twips
     * or float value is used as it is, and a flagged first child is adjusted for its text. Each
     * width is capped by what is still unassigned, and a capped 0 marks the column as open.
     */
    private List2<Integer> distributeWidth(RtfNode rec, final int available) {
        final List2<Integer> zeroIndexes = new List2<Integer>();
        final List2<Integer> widths = new List2<Integer>();
        int remaining = available;
        while (!rec.isEnd()) {
            int w = 0;
            final Position value = findAttributeValue(rec.getChild(), 36).resolve();
            if (!value.isEmpty()) {
                if (value.isPercent()) {
                    w = available * (value.getPercentValue() / 10000) / 100;
                } else if (value.isTwips() || value.isFloat()) {
                    w = value.getIntValue();
                }
                if (!rec.getFirstChild().isEnd() && rec.getFirstChild().hasFlag()) {
                    final int[] wOut = {w};
                    this.adjustForText(rec.getFirstChild().getChild(), wOut);
                    w = wOut[0];
                }
            }
            int single = MathHelper.min(w, remaining);
            remaining -= single;
            if (single == 0) {
                zeroIndexes.addItem(widths.size());
            }
            widths.addItem(single);
            rec.getNext().advance(rec);
        }
        // A row without columns returns the empty list. This also avoids dividing by zero below.
        if (widths.size() == 0) {
            return widths;
        }
        // The rest goes to the columns without a width, or to all columns when every width is set.
        final boolean compensate = zeroIndexes.size() > 0;
        // Integer division leaves out the remainder. For example, 10 units shared among 3 open
        // columns gives 3 each, and 1 unit stays unassigned.
        final int each = remaining / (compensate ? zeroIndexes.size() : widths.size());
        for (int i = 0; i < widths.size(); ++i) {
            if ((compensate && widths.get_Item(i) == 0) || !compensate) {
                widths.set_Item(i, widths.get_Item(i) + each);
            }
        }
        return widths;
    }

    /**
     * Estimates the width a cell's text needs. The per-character factor is 15 by default, about
     * float size / 1.33 for float sizes, and toUnits / 16 for lengths. That factor times
     * measureTextWidth is combined with the current width by MathHelper.reduceWidth.
     */
    private void adjustForText(final RtfNode rec, final int[] minWidth) {
        final Position fontSize = findAttributeValue(rec.getChild(), 21).resolve();
        int charWidth = 15;
        if (fontSize.isEmpty()) {
            charWidth = 15;
        } else if (fontSize.isFloat()) {
            charWidth = NumberUtil.toInt(fontSize.getFloatValue() / 1.33, 14);
        } else if (fontSize.isLength()) {
            charWidth = Position.toUnits(fontSize.getRawValue()) / 16;
        }
        final String text = this.extractText(rec.getChild());
        final int needed = measureTextWidth(text) * charWidth;
        minWidth[0] = MathHelper.reduceWidth(minWidth[0], needed);
    }

    /**
     * Counts 18 for characters that pass CharClassifier.isNarrow and 9 for any other character.
     * Three characters that are not narrow give 27.
     */
    private static int measureTextWidth(final String text) {
        int w = 0;
        for (int i = 0; i < text.length(); ++i) {
            final char c = text.charAt(i);
            if (CharClassifier.isWide(c)) {
                w += 9;
            } else if (CharClassifier.isNarrow(c)) {
                w += 18;
            } else {
                w += 9;
            }
        }
        return w;
    }

    /**
     * Works out the width available to a table: the enclosing table's top width, or 9240 at the
     * top level, minus 70, so the outermost table gets 9170. A percent width on the parent scales
     * this value only inside another table. The first row with N columns fixes the widths of every
     * later row with N columns in the same scope.
     */
    private void pushWidth(final RtfNode rec) {
        int w = (this.widthStack.size() > 0) ? this.widthStack.get_Item(this.widthStack.size() - 1) : 9240;
        w -= 70;
        for (final RtfAttribute pair : rec.getParent().getAttributes()) {
            if (pair.getType() != 36 || !pair.getPosition().isPercent() || this.widthStack.size() <= 0) {
                continue;
            }
            w = NumberUtil.toInt(w * pair.getPosition().getScale() / 100.0f, 13);
        }
        this.widthStack.addItem(w);
        List2<Integer> widths = this.distributeWidth(rec.getFirstChild().getChild(), w);
        // The cache belongs to the current ScopeFrame, so acceptRecordN must already have pushed
        // one.
        final Dictionary2<Integer, List2<Integer>> groups = this.scopeStack.peek().groupsByCount;
        if (!groups.containsKey(widths.size())) {
            groups.set_Item(widths.size(), widths);
        } else {
            widths = groups.get_Item(widths.size());
        }
        // Pushing in reverse leaves the first column's width on top, where the per-cell pops reach
        // it first.
        for (int i = widths.size() - 1; i >= 0; --i) {
            this.widthStack.addItem(widths.get_Item(i));
        }
    }

    /**
     * Writes a row definition. The opening word is always written, but a row without children
     * stops there. Parent attributes 11 and 25 and row attributes 25 and 37 come before the column
     * edges.
     */
    private void writeTableCell(final RtfNode par, final int arg) {
        this.writeWord(StringDecoder.decode(new byte[]{}), true);
        if (par.getFirstChild().isEnd()) {
            return;
        }
        for (final RtfAttribute pair : par.getParent().getAttributes()) {
            switch (pair.getType()) {
                case 11: {
                    if (pair.getPosition().isOn()) {
                        this.writeWord(StringDecoder.decode(new byte[]{}), true);
                        continue;
                    }
                    continue;
                }
                case 25: {
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), this.lookupRefIndex(pair.getPosition().resolve()));
                    continue;
                }
            }
        }
        for (final RtfAttribute pair : par.getAttributes()) {
            switch (pair.getType()) {
                case 25: {
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), this.lookupRefIndex(pair.getPosition().resolve()));
                    continue;
                }
                case 37: {
                    if (!pair.getPosition().isTwips() && !pair.getPosition().isFloat()) {
                        continue;
                    }
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), pair.getPosition().getIntValue());
                    continue;
                }
            }
        }
        this.writeColumnSpans(par.getChild());
    }

    /**
     * Writes each cell's formatting and its right edge. It depends on pushWidth having cached a
     * width list for this cell count in the current scope. Edges add up, so widths of 3000, 3000
     * and 3000 give 3000, 6000 and 9000.
     */
    private void writeColumnSpans(final RtfNode rec) {
        final int cellCount = this.countChain(rec.getFirstChild().getChild());
        final ScopeFrame scope = this.scopeStack.peek();
        final List2<Integer> widths = scope.groupsByCount.get_Item(cellCount);
        RtfNode item = rec.getFirstChild().getChild();
        int borderIndex = 0;
        int offset = 0;
        while (!item.isEnd()) {
            final Position p1 = new Position();
            final Position p2 = new Position();
            final Position[] left = {p1};
            final Position[] right = {p2};
            this.writeRunProps(item.getChild(), left, right);
            left[0].copyTo(p1);
            right[0].copyTo(p2);
            // In a table with one column, a childless cell whose type 37 attribute is set writes 4
            // followed by that value. Floats use getIntValue and twips use getAltValue.
            if (widths.size() == 1 && !p2.isEmpty() && item.getFirstChild().isEnd()) {
                this.writeControlWord(StringDecoder.decode(new byte[]{}), 4);
                if (p2.isFloat()) {
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), p2.getIntValue());
                } else if (p2.isTwips()) {
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), p2.getAltValue());
                }
            }
            offset += widths.get_Item(borderIndex);
            final int flags = mergeBorderFlags(rec.getChild(), scope, item.getChild());
            this.writeBorderFlags(flags);
            this.writeControlWord(StringDecoder.decode(new byte[]{}), offset);
            item.getNext().advance(item);
            ++borderIndex;
        }
    }

    // Flags: 1 first row, 2 last row, 4 first cell, 8 last cell.
    private int mergeBorderFlags(final RtfNode borders, final ScopeFrame scope, final RtfNode cell) {
        // Starts from the cell's own border flags and adds the table's outer flags only where the
        // row or cell lies on the table's edge. With scope flags 15, a cell in a middle row and in
        // the first column gains only 4.
        int flags = computeBorderFlags(cell.getChild());
        if (borders.getPrev().isEnd()) {
            flags |= (scope.flags & 0x1);
        }
        if (borders.getNext().isEnd()) {
            flags |= (scope.flags & 0x2);
        }
        if (cell.getPrev().isEnd()) {
            flags |= (scope.flags & 0x4);
        }
        if (cell.getNext().isEnd()) {
            flags |= (scope.flags & 0x8);
        }
        return flags;
    }

    /**
     * Writes one border token for each set bit, in the order 1, 4, 2, 8, so flags 9 write the
     * tokens for bits 1 and 8.
     */
    private void writeBorderFlags(final int borders) {
        final String w = "30";
        final String b = StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), w, StringDecoder.decode(new byte[]{}), w, StringDecoder.decode(new byte[]{}), w, StringDecoder.decode(new byte[]{}), w});
        if ((borders & 0x1) == 0x1) {
            this.writeWord(StringHelper.concatStrings(new String[]{}), true);
        }
        if ((borders & 0x4) == 0x4) {
            this.writeWord(StringHelper.concatStrings(new String[]{}), true);
        }
        if ((borders & 0x2) == 0x2) {
            this.writeWord(StringHelper.concatStrings(new String[]{}), true);
        }
        if ((borders & 0x8) == 0x8) {
            this.writeWord(StringHelper.concatStrings(new String[]{}), true);
        }
    }

    /**
     * Starts a paragraph. Inside a table it adds a second token, and in a nested table it also
     * writes groupDepth, so depth 2 writes the number 2.
     */
    private void descend() {
        this.writeWord(StringDecoder.decode(new byte[]{}), true);
        if (this.groupDepth <= 0) {
            return;
        }
        this.writeWord(StringDecoder.decode(new byte[]{}), true);
        if (this.groupDepth > 1) {
            this.writeControlWord(StringDecoder.decode(new byte[]{}), this.groupDepth);
        }
    }

    /**
     * Writes character formatting. Types 2 to 7 and 11 choose one of two tokens depending on
     * whether the attribute is on. Type 21 is skipped when measureWidth gives 0. For type 22, a
     * reserved entry writes its number twice, with a token between the two.
     */
    private void writeRunAttributes(final RtfNode rec) {
        for (final RtfAttribute pair : rec.getAttributes()) {
            switch (pair.getType()) {
                case 2: {
                    this.writeWord(pair.getPosition().isOn() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                }
                case 17: {
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), pair.getPosition().getSigned());
                    continue;
                }
                case 18: {
                    // resolveRefIndex runs even when nothing is written, so lastRef still changes
                    // for the next reference.
                    final int he = this.resolveRefIndex(pair.getPosition().resolve());
                    if (rec.hasFlag()) {
                        this.writeControlWord(StringDecoder.decode(new byte[]{}), he);
                    }
                    continue;
                }
                case 3: {
                    this.writeWord(pair.getPosition().isOn() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                }
                case 4: {
                    this.writeWord(pair.getPosition().isOn() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                }
                case 5: {
                    this.writeWord(pair.getPosition().isOn() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                }
                case 6: {
                    this.writeWord(pair.getPosition().isOn() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                }
                case 7: {
                    this.writeWord(pair.getPosition().isOn() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                }
                case 11: {
                    this.writeWord(pair.getPosition().isOn() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), true);
                    continue;
                }
                case 20: {
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), this.lookupRefIndex(pair.getPosition().resolve()));
                    continue;
                }
                case 21: {
                    final int footerStyle = measureWidth(pair.getPosition().resolve());
                    if (footerStyle != 0) {
                        this.writeControlWord(StringDecoder.decode(new byte[]{}), footerStyle);
                    }
                    continue;
                }
                case 22: {
                    final boolean[] markerStyle = {false};
                    final int fontFamily = this.lookupEntryIndex(pair.getPosition().resolve(), markerStyle);
                    if (markerStyle[0]) {
                        this.writeControlWord(StringDecoder.decode(new byte[]{}), fontFamily);
                        this.writeWord(StringDecoder.decode(new byte[]{}), true);
                    }
                    this.writeControlWord(StringDecoder.decode(new byte[]{}), fontFamily);
                    continue;
                }
            }
        }
    }

    // Each span kind is written differently; plain text spans are copied in chunks.
    private void writeRawRange(final long start, final long end) {
        // Every span kind adds its count to column. Kind 40960 copies characters in chunks, kinds
        // 8192 and 16384 repeat a token count times, and kind 8192 then adds a line break. Kinds
        // 32768 and 24576 write count spaces. Other kinds write nothing but still move the cursor.
        long i = start;
        while (i != end) {
            RecordPool.CharSpan c = this.getStream().spanAt(i).copy();
            int count = c.count();
            switch (c.kind()) {
                case 40960: {
                    this.column += count;
                    int pos = 0;
                    do {
                        char[] segment = null;
                        final int j2 = 0;
                        final int len = 0;
                        final char[][] segmentRef = {segment};
                        final int[] j3 = {j2};
                        final int[] len2 = {len};
                        c.readInto(pos, segmentRef, j3, len2);
                        segment = segmentRef[0];
                        final int j4 = j3[0];
                        final int len3 = len2[0];
                        this.writeChars(segment, j4, len3);
                        pos += len3;
                    } while (pos != count);
                    break;
                }
                case 8192: {
                    this.column += count;
                    int j5 = 0;
                    do {
                        this.writeWord(StringDecoder.decode(new byte[]{}), false);
                    } while (++j5 != count);
                    this.output.lineBreak(0);
                    break;
                }
                case 16384: {
                    this.column += count;
                    int j5 = 0;
                    do {
                        this.writeWord(StringDecoder.decode(new byte[]{}), true);
                    } while (++j5 != count);
                    break;
                }
                case 32768: {
                    this.column += count;
                    int j = 0;
                    do {
                        this.writeRawText(" ");
                    } while (++j != count);
                    break;
                }
                case 24576: {
                    this.column += count;
                    do {
                        this.writeRawText(" ");
                    } while (--count != 0);
                    break;
                }
            }
            // Both the position and the step are masked to unsigned 32-bit values before they are
            // added, so a step with the top bit set counts as a large positive number.
            i = (i & 0xFFFFFFFFL) + (c.advance() & 0xFFFFFFFFL);
        }
    }

    /**
     * Closes the open paragraph. The closing token is left out while inside a field, or when the
     * current node is of kind 6 and its last child is the end. The close counts as 2 columns and
     * is always followed by a line break.
     */
    private void branch() {
        if (!this.inField && (this.getFrame().current.getKind() != 6 || !this.getFrame().current.getLastChild().isEnd())) {
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
        }
        this.column += 2;
        this.output.lineBreak(0);
        this.openBlock = false;
    }

    /**
     * Opens a paragraph. This writes the list prefix when stackDepth is non-zero and the paragraph
     * properties unless the parent is of kind 3. The run attributes follow, with an extra token
     * when the parent has no type 22 attribute.
     */
    private void openBlock(RtfNode rec) {
        this.descend();
        if (this.stackDepth != 0) {
            this.writeListItemPrefix(rec.getChild());
        }
        if (rec.getParent().getKind() != 3) {
            this.writeParagraphProps(rec.getParent().getChild());
        }
        this.writeWord(StringDecoder.decode(new byte[]{}), true);
        this.writeRunAttributes(rec.getParent().getChild());
        if (rec.getParent().findAttribute(22).isEmpty()) {
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
        }
        this.openBlock = true;
    }

    /**
     * A recursive pass, run before the header is written, that registers every name (type 22) and
     * triple (types 20, 18, 25 and 40) in the subtree. The header tables therefore hold every
     * value the body will refer to. The recursion depth equals the depth of the tree.
     */
    private void collectResources(final RtfNode rec) {
        this.registerEntry(rec.findAttribute(22).resolve());
        this.registerObject(rec.findAttribute(20).resolve());
        this.registerObject(rec.findAttribute(18).resolve());
        this.registerObject(rec.findAttribute(25).resolve());
        this.registerObject(rec.findAttribute(40).resolve());
        RtfNode item = rec.getFirstChild().getChild();
        while (!item.isEnd()) {
            this.collectResources(item.getChild());
            item.getNext().advance(item);
        }
    }

    @Override
    protected boolean acceptRecordV(final RtfNode rec, final int arg) {
        // Closes any pending paragraph and lets the walk continue.
        if (this.openBlock) {
            this.branch();
        }
        return true;
    }

    /**
     * Writes the header. When CharsetResolver.tryResolve fails, the encoding from DefaultOptions
     * is used, and the listener is told which encoding was chosen. Two name entries are seeded:
     * the first gives the number written after the encoding number, and the second, which is
     * reserved, becomes defaultIndex.
     */
    @Override
    protected boolean acceptRecordW(final RtfNode rec, final int arg) {
        Encoding currentEncoding = null;
        if (this.sourceStream != null) {
            this.getStream().dump(this.sourceStream);
        }
        final int ansi = this.getStream().position();
        final Encoding[] currentEncodingFromCharset = {currentEncoding};
        final boolean charsetExists = !CharsetResolver.tryResolve(ansi, currentEncodingFromCharset);
        currentEncoding = currentEncodingFromCharset[0];
        if (charsetExists) {
            currentEncoding = DefaultOptions.getDefault();
        }
        this.output.setEncoding(currentEncoding);
        if (this.progressListener != null) {
            this.progressListener.report(1, currentEncoding);
        }
        final int vers = ArrayRefs.indexFor(ansi);
        this.entries[this.entryCount].text = StringDecoder.decode(new byte[]{});
        this.indexByName.addItem(this.entries[this.entryCount].text, this.entryCount);
        final int deff = this.entryCount;
        ++this.entryCount;
        this.entries[this.entryCount].text = StringDecoder.decode(new byte[]{});
        this.entries[this.entryCount].reserved = true;
        this.indexByName.addItem(this.entries[this.entryCount].text, this.entryCount);
        this.defaultIndex = this.entryCount;
        ++this.entryCount;
        this.baseLevel = 1;
        // This triple is registered before collectResources, so in an empty map it takes slot 0
        // and is written first by popFrame.
        this.registerObject(new Position(new PackedTriple(192L, 192L, 192L)));
        this.collectResources(rec.getChild());
        this.writeWord(StringDecoder.decode(new byte[]{}), true);
        this.writeWord(StringDecoder.decode(new byte[]{}), true);
        this.writeControlWord(StringDecoder.decode(new byte[]{}), ansi);
        this.writeControlWord(StringDecoder.decode(new byte[]{}), deff);
        if (this.getPosition() == 0) {
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
        }
        this.writeWord(StringDecoder.decode(new byte[]{}), true);
        // Both tables are written only after collectResources has filled entries and objectRefs.
        this.writeFontTable(vers);
        this.writeWord(StringDecoder.decode(new byte[]{}), false);
        this.output.lineBreak(0);
        this.writeWord(StringDecoder.decode(new byte[]{}), false);
        this.popFrame();
        this.writeWord(StringDecoder.decode(new byte[]{}), false);
        this.output.lineBreak(0);
        this.output.lineBreak(0);
        // The name line is written only when getName() returns a value.
        if (this.getName() != null) {
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            this.writeWord(this.getName(), false);
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            this.output.lineBreak(0);
        }
        this.writeWord(StringDecoder.decode(new byte[]{}), false);
        this.output.lineBreak(0);
        this.writeWord(StringDecoder.decode(new byte[]{}), false);
        return true;
    }

    @Override
    protected boolean acceptRecordX(final RtfNode rec, final int arg) {
        // Writes one token and continues the walk.
        this.writeWord(StringDecoder.decode(new byte[]{}), true);
        return true;
    }

    /**
     * Closes an open paragraph inline, like branch() but without the field check, then writes its
     * own block. That block counts as 36 columns.
     */
    @Override
    protected void onRecordAa(final RtfNode rec, final int arg) {
        if (this.openBlock) {
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            this.column += 2;
            this.output.lineBreak(0);
            this.openBlock = false;
        }
        this.descend();
        this.writeWord(StringDecoder.decode(new byte[]{}), true);
        this.writeWord(StringDecoder.decode(new byte[]{}), false);
        this.column += 36;
        this.output.lineBreak(0);
    }

    /**
     * Writes an embedded object. It reads width (36), indent (37) and caption text (49). When
     * textFilter matches the caption at the current column, only one token is written, counting as
     * 1 column. Otherwise the full object is written, with baseLevel as its four numbered
     * references.
     */
    @Override
    protected void onRecordAb(final RtfNode rec, final int arg) {
        if (!this.openBlock) {
            this.openBlock(rec.getChild());
        }
        final Position width = Position.EMPTY.resolve();
        final Position indent = Position.EMPTY.resolve();
        final Position text = Position.EMPTY.resolve();
        for (final RtfAttribute pair : rec.getAttributes()) {
            switch (pair.getType()) {
                case 36: {
                    pair.getPosition().copyTo(width);
                    continue;
                }
                case 37: {
                    pair.getPosition().copyTo(indent);
                    continue;
                }
                case 49: {
                    pair.getPosition().copyTo(text);
                    continue;
                }
            }
        }
        String caption = null;
        if (!text.isEmpty()) {
            caption = this.getStream().nameOf(text.resolve()).getText();
        }
        boolean wrap = false;
        if (this.textFilter != null && caption != null) {
            wrap = this.textFilter.matches(caption, this.column);
        }
        if (wrap) {
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            ++this.column;
        } else {
            // Width and indent values that are not twips or float are dropped. A value of 0 is
            // replaced through setPair((short) 8, 1.0F) before it is written.
            if (!width.isEmpty() && (width.isTwips() || width.isFloat())) {
                if (width.getIntValue() == 0) {
                    width.setPair((short) 8, 1.0F);
                }
            } else {
                Position.EMPTY.copyTo(width);
            }
            if (!indent.isEmpty() && (indent.isTwips() || indent.isFloat())) {
                if (indent.getIntValue() == 0) {
                    indent.setPair((short) 8, 1.0F);
                }
            } else {
                Position.EMPTY.copyTo(indent);
            }
            if (caption != null) {
                this.writeWord(StringDecoder.decode(new byte[]{}), false);
                this.writeRtfText(caption);
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
            }
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            this.writeWord("}", false);
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
            this.writeControlWord(StringDecoder.decode(new byte[]{}), this.baseLevel);
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
            this.writeControlWord(StringDecoder.decode(new byte[]{}), this.baseLevel);
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
            this.writeControlWord(StringDecoder.decode(new byte[]{}), this.baseLevel);
            this.writeWord(StringDecoder.decode(new byte[]{}), true);
            this.writeControlWord(StringDecoder.decode(new byte[]{}), this.baseLevel);
            if (!width.isEmpty()) {
                this.writeControlWord(StringDecoder.decode(new byte[]{}), width.getIntValue());
            }
            if (!indent.isEmpty()) {
                this.writeControlWord(StringDecoder.decode(new byte[]{}), indent.getIntValue());
            }
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            this.writeRtfText((caption == null) ? "" : caption);
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            if (caption != null) {
                this.writeWord("}}", false);
            }
            // The caption adds its length plus 2 to column only when each size is either absent or
            // at least 8.
            if (((indent.isEmpty() || indent.getFloatValue() >= 8) && (width.isEmpty() || width.getFloatValue() >= 8)) && caption != null) {
                this.column += caption.length() + 2;
            }
        }
        final RtfNode child = rec.getNext().getChild();
        if (!child.isEnd() && (child.getKind() == 6 || child.getKind() == 15 || child.getKind() == 7 || child.getKind() == 22)) {
            this.onRecordB(rec.getChild(), arg);
        }
    }

    @Override
    protected boolean acceptRecordD(final RtfNode rec, final int arg) {
        // Uses the child of this record to close any pending paragraph.
        this.acceptRecordV(rec.getChild(), arg);
        return true;
    }

    /**
     * Opens a field and sets inField until onRecordG. Attribute 48 writes a name in its own group,
     * and charAt(0) there requires a non-empty name. Attribute 46 writes a target. A leading '#'
     * marks a named target and is stripped, so "#top" becomes "top" and "#" alone becomes empty.
     */
    @Override
    protected boolean acceptRecordF(final RtfNode rec, final int arg) {
        this.inField = true;
        Position value = rec.findAttribute(48).resolve();
        if (!value.isEmpty()) {
            final String href = this.getStream().nameOf(value.resolve()).getText();
            if (!StringDecoder.decode(new byte[]{}).equals(href)) {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
                if (!CharClassifier.isSafe(href.charAt(0))) {
                    this.writeRawText(StringDecoder.decode(new byte[]{}));
                }
                this.writeRawText(href);
                this.writeWord("}", false);
            }
        }
        rec.findAttribute(46).copyTo(value);
        if (!value.isEmpty()) {
            if (!this.openBlock) {
                this.openBlock(rec.getChild());
            }
            if (!rec.getFirstChild().isEnd() && rec.getFirstChild().getKind() == 6 && !rec.getFirstChild().getFirstChild().isEnd()) {
                this.writeWord(StringDecoder.decode(new byte[]{}), false);
            }
            this.writeWord(StringDecoder.decode(new byte[]{}), false);
            String href = this.getStream().nameOf(value.resolve()).getText();
            boolean named = false;
            if (href.charAt(0) == '#') {
                this.writeWord(StringDecoder.decode(new byte[]{}), false);
                if (href.length() > 1) {
                    // When the character after '#' fails CharClassifier.isSafe, a fixed string is
                    // put in front of the rest.
                    if (!CharClassifier.isSafe(href.charAt(1))) {
                        href = StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), StringHelper.substringFrom(href, 1)});
                    } else {
                        href = StringHelper.substringFrom(href, 1);
                    }
                } else {
                    href = StringHelper.empty;
                }
                named = true;
            }
            this.writeWord("\"", false);
            // The target text is written for named targets and for fields whose first child is
            // absent or not of kind 7. In the other case an empty token is written.
            if (named || rec.getFirstChild().isEnd() || rec.getFirstChild().getKind() != 7) {
                if (href.length() == 0) {
                    if (named) {
                        this.writeWord(StringDecoder.decode(new byte[]{}), false);
                    } else {
                        this.writeWord(StringDecoder.decode(new byte[]{}), false);
                    }
                } else {
                    this.writeRtfText(StringHelper.replaceText(href, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
                }
            } else {
                this.writeWord(StringHelper.empty, false);
            }
            if (!rec.getFirstChild().isEnd() && rec.getFirstChild().getKind() != 7) {
                this.writeWord(StringDecoder.decode(new byte[]{}), true);
            }
            this.writeRunAttributes(rec.getChild());
        }
        return true;
    }

    /**
     * Pushes a list level. The array starts with 8 slots and doubles when full, so a ninth open
     * level grows it to 16. The new level starts at kind 1 with count 1. Attribute 42 then
     * overrides the kind, and attribute 43 sets the starting number.
     */
    @Override
    protected boolean acceptRecordH(final RtfNode rec, final int arg) {
        if (this.openBlock) {
            this.branch();
        }
        if (this.stateStack == null) {
            this.stateStack = (ListLevel[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(ListLevel.class), 8));
        } else if (this.stateStack.length == this.stackDepth) {
            final ListLevel[] grown = (ListLevel[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.getTypeInfo(ListLevel.class), SystemArray.wrap(this.stateStack).getLength() * 2));
            SystemArray.copyElements(SystemArray.wrap(this.stateStack), 0, SystemArray.wrap(grown), 0, this.stackDepth);
            this.stateStack = grown;
        }
        // A depth of -1, set by acceptRecordI, is normalised so the push starts at slot 0.
        if (this.stackDepth == -1) {
            this.stackDepth = 0;
        }
        this.stateStack[this.stackDepth].reset();
        Position value = rec.findAttribute(42).resolve();
        if (!value.isEmpty()) {
            this.stateStack[this.stackDepth].kind = (byte) value.getCode();
        }
        rec.findAttribute(43).copyTo(value);
        if (!value.isEmpty()) {
            this.stateStack[this.stackDepth].count = (short) value.getSigned();
        }
        ++this.stackDepth;
        return true;
    }

    @Override
    protected boolean acceptRecordI(final RtfNode rec, final int arg) {
        if (this.openBlock) {
            this.branch();
        }
        // A depth of 0 becomes -1, which tells later steps that no list was open. onRecordJ and
        // acceptRecordH turn it back into 0.
        if (this.stackDepth == 0) {
            this.stackDepth = -1;
        }
        return true;
    }

    /**
     * Gathers the border bits 1, 2, 4 and 8 from types 88 to 91, counting only attributes whose
     * nested attribute passes isMarkedAttribute. Types 88 and 91 together give 9. A marked type 38
     * returns 15 at once, whatever bits were gathered before it.
     */
    private int computeBorderFlags(final RtfNode cell) {
        if (cell.getExtraAttributes() == null) {
            return 0;
        }
        int fl = 0;
        for (final RtfAttribute pair : cell.getExtraAttributes()) {
            if (this.isMarkedAttribute(pair.getNested())) {
                switch (pair.getType()) {
                    case 88: {
                        fl |= 0x1;
                        continue;
                    }
                    case 89: {
                        fl |= 0x2;
                        continue;
                    }
                    case 90: {
                        fl |= 0x4;
                        continue;
                    }
                    case 91: {
                        fl |= 0x8;
                        continue;
                    }
                    case 38: {
                        return 15;
                    }
                }
            }
        }
        return fl;
    }

    /**
     * An attribute counts as marked only when it is not deleted, has a non-empty name, and that
     * name is not at index 0, 1 or 2 of keywordTable. Any other index counts as marked.
     */
    private boolean isMarkedAttribute(final RtfAttribute pair) {
        if (!pair.isDeleted() && pair.getPosition().isNamed()) {
            String name = this.getStream().nameOf(pair.getPosition().resolve()).getText();
            if (StringHelper.isNullOrEmpty(name)) {
                return false;
            }
            switch (RtfBodyWriter.keywordTable.indexOf(name)) {
                case 0:
                case 1:
                case 2: {
                    return false;
                }
                default: {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Opens a table. A new scope with its outer border flags is pushed before the pending
     * paragraph is closed, and only then is groupDepth raised.
     */
    @Override
    protected boolean acceptRecordN(final RtfNode rec, final int arg) {
        final ScopeFrame scope = new ScopeFrame();
        scope.flags = this.computeBorderFlags(rec.getChild());
        this.scopeStack.push(scope);
        if (this.openBlock) {
            this.branch();
        }
        ++this.groupDepth;
        return true;
    }

    @Override
    protected boolean acceptRecordO(final RtfNode rec, final int arg) {
        this.acceptRecordV(rec.getChild(), arg);
        return true;
    }

    @Override
    protected boolean acceptRecordP(final RtfNode rec, final int arg) {
        // This record counts as 5 columns.
        this.column += 5;
        return true;
    }

    @Override
    protected boolean acceptRecordR(final RtfNode rec, final int arg) {
        // pushWidth must run first, because writeTableCell reaches writeColumnSpans, which reads
        // the width list that pushWidth caches.
        this.pushWidth(rec.getChild());
        if (this.groupDepth == 1) {
            this.writeTableCell(rec.getChild(), arg);
        }
        return true;
    }

    @Override
    protected boolean acceptRecordS(final RtfNode rec, final int arg) {
        // Records under a kind-4 parent write nothing here, and onRecordT matches this by not
        // closing them.
        if (rec.getParent().getKind() == 4) {
            return true;
        }
        if (!this.openBlock) {
            this.openBlock(rec.getChild());
        }
        // This '{' is later closed by onRecordT.
        this.writeWord("{", false);
        this.writeRunAttributes(rec.getChild());
        return true;
    }

    /**
     * Every token write goes through output.writeToken, with the flag passed on unchanged.
     */
    private void writeWord(final String text, final boolean unescape) {
        this.output.writeToken(text, unescape);
    }

    final void writeRtfText(final String text) {
        // Writes the whole string through the range variant.
        this.writeRtfTextRange(text, 0, text.length());
    }

    final void writeRtfTextRange(final String text, final int index, final int length) {
        this.output.writeRange(text, index, length);
    }

    private void writeControlWord(final String keyword, final int value) {
        this.output.writeNumbered(keyword, value);
    }

    final void writeRawText(final String text) {
        // Writes the whole string through the range variant.
        this.writeRawTextRange(text, 0, text.length());
    }

    final void writeRawTextRange(final String text, final int index, final int length) {
        this.output.writeRaw(text, index, length);
    }

    final void writeChars(final char[] chars, final int index, final int length) {
        this.output.writeChars(chars, index, length);
    }

    @Override
    boolean canRun() {
        // Reports whether the output has produced anything yet.
        return this.output.hasOutput();
    }

    /**
     * Stores one name-table entry: the name, how many runs used it, and whether it is reserved. A
     * static initializer registers a factory for it with NumberUtil.
     */
    private static class TextEntry extends ObjectBase {
        String text;
        int count;
        boolean reserved;

        static {
            NumberUtil.registerFactory(TextEntry.class, new ObjectFactory() {
                public TextEntry createEntry() {
                    return new TextEntry();
                }

                @Override
                public Object create() {
                    return this.createEntry();
                }
            });
        }

        public TextEntry() {
        }

        public void copyTo(final TextEntry target) {
            target.text = this.text;
            target.count = this.count;
            target.reserved = this.reserved;
        }

        public TextEntry copyEntry() {
            final TextEntry instance = new TextEntry();
            this.copyTo(instance);
            return instance;
        }

        @Override
        public Object clone() {
            return this.copyEntry();
        }

        private boolean sameAs(final TextEntry other) {
            // Two entries are equal when all three fields match, the same fields that hashCode
            // combines.
            return ObjectEquality.valueEquals(other.text, this.text) && other.count == this.count && other.reserved == this.reserved;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = 31 * result + this.count;
            result = 31 * result + ((this.text == null) ? 0 : this.text.hashCode());
            result = 31 * result + (this.reserved ? 1231 : 1237);
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            // With assertions enabled, a null argument fails here before the false-return below is
            // reached.
            assert obj != null;
            if (ObjectEquality.refEquals(null, obj)) {
                return false;
            }
            if (ObjectEquality.refEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof TextEntry)) {
                return false;
            }
            final TextEntry other = (TextEntry) obj;
            return this.sameAs(other);
        }

        @Override
        public Object Clone() {
            return this.copyEntry();
        }
    }

    /**
     * Holds one list level: its kind and the number of its next item. A static initializer
     * registers a factory for it with NumberUtil.
     */
    private static class ListLevel extends ObjectBase {
        byte kind;
        short count;

        static {
            NumberUtil.registerFactory(ListLevel.class, new ObjectFactory() {
                public ListLevel createState() {
                    return new ListLevel();
                }

                @Override
                public Object create() {
                    return this.createState();
                }
            });
        }

        public ListLevel() {
        }

        /**
         * Every new level starts at kind 1 and number 1 until acceptRecordH applies attributes 42
         * and 43.
         */
        final void reset() {
            this.kind = 1;
            this.count = 1;
        }

        public void copyTo(final ListLevel target) {
            target.kind = this.kind;
            target.count = this.count;
        }

        public ListLevel copyState() {
            final ListLevel instance = new ListLevel();
            this.copyTo(instance);
            return instance;
        }

        @Override
        public Object clone() {
            return this.copyState();
        }

        private boolean sameState(final ListLevel other) {
            return other.kind == this.kind && other.count == this.count;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = 31 * result + this.kind;
            result = 31 * result + this.count;
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            assert obj != null;
            if (ObjectEquality.refEquals(null, obj)) {
                return false;
            }
            if (ObjectEquality.refEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ListLevel)) {
                return false;
            }
            final ListLevel other = (ListLevel) obj;
            return this.sameState(other);
        }

        @Override
        public Object Clone() {
            return this.copyState();
        }
    }

    /**
     * Holds one open table: its outer border flags and its column widths, cached by column count
     * and filled by pushWidth.
     */
    private static class ScopeFrame {
        public final Dictionary2<Integer, List2<Integer>> groupsByCount;
        public int flags;

        public ScopeFrame() {
            this.groupsByCount = new Dictionary2<Integer, List2<Integer>>();
        }
    }
}
