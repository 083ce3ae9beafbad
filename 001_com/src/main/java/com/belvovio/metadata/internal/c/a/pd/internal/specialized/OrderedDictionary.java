/*
 * Keeps key/value pairs in insertion order and supports lookup by key as well as access by
 * position. Two structures hold the data: entries, an ordered list of KeyValueEntry objects, and
 * table, a hashtable for key lookups. Every mutator updates both so that each key sits once in the
 * table and once in the list. Each mutator first calls checkNotReadOnly. Keys and values views and
 * the enumerators read straight from the shared entries list and unwrap each element as a
 * KeyValueEntry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.specialized;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEqualityComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Collection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Hashtable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.IDictionaryEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyValueEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.IDeserializationCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ISerializable;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializationInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.StreamingContext;

public class OrderedDictionary implements IDictionary, ItemCollection, ListEntry, Collection, ISerializable, IDeserializationCallback
{
    /**
     * Order of insertion; positions here are the indexes used by getValueAt, setValueAt, insert
     * and removeAt.
     */
    private ElementList entries;
    /**
     * Key-to-value map kept in step with entries and used for get and containsKey.
     */
    private Hashtable table;
    private boolean readOnly;
    /**
     * Requested initial size, stored after clamping; for example, -5 becomes 0.
     */
    private int capacity;
    private SerializationInfo serializationInfo;
    /**
     * Passed to the hashtable and also used by indexOfKey, so the list search and the table lookup
     * agree on key equality.
     */
    private IEqualityComparer comparer;

    public OrderedDictionary()
    {
        this.entries = new ElementList();
        this.table = new Hashtable();
    }

    public OrderedDictionary(int initialCapacity)
    {
        this.capacity = (initialCapacity < 0 ? 0 : initialCapacity);
        this.entries = new ElementList(this.capacity);
        this.table = new Hashtable(this.capacity);
    }

    public OrderedDictionary(IEqualityComparer comparer)
    {
        this.entries = new ElementList();
        this.table = new Hashtable(comparer);
        this.comparer = comparer;
    }

    public OrderedDictionary(int initialCapacity, IEqualityComparer comparer)
    {
        this.capacity = (initialCapacity < 0 ? 0 : initialCapacity);
        this.entries = new ElementList(this.capacity);
        this.table = new Hashtable(this.capacity, comparer);
        this.comparer = comparer;
    }

    /**
     * Only stores the serialization info; entries, table and comparer are not set here.
     */
    protected OrderedDictionary(SerializationInfo serializationInfo, StreamingContext context)
    {
        this.serializationInfo = serializationInfo;
    }

    @Override
    public void addUnsupported(Object o) {
        throw new NotSupportedException2();
    }

    @Override
    public void getObjectData(SerializationInfo info, StreamingContext context)
    {
        throw new NotSupportedException2();
    }

    @Override
    public int size()
    {
        return this.entries.size();
    }

    @Override
    public boolean isSynchronized()
    {
        return this.entries.isSynchronized();
    }

    @Override
    public Object getSyncRoot()
    {
        return this.entries.getSyncRoot();
    }

    @Override
    public void copyTo(ManagedArray array, int index)
    {
        this.entries.copyTo(array, index);
    }

    @Override
    public boolean isFixedSize()
    {
        return false;
    }

    @Override
    public boolean isReadOnly()
    {
        return this.readOnly;
    }

    @Override
    public Object get(Object key)
    {
        return this.table.get(key);
    }

    @Override
    public void put(Object key, Object value)
    {
        checkNotReadOnly();
        // An existing key is replaced in place, so it keeps its position in the order. A new key
        // is appended at the end. The table is written last in both cases.
        if (this.table.containsKey(key)) {
            int index = indexOfKey(key);
            this.entries.set_Item(index, ValueConverter
                    .cloneIfCloneable(new KeyValueEntry(key, value)));
        } else {
            this.entries.addItem(ValueConverter.cloneIfCloneable(new KeyValueEntry(
                    key, value)));
        }
        this.table.put(key, value);
    }

    @Override
    public Object getValueAt(int index)
    {
        return (ValueConverter.requireNotNull(this.entries.get_Item(index),
                KeyValueEntry.class)).getValue();
    }

    @Override
    public void setValueAt(int index, Object value)
    {
        // The stored entry is cloned, given the new value and written back at the same index. The
        // table is then updated under that entry's key, so get returns the new value too.
        checkNotReadOnly();
        KeyValueEntry entry = (ValueConverter.requireNotNull(
                this.entries.get_Item(index), KeyValueEntry.class)).deepClone();
        entry.setValue(value);
        this.entries.set_Item(index, ValueConverter.cloneIfCloneable(entry));
        this.table.put(entry.getKey(), value);
    }

    @Override
    public ListEntry getKeys()
    {
        // Both views wrap the same entries list rather than a snapshot, so they reflect later
        // changes to this dictionary.
        return new KeyValueView(this.entries, true);
    }

    @Override
    public ListEntry getValues()
    {
        return new KeyValueView(this.entries, false);
    }

    @Override
    public void add(Object key, Object value)
    {
        checkNotReadOnly();
        // The table is written before the list, so if table.add throws for a key that is already
        // present, entries is left unchanged.
        this.table.add(key, value);
        this.entries
                .addItem(ValueConverter.cloneIfCloneable(new KeyValueEntry(key, value)));
    }

    @Override
    public void clear()
    {
        checkNotReadOnly();
        this.table.clear();
        this.entries.clear();
    }

    @Override
    public boolean containsKey(Object key)
    {
        return this.table.containsKey(key);
    }

    @Override
    public IDictionaryEnumerator iterator()
    {
        return new DictionaryEnumerator(this.entries.iterator());
    }

    @Override
    public void remove(Object key)
    {
        checkNotReadOnly();
        // The key's position is found in entries after the table removal. This works because
        // indexOfKey searches the list, not the table. An absent key changes nothing.
        if (this.table.containsKey(key)) {
            this.table.remove(key);
            int index = indexOfKey(key);
            this.entries.removeAt(index);
        }
    }

    // Linear search through the ordered entries; uses the comparer when one was supplied.
    private int indexOfKey(Object key)
    {
        for (int i = 0; i < this.entries.size(); i++) {
            // Each element is cloned before its key is compared; a key found nowhere returns -1.
            KeyValueEntry entry = (ValueConverter.requireNotNull(this.entries.get_Item(i),
                    KeyValueEntry.class)).deepClone();
            if (this.comparer != null ? this.comparer.equals(entry.getKey(), key) : entry
                    .getKey().equals(key))
                return i;
        }
        return -1;
    }

    private void checkNotReadOnly() {
        if (this.readOnly)
            throw new NotSupportedException2("Collection is read only");
    }

    /**
     * The copy shares this dictionary's entries and table objects instead of copying them. Changes
     * made through the original therefore show through the read-only copy, while the copy itself
     * rejects every change.
     */
    public OrderedDictionary asReadOnly()
    {
        OrderedDictionary readOnlyCopy = new OrderedDictionary();
        readOnlyCopy.entries = this.entries;
        readOnlyCopy.table = this.table;
        readOnlyCopy.comparer = this.comparer;
        readOnlyCopy.readOnly = true;
        return readOnlyCopy;
    }

    @Override
    public void insert(int index, Object key, Object value)
    {
        checkNotReadOnly();
        // As in add, the table update comes first so a rejected key does not leave an orphan entry
        // in the list at the given index.
        this.table.add(key, value);
        this.entries
                .insertItem(index, ValueConverter.cloneIfCloneable(new KeyValueEntry(key,
                        value)));
    }

    @Override
    public void removeAt(int index)
    {
        checkNotReadOnly();
        // The entry is read before removal because its key is needed afterwards to drop the
        // matching table slot.
        KeyValueEntry entry = (ValueConverter.requireNotNull(this.entries.get_Item(index),
                KeyValueEntry.class)).deepClone();
        this.entries.removeAt(index);
        this.table.remove(entry.getKey());
    }

    /**
     * Live view over the ordered entries that yields either keys or values, chosen by the keys
     * flag.
     */
    private static class KeyValueView implements ListEntry
    {
        private ElementList items;
        private boolean keys;

        public KeyValueView(ElementList items, boolean keys)
        {
            this.items = items;
            this.keys = keys;
        }

        @Override
        public int size()
        {
            return this.items.size();
        }

        @Override
        public boolean isSynchronized()
        {
            return false;
        }

        @Override
        public Object getSyncRoot()
        {
            return this.items.getSyncRoot();
        }

        @Override
        public void copyTo(ManagedArray array, int index)
        {
            // Writes element i to array slot index + i; for example, with index 2 and three
            // entries, slots 2, 3 and 4 are filled in insertion order.
            for (int i = 0; i < this.items.size(); i++) {
                KeyValueEntry entry = (ValueConverter.requireNotNull(this.items
                        .get_Item(i), KeyValueEntry.class)).deepClone();
                if (this.keys)
                    array.setValue(entry.getKey(), index + i);
                else
                    array.setValue(entry.getValue(), index + i);
            }
        }

        @Override
        public EnumerableSource iterator()
        {
            return new ViewEnumerator(this.items.iterator(), this.keys);
        }

        private static class ViewEnumerator implements EnumerableSource
        {
            private boolean keys;
            private EnumerableSource enumerator;

            public ViewEnumerator(EnumerableSource enumerator, boolean keys)
            {
                this.enumerator = enumerator;
                this.keys = keys;
            }

            @Override
            public Object next()
            {
                // Unwraps each list element into its key or its value, depending on which view
                // created this enumerator.
                KeyValueEntry entry = (ValueConverter.requireNotNull(this.enumerator
                        .next(), KeyValueEntry.class)).deepClone();
                return this.keys ? entry.getKey() : entry.getValue();
            }

            @Override
            public boolean hasNext()
            {
                return this.enumerator.hasNext();
            }

            @Override
            public void reset()
            {
                this.enumerator.reset();
            }

            @Override
            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Enumerates the ordered entries directly; next returns the stored KeyValueEntry objects as
     * they are.
     */
    private static class DictionaryEnumerator implements IDictionaryEnumerator, EnumerableSource
    {
        private EnumerableSource enumerator;

        public DictionaryEnumerator(EnumerableSource enumerator)
        {
            this.enumerator = enumerator;
        }

        @Override
        public boolean hasNext()
        {
            return this.enumerator.hasNext();
        }

        @Override
        public void reset()
        {
            this.enumerator.reset();
        }

        @Override
        public Object next()
        {
            return this.enumerator.next();
        }

        /**
         * Calls next on the underlying enumerator, so each call to getEntry moves one position
         * forward. getKey3 and getValue7 also go through getEntry, so each of those calls moves
         * forward as well.
         */
        @Override
        public KeyValueEntry getEntry()
        {
            return ValueConverter.requireNotNull(this.enumerator.next(),
                    KeyValueEntry.class);
        }

        @Override
        public Object getKey3()
        {
            return getEntry().getKey();
        }

        @Override
        public Object getValue7()
        {
            return getEntry().getValue();
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
