/*
 * Keeps key/value pairs in a small list dictionary and moves them into a hashtable once the count
 * passes ten. Every public operation goes through getStore, which picks whichever backing store is
 * live; only one of the two fields is non-null at a time. The case-insensitive flag fixes which
 * comparer and hash provider are used, both at construction and when migrating. The size check
 * runs only after put and add, so migration happens only when an insert pushes the list past the
 * limit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.specialized;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Collection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Hashtable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.HashCodeProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.IComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.IDictionaryEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

@Experimental
public class HybridDictionary implements ListEntry, Collection
{
    /**
     * Largest number of entries the list dictionary holds; at eleven entries the data moves to a
     * hashtable.
     */
    private static final int threshold = 10;

    private ListDictionary listDictionary;
    private Hashtable hashtable;
    /**
     * Kept so migrateToHashtable can rebuild the same comparer and hash provider the constructor
     * chose.
     */
    private boolean caseInsensitive;

    // The list dictionary is used while small; once it grows past the threshold the hashtable takes over.
    private Collection getStore()
    {
        return this.listDictionary == null ? this.hashtable : this.listDictionary;
    }

    public HybridDictionary()
    {
        this(0, false);
    }

    public HybridDictionary(boolean caseInsensitive) {
        this(0, caseInsensitive);
    }

    public HybridDictionary(int initialSize) {
        this(initialSize, false);
    }

    /**
     * An initial size of 10 or less starts with the list dictionary, while 11 or more goes
     * straight to a sized hashtable. A null comparer and provider mean default equality and
     * hashing.
     */
    public HybridDictionary(int initialSize, boolean caseInsensitive)
    {
        this.caseInsensitive = caseInsensitive;
        IComparer comparer = caseInsensitive ? IComparer.caseInsensitive() : null;
        HashCodeProvider hashProvider = caseInsensitive ? HashCodeProvider.caseInsensitive() : null;
        if (initialSize <= threshold)
            this.listDictionary = new ListDictionary(comparer);
        else
            this.hashtable = new Hashtable(initialSize, hashProvider, comparer);
    }

    @Override
    public int size()
    {
        return getStore().size();
    }

    @Override
    public boolean isFixedSize()
    {
        return false;
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    @Override
    public boolean isSynchronized()
    {
        return false;
    }

    @Override
    public Object get(Object key)
    {
        return getStore().get(key);
    }

    @Override
    public void put(Object key, Object value)
    {
        getStore().put(key, value);

        // Checked after the insert so the new entry is already counted; for example, adding the
        // eleventh distinct key gives size 11 > 10 and triggers migration. Once listDictionary is
        // null this check never fires again.
        if ((this.listDictionary != null) && (size() > threshold))
            migrateToHashtable();
    }

    @Override
    public ListEntry getKeys()
    {
        return getStore().getKeys();
    }

    @Override
    public Object getSyncRoot()
    {
        return this; }

    @Override
    public ListEntry getValues() {
        return getStore().getValues();
    }

    @Override
    public void add(Object key, Object value)
    {
        getStore().add(key, value);

        // Same migration rule as put; both insert paths must check, or a dictionary filled only
        // through add would stay a list.
        if ((this.listDictionary != null) && (size() > threshold))
            migrateToHashtable();
    }

    @Override
    public void clear()
    {
        // Only empties the live store, so a dictionary that has migrated keeps using the hashtable
        // after clear.
        getStore().clear();
    }

    @Override
    public boolean containsKey(Object key)
    {
        return getStore().containsKey(key);
    }

    @Override
    public void copyTo(ManagedArray array, int index)
    {
        getStore().copyTo(array, index);
    }

    @Override
    public IDictionaryEnumerator iterator()
    {
        return getStore().iterator();
    }

    /**
     * The anonymous view calls getStore on each iterator request, so it follows the dictionary
     * across a migration and does not keep the old list.
     */
    public ItemCollection asEnumerable()
    {
        return new ItemCollection()
        {
            @Override
            public EnumerableSource iterator() {
                return HybridDictionary.this.getStore().iterator();
            }
        };
    }

    @Override
    public void remove(Object key)
    {
        getStore().remove(key);
    }

    /**
     * The hashtable is built from the list's contents first, and only then is the list cleared and
     * dropped; reversing the order would copy an empty list. Nulling listDictionary is what makes
     * getStore switch to the hashtable.
     */
    private void migrateToHashtable()
    {
        IComparer comparer = caseInsensitive ? IComparer.caseInsensitive() : null;
        HashCodeProvider hashProvider = caseInsensitive ? HashCodeProvider.caseInsensitive() : null;
        this.hashtable = new Hashtable(this.listDictionary, hashProvider, comparer);
        this.listDictionary.clear();
        this.listDictionary = null;
    }
}
