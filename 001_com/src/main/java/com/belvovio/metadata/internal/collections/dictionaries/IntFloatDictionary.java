/*
 * Maps int keys to float values with a separately chained hash table kept in parallel arrays:
 * buckets point to the first slot of a chain, a LinkArray holds each slot's flagged hash and
 * next-slot link, and keys and values hold the data at the same slot index. An insert reuses a
 * slot freed by remove when one exists, otherwise takes the next never-used slot, and links it at
 * the head of its bucket's chain. When count exceeds threshold, resize rebuilds the chains in
 * larger arrays. Each put, add, remove and clear bumps version so a live Enumerator fails instead
 * of reading a changed table. Iteration walks slots by index and relies on the hash flag bit to
 * skip free slots.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.lib.shared.system.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Primes;
import com.belvovio.metadata.internal.primitives.FloatList;
import com.belvovio.metadata.internal.primitives.IntList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Dictionary class for fast float search with Integer keys and Float values
 */
@ApiMarker
public class IntFloatDictionary implements Iterable<IntFloatDictionary.Entry> {

    /**
     * With no capacity or a capacity of 0, initialize makes this 12 slots and a threshold of 10.
     */
    private static final int DEFAULT_CAPACITY = 10;
    /**
     * Share of slots that may fill before growing; initialize also divides the requested capacity
     * by it.
     */
    private static final float LOAD_FACTOR = 0.90f;
    /**
     * Chain terminator and empty free-list marker; an empty bucket stores 0, which reads as this
     * value after subtracting 1.
     */
    private static final int NO_SLOT = -1;
    /**
     * Set in every stored hash so live slots have the top bit on, while freed and never-used slots
     * read 0; bucket selection masks it off with Integer.MAX_VALUE to keep the modulo
     * non-negative.
     */
    private static final int HASH_FLAG = 0x80000000;

    // Each bucket holds the index of its first entry plus one; 0 marks an empty bucket.
    private int[] buckets;
    /**
     * Flagged hash and next link for each slot, same indexing as keys and values.
     */
    private LinkArray links;
    private int[] keys;
    private float[] values;
    private KeyComparer comparer;
    /**
     * Slots from here up have never been used; the Enumerator stops at this index.
     */
    private int nextIndex;
    /**
     * Most recently freed slot, with older freed slots chained through next links; NO_SLOT when
     * none.
     */
    private int freeIndex;
    private int count;
    /**
     * An insert that pushes count above this resizes first.
     */
    private int threshold;
    /**
     * Changes on every mutating call, including a put that overwrites a value; enumerators compare
     * against it.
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
    public float get(int key) {
        // The stored flagged hash is compared first, so keyEquals runs only on a hash match.
        int hash = comparer.hashOf(key) | HASH_FLAG;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
             index != NO_SLOT; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.keyEquals(keys[index], key)) return values[index];
        }
        // A missing key yields 0, indistinguishable from a stored 0; tryGetValue reports the
        // difference.
        return 0;
    }

    /**
     * Puts key/value into the dictionary.
     */
    public void put(int key, float value) {
        // Keeps the previous slot during the search so a found non-head entry can be moved to the
        // front.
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
        // count rises before the check, so with threshold 10 the 11th distinct key resizes; bucket
        // is recomputed for the new length.
        if (index == NO_SLOT) {
            if (++count > threshold) {
                resize();
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }
            // Free-list slot first, else the next never-used slot.
            index = freeIndex;
            if (index == NO_SLOT) index = nextIndex++;
            else freeIndex = links.getNext(index);

            // Both halves of the packed slot are written, since each setter keeps the other half.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (prev != NO_SLOT) {
            // Move-to-front: the found entry is unlinked and relinked as the chain head.
            links.setNext(prev, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }
        // Runs for both new and existing keys; a duplicate key just overwrites its value.
        values[index] = value;
        version++;
    }

    public IntFloatDictionary() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public IntFloatDictionary(KeyComparer comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public IntFloatDictionary(IntFloatDictionary dictionary) {
        this(dictionary, null);
    }

    public IntFloatDictionary(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Re-adds every source entry through add using the given comparer (DefaultComparer when null);
     * if it equates two source keys, add throws ArgumentException.
     */
    public IntFloatDictionary(IntFloatDictionary dictionary, KeyComparer comparer) {
        if (dictionary == null) throw new ArgumentNullException("dictionary");
        initialize(dictionary.getCount(), comparer);
        // Only hasNext advances; getKey and getValue read the same entry.
        Enumerator enumerator = (Enumerator) dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getKey(), enumerator.getValue());
        }
    }

    public IntFloatDictionary(int capacity, KeyComparer comparer) {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, KeyComparer comparer) {
        // Negative capacity is rejected; 0 becomes DEFAULT_CAPACITY.
        if (capacity < 0) throw new ArgumentOutOfRangeException("capacity");
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) capacity = DEFAULT_CAPACITY;
        // capacity 100 gives (int)(100/0.9)+1 = 112 slots and threshold (int)(100.8) = 100, so 100
        // entries fit before the first resize.
        allocate((int) (capacity / LOAD_FACTOR) + 1);
        version = 0;
    }

