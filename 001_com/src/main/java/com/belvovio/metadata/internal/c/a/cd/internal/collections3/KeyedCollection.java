/*
 * Maps each item to a key taken from getKeyForItem and keeps keys unique, layered over the list
 * kept by SynchronizedList. Lookups by key use a Dictionary when one exists and a backward linear
 * scan otherwise. All inserts, replacements and removals go through the overridden insertItem,
 * setItem and removeAt, because SynchronizedList routes addItem, set_Item and removeItem to them.
 * This keeps the list and the dictionary in step. The dictionary is built on the first insert that
 * takes the size past the threshold.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.collections3;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.ApiMarker;
import com.belvovio.metadata.internal.c.a.cd.internal.P.HandleComparer;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEqualityComparer;

@ApiMarker
public abstract class KeyedCollection<TKey, TItem> extends SynchronizedList<TItem> {
    /**
     * Null until the threshold is passed; once built it holds one entry per list item, keyed by
     * getKeyForItem.
     */
    private Dictionary<TKey, TItem> dictionary;
    private IGenericEqualityComparer<TKey> comparer;
    /**
     * 0 builds the dictionary in the constructor, -1 never builds it, and a positive n builds it
     * once the size exceeds n.
     */
    private int threshold;

    protected KeyedCollection() {
        this((IGenericEqualityComparer<TKey>)null, 0);
    }

    protected KeyedCollection(IGenericEqualityComparer<TKey> comparer) {
        this(comparer, 0);
    }

    protected KeyedCollection(IGenericEqualityComparer<TKey> comparer, int dictionaryCreationThreshold) {
        if (comparer != null) {
            this.comparer = comparer;
        } else {
            // A null comparer falls back to the default comparer, so comparer is never null for
            // key tests.
            this.comparer = new HandleComparer.DefaultComparer<TKey>();
        }
        this.threshold = dictionaryCreationThreshold;
        if (dictionaryCreationThreshold == 0) {
            this.dictionary = new Dictionary<TKey, TItem>(this.comparer);
        }
    }

    public boolean containsKey(TKey key) {
        if (dictionary != null) {
            return dictionary.containsKey(key);
        }
        // Without a dictionary, key tests cost a scan of every item.
        return indexOfKey(key) >= 0;
    }

    /**
     * Scans from the last index down and returns the first index whose key matches under comparer,
     * or -1 when no key matches or the list is empty.
     */
    private int indexOfKey(TKey key) {
        for (int i = size() - 1; i >= 0; i--) {
            Object itemKey = getKeyForItem(super.get_Item(i));
            if (comparer.equalsT(key, (TKey)itemKey)) {
                return i;
            }
        }
        return -1;
    }

    public boolean removeKey(TKey key) {
        Object temporaryDictionary = null;
        if (dictionary != null) {
            Object[] outParam = new Object[] {temporaryDictionary};
            boolean ret = dictionary.tryGetValue(key, outParam);
            temporaryDictionary = outParam[0];
            if (ret) {
                // super.removeItem finds the item's index and calls the overridden removeAt, which
                // also drops the dictionary entry.
                return super.removeItem((TItem)temporaryDictionary);
            }
            return false;
        } else {
            int index = indexOfKey(key);
            if (index == -1) {
                return false;
            }
            removeAt(index);
            return true;
        }
    }

    public IGenericEqualityComparer<TKey> getComparer() {
        return comparer;
    }

    @Override
    public TItem get_Item(int index) {
        // Every branch returns the list element at index; positional reads never consult the
        // dictionary.
        if (dictionary != null && dictionary.getKeys().size() > 0) {
            IGenericEnumerator<TKey> enumerator = dictionary.getKeys().iterator();
            if (enumerator.hasNext() && ((Object) enumerator.next()) instanceof Integer) {
                return super.get_Item(index);
            }
            return super.get_Item(index);
        } else {
            return super.get_Item(index);
        }
    }

    public TItem getByKey(TKey key) {
        if (dictionary != null) {
            return dictionary.get_Item(key);
        }
        int index = indexOfKey(key);
        if (index >= 0) {
            return super.get_Item(index);
        }
        // A missing key throws here only on the scan path; with a dictionary, its own get_Item
        // decides the result.
        throw new KeyNotFoundException();
    }

    protected void changeKey(TItem item, TKey newKey) {
        // Throws ArgumentException when item is not in the list or newKey already belongs to
        // another item; an equal key returns at once. Only the dictionary entry is re-keyed, and
        // the list is not changed.
        if (!containsItem(item)) {
            throw new ArgumentException();
        }
        Object key = getKeyForItem(item);
        if (comparer.equalsT((TKey)key, newKey)) {
            return;
        }
        if (containsKey(newKey)) {
            throw new ArgumentException();
        }
        if (dictionary != null) {
            if (!dictionary.removeItemByKey((TKey)key)) {
                throw new ArgumentException();
            }
            dictionary.addItem(newKey, item);
        }
    }

    @Override
    public void clear() {
        if (dictionary != null) {
            // The dictionary is emptied, not discarded, so later inserts keep using it.
            dictionary.clear();
        }
        super.clear();
    }

    protected abstract TKey getKeyForItem(TItem tItem);

    @Override
    public void insertItem(int index, TItem item) {
        Object key = getKeyForItem(item);
        // A null key is rejected before any change, so neither store ever holds a null key.
        if (key == null) {
            throw new ArgumentNullException("GetKeyForItem(item)");
        }
        if (dictionary != null && dictionary.containsKey((TKey)key)) {
            throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }
        // With no dictionary, a duplicate is found by comparing against every existing key.
        if (dictionary == null) {
            for (int i = 0; i < size(); i++) {
                Object itemKey = getKeyForItem(super.get_Item(i));
                if (comparer.equalsT((TKey)key, (TKey)itemKey)) {
                    throw new ArgumentException("An element with the same key already exists in the dictionary.");
                }
            }
        }
        // The item goes into the list first, so the size test below counts it.
        super.insertItem(index, item);
        if (dictionary != null) {
            dictionary.addItem((TKey)key, item);
        } else if (threshold != -1 && size() > threshold) {
            dictionary = new Dictionary<TKey, TItem>(comparer);
            for (int i = 0; i < size(); i++) {
                Object itemValue = super.get_Item(i);
                Object itemKey = getKeyForItem((TItem)itemValue);
                dictionary.addItem((TKey)itemKey, (TItem)itemValue);
            }
        }
    }

    @Override
    public void removeAt(int index) {
        if (dictionary != null) {
            // The old key is read from the stored item before the list loses it.
            Object key = getKeyForItem(super.get_Item(index));
            dictionary.removeItemByKey((TKey)key);
        }
        super.removeAt(index);
    }

    @Override
    public void setItem(int index, TItem item) {
        if (dictionary != null) {
            Object itemKey = getKeyForItem(super.get_Item(index));
            Object newKey = getKeyForItem(item);
            // Keeping the same key is allowed; a new key clashes only if another item already owns
            // it.
            if (!comparer.equalsT((TKey)itemKey, (TKey)newKey) && dictionary.containsKey((TKey)newKey)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            dictionary.removeItemByKey((TKey)itemKey);
            dictionary.addItem((TKey)newKey, item);
        } else {
            int other = indexOfKey((TKey)getKeyForItem(item));
            // A match at index itself is the item being replaced and is allowed.
            if (other >= 0 && other != index) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        super.setItem(index, item);
    }

    /**
     * Returns null while no dictionary has been built.
     */
    protected IGenericDictionary<TKey, TItem> getDictionary() {
        return dictionary;
    }
}
