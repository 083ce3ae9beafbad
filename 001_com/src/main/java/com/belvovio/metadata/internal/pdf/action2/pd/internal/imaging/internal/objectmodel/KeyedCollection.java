/*
 * Keeps a list of items whose keys come from the abstract getKeyForItem, rejecting null keys and
 * keys already present under the chosen comparer. Lookups by key scan the list until the item
 * count passes a threshold; after that, a Dictionary2 mirrors the list. insertItem, removeAt,
 * setItem and clear override the base wrapper so both stores change together. Because the base
 * addItem, removeItem and set_Item route through these overrides, the dictionary stays in step
 * whichever entry point is used. Entries are found and removed by recomputing an item's key, so
 * that key has to stay the same while the item is held.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.objectmodel;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.comparers.EqualityComparerBase;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.IEqualityComparer;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.IDictionary;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.annotations.ApiAttribute;

/**
 Collection whose keys are taken from the items themselves. A lookup dictionary
 is created once the item count exceeds the threshold (0: at once, -1: never).

 */
@ApiAttribute
public abstract class KeyedCollection<TKey , TItem > extends CollectionWrapper<TItem>
{
    /**
     * Key-to-item index; null until built, and never built when the threshold is -1.
     */
    private Dictionary2<TKey , TItem > dictionary;

    /**
     * Used for every key comparison, both in the scans and in the dictionary; a default comparer
     * is used when none is given.
     */
    private IEqualityComparer<TKey> comparer;

    /**
     * Item count that must be exceeded before the dictionary is built; 0 builds it in the
     * constructor, -1 disables it.
     */
    private int threshold;

    
    /**
     * Uses the default comparer and threshold 0, so the dictionary exists from the start.
     */
    protected KeyedCollection() {
        this(null, 0);
    }

    
    protected KeyedCollection(IEqualityComparer<TKey> comparer)  {
        this(comparer,0);
    }

    
    protected KeyedCollection(IEqualityComparer<TKey> comparer, int dictionaryCreationThreshold)  {
        if(comparer!=null)
            this.comparer = comparer;
        else
            this.comparer= new EqualityComparerBase.DefaultComparer<TKey>();

        threshold = dictionaryCreationThreshold;
        if (dictionaryCreationThreshold == 0) {
            dictionary = new Dictionary2<TKey, TItem>(this.comparer);
        }
    }

    
    public boolean containsKey(TKey key) {
        if (dictionary != null) {
            return dictionary.containsKey(key);
        }
        return indexOfKey(key) >= 0;
    }

    /**
     * Scans linearly from the last item down and returns the index whose key matches, or -1; used
     * whenever the dictionary is absent.
     */
    private int indexOfKey(TKey  key)  {
        for (int index = this.size() - 1; index >= 0; --index)
        {
            TKey keyObj = this.getKeyForItem(super.get_Item(index));

            if (comparer.equalsT(key, keyObj))
                return index;
        }
        return -1;
    }

    
    /**
     * With the dictionary, the item is fetched by key through a one-slot out array and removed via
     * removeItem. That call reaches the overridden removeAt, so the dictionary entry is dropped
     * too.
     */
    public boolean removeKey(TKey key)  {

        if (dictionary != null)
        {
            TItem[] item = (TItem[]) new Object[]{null};
            boolean hasItem = dictionary.tryGetValue(key, item);
            if(hasItem)
                return super.removeItem(item[0]);
            else
                return false;
        }

        int index = this.indexOfKey(key);
        if (index != -1){
            this.removeAt(index);
            return true;
        } else {
            return false;
        }

    }


    protected IDictionary<TKey, TItem> getDictionary() {
        return dictionary;
    }


    public IEqualityComparer<TKey> getComparer()
    {
        return comparer;
    }


    public TItem get_Item(int index)
    {
        if ((dictionary != null) && (dictionary.getKeys().size() > 0))
        {
            ResettableIterator<TKey> iterator = dictionary.getKeys().iterator();
            if (iterator.hasNext() && ((iterator.next() instanceof Integer)))
            {
                return super.get_Item(index);
            }
            return super.get_Item(index);
        }

        return super.get_Item(index);
    }