    /**
     * One size for all arrays keeps slot indices valid everywhere; buckets start at 0, meaning
     * empty.
     */
    private void allocate(int size) {
        this.buckets = new int[size];
        this.links = new LinkArray(size);
        this.freeIndex = NO_SLOT;
        this.keys = new int[size];
        this.values = new float[size];
        this.nextIndex = 0;
        this.threshold = (int) (buckets.length * LOAD_FACTOR);
        // A non-empty table always admits at least one entry before growing.
        if (threshold == 0 && buckets.length > 0) threshold = 1;
    }

    /**
     * Walks every chain so only live entries are relinked; slot indices are unchanged, so keys and
     * values are copied in place and nextIndex remains valid.
     */
    private void resize() {
        int newSize = Primes.getPrime(buckets.length << 1 | 1);
        int[] newBuckets = new int[newSize];
        LinkArray newLinks = new LinkArray(newSize);
        int hash, newBucket;
        for (int bucket = 0; bucket < buckets.length; bucket++) {
            for (int index = buckets[bucket] - 1; index != NO_SLOT; index = links.getNext(index)) {
                // The hash is recomputed from the key before the slot is pushed onto its new chain
                // head.
                hash = comparer.hashOf(keys[index]) | HASH_FLAG;
                newLinks.setHash(index, hash);
                newBucket = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(index, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = index + 1;
            }
        }
        this.buckets = newBuckets;
        this.links = newLinks;
        // Arrays.copyOf pads with zeros up to newSize, matching the new buckets and links.
        this.keys = Arrays.copyOf(keys, newSize);
        this.values = Arrays.copyOf(values, newSize);
        // A newSize of 29, for example, gives threshold (int)(26.1) = 26.
        this.threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Fails with ArgumentException on an existing key before touching count or version; otherwise
     * inserts like put does for a new key.
     */
    public void add(int key, float value) {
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

        // Writes hash and next in one step, replacing any free-list link in a reused slot.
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
     * Array sizes stay as they are; zeroed links mark every slot non-live and allocation restarts
     * at slot 0.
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

    public boolean containsValue(float value) {
        for (int bucket = 0; bucket < buckets.length; bucket++) {
            for (int index = buckets[bucket] - 1; index != NO_SLOT; index = links.getNext(index)) {
                // Checks every live value through all chains; PrimitiveUtils.areEqual decides the
                // match.
                if (PrimitiveUtils.areEqual(values[index], value)) return true;
            }
        }
        return false;
    }


    /**
     * Locates the slot and its predecessor; an absent key returns false and leaves version alone.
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
        // Removing the head makes the bucket point to the next slot, or 0 (empty) if there is
        // none.
        if (prev == NO_SLOT) buckets[bucket] = links.getNext(index) + 1;
        else links.setNext(prev, links.getNext(index));

        // Hash 0 drops HASH_FLAG so enumeration skips the slot; freeing slot 5 while freeIndex is
        // 2 stores next 2 and sets freeIndex to 5.
        links.setLink(index, 0, freeIndex);
        freeIndex = index;
        keys[index] = 0;
        values[index] = 0;
        ++version;
        return true;
    }

    /**
     * Same as get: 0 when the key is absent.
     */
    public float getOrDefault(int key) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1; index != NO_SLOT; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.keyEquals(keys[index], key)) return values[index];
        }
        return 0;
    }

