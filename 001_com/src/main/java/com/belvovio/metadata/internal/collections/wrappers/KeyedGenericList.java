/*
 * Keeps a list of items whose keys come from the subclass's getKeyForItem, and rejects any insert
 * or replacement that would give two items the same key under the chosen comparer. Every insert,
 * set, remove and clear passes through the overrides here, which check keys and then keep an
 * optional key-to-item dictionary in step with the list held by the base wrapper. Until that
 * dictionary exists, key lookups scan the list. The inherited addItem and removeItem reach
 * insertItem and removeAt, so those paths are kept in step too.
 */
package com.belvovio.metadata.internal.collections.wrappers;

import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.Disposable;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.IEqualityComparer;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.ArgumentNullException;

/**
 * Keyed wrapper for generic list and collection
 */
@Experimental
public abstract class KeyedGenericList<TKey, TItem> extends SynchronizedGenericList<TItem> {
    /**
     * Null until created; once present it holds an entry for each list item, keyed by
     * getKeyForItem, and key lookups use it instead of scanning.
     */
    private com.belvovio.metadata.internal.core.ported.pd.internal.ms.System.Collections.Generic.Dictionary2<TKey, TItem> dictionary;

    private IEqualityComparer<TKey> comparer;
    /**
     * 0 builds the dictionary in the constructor and -1 never builds it. Any other value builds it
     * on the insert that makes size() exceed it, so a value below -1 builds it on the first
     * insert.
     */
    private int threshold;

    protected KeyedGenericList() {
        this(null, 0);
    }

    protected KeyedGenericList(IEqualityComparer<TKey> comparer) {
        this(comparer, 0);
    }

    protected KeyedGenericList(IEqualityComparer<TKey> comparer, int dictionaryCreationThreshold) {
        if (comparer != null) {
            this.comparer = comparer;
        } else {
            // With no comparer supplied, a Disposable.AbbreviatedStep instance is used, and both
            // the dictionary and the list scans compare keys through this.comparer.
            this.comparer = new Disposable.AbbreviatedStep<TKey>();
        }

        threshold = dictionaryCreationThreshold;
        if (dictionaryCreationThreshold == 0) {
            dictionary = new Dictionary2<TKey, TItem>(this.comparer);
        }
    }

    @SuppressWarnings("unchecked")
    public boolean containsKey(TKey key) {
        if (dictionary != null) {
            return dictionary.containsKey(key);
        }

        return indexOfKey(key) >= 0;
    }

    @SuppressWarnings("unchecked")
    private int indexOfKey(TKey key) {
        // Scans from the last item down and returns the matching index, or -1; since keys are kept
        // unique, at most one item can match.
        for (int i = size() - 1; i >= 0; i--) {
            TKey thisKey = getKeyForItem(super.get_Item(i));
            if (this.comparer.isEqual(key, thisKey)) {
                return i;
            }
        }

        return -1;
    }

    public boolean removeKey(TKey key) {
        if (dictionary != null) {
            // The dictionary reports the found item through a one-element out array, which is read
            // back below.
            Object[] outValues = new Object[1];
            outValues[0] = null;
            final boolean found = dictionary.tryGetValue(key, outValues);
            TItem item = (TItem) outValues[0];
            if (found) {
                // Removes by item rather than key: the base removeItem finds the item's index and
                // calls removeAt, which is overridden here and drops the dictionary entry.
                return super.removeItem(item);
            }

            return false;
        }

        int index = indexOfKey(key);
        if (index == -1) {
            return false;
        }

        removeAt(index);
        return true;
    }

