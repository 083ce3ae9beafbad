/*
 * Maps int keys to double values with a separately chained hash table kept in parallel arrays:
 * buckets point to the first slot of a chain, a LinkArray holds each slot's flagged hash and
 * next-slot link, and keys and values hold the data at the same slot index. An insert takes a slot
 * from the free list that remove builds, or else the next never-used slot, and pushes it onto the
 * head of its bucket's chain. Once count passes threshold, resize rebuilds the chains in larger
 * arrays. Each put, add, remove and clear bumps version, and the Enumerator checks it so that
 * changing the dictionary while iterating fails. Iteration scans slots in index order, not by
 * bucket, and uses the hash flag bit to tell live slots from free ones.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Primes;
import com.belvovio.metadata.internal.primitives.DoubleList;
import com.belvovio.metadata.internal.primitives.IntList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Dictionary class for fast double search with Integer keys and Double values
 */
@ApiMarker
public class IntDoubleDictionary implements Iterable<IntDoubleDictionary.Entry> {

    /**
     * Used when no capacity or a capacity of 0 is given; initialize turns 10 into 12 slots with a
     * threshold of (int)(12*0.9) = 10.
     */
    private static final int DEFAULT_CAPACITY = 10;
    /**
     * Fraction of slots that may fill before a resize; initialize also divides the requested
     * capacity by it.
     */
    private static final float LOAD_FACTOR = 0.90f;
    /**
     * Ends a chain, marks an empty bucket once 1 is subtracted from the stored 0, and marks an
     * empty free list.
     */
    private static final int NO_SLOT = -1;
    /**
     * OR'd into every stored hash, so live slots always have the top bit set, while removed slots
     * store hash 0 and never-used slots read 0; the Enumerator relies on this. It is masked off
     * with Integer.MAX_VALUE before the modulo so the bucket index is never negative.
     */
    private static final int HASH_FLAG = 0x80000000;

    // Each bucket holds the index of its first entry plus one; 0 marks an empty bucket.
    private int[] buckets;
    /**
     * Per-slot chain links and flagged hashes, indexed like keys and values.
     */
    private LinkArray links;
    private int[] keys;
    private double[] values;
    private KeyComparer comparer;
    /**
     * First slot never handed out; every slot below it is either live or on the free list, and the
     * Enumerator scans only up to here.
     */
    private int nextIndex;
    /**
     * Head of the free list of slots released by remove, chained through their next links; NO_SLOT
     * when empty.
     */
    private int freeIndex;
    private int count;
    /**
     * Largest count allowed without resizing; an insert that pushes count past it grows the arrays
     * first.
     */
    private int threshold;
    /**
     * Bumped even by a put that only replaces a value, so any put invalidates open enumerators.
     */
    private int version;

