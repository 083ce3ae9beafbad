/*
 * Keeps a key-to-value map that remembers the order in which keys were first added. Values live in
 * valueStore, and keyOrder lists the keys in insertion order. Iteration, copyTo and the key and
 * value views all walk keyOrder and look each value up in valueStore, so results come out in
 * insertion order. Each put, remove, clear and add increments modCount. OrderedEnumerator records
 * modCount when it is created, and hasNext and reset throw InvalidOperationException once the map
 * has changed. The views hold the owning map rather than a snapshot, so they reflect later
 * changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.containers.DictionaryEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Ordered map with insertion order
 */
public final class InsertionOrderedMap implements ConverterMap {

    /**
     * Holds the key-to-value pairs; get, containsKey, size, isEmpty and the synchronization
     * queries all delegate to it.
     */
    private ObjectMap valueStore;

    /**
     * Keys in first-insertion order; enumerators and copy methods index into this list and fetch
     * values from valueStore.
     */
    private ItemList keyOrder;

    /**
     * Incremented on every mutation, including a put that only overwrites an existing key, so any
     * open enumerator becomes invalid.
     */
    private int modCount;

    public InsertionOrderedMap() {
        this(-1);
    }

    /**
     * A negative capacity, which the no-argument constructor passes as -1, selects default-sized
     * stores; otherwise both stores get the same initial capacity.
     */
    public InsertionOrderedMap(final int capacity) {
        if (capacity < 0) {
            this.valueStore = new ObjectMap();
            this.keyOrder = new ItemList();
        } else {
            this.valueStore = new ObjectMap(capacity);
            this.keyOrder = new ItemList(capacity);
        }
        this.modCount = 0;
    }

    @Override
    public boolean isEmpty() {
        return this.valueStore.isEmpty();
    }

