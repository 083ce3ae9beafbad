/*
 * Maps string keys to string values in a Hashtable2. Each key is lowered with the invariant
 * culture before every read, write, add or containment test, so keys that differ only by case
 * reach the same entry. A null key is rejected with ArgumentNullException2 before the table is
 * touched. Enumeration yields the table's own entries, whose keys are the lowered forms, not the
 * casing callers passed in.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.collections.specialized;

import com.belvovio.metadata.internal.core.runtime.elements.internal.globalization.CultureHelper;
import com.belvovio.metadata.internal.core.runtime.elements.internal.text.StringFormatter;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.Hashtable2;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.IDictionary;
import com.belvovio.metadata.internal.core.runtime.elements.system.collections.IEnumerator2;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentNullException2;

import java.util.Iterator;

/**
 * A string dictionary class whose keys are case-insensitive.
 */
public class StringDictionary implements IDictionary{

    /**
     * Holds the entries keyed by their lowered form.
     */
    private Hashtable2 entries;

    /**
     * Initializes a new instance of the StringDictionary class.
     */
    public StringDictionary()
    {
        entries = new Hashtable2();
    }

    public String get_Item(String key)
    {
        if (key == null)
            throw new ArgumentNullException2("key");
        // "Name" and "NAME" both look up "name"; the stored value is cast back to String.
        return (String)entries.get_Item(StringFormatter.toLower(key, CultureHelper.getInvariantCulture()));
    }

    public void set_Item(String key, String value)
    {
        if (key == null)
            throw new ArgumentNullException2("key");
        entries.set_Item(StringFormatter.toLower(key, CultureHelper.getInvariantCulture()), value);
    }

    public void add(String key, String value) {
        if (key == null)
            throw new ArgumentNullException2("key");
        // Adding "Key" after "KEY" targets the same lowered entry, so Hashtable2.addItem's
        // handling of a duplicate key applies.
        entries.addItem(StringFormatter.toLower(key, CultureHelper.getInvariantCulture()), value);
    }

    public void clear() {
        entries.clear();
    }

    public boolean containsKey(String key) {
        if (key == null)
            throw new ArgumentNullException2("key");
        return entries.containsKey(StringFormatter.toLower(key, CultureHelper.getInvariantCulture()));
    }

    @Override
    public IEnumerator2 enumerator() {
        // Entries come back with lowered keys, for example "name" for a key that was set as
        // "Name".
        return entries.dictionaryEnumerator();
    }

    @Override
    public Iterator iterator() {
        return enumerator();
    }
}
