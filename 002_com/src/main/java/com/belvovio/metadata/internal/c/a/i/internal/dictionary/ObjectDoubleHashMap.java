package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import com.belvovio.metadata.internal.streams2.internal.Exceptions;
import com.belvovio.metadata.internal.streams2.internal.util.PrimeCalculator;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Chained hash map from non-null KeyType keys to double values. Buckets hold slot index plus one.
 * Link words carry the hash, with the top bit set while occupied, and the next slot index, which
 * is -1 at the end.
 */
@ApiMarker
public class ObjectDoubleHashMap<KeyType> implements Iterable<ObjectDoubleHashMap.ObjectDoubleEntry<KeyType>> {

        /**
         * The bucket array.
         */
        private int[] buckets;

        /**
         * The link table (hash code + next index).
         */
        private ObjectLinkTable links;

        /**
         * The array of keys.
         */
        private KeyType[] keys;

        /**
         * The array of values.
         */
        private double[] values;

        /**
         * The key equality comparer.
         */
        private ObjectEqualityComparer<KeyType> comparer;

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
         * This constructor assigns default properties to the created object.
         */
        public ObjectDoubleHashMap() {
            initialize(10, null);
        }

        /**
         * This method initializes the map.
         *
         * @param capacity The capacity to use.
         */
        private void initialize(int capacity, ObjectEqualityComparer<KeyType> comparer) {
            if (capacity < 0) {
                throw new Exceptions.ArgumentException2("capacity");
            }

            // The default comparer delegates equality and hashing to Defaults.
            this.comparer = (comparer != null) ? comparer : DefaultObjectComparer.getInstance();

            if (capacity == 0) {
                capacity = 10;
            }

            // For the default 10 this gives 12 buckets, and allocate then sets a threshold of 10.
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
            links = new ObjectLinkTable(capacity);
            freeList = -1;
            // An unchecked cast whose runtime type is Object[]. The array must stay inside the
            // map.
            keys = (KeyType[]) new Object[capacity];
            values = new double[capacity];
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
            // Capacity grows to the prime returned for twice the length plus one.
            int newSize = PrimeCalculator.getPrime((buckets.length << 1) | 1);
            int[] newBuckets = new int[newSize];
            ObjectLinkTable newLinks = new ObjectLinkTable(newSize);

            for (int i : buckets) {
                int index = i - 1;

                while (index != -1) {
                    // Rehashing calls hashOf again, so a key must keep the same hash and equality
                    // while it is stored. Otherwise lookups probe the wrong bucket or miss on the
                    // stored hash.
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
            // The arrays are extended to newSize and every slot keeps its index.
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
        public void add(KeyType key, double value) {
            // Null keys are rejected before hashing.
            if (key == null) {
                throw new Exceptions.ArgumentNullException("key");
            }

            int hash = comparer.hashOf(key) | 0x80000000;
            int bucket = (hash & 0x7FFFFFFF) % buckets.length;

            int index = buckets[bucket] - 1;

            while (index != -1) {
                // The cheap stored-hash comparison runs before isEqual, so the comparer is called
                // only on a hash match.
                if (links.getHash(index) == hash && comparer.isEqual(keys[index], key)) {
                    throw new Exceptions.ArgumentException("An element with the same key already exists in the dictionary.");
                }

                index = links.getNext(index);
            }

            // count rises before the check; past the threshold the table grows and the bucket is
            // recomputed.
            if (++this.count > threshold) {
                this.resize();
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }

            int slot = this.freeList;

            if (slot == -1) {
                slot = this.slotCount++;
            } else {
                this.freeList = links.getNext(slot);
            }

            // The new entry heads its chain; an empty bucket gives next -1.
            links.setHashAndNext(slot, hash, buckets[bucket] - 1);
            buckets[bucket] = slot + 1;
            keys[slot] = key;
            values[slot] = value;

            version++;
        }

        /**
         * This method tries to return the value associated with the specified key.
         *
         * @param key   The key of the value to get.
         * @param value Array whose first element receives the value associated with the specified key, if found.
         * @return True whether the specified key exists in the dictionary; otherwise, false.
         */
        public boolean tryGet(KeyType key, double[] value) {
            // The same null-key rule as add. value needs one element and is written only on a hit.
            if (key == null) {
                throw new Exceptions.ArgumentNullException("key");
            }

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
        public Iterator<ObjectDoubleEntry<KeyType>> iterator() {
            return new ObjectDoubleIterator<>(this);
        }

    /**
     * This class represents an iterator of the map.
     *
     * @param <KeyType> The type of objects of the iterator.
     */
    public static class ObjectDoubleIterator<KeyType> implements Iterator {

        /**
         * The owning dictionary.
         */
        private final ObjectDoubleHashMap<KeyType> owner;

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
        ObjectDoubleEntry<KeyType> current;

        /**
         * Whether current was loaded by hasNext and not yet returned.
         */
        private boolean pending;

        /**
         * This constructor creates a new iterator object.
         *
         * @param owner The owning dictionary.
         */
        ObjectDoubleIterator(ObjectDoubleHashMap<KeyType> owner) {
            // A placeholder with a null key; nextEntry never returns it.
            this.current = new ObjectDoubleEntry<>();
            this.owner = owner;
            expectedVersion = owner.version;
        }

        /**
         * This method advances the iterator.
         *
         * @return True whether there is a next item; otherwise, false.
         */
        public boolean hasNext() {
            // Throws once the map changed after this iterator was created.
            checkVersion();

            if (pending) {
                return true;
            }

            if (index < 0) {
                return false;
            }

            while (index < owner.slotCount) {
                int i = index++;
                // The occupied bit tells live slots from unused ones up to slotCount.
                if ((owner.links.getHash(i) & 0x80000000) != 0) {
                    current = new ObjectDoubleEntry<>(owner.keys[i], owner.values[i]);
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
        public ObjectDoubleEntry<KeyType> nextEntry() {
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
            // A current entry exists only after hasNext returned true, which leaves index above 0.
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
     *
     * @param <KeyType> The type of the items to compare.
     */
    public interface ObjectEqualityComparer<KeyType> {
        boolean isEqual(KeyType left, KeyType right);

        int hashOf(KeyType value);
    }

    /**
     * This class is used as default comparer for keys.
     *
     * @param <KeyType> The type of the items to compare.
     */
    static class DefaultObjectComparer<KeyType> implements ObjectEqualityComparer<KeyType> {

        private DefaultObjectComparer() {
        }

        /**
         * The single comparer instance.
         */
        private static WeakReference<DefaultObjectComparer> instance = new WeakReference<>(null);

        /**
         * Synchronized; a cleared reference is replaced by a fresh instance, which has no fields.
         */
        static synchronized DefaultObjectComparer getInstance() {
            DefaultObjectComparer cmp = instance.get();

            if (cmp == null) {
                cmp = new DefaultObjectComparer();
                instance = new WeakReference<DefaultObjectComparer>(cmp);
            }

            return cmp;
        }

        public boolean isEqual(KeyType left, KeyType right) {
            return Defaults.areEqual(left, right);
        }

        public int hashOf(KeyType value) {
            return Defaults.getHashCode(value);
        }
    }

    /**
     * This class represents a pair of key and value.
     *
     * @param <KeyType> The type of the key.
     */
    public static class ObjectDoubleEntry<KeyType> {

        /**
         * The key of the pair.
         */
        private final /* readonly */ KeyType key;

        /**
         * The value of the pair.
         */
        private final /* readonly */ double value;

        /**
         * Creates a new default pair.
         */
        public ObjectDoubleEntry() {
            this.key = null;
            this.value = Defaults.defaultDouble();
        }

        /**
         * Creates a pair passing a key and a value.
         *
         * @param key   The key to use.
         * @param value The value to use.
         */
        public ObjectDoubleEntry(KeyType key, double value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Returns the key of the pair.
         *
         * @return The key.
         */
        public KeyType getKey() {
            return key;
        }

        /**
         * Returns the value of the pair.
         *
         * @return The value.
         */
        public double getValue() {
            return value;
        }
    }

    /**
     * Stores per slot the hash code (high 32 bits) and the next index (low 32 bits).
     */
    @ApiMarker
    public static class ObjectLinkTable {

        private final long[] words;

        public ObjectLinkTable(int size) {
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
            // Writes the hash into the high half and keeps the low next index.
            words[index] = (words[index] & mask) | (offset << 32);
        }

        void setNext(int index, int value) {
            // Use a long mask so the int value is not sign-extended
            long mask = 0xFFFFFFFFL;
            // Writes the next index into the low half and keeps the high hash.
            words[index] = (words[index] & ~mask) | (value & mask);
        }

        void setHashAndNext(int index, int hash, int next) {
            // Shifting by 32 drops the hash's sign extension; the masked next fills the low half.
            words[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }
    }
}