    public IEqualityComparer<TKey> getComparer() {
        return this.comparer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public TItem get_Item(int index) {
        // The index is a position, with or without a dictionary and whatever the key type.
        if (dictionary != null && dictionary.getKeys().size() > 0) {
            final IEnumerator<TKey> e = dictionary.getKeys().iterator();
            if (e.hasNext() && e.next() instanceof Integer) {
                return super.get_Item(index);
            }

            return super.get_Item(index);
        }
        return super.get_Item(index);
    }

    public TItem getByKey(TKey key) {
        if (dictionary != null) {
            // A missing key is left to Dictionary2 here; only the scan path below throws
            // KeyNotFoundException.
            return dictionary.get_Item(key);
        }

        int index = indexOfKey(key);
        if (index >= 0) {
            return super.get_Item(index);
        }

        throw new KeyNotFoundException();
    }

    @SuppressWarnings("unchecked")
    protected void changeKey(TItem item, TKey newKey) {
        if (!containsItem(item)) {
            throw new ArgumentException();
        }

        // oldKey is read from the item, so this must be called while getKeyForItem still returns
        // the old key. The item itself is not changed; only the dictionary entry moves, and
        // without a dictionary only the checks run.
        TKey oldKey = getKeyForItem(item);
        if (this.comparer.isEqual(oldKey, newKey)) {
            return;
        }

        if (containsKey(newKey)) {
            throw new ArgumentException();
        }

        if (dictionary != null) {
            if (!dictionary.removeItemByKey(oldKey)) {
                throw new ArgumentException();
            }

            dictionary.addItem(newKey, item);
        }
    }

    @Override
    public void clear() {
        if (dictionary != null) {
            dictionary.clear();
        }

        super.clear();
    }

    @SuppressWarnings("unchecked")
    protected abstract TKey getKeyForItem(TItem item);

    @SuppressWarnings("unchecked")
    @Override
    public void insertItem(int index, TItem item) {
        TKey key = getKeyForItem(item);
        // A null key is rejected before anything changes, so neither the list nor the dictionary
        // is touched.
        if (key == null) {
            throw new ArgumentNullException("GetKeyForItem(item)");
        }

        if (dictionary != null) {
            if (dictionary.containsKey(key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        } else {
            for (int i = 0; i < size(); i++) {
                if (this.comparer.isEqual(key, getKeyForItem(super.get_Item(i)))) {
                    throw new ArgumentException("An element with the same key already exists in the dictionary.");
                }
            }
        }

        // The list is updated before the dictionary, so if the list insert throws, the dictionary
        // keeps no entry for the item.
        super.insertItem(index, item);

        if (dictionary != null) {
            dictionary.addItem(key, item);
        } else if (threshold != -1) {
            // Example: with threshold 2, the third insert makes size 3 > 2 and the dictionary is
            // filled from all three items; each later insert then takes the branch above.
            if (size() > threshold) {
                dictionary = new Dictionary2<TKey, TItem>(this.comparer);
                for (int i = 0; i < size(); i++) {
                    TItem value = super.get_Item(i);
                    dictionary.addItem(getKeyForItem(value), value);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void removeAt(int index) {
        if (dictionary != null) {
            // The key is read before the base removal, while the item is still at index.
            TKey key = getKeyForItem(super.get_Item(index));
            dictionary.removeItemByKey(key);
        }

        super.removeAt(index);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItem(int index, TItem item) {
        if (dictionary != null) {
            TKey oldKey = getKeyForItem(super.get_Item(index));
            TKey newKey = getKeyForItem(item);
            // Replacing an item with one that has the same key is allowed; only a key held by
            // another item is rejected.
            if (!this.comparer.isEqual(oldKey, newKey) && dictionary.containsKey(newKey)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }

            dictionary.removeItemByKey(oldKey);
            dictionary.addItem(newKey, item);
        } else {
            // Without a dictionary, a match at the same index is the item being replaced, so it is
            // allowed.
            int other = indexOfKey(getKeyForItem(item));
            if (other >= 0 && other != index) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        super.setItem(index, item);
    }

    protected GlyphEntryList<TKey, TItem> getDictionary() {
        // Returns null until the dictionary has been built.
        return dictionary;
    }
}
