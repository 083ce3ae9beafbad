/*
 * Represents a PDF indirect object, the "N G obj … endobj" definition or the "N G R" reference to
 * it, and loads its value lazily. The value sits in a ValueHolder, and the shared cross-reference
 * table maps ids, tracks use and locates the bytes. getPrimitive calls reload when the object is
 * stale or its holder is unloaded. reload either deserializes at the entry's file offset or first
 * loads and decodes the containing object stream. The nested serializer writes and parses both the
 * top-level and the reference forms, and the reader's or writer's nesting depth selects between
 * them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.decoding.StreamHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ByteBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.NestingState;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PrimitiveMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.CrossRefTable;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.IndexedEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfIndirectObject extends PdfObject
        implements PrimitiveMatcher, IndirectObject, PdfObjectHolder {

    private static final Logger logger = ExceptionLogger.getLogger(PdfIndirectObject.class.getName());

    /**
     * Generation as read or given; -1 until assigned.
     */
    private int generation;
    /**
     * Raw object number; callers see it only after getObjectNumber passes it through the
     * cross-reference table's id mapping.
     */
    private int objectNumber;
    /**
     * Holds the resolved value; null means nothing is attached yet, which is the case after
     * parsing an "N G R" reference.
     */
    private ValueHolder valueHolder;
    /**
     * Per-thread number matcher used by matches, created on first use by getCurrentResolver.
     */
    private static final ThreadLocal<PrimitiveMatcher> currentResolver = new ThreadLocal<>();
    private boolean stale = false;
    /**
     * Counts reload calls over the object's lifetime; it is never decremented.
     */
    private int reloadDepth = 0;
    /**
     * True only while reload runs, so releaseIfIdle cannot flush a value that is mid-load.
     */
    private boolean loading = false;

    @Override
    public boolean isModified2() {
        // True when a value is present, or when the holder reports it is loaded.
        return !isUnloaded() || valueHolder != null && valueHolder.isLoaded();
    }

    public static void clearCurrentResolver() {
        currentResolver.remove();
    }

    /**
     * Lazily installs a PdfNumber for the calling thread, so each thread reuses one matcher
     * instance.
     */
    static synchronized PrimitiveMatcher getCurrentResolver() {
        if (currentResolver.get() == null)
            currentResolver.set(new PdfNumber());
        return currentResolver.get();
    }

    public PdfIndirectObject() {
        this.objectNumber = -1;
        this.generation = -1;
    }

    public PdfIndirectObject(EngineContext trailerable) {
        super(trailerable);
        if (trailerable == null)
            throw new ArgumentNullException3("trailerable");

        this.objectNumber = -1;
        this.generation = -1;
    }

    /**
     * Registration in the cross-reference table and the back-pointer from the value are done only
     * when a value is given; the three-argument constructor passes null and so leaves the object
     * unregistered.
     */
    public PdfIndirectObject(EngineContext trailerable, int objectId, int generation, EngineObject pdfObject) {
        this(trailerable);

        if (objectId < 0)
            throw new ArgumentException2("ObjectID should be positive.", "objectId");
        this.objectNumber = objectId;

        if (generation < 0)
            throw new ArgumentException2("Generation should be positive.", "generation");
        this.generation = generation;

        if (pdfObject != null) {
            this.valueHolder = new ValueHolder(pdfObject);

            trailerable.getCrossRefTable().register(this);
            pdfObject.setIndirect(this);
        }
    }

    public PdfIndirectObject(EngineContext trailerable, int objectId, int generation) {
        this(trailerable, objectId, generation, null);
    }

    @Override
    public EngineObject deepCopy() {
        // deepCopy serializes this object, then parses that text back into a new object whose id
        // is freshly allocated by createDefault.
        final Stream buffer = toStream();
        try {

            Serializer serializer = ObjectResolver.getSerializer();
            SeekableStream tempReader = ObjectResolver.createReader(buffer);
            try {
                EngineObject t = this.createDefault();
                PdfIndirectObject copy = (PdfIndirectObject) t;
                int objectId = copy.getObjectNumber();
                EngineObject[] x = new EngineObject[]{t};
                serializer.deserialize(tempReader, x);
                // Deserializing overwrote the copy's number with the source's, so the allocated id
                // is put back and the generation reset to 0.
                copy.objectNumber = objectId;
                copy.generation = 0;
                return x[0];
            } finally {
                if (tempReader != null) {
                    tempReader.dispose();
                }
            }
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    @Override
    public int getPrimitiveType() {
        return PdfObjectType.OBJECT;
    }

    @Override
    public boolean isStream() {
        return true;
    }

    boolean needsReload() {
        // Reload is needed when the object was marked stale, or when a holder exists but is
        // flagged as not loaded.
        return stale || valueHolder != null && !valueHolder.isLoaded();
    }

    @Override
    public EngineObject getPrimitive() {
        if (needsReload()) {
            reload();
        }
        // A held value wins; otherwise the table is asked for whichever object is registered under
        // this number and generation.
        if (valueHolder != null && valueHolder.getValue() != null) {
            return valueHolder.getValue();
        }
        IndirectObject ind = getCrossRefTable().getObjectById(getObjectNumber(), getGeneration());
        if (ind != null && ind == this) {
            // This object itself is registered but holds nothing usable: a missing holder yields a
            // null object.
            return valueHolder == null ? ObjectResolver.createNull() : valueHolder.getValue();
        } else if (ind != null) {
            // Another instance owns the id, so the value comes from that instance.
            return ind.getPrimitive();
        } else {
            return null;
        }
    }

    @Override
    public void setPrimitive(EngineObject value) {
        // With an existing holder the value is just replaced; no registration happens on this
        // path.
        if (valueHolder != null) {
            valueHolder = new ValueHolder(value);
        } else {
            IndirectObject ind = getCrossRefTable().getObjectById(getObjectNumber(), getGeneration());
            if (ind != null) {
                valueHolder = new ValueHolder(value);
                // A different instance registered under the same id is kept in step by passing the
                // value on to it.
                if (ind != this) {
                    ind.setPrimitive(value);
                }
            } else {
                valueHolder = new ValueHolder(value);
            }

            getCrossRefTable().register(this);
        }

        // The value gets a back-pointer to this object and the object is marked in use; a null
        // value skips only the back-pointer.
        if (valueHolder != null && valueHolder.getValue() != null) {
            valueHolder.getValue().setIndirect(this);
        }

        this.propagateChange(true);
    }

    @Override
    public IndirectObject getIndirect() {
        return this;
    }

    @Override
    public void setIndirect(IndirectObject value) {
        throw new InvalidOperationException2();
    }

    @Override
    public EngineObject getPrimitiveOrNull() {
        EngineObject result = this.getPrimitive();
        // Never returns null, which lets the as* conversions below call straight into the result.
        return result == null ? ObjectResolver.createNull() : result;
    }

    @Override
    public boolean isRegistered() {
        return getCrossRefTable().isInUse(this);
    }

    @Override
    public void propagateChange(boolean value) {
        getCrossRefTable().setInUse(this, value);
    }

    @Override
    public IndexedEntry getDependencies() {
        return getCrossRefTable().getEntryFor(this);
    }

    @Override
    public int getObjectNumber() {
        // Example: if the table maps raw number 7 to 12, callers, equals and the serializer all
        // see 12.
        return getCrossRefTable().getMappedId(objectNumber);
    }

    @Override
    public int getGeneration() {
        return generation;
    }

    @Override
    public int getPdfTypeCodeAlt() {
        return PdfObjectType.OBJECT;
    }

    @Override
    public boolean isObjectAtStream(SeekableStream reader) {

        int objectNumber = 0, generation = 0;
        // Only the boolean is kept; the parsed numbers go into throwaway arrays, and the reader is
        // rewound afterwards.
        return parseObjectHeader(reader, true, new int[]{objectNumber}, new int[]{generation});
    }

    // Reads "N G R" inside a nested structure or "N G obj" at top level.
    // Seek origin 0 is the start of the stream, 1 the current position.
    public boolean parseObjectHeader(SeekableStream reader, boolean restoreOnSuccess, int objectNumber[], int generation[]) {
        // Trace for "  12 0 obj": leading blanks are skipped, digits build 1 and then 12, a blank
        // must follow, then generation 0, then blanks again. At depth 0 the reader steps back one
        // character and tests for "obj". Inside a nested structure the next character must be 'R'
        // instead.
        long start = reader.getPosition();
        objectNumber[0] = -1;
        generation[0] = -1;

        boolean isSuccess = false;
        char ch;
        do {
            ch = reader.readChar();
        } while (CharHelper.isWhiteSpace(ch));
        try {
            if (!NumberParser.isDigit(ch))
                return false;
            // The first character is checked with NumberParser.isDigit and the following ones with
            // CharHelper.isDecimalDigit; each digit is added as ch - '0'.
            objectNumber[0] = ch - '0';
            while (CharHelper.isDecimalDigit(ch = reader.readChar()))
                objectNumber[0] = objectNumber[0] * 10 + ch - '0';
            // Digits must be followed by whitespace: "12x" or "12R" fail here.
            if (!CharHelper.isWhiteSpace(ch))
                return false;

            do {
                ch = reader.readChar();
            } while (CharHelper.isWhiteSpace(ch));

            if (!NumberParser.isDigit(ch))
                return false;
            generation[0] = ch - '0';
            while (CharHelper.isDecimalDigit(ch = reader.readChar()))
                generation[0] = generation[0] * 10 + ch - '0';
            if (!CharHelper.isWhiteSpace(ch))
                return false;

            do {
                ch = reader.readChar();
            } while (CharHelper.isWhiteSpace(ch));

            if (reader.getState().getDepth() > 0) {
                if (ch == 'R')
                    isSuccess = true;
            } else {
                // Steps back over the character just read so matchesKeyword sees the whole
                // keyword.
                reader.seek(-1L, 1);
                isSuccess = reader.matchesKeyword("obj");
                if (isSuccess && !restoreOnSuccess) {
                    // Moves past the three keyword characters so the caller continues at the
                    // object body.
                    reader.seek(3L, 1);
                }
            }

            return isSuccess;
        } catch (RuntimeException exception) {
            // Any runtime error from the reader counts as no match and is logged at INFO.
            logger.log(Level.INFO, "Exception occur", exception);
            return false;
        } finally {
            // Whenever the flag is true the reader goes back to start, after success or failure
            // alike. When it is false and parsing fails, the reader stays wherever parsing
            // stopped.
            if (restoreOnSuccess)
                reader.seek(start, 0);
        }
    }

    @Override
    public boolean matches(byte[] input) {
        // Example: "5 0 R" splits into "5", "0" and "R", and is accepted; "5 0 obj" is accepted
        // because its third piece starts with "obj". Fewer than three pieces fail.
        byte[][] values = NumberParser.split(input, ' ');
        if (values.length < 3)
            return false;
        PrimitiveMatcher numberMatcher = getCurrentResolver();
        return (numberMatcher.matches(values[0]) && numberMatcher.matches(values[1]) && (((char)(values[2][0] & 0xFF)) == 'R' || NumberParser.startsWith(values[2], "obj")));

    }

    @Override
    public boolean canWrite(StreamWriter2 writer) {
        return true;
    }

    @Override
    public PdfStream asStream() {
        return this.getPrimitiveOrNull().asStream();
    }

    @Override
    public PdfBoolean asBoolean() {
        return this.getPrimitiveOrNull().asBoolean();
    }

    @Override
    public PdfReal asReal() {
        return this.getPrimitiveOrNull().asReal();
    }

    @Override
    public PdfArray asArray() {
        return this.getPrimitiveOrNull().asArray();
    }

    @Override
    public PdfDictionary asDictionary() {
        return this.getPrimitiveOrNull().asDictionary();
    }

    @Override
    public PdfNullValue asNull() {
        return this.getPrimitiveOrNull().asNull();
    }

    @Override
    public PdfNameObject asName() {
        return this.getPrimitiveOrNull().asName();
    }

    @Override
    public IndirectObject asIndirectObject() {
        return this;
    }

    @Override
    public PdfName asString() {
        return this.getPrimitiveOrNull().asString();
    }

    @Override
    public PdfNumeric asNumber() {
        return this.getPrimitiveOrNull().asNumber();
    }

    @Override
    protected EngineObject createDefault() {
        // Allocates a new id from the cross-reference table with generation 0; deepCopy depends on
        // this fresh id.
        return ObjectResolver.resolve(this, this.getCrossRefTable().
                allocateId(), 0);
    }

    @Override
    public String toString() {
        return this.getPrimitiveOrNull().toString();
    }

    @Override
    public boolean equals(Object obj) {
        IndirectObject other = ValueConverter.castTo(obj, IndirectObject.class);
        // Equality compares mapped object number and generation only, so two instances for the
        // same id are equal.
        return other != null && (getObjectNumber() == other.getObjectNumber() && getGeneration() == other.getGeneration());
    }

    @Override
    public int hashCode() {
        EngineObject primitive = this.getPrimitive();
        // The hash comes from the resolved value, which may trigger a reload; with no value it
        // falls back to the superclass hash.
        return (primitive != null) ? primitive.hashCode() : super.hashCode();
    }

    @Override
    public Serializer getSerializer() {
        return new IndirectObjectSerializer();
    }

    protected boolean hasValue() {
        return valueHolder != null;
    }

    int getReloadDepth() {
        return reloadDepth;
    }

    void reload() {
        if (!needsReload()) {
            return;
        }
        // Set before any loading and cleared in finally, so releaseIfIdle skips flushing even if
        // loading throws.
        loading = true;
        try {
            reloadDepth++;
            final Serializer ser = SerializerFactory.create();
            // The table's stream reader is shared, which is why the uncompressed branch restores
            // its position afterwards.
            final SeekableStream reader = ValueConverter.castTo(this.getCrossRefTable(), CrossRefTable.class).getStreamReader();
            IndirectObject obj;
            obj = this;
            IndexedEntry entry = getDependencies();
            // A compressed entry points into an object stream: getStreamNumber names that stream
            // and getIndex gives the position within its decoded data.
            if (entry.isCompressed()) {
                // The object lives inside an object stream: load the container first.
                IndirectObject container = getCrossRefTable().getObjectById(entry.getStreamNumber(), 0);
                // The container is looked up with generation 0 and must itself be loaded before
                // its decoded data can be read.
                ValueConverter.castTo(container, PdfIndirectObject.class).reload();
                StreamHandle objstm = container.asStream().getDecodedData();
                try {
                    SeekableStream src = ObjectResolver.createReader(objstm.getStream());
                    src.seek(entry.getIndex(), 0);
                    // The peeked token kind chooses which primitive to create before deserializing
                    // into it.
                    int type = src.peek().getKind();
                    EngineObject pdfObj = ObjectResolver.createPrimitive(type, ValueConverter.castTo(this, EngineContext.class));
                    EngineObject[] res = new EngineObject[] {pdfObj};
                    ser.deserialize(src, res);
                    // Goes through setPrimitive, so the value gets its back-pointer, the object is
                    // registered and it is marked in use.
                    obj.setPrimitive(res[0]);
                } finally {
                    if (objstm != null) {
                        objstm.dispose();
                    }
                }
            } else {
                long pos = reader.getPosition();
                // Direct entry: the whole "N G obj … endobj" text is parsed in place into this
                // object, and the serializer fills valueHolder.
                reader.seek(entry.getOffset(), 0);
                EngineObject[] res = new EngineObject[] { this };
                ser.deserialize(reader, res);
                EngineObject result = res[0];
                // Putting the shared cursor back leaves other readers of the same stream
                // unaffected.
                reader.seek(pos, 0);
            }

            // After more than ten reloads the value is flagged not loaded again; needsReload then
            // stays true and the next getPrimitive reloads.
            if (reloadDepth > 10) {
                flushValue(false);
            }
            stale = false;
        } finally {
            loading = false;
        }
    }

    @Override
    public boolean isUnloaded() {
        // Unloaded means no holder at all, or a holder that reports empty.
        return valueHolder == null || valueHolder.isEmpty();
    }

    void flushValue(boolean keepObject) {
        if (valueHolder != null) {
            // The flag goes into the holder; false makes needsReload true again for this object.
            valueHolder.setLoaded(keepObject);
        }
    }

    void releaseIfIdle() {
        if (!loading) {
            flushValue(false);
        }
    }

    /**
     * Writes and parses the two textual forms of an indirect object; which form applies depends on
     * the nesting depth of the writer or reader.
     */
    private static class IndirectObjectSerializer implements Serializer {

        /**
         * Scratch space for consuming keyword bytes: six bytes fit "endobj", and "obj" uses the
         * first three.
         */
        private byte[] keywordBuffer = new byte[6];

        @Override
        public final long serialize(StreamWriter2 writer, EngineObject obj) {
            return serializeObject(writer, obj, true);
        }

        /**
         * Returns the writer position where "N G" starts only when mapId is true, otherwise 0;
         * serialize always passes true.
         */
        public long serializeObject(StreamWriter2 writer, EngineObject obj, boolean mapId) {
            long position = 0;
            try {
                PdfIndirectObject indirect = (PdfIndirectObject) obj;
                Serializer serializer = ObjectResolver.getSerializer();

                if (mapId) {
                    position = writer.getPosition();
                }

                serializer.serialize(writer, new PdfNumber(indirect.getObjectNumber()));
                serializer.serialize(writer, new PdfNumber(indirect.getGeneration()));

                NestingState state = writer.getState();
                // Depth 0 means top level, so the full definition is written; inside arrays or
                // dictionaries only the " R" reference is written.
                if (state.getDepth() == 0) {
                    boolean oldEnabled = state.isEnabled();

                    if (indirect.getPrimitive() == indirect.getObject()) {
                        // The state's enabled flag is turned off while the body is written when
                        // getPrimitive and getObject return the same instance, and restored in
                        // finally.
                        state.setEnabled(false);
                    }
                    try {
                        state.setBuffer(ObjectResolver.createBuffer(8));

                        writer.write(NumberParser.getObjectStart());
                        serializer.serialize(writer, indirect.getPrimitive());
                        writer.write(NumberParser.getObjectEnd());
                    } finally {
                        // Resets the writer state if writing left it nested, so a failure inside
                        // the body does not leak depth into later output.
                        if (state.getDepth() != 0) {
                            state.reset();
                        }
                        state.setEnabled(oldEnabled);
                    }
                } else {
                    writer.write(StringHelper.fromChars(new char[]{' ', 'R'}));
                }
                return position;

            } catch (ClassCastException e) {

                logger.log(Level.INFO, "Exception occur", e);
                // A non-indirect argument surfaces as a SerializationException rather than a
                // ClassCastException.
                throw new SerializationException(e.getMessage());
            }
        }

        @Override
        public void deserialize(SeekableStream reader, EngineObject[] obj) {
            try {
                PdfIndirectObject indirect = (PdfIndirectObject) obj[0];

                EngineObject endobj = null;
                PdfNumber number = new PdfNumber();
                PdfNumber generation = new PdfNumber();

                Serializer serializer = SerializerFactory.create();
                int type = reader.peek().getKind();
                // Comments before the header are gathered into one PdfCommentList; the same loop
                // repeats after "obj" and before "endobj".
                while (type == PdfObjectType.COMMENT) {
                    if (endobj == null)
                        endobj = new PdfCommentList();
                    EngineObject[] comments = new EngineObject[] { endobj };
                    serializer.deserialize(reader, comments);
                    endobj = comments[0];
                    reader.skipToken();
                    type = reader.peek().getKind();
                }
                EngineObject[] numberResultArray = new EngineObject[] { number };
                serializer.deserialize(reader, numberResultArray);
                EngineObject numberResult = numberResultArray[0];
                EngineObject[] generatonResultArray = new EngineObject[] { generation };
                serializer.deserialize(reader, generatonResultArray);

                EngineObject generationResult = generatonResultArray[0];
                long prevOffset = reader.getPosition();
                // The parsed numbers go straight into the raw fields, so a number is later still
                // subject to the table's id mapping.
                indirect.objectNumber = numberResult.asNumber().intValue();
                indirect.generation = generationResult.asNumber().intValue();

                if (prevOffset != reader.getPosition()) {
                    reader.seek(0L, 0);
                    reader.seek(prevOffset, 0);
                }

                // Nested context: only a reference "N G R" is valid here, and any other character
                // rejects the input.
                if (reader.getState().getDepth() > 0) {
                    reader.skipToken();
                    char ch = reader.readChar();

                    if (ch != 'R') {
                        reader.seek(-1L, 1);
                        throw new SerializationException("Wrong object format.");
                    }
                    // A reference carries no value; clearing the holder makes getPrimitive resolve
                    // it through the cross-reference table.
                    indirect.valueHolder = null;
                    if (indirect.objectNumber < 0) {
                        // A negative object number turns the whole result into a PdfNull in the
                        // caller's array.
                        obj[0] = new PdfNull();
                    }
                } else {
                    try {
                        ByteBuffer buffer = ObjectResolver.createBuffer(8);
                        reader.getState().setBuffer(buffer);

                        reader.skipToken();

                        boolean matchResult = reader.matchesKeyword("obj");
                        if (matchResult) {
                            // Consumes the "obj" bytes that matchesKeyword only checked.
                            reader.readFully(keywordBuffer, 0, "obj".length());

                        } else {
                            throw new SerializationException("Wrong object format.");
                        }
                        reader.skipToken();
                        type = reader.peek().getKind();
                        while (type == PdfObjectType.COMMENT) {
                            if (endobj == null)
                                endobj = new PdfCommentList();
                            EngineObject[] comments = new EngineObject[] { endobj };
                            serializer.deserialize(reader, comments);
                            endobj = comments[0];
                            reader.skipToken();
                            type = reader.peek().getKind();
                        }
                        EngineObject assignable;
                        // An empty body ("N G obj endobj") becomes a held PdfNull; unlike a parsed
                        // body, it is not flagged as loaded.
                        if (type == PdfObjectType.NONE) {
                            reader.skipToken();
                            assignable = new PdfNull();
                            assignable.setIndirect(indirect);
                            indirect.valueHolder = new ValueHolder(assignable);
                        } else {
                            // The body's type is peeked first so the right primitive can be
                            // created, with this object as its context and back-pointer.
                            assignable = ObjectResolver.createPrimitive(type, ValueConverter.castTo(indirect, EngineContext.class));
                            assignable.setIndirect(indirect);
                            EngineObject[] assignableArray8 = new EngineObject[] { assignable };
                            serializer.deserialize(reader, assignableArray8);
                            assignable = assignableArray8[0];
                            indirect.valueHolder = new ValueHolder(assignable);
                            indirect.valueHolder.setLoaded(true);
                        }

                        reader.skipToken();
                        type = reader.peek().getKind();
                        while (type == PdfObjectType.COMMENT) {
                            if (endobj == null)
                                endobj = new PdfCommentList();
                            EngineObject[] comments = new EngineObject[] { endobj };
                            serializer.deserialize(reader, comments);
                            endobj = comments[0];
                            reader.skipToken();
                            type = reader.peek().getKind();
                        }

                         // If "endobj" is not at the cursor, one token is skipped before the six
                         // keyword bytes are consumed.
                         if (!reader.matchesKeyword("endobj")) {
                             reader.skipToken();
                         }
                         reader.readFully(keywordBuffer, 0, 6);
                    } finally {
                        // Resets the reader state if it is left nested, so a malformed body does
                        // not affect later parses.
                        if (reader.getState().getDepth() != 0) {
                            reader.getState().reset();
                        }
                    }
                }
            } catch (ClassCastException e) {
                logger.log(Level.INFO, "Exception occur", e);
                throw new SerializationException(e.getMessage());
            }
        }
    }
}
