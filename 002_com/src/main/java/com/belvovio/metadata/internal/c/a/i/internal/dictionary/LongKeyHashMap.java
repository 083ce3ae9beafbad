package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import com.belvovio.metadata.internal.streams2.internal.Exceptions;
import com.belvovio.metadata.internal.streams2.internal.util.PrimeCalculator;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Chained hash map from long keys to ValueType values. Buckets hold slot index plus one (0 is
 * empty). Each slot's link word holds the hash, with the top bit set while occupied, and the next
 * slot index, which is -1 at the chain end.
 */
@ApiMarker
public class LongKeyHashMap<ValueType> implements Iterable<LongKeyHashMap.LongKeyEntry<ValueType>> {

    /**
     * The bucket array.
     */
    private int[] buckets;

    /**
     * The link table (hash code + next index).
     */
    private LongLinkTable links;

    /**
     * The array of keys.
     */
    private long[] keys;

    /**
     * The array of values.
     */
    private ValueType[] values;

    /**
     * The key equality comparer.
     */
    private LongEqualityComparer comparer;

    /**
     * The count of allocated slots.
     */
    private int slotCount;

    /**
     * The index of the first free slot.
     */
    private int freeList;

    /**
     * The count of items.
     */
    private int count;

    /**
     * The resize threshold.
     */
    private int threshold;

    /**
     * Version number (to track concurrent modifications).
     */
    private int version;


    /**
     * This method returns the value associated with the specified key.
     *
     * @param key The key of the value to get.
     * @return The value associated with the key, or null if the key is not present.
     */
    public ValueType get(long key) {
        // null is returned both for a missing key and for a key mapped to null.
        int hash = comparer.hashOf(key) | 0x80000000;

        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;

        while (index != -1) {
            if (links.getHash(index) == hash && comparer.isEqual(keys[index], key)) {
                return values[index];
            }

            index = links.getNext(index);
        }

        return null;
    }

    /**
     * This method sets the value for the specified key, adding the key if it is absent.
     * An existing key is moved to the front of its bucket chain.
     *
     * @param key   The key to use.
     * @param value The value to use.
     */
    public void put(long key, ValueType value) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        int previous = -1;

        // The walk tracks the predecessor so that a found entry can be unlinked from the middle of
        // its chain.
        if (index != -1) {
            do {
                if (links.getHash(index) == hash && comparer.isEqual(keys[index], key)) {
                    break;
                }

                previous = index;
                index = links.getNext(index);
            } while (index != -1);
        }

        // A key not found is inserted as in add. count rises first, and after a resize the bucket
        // must be recomputed for the new length.
        if (index == -1) {
            if (++this.count > this.threshold) {
                this.resize();
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }

            index = this.freeList;

            if (index == -1) {
                index = this.slotCount++;
            } else {
                this.freeList = links.getNext(index);
            }

            // Both halves of the link word are written, so a reused slot keeps nothing stale.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (previous != -1) {
            links.setNext(previous, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }

        // The value is written on both paths. version grows even when only a value is replaced, so
        // any put invalidates open iterators.
        values[index] = value;
        version++;
    }

    /**
     * This constructor assigns default properties to the created object.
     */
    public LongKeyHashMap() {
        initialize(10, null);
    }

    /**
     * This method initializes the map.
     *
     * @param capacity The capacity to use.
     */
    private void initialize(int capacity, LongEqualityComparer comparer) {
        if (capacity < 0) {
            throw new Exceptions.ArgumentException2("capacity");
        }

        this.comparer = (comparer != null) ? comparer : DefaultLongComparer.getInstance();

        if (capacity == 0) {
            capacity = 10;
        }

        // Same sizing as the other maps: 10 gives 12 buckets and a threshold of 10.
        allocate((int) (capacity / 0.9f) + 1);
        version = 0;
    }

