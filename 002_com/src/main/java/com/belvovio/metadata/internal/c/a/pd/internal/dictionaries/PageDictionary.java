/*
 * Exposes the entries of one engine dictionary, taken from either a page or a document's root
 * page, as a map of PdfValue objects keyed by name. Each instance copies a static set of reserved
 * keys when it is built: reads treat those keys as absent and writes to them throw. Lookups go
 * through tryGetItem, which turns the stored engine entry into a name, font, array or dictionary
 * value. Writes wrap the value with the bound owner before storing it. Listing, counting and
 * removal use getVisibleKeys, which also drops keys whose entry has none of the indirect,
 * inherited, required or deferred flags, while getValues and getEntries drop only reserved keys.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dictionaries;

import com.belvovio.metadata.internal.pdf.Document;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.EnginePage;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.values.ArrayValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.DictionaryValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.FontValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.NameValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.ValueBase;
import com.belvovio.metadata.internal.c.a.pd.internal.values.ValueHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;

import java.util.HashSet;
import java.util.Iterator;

public class PageDictionary {
    // Keys that are managed internally and are neither listed nor writable.
    private static final HashSet<String> pageKeys = new HashSet<String>();
    /**
     * Reserved keys for the document form, filled in the static block; "Type" is reserved in both
     * sets.
     */
    private static final HashSet<String> documentKeys;
    /**
     * Every read, put and remove goes to this engine dictionary; bind sets it once, from a
     * constructor.
     */
    private PdfDictionary3 engine;
    /**
     * Passed to ValueHelper.wrap on each write; it is the page's engine page or the document's
     * root page.
     */
    private DictionaryBase owner;
    /**
     * Copied from the static set the constructor picks; no method of this class changes it
     * afterwards.
     */
    private final HashSet<String> excludedKeys;

    public PageDictionary(Page page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }
        // tryCast yields null both when there is no engine page and when it is of another type, so
        // both cases end in the ArgumentNullException below.
        EnginePage enginePage = Operators.tryCast(page.getEnginePage(), EnginePage.class);
        if (enginePage == null) {
            throw new ArgumentNullException("EnginePage");
        }
        this.excludedKeys = new HashSet<String>(pageKeys);
        // The engine page is the owner, and its handle is the dictionary that all operations use.
        bind(page.getEnginePage(), enginePage.getHandle());
    }

    public PageDictionary(Document document) {
        if (document == null) {
            throw new ArgumentNullException("document");
        }
        this.excludedKeys = new HashSet<String>(documentKeys);
        // A document binds to its root page, so the keys read and written are those of the root
        // page's handle, filtered by the document key set.
        bind(document.getEngine().getRootPage(), document.getEngine().getRootPage().getHandle());
    }

    public final GenericCollection<String> getAllKeys() {
        return engine.getKeys();
    }

    /**
     * Builds a new list on each call, so callers may change the dictionary while they walk the
     * result.
     */
    public final GenericCollection<String> getVisibleKeys() {
        GenericCollection<String> keys = engine.getKeys();
        GenericList<String> result = new GenericList<String>();
        Iterator iterator = keys.iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // For example, a key whose entry has none of the four flags is dropped here even
                // though getAllKeys and getValues still include it.
                if (excludedKeys.contains(key) || !isSupportedKey(key)) {
                    continue;
                }
                result.addItem(key);
            }
        } finally {
            // Disposes the iterator only when it supports Disposable, even if the loop throws.
            if (Operators.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Unlike getVisibleKeys, this skips only reserved keys, so it can return more values than
     * getCount reports; a key whose entry tryGetItem can't convert adds nothing.
     */
    public final GenericCollection<PdfValue> getValues() {
        GenericCollection<String> keys = getAllKeys();
        GenericList<PdfValue> result = new GenericList<PdfValue>();
        PdfValue value = null;
        Iterator iterator = keys.iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (excludedKeys.contains(key)) {
                    continue;
                }

                // The one-element array carries the out value of tryGetItem back into value.
                PdfValue[] tempRef_value = {value};
                boolean tempVar = tryGetItem(key, tempRef_value);
                value = tempRef_value[0];
                if (tempVar) {
                    result.addItem(value);
                }
            }
        } finally {
            if (Operators.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Rebuilds the whole visible-key list on every call.
     */
    public final int getCount() {
        return getVisibleKeys().size();
    }

    public final boolean isReadOnly() {
        return false;
    }

    public final PdfValue getItem(String key) {
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key");
        }
        PdfValue[] tempRef_value = {null};
        // The reserved-key check runs first, so a reserved key reads as missing; that case and an
        // entry that can't be converted both raise KeyNotFoundException.
        boolean tempVar = !excludedKeys.contains(key) && tryGetItem(key, tempRef_value);
        PdfValue value = tempRef_value[0];
        if (!tempVar) throw new KeyNotFoundException("key");
        return value;
    }

    /**
     * Follows addItem's rules: a reserved key throws, and an existing key is overwritten by
     * engine.put.
     */
    public final void setItem(String key, PdfValue value) {
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key");
        }
        addItem(key, value);
    }

    public final boolean containsKey(String key) {
        if (StringUtils.isNullOrEmpty(key)) {
            return false;
        }
        return getVisibleKeys().containsItem(key);
    }

    /**
     * Only visible keys can be removed; a reserved key, an unflagged key or a missing key returns
     * false and leaves the engine untouched.
     */
    public final boolean removeKey(String key) {
        if (getVisibleKeys().containsItem(key)) {
            engine.remove(key);
            return true;
        }
        return false;
    }

    // The value is returned through the first element of the array.
    public final boolean tryGetItem(String key, PdfValue[] value) {
        if (StringUtils.isNullOrEmpty(key)) {
            value[0] = null;
            return false;
        }
        PdfDictionary dict = engine.get(key);
        if (dict == null) {
            value[0] = null;
            return false;
        }
        // Checks name, font info, array and then dictionary, and the first non-null form wins, so
        // an entry holding both a name and an array reads as a NameValue.
        if (dict.getNameObject() != null) {
            value[0] = new NameValue(dict.getNameObject().getValue());
            return true;
        } else if (dict.getFontInfo() != null) {
            FontNameInfo fontInfo = dict.getFontInfo();
            value[0] = new FontValue(fontInfo.getFontName(), fontInfo.getFontFlags());
            return true;
        } else if (dict.getArray() != null) {
            value[0] = new ArrayValue(dict.getArray().getItems());
            return true;
        } else if (dict.getDictionary() != null) {
            value[0] = new DictionaryValue(dict.getDictionary().getEntries());
            return true;
        }
        // The entry exists but holds none of the four forms, so it is reported as missing.
        value[0] = null;
        return false;
    }

    public final void addItem(String key, PdfValue value) {
        // Throws ArgumentException for a reserved key; null or empty keys are not checked on this
        // path.
        checkKeyAllowed(key);

        // The cast makes any PdfValue that doesn't derive from ValueBase fail with
        // ClassCastException before anything is stored.
        engine.put(key, ValueHelper.wrap((ValueBase) value, this.owner));
    }

    public final void addEntry(KeyValuePair<String, PdfValue> entry) {
        addItem(entry.getKey(), entry.getValue());
    }

    public final void clear() {
        // The loop walks a separate list, so removing keys from the engine doesn't disturb it;
        // each removeKey call rebuilds the visible-key list.
        Iterator iterator = getVisibleKeys().iterator();
        try {
            while (iterator.hasNext()) {
                removeKey((String) iterator.next());
            }
        } finally {
            if (Operators.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Does not check the reserved keys, so a reserved entry with an equal value still returns
     * true.
     */
    public final boolean containsEntry(KeyValuePair<String, PdfValue> entry) {
        PdfValue[] tempRef_value = {null};
        boolean tempVar = !tryGetItem(entry.getKey(), tempRef_value);
        PdfValue value = tempRef_value[0];
        if (tempVar) {
            return false;
        }
        // value is non-null here because tryGetItem returns true only after it stores a value.
        return value.equals(entry.getValue());
    }

    public final void copyTo(KeyValuePair<String, PdfValue>[] entries, int index) {
        if (entries == null) {
            throw new ArgumentNullException("array");
        }
        // index must lie inside the array, so an empty array always throws, even when there is
        // nothing to copy.
        if (index < 0 || index >= entries.length) {
            throw new ArgumentOutOfRangeException("arrayIndex");
        }
        GenericCollection<String> keys = getVisibleKeys();
        // Example: with length 5 and index 2 there is room for 3 entries, so 4 visible keys throw
        // here before anything is written.
        if (keys.size() > entries.length - index) {
            throw new ArgumentException("The number of elements in the source is greater than the available space from arrayIndex to the end of the destination array");
        }
        PdfValue value = null;
        int i = 0;
        Iterator iterator = keys.iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                PdfValue[] tempRef_value = {value};
                boolean tempVar = tryGetItem(key, tempRef_value);
                value = tempRef_value[0];
                if (tempVar) {
                    entries[index + i] = new KeyValuePair<String, PdfValue>(key, value);
                }
                // i advances even when conversion fails, so that slot keeps its earlier content
                // and later entries stay at their positions.
                i++;
            }
        } finally {
            if (Operators.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final boolean removeEntry(KeyValuePair<String, PdfValue> entry) {
        // A null or empty key, a null value or a reserved key returns false without touching the
        // engine.
        if (StringUtils.isNullOrEmpty(entry.getKey()) || entry.getValue() == null || excludedKeys.contains(entry.getKey())) {
            return false;
        }
        PdfValue[] tempRef_value = {null};
        boolean tempVar = !tryGetItem(entry.getKey(), tempRef_value);
        PdfValue value = tempRef_value[0];
        if (tempVar) {
            return false;
        }
        // The entry is removed only when the stored value equals the given one; a different value
        // leaves it in place.
        if (!value.equals(entry.getValue())) {
            return false;
        }
        engine.remove(entry.getKey());
        return true;
    }

    /**
     * Uses the same filter as getValues; the returned iterator walks a finished list, not the live
     * engine keys.
     */
    public final GenericIterator<KeyValuePair<String, PdfValue>> getEntries() {
        GenericCollection<String> keys = getAllKeys();
        GenericList<KeyValuePair<String, PdfValue>> result = new GenericList<KeyValuePair<String, PdfValue>>();
        PdfValue value = null;
        Iterator iterator = keys.iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (excludedKeys.contains(key)) {
                    continue;
                }

                PdfValue[] tempRef_value = {value};
                boolean tempVar = tryGetItem(key, tempRef_value);
                value = tempRef_value[0];
                if (tempVar) {
                    result.addItem(new KeyValuePair<String, PdfValue>(key, value));
                }
            }
        } finally {
            if (Operators.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result.iterator();
    }

    private void bind(DictionaryBase owner, PdfDictionary3 engine) {
        this.owner = owner;
        this.engine = engine;
    }

    private void checkKeyAllowed(String key) {
        if (excludedKeys.contains(key)) {
            throw new ArgumentException("This key can't be handled.");
        }
    }

    /**
     * A missing key counts as unsupported; otherwise any one of the four flags makes the key
     * visible.
     */
    private boolean isSupportedKey(String key) {
        com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary dict = engine.get(key);
        return dict != null ? dict.isIndirectRef() || dict.isInherited() || dict.isRequired() || dict.isDeferred() : false;
    }

    static {
        // Both sets are filled once, when the class loads, before any constructor copies them.
        pageKeys.add("Contents");
        pageKeys.add("MediaBox");
        pageKeys.add("Parent");
        pageKeys.add("Resources");
        pageKeys.add("Type");
        documentKeys = new HashSet<String>();
        documentKeys.add("Outlines");
        documentKeys.add("Pages");
        documentKeys.add("Version");
        documentKeys.add("Type");
    }
}