    /**
     * Gets count of elements in the dictionary.
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets value by key from the dictionary.
     */
    public double get(int key) {
        // Compares the cheap flagged hash first and calls keyEquals only on a hash match.
        int hash = comparer.hashOf(key) | HASH_FLAG;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
             index != NO_SLOT; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.keyEquals(keys[index], key)) return values[index];
        }
        // A missing key yields 0, the same as a stored 0; containsKey or tryGetValue tell the two
        // apart.
        return 0;
    }

    /**
     * Puts key/value into the dictionary.
     */
    public void put(int key, double value) {
        // Searches the chain while remembering the previous slot, so a found entry that is not
        // first can be moved to the chain head.
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        int prev = NO_SLOT;
        if (index != NO_SLOT) {
            do {
                if (links.getHash(index) == hash && comparer.keyEquals(keys[index], key)) break;
                prev = index;
                index = links.getNext(index);
            } while (index != NO_SLOT);
        }
        // count is raised before the check, so with threshold 10 the 11th distinct key triggers
        // resize; the bucket is recomputed because the table length changed.
        if (index == NO_SLOT) {
            if (++count > threshold) {
                resize();
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }
            // Reuses the most recently freed slot if there is one, otherwise takes the next
            // never-used slot.
            index = freeIndex;
            if (index == NO_SLOT) index = nextIndex++;
            else freeIndex = links.getNext(index);

            // setNext and setHash each keep the other half of the packed slot, so both are needed
            // to overwrite what a reused free slot held.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (prev != NO_SLOT) {
            // Existing key that is not the head: unlink it and reinsert it first, so the next
            // lookup of this key finds it on the first probe.
            links.setNext(prev, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }
        // Reached for new and existing keys alike; unlike add, put never throws on a duplicate.
        values[index] = value;
        version++;
    }

    public IntDoubleDictionary() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public IntDoubleDictionary(KeyComparer comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public IntDoubleDictionary(IntDoubleDictionary dictionary) {
        this(dictionary, null);
    }

    public IntDoubleDictionary(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Sizes the table from the source's count and re-adds each entry through add; the source's
     * comparer is not carried over, so a new comparer that treats two source keys as equal makes
     * add throw ArgumentException.
     */
    public IntDoubleDictionary(IntDoubleDictionary dictionary, KeyComparer comparer) {
        if (dictionary == null) throw new ArgumentNullException("dictionary");
        initialize(dictionary.getCount(), comparer);
        // Only hasNext moves to the next entry; getKey and getValue both read the same current
        // one.
        Enumerator enumerator = (Enumerator) dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getKey(), enumerator.getValue());
        }
    }

    public IntDoubleDictionary(int capacity, KeyComparer comparer) {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, KeyComparer comparer) {
        // Negative capacity is rejected; 0 falls back to DEFAULT_CAPACITY.
        if (capacity < 0) throw new ArgumentOutOfRangeException("capacity");
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) capacity = DEFAULT_CAPACITY;
        // Scales capacity so that many entries fit under the threshold: capacity 100 gives
        // (int)(100/0.9)+1 = 112 slots and a threshold of (int)(112*0.9) = 100.
        allocate((int) (capacity / LOAD_FACTOR) + 1);
        version = 0;
    }

    /**
     * All four arrays get one size so any slot index is valid in each; buckets start at 0, meaning
     * empty.
     */
    private void allocate(int size) {
        this.buckets = new int[size];
        this.links = new LinkArray(size);
        this.freeIndex = NO_SLOT;
        this.keys = new int[size];
        this.values = new double[size];
        this.nextIndex = 0;
        this.threshold = (int) (buckets.length * LOAD_FACTOR);
        // Keeps a non-empty table able to take at least one entry before resizing.
        if (threshold == 0 && buckets.length > 0) threshold = 1;
    }

    /**
     * Only live entries are rehashed, by walking every chain; slot indices stay the same, so keys
     * and values are copied in place and nextIndex stays valid. With 12 buckets the size requested
     * is Primes.getPrime(25).
     */
    private void resize() {
        int newSize = Primes.getPrime(buckets.length << 1 | 1);
        int[] newBuckets = new int[newSize];
        LinkArray newLinks = new LinkArray(newSize);
        int hash, newBucket;
        for (int bucket = 0; bucket < buckets.length; bucket++) {
            for (int index = buckets[bucket] - 1; index != NO_SLOT; index = links.getNext(index)) {
                // Recomputes the hash from the key, then pushes the slot onto the head of its new
                // chain.
                hash = comparer.hashOf(keys[index]) | HASH_FLAG;
                newLinks.setHash(index, hash);
                newBucket = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(index, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = index + 1;
            }
        }
        this.buckets = newBuckets;
        this.links = newLinks;
        // Arrays.copyOf pads the new tail with zeros, so all arrays end up newSize long.
        this.keys = Arrays.copyOf(keys, newSize);
        this.values = Arrays.copyOf(values, newSize);
        // The threshold follows the new size; a newSize of 29, for example, gives (int)(26.1) =
        // 26.
        this.threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Scans the whole chain first and throws ArgumentException on an existing key before count or
     * version change; otherwise inserts like put does for a new key.
     */
    public void add(int key, double value) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        for (int index = buckets[bucket] - 1; index != NO_SLOT; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.keyEquals(keys[index], key))
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }

        if (++count > threshold) {
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }
        int slot = freeIndex;
        if (slot == NO_SLOT) slot = nextIndex++;
        else freeIndex = links.getNext(slot);

        // setLink writes hash and next together, replacing any free-list link left in a reused
        // slot.
        links.setLink(slot, hash, buckets[bucket] - 1);
        buckets[bucket] = slot + 1;
        keys[slot] = key;
        values[slot] = value;
        ++version;
    }

    public KeyComparer getComparer() {
        return comparer;
    }

    /**
     * Keeps the current array sizes; zeroed links make every slot read as non-live, and allocation
     * restarts from slot 0.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0);
        links.clear();
        freeIndex = -1;
        nextIndex = 0;
        version++;
    }

    public boolean containsKey(int key) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
             index != NO_SLOT; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.keyEquals(keys[index], key)) return true;
        }
        return false;
    }

    public boolean containsValue(double value) {
        for (int bucket = 0; bucket < buckets.length; bucket++) {
            for (int index = buckets[bucket] - 1; index != NO_SLOT; index = links.getNext(index)) {
                // Visits every live entry through every bucket chain; PrimitiveUtils.areEqual
                // decides the match.
                if (PrimitiveUtils.areEqual(values[index], value)) return true;
            }
        }
        return false;
    }


    /**
     * Finds the slot and its chain predecessor; an absent key returns false with version
     * unchanged.
     */
    public boolean remove(int key) {
        int hash = (comparer.hashOf(key) | HASH_FLAG);
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == NO_SLOT) return false;
        int prev = NO_SLOT;
        do {
            if (links.getHash(index) == hash && comparer.keyEquals(keys[index], key)) break;
            prev = index;
            index = links.getNext(index);
        } while (index != NO_SLOT);
        if (index == NO_SLOT) return false;

        --count;
        // Removing the chain head points the bucket at the next slot, or stores 0 (empty) when
        // next is NO_SLOT.
        if (prev == NO_SLOT) buckets[bucket] = links.getNext(index) + 1;
        else links.setNext(prev, links.getNext(index));

        // Hash 0 clears HASH_FLAG so the Enumerator skips the slot, and the next link pushes it
        // onto the free list: freeing slot 3 while freeIndex is 7 stores next 7 and sets freeIndex
        // to 3.
        links.setLink(index, 0, freeIndex);
        freeIndex = index;
        keys[index] = 0;
        values[index] = 0;
        ++version;
        return true;
    }

    /**
     * Same lookup as get, with 0 for a missing key.
     */
    public double getOrDefault(int key) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1; index != NO_SLOT; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.keyEquals(keys[index], key)) return values[index];
        }
        return 0;
    }

    /**
     * value[0] is written only on a hit, so value needs at least one element; on a miss it is left
     * untouched and false is returned.
     */
    public boolean tryGetValue(int key, double[] value) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1; index != NO_SLOT; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.keyEquals(keys[index], key)) {
                value[0] = values[index];
                return true;
            }
        }
        return false;
    }

    /**
     * Keys come in slot index order, not bucket order.
     */
    public IntList getKeys() {
        IntList list = new IntList(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext()) list.add(enumerator.getKey());
        return list;
    }

    /**
     * Values come in the same slot order as getKeys, so the two lists line up while the dictionary
     * is unchanged.
     */
    public DoubleList getValues() {
        DoubleList list = new DoubleList(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext()) list.add(enumerator.getValue());
        return list;
    }

    @Override
    public Iterator<Entry> iterator() {
        // Each call gets a fresh cursor tied to the current version.
        return new Enumerator(this);
    }

    /**
     * Lookups compare hashes before calling keyEquals, so keys that keyEquals treats as equal must
     * get equal hashOf results.
     */
    public static interface KeyComparer {
        boolean keyEquals(int value1, int value2);

        int hashOf(int value);
    }

    /**
     * The Enumerator builds a new Entry per live slot, so setKey and setValue do not change the
     * dictionary.
     */
    public static class Entry implements Cloneable {
        private int key;
        private double value;

        public Entry() {
        }

        public Entry(int key, double value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * hasNext finds the next live slot, caches it in current and sets pending; getKey, getValue,
     * getCurrent and next read that entry and clear pending, so the following hasNext moves on.
     * Reading before the first hasNext or after the end throws.
     */
    public static class Enumerator implements Iterator {
        private IntDoubleDictionary owner;
        /**
         * Next slot to examine: 0 before the first hasNext and -1 once the scan is done.
         */
        private int index;
        /**
         * True while a found entry is unread, so repeated hasNext calls do not skip it.
         */
        private boolean pending;
        /**
         * Dictionary version at creation; reset does not refresh it.
         */
        private int version;
        Entry current;

        Enumerator(IntDoubleDictionary dictionary) {
            this.current = new Entry();
            this.owner = dictionary;
            this.version = dictionary.version;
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

            while (index < owner.nextIndex) {
                int position = index++;
                // Live slots carry HASH_FLAG in their stored hash; freed and never-used slots
                // store 0 and are skipped.
                if ((owner.links.getHash(position) & HASH_FLAG) != 0) {
                    current = new Entry(owner.keys[position], owner.values[position]);
                    pending = true;
                    return true;
                }
            }
            // Marks the scan finished so later hasNext calls return false without rescanning.
            index = -1;
            return false;
        }

        public Entry getCurrent() {
            checkCurrent();
            return current;
        }

        public int getKey() {
            checkCurrent();
            return current.getKey();
        }

        public double getValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Rewinds for a fresh pass, but still throws if the dictionary changed since this
         * enumerator was created.
         */
        public void reset() {
            checkVersion();
            index = 0;
            pending = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner == null) {
                throw new ObjectDisposedException(getClass().getName());

            }
            if (owner.version != this.version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            // index is 0 before any hasNext and -1 after the end; neither has a current entry.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        @Override
        public Object next() {
            // Does not advance; call hasNext before each next, or the previous entry comes back
            // again.
            return getCurrent();
        }
    }

    /**
     * Each slot packs the entry hash in the high 32 bits and the next entry index in the low 32 bits.
     */
    @ApiMarker
    public static class LinkArray {
        private long[] slots;

        public LinkArray(int size) {
            slots = new long[size];
        }

        int getHash(int index) {
            // Unsigned shift, so the flagged negative hash comes back unchanged when narrowed to
            // int.
            return (int) (slots[index] >>> 32);
        }

        int getNext(int index) {
            // Low 32 bits only: a stored NO_SLOT reads back as -1 and a zeroed slot reads as 0.
            return (int) slots[index];
        }

        void setHash(int index, int hash) {
            slots[index] = (slots[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32);
        }

        void setNext(int index, int next) {
            // Masking next keeps a negative value such as NO_SLOT from sign-extending over the
            // hash half.
            this.slots[index] = (this.slots[index] & ~0xFFFFFFFFL) | (next & 0xFFFFFFFFL);
        }

        void setLink(int index, int hash, int next) {
            // Writes both halves at once; setLink(i, 0, -1) stores 0x00000000FFFFFFFF, a hash-less
            // slot ending its chain.
            slots[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            // Every slot then reads hash 0 and next 0.
            Arrays.fill(slots, 0);
        }
    }

    /**
     * Uses plain == equality and PrimitiveUtils.hash; one instance is shared through a weak
     * reference, and each dictionary holds a strong reference to it.
     */
    static class DefaultComparer implements KeyComparer {
        private static WeakReference<DefaultComparer> instance = new WeakReference<>(null);

        private DefaultComparer() {
        }

        /**
         * synchronized so the read-check-create sequence is atomic; a new instance is built only
         * if none exists yet or the old one was collected.
         */
        static synchronized DefaultComparer getInstance() {
            DefaultComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DefaultComparer();
                instance = new WeakReference<DefaultComparer>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean keyEquals(int value1, int value2) {
            return value1 == value2;
        }

        @Override
        public int hashOf(int key) {
            return PrimitiveUtils.hash(key);
        }
    }
}
