/*
 * Maps byte keys to object values using a chained hash table stored in parallel arrays. Buckets
 * point into slots, and each slot holds a key, a value and a packed hash/next word in Links. A
 * lookup hashes the key through the ByteComparer, picks a bucket, and follows next indices until
 * it finds a slot with the same flagged hash and an equal key. add, put and remove keep count, a
 * free-slot list and a version counter in step, and grow rebuilds the chains into larger arrays
 * once count passes threshold. Enumerator scans slots in index order and throws once the version
 * it captured no longer matches.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.core.ported.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.ported.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.ported.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.ported.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.ported.system.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Primes;
import com.belvovio.metadata.internal.primitives.ByteList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiMarker
public class ByteKeyDictionary<ValueType> implements Iterable<ByteKeyDictionary.Entry<ValueType>> {
    /**
     * Used as the starting capacity and also as the substitute when a capacity of 0 is requested.
     */
    private static final int DefaultCapacity = 10;
    /**
     * Largest ratio of count to bucket length allowed before grow runs; initialize also divides
     * the requested capacity by it.
     */
    private static final float LoadFactor = 0.9f;
    /**
     * Ends a chain and marks an empty free list; an empty bucket's stored 0 minus 1 also yields
     * it.
     */
    private static final int NoEntry = -1;
    /**
     * OR-ed into every stored hash so an occupied slot's hash is never 0; remove writes 0, which
     * is how Enumerator tells live slots from freed ones.
     */
    private static final int HashFlag = 0x80000000;

    /**
     * Key/value pair handed out by Enumerator; clone is the shallow Object copy, so the value
     * reference is shared with the original.
     */
    public static class Entry<ValueType> implements Cloneable {
        private byte key;
        private ValueType value;

        public Entry() {
        }

        public Entry(byte key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public byte getKey() {
            return this.key;
        }

        public void setKey(byte value) {
            this.key = value;
        }


        public ValueType getValue() {
            return this.value;
        }

        public void setValue(ValueType value) {
            this.value = value;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }


    /**
     * Supplies equality and hashing for keys, and the two must agree, because lookups compare the
     * flagged hash before calling keysEqual.
     */
    public static interface ByteComparer {
        boolean keysEqual(byte key1, byte key2);

        int computeHash(byte key);
    }

    // Each slot packs its hash (high 32 bits) and the index of the next slot in its chain (low 32 bits).
    @ApiMarker
    public static class Links {
        private long[] data;

        public Links(int capacity) {
            this.data = new long[capacity];
        }

        int getHash(int index) {
            return (int) (this.data[index] >>> 32);
        }

        int getNext(int index) {
            return (int) (this.data[index]);
        }

        void setHash(int index, int hash) {
            // Keeps the low word (next) and replaces the high word with hash.
            this.data[index] = (this.data[index] & 0xFFFFFFFFL) | (((long) hash & 0xFFFFFFFFL) << 32 );
        }

        void setNext(int index, int next) {
            // Keeps the high word (hash) and replaces the low word; a next of -1 is stored as all
            // ones there, and getNext casts it back to -1.
            this.data[index] = (this.data[index] & ~0xFFFFFFFFL) | ((long) next & 0xFFFFFFFFL);
        }

        /**
         * Writes both halves at once, as add does for a freshly taken slot and remove does when it
         * frees one.
         */
        void set(int index, int hash, int next) {
            this.data[index] = (((long) hash) << 32) | ((long) next & 0xFFFFFFFFL);
        }

        void clear() {
            Arrays.fill(this.data, 0L);
        }
    }

    static class DefaultComparer implements ByteComparer {

        /**
         * Held weakly, so the shared comparer can be collected when no dictionary holds it, and
         * getInstance then builds a new one; synchronized stops two threads from each publishing
         * their own.
         */
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        static synchronized DefaultComparer getInstance() {
            DefaultComparer instance = ByteKeyDictionary.DefaultComparer.instance.get();

            if (instance == null) {
                instance = new DefaultComparer();
                ByteKeyDictionary.DefaultComparer.instance = new WeakReference<DefaultComparer>(instance);
            }

            return instance;
        }

        @Override
        public boolean keysEqual(byte key1, byte key2) {
            return key1 == key2;
        }

        @Override
        public int computeHash(byte key) {
            return HashHelper.hash(key);
        }

    }

    // Bucket entries hold slot index + 1, so 0 marks an empty bucket.
    private int[] buckets;
    private Links links;
    private byte[] keys;
    private ValueType[] values;
    private ByteComparer comparer;

    /**
     * Number of slot indices handed out since the last allocate or clear; slots at or above it are
     * unused, and Enumerator scans only below it.
     */
    private int slotCount;
    /**
     * Head of the list of slots freed by remove, linked through their next fields; NoEntry when
     * the list is empty.
     */
    private int freeSlot;
    private int count;
    /**
     * Count above which the next insert calls grow.
     */
    private int threshold;
    /**
     * Bumped by every add, put, remove and clear; Enumerator compares it against its own copy to
     * detect modification.
     */
    private int version;

    public int getCount() {
        return this.count;
    }

    /**
     * Returns null when the key is absent, which cannot be told apart from a stored null;
     * tryGetValue or containsKey can tell the two cases apart.
     */
    public ValueType get(byte key) {
        int hash = this.comparer.computeHash((byte) key) | HashFlag;

        // Masking off the sign bit keeps the modulo non-negative, and subtracting 1 turns the
        // bucket's stored slot+1 back into a slot index or NoEntry.
        for (int index = this.buckets[(hash & 0x7FFFFFFF) % this.buckets.length] - 1; index != NoEntry; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.keysEqual(this.keys[index], key)) {
                return this.values[index];
            }
        }

        return (ValueType) null;
    }

    /**
     * Inserts or overwrites. The scan leaves index2 at the matching slot, or NoEntry, and leaves
     * index3 at that slot's predecessor in the chain, if it has one.
     */
    public void put(byte key, ValueType value) {
        int hash = this.comparer.computeHash((byte) key) | HashFlag;
        int index1 = (hash & 0x7FFFFFFF) % this.buckets.length;
        int index2 = this.buckets[index1] - 1;
        int index3 = -1;

        if (index2 != NoEntry) {
            do {
                if (this.links.getHash(index2) == hash && this.comparer.keysEqual(this.keys[index2], key)) {
                    break;
                }

                index3 = index2;
                index2 = this.links.getNext(index2);
            } while (index2 != NoEntry);
        }

        // Key not found: take a freed slot or the next unused one and push it at the head of the
        // bucket's chain. count is raised first so the threshold check includes the new entry, and
        // after grow the bucket index is recomputed for the new length.
        if (index2 == NoEntry) {
            this.count++;
            if (this.count > this.threshold) {
                this.grow();
                index1 = (hash & 0x7FFFFFFF) % this.buckets.length;
            }

            index2 = this.freeSlot;
            if (index2 == NoEntry) {
                index2 = this.slotCount++;
            } else {
                this.freeSlot = this.links.getNext(index2);
            }

            this.links.setNext(index2, this.buckets[index1] - 1);
            this.buckets[index1] = index2 + 1;
            this.links.setHash(index2, hash);
            this.keys[index2] = key;
        } else if (index3 != NoEntry) {
            this.links.setNext(index3, this.links.getNext(index2));
            this.links.setNext(index2, this.buckets[index1] - 1);
            this.buckets[index1] = index2 + 1;
        }

        this.values[index2] = value;
        // An overwrite of an existing key also bumps the version, so enumerators that are still
        // open fail afterwards.
        this.version++;
    }

    public ByteKeyDictionary() {
        this.initialize(DefaultCapacity, null);
    }

    public ByteKeyDictionary(ByteComparer comparer) {
        this.initialize(DefaultCapacity, comparer);
    }

    public ByteKeyDictionary(ByteKeyDictionary<ValueType> dictionary) {
        this(dictionary, null);
    }

    public ByteKeyDictionary(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Sizes the new table from the source's count, where 0 falls back to DefaultCapacity, and
     * copies each pair with add; the source is only read.
     */
    public ByteKeyDictionary(ByteKeyDictionary<ValueType> dictionary, ByteComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        this.initialize(dictionary.getCount(), comparer);

        Enumerator<ValueType> enumerator = (Enumerator<ValueType>) dictionary.iterator();
        while (enumerator.hasNext()) {
            this.add(enumerator.getKey(), enumerator.getValue());
        }
    }

    public ByteKeyDictionary(int capacity, ByteComparer comparer) {
        this.initialize(capacity, comparer);
    }

    /**
     * Rejects negative capacities. For example, capacity 10 gives (int)(10 / 0.9) + 1 = 12 buckets
     * and slots, and allocate then sets threshold to (int)(12 * 0.9) = 10.
     */
    private void initialize(int capacity, ByteComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();

        if (capacity == 0) {
            capacity = DefaultCapacity;
        }

        this.allocate((int) ((float) capacity / LoadFactor) + 1);
        this.version = 0;
    }

    /**
     * All slot arrays share the bucket length, so a slot index is valid in links, keys and values
     * alike. The threshold floor of 1 only matters when length * 0.9 rounds down to 0.
     */
    private void allocate(int capacity) {
        this.buckets = new int[capacity];
        this.links = new Links(capacity);
        this.freeSlot = -1;
        this.keys = new byte[capacity];
        this.values = (ValueType[]) new Object[capacity];
        this.slotCount = 0;

        this.threshold = (int) ((float) this.buckets.length * LoadFactor);
        if (this.threshold == 0 && this.buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Sizes the new table with Primes.getPrime of twice the bucket count plus one, then relinks
     * every chained slot into the new buckets under freshly computed hashes. Slot indices are
     * kept, so keys and values only need copying to the longer length.
     */
    private void grow() {
        int size = Primes.getPrime(this.buckets.length << 1 | 1);
        int[] newBuckets = new int[size];
        Links newLinks = new Links(size);

        for (int i = 0; i < this.buckets.length; i++) {
            int index = this.buckets[i] - 1;
            while (index != NoEntry) {
                int hash = this.comparer.computeHash(this.keys[index]) | HashFlag;
                newLinks.setHash(index, hash);

                int newIndex = (hash & 0x7FFFFFFF) % size;
                newLinks.setNext(index, newBuckets[newIndex] - 1);
                newBuckets[newIndex] = index + 1;

                index = this.links.getNext(index);
            }
        }

        this.buckets = newBuckets;
        this.links = newLinks;
        this.keys = Arrays.copyOf(this.keys, size);
        this.values = Arrays.copyOf(this.values, size);
        this.threshold = (int) ((float) size * LoadFactor);
    }

    /**
     * Like put, but throws ArgumentException instead of overwriting when the key is already
     * present. The new slot goes at the head of its bucket's chain, with its hash and next written
     * together.
     */
    public void add(byte key, ValueType value) {
        int hash = this.comparer.computeHash(key) | HashFlag;
        int index = (hash & 0x7FFFFFFF) % this.buckets.length;
        for (int p = this.buckets[index] - 1; p != NoEntry; p = this.links.getNext(p)) {
            if (this.links.getHash(p) == hash && this.comparer.keysEqual(this.keys[p], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        this.count++;
        if (this.count > this.threshold) {
            this.grow();
            index = (hash & 0x7FFFFFFF) % this.buckets.length;
        }

        int newSlot = this.freeSlot;
        if (newSlot == NoEntry) {
            newSlot = this.slotCount++;
        } else {
            this.freeSlot = this.links.getNext(newSlot);
        }

        this.links.set(newSlot, hash, this.buckets[index] - 1);
        this.buckets[index] = newSlot + 1;
        this.keys[newSlot] = key;
        this.values[newSlot] = value;
        this.version++;
    }

    public ByteComparer getComparer() {
        return this.comparer;
    }

    /**
     * Empties the table but keeps the current array lengths and threshold; zeroing the links makes
     * every slot read as free to Enumerator.
     */
    public void clear() {
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, (byte) 0);
        Arrays.fill(this.values, null);
        this.links.clear();
        this.freeSlot = NoEntry;
        this.slotCount = 0;
        this.version++;
    }

    public boolean containsKey(byte key) {
        int hash = this.comparer.computeHash(key) | HashFlag;
        for (int p = this.buckets[(hash & 0x7FFFFFFF) % this.buckets.length] - 1; p != NoEntry; p = this.links.getNext(p)) {
            if (this.links.getHash(p) == hash && this.comparer.keysEqual(this.keys[p], key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Visits every chain, so cost grows with the bucket count as well as the entry count; values
     * are compared with HashHelper.areEqual.
     */
    public boolean containsValue(ValueType value) {
        for (int i = 0; i < this.buckets.length; i++) {
            for (int p = this.buckets[i] - 1; p != NoEntry; p = this.links.getNext(p)) {
                if (HashHelper.areEqual(this.values[p], value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Walks the chain while keeping the predecessor in lastPoint, so the found slot can be
     * unlinked from either the bucket head or the previous slot.
     */
    public boolean remove(byte key) {
        int hash = this.comparer.computeHash(key) | HashFlag;
        int index = (hash & 0x7FFFFFFF) % this.buckets.length;
        int p = this.buckets[index] - 1;

        if (p == NoEntry) {
            return false;
        }

        int lastPoint = NoEntry;
        while (this.links.getHash(p) != hash || !this.comparer.keysEqual(this.keys[p], key)) {
            lastPoint = p;
            p = this.links.getNext(p);

            if (p == NoEntry)
                break;
        }

        if (p == NoEntry) {
            return false;
        }

        this.count--;

        if (lastPoint == NoEntry) {
            // Removing the head: the bucket takes the next slot, stored as index + 1, which is 0
            // (empty) when next was NoEntry.
            this.buckets[index] = this.links.getNext(p) + 1;
        } else {
            this.links.setNext(lastPoint, this.links.getNext(p));
        }

        // A zero hash clears the occupied flag; the slot joins the free list.
        this.links.set(p, 0, this.freeSlot);

        this.freeSlot = p;
        // Clearing the value drops the dictionary's reference to it.
        this.keys[p] = 0;
        this.values[p] = null;
        this.version++;

        return true;
    }

    /**
     * Same search and same result as get, including null for a missing key.
     */
    public ValueType find(byte key) {
        int hash = this.comparer.computeHash(key) | HashFlag;

        for (int index = this.buckets[(hash & 0x7FFFFFFF) % this.buckets.length] - 1; index != NoEntry; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.keysEqual(this.keys[index], key)) {
                return this.values[index];
            }
        }

        return (ValueType) null;
    }

    /**
     * value is an out-parameter with at least one element; value[0] is written only when the key
     * is found and is left untouched otherwise.
     */
    public boolean tryGetValue(byte key, ValueType[] value) {
        int hash = this.comparer.computeHash(key) | HashFlag;

        for (int index = this.buckets[(hash & 0x7FFFFFFF) % this.buckets.length] - 1; index != NoEntry; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.keysEqual(this.keys[index], key)) {
                value[0] = this.values[index];

                return true;
            }
        }

        return false;
    }

    /**
     * Keys come out in slot order, which need not match insertion order once freed slots have been
     * reused.
     */
    public ByteList toKeySet() {
        ByteList result = new ByteList(this.getCount());
        Enumerator<ValueType> enumerator = (Enumerator<ValueType>) iterator();

        while (enumerator.hasNext()) {
            result.add(enumerator.getKey());
        }

        return result;
    }

    public List<ValueType> toValueList() {
        List<ValueType> result = new ArrayList<ValueType>(this.getCount());
        Enumerator<ValueType> enumerator = (Enumerator<ValueType>) iterator();

        while (enumerator.hasNext()) {
            result.add(enumerator.getValue());
        }

        return result;
    }

    @Override
    public Iterator<Entry<ValueType>> iterator() {
        return new Enumerator<ValueType>(this);
    }

    /**
     * hasNext finds the next live slot and marks it pending. next, getCurrent, getKey and getValue
     * consume it, so repeated hasNext calls without a consuming call keep returning true for the
     * same entry.
     */
    public static class Enumerator<ValueType> implements Iterator {
        private ByteKeyDictionary<ValueType> dictionary;
        private int index;
        private boolean pending;
        private int version;
        Entry<ValueType> current = new Entry<ValueType>();

        Enumerator(ByteKeyDictionary<ValueType> dictionary) {
            this.dictionary = dictionary;
            this.version = this.dictionary.version;
        }

        @Override
        public boolean hasNext() {
            this.checkVersion();

            if (this.pending) {
                return true;
            }

            // index is set to -1 once the scan ends, so later calls return false without
            // rescanning until reset.
            if (this.index < 0) {
                return false;
            }

            while (this.index < this.dictionary.slotCount) {
                int index = this.index++;

                // Only occupied slots carry HashFlag; freed slots hold hash 0 and are skipped.
                if ((this.dictionary.links.getHash(index) & ByteKeyDictionary.HashFlag) != 0) {
                    // A new Entry is built for each slot, so entries returned earlier keep their
                    // contents, and setting values on one does not change the dictionary.
                    this.current = new Entry<ValueType>(this.dictionary.keys[index], this.dictionary.values[index]);
                    this.pending = true;
                    return true;
                }
            }

            this.index = -1;
            return false;
        }

        public Entry<ValueType> getCurrent() {
            this.checkCurrent();
            return this.current;
        }

        public byte getKey() {
            this.checkCurrent();
            return this.current.getKey();
        }

        public ValueType getValue() {
            this.checkCurrent();
            return this.current.getValue();
        }

        /**
         * Restarts the scan from slot 0, but a modified dictionary still throws, because the
         * captured version is not refreshed.
         */
        public void reset() {
            this.checkVersion();
            this.index = 0;
            this.pending = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (this.dictionary == null) {
                throw new ObjectDisposedException(this.getClass().getName());
            }

            if (this.dictionary.version != this.version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        /**
         * Requires a preceding successful hasNext: index is 0 before any scan and -1 after the
         * scan ends, and both cases throw.
         */
        private void checkCurrent() {
            this.checkVersion();
            if (this.index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            this.pending = false;
        }

        @Override
        public Object next() {
            return this.getCurrent();
        }
    }

}