    /**
     * On a hit value[0] receives the value, so value must have at least one element; on a miss it
     * is untouched and false is returned.
     */
    public boolean tryGetValue(int key, float[] value) {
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
     * Keys are listed in slot index order, not bucket order.
     */
    public IntList getKeys() {
        IntList list = new IntList(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext()) list.add(enumerator.getKey());
        return list;
    }

    /**
     * Same slot order as getKeys, so both lists align while the dictionary is unchanged.
     */
    public FloatList getValues() {
        FloatList list = new FloatList(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext()) list.add(enumerator.getValue());
        return list;
    }

    @Override
    public Iterator<Entry> iterator() {
        // A fresh cursor tied to the current version.
        return new Enumerator(this);
    }

    /**
     * Equal keys must hash equally, since lookups compare hashes before keyEquals.
     */
    public static interface KeyComparer {
        boolean keyEquals(int value1, int value2);

        int hashOf(int value);
    }

    /**
     * The Enumerator creates a new Entry per live slot, so setters here do not write back.
     */
    public static class Entry implements Cloneable {
        private int key;
        private float value;

        public Entry() {
        }

        public Entry(int key, float value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * hasNext locates and caches the next live slot and sets pending; the readers clear pending so
     * the following hasNext advances. Reading before the first hasNext or after the end throws.
     */
    public static class Enumerator implements Iterator {
        private IntFloatDictionary owner;
        /**
         * 0 before the first hasNext, -1 after the last entry.
         */
        private int index;
        /**
         * Keeps an unread entry from being skipped by repeated hasNext calls.
         */
        private boolean pending;
        /**
         * Captured at creation and not refreshed by reset.
         */
        private int version;
        Entry current;

        Enumerator(IntFloatDictionary dictionary) {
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
                // Only slots with HASH_FLAG set are live.
                if ((owner.links.getHash(position) & HASH_FLAG) != 0) {
                    current = new Entry(owner.keys[position], owner.values[position]);
                    pending = true;
                    return true;
                }
            }
            // Later hasNext calls return false without rescanning.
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

        public float getValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Rewinds to slot 0 but still throws if the dictionary changed since creation.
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
            // Both 0 (not started) and -1 (finished) mean there is no current entry.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        @Override
        public Object next() {
            // Does not advance; without hasNext in between, the same entry comes back.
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
            // Unsigned shift keeps the negative flagged hash intact after narrowing.
            return (int) (slots[index] >>> 32);
        }

        int getNext(int index) {
            // Low half only: a stored NO_SLOT reads back as -1.
            return (int) slots[index];
        }

        void setHash(int index, int hash) {
            slots[index] = (slots[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32);
        }

        void setNext(int index, int next) {
            // Masking next stops NO_SLOT from sign-extending into the hash half.
            this.slots[index] = (this.slots[index] & ~0xFFFFFFFFL) | (next & 0xFFFFFFFFL);
        }

        void setLink(int index, int hash, int next) {
            // setLink(i, 0, -1) yields 0x00000000FFFFFFFF, a hash-less slot ending its chain.
            slots[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            // All slots read hash 0 and next 0 afterwards.
            Arrays.fill(slots, 0);
        }
    }

    /**
     * Plain == equality with PrimitiveUtils.hash; a single weakly cached instance, kept alive by
     * the dictionaries that hold it.
     */
    static class DefaultComparer implements KeyComparer {
        private static WeakReference<DefaultComparer> instance = new WeakReference<>(null);

        private DefaultComparer() {
        }

        /**
         * synchronized so the check and creation happen atomically; a new instance is built only
         * if none exists or it was collected.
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