    /**
     * Without the dictionary, a failed scan throws KeyNotFoundException; with it, the dictionary's
     * get_Item decides what a missing key does.
     */
    public TItem getItemByKey(TKey key)  {
        if (dictionary != null)
            return dictionary.get_Item(key);

        int index = this.indexOfKey(key);
        if (index >= 0)
            return super.get_Item(index);

        throw new KeyNotFoundException();
    }


    /**
     * Updates only the dictionary, replacing the old key's entry with one under newKey; the list
     * is left as it is. Throws if the item is absent, if newKey is already taken, or if the old
     * key has no dictionary entry. An equal key returns with no change.
     */
    protected void changeKey(TItem item, TKey newKey)  {
        if (!containsItem(item))
        {
            throw new ArgumentException();
        }

        TKey oldKey = this.getKeyForItem(item);

        if (this.comparer.equalsT(oldKey, newKey))
            return;

        if (containsKey(newKey))
            throw new ArgumentException();

        if (dictionary != null) {
            if (!dictionary.removeItemByKey(oldKey))
                throw new ArgumentException();

            dictionary.addItem(newKey, item);
        }

    }

    /**
     * Empties the dictionary but keeps it, so later inserts keep using it even at low counts.
     */
    public void clear()
    {
        if (dictionary != null) {
            dictionary.clear();
        }
        super.clear();
    }

    protected abstract TKey getKeyForItem(final TItem item);


    /**
     * Checks run before the list changes: first for a null key, then for a duplicate key, using
     * the dictionary or, without one, a full scan. After the insert, the item is added to the
     * dictionary. If no dictionary exists and the new count exceeds the threshold, the dictionary
     * is built from all items. With threshold 2, the third insert makes the count 3, and all three
     * items are indexed.
     */
    public void insertItem(int index, TItem item)
    {
        TKey key = this.getKeyForItem(item);
        if (key == null) throw new ArgumentNullException("GetKeyForItem(item)");

        if ((dictionary != null) && dictionary.containsKey(key)) {
            throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }

        if (dictionary == null) {
            for (int i = 0; i < this.size(); ++i) {
                TKey localKey = this.getKeyForItem(super.get_Item(i));
                if (comparer.equalsT(key, localKey))
                    throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        super.insertItem(index, item);

        if (dictionary != null)
        {
            dictionary.addItem(key, item);
        }
        else if (threshold != -1 && this.size() > threshold)
        {
            dictionary = new Dictionary2<TKey, TItem>(comparer);
            for (int i=0; i<size(); i++) {
                TItem val = super.get_Item(i);
                dictionary.addItem(this.getKeyForItem(val), val);
            }
        }
    }


    /**
     * The key is read from the item before it leaves the list, since the dictionary entry is found
     * by key.
     */
    public void removeAt(int index)
    {
        if (dictionary != null)
        {
            TKey item = this.getKeyForItem(super.get_Item(index));
            dictionary.removeItemByKey(item);
        }
        super.removeAt(index);
    }


    /**
     * With the dictionary, a new key that differs from the old one must be unused, and the old
     * entry is then replaced. Without it, a scan rejects the key only if another index holds it,
     * so replacing an item with one of the same key is allowed.
     */
    public void setItem(int index, TItem item)
    {
        if (dictionary != null)
        {
            TKey oldKey = this.getKeyForItem(super.get_Item(index));
            TKey newKey = this.getKeyForItem(item);
            if (!this.comparer.equalsT(oldKey, newKey) && dictionary.containsKey(newKey)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            dictionary.removeItemByKey(oldKey);
            dictionary.addItem(newKey, item);
        }
        else
        {
            int other = indexOfKey(this.getKeyForItem(item));
            if (other >= 0 && other != index) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        super.setItem(index, item);
    }

}
