package com.belvovio.metadata.internal.shared.ported.dotnet.internal.specialized;

import com.belvovio.metadata.internal.shared.ported.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.hashtable.HelperMap;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.IEnumerator;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.IList;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.ListItem;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.text.Encodings;

/**
 * Implements a dictionary using String comparisons that ignore case.
 */
@ApiMarker
public class StringDictionary implements IList {
    /**
     * Keys are stored lowercased. Every key method lowers its argument the same way before
     * reaching the table, so keys that differ only in case map to one entry. getKeys and iterator
     * return the lowered forms.
     */
    private HelperMap table = new HelperMap();

    /**
     * Gets the number of key/value pairs contained in the {@link StringDictionary}.
     *
     * @return The number of key/value pairs contained in the {@link StringDictionary}.
     */
    public int getCount() {
        return table.size();
    }

    /**
     * Gets a value indicating whether the {@link StringDictionary} has a fixed size.
     *
     * @return true if the {@link StringDictionary} has a fixed size; false if the {@link StringDictionary} is read-only or is resizable.
     */
    public boolean hasFixedSize() {
        return false;
    }

    /**
     * Gets the value associated with the specified key.
     *
     * @param key The key whose value to get.
     * @return The value associated with the specified key.
     */
    public String getValue(String key) {
        // A null key is rejected here, before it would be lowered.
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // The key must be lowered exactly as in setValue, addEntry, containsKey and removeKey, or
        // lookups miss entries stored through those methods.
        return (String) table.get(StringHelper.toLower(key, Encodings.getDefault()));
    }

    /**
     * Sets the value associated with the specified key, creating a new element if the key is not found.
     *
     * @param key   The key whose value to set.
     * @param value The value associated with the specified key.
     */
    public void setValue(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // put overwrites an existing value for the lowered key or creates a new entry. addEntry
        // uses add instead.
        table.put(StringHelper.toLower(key, Encodings.getDefault()), value);
    }

    /**
     * Gets an object containing the keys in the {@link StringDictionary}.
     *
     * @return An object containing the keys in the {@link StringDictionary}.
     */
    public ListItem getKeys() {
        return this.table.getKeys();
    }

    /**
     * Gets an object containing the values in the {@link StringDictionary}.
     *
     * @return An object containing the values in the {@link StringDictionary}.
     */
    public ListItem getValues() {
        return this.table.getValues();
    }

    /**
     * Gets an object that can be used to synchronize access to the {@link StringDictionary}.
     *
     * @return An object that can be used to synchronize access to the {@link StringDictionary}.
     */
    public Object getLock() {
        return this.table.getSyncRoot();
    }

    /**
     * Adds an entry with the specified key and value into the {@link StringDictionary}.
     *
     * @param key   The key of the entry to add.
     * @param value The value of the entry to add. The value can be null.
     */
    public void addEntry(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // Unlike setValue, this goes through add. Keys that differ only in case reach add as the
        // same lowered key.
        table.add(StringHelper.toLower(key, Encodings.getDefault()), value);
    }

    /**
     * Removes all values from the {@link StringDictionary}.
     */
    public void clearEntries() {
        table.clear();
    }

    /**
     * Determines whether the {@link StringDictionary} contains the specified key.
     *
     * @param key The key to locate in the {@link StringDictionary}.
     * @return true if the {@link StringDictionary} contains an element with the specified key; otherwise, false.
     */
    public boolean containsKey(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        return table.containsKey(StringHelper.toLower(key, Encodings.getDefault()));
    }

    /**
     * Determines whether the {@link StringDictionary} contains a specific value.
     *
     * @param value The value to locate in the {@link StringDictionary}.
     * @return true if the {@link StringDictionary} contains an element with the specified value; otherwise, false.
     */
    public boolean hasValue(String value) {
        // Values are stored as given, so this comparison keeps their case.
        return table.containsValue(value);
    }

    /**
     * Copies the string dictionary values to a one-dimensional {@link SystemArray} instance at the specified index.
     *
     * @param array The one-dimensional {@link SystemArray} that is the destination of the values copied from {@link StringDictionary}.
     * @param index The index in array where copying begins.
     */
    public void copyToArray(SystemArray array, int index) {
        table.copyTo(array, index);
    }

    /**
     * Returns an {@link IEnumerator} that can iterate through the {@link StringDictionary}.
     *
     * @return An {@link IEnumerator} for {@link StringDictionary}.
     */
    @Override
    public IEnumerator iterator() {
        // Enumerates the table's entries, whose keys are the lowercased forms.
        return table.iterator();
    }

    /**
     * Removes the entry with the specified key from the {@link StringDictionary}.
     *
     * @param key The key of the entry to remove.
     */
    public void removeKey(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        table.remove(StringHelper.toLower(key, Encodings.getDefault()));
    }
}