    @Override
    public DictionaryEnumerator iterator() {
        return new OrderedEnumerator(this, OrderedEnumerator.EnumeratorMode.ENTRY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get(Object key) {
        return this.valueStore.get(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void put(Object key, Object value) {
        // Presence is checked before the put so that only new keys are appended; put a=1, b=2,
        // then a=3 leaves the order [a, b] with a mapped to 3.
        boolean isNew = !this.valueStore.containsKey(key);
        this.valueStore.put(key, value);
        if (isNew) {
            this.keyOrder.add(key);
        }
        this.modCount = this.modCount + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove(Object key) {
        this.valueStore.remove(key);
        // the key must also be removed from the key order list
        this.keyOrder.remove(key);
        this.modCount = this.modCount + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsKey(Object key) {
        return this.valueStore.containsKey(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        this.valueStore.clear();
        this.keyOrder.clear();
        this.modCount = this.modCount + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectCollection getValues() {
        return new InsertionOrderedMap.ValuesView(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(Object key, Object value) {
        // Unlike put, this appends to keyOrder without a containsKey check; valueStore.add runs
        // first, so if it throws, keyOrder is left untouched.
        this.valueStore.add(key, value);
        this.keyOrder.add(key);
        this.modCount = this.modCount + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectCollection getKeys() {
        return new InsertionOrderedMap.KeysView(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFixedSize() {
        return this.valueStore.isFixedSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSynchronized() {
        return this.valueStore.isSynchronized();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        return this.valueStore.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void copyTo(SystemArray z, int i) {
        // The parameter i serves as the write cursor; starting at i=2 with keys a and b, the
        // entries land in slots 2 and 3.
        int size = this.keyOrder.size();
        for (int i1 = 0; i1 < size; i1++) {
            z.setValueAt(new AttributeEntry(this.keyOrder.get(i1), this.valueStore.get(this.keyOrder.get(i1))), i++);
        }
    }

    @Override
    public Object getSyncRoot() {
        return this.valueStore.getSyncRoot();
    }

    /**
     * Returns the same entry-mode enumerator as iterator(), typed as IIterator.
     */
    public IIterator entryIterator() {
        return new OrderedEnumerator(this, OrderedEnumerator.EnumeratorMode.ENTRY);
    }


    /**
     * Backs KeysView.copyTo; keys are written in insertion order starting at index i.
     */
    private void copyKeysTo(SystemArray z, int i) {
        int size = this.keyOrder.size();
        for (int i1 = 0; i1 < size; i1++) {
            z.setValueAt(this.keyOrder.get(i1), i++);
        }
    }

    /**
     * Backs ValuesView.copyTo; each value is looked up by key, so values follow the same order as
     * the keys.
     */
    private void copyValuesTo(SystemArray z, int i) {
        int size = this.keyOrder.size();
        for (int i1 = 0; i1 < size; i1++) {
            z.setValueAt(this.valueStore.get(this.keyOrder.get(i1)), i++);
        }
    }

    /**
     * Walks the owner's keyOrder. hasNext advances and loads the current key and value, while next
     * only returns them without advancing. Callers must call hasNext before each next, because
     * next, getKey, getValue and getEntry throw while currentKey is null, which is the state
     * before the first hasNext and after hasNext returns false.
     */
    private static final class OrderedEnumerator implements DictionaryEnumerator {
        private InsertionOrderedMap owner;

        private ItemList keys;

        private int mode;

        private int index;

        /**
         * A snapshot of owner.modCount; any mismatch means the map changed after this enumerator
         * was created.
         */
        private int expectedModCount;

        private Object currentKey;

        private Object currentValue;


        OrderedEnumerator() {
            this.index = 0;
            this.currentKey = null;
            this.currentValue = null;
        }

        OrderedEnumerator(InsertionOrderedMap owner, int mode) {
            this.owner = owner;
            this.mode = mode;
            this.expectedModCount = owner.modCount;
            // The owner's list is shared rather than copied; the modCount check is what guards
            // against reading it after a change.
            this.keys = owner.keyOrder;
            this.index = 0;
            this.currentKey = null;
            this.currentValue = null;
        }

        @Override
        public Object getKey() {
            if (this.currentKey == null) {
                throw new InvalidOperationException(
                        "Enumeration has either not started or has already finished.");
            }

            return this.currentKey;
        }

        @Override
        public Object getValue() {
            if (this.currentKey == null) {
                throw new InvalidOperationException(
                        "Enumeration has either not started or has already finished.");
            }

            return this.currentValue;
        }

        @Override
        public AttributeEntry getEntry() {
            if (this.currentKey == null) {
                throw new InvalidOperationException(
                        "Enumeration has either not started or has already finished.");
            }

            return new AttributeEntry(this.currentKey, this.currentValue);
        }

        @Override
        public void reset() {
            // Reset also checks modCount, so the same enumerator cannot be rewound over a map that
            // has changed.
            if (this.expectedModCount != this.owner.modCount) {
                throw new InvalidOperationException(
                        "Collection was modified; enumeration operation may not execute.");
            }

            this.index = 0;
            this.currentKey = null;
            this.currentValue = null;
        }

        @Override
        public Object next() {
            if (this.currentKey == null) {
                throw new InvalidOperationException(
                        "Enumeration has either not started or has already finished.");
            }

            // The mode decides what next returns: KEY returns the key, VALUE returns the value,
            // and any other mode, including ENTRY, returns a new AttributeEntry.
            if (this.mode == EnumeratorMode.KEY) {
                return this.currentKey;
            } else if (this.mode == EnumeratorMode.VALUE) {
                return this.currentValue;
            } else {
                return new AttributeEntry(this.currentKey, this.currentValue);
            }
        }

        @Override
        public boolean hasNext() {
            // The check runs before keys is indexed, so a stale position is never read after the
            // list has changed.
            if (this.expectedModCount != this.owner.modCount) {
                throw new InvalidOperationException(
                        "Collection was modified; enumeration operation may not execute.");
            }

            // With keys [a, b], the first call loads a and sets index to 1, the second loads b and
            // sets index to 2, and the third clears currentKey and returns false.
            if (this.index < this.keys.size()) {
                this.currentKey = this.keys.get(this.index);
                // The value is read from the owner at the moment the enumerator advances, not when
                // the enumerator was created.
                this.currentValue = this.owner.get(this.currentKey);
                this.index++;
                return true;
            }

            // Clearing currentKey marks the enumeration as finished, so later calls to next,
            // getKey, getValue and getEntry throw.
            this.currentKey = null;
            return false;
        }

        @Override
        public void remove() {
            // Removal goes through the owning map instead, and that invalidates every open
            // enumerator.
            throw new UnsupportedOperationException("remove");
        }

        /**
         * The modes are plain int constants compared directly in next; the registrar gives
         * EnumBase the names Key, Value and Entry for the same numbers 0, 1 and 2.
         */
        static final class EnumeratorMode extends EnumBase {
            /**
             * Enumerate keys
             */
            public static final int KEY = 0;

            /**
             * Enumerate values
             */
            public static final int VALUE = 1;

            /**
             * Enumerate entries
             */
            public static final int ENTRY = 2;

            static {
                EnumBase.register(new EnumeratorModeRegistrar());
            }

            private EnumeratorMode() {
            }

            private static final class EnumeratorModeRegistrar extends EnumBase.EnumTypeBuilder {
                EnumeratorModeRegistrar() {
                    super(EnumeratorMode.class, Integer.class);
                    this.addConstant("Key", 0L);
                    this.addConstant("Value", 1L);
                    this.addConstant("Entry", 2L);
                }
            }
        }
    }

    /**
     * A live view of the owner's values: size, copyTo, synchronization and iteration all delegate
     * to the owner, in key insertion order.
     */
    private static final class ValuesView implements ObjectCollection {
        private InsertionOrderedMap owner;


        ValuesView() {
        }

        ValuesView(InsertionOrderedMap owner) {
            this.owner = owner;
        }

        @Override
        public String toString() {
            TextBuilder text = new TextBuilder();
            text.append("[");
            // Uses a VALUE-mode enumerator, so a modification during formatting throws; null
            // values print as "null", so the values 1 and null give "[1, null]".
            IIterator enumerator = new OrderedEnumerator(this.owner,
                    OrderedEnumerator.EnumeratorMode.VALUE);
            if (enumerator.hasNext()) {
                Object value = enumerator.next();
                text.append(value == null ? "null" : value);
                while (enumerator.hasNext()) {
                    value = enumerator.next();
                    text.append(", ");
                    text.append(value == null ? "null" : value);
                }
            }

            text.append("]");
            return text.toString();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isSynchronized() {
            return this.owner.isSynchronized();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int size() {
            return this.owner.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void copyTo(SystemArray z, int i) {
            this.owner.copyValuesTo(z, i);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getSyncRoot() {
            return this.owner.getSyncRoot();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public IIterator iterator() {
            return new OrderedEnumerator(this.owner, OrderedEnumerator.EnumeratorMode.VALUE);
        }
    }

    private static final class KeysView implements ObjectCollection {
        private InsertionOrderedMap owner;


        KeysView() {
        }

        KeysView(InsertionOrderedMap owner) {
            this.owner = owner;
        }

        @Override
        public String toString() {
            TextBuilder text = new TextBuilder();
            text.append("[");
            // Reads keyOrder directly rather than through an enumerator, so no modCount check
            // applies here.
            ItemList keys = this.owner.keyOrder;
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    text.append(", ");
                }

                text.append(keys.get(i));
            }

            text.append("]");
            return text.toString();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object o) {
            // When the cast yields null the result is false; otherwise the keys are compared
            // position by position, by reference or by equals, so [a, b] and [b, a] are not equal
            // and two empty views are.
            KeysView other = CastHelper.as(o, KeysView.class);
            if (other != null) {
                if (this.size() == 0 && other.size() == 0) {
                    return true;
                }

                if (this.size() == other.size()) {
                    for (int i = 0; i < this.size(); i++) {
                        if (!((this.owner.keyOrder.get(i) == other.owner.keyOrder.get(i)) ||
                                this.owner.keyOrder.get(i).equals(other.owner.keyOrder.get(i)))) {
                            return false;
                        }
                    }
                    return true;
                }
            }

            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            // Derived from the owner's key list, the same list that equals compares.
            return this.owner.keyOrder.hashCode();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isSynchronized() {
            return this.owner.isSynchronized();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int size() {
            return this.owner.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void copyTo(SystemArray z, int i) {
            // Writes the keys in insertion order starting at index i.
            this.owner.copyKeysTo(z, i);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getSyncRoot() {
            return this.owner.getSyncRoot();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public IIterator iterator() {
            return new OrderedEnumerator(this.owner, OrderedEnumerator.EnumeratorMode.KEY);
        }
    }
}
