package com.belvovio.metadata.internal.shared.ported.dotnet.internal.specialized;

import com.belvovio.metadata.internal.shared.ported.dotnet.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.hashtable.HelperMap;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.IDictionary;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.IDictionaryEnumerator;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.IEnumerator;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.IList;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.ListItem;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.MapEntry;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.ObjectList;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.serialization.IDeserializationCallback;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.serialization.ISerializable;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.serialization.SerializationInfo;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.serialization.StreamingContext;
import com.belvovio.metadata.internal.shared.ported.dotnet.system.collections.Generic.IGenericEqualityComparer;

/**
 * Keeps every entry twice: in items, a list of MapEntry objects in insertion order, and in table,
 * a hash map for lookup by key. Each mutator updates both, so both must always hold the same keys
 * with the same values.
 */
public class OrderedDictionary implements ListItem, IDictionary, IList, ICollectionBase, ISerializable, IDeserializationCallback {
    private ObjectList items;
    private HelperMap table;
    private boolean readOnly;
    private int capacity;
    private SerializationInfo info;
    private IGenericEqualityComparer comparer;

    /**
     * Initializes a new instance of the {@link OrderedDictionary} class.
     */
    public OrderedDictionary() {
        this.items = new ObjectList();
        this.table = new HelperMap();
    }

    /**
     * Initializes a new instance of the {@link OrderedDictionary} class.
     *
     * @param capacity The initial number of entries that this {@link OrderedDictionary} can contain.
     */
    public OrderedDictionary(int capacity) {
        // A negative capacity is treated as zero rather than rejected.
        this.capacity = (capacity < 0) ? 0 : capacity;
        this.items = new ObjectList(this.capacity);
        this.table = new HelperMap(this.capacity);
    }

    /**
     * Initializes a new instance of the {@link OrderedDictionary} class.
     *
     * @param comparer The {@link IGenericEqualityComparer} implementation to use when comparing keys.
     *                 -or- A null reference to use the default {@link IGenericEqualityComparer} implementation for the type of the key.
     */
    public OrderedDictionary(IGenericEqualityComparer comparer) {
        this.items = new ObjectList();
        this.table = new HelperMap(comparer);
        this.comparer = comparer;
    }

    /**
     * Initializes a new instance of the {@link OrderedDictionary} class.
     *
     * @param capacity The initial number of entries that the this {@link OrderedDictionary} can contain.
     * @param comparer The {@link IGenericEqualityComparer} implementation to use when comparing keys.
     *                 -or- A null reference to use the default {@link IGenericEqualityComparer} implementation for the type of the key.
     */
    public OrderedDictionary(int capacity, IGenericEqualityComparer comparer) {
        this.capacity = (capacity < 0) ? 0 : capacity;
        this.items = new ObjectList(this.capacity);
        this.table = new HelperMap(this.capacity, comparer);
        this.comparer = comparer;
    }

    /**
     * Only the serialization info is kept here; items, table and comparer are not set by this
     * constructor.
     */
    protected OrderedDictionary(SerializationInfo info, StreamingContext context) {
        this.info = info;
    }

    /**
     * Not supported; always throws {@link NotSupportedException}.
     *
     * @param sender The source of the deserialization event.
     */
    @Override
    public void onDeserialization(Object sender) {
        throw new NotSupportedException();
    }

    /**
     * Not supported; always throws {@link NotSupportedException}.
     *
     * @param info    A {@link SerializationInfo} object that contains the information required to serialize the {@link OrderedDictionary} object.
     * @param context A {@link StreamingContext} structure that contains the source and destination of the serialized stream associated with the {@link OrderedDictionary} object.
     */
    @Override
    public void getObjectData(SerializationInfo info, StreamingContext context) {
        throw new NotSupportedException();
    }

    /**
     * Gets the number of key/values contained in the {@link OrderedDictionary}.
     *
     * @return The number of key/values contained in the {@link OrderedDictionary}.
     */
    @Override
    public int size() {
        return this.items.size();
    }

