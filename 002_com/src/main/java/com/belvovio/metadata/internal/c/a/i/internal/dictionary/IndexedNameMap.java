/*
 * Maps int keys to objects of type ValueType in a chained hash table built from parallel arrays. A
 * key's comparer hash, with its top bit forced on, selects a bucket whose value leads to a chain
 * of slots linked through LinkTable, which also stores each slot's hash. keys and values are
 * indexed by the same slot. remove unlinks a slot and threads it onto a free list headed by
 * freeHead, and add and set take slots from that list before using fresh ones. Each change bumps
 * version, so EntryIterator, which also backs toList, can detect a table modified during
 * iteration.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@com.belvovio.metadata.internal.streams2.system.ApiMarker
public class IndexedNameMap<ValueType>
        implements Serializable, Iterable<IndexedNameMap.Entry<ValueType>> {
    /**
     * Transient, so it is not written during serialization; readObject puts the shared default
     * back.
     */
    private transient KeyComparer comparer;
    // Bucket values hold slot index + 1; 0 means an empty bucket.
    private int[] buckets;
    private LinkTable links;
    /**
     * Head of the list of removed slots, chained through each slot's next field; -1 when the list
     * is empty.
     */
    private int freeHead;
    private int usedSlots;
    private int[] keys;
    private ValueType[] values;
    private int count;
    /**
     * Raised by every add, set, remove and clear, including a set that only overwrites a value.
     */
    private int version;
    private int resizeThreshold;

    public int getCount() {
        return count;
    }

    /**
     * Restores the comparer after the default field reading, since it was left out as transient.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        comparer = DefaultComparer.getInstance();
    }

    /**
     * Returns null for a missing key, the same as for a key stored with null; containsKey tells
     * the two apart.
     */
    public ValueType get(int key) {
        // The forced top bit makes every stored hash nonzero, marking the slot as used; masking it
        // off keeps the bucket index non-negative.
        int hash = comparer.hash(key) | 0x80000000;
        int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;
        while (index != -1) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                return values[index];
            }
            index = links.getNext(index);
        }
        return null;
    }

    public void set(int key, ValueType value) {
        int hash = comparer.hash(key) | 0x80000000;
        int next;
        int index = buckets[next = (hash & 0x7fffffff) % buckets.length] - 1;
        int last = -1;
        // Leaves index at the match and last at its predecessor, or index at -1 and last at the
        // tail when the key is absent.
        if (index != -1) {
            do {
                if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                    break;
                }
                last = index;
            }
            while ((index = links.getNext(index)) != -1);
        }
        if (index == -1) {
            // With 12 buckets the threshold is 10, so an eleventh key makes count 11 and resizes;
            // the bucket is then recomputed for the new size.
            if (++count > resizeThreshold) {
                resize();
                next = (hash & 0x7fffffff) % buckets.length;
            }
            // Reuses the most recently removed slot first, and otherwise takes the next never-used
            // one.
            if ((index = freeHead) == -1) {
                index = usedSlots++;
            } else {
                freeHead = links.getNext(index);
            }
            links.setNext(index, buckets[next] - 1);
            buckets[next] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (last != -1) {
            links.setNext(last, links.getNext(index));
            links.setNext(index, buckets[next] - 1);
            buckets[next] = index + 1;
        }
        values[index] = value;
        version += 1;
    }

    public IndexedNameMap() {
        initialize(10, null);
    }

    public IndexedNameMap(int capacity) {
        initialize(capacity, null);
    }

    private void initialize(int capacity, KeyComparer comparer) {
        if (capacity < 0) {
            throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2("capacity");
        }
        this.comparer = (comparer != null ? comparer : DefaultComparer.getInstance());
        if (capacity == 0) {
            capacity = 10;
        }
        // Capacity 10 gives (int)(10 / 0.9F) + 1 = 12 buckets and a threshold of (int)(12 * 0.9F)
        // = 10, so capacity keys fit before a resize.
        allocate((int) (capacity / 0.9F) + 1);
        version = 0;
    }

    private void allocate(int size) {
        buckets = new int[size];
        links = new LinkTable(size);
        freeHead = -1;
        keys = new int[size];
        values = ((ValueType[]) new Object[size]);
        usedSlots = 0;
        resizeThreshold = (int) (buckets.length * 0.9F);
        if ((resizeThreshold == 0) && (buckets.length > 0)) {
            resizeThreshold = 1;
        }
    }

    /**
     * Grows to the size PrimeCalculator.getPrime gives for twice the bucket count plus one. It
     * relinks each chained slot with a hash recomputed from its key, without changing its index,
     * so keys and values only need to be lengthened.
     */
    private void resize() {
        int newSize = com.belvovio.metadata.internal.streams2.internal.math.PrimeCalculator.getPrime(((buckets.length << 1) | 1));

        int[] newBuckets = new int[newSize];
        LinkTable newLinks = new LinkTable(newSize);
        for (int bucket : buckets) {
            for (int index = bucket - 1; index != -1; index = links.getNext(index)) {
                int hash = comparer.hash(keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);
                int next = (hash & 0x7fffffff) % newSize;
                newLinks.setNext(index, newBuckets[next] - 1);
                newBuckets[next] = index + 1;
            }
        }
        buckets = newBuckets;
        links = newLinks;

        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        resizeThreshold = ((int) (newSize * 0.9F));
    }

    /**
     * Throws on a duplicate before count changes, so a failed add leaves the table unchanged.
     */
    public void add(int key, ValueType value) {
        int hash = comparer.hash(key) | 0x80000000;
        int next = (hash & 0x7fffffff) % buckets.length;
        for (int index = buckets[next] - 1; index != -1; index = links.getNext(index)) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        if (++count > resizeThreshold) {
            resize();
            next = (hash & 0x7fffffff) % buckets.length;
        }
        int index;
        if ((index = freeHead) == -1) {
            index = usedSlots++;
        } else {
            freeHead = links.getNext(index);
        }
        links.setAll(index, hash, buckets[next] - 1);
        buckets[next] = index + 1;
        keys[index] = key;
        values[index] = value;
        version += 1;
    }

    /**
     * Empties every array and the links in place while keeping the current size; the zeroed hashes
     * make the iterator see every slot as unused.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, null);
        links.clear();
        freeHead = -1;
        usedSlots = 0;
        version += 1;
    }

    public boolean containsKey(int key) {
        int hash = comparer.hash(key) | 0x80000000;
        int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;
        while (index != -1) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                return true;
            }
            index = links.getNext(index);
        }
        return false;
    }

    /**
     * Returns false if the key is absent. A head slot is removed by pointing the bucket at its
     * successor plus one, so a lone entry's -1 successor leaves 0, an empty bucket; otherwise the
     * predecessor is relinked to skip the slot.
     */
    public boolean remove(int key) {
        int hash = comparer.hash(key) | 0x80000000;
        int next = (hash & 0x7fffffff) % buckets.length;
        int index = buckets[next] - 1;
        if (index == -1) {
            return false;
        }
        int last = -1;
        do {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                break;
            }
            last = index;
            index = links.getNext(index);
        }
        while (index != -1);
        if (index == -1) {
            return false;
        }
        count -= 1;
        if (last == -1) {
            buckets[next] = links.getNext(index) + 1;
        } else {
            links.setNext(last, links.getNext(index));
        }
        // A zero hash marks the slot unused; the slot joins the free list.
        links.setAll(index, 0, freeHead);
        keys[index] = 0;
        // Clears the value so the table no longer holds a reference to it.
        values[index] = null;
        // The freed slot becomes the new free-list head, ahead of any slots freed earlier.
        freeHead = index;
        version += 1;
        return true;
    }

    /**
     * Writes needValue[0] only on a hit, so the array needs at least one element and keeps its old
     * content on a miss.
     */
    public boolean tryGetValue(int key, ValueType[] needValue) {
        int hash = comparer.hash(key) | 0x80000000;
        int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;
        while (index != -1) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                needValue[0] = values[index];
                return true;
            }
            index = links.getNext(index);
        }
        return false;
    }

    /**
     * Collects values in slot order, which after removals and slot reuse need not match insertion
     * order.
     */
    public List<ValueType> toList() {
        List list = new ArrayList(getCount());

        EntryIterator enumerator = (EntryIterator) iterator();

        while (enumerator.hasNext()) {
            // getValue both returns the current value and clears pending, so it does the work of
            // next.
            list.add(enumerator.getValue());
        }

        return list;
    }

    @Override
    public Iterator<Entry<ValueType>> iterator() {
        return new EntryIterator(this);
    }

    public interface KeyComparer {
        boolean equal(int x, int y);

        int hash(int obj);
    }

    // Packs each slot's hash (high 32 bits) and next-slot link (low 32 bits) into one long.
    @com.belvovio.metadata.internal.streams2.system.ApiMarker
    public static class LinkTable
            implements Serializable {
        private final long[] slots;

        public LinkTable(int capacity) {
            slots = new long[capacity];
        }

        int getHash(int position) {
            return (int) (slots[position] >>> 32);
        }

        int getNext(int position) {
            return (int) slots[position];
        }

        void setHash(int position, int value) {
            // Masking first stops a negative hash from sign-extending over the next field.
            slots[position] = ((slots[position] & 0xFFFFFFFFL) | (value & 0xFFFFFFFFL) << 32);
        }

        void setNext(int position, int value) {
            slots[position] = ((slots[position] & 0xFFFFFFFF00000000L) | value & 0xFFFFFFFFL);
        }

        void setAll(int position, int hash, int next) {
            slots[position] = ((long) hash << 32 | next & 0xFFFFFFFFL);
        }

        /**
         * Zeroing every slot also clears every hash, so no slot reads as used afterwards.
         */
        void clear() {
            Arrays.fill(slots, 0L);
        }
    }

    public static class Entry<ValueType> {
        private final int key;
        private final ValueType value;

        public Entry() {
            key = Defaults.defaultInt();
            value = null;
        }

        public Entry(int key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public ValueType getValue() {
            return value;
        }
    }

    /**
     * Walks slots below usedSlots in index order; hasNext locates the next used slot and stores it
     * in current, and next or getValue hands it out.
     */
    public static class EntryIterator<ValueType>
            implements Iterator {
        /**
         * 0 before the first hasNext and -1 after the scan ends.
         */
        private int index;
        /**
         * Keeps repeated hasNext calls from skipping an entry that has not yet been returned.
         */
        private boolean pending;
        private final int expectedVersion;
        private final IndexedNameMap<ValueType> owner;
        Entry<ValueType> current = new Entry();

        EntryIterator(IndexedNameMap<ValueType> owner) {
            this.owner = owner;
            expectedVersion = owner.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            if (pending) {
                return true;
            }
            if (index < 0) {
                return false;
            }
            while (index < owner.usedSlots) {
                int slot = index++;

                // The high bit of the stored hash marks a used slot.
                if ((owner.links.getHash(slot) & 0x80000000) != 0) {
                    current = new Entry(owner.keys[slot], owner.values[slot]);
                    pending = true;
                    return true;
                }
            }
            index = -1;
            return false;
        }

        /**
         * Does not advance on its own; hasNext must precede each call, and calling it before any
         * hasNext throws because index is still 0.
         */
        public Entry<ValueType> nextEntry() {
            checkCurrent();
            pending = false;
            return current;
        }

        public ValueType getValue() {
            checkCurrent();
            pending = false;
            return (ValueType)current.getValue();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner.version != expectedVersion) {
                throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException3("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            if (index <= 0) {
                throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException3("Current is not valid");
            }
        }

        @Override
        public Object next() {
            return nextEntry();
        }
    }

    static class DefaultComparer
            implements IndexedNameMap.KeyComparer, Serializable {
        /**
         * Held weakly, so it can be collected when no table uses it; getInstance then creates a
         * new one.
         */
        private static WeakReference<DefaultComparer> instance = new WeakReference(null);

        private DefaultComparer() {
        }

        static synchronized DefaultComparer getInstance() {
            DefaultComparer result = instance.get();
            if (result == null) {
                instance = new WeakReference(result = new DefaultComparer());
            }

            return result;
        }

        @Override
        public boolean equal(int x, int y) {
            return x == y;
        }

        @Override
        public int hash(int obj) {
            return Defaults.getHashCode(obj);
        }
    }
}