    /**
     * This method allocates storage.
     *
     * @param capacity The capacity to use.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new LongLinkTable(capacity);
        freeList = -1;
        keys = new long[capacity];
        // An unchecked cast whose runtime type stays Object[]. The array must not be returned to
        // callers as ValueType[].
        values = (ValueType[]) new Object[capacity];
        slotCount = 0;

        threshold = (int) (buckets.length * 0.9f);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * This method resizes the map.
     */
    private void resize() {
        // Grows to the prime returned for 2 * length + 1, for example 25 requested from 12
        // buckets.
        int newSize = PrimeCalculator.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        LongLinkTable newLinks = new LongLinkTable(newSize);

        // Slot indexes survive the resize; only the chains are relinked, each entry at the head of
        // its new chain.
        for (int i : buckets) {
            int index = i - 1;

            while (index != -1) {
                int hash = comparer.hashOf(keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);

                int bucket = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;

                index = links.getNext(index);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // Copies keep every slot at its index, so the relinked chains stay valid.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * 0.9f);
    }

    /**
     * This method adds new pairs to the map.
     *
     * @param key   The key to use.
     * @param value The value to use.
     */
    public void add(long key, ValueType value) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;

        int index = buckets[bucket] - 1;

        // Duplicate keys throw before anything changes; put is the method that replaces a value.
        while (index != -1) {
            if (links.getHash(index) == hash && comparer.isEqual(keys[index], key)) {
                throw new Exceptions.ArgumentException("An element with the same key already exists in the dictionary.");
            }

            index = links.getNext(index);
        }

        // The entry that would push count past threshold triggers growth, for example the 11th add
        // with threshold 10.
        if (++this.count > this.threshold) {
            this.resize();
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        int slot = this.freeList;

        if (slot == -1) {
            slot = this.slotCount++;
        } else {
            this.freeList = links.getNext(slot);
        }

        // Hash and next are written in one store; the new entry heads its chain.
        links.setHashAndNext(slot, hash, buckets[bucket] - 1);
        buckets[bucket] = slot + 1;
        keys[slot] = key;
        values[slot] = value;

        version++;
    }

    /**
     * This method removes all pairs from the map.
     */
    public void clear() {
        // Zeroing the buckets empties every chain. Zeroing the links clears every occupied bit.
        // The arrays keep their length and threshold is unchanged, so capacity is not released.
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        // Nulling the values drops the references the map held.
        Arrays.fill(values, null);
        links.clear();
        freeList = -1;
        slotCount = 0;
        // Clearing counts as a change, so open iterators stop.
        version++;
    }

    /**
     * This method checks whether a specified key is present in the map.
     *
     * @param key The key to check.
     * @return True whether the specified key exists in the dictionary; otherwise, false.
     */
    public boolean containsKey(long key) {
        int hash = comparer.hashOf(key) | 0x80000000;

        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;

        while (index != -1) {
            if (links.getHash(index) == hash && comparer.isEqual(keys[index], key)) {
                return true;
            }

            index = links.getNext(index);
        }

        return false;
    }

    /**
     * This method tries to return the value associated with the specified key.
     *
     * @param key   The key of the value to get.
     * @param value Array whose first element receives the value associated with the specified key, if found.
     * @return True whether the specified key exists in the dictionary; otherwise, false.
     */
    public boolean tryGet(long key, ValueType[] value) {
        // value must have at least one element. Only a hit writes it, and a stored null is written
        // as null.
        int hash = comparer.hashOf(key) | 0x80000000;

        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;

        while (index != -1) {
            if (links.getHash(index) == hash && comparer.isEqual(keys[index], key)) {
                value[0] = values[index];
                return true;
            }

            index = links.getNext(index);
        }

        return false;
    }

    @Override
    public Iterator<LongKeyHashMap.LongKeyEntry<ValueType>> iterator() {
        return new LongKeyIterator<>(this);
    }

    /**
     * This class represents an iterator of the map.
     *
     * @param <ValueType> The type of objects of the iterator.
     */
    public static class LongKeyIterator<ValueType> implements Iterator {

        /**
         * The owning dictionary.
         */
        private final LongKeyHashMap<ValueType> owner;

        /**
         * The index of the current pair.
         */
        private int index;

        /**
         * The iteration version.
         */
        private final int expectedVersion;

        /**
         * The entry data.
         */
        LongKeyEntry<ValueType> current;

        /**
         * Whether current was loaded by hasNext and not yet returned.
         */
        private boolean pending;

        /**
         * This constructor creates a new iterator object.
         *
         * @param owner The owning dictionary.
         */
        LongKeyIterator(LongKeyHashMap<ValueType> owner) {
            // Never handed out: nextEntry demands a prior successful hasNext.
            this.current = new LongKeyEntry<>();
            this.owner = owner;
            expectedVersion = owner.version;
        }

        /**
         * This method advances the iterator.
         *
         * @return True whether there is a next item; otherwise, false.
         */
        public boolean hasNext() {
            // A hasNext call advances to the next occupied slot and loads current, unless the
            // loaded entry has not yet been returned.
            checkVersion();

            if (pending) {
                return true;
            }

            if (index < 0) {
                return false;
            }

            // Scans slots in index order, not chain order, stopping at slotCount.
            while (index < owner.slotCount) {
                int i = index++;
                if ((owner.links.getHash(i) & 0x80000000) != 0) {
                    current = new LongKeyEntry<>(owner.keys[i], owner.values[i]);
                    pending = true;
                    return true;
                }
            }

            index = -1;
            return false;
        }

        /**
         * This method retrieves the current item.
         *
         * @return The current entry.
         */
        public LongKeyEntry<ValueType> nextEntry() {
            checkCurrent();
            pending = false;
            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * This method checks the version of the iterator.
         */
        private void checkVersion() {
            if (owner.version != expectedVersion) {
                throw new Exceptions.ArgumentException3("out of sync");
            }
        }

        /**
         * This method ensures that the iterator is at a valid location.
         */
        private void checkCurrent() {
            checkVersion();
            // 0 means hasNext has not been called and -1 means iteration ended; neither has a
            // current entry.
            if (index <= 0) {
                throw new Exceptions.ArgumentException3("Current is not valid");
            }
        }

        @Override
        public Object next() {

            return nextEntry();
        }
    }

    /**
     * This interface is used to compare values of the given type.
     */
    public interface LongEqualityComparer {
        boolean isEqual(long left, long right);

        int hashOf(long value);
    }

    /**
     * This class is used as default comparer for keys of type long.
     */
    static class DefaultLongComparer implements LongEqualityComparer {
        private DefaultLongComparer() {
        }

        /**
         * The single comparer instance.
         */
        private static WeakReference<DefaultLongComparer> instance = new WeakReference<>(null);

        /**
         * The instance is rebuilt after collection; it has no fields, so any instance behaves the
         * same.
         */
        static synchronized DefaultLongComparer getInstance() {
            DefaultLongComparer cmp = instance.get();

            if (cmp == null) {
                cmp = new DefaultLongComparer();
                instance = new WeakReference<>(cmp);
            }

            return cmp;
        }

        public boolean isEqual(long left, long right) {
            return left == right;
        }

        public int hashOf(long value) {
            return Defaults.getHashCode(value);
        }
    }


    /**
     * This class represents a pair of key and value.
     *
     * @param <ValueType> The type of the value.
     */
    public static class LongKeyEntry<ValueType> {

        /**
         * The key of the pair.
         */
        private final /* readonly */ long key;

        /**
         * The value of the pair.
         */
        private final /* readonly */ ValueType value;

        /**
         * Creates a new default pair.
         */
        public LongKeyEntry() {
            this.key = Defaults.defaultLong();
            this.value = null;
        }

        /**
         * Creates a pair passing a key and a value.
         *
         * @param key   The key to use.
         * @param value The value to use.
         */
        public LongKeyEntry(long key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        /**
         * @return The key of the pair.
         */
        public long getKey() {
            return key;
        }

        /**
         * @return The value of the pair.
         */
        public ValueType getValue() {
            return value;
        }
    }

    /**
     * Stores per slot the hash code (high 32 bits) and the next index (low 32 bits).
     */
    @ApiMarker
    public static class LongLinkTable {

        private final long[] words;

        public LongLinkTable(int size) {
            words = new long[size];
        }

        int getHash(int index) {
            return (int) (words[index] >>> 32);
        }

        int getNext(int index) {
            return (int) words[index];
        }

        void setHash(int index, int value) {
            // Use a long mask so the int value is not sign-extended
            long mask = 0xFFFFFFFFL;
            long offset = value & mask;
            // The hash goes into the high half and the next index below it is kept.
            words[index] = (words[index] & mask) | (offset << 32);
        }

        void setNext(int index, int value) {
            // Use a long mask so the int value is not sign-extended
            long mask = 0xFFFFFFFFL;
            // The next index goes into the low half and the hash above it is kept.
            words[index] = (words[index] & ~mask) | (value & mask);
        }

        void setHashAndNext(int index, int hash, int next) {
            words[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            // With every word zero, no slot has the occupied bit, so iteration sees every slot as
            // empty.
            Arrays.fill(words, 0);
        }
    }
}
