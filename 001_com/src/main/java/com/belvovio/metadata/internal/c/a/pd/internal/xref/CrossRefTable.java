/*
 * Keeps the table that maps object numbers and generations to PDF indirect objects, loading each
 * object on demand from its file offset or from an object stream and caching it by number and
 * generation. Lookups go from getObjectById to getEntry and then getObject, which seeks the shared
 * SeekableStream, checks the "N G obj" header, searches nearby when the offset is off,
 * deserializes the object, registers it and restores the reader's position and state. When entries
 * are missing or broken, repairReferences or a failed lookup scans the whole file with XrefScanner
 * for object headers, collects them as pending entries and merges them into the cross-reference
 * entries once. Renumbering keeps two maps between original and current numbers. allocateId hands
 * out numbers above the highest entry and records where generated numbers begin, so
 * getObjectByIdChecked never scans for them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xref;

import com.belvovio.metadata.internal.pdf.action2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.exceptions.InvalidDocumentException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ObjectNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.dictionaries.KeyedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ObjectDeserializer;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ObjectDeserializers;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.StreamState;
import com.belvovio.metadata.internal.c.a.pd.internal.resolvers.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Activator;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.CompressedObjectNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.LazyPdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ObjectStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ParsedIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNull;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PrimitiveHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.SparseItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.text.IntConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CrossRefTable implements ObjectRegistrar {

    private static final Logger LOG = ExceptionLogger.getLogger(CrossRefTable.class.getName());
    /**
     * Marks nextId as not yet initialised, and is also the "not found" result that getObject
     * compares against findObjectOffset.
     */
    private static final int UNSET_VALUE = -1;

    /**
     * Loaded objects keyed by number and generation. getObject looks up the entry's original
     * number while register stores the object's own number, and keys go in as copies.
     */
    private final KeyedDictionary<ObjectKey, PdfIndirectObject> objectCache
            = new KeyedDictionary<ObjectKey, PdfIndirectObject>();
    /**
     * Parsed object streams keyed by the object number of the stream object itself, filled by
     * addStream and emptied by clearStreams or clearTempIds.
     */
    private KeyedDictionary<Integer, ObjectStream> streamCache
            = new KeyedDictionary<Integer, ObjectStream>();
    /**
     * Values stored through putCachedValue and read back by getCachedValue.
     */
    private Dictionary2<ObjectKey, EngineObject> valueCache
            = new Dictionary2<ObjectKey, EngineObject>();
    /**
     * Current number to original number, written by changeObjectId; getOriginalId falls back to
     * the number itself when it is absent.
     */
    private final Dictionary2<Integer, Integer> idMap
            = new Dictionary2<Integer, Integer>();
    /**
     * Original number to current number, the inverse of idMap, read by getMappedId.
     */
    private final Dictionary2<Integer, Integer> reverseIdMap
            = new Dictionary2<Integer, Integer>();
    /**
     * Entries marked through setInUse; isInUse and getReferencedObjects read this set.
     */
    private SparseItemList referencedObjects = new SparseItemList();
    private SeekableStream streamReader;
    /**
     * Cross-reference entries searched by number and generation; its highest index seeds
     * allocateId.
     */
    private SparseItemList xrefEntries = new SparseItemList();
    /**
     * Entries found by scanning the file for object headers, later merged into xrefEntries by
     * processPending.
     */
    private final SparseItemList pendingEntries = new SparseItemList();
    private EngineContext trailer;
    /**
     * Next number allocateId will return; it stays at UNSET_VALUE until the first allocation.
     */
    private int nextId = UNSET_VALUE;
    private final Object idLock = new Object();
    private LineLinker objectReader;
    private boolean readOnly;
    private boolean lenient;
    private boolean cacheEnabled = true;
    /**
     * Set once processPending has run, even if it failed. After that, getObject returns null for a
     * header it can't find instead of throwing, unless ignoreBrokenRefs is set.
     */
    private boolean entriesMerged;
    private boolean scanned;
    private boolean xrefParsed;
    /**
     * First number handed out by allocateId. Numbers at or above it count as generated and are not
     * searched for by scanning. It is Integer.MAX_VALUE until the first allocation, so before then
     * every number counts as original.
     */
    private int generatedIdStart = Integer.MAX_VALUE;
    private static volatile Object instanceLock;
    private static int instanceCounter = 1;
    /**
     * Per-instance number taken from instanceCounter under the shared lock; it serves as the hash
     * code.
     */
    private int hashId;
    private ArrayList<Integer> tempObjectIds;
    private boolean dirty;
    private RenderContext2 observer;
    private boolean lazyLoad = false;
    boolean ignoreBrokenRefs = false;

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Creates the shared lock lazily; resetInstanceLock drops it, so the next constructor makes a
     * new one.
     */
    private static Object getInstanceLock() {
        if (instanceLock == null) {
            instanceLock = new Object();
        }
        return instanceLock;
    }

    public static void resetInstanceLock() {
        instanceLock = null;
    }

    /**
     * Takes a hash number before checking its arguments, so a rejected call still advances the
     * counter. Both the trailer and the reader are required.
     */
    public CrossRefTable(EngineContext trailer, SeekableStream readerManager) {
        synchronized (getInstanceLock()) {
            this.hashId = instanceCounter;
            instanceCounter++;
        }
        tempObjectIds = new ArrayList<Integer>();
        dirty = false;

        if (trailer == null) {
            throw new ArgumentNullException3("trailerable");
        }
        if (readerManager == null) {
            throw new ArgumentNullException3("pdfStreamReader");
        }
        this.trailer = trailer;
        this.streamReader = readerManager;
    }

    /**
     * Hashing and equality follow identity: the hash is the per-instance number, and equals falls
     * back to Object.equals because the class has no other superclass.
     */
    @Override
    public int hashCode() {
        return hashId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return super.equals(obj);
    }

    public void setObserver(RenderContext2 value) {
        observer = value;
    }

    public boolean getXrefParsed() {
        return xrefParsed;
    }

    public SeekableStream getStreamReader() {
        return streamReader;
    }

    @Override
    public LineLinker getObjectReader() {
        // Creates the reader over the trailer context on first use and keeps it.
        if (objectReader == null) {
            objectReader = new XrefObjectReader(trailer);
        }
        return objectReader;
    }

    @Override
    public SparseItemList getXrefEntries() {
        return xrefEntries;
    }

    /**
     * Drops from streamCache each stream whose number is listed in tempObjectIds, then starts a
     * new empty list.
     */
    public void clearTempIds() {
        for (Integer i : tempObjectIds) {
            streamCache.removeItemByKey(i);
        }
        tempObjectIds = new ArrayList<Integer>();
    }

    /**
     * Only objects owned by this table are accepted. A stream object is attached to its
     * LazyPdfStream document, and the object is cached under a copy of its key. A cross-reference
     * entry is added only when none exists yet for that number and generation; in that case the
     * object is also flagged as changed.
     */
    @Override
    public void register(PdfIndirectObject pdfObject) {
        if (pdfObject.getOwner() != this) {
            throw new ArgumentException2("Object can't be added to this Registar. Use Export instead.");
        }

        PdfDocument doc = pdfObject.getDocument();
        if (doc != null) {
            ValueConverter.castTo(doc, LazyPdfStream.class).setRawStream(pdfObject);
        }

        ObjectKey key = new ObjectKey(pdfObject.getObjectNumber(), pdfObject.getGeneration());
        objectCache.setItemByKey(key.copy(), pdfObject);

        if (getEntry(pdfObject.getObjectNumber(), pdfObject.getGeneration()) == null) {
            getXrefEntries().add(new IndexedEntry(pdfObject));
            pdfObject.propagateChange(true);
        }
    }

    /**
     * Gives each object reachable from obj, and then obj itself, a fresh number from allocateId
     * and generation 0 by wrapping its primitive. Only the wrapper for obj is returned.
     */
    @Override
    public PdfIndirectObject resolve(PdfIndirectObject obj) {
        Iterator iterator = PrimitiveHelper.collectReferences(obj).iterator();
        while (iterator.hasNext()) {
            EngineObject primitive = ((PdfIndirectObject) iterator.next()).getPrimitive();
            ObjectResolver.wrap(trailer, allocateId(), 0, primitive);
        }
        EngineObject primitive = obj.getPrimitive();
        return ObjectResolver.wrap(trailer, allocateId(), 0, primitive);
    }

    /**
     * Loads the entry's object; a load failure is logged and ends the call, and an object without
     * stream data is left alone. The object is then handled as an object stream: its parsed form
     * comes from the cache or is built and cached, its entries are cleared, and the generation-0
     * entry of every object it listed is reset to stream number 0, generation 0 and flag false.
     * Only after that is the stream's own entry freed.
     */
    @Override
    public void markFree(IndexedEntry entry) {
        PdfIndirectObject pdfObject = null;
        try {
            pdfObject = getObject(entry);
        } catch (InvalidDataException2 e) {
            LOG.log(Level.INFO, "Exception occur", e);
            return;
        }

        if (pdfObject == null) {
            return;
        }

        PdfDocument doc = pdfObject.getDocument();
        if (doc == null) {
            return;
        }

        ObjectStream stream = getObjectStream(entry.getObjectNumber());
        if (stream == null) {
            stream = ObjectResolver.toObjectStream(getObject(entry));
            addStream(stream);
        }

        stream.clearEntries();
        for (Integer objNum : stream.getObjectIds()) {
            IndexedEntry ie = getEntry(objNum.intValue(), 0);
            ie.setStreamNumber(0);
            ie.setGeneration(0);
            ie.setFlag(false);
        }

        unregisterEntry(entry);
    }

    /**
     * Only objects owned by this table can be renumbered; changeObjectId does the work using the
     * object's current number and generation.
     */
    @Override
    public void setObjectNumber(PdfIndirectObject pdfObject, int newId) {
        if (pdfObject.getOwner() != this) {
            throw new ArgumentException2("Object can't be modified in this Registar. Use Export (recursive) and then try again.");
        }
        changeObjectId(pdfObject.getObjectNumber(), pdfObject.getGeneration(), newId);
    }

    /**
     * When the target number is already taken, the occupying entry is first moved to a freshly
     * allocated number, recursively. Both maps always point back to the very first number.
     * Example: renaming 5 to 9 sets reverseIdMap[5]=9 and idMap[9]=5. Renaming 9 to 12 then finds
     * original 5, sets reverseIdMap[5]=12, removes idMap[9] and sets idMap[12]=5.
     */
    @Override
    public void changeObjectId(int oldId, int generation, int newId) {
        if (oldId == newId) {
            return;
        }
        // Zero and negative numbers are refused; equal old and new numbers have already returned
        // above.
        if (newId <= 0) {
            throw new ArgumentException2("new ObjectId should be positive nonzero value.");
        }
        int mappedId = oldId;
        IndexedEntry confEntry = getEntry(newId, generation);
        if (confEntry != null) {
            changeObjectId(confEntry.getObjectNumber(), confEntry.getGeneration(), allocateId());
        }
        updateEntry(mappedId, generation, newId);
        int realOldId = getOriginalId(mappedId);
        reverseIdMap.set_Item(realOldId, newId);
        idMap.removeItemByKey(mappedId);
        idMap.set_Item(newId, realOldId);
    }

    /**
     * Maps an original number to its current number; a number never renamed maps to itself.
     */
    @Override
    public int getMappedId(int source) {
        Integer[] mapped = new Integer[]{0};
        boolean b = reverseIdMap.tryGetValue(source, mapped);
        int result = mapped[0];
        return b ? result : source;
    }

    /**
     * Maps a current number back to the number it had first; a number never renamed maps to
     * itself.
     */
    public int getOriginalId(int source) {
        Integer[] original = new Integer[]{0};
        boolean b = idMap.tryGetValue(source, original);
        int result = original[0];
        return b ? result : source;
    }

    /**
     * Removes the entry, renumbers it and adds it back, so the list holds it under the new number.
     * When oldId has no entry, a new entry at offset 0 is created for newId.
     */
    private void updateEntry(int oldId, int generation, int newId) {
        IndexedEntry entry = getEntry(oldId, generation);
        if (entry == null) {
            getXrefEntries().add(new IndexedEntry(newId, generation, 0L));
        } else {
            removeEntry(entry);
            entry.setObjectNumber(newId);
            getXrefEntries().add(entry);
        }
    }

    private void removeEntry(IndexedEntry entry) {
        getXrefEntries().remove23(entry);
    }

    /**
     * Frees the entry for the object's number and generation; an object with no entry passes null,
     * which unregisterEntry ignores.
     */
    @Override
    public void releaseObject(PdfIndirectObject pdfObject) {
        if (pdfObject == null) {
            throw new ArgumentNullException3("pdfObject");
        }
        unregisterEntry(getEntry(pdfObject.getObjectNumber(), pdfObject.getGeneration()));
    }

    /**
     * Type 1 is the free type that makes getObject return null. The offset is cleared, a
     * compressed entry is taken out of its cached object stream, and the loaded object is dropped
     * from the cache under the entry's current number.
     */
    @Override
    public void unregisterEntry(IndexedEntry entry) {
        if (entry == null) return;
        entry.setType(1);
        entry.setOffset(0L);
        if (entry.isCompressed() && entry.getStreamNumber() != 0) {
            ObjectStream stream = getObjectStream(entry.getStreamNumber());
            if (stream != null) {
                stream.removeByObjectNumber(entry.getObjectNumber());
            }
        }
        objectCache.removeItemByKey(new ObjectKey(entry.getObjectNumber(), entry.getGeneration()));
    }

    /**
     * True only when the object has an entry and that entry was marked through setInUse.
     */
    @Override
    public boolean isInUse(PdfIndirectObject pdfObject) {
        IndexedEntry entry = getEntryFor(pdfObject);
        return entry != null && referencedObjects.contains(entry);
    }

    /**
     * Marking a compressed object in use also marks the entry of the object stream holding it
     * (generation 0). Unmarking removes only the object's own entry. Objects without an entry are
     * ignored.
     */
    @Override
    public void setInUse(PdfIndirectObject pdfObject, boolean doIt) {
        IndexedEntry entry = getEntryFor(pdfObject);
        if (entry == null) {
            return;
        }
        if (entry.isCompressed() && entry.getStreamNumber() != 0) {
            IndexedEntry streamEntry = getEntry(entry.getStreamNumber(), 0);
            if (streamEntry != null && !referencedObjects.contains(streamEntry) && doIt) {
                referencedObjects.add(streamEntry);
            }
        }
        boolean inReference = referencedObjects.contains(entry);
        if (inReference && doIt) {
            return;
        }
        if (doIt) {
            referencedObjects.add(entry);
        } else if (inReference) {
            referencedObjects.remove23(entry);
        }
    }

    @Override
    public IndexedEntry[] getReferencedObjects() {
        return referencedObjects.toArray();
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean value) {
        readOnly = value;
    }

    @Override
    public boolean isLenient() {
        return lenient;
    }

    @Override
    public void setLenient(boolean value) {
        lenient = value;
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    /**
     * Keyed by the number of the stream's own object, which is how getObjectStream finds it from
     * an entry's stream number.
     */
    @Override
    public void addStream(ObjectStream value) {
        streamCache.addItem(value.getObject().getObjectNumber(), value);
    }

    @Override
    public void clearStreams() {
        streamCache.clear();
    }

    /**
     * Copies the keys into an array first, so entries can be removed without changing the
     * collection being walked. Every cached object whose number differs from savedId is dropped,
     * whatever its generation.
     */
    @Override
    public void removeEntriesExcept(int savedId) {
        ObjectKey[] keys = (ObjectKey[]) ManagedArray.unwrap(ManagedArray.newArray(ValueConverter.getType(ObjectKey.class),
                objectCache.getKeys().size()));
        objectCache.getKeys().copyTo(ManagedArray.wrap((Object) keys), 0);
        for (ObjectKey key : keys) {
            if (key.objectNumber != savedId) {
                objectCache.removeItemByKey(key.copy());
            }
        }
    }

    @Override
    public IndexedEntry getEntry(int objectNumber, int generation) {
        return getXrefEntries().find(objectNumber, generation);
    }

    @Override
    public IndexedEntry getEntryFor(PdfIndirectObject obj) {
        if (obj == null) {
            throw new ArgumentNullException3("pdfObject");
        }
        return getEntry(obj.getObjectNumber(), obj.getGeneration());
    }

    /**
     * Anything other than a letter or digit counts as a boundary, so a match that continues a
     * longer number or word is rejected.
     */
    private boolean isBoundaryChar(char c) {
        return !CharHelper.isLetterOrDigit(c);
    }

    // Returns the first position in [from, to) where the keyword starts right after a boundary character, or -1.
    private long scanForKeyword(String keyword, long from, long to) {
        for (long position = from; position < to; position += 1L) {
            getStreamReader().seek(position, 0);
            if (getStreamReader().matchText(keyword)) {
                // The check reads the byte before position, so from must be at least 1;
                // findObjectOffset makes sure of that. Example: searching for "12 0 obj" in "112 0
                // obj" matches one byte in, but the byte before is the digit 1, so that position
                // is skipped.
                getStreamReader().seek(position - 1L, 0);
                if (isBoundaryChar(getStreamReader().readChar())) {
                    return position;
                }
            }
        }
        return -1L;
    }

    // Looks for the "<id> <generation> obj" header at the current position or within 500 bytes around it.
    private long findObjectOffset(int objectNumber, int generation) {
        int range = 500;
        String header = StringHelper.concat(new Object[]{IntConverter.format(objectNumber),
                Character.valueOf(' '), IntConverter.format(generation),
                Character.valueOf(' '), "obj"});
        // A header exactly at the current position is accepted without scanning.
        if (getStreamReader().matchText(header)) {
            return getStreamReader().getPosition();
        }
        // The window is clamped to start no earlier than 1 and to end where the header still fits
        // in the file. Example: from position 200 in a 10,000-byte file the search covers 1 up to
        // 700; from 9,900 with a 7-character header it stops at 9,993.
        return scanForKeyword(header,
                getStreamReader().getPosition() - range > 1L ? getStreamReader().getPosition() - range : 1L,
                getStreamReader().getPosition() + range > getStreamReader().getLength() - header.length()
                        ? getStreamReader().getLength() - header.length()
                        : getStreamReader().getPosition() + range);
    }

    /**
     * Returns the start offset of each "N G obj" header found by a full scan, in the order the
     * file is read.
     */
    private List<Long> collectObjectOffsets() {
        XrefScanner scanner = new XrefScanner(getStreamReader());
        scanner.scanForObjects();
        return scanner.getOffsets();
    }

    /**
     * Runs the full-file scan while xrefParsed is false, and rejects a file with no headers at all
     * as invalid. Headers are read from the last offset back to the first, each readable one
     * becoming a pending entry. scanned is set even when this fails.
     */
    public void parseObjects() {
        if (!xrefParsed) {
            try {
                List<Long> offsets = collectObjectOffsets();
                if (offsets.size() == 0) {
                    throw new InvalidDocumentException("PDF document is invalid.");
                }
                for (int i = offsets.size() - 1; i >= 0; i--) {
                    getStreamReader().seek(offsets.get(i).longValue(), 0);
                    ParsedIndirectObject header = new ParsedIndirectObject();
                    int[] objectNumber = {0};
                    int[] generation = {0};
                    // A position whose header can't be read is skipped.
                    boolean failed = !header.tryReadHeader(getStreamReader(), false, objectNumber, generation);
                    if (!failed) {
                        registerScannedEntry(objectNumber[0], generation[0], offsets.get(i).longValue());
                    }
                }
            } finally {
                scanned = true;
            }
        }
    }

    /**
     * The entry is recorded as pending before the object is loaded, so it survives a load failure.
     * Runtime errors are logged and swallowed, so one broken object doesn't end the scan. A loaded
     * object is flagged unchanged and, if it is an object stream, expanded.
     */
    private void registerScannedEntry(int objectNumber, int generation, long offset) {
        IndexedEntry entry = new IndexedEntry(objectNumber, generation, offset);
        try {
            if (!pendingEntries.contains(entry)) {
                pendingEntries.add(entry);
            }
            PdfIndirectObject pdfObject = getObject(entry);
            if (pdfObject == null) {
                return;
            }
            pdfObject.propagateChange(false);
            expandObjectStream(pdfObject, offset);
        } catch (RuntimeException e) {
            LOG.log(Level.INFO, "Exception occur", e);
        }
    }

    // Registers every object packed in an object stream; an empty object stream is dropped from the cache.
    private void expandObjectStream(PdfIndirectObject pdfObject, long offset) {
        PdfDictionary dictionary = pdfObject.getDictionary();
        if (dictionary != null && dictionary.get("Type") != null && "ObjStm".equals(dictionary.get("Type").toString())) {
            // An object stream with no data is removed from the cache and not expanded, and the
            // reader is put one byte before its offset.
            if (pdfObject.getDocument() != null && pdfObject.getDocument().getContent().getData().getLength() == 0L) {
                objectCache.removeItemByKey(new ObjectKey(pdfObject.getObjectNumber(), pdfObject.getGeneration()));
                getStreamReader().seek(offset - 1L, 0);
                return;
            }
            ObjectStream stream = ObjectResolver.toObjectStream(pdfObject);
            Integer[] ids = stream.getObjectIds();
            // Registering each packed object also adds an entry for it when none exists.
            for (Integer id : ids) {
                register(stream.getObjectAt((long) id.intValue()));
            }
        }
    }

    // Merges the entries found by scanning into the cross-reference entries.
    private void processPending() {
        // Runs only once, because entriesMerged is set in finally; a merge that fails part way is
        // not retried.
        if (!entriesMerged) {
            try {
                Iterator iterator = pendingEntries.iterator();
                while (iterator.hasNext()) {
                    IndexedEntry entry = (IndexedEntry) iterator.next();
                    // For a number and generation already present, the scanned entry is re-added
                    // in place of the existing one in two cases. One is a type 0 uncompressed
                    // entry whose header can't be found near its offset; the other is a type 1
                    // free entry. Any other existing entry is kept, and numbers not present are
                    // simply added.
                    if (getXrefEntries().contains(entry)) {
                        IndexedEntry existing = getEntry(entry.getObjectNumber(), entry.getGeneration());
                        if (existing.getType() == 0 && !existing.isCompressed()) {
                            getStreamReader().seek(existing.getOffset(), 0);
                            if (findObjectOffset(entry.getObjectNumber(), entry.getGeneration()) == -1L) {
                                getXrefEntries().remove23(entry);
                                getXrefEntries().add(entry);
                            }
                            continue;
                        }
                        if (existing.getType() == 1) {
                            getXrefEntries().remove23(entry);
                            getXrefEntries().add(entry);
                        }
                        continue;
                    }
                    getXrefEntries().add(entry);
                }
            } finally {
                entriesMerged = true;
            }
        }
    }

    /**
     * Scans the file for object headers and merges the results; the merge happens at most once per
     * table.
     */
    @Override
    public void repairReferences() {
        parseObjects();
        processPending();
    }

    // Checks that "<objectNumber> <generation> obj" follows, then returns to the given position.
    private boolean checkObjectAt(int objectNumber, int generation, long position) {
        ObjectDeserializer deserializer = ObjectDeserializers.getDefault();
        EngineObject skipped = null;
        int tokenType;
        // tokens of type 4 in front of the header are read and discarded
        while ((tokenType = getStreamReader().getLexer().peekTokenType()) == 4) {
            if (skipped == null) {
                skipped = new PdfNull();
            }
            EngineObject[] skippedHolder = {skipped};
            deserializer.deserialize(getStreamReader(), skippedHolder);
            skipped = skippedHolder[0];
            getStreamReader().skipWhitespace();
        }
        boolean found = false;
        PdfNumber number = new PdfNumber();
        EngineObject[] holder = {number};
        deserializer.deserialize(getStreamReader(), holder);
        EngineObject value = holder[0];
        // The generation is read only when the object number matches, and "obj" is tested only
        // when both numbers match.
        if (value.asNumber().toInt() == objectNumber) {
            holder[0] = value;
            deserializer.deserialize(getStreamReader(), holder);
            if (holder[0].asNumber().toInt() == generation) {
                getStreamReader().skipWhitespace();
                found = getStreamReader().matchText("obj");
            }
        }
        // Returns to position whatever the outcome, so the caller decides where to seek next.
        getStreamReader().seek(position, 0);
        return found;
    }

    @Override
    public void clearObjects() {
        objectCache.clear();
    }

    @Override
    public PdfIndirectObject getObject(IndexedEntry entry) {
        return getObject(entry, false);
    }

    /**
     * Checks the cache first, keyed by the entry's original number, so a renumbered entry still
     * finds an object loaded under its old number. Free entries (type 1) give null, and compressed
     * ones are read from their object stream. acceptIndirectObject matters only for compressed
     * entries, where true is rejected.
     */
    final PdfIndirectObject getObject(IndexedEntry entry, boolean acceptIndirectObject) {
        if (entry == null) {
            return null;
        }
        int id = getOriginalId(entry.getObjectNumber());
        ObjectKey key = new ObjectKey(id, entry.getGeneration());

        PdfIndirectObject[] cachedObject = new PdfIndirectObject[]{null};
        boolean b = objectCache.tryGetValue(key.copy(), cachedObject);
        PdfIndirectObject result = cachedObject[0];
        if (b) {
            return result;
        }

        IndexedEntry idxEntry = entry;
        if (idxEntry.getType() == 1) {
            return null;
        }

        if (idxEntry.getStreamNumber() != 0 && idxEntry.isCompressed()) {
            return getCompressedObject(idxEntry, id, acceptIndirectObject);
        }

        ParsedIndirectObject obj = new ParsedIndirectObject(trailer);
        // The reader's state is captured here and restored in finally, and its position is put
        // back after reading, so callers keep their place in the stream.
        StreamState state = getStreamReader().getState().capture();
        try {
            long savedPos = getStreamReader().getPosition();
            // Entry offsets are relative to the reader's base offset. Example: an offset of 1000
            // with a base offset of 20 seeks to 1020.
            long posToJump = idxEntry.getOffset() + getStreamReader().getOffset();
            getStreamReader().seek(posToJump, 0);
            // If the header isn't at the offset, it is searched for within 500 bytes; when found,
            // the entry's offset is overwritten with that position.
            if (!checkObjectAt(id, entry.getGeneration(), posToJump)) {
                getStreamReader().seek(posToJump, 0);
                long newOffset = findObjectOffset(id, entry.getGeneration());
                if (newOffset == UNSET_VALUE) {
                    // Once the scanned entries have been merged, a missing header gives null.
                    // Before that, or when ignoreBrokenRefs is set, it throws so the caller can
                    // repair and retry.
                    if (entriesMerged && !this.ignoreBrokenRefs) {
                        return null;
                    }
                    throw new ObjectNotFoundException("Object not found",
                            new IllegalStateException("Reference table is not repaired"));
                }
                if (idxEntry.getOffset() != newOffset) {
                    idxEntry.setOffset(newOffset);
                }
                getStreamReader().seek(newOffset, 0);
            }

            EngineObject[] array = new EngineObject[]{obj};
            ObjectDeserializers.getDefault().deserialize(getStreamReader(), array);
            result = array[0].asIndirect();
            // Registering caches the object and adds an entry for it if none exists.
            register(result);
            getStreamReader().seek(savedPos, 0);

            // Guards that the seek back landed exactly on the saved position.
            if (getStreamReader().getPosition() != savedPos) {
                throw new InvalidOperationException2("Wrong position!!!");
            }
        } finally {
            getStreamReader().getState().restore(state);
        }
        return result;
    }

    /**
     * A cached object stream is used unless it is absent or holds no objects. In that case the
     * stream object is loaded by its current number (through getMappedId, generation 0), an empty
     * cached copy is dropped, and the stream is parsed and cached. The object is then taken from
     * the stream by its original number.
     */
    private PdfIndirectObject getCompressedObject(IndexedEntry entry, int id, boolean acceptIndirectObject) {
        ObjectStream stream = getObjectStream(entry.getStreamNumber());
        if (stream == null || stream.getCount() == 0) {
            PdfIndirectObject streamObj = getObjectById(getMappedId(entry.getStreamNumber()), 0);
            // With no stream object to read from, the compressed object can't be reached.
            if (streamObj == null) {
                throw new CompressedObjectNotFoundException("Can't find compressed object");
            }
            if (stream != null && stream.getCount() == 0) {
                streamCache.removeItemByKey(entry.getStreamNumber());
            }
            stream = ObjectResolver.toObjectStream(streamObj);
            addStream(stream);
        }
        if (acceptIndirectObject) {
            throw new ArgumentException2("Broken document");
        }
        return stream.getObjectAt((long) id);
    }

    @Override
    public PdfIndirectObject getObjectById(int id, int generation) {
        return getObjectByIdChecked(id, generation, false);
    }

    /**
     * A number below generatedIdStart that has no entry triggers findOrScanEntry, and any failure
     * while loading it is retried once through a rescan. Numbers handed out by allocateId get
     * neither step, and their failures are rethrown wrapped. A null entry loads as null.
     */
    @Override
    public final PdfIndirectObject getObjectByIdChecked(int id, int generation, boolean acceptIndirect) {
        IndexedEntry entry = getEntry(id, generation);
        if (entry == null && id < generatedIdStart) {
            entry = findOrScanEntry(id, generation);
        }
        try {
            return getObject(entry, acceptIndirect);
        } catch (Exception e) {
            if (id < generatedIdStart) {
                return recoverObject(id, generation);
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * In lenient mode only the existing entries are consulted. Otherwise the file is scanned and
     * merged first, and the result is taken from the scanned entries rather than from the merged
     * table.
     */
    private IndexedEntry findOrScanEntry(int id, int generation) {
        if (isLenient()) {
            return getEntry(id, generation);
        }
        parseObjects();
        processPending();
        return pendingEntries.find(id, generation);
    }

    private PdfIndirectObject recoverObject(int id, int generation) {
        return getObject(findOrScanEntry(id, generation));
    }

    @Override
    public ObjectStream getObjectStream(int streamNumber) {
        return streamCache.getItemByKey(Integer.valueOf(streamNumber));
    }

    /**
     * Returns false when nothing, or null, is cached under this number and generation, and true
     * when the cached object equals pdfObject. A different object under the same key throws, since
     * two objects may not share a number and generation.
     */
    @Override
    public boolean isRegistered(PdfIndirectObject pdfObject) {
        PdfIndirectObject[] cachedObject = new PdfIndirectObject[]{null};
        boolean b = !objectCache.tryGetValue(new ObjectKey(pdfObject.getObjectNumber(), pdfObject.getGeneration()), cachedObject);
        PdfIndirectObject obj = cachedObject[0];

        if (b) return false;
        if (obj == null) {
            return false;
        }
        if (ObjectUtils.areEqual(obj, pdfObject)) {
            return true;
        }
        throw new ArgumentException2("Two objects with equal ID and Generation can't be in system", "object");
    }

    /**
     * On the first call, numbering starts one above the highest cross-reference index, which also
     * fixes generatedIdStart. Example: with a highest index of 41, the first call returns 42 and
     * the next returns 43. The lock keeps concurrent calls from getting the same number.
     */
    @Override
    public int allocateId() {
        int num;
        synchronized (idLock) {
            if (nextId < 0) {
                nextId = getXrefEntries().getMaxIndex() + 1;
                generatedIdStart = nextId;
            }
            nextId++;
            num = nextId - 1;
        }
        return num;
    }

    /**
     * Returns the same maximum index that seeds allocateId.
     */
    @Override
    public int getXrefCount() {
        return getXrefEntries().getMaxIndex();
    }

    @Override
    public void reset() {
    }

    @Override
    public RenderContext2 getObserver() {
        return observer;
    }

    /**
     * Collects, without duplicates, the generation-0 entry of every object stream that holds a
     * compressed entry.
     */
    @Override
    public SparseItemList collectStreamRefs() {
        SparseItemList tmp = new SparseItemList();
        Iterator iterator = getXrefEntries().iterator();
        while (iterator.hasNext()) {
            IndexedEntry entry = (IndexedEntry) iterator.next();
            if (entry.getStreamNumber() != 0 && entry.isCompressed()) {
                IndexedEntry streamEntry = getEntry(entry.getStreamNumber(), 0);
                if (!tmp.contains(streamEntry)) {
                    tmp.add(streamEntry);
                }
            }
        }
        return tmp;
    }

    /**
     * Looks only in the cache and never reads the file.
     */
    PdfIndirectObject findLoadedObject(int id, int generation) {
        PdfIndirectObject[] cachedObject = new PdfIndirectObject[]{null};
        boolean b = objectCache.tryGetValue(new ObjectKey(id, generation), cachedObject);
        PdfIndirectObject result = cachedObject[0];
        if (b) {
            return result;
        }
        return null;
    }

    /**
     * Counts cached objects whose isUnloaded is false.
     */
    public int countFreeEntries() {
        int count = 0;
        Iterator iterator = objectCache.getValues().iterator();
        while (iterator.hasNext()) {
            if (!((PdfIndirectObject) iterator.next()).isUnloaded()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts cached objects reporting isModified2.
     */
    public int countCompressed() {
        int count = 0;
        Iterator iterator = objectCache.getValues().iterator();
        while (iterator.hasNext()) {
            if (((PdfIndirectObject) iterator.next()).isModified2()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts cached objects, not cross-reference entries.
     */
    public int getObjectCount() {
        return objectCache.getKeys().size();
    }

    public boolean getLazyLoad() {
        return lazyLoad;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    @Override
    public final EngineObject getCachedValue(int objectNumber, int generation) {
        // Gives null when nothing was stored for the key.
        EngineObject[] obj = new EngineObject[]{null};
        valueCache.tryGetValue(new ObjectKey(objectNumber, generation), obj);
        return obj[0];
    }

    @Override
    public final void putCachedValue(int objectNumber, int generation, EngineObject value) {
        valueCache.addItem(new ObjectKey(objectNumber, generation), value);
    }

    static {
        // Registers a factory so ValueConverter can create default ObjectKey values with number 0
        // and generation 0.
        ValueConverter.registerConverter(ObjectKey.class, new Activator() {
            public ObjectKey newObjectKey() {
                return new ObjectKey();
            }

            @Override
            public Object create() {
                return newObjectKey();
            }
        });
    }

    /**
     * Value-style key that pairs an object number with a generation. Equality compares both
     * fields, and copy makes an independent key so a stored key is not shared with the caller's
     * instance.
     */
    private static class ObjectKey extends ValueType {
        private int objectNumber;
        private int generation;

        public ObjectKey() {
            objectNumber = 0;
            generation = 0;
        }

        public ObjectKey(int objNum, int gen) {
            objectNumber = objNum;
            generation = gen;
        }

        @Override
        public int hashCode() {
            // XOR of both field hashes, so swapped pairs such as (1, 2) and (2, 1) hash alike;
            // equals still tells them apart.
            return IntFormatter.hash(objectNumber) ^ IntFormatter.hash(generation);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            ObjectKey key = ValueConverter.requireNotNull(obj, ObjectKey.class).get();
            if (key == null) {
                return false;
            }
            return objectNumber == key.objectNumber && generation == key.generation;
        }

        public final boolean isSame(ObjectKey other) {
            return objectNumber == other.objectNumber && generation == other.generation;
        }

        public static boolean areEqual(ObjectKey key1, ObjectKey key2) {
            return key1.objectNumber == key2.objectNumber && key1.generation == key2.generation;
        }

        public static boolean areDifferent(ObjectKey key1, ObjectKey key2) {
            return key1.objectNumber != key2.objectNumber || key1.generation != key2.generation;
        }

        public void copyTo(ObjectKey target) {
            target.objectNumber = objectNumber;
            target.generation = generation;
        }

        public ObjectKey copy() {
            ObjectKey target = new ObjectKey();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        public static boolean sameKey(ObjectKey a, ObjectKey b) {
            return a.isSame(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((ObjectKey) obj);
        }
    }

    // Scans the whole file for "<id> <generation> obj" headers and collects their offsets.
    private static class XrefScanner {
        /**
         * The file is read in 64 KiB chunks.
         */
        private static final int BUFFER_SIZE = 64 * 1024;
        // bytes at the end of a buffer that are read again with the next buffer
        private static final int TAIL_LENGTH = 32;
        /**
         * A header ending at least this many bytes into the re-read tail makes the next chunk
         * start after that header instead of at the tail.
         */
        private static final int MIN_MATCH = 7;
        private List<Long> offsets = new ArrayList<Long>();
        private byte[] buffer = new byte[BUFFER_SIZE];
        private int pos, limit;
        private SeekableStream reader;

        public final List<Long> getOffsets() {
            return offsets;
        }

        public XrefScanner(SeekableStream reader) {
            this.reader = reader;
        }

        /**
         * Past the filled part of the buffer it yields 0, which is neither a digit nor a space, so
         * a header cut off at the chunk end fails to match.
         */
        private char peekByte() {
            return pos < limit ? (char) (buffer[pos] & 0xFF) : 0;
        }

        private char readByte() {
            char result = peekByte();
            if (pos < limit) {
                pos++;
            }
            return result;
        }

        private boolean isDigit(char c) {
            return ('0' <= c) && (c <= '9');
        }

        private boolean isDigitNext() {
            char c = peekByte();
            return isDigit(c);
        }

        private boolean isSpace(char c) {
            if (c == ' ') {
                return true;
            }
            return false;
        }

        private boolean isSpaceNext() {
            char c = peekByte();
            if (isSpace(c)) {
                return true;
            }
            return false;
        }

        /**
         * Accepts one or more ASCII digits that must be followed by a plain space; other
         * whitespace such as a line break ends the match. Digit runs too long for an int wrap
         * around.
         */
        private boolean readInt(int[] d) {
            d[0] = 0;
            if (!isDigit(peekByte())) {
                return false;
            }
            d[0] = 0;
            while (isDigitNext()) {
                d[0] = d[0] * 10 + ((byte) (peekByte() - '0') & 0xFF);
                readByte();
            }

            return isSpaceNext();
        }

        private void skipSpaces() {
            while (isSpaceNext()) {
                readByte();
            }
        }

        private boolean matchKeyword(String str) {
            for (int i = 0; i < str.length(); i++) {
                if (peekByte() != str.charAt(i)) {
                    return false;
                }
                readByte();
            }
            return true;
        }

        /**
         * Matches number, spaces, number, spaces and "obj" starting at pos, leaving pos just after
         * "obj" on success.
         */
        private boolean matchObjectHeader() {
            int objId = 0;
            int genId = 0;
            int[] ref1 = new int[]{objId};

            if (!readInt(ref1)) {
                return false;
            }
            objId = ref1[0];
            skipSpaces();
            int[] ref2 = new int[]{genId};
            if (!readInt(ref2)) {
                return false;
            }

            genId = ref2[0];
            skipSpaces();
            if (!matchKeyword("obj")) {
                return false;
            }

            return true;
        }

        /**
         * Starts at the beginning of the file and tests every byte index before the tail as a
         * header start, jumping past a header once it matches. Each recorded offset is the
         * position of the header's first digit.
         */
        public final void scanForObjects() {
            reader.seek(0L, 0);

            while (!reader.isEof()) {
                long startPosition = reader.getPosition();
                limit = reader.read(buffer, 0, buffer.length);

                int i = 0, resettableLimit = 0;
                long objectStart = 0;
                // Only start positions before the last TAIL_LENGTH bytes are tried; those bytes
                // are read again at the start of the next chunk.
                while (i < limit - TAIL_LENGTH) {
                    pos = i;
                    if (matchObjectHeader()) {
                        // Example with limit 65536, so the tail starts at 65504: "12 0 obj"
                        // starting at 65503 ends at 65511, 7 bytes into the tail, so the next
                        // chunk starts at 65511. Starting at the tail instead would find "2 0 obj"
                        // a second time. A header ending only 4 bytes in lets the normal step back
                        // apply.
                        if (pos - (limit - TAIL_LENGTH) >= MIN_MATCH) {
                            resettableLimit = 1;
                            objectStart = startPosition + pos;
                        }
                        offsets.add(startPosition + i);
                        i = pos;
                    } else {
                        i++;
                    }
                }

                // At end of file the loop stops without stepping back.
                if (reader.isEof()) {
                    break;
                }
                if (resettableLimit == 0) {
                    // Steps back TAIL_LENGTH bytes from the end of the chunk just read, so the
                    // untried tail is scanned next.
                    reader.seek(-TAIL_LENGTH, 1);
                } else {
                    reader.seek(objectStart, 0);
                }
            }
        }
    }
}
