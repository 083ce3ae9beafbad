/*
 * Copies PDF objects from other documents into the document behind a container dictionary,
 * rebuilding each value, array, dictionary and stream as a new object owned by that container.
 * Indirect references go through copyReference, which keeps a map from source object keys to the
 * new object and generation numbers, so an object reached twice or through a cycle is copied only
 * once. Past a nesting depth of 10 (unless caching is on), references are not followed at once but
 * become placeholder objects in a pending map, which the outermost copyObject call drains before
 * returning. With caching on, page objects become null placeholders and the pages that point at
 * them are recorded, so a later copy can be swapped into those pages. An optional index of
 * structural keys and stream hashes lets a copy reuse an equal resource already in the target.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.xref.ObjectId;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.DocumentKey;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfLiteral;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.ObjectReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfNullObject;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfRealObject;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfStreamCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfName2;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfObject;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfNumeric;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ReferenceFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.IndexList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Array;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;

import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Represents routines for copying PDF objects between documents.
/// </summary>
public class ObjectCopier {
    /**
     * Created in the static block at the end of the class.
     */
    private static final Logger LOGGER;
    private DictionaryBase container;
    /**
     * Maps getObjectKey(source document, object number) to {new object number, generation} in the
     * target, so each source object is copied at most once.
     */
    private KeyedMap<Long, int[]> copiedIds;
    /**
     * Dictionary keys that copying leaves out; null means none are skipped.
     */
    private String[] skipKeys;
    /**
     * References whose copy was put off, keyed like copiedIds; each entry holds the placeholder
     * reference that callers already point at.
     */
    private FontNameMap<Long, PendingEntry> pendingEntries;
    /**
     * Index of copies already in the target, used only when useContentIndex is set and the
     * reference is copied with resolveRefs.
     */
    private ContentKeyIndex contentIndex;
    /**
     * Static and null unless assigned; when set, every copyObject call records a memory peak.
     */
    private static MemoryMonitor memoryMonitor;
    private boolean useContentIndex;
    private boolean flattenForms;
    /**
     * The last reference made by a full copy; recordPageCopy files it under a page placeholder so
     * that placeholder can later be replaced inside it.
     */
    private PdfReference lastCopied;
    /**
     * Maps a placeholder's object number to the copied objects recorded as pointing at it, for
     * replaceReferences.
     */
    private KeyedMap<Integer, GenericList<PdfReference>> pageCopies;
    private boolean cachingEnabled;
    /**
     * Starts true and turns false once copyContent passes depth 10; the shown code never sets it
     * back, so deferred copying then applies for the rest of this instance's life whenever caching
     * is off.
     */
    private boolean withinDepthLimit;
    /**
     * When true, a RuntimeException while copying a reference yields a null object registered for
     * that source instead of propagating.
     */
    private boolean substituteNullOnError;
    /**
     * Counts active processPendingEntries calls; copyObject drains the pending map only at 0,
     * which keeps nested copies from re-entering the loop.
     */
    private int pendingDepth;

    public boolean isFlattenForms() {
        return flattenForms;
    }

    public boolean isCachingEnabled() {
        return cachingEnabled;
    }

    public void setCachingEnabled(boolean value) {
        cachingEnabled = value;
    }

    public String[] getSkipKeys() {
        return skipKeys;
    }

    public void setSkipKeys(String[] value) {
        skipKeys = value;
    }

    /**
     * Copies with resolveRefs false from depth 0; references in other documents are copied, while
     * references already owned by the container are returned as they are.
     */
    public PdfObject copyObject(PdfObject source) {
        return copyObject(source, false, 0);
    }

    /**
     * Repeats until the map is empty, because copying one pending source can add new entries. Each
     * pass works on a snapshot list so the map can change while entries are processed. An entry
     * leaves the map when copyReference copies its source and calls removePending; that copy
     * reuses the placeholder's object number, and its direct object is then put into the
     * placeholder.
     */
    private void processPendingEntries() {
        pendingDepth++;
        try {
            while (pendingEntries.size() > 0) {
                GenericList<PendingEntry> entries = new GenericList<PendingEntry>();
                for (KeyValuePair<Long, PendingEntry> kv : pendingEntries) {
                    entries.addItem(kv.getValue());
                }

                for (PendingEntry e : entries) {
                    // Depth starts again at 0, so the deferred subtree gets a fresh depth budget.
                    PdfObject task = copyObject(e.getSource(), e.isResolveRefs(), 0).getDirectObject();
                    e.getTarget().setDirectObject(task);
                }
            }
        }
        finally {
            pendingDepth--;
        }
    }

    public PdfObject copyObject(PdfObject source, boolean resolveRefs) {
        return copyObject(source, resolveRefs, 0);
    }

    private PdfObject copyObject(PdfObject source, boolean resolveRefs, int depth) {
        return copyObject(source, false, resolveRefs, depth);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ObjectCopier"/> class.
    /// </summary>
    /// <param name="container">The container.</param>
    public ObjectCopier(DictionaryBase container) {
        // All maps start empty and both flags start true, so deep trees switch to deferred copying
        // and copy errors become null objects by default.
        copiedIds = new KeyedMap<Long, int[]>();
        skipKeys = null;
        pendingEntries = new FontNameMap<Long, PendingEntry>();
        contentIndex = new ContentKeyIndex();
        pageCopies = new KeyedMap<Integer, GenericList<PdfReference>>();
        this.withinDepthLimit = true;
        this.substituteNullOnError = true;
        this.pendingDepth = 0;
        this.container = container;
        // The loop below, which fills the content index with every stream object already in the
        // target document, runs only when useContentIndex is true.
        if (!useContentIndex) {
            return;
        }

        for (ObjectId id : container.getDocumentKey().getObjectIds()) {
            try {
                PdfReference source = container.getDocumentKey().getReference(id);
                if (source != null && source.asStream() != null) {
                    this.indexContent(source);
                }
            }
            catch (ResourceException ex) {
                // A ResourceException on one object is logged and passed to the helper, and the
                // loop goes on with the next object id.
                LOGGER.log(Level.INFO, "Exception occur", ex);
                DictionaryHelper.handleException(ex);
            }
        }
    }

    /**
     * Makes a new empty dictionary owned by the container; the source is not consulted, and its
     * entries are filled in later by copyContent.
     */
    private PdfDictionary3 createDictionary(PdfDictionary3 source) {
        return new PdfDictionary2(container);
    }

    /**
     * Linear search of the skip key array; false when no array is set.
     */
    private boolean isSkippedKey(String key) {
        return getSkipKeys() != null && Array
                .indexOf(getSkipKeys(), key) >= 0;
    }

    /**
     * Values under these two keys are always copied with resolveRefs set, whatever the caller
     * passed.
     */
    private boolean isContentKey(String key) {
        return "Resources".equals(key) || "Contents".equals(key);
    }

    /**
     * Returns true for every pair, so only the skip keys filter entries.
     */
    private boolean isCopyAllowed(String parentType, String key) {
        return true;
    }

    /**
     * Reads the /Type entry as a name, or else as a string's text; null when the object is not a
     * dictionary or /Type is neither.
     */
    private String getTypeName(PdfObject source) {
        String result = null;
        PdfDictionary3 dict = source.asDictionary();
        if (dict != null && dict.containsKey("Type")) {
            PdfObject type = dict.get("Type");
            PdfName2 ptype = type.asName();
            if (ptype != null) {
                result = ptype.toString();
            } else {
                FontNameInfo astype = type.asString();
                if (astype != null) {
                    result = astype.getText();
                }
            }
        }
        return result;
    }

    /**
     * Eager variant: each value is copied at once with the current depth, so nested references are
     * followed right away.
     */
    private void copyDictionaryEntries(PdfDictionary3 source, PdfDictionary3 target, boolean resolveRefs, int depth) {
        for (String key : source.getKeys()) {
            if (!this.isSkippedKey(key) && this.isCopyAllowed(this.getTypeName(source), key)) {
                target.set(key, this.copyObject(source.get(key),
                        resolveRefs || this.isContentKey(key), depth));
            }
        }
    }

    /**
     * Copies a value without following a foreign reference right away. A reference owned by the
     * container is returned as is; one already copied gives its copy; one already pending gives
     * the existing placeholder; otherwise a new placeholder holding a null object is made under
     * the next free object number and filed in the pending map. Non-reference values are copied
     * normally from depth 0.
     */
    private PdfObject copyDeferred(PdfObject source, boolean resolveRefs) {
        PdfObject result = null;
        if (source.asReference() != null) {
            if (source.asReference().getOwnerKey() == this.container.getDocumentKey()) {
                return source; // Preserves the identity within the document
            }

            result = findCopied(source.asReference().getOwnerKey(), source.asReference().getObjectNumber(),
                    source.asReference().getGeneration());
            if (result != null) {
                return result;
            }

            PendingEntry entry = findPending(source.asReference());
            if (entry == null) {
                PdfReference theTarget = new ObjectReplacer(this.container,
                        this.container.getDocumentKey().getNextObjectNumber(), 0, new PdfNullObject());
                this.addPending(source.asReference(), theTarget, resolveRefs);
                return theTarget;
            }

            return entry.getTarget();
        }

        return this.copyObject(source, resolveRefs, 0);
    }

    /**
     * Deferred variant chosen by copyContent after the depth limit: reference values become
     * pending placeholders instead of being copied recursively.
     */
    private void copyDictionaryEntries(PdfDictionary3 source, PdfDictionary3 target, boolean resolveRefs) {
        for (String key : source.getKeys()) {
            if (!this.isSkippedKey(key) && this.isCopyAllowed(this.getTypeName(source), key)) {
                target.set(key, this.copyDeferred(source.get(key),
                        resolveRefs || this.isContentKey(key)));
            }
        }
    }

    /**
     * New empty array owned by the container; items are added by copyArrayItems.
     */
    private FilterArray createArray(FilterArray source) {
        return new PdfArray(this.container);
    }

    private void copyArrayItems(FilterArray source, FilterArray target, boolean resolveRefs, int depth) {
        for (int i = 0; i < source.getCount(); i++) {
            target.add(copyObject(source.get(i), resolveRefs, depth));
        }
    }

    private void copyArrayItems(FilterArray source, FilterArray target, boolean resolveRefs) {
        for (int i = 0; i < source.getCount(); i++) {
            target.add(copyDeferred(source.get(i), resolveRefs));
        }
    }

    /**
     * New empty stream owned by the container; copyStream fills its data and dictionary.
     */
    private FontSubsetInfo createStream(FontSubsetInfo source) {
        return new PdfStreamCopier(container);
    }

    void copyStream(FontSubsetInfo source, FontSubsetInfo target) {
        this.copyStream(source, target, 0);
    }

    /**
     * Reads the whole encoded source stream into one buffer, so the length must fit in an int. The
     * decoder is built from the source /Filter entry, or from filter type 0 when there is none,
     * and the bytes are stored still encoded. Each dictionary entry, /Filter included, is then
     * copied through the public overload from depth 0.
     */
    private void copyStream(FontSubsetInfo source, FontSubsetInfo target, int depth) {
        StreamDecoder decoder;
        if (source.containsKey("Filter")) {
            decoder = FilterFactory.fromFilterObject(source.get("Filter"));
        } else {
            decoder = FilterFactory.fromFilterType(0);
        }

        PdfDictionary2 decodeParams = new PdfDictionary2(container);
        Stream src = source.getStreamContent().getEncodedStream();
        byte[] buff;
        buff = new byte[(int) src.getLength()];
        src.read(buff, 0, (int) src.getLength());
        target.getStreamContent().setEncodedData(decoder, decodeParams,
                new ResourceStream(buff));
        for (String key : source.getKeys()) {
            target.put(key, this.copyObject(source.get(key)));
        }
    }

    /**
     * Like copyStream, but passes the source stream object itself instead of reading its bytes,
     * and copies dictionary values through copyDeferred, so foreign references become
     * placeholders.
     */
    final void copyStreamDeferred(FontSubsetInfo source, FontSubsetInfo target) {
        StreamDecoder decoder;
        if (source.containsKey("Filter")) {
            decoder = FilterFactory.fromFilterObject(source.get("Filter"));
        } else {
            decoder = FilterFactory.fromFilterType(0);
        }

        PdfDictionary2 decodeParams = new PdfDictionary2(container);
        Stream src = source.getStreamContent().getEncodedStream();
        target.getStreamContent().setEncodedData(decoder, decodeParams, src);
        for (String key : source.getKeys()) {
            target.put(key, copyDeferred(source.get(key),
                    false));
        }
    }

    // The generation number is not part of the key
    private long getObjectKey(DocumentKey document, int objectNumber, int generation) {
        // Puts the document hash in the high 32 bits and adds the object number. For example a
        // hash of 3 and object 7 give 3 × 2^32 + 7 = 12884901895, and generation 0 or 5 of object
        // 7 gives the same key.
        return ((long) document.hashCode() << 32) + objectNumber;
    }

    /**
     * Returns a reference into the container for the recorded {object number, generation} pair, or
     * null when the source was never copied.
     */
    private PdfReference findCopied(DocumentKey document, int objectNumber, int generation) {
        PdfReference result = null;
        long id = this.getObjectKey(document, objectNumber, generation);
        if (copiedIds.containsKey(id)) {
            int[] val = TypeConverter.castTo(copiedIds.getValue(id),
                    int[].class);
            result = ReferenceFactory.getReference(container, val[0], val[1]);
        }

        return result;
    }

    private long getObjectKey(PdfReference objReference) {
        return getObjectKey(objReference.getOwnerKey(), objReference.getObjectNumber(), objReference.getGeneration());
    }

    private PendingEntry findPending(PdfReference objReference) {
        PendingEntry result = null;
        long key = this.getObjectKey(objReference);
        if (pendingEntries.containsKey(key)) {
            result = pendingEntries.get_Item(key);
        }

        return result;
    }

    /**
     * Replaces any earlier pending entry under the same key.
     */
    private void addPending(PdfReference objReference, PdfReference theResult, boolean resolveRefs) {
        long key = this.getObjectKey(objReference);
        pendingEntries.set_Item(key, new PendingEntry(objReference, theResult, resolveRefs));
    }

    private void removePending(PendingEntry entry) {
        long key = this.getObjectKey(entry.getSource());
        pendingEntries.removeItemByKey(key);
    }

    /**
     * Records that the source object now maps to result. If a mapping already existed, as for a
     * page placeholder or an earlier failed copy, references to the old target inside the copies
     * recorded for it are first changed to point at result. The out-parameter array receives the
     * stored pair from tryGetValue.
     */
    void registerCopy(DocumentKey sourceDocument, int objectNumber, int generation,
            PdfReference result) {
        long sourceId = this.getObjectKey(sourceDocument, objectNumber, generation);
        int[][] destIdRef = new int[][] {
                new int[] {}};
        boolean found = copiedIds.tryGetValue(sourceId, destIdRef);
        int[] destId = destIdRef[0];
        if (found) // change reference to previously added object
        {
            ObjectId previousId = container.getDocumentKey().getObjectId(destId[0], destId[1]);

            replaceReferences(container.getDocumentKey().getReference(previousId), result);
        }

        copiedIds.setValue(sourceId,
                new int[] { result.getObjectNumber(), result.getGeneration() });

    }

    /**
     * True only when /Type reads as the name or string "Page".
     */
    private boolean isPage(PdfReference objectR) {
        return "Page".equals(this.getTypeName(objectR));
    }

    /**
     * Streams always count as shareable; a dictionary counts when it has a /Font or /XObject key
     * or its /Type is read as "Font".
     */
    private boolean isShareableResource(PdfReference objectR) {
        if (objectR.asStream() != null) {
            return true;
        } else if (objectR.asDictionary() != null) {
            if (objectR.asDictionary().containsKey("Font")) {
                return true;
            }

            if (objectR.asDictionary().containsKey("XObject")) {
                return true;
            }

            if (objectR.asDictionary().containsKey("Type")) {
                String itemtype = "";
                if (objectR.asName() != null) {
                    itemtype = objectR.asDictionary().get("Type").asName()
                            .toString();
                } else if (objectR.asString() != null) {
                    itemtype = objectR.asDictionary().get("Type").asString()
                            .getText();
                }

                if ("Font".equals(itemtype)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order matters here. The cache lookup comes first so repeated and cyclic references reuse one
     * copy. The shell object is made without content and registered before copyContent runs, so a
     * cycle back to this source finds the new reference instead of recursing without end. A
     * pending placeholder's object number is reused so that references handed out earlier resolve
     * to the final copy.
     */
    private PdfReference copyReference(PdfReference source, boolean resolveRefs, int depth) {
        PdfReference result = null;
        if (source.getOwnerKey() == this.container.getDocumentKey()) {
            return source; // Preserves the identity within the document
        }

        int objectNumber = source.getObjectNumber();
        int generation = source.getGeneration();
        result = findCopied(source.getOwnerKey(), objectNumber, generation);
        PendingEntry entry = findPending(source);

        // A cached result that already has page copies recorded gets lastCopied added to its list
        // as well, so a later replacement reaches that object too.
        if (isCachingEnabled() && result != null && this.hasPageCopies(result)) {
            this.recordPageCopy(result);
        }

        if (result != null) {
            return result;
        }

        try {
            // Reuse of an equal object is tried only for streams and resource-like dictionaries
            // copied with resolveRefs set, and only when the content index is enabled.
            boolean canResultBeFound = useContentIndex && resolveRefs && this.isShareableResource(source);
            if (canResultBeFound) {
                result = findEquivalent(source);
                if (result != null) {
                    // The pending entry is dropped because the reused object takes its place; the
                    // placeholder handed out earlier keeps its null content.
                    if (entry != null) {
                        removePending(entry);
                    }

                    return result;
                }
            }
            if (!(this.isPage(source) && isCachingEnabled())) {
                // Passing true creates only the empty container here; its content is copied below,
                // after registration.
                PdfObject newObj = copyObject(TypeConverter.castTo(source.getDirectObject(), PdfObject.class),
                        true, resolveRefs, depth);
                int ownerSubDocId = 0;
                if (entry != null) {
                    ownerSubDocId = entry.getTarget().getObjectNumber();
                } else {
                    ownerSubDocId = container.getDocumentKey().getNextObjectNumber();
                }

                result = ReferenceFactory.createReference(container, ownerSubDocId, 0,
                        newObj);
                registerCopy(source.getOwnerKey(), objectNumber, generation, result);
                if (entry != null) {
                    removePending(entry);
                }

                lastCopied = result;
                this.copyContent(TypeConverter.castTo(source.getDirectObject(), PdfObject.class),
                        newObj, resolveRefs, depth);
                // The new copy goes into the index only after its content is complete, so later
                // lookups compare against the full object.
                if (canResultBeFound) {
                    indexContent(result);
                }
            }
            else {
                // With caching on, pages are not copied here: a null placeholder is registered and
                // recorded, so a later registerCopy for this source can swap the real copy into
                // the objects that point at it.
                PdfNullObject newObj = new PdfNullObject();
                result = ReferenceFactory.createReference(container, container.getDocumentKey().getNextObjectNumber(), 0,
                        newObj);
                registerCopy(source.getOwnerKey(), objectNumber, generation, result);
                this.recordPageCopy(result);
            }
        }
        catch (RuntimeException ex) {
            // The null substitute is registered like a real copy, so later references to the
            // failed source resolve to it instead of retrying.
            if (substituteNullOnError) {
                PdfNullObject resultTarget = new PdfNullObject();
                result = ReferenceFactory.createReference(container, container.getDocumentKey().getNextObjectNumber(), 0,
                        resultTarget);
                registerCopy(source.getOwnerKey(), objectNumber, generation, result);
            }
            else {
                throw ex;
            }
        }

        return result;
    }

    /**
     * Increments depth for this level; after more than 10 nested levels the instance switches for
     * good to the deferred helpers while caching is off. With caching on the eager helpers are
     * always used. A stream is filled only when the target's encoded stream is still empty, which
     * keeps an already filled target from being overwritten.
     */
    private void copyContent(PdfObject source, PdfObject target, boolean resolveRefs, int depth) {
        depth++;
        if (depth > 10) {
            withinDepthLimit = false;
        }

        if (TypeConverter.isInstanceOf(source, FilterArray.class) && TypeConverter.isInstanceOf(target, FilterArray.class)) {
            FilterArray typedSrc = TypeConverter.castTo(source,
                    FilterArray.class);
            FilterArray typedTarget = TypeConverter.castTo(target, FilterArray.class);
            if (!withinDepthLimit && !isCachingEnabled()) {
                copyArrayItems(typedSrc, typedTarget, resolveRefs);
            } else {
                this.copyArrayItems(typedSrc, typedTarget, resolveRefs, depth);
            }
        } else if (TypeConverter.isInstanceOf(source, FontSubsetInfo.class) && TypeConverter.isInstanceOf(target, FontSubsetInfo.class)) {
            FontSubsetInfo typedSrc = TypeConverter.castTo(source, FontSubsetInfo.class);
            FontSubsetInfo typedTarget = TypeConverter.castTo(target, FontSubsetInfo.class);
            if (typedTarget.getStreamContent().getEncodedStream().getLength() == 0) {
                if (!withinDepthLimit && !isCachingEnabled()) {
                    copyStreamDeferred(typedSrc, typedTarget);
                } else {
                    this.copyStream(typedSrc, typedTarget, depth);
                }
            }
        } else if (TypeConverter.isInstanceOf(source, PdfDictionary3.class) && TypeConverter.isInstanceOf(target, PdfDictionary3.class)) {
            PdfDictionary3 typedSrc = TypeConverter.castTo(source, PdfDictionary3.class);
            PdfDictionary3 typedTarget = TypeConverter.castTo(target, PdfDictionary3.class);
            if (!withinDepthLimit && !isCachingEnabled()) {
                copyDictionaryEntries(typedSrc, typedTarget, resolveRefs);
            } else {
                this.copyDictionaryEntries(typedSrc, typedTarget, resolveRefs, depth);
            }
        }
    }

    /// <summary>
    /// Copies the object.
    /// </summary>
    /// <param name="source">The source.</param>
    /// <param name="isResourceTree">if set to <c>true</c>, only the container is created and its content is not copied.</param>
    private PdfObject copyObject(PdfObject source, boolean isResourceTree, boolean resolveRefs, int depth) {
        // Simple values are rebuilt directly. Numbers always become real objects built from their
        // double value, so an integer 3 comes back as a real 3.0. Containers are created empty and
        // filled by copyContent unless isResourceTree is set. Any other kind of object throws a
        // ResourceException.
        PdfObject res = null;
        if (source == null) {
            res = new PdfNullObject();
        } else if (source.isReference()) {
            res = copyReference(source.asReference(), resolveRefs, depth);
        } else if (source.isNumber()) {
            res = new PdfRealObject(source.asNumber().toDouble());
        } else if (source.isString()) {
            res = new AppearanceStream(container, source.asString()
                    .getData(), 12);
        } else if (source.isName()) {
            res = new PdfName(source.asName().getName());
        } else if (source.isBoolean()) {
            res = new PdfBoolean(source.asBoolean().getValue());
        } else if (source.isNull()) {
            res = new PdfNullObject();
        } else if (source.isLiteral()) {
            res = new PdfLiteral(source.asLiteral().getValue());
        } else if (source.isStream()) {
            res = createStream(source.asStream());
            if (!isResourceTree) {
                this.copyContent(source, res, resolveRefs, depth);
            }
        } else if (source.isDictionary()) {
            res = createDictionary(source.asDictionary());
            if (!isResourceTree) {
                this.copyContent(source, res, resolveRefs, depth);
            }
        } else if (source.isArray()) {
            res = createArray(source.asArray());
            if (!isResourceTree) {
                this.copyContent(source, res, resolveRefs, depth);
            }
        } else {
            throw new ResourceException("Unsupported source type");
        }

        if (memoryMonitor != null) {
            memoryMonitor.recordPeak();
        }

        // Only the outermost call (pendingDepth 0) drains the pending map, so one public call
        // returns with every placeholder it created filled in.
        if (pendingDepth == 0) {
            processPendingEntries(); // Process pending (delayed) substitutions
        }

        return res;
    }

    private PdfReference findEquivalent(PdfReference source) {
        return contentIndex.find(source);
    }

    private void indexContent(PdfReference result) {
        contentIndex.add(result);
    }

    /**
     * Does nothing before the first full copy has set lastCopied. Otherwise appends lastCopied to
     * the list kept under the placeholder's object number, creating the list on first use.
     */
    private void recordPageCopy(PdfReference result) {
        if (lastCopied != null) {
            GenericList<PdfReference> prev = pageCopies.getValue(result.getObjectNumber());
            if (prev == null) {
                prev = new GenericList<PdfReference>();
                pageCopies.setValue(result.getObjectNumber(), prev);
            }

            prev.addItem(lastCopied);
        }
    }

    private boolean hasPageCopies(PdfReference result) {
        return pageCopies.getValue(result.getObjectNumber()) != null;
    }

    /**
     * Walks every object recorded as pointing at findMe and swaps matching references inside it;
     * nothing happens when no list was recorded.
     */
    private void replaceReferences(PdfReference findMe, PdfReference replaceBy) {
        GenericList<PdfReference> prev = pageCopies.getValue(findMe.getObjectNumber());
        if (prev != null) {
            for (PdfReference r : prev) {
                replaceReferences(r, findMe, replaceBy);
            }
        }
    }

    /**
     * Only arrays and dictionaries can hold references, so other values are left alone.
     */
    private void replaceReferences(PdfObject src, PdfReference findMe, PdfReference replaceBy) {
        if (src.asArray() != null) {
            replaceReferences(src.asArray(), findMe, replaceBy);
        } else if (src.asDictionary() != null) {
            replaceReferences(src.asDictionary(), findMe, replaceBy);
        }
    }

    /**
     * References are matched by object number only. Matching indices are collected first and
     * replaced afterwards by remove and insert at the same index, which keeps positions and count
     * unchanged. Items that are not references are searched recursively.
     */
    private void replaceReferences(FilterArray src, PdfReference findMe, PdfReference replaceBy) {
        IndexList indxEntry = new IndexList();
        for (int i = 0; i < src.getCount(); i++) {
            if (src.get(i).asReference() != null) {
                if (src.get(i).asReference().getObjectNumber() == findMe.getObjectNumber()) {
                    indxEntry.addItem(i);
                }
            } else {
                replaceReferences(src.get(i), findMe, replaceBy);
            }
        }

        for (int i : indxEntry) {
            src.removeAt(i);
            src.insert(replaceBy, i);
        }
    }

    /**
     * Entries are copied into a list before any are changed so that setReference does not alter
     * the key set while it is being iterated.
     */
    private void replaceReferences(PdfDictionary3 src, PdfReference findMe, PdfReference replaceBy) {
        GenericList<Object[]> entries = new GenericList<Object[]>();
        for (String key : src.getKeys()) {
            PdfObject temp = src.get(key);
            entries.addItem(new Object[] { key, temp });
        }

        for (Object[] entry : entries) {
            String key = TypeConverter.castTo(entry[0], String.class);
            PdfObject temp = TypeConverter.castTo(entry[1],
                    PdfObject.class);
            if (temp.asReference() != null) {
                if (temp.asReference().getObjectNumber() == findMe.getObjectNumber()) {
                    src.setReference(key, replaceBy);
                }
            } else {
                replaceReferences(temp, findMe, replaceBy);
            }
        }
    }

    /// <summary>
    /// Converts a byte to a hexadecimal char.
    /// </summary>
    /// <param name="b">A byte.</param>
    /// <returns>A hexadecimal char.</returns>
    private static char toHexDigit(byte b) {
        // Maps 0..9 to '0'..'9' and 10..15 to 'A'..'F'; for example 11 gives 65 + 11 − 10 = 66,
        // which is 'B', and 5 gives 48 + 5 = 53, which is '5'.
        if (b > 9) {
            return (char) (65 + (int) b - 10);
        }

        return (char) (48 + (int) b);
    }

    /**
     * A depth of 0 counts as a match, so comparisons stop treating references as different once
     * the budget is spent. Equal object numbers match at once; otherwise the two direct objects
     * are compared with one level less.
     */
    private static boolean isSameReference(PdfReference ar, PdfReference br, int depth) {
        if (ar == null || br == null) {
            return false;
        }

        if (depth == 0) {
            return true;
        }

        boolean result = ar.getObjectNumber() == br.getObjectNumber();
        if (!result && depth > 0) {
            result = isSameObject(ar.getDirectObject(), br.getDirectObject(), depth - 1);
        }

        return result;
    }

    private static boolean isSameName(FontNameInfo a, FontNameInfo b) {
        if (a == null || b == null) {
            return false;
        }

        return a.getText().equals(b.getText());
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    private static boolean isSameNumber(PdfNumeric a, PdfNumeric b) {
        if (a == null || b == null) {
            return false;
        }

        return Double.compare(a.toDouble(), b.toDouble()) == 0;
    }

    /**
     * Lengths must agree, then items are compared in order with one level less, stopping at the
     * first difference.
     */
    private static boolean isSameArray(FilterArray a, FilterArray b, int depth) {
        if (a == null || b == null) {
            return false;
        }

        if (a.getCount() != b.getCount()) {
            return false;
        }

        for (int i = 0; i < a.getCount(); i++) {
            if (!isSameObject(a.get(i),
                    b.get(i), depth - 1)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only references, strings, numbers, dictionaries and arrays are compared, each through a
     * helper that is false when b is not of the same kind. Kinds matched by none of these branches
     * leave result at true. Since both this method and isSameDictionary subtract one, each nested
     * dictionary level uses two units of depth.
     */
    private static boolean isSameObject(PdfObject a, PdfObject b, int depth) {
        boolean result = true;
        if (a == null && b == null) {
            result = true;
        } else if (a == null || b == null) {
            result = false;
        } else {
            if (a.asReference() != null) {
                result = isSameReference(a.asReference(), b.asReference(), depth - 1);
            } else if (a.asString() != null) {
                result = isSameName(a.asString(), b.asString());
            } else if (a.asNumber() != null) {
                result = isSameNumber(a.asNumber(),
                        b.asNumber());
            } else if (a.asDictionary() != null) {
                result = isSameDictionary(a.asDictionary(),
                        b.asDictionary(), depth - 1);
            } else if (a.asArray() != null) {
                result = isSameArray(a.asArray(),
                        b.asArray(), depth - 1);
            }
        }

        return result;
    }

    /**
     * /Parent and empty keys are left out of comparisons, as is /Name on an XObject dictionary, so
     * two objects that differ only there still count as the same.
     */
    private static boolean isCopyableKey(String key, PdfDictionary3 src) {
        if (key.equals("Name") && src.containsKey("Type") && src.get("Type").asName()
                .toString().equals("XObject")) {
            return false;
        }

        return !key.equals("Parent")
                && !key.equals("");
    }

    /**
     * Every key of b must also be in a. Then each comparable key of a must be in b with a value
     * that matches at one level less; keys left out by isCopyableKey may differ or be missing from
     * b.
     */
    static boolean isSameDictionary(PdfDictionary3 a, PdfDictionary3 b, int depth) {
        if (a == null || b == null) {
            return false;
        }

        for (String key : b.getKeys()) {
            if (!a.containsKey(key)) {
                return false;
            }
        }

        for (String key : a.getKeys()) {
            if (isCopyableKey(key, a)) {
                if (!b.containsKey(key)) {
                    return false;
                }

                if (!isSameObject(a.get(key), b.get(key), depth - 1)) {
                    return false;
                }
            }
        }

        return true;
    }

    static {
        LOGGER = LogFactory.getLogger(ObjectCopier.class.getName());
    }

    /// <summary>
    /// Caching made easier. Structurally equivalent content streams have the same key
    /// </summary>
    private static class ContentKeyIndex {
        /**
         * Groups indexed streams by encoded length so hashing is needed only for candidates of
         * equal length.
         */
        private FontNameMap<Integer, ContentHashCache> streamsByLength;
        /**
         * Maps a dictionary's structural key to the reference indexed last under it; a later add
         * with the same key replaces the earlier one.
         */
        private FontNameMap<String, PdfReference> dictionariesByKey;

        /// <summary>
        /// Gets the structural key of the object
        /// </summary>
        /// <param name="obj">The object whose key is needed</param>
        /// <returns>The key of the object</returns>
        private String getKey(PdfObject obj) {
            final int defaultRecursion = 10;
            return getKey(obj, defaultRecursion);
        }

        /// <summary>
        /// Gets the structural key of the object
        /// </summary>
        /// <param name="obj">The object whose key is needed</param>
        /// <param name="level">Defines the object’s hierarchy level that should be taken into account</param>
        /// <returns>The key of the object</returns>
        private String getKey(PdfObject obj, int level) {
            // The level bounds how deep the key looks. At 0 the value contributes an empty string,
            // and each container passed on the way down lowers it by one. For example a dictionary
            // {Type: /Font, Size: 12} at level 1 drops to 0, so its values add nothing and its key
            // is the hash of "Type=Size=".
            if (level == 0) {
                return "";
            }

            if (obj.isReference() ||
                    obj.isDictionary() ||
                    obj.isArray() ||
                    obj.isStream()) {
                level--;
            }

            if (obj.asStream() != null) {
                return getKey(obj.asStream(), level);
            } else if (obj.asDictionary() != null) {
                return getKey(obj.asDictionary(), level);
            } else if (obj.asArray() != null) {
                return getKey(obj.asArray(), level);
            } else if (obj.asString() != null) {
                return obj.asString().getText();
            } else if (obj.asNumber() != null) {
                return NumberParser.format(obj.asNumber().toDouble());
            } else if (obj.asName() != null) {
                return obj.asName().toString();
            } else if (obj.asNullObject() != null) {
                return "null";
            }

            // Values of no kind listed above, such as booleans, contribute an empty string.
            return "";
        }

        /// <summary>
        /// Gets the hash value of the text string
        /// </summary>
        /// <param name="text">The text whose hash is needed</param>
        /// <returns>The hash of the string</returns>
        private String hashText(String text) {
            // The text is turned into bytes with the default text encoding and then hashed, so
            // equal key strings give equal hashes.
            return hashBytes(TextEncoding.getDefaultEncoding().getBytes(StringUtils.toCharArray(text)));
        }

        /// <summary>
        /// Gets the hash value of the byte array
        /// </summary>
        /// <param name="bytes">The byte array whose hash is needed</param>
        /// <returns>The hash value of the byte array</returns>
        private String hashBytes(byte[] bytes) {
            // Each digest byte becomes two hex characters, high nibble then low nibble.
            byte[] digest = HashProvider.create()
                    .computeHash(bytes);
            TextLine res = new TextLine();
            for (byte b : digest) {
                res.append(toHexChar(TypeConverter.toByte(
                        TypeConverter.toInt(b, 6) >> 4, 9)));
                res.append(toHexChar(TypeConverter.toByte(
                        TypeConverter.toInt(b, 6) & 0xf, 9)));
            }

            return res.toString();
        }

        /// <summary>
        /// Converts a byte to a hexadecimal char
        /// </summary>
        /// <param name="b">A byte</param>
        /// <returns>A hexadecimal char</returns>
        private static char toHexChar(byte b) {
            if (TypeConverter.toInt(b, 6) > 9) {
                return TypeConverter.toChar(65 + TypeConverter.toInt(b, 6) - 10,
                        9);
            } else {
                return TypeConverter.toChar(48 + TypeConverter.toInt(b, 6),
                        9);
            }
        }

        /**
         * Combines the stream dictionary's key with a hash of the fully decoded data, read in
         * 1024-byte blocks, so equal dictionaries with different content get different keys.
         */
        private String getKey(FontSubsetInfo stream, int level) {
            if (level > 0) {
                level--;
            }

            // The stream's dictionary is keyed after the level has been lowered again here, on top
            // of the decrement in getKey(PdfObject, int).
            String intro = getKey(stream.asDictionary(), level);
            ResourceStream m = new ResourceStream();
            int count;
            byte[] buffer = new byte[1024];
            Stream s = stream.getStreamContent().getDecodedStream();
            while ((count = s.read(buffer, 0, buffer.length)) > 0) {
                m.write(buffer, 0, count);
            }

            return StringUtils.concatAll(new String[] { intro, " ", hashBytes(m.toArray()) });
        }

        private String getKey(PdfDictionary3 dict, int level) {
            String res = "";
            // Keys are joined in the order the dictionary yields them, so two dictionaries with
            // the same entries in a different order can give different keys.
            for (String key : dict.getKeys()) {
                res = StringUtils.concatAll(new String[] { res, key, "=",
                        getKey(dict.get(key), level) });
            }

            return hashText(res);
        }

        private String getKey(FilterArray array, int level) {
            String res = "";
            for (PdfObject k : array) {
                res = StringUtils.concat(res, getKey(k, level));
            }

            return hashText(res);
        }

        /// Not thread safe
        void add(PdfReference result) {
            // Dictionaries are indexed at once by structural key. Streams go into the bucket for
            // their encoded length and are hashed only when a lookup needs that bucket; other
            // kinds are ignored.
            FontSubsetInfo rstream = result.asStream();
            if (rstream == null) {
                if (result.asDictionary() != null) {
                    String sourceKey = getKey((PdfObject) result);
                    dictionariesByKey.set_Item(sourceKey, result);
                }

                return;
            }

            int length = (int) rstream.getStreamContent().getEncodedStream().getLength();

            ContentHashCache entry;
            if (!streamsByLength.containsKey(length)) {
                entry = new ContentHashCache();
                streamsByLength.addItem(length, entry);
            } else {
                entry = streamsByLength.get_Item(length);
            }

            entry.add(result);
        }

        /**
         * Returns null for anything that is neither a dictionary nor a stream, and for a stream
         * whose encoded length has no bucket.
         */
        PdfReference find(PdfReference source) {
            FontSubsetInfo sourceStream = source.asStream();
            if (sourceStream == null) {
                if (source.asDictionary() != null) {
                    String sourceKey = getKey((PdfObject) source);
                    if (dictionariesByKey.containsKey(sourceKey)) {
                        return dictionariesByKey.get_Item(sourceKey);
                    }
                }

                return null;
            }

            PdfReference result = null;
            int length = (int) sourceStream.getStreamContent().getEncodedStream().getLength();
            if (streamsByLength.containsKey(length)) {
                ContentHashCache hashElement = streamsByLength.get_Item(length);
                result = hashElement.find(source);
            }

            return result;
        }

        private ContentKeyIndex() {
            streamsByLength = new FontNameMap<Integer, ContentHashCache>();
            dictionariesByKey = new FontNameMap<String, PdfReference>();
        }
    }

    /// <summary>
    /// Holds the streams of the same length, keyed by the hash of their data.
    /// </summary>
    private static class ContentHashCache {
        /**
         * First stream indexed for each content hash; later streams with the same hash are not
         * stored.
         */
        private KeyedMap<String, PdfReference> nodesByHash;
        /**
         * Streams added since the last lookup, not hashed yet; flush moves them into nodesByHash.
         */
        private GenericList<PdfReference> pendingNodes;

        /**
         * Hashes the encoded (not decoded) bytes, taking them from the memory stream directly when
         * possible and otherwise reading the whole length into a new array. The stream content is
         * disposed in the finally block whether hashing succeeds or not. For example a digest byte
         * 0x3C becomes "3C".
         */
        private String hashStream(FontSubsetInfo stream) {
            byte[] data;
            if (stream.getStreamContent().getEncodedStream() instanceof ResourceStream) {
                data = TypeConverter.castTo(
                        stream.getStreamContent().getEncodedStream(), ResourceStream.class).toArray();
            } else {
                int len = (int) stream.getStreamContent().getEncodedStream().getLength();
                data = new byte[len];
                stream.getStreamContent().getEncodedStream().read(data, 0, len);
            }

            try {
                byte[] digest = HashProvider.create()
                        .computeHash(data);
                StringBuilder res = new StringBuilder();
                for (byte b : digest) {
                    res.append(toHexDigit((byte) (b >> 4)));
                    res.append(toHexDigit((byte) (b & 0xf)));
                }

                return res.toString();
            }
            finally {
                stream.getStreamContent().dispose();
            }
        }

        /// <summary>
        /// Puts all added nodes to the main collection of nodes.
        /// </summary>
        private void flush() {
            for (PdfReference node : pendingNodes) {
                String hash = hashStream(node.asStream());
                if (!nodesByHash.containsKey(hash)) {
                    nodesByHash.addItem(hash, node);
                }
            }

            pendingNodes.clear();
        }

        /// <summary>
        /// Adds the specified node.
        /// </summary>
        /// <param name="node">The node.</param>
        void add(PdfReference node) {
            pendingNodes.addItem(node);
        }

        /**
         * Hashing is put off until a lookup, so flush hashes every stream added since the last
         * one. A hash match is confirmed by comparing the two stream dictionaries with depth 10;
         * when they differ null is returned even though the data matches. Both stream contents are
         * disposed once compared.
         */
        PdfReference find(PdfReference source) {
            FontSubsetInfo sourceStream = source.asStream();
            PdfReference result;
            if (sourceStream == null) {
                return null;
            }

            flush();

            String sourceHash = hashStream(sourceStream);
            if (nodesByHash.containsKey(sourceHash)) {
                result = nodesByHash.getValue(sourceHash);
                try {
                    boolean identicalDicts = ObjectCopier.isSameDictionary(sourceStream
                            .asDictionary(), result.asDictionary(), 10);
                    if (!identicalDicts) {
                        return null;
                    }
                }
                finally {
                    sourceStream.getStreamContent().dispose();
                    result.asStream().getStreamContent().dispose();
                }
            } else {
                result = null;
            }

            return result;
        }

        private ContentHashCache() {
            nodesByHash = new KeyedMap<String, PdfReference>();
            pendingNodes = new GenericList<PdfReference>();
        }
    }

    static class MemoryMonitor {
        private long peak;

        /**
         * Keeps the largest Runtime.totalMemory value seen so far; peak starts at 0, so the first
         * call stores the current value.
         */
        void recordPeak() {
            long workSetSize = Runtime.getRuntime().totalMemory();
            if (getPeak() == -1 || workSetSize > getPeak()) {
                peak = workSetSize;
            }
        }

        long getPeak() {
            return peak;
        }

    }
}
