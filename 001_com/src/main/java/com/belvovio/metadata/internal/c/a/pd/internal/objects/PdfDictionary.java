/*
 * Exposes either a page dictionary or the document catalog dictionary as a string-keyed map of
 * PdfValue objects. It reads and writes straight through to the engine's EngineDictionary. Each
 * constructor binds the instance once to one engine dictionary and to the engine context used to
 * build new entries. It also picks the fixed set of structural keys that stay hidden. Reads go
 * through tryGetItem, which turns an engine object into a reference, number, name or string value.
 * Writes go through addItem, which refuses hidden keys and converts the value with
 * PdfValueFactory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PdfNameValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PdfNumberValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PdfReferenceValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PdfStringValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PdfValueBase;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PdfValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.pagetree.EnginePage;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ICollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;

import java.util.HashSet;
import java.util.Iterator;

public class PdfDictionary {
    /**
     * Structural keys of a page dictionary; the page constructor copies this set into
     * excludedKeys, so callers can neither list nor overwrite them.
     */
    private static final HashSet<String> PAGE_KEYS;
    /**
     * Structural keys of the catalog, copied by the document constructor; "Type" is in both sets.
     */
    private static final HashSet<String> DOCUMENT_KEYS;

    static {
        // Filled once when the class loads; the class afterwards only copies from these sets.
        PAGE_KEYS = new HashSet<>();
        PAGE_KEYS.add("Contents");
        PAGE_KEYS.add("MediaBox");
        PAGE_KEYS.add("Parent");
        PAGE_KEYS.add("Resources");
        PAGE_KEYS.add("Type");

        DOCUMENT_KEYS = new HashSet<>();
        DOCUMENT_KEYS.add("Outlines");
        DOCUMENT_KEYS.add("Pages");
        DOCUMENT_KEYS.add("Version");
        DOCUMENT_KEYS.add("Type");
    }

    /**
     * The live engine dictionary, not a copy: every set and remove here changes the page or
     * catalog dictionary itself.
     */
    private EngineDictionary objectTable;
    /**
     * Context handed to PdfValueFactory when addItem converts a value; for a page it is the page's
     * engine context, for a document the catalog.
     */
    private EngineContext engine;
    // Keys managed by the engine itself; hidden from and protected against callers.
    private final HashSet<String> excludedKeys;

    public PdfDictionary(PdfPage page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        // A null result from castTo is reported as ArgumentNullException, so an instance is never
        // bound without a page dictionary.
        EnginePage enginePage = ValueConverter.castTo(page.getEngineContext(), EnginePage.class);
        if (enginePage == null)
            throw new ArgumentNullException("EnginePage");
        // Copying the static set gives each instance its own excludedKeys, so nothing done to it
        // can alter PAGE_KEYS.
        this.excludedKeys = new HashSet<>(PAGE_KEYS);
        initialize(page.getEngineContext(), enginePage.getDictionary());
    }

    public PdfDictionary(PdfDocument document) {
        if (document == null) {
            throw new ArgumentNullException("document");
        }

        this.excludedKeys = new HashSet<>(DOCUMENT_KEYS);
        // The catalog serves both as the engine context for new values and as the owner of the
        // wrapped dictionary.
        initialize(document.getEngineDocument().getCatalog(), document.getEngineDocument().getCatalog().getDictionary());
    }

    public final ICollection<String> getKeys() {
        // Raw keys, hidden and unconvertible ones included; the other accessors filter this
        // collection.
        return this.objectTable.getKeys();
    }

    public final ICollection<String> getVisibleKeys() {
        Dictionary.KeyCollection keys = this.objectTable.getKeys();
        GenericList<String> visible = new GenericList<String>();
        Iterator<String> iterator = keys.iterator();
        try {
            while (iterator.hasNext()) {
                final String key = iterator.next();
                if (this.excludedKeys.contains(key)) {
                    continue;
                }
                // A key is listed only if it is not hidden and its value is convertible; for
                // example a catalog holding Type and two string entries, Title and Author, yields
                // Title and Author.
                if (isSupportedKey(key)) {
                    visible.addItem(key);
                }
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable; every loop in this
            // class ends this way.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return visible;
    }

    public final ICollection<PdfValue> getValues() {
		GenericList<PdfValue> values = new GenericList<PdfValue>();
    	// One-slot array acting as tryGetItem's out parameter; it can be reused because each call
    	// overwrites slot 0.
    	PdfValue[] outPdfValue = {null};
        Iterator<String> iterator = getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                final String key = iterator.next();
                if (this.excludedKeys.contains(key)) {
                    continue;
                }
                // Keys whose value tryGetItem cannot convert are skipped, so this list can be
                // shorter than getKeys.
                if (tryGetItem(key, outPdfValue))
                    values.addItem(outPdfValue[0]);
            }
        }
        finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return values;
    }

    /**
     * Rebuilds the filtered key list on each call.
     */
    public final int getCount() {
        return this.getVisibleKeys().size();
    }

    public final boolean isReadOnly() {
        return false;
    }

    public final PdfValue getItem(String key) {
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key");
        }

        PdfValue[] outPdfValue = {null};
        // Hidden keys and missing or unconvertible values all surface as the same
        // KeyNotFoundException.
        if (this.excludedKeys.contains(key) || !tryGetItem(key, outPdfValue)) {
            throw new KeyNotFoundException("key");
        }

        return outPdfValue[0];
    }

    public final void setItem(String key, PdfValue value) {
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key");
        }
        // Differs from addItem only by rejecting null or empty keys first.
        addItem(key, value);
    }

    /**
     * Null or empty keys give false instead of the exception getItem throws; hidden keys also give
     * false, because the lookup uses the filtered list.
     */
    public final boolean containsKey(String key) {
        if (StringHelper.isNullOrEmpty(key)) return false;
        return this.getVisibleKeys().containsItem(key);
    }

    /**
     * Only visible keys are removed; a hidden or unconvertible key returns false and stays in the
     * engine dictionary.
     */
    public final boolean removeKey(String key) {
        if (this.getVisibleKeys().containsItem(key)) {
            this.objectTable.remove(key);
            return true;
        }

        return false;
    }

    /**
     * Does not consult excludedKeys; getItem, getValues, getEnumerator and remove apply that
     * filter themselves.
     */
    public final boolean tryGetItem(String key, PdfValue[] outPdfValue) {
        if (StringHelper.isNullOrEmpty(key)) {
            outPdfValue[0] = null;
            return false;
        }

        EngineObject engineObject = this.objectTable.get(key);
        if (engineObject == null) {
            outPdfValue[0] = null;
            return false;
        }

        // The checks run in order (reference, stream reference, name, string), and the first
        // non-null form decides the result.
        if (engineObject.getReference() != null) {
            outPdfValue[0] = new PdfReferenceValue(engineObject.getReference().getValue());
            return true;
        }
        else if (engineObject.getStreamRef() != null) {
            EngineStreamRef streamRef = engineObject.getStreamRef();
            // A stream reference becomes a number value built from its object and generation
            // numbers; object 12, generation 0 gives PdfNumberValue(12, 0).
            outPdfValue[0] = new PdfNumberValue(streamRef.getObjectNumber(), streamRef.getGenerationNumber());
            return true;
        }
        else if (engineObject.getName() != null) {
            outPdfValue[0] = new PdfNameValue(engineObject.getName().getValue());
            return true;
        }
        else if (engineObject.getString() != null) {
            outPdfValue[0] = new PdfStringValue(engineObject.getString().getValue());
            return true;
        }

        // Objects of no recognized form yield false, with slot 0 cleared.
        outPdfValue[0] = null;
        return false;
    }

    /**
     * checkKey refuses hidden keys with ArgumentException; value must be a PdfValueBase for the
     * cast, and it is converted in this instance's engine context.
     */
    public final void addItem(String key, PdfValue value) {
        checkKey(key);

        this.objectTable.set(key, PdfValueFactory.toEngineObject((PdfValueBase) value, this.engine));
    }

    public final void add(KeyValuePair<String, PdfValue> item) {
        this.addItem(item.getKey(), item.getValue());
    }

    public final void clear() {
        // Walks the fresh list from getVisibleKeys, not the live key collection, so removals do
        // not change the sequence being walked; hidden and unconvertible entries remain after
        // clear.
        Iterator<String> iterator0 = this.getVisibleKeys().iterator();
        try {
            while (iterator0.hasNext()) {
                String key = iterator0.next();
                this.removeKey(key);
            }
        }
        finally {
            if (ValueConverter.isInstanceOf(iterator0, Disposable.class))
                ((Disposable) iterator0).dispose();
        }
    }

    public final boolean contains(KeyValuePair<String, PdfValue> item) {
        PdfValue[] outPdfValue = {null};
        if (!this.tryGetItem(item.getKey(), outPdfValue)) {
            return false;
        }

        // The match is decided by value equality; no excludedKeys check is made, so a hidden key
        // can also match.
        return outPdfValue[0].equals(item.getValue());
    }

    public final void copyTo(KeyValuePair<String, PdfValue>[] array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // arrayIndex must fall inside the array, so a zero-length array is refused even when
        // nothing would be copied.
        if (arrayIndex < 0 || arrayIndex >= array.length) {
            throw new ArgumentOutOfRangeException("arrayIndex");
        }

		ICollection<String> keys = this.getVisibleKeys();

        // With length 5 and arrayIndex 2 there are 3 free slots: 3 visible keys fill slots 2 to 4,
        // while 4 keys throw.
        if (keys.size() > array.length - arrayIndex) {
            throw new ArgumentException("The number of elements in the source is greater than the available space from arrayIndex to the end of the destination array");
        }

        int index = 0;
    	PdfValue[] outPdfValue = {null};
        Iterator<String> iterator = keys.iterator();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (this.tryGetItem(key, outPdfValue))
                    array[arrayIndex + index] = new KeyValuePair<String, PdfValue>(key, outPdfValue[0]);
                // index advances even when tryGetItem fails, leaving that slot untouched so later
                // pairs keep their positions.
                index++;
            }
        }
        finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    public final boolean remove(KeyValuePair<String, PdfValue> item) {
        // Empty keys, null values and hidden keys are refused before any lookup.
        if (StringHelper.isNullOrEmpty(item.getKey()) || (item.getValue() == null) || this.excludedKeys.contains(item.getKey())) {
            return false;
        }

        PdfValue[] outPdfValue = {null};
        if (!this.tryGetItem(item.getKey(), outPdfValue)) {
            return false;
        }

        // A key that matches but holds a different value is left in place.
        if (!outPdfValue[0].equals(item.getValue())) {
            return false;
        }

        // Removes by key; excluded keys and value mismatches were refused above.
        this.objectTable.remove(item.getKey());
        return true;
    }

    /**
     * Collects the non-hidden, convertible pairs into a separate list first, so the returned
     * iterator is unaffected by later changes to the engine dictionary.
     */
    public final IEnumerator<KeyValuePair<String, PdfValue>> getEnumerator() {
		GenericList<KeyValuePair<String, PdfValue>> values = new GenericList<KeyValuePair<String, PdfValue>>();
    	PdfValue[] outPdfValue = {null};
        Iterator<String> iterator = getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                final String key = iterator.next();
                if (this.excludedKeys.contains(key)) {
                    continue;
                }
                if (tryGetItem(key, outPdfValue))
                    values.addItem(new KeyValuePair<String, PdfValue>(key, outPdfValue[0]));
            }
        }
        finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return values.iterator();
    }

    /**
     * Both constructors call this last, after excludedKeys is assigned; it is the only place the
     * two fields are set.
     */
    private void initialize(EngineContext engine, EngineDictionary objectTable) {
        this.engine = engine;
        this.objectTable = objectTable;
    }

    private void checkKey(String key) {
        if (this.excludedKeys.contains(key)) {
            throw new ArgumentException("This key can't be handled.");
        }
    }

    // Only keys holding a value type that tryGetItem can convert are exposed.
    private boolean isSupportedKey(String key) {
        EngineObject engineObject = this.objectTable.get(key);
        if (engineObject != null) {
            return engineObject.isReference() || engineObject.isStreamRef() || engineObject.isName() || engineObject.isString();
        }

        return false;
    }
}