    /**
     * Gets a value indicating whether access to the {@link OrderedDictionary} is synchronized (thread safe).
     *
     * @return true if access to the {@link OrderedDictionary} is synchronized (thread safe); otherwise, false.
     */
    @Override
    public boolean isSynchronized() {
        return this.items.isSynchronized();
    }

    /**
     * Gets an object that can be used to synchronize access to the {@link OrderedDictionary}.
     *
     * @return An object that can be used to synchronize access to the {@link OrderedDictionary}.
     */
    @Override
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    /**
     * Copies the items of the {@link OrderedDictionary} to a single-dimensional Array, starting at the specified index of the Array.
     *
     * @param array The Array to copy items to.
     * @param index The relative index in targetArray at which to begin copying items.
     */
    @Override
    public void copyTo(SystemArray array, int index) {
        this.items.copyTo(array, index);
    }

    /**
     * Gets a value indicating whether the {@link OrderedDictionary} is fixed size.
     *
     * @return true if the {@link OrderedDictionary} is fixed size; otherwise, false.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * Gets a value indicating whether the {@link OrderedDictionary} is read-only.
     *
     * @return true if the {@link OrderedDictionary} is read-only; otherwise, false.
     */
    @Override
    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Gets the value with the specified key.
     *
     * @return The value with the specified key.
     */
    @Override
    public Object getByKey(Object key) {
        return this.table.get(key);
    }

    @Override
    public void put(Object key, Object value) {
        // Inside the branch the key is already present, so its entry is replaced at the same
        // position and the key keeps its place in the order. A new key is appended at the end.
        this.throwIfReadOnly();
        if (this.table.contains(key)) {
            // The index is found by a linear scan of items, so replacing an existing key costs
            // time proportional to the size.
            int index = this.indexOfKey(key);
            this.items.set_Item(index, new MapEntry(key, value));
        } else {
            this.items.addItem(new MapEntry(key, value));
        }

        // The table is written in both branches, so its value always matches the entry in items.
        this.table.put(key, value);
    }

    /**
     * Gets the value at the specified index.
     *
     * @return The value at the specified index.
     */
    @Override
    public Object getValueAt(int index) {
        // Reads from items, so the index is the position in insertion order, not a hash slot.
        return TypeConverter.requireValue(this.items.get_Item(index), MapEntry.class).getValue();
    }

    /**
     * Sets the value at the specified index.
     *
     * @param index The zero-based index of the value to set.
     * @param value The value at the specified index.
     */
    @Override
    public void setValueAt(int index, Object value) {
        this.throwIfReadOnly();
        MapEntry entry = TypeConverter.requireValue(this.items.get_Item(index), MapEntry.class).unwrap();
        entry.setValue(value);
        // The entry is stored back in items and its value is copied into table so both views keep
        // agreeing on it.
        this.items.set_Item(index, entry);
        this.table.put(entry.getKey(), value);
    }

    /**
     * Gets an object that contains the keys of the {@link OrderedDictionary}.
     *
     * @return An object that contains the keys of the {@link OrderedDictionary}.
     */
    @Override
    public ListItem getKeys() {
        // The view keeps a reference to this dictionary's own items list, so it reflects later
        // additions and removals.
        return new KeyValueCollection(this.items, true);
    }

    /**
     * Gets an object that contains the values of the {@link OrderedDictionary}.
     *
     * @return An object that contains the values of the {@link OrderedDictionary}.
     */
    @Override
    public ListItem getValues() {
        return new KeyValueCollection(this.items, false);
    }

    /**
     * Adds an entry with the specified key and value into the {@link OrderedDictionary}.
     *
     * @param key   The key of the entry to add.
     * @param value The value of the entry to add. The value can be null.
     */
    @Override
    public void add(Object key, Object value) {
        this.throwIfReadOnly();
        // The table is updated first, so if it throws (for example on a key it already holds),
        // items stays unchanged and the two views still match.
        this.table.add(key, value);
        this.items.addItem(new MapEntry(key, value));
    }

    /**
     * Removes all entries from the {@link OrderedDictionary}.
     */
    @Override
    public void clear() {
        this.throwIfReadOnly();
        this.table.clear();
        this.items.clear();
    }

    /**
     * Determines whether the {@link OrderedDictionary} contains an entry with the specified key.
     *
     * @param key The key to locate in the {@link OrderedDictionary}.
     * @return true if the {@link OrderedDictionary} contains an entry with the specified key, otherwise false.
     */
    @Override
    public boolean contains(Object key) {
        return this.table.contains(key);
    }

    /**
     * Retrieves an enumerator for the entries of the {@link OrderedDictionary}.
     *
     * @return An enumerator for the entries of the {@link OrderedDictionary}.
     */
    @Override
    public IDictionaryEnumerator iterator() {
        return new OrderedDictionary.DictionaryEnumerator(this.items.iterator());
    }

    /**
     * Removes the element with the specified key from the {@link OrderedDictionary}.
     *
     * @param key The key of the entry to remove.
     */
    @Override
    public void remove(Object key) {
        this.throwIfReadOnly();
        // Removing a key that is not present does nothing.
        if (this.table.contains(key)) {
            this.table.remove(key);
            // indexOfKey scans items rather than table, so it still finds the key after the table
            // removal above.
            int index = this.indexOfKey(key);
            this.items.removeAt(index);
        }
    }

    /**
     * Linear search for the position of a key in items, returning -1 if none matches. It uses the
     * same comparer given to the table, or the key's own equals when there is none, so it finds
     * the entry the table considers equal.
     */
    private int indexOfKey(Object key) {
        for (int i = 0; i < this.items.size(); i++) {
            MapEntry entry = TypeConverter.requireValue(this.items.get_Item(i), MapEntry.class).unwrap();
            if (comparer != null) {
                if (comparer.equals(entry.getKey(), key)) {
                    return i;
                }
            } else if (entry.getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private void throwIfReadOnly() {
        if (this.readOnly) {
            throw new NotSupportedException("Collection is read only");
        }
    }

    /**
     * Returns an dictionary wrapper that is read-only when wrapped around a {@link OrderedDictionary} object.
     *
     * @return an instance of {@link OrderedDictionary} that is read-only.
     */
    public OrderedDictionary asReadOnly() {
        // The copy shares items and table with this dictionary instead of copying them. Later
        // changes made through the original show through the copy, and only the copy rejects
        // mutation.
        OrderedDictionary copy = new OrderedDictionary();
        copy.items = this.items;
        copy.table = this.table;
        copy.comparer = this.comparer;
        copy.readOnly = true;
        return copy;
    }

    /**
     * Inserts a new entry into the {@link OrderedDictionary} collection with the specified key and value at the specified index.
     *
     * @param index The zero-based index at which the element should be inserted.
     * @param key   The key of the entry to add.
     * @param value The value of the entry to add. This value can be a null reference.
     */
    @Override
    public void insert(int index, Object key, Object value) {
        this.throwIfReadOnly();
        // As in add, the table is updated before the list so a rejected key leaves items
        // untouched.
        this.table.add(key, value);
        this.items.insertItem(index, new MapEntry(key, value));
    }

    /**
     * Removes an entry from the specified index of the {@link OrderedDictionary} collection.
     *
     * @param index The zero-based index of the entry to remove.
     */
    @Override
    public void removeAt(int index) {
        this.throwIfReadOnly();
        // The entry is read before it is removed from items because its key is needed to remove it
        // from the table.
        MapEntry entry = TypeConverter.requireValue(this.items.get_Item(index), MapEntry.class).unwrap();
        this.items.removeAt(index);
        this.table.remove(entry.getKey());
    }

    /**
     * A read-only view of either the keys or the values of a shared items list, chosen by the keys
     * flag.
     */
    private static class KeyValueCollection implements ListItem {
        private ObjectList items;
        private boolean keys;

        /**
         * Initializes a new instance of the {@link OrderedDictionary.KeyValueCollection} class.
         *
         * @param items The item list.
         * @param keys  Determines whether to extract keys or values.
         */
        public KeyValueCollection(ObjectList items, boolean keys) {
            this.items = items;
            this.keys = keys;
        }

        @Override
        public int size() {
            return this.items.size();
        }

        @Override
        public boolean isSynchronized() {
            return false;
        }

        @Override
        public Object getSyncRoot() {
            return this.items.getSyncRoot();
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            // Writes positions index through index + size - 1, so the array must have room for all
            // entries from index on.
            for (int i = 0; i < this.items.size(); i++) {
                MapEntry entry = TypeConverter.requireValue(this.items.get_Item(i), MapEntry.class).unwrap();
                if (this.keys) {
                    array.setValue(entry.getKey(), index + i);
                } else {
                    array.setValue(entry.getValue(), index + i);
                }
            }
        }

        @Override
        public IEnumerator iterator() {
            return new KeyValueCollection.KeyValueEnumerator(this.items.iterator(), this.keys);
        }

        /**
         * Wraps an enumerator over MapEntry objects and hands out only the key or only the value
         * of each entry.
         */
        private static class KeyValueEnumerator implements IEnumerator {
            private boolean keys;
            private IEnumerator enumerator;

            /**
             * Initializes a new instance of the {@link OrderedDictionary.KeyValueCollection.KeyValueEnumerator} class.
             *
             * @param enumerator The index-based enumerator.
             * @param keys       Determines whether to extract keys or values.
             */
            public KeyValueEnumerator(IEnumerator enumerator, boolean keys) {
                this.enumerator = enumerator;
                this.keys = keys;
            }

            /**
             * Advances to the next entry and returns its key or value.
             *
             * @return The key or value of the next entry in the collection.
             */
            @Override
            public Object next() {
                MapEntry entry = TypeConverter.requireValue(this.enumerator.next(), MapEntry.class).unwrap();
                return this.keys ? entry.getKey() : entry.getValue();
            }

            @Override
            public boolean hasNext() {
                return this.enumerator.hasNext();
            }

            @Override
            public void reset() {
                this.enumerator.reset();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * next, getEntry, getKey and getValue each advance the underlying enumerator by one. Calling
     * getKey and then getValue therefore returns the key of one entry and the value of the
     * following one. To read both from the same entry, take them from a single getEntry result.
     */
    private static class DictionaryEnumerator implements IDictionaryEnumerator, IEnumerator {
        private IEnumerator enumerator;

        /**
         * Initializes a new instance of the {@link OrderedDictionary.DictionaryEnumerator} class.
         *
         * @param enumerator The index-based enumerator.
         */
        public DictionaryEnumerator(IEnumerator enumerator) {
            this.enumerator = enumerator;
        }

        @Override
        public boolean hasNext() {
            return this.enumerator.hasNext();
        }

        @Override
        public void reset() {
            this.enumerator.reset();
        }

        @Override
        public Object next() {
            return this.enumerator.next();
        }

        /**
         * Advances to the next dictionary entry and returns it.
         *
         * @return The next entry of the enumeration.
         */
        @Override
        public MapEntry getEntry() {
            return TypeConverter.requireValue(this.enumerator.next(), MapEntry.class);
        }

        /**
         * Gets the key of the next dictionary entry.
         *
         * @return The key of the next element of the enumeration.
         */
        @Override
        public Object getKey() {
            return getEntry().getKey();
        }

        /**
         * Gets the value of the next dictionary entry.
         *
         * @return The value of the next element of the enumeration.
         */
        @Override
        public Object getValue() {
            return getEntry().getValue();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
