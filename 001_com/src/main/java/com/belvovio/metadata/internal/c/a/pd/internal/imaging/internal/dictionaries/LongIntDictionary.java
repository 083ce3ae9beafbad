/*
 * Maps long keys to int values in a chained hash table whose chains run through parallel slot
 * arrays instead of node objects. The comparer reduces each long key to an int hash, and slot i
 * holds keys[i], values[i] and a packed hash-and-next word in links, while buckets hold i+1 so
 * zero means empty. Inserts reuse removed slots from the free list before taking fresh ones, and
 * grow the table when count exceeds threshold. Each mutation bumps version, which EntryIterator
 * checks as it walks slots in index order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.LongCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.PrimeNumbers;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Hash map from long keys to int values, using chained buckets.
 */
@ApiAttribute
public class LongIntDictionary implements Iterable<LongIntDictionary.Entry> {

    /**
     * Substituted for a requested capacity of zero as well.
     */
    private static final int defaultCapacity = 10;
    /**
     * Growth starts once count exceeds 90% of the bucket count.
     */
    private static final float loadFactor = 0.9f;
    /**
     * Ends chains and the free list; a stored bucket value of 0 minus 1 produces it.
     */
    private static final int emptyIndex = -1;
    /**
     * Set in every stored hash so live slots test nonzero against it, while freed and unused slots
     * hold hash 0.
     */
    private static final int signBit = 0x80000000;

    /**
     * Chain head per bucket stored as slot index plus one; 0 is an empty bucket.
     */
    private int[] buckets;
    /**
     * Stored hash and next slot per index; next doubles as the free-list link for removed slots.
     */
    private LinkTable links;
    private long[] keys;
    private int[] values;
    private LongComparer comparer;
    /**
     * Count of slots ever used since allocate or clear; the iterator scans only below it.
     */
    private int slotCount;
    /**
     * Head of the chain of removed slots, or emptyIndex when there are none.
     */
    private int freeIndex;
    /**
     * Raised before the threshold test, so the test sees the size including the entry being
     * inserted.
     */
    private int count;
    private int threshold;
    /**
     * Changed by add, set, clear and each successful remove; iterators detect modification through
     * it.
     */
    private int version;

    public int getCount() {
        return this.count;
    }

    /**
     * Compares stored hashes before calling the comparer. An absent key returns 0, which is also a
     * possible stored value.
     */
    public int get(long key) {
        int hash = this.comparer.hashOf(key) | signBit;
        // Clearing the sign bit makes the modulo non-negative despite every stored hash being
        // negative.
        for (int i = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1; i != LongIntDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                return this.values[i];
            }
        }

        return 0;
    }

    /**
     * Overwrites an existing key's value instead of throwing as add does.
     */
    public void set(long key, int value) {
        int hash = this.comparer.hashOf(key) | signBit;
        int bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[bucket] - 1;
        int previous = LongIntDictionary.emptyIndex;

        // Tracks the predecessor while searching so a match found below the head can be moved.
        if (i != LongIntDictionary.emptyIndex) {
            do {
                if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                    break;
                }

                previous = i;
                i = this.links.getNext(i);
            }
            while (i != LongIntDictionary.emptyIndex);
        }

        // New key: counts it, grows if needed, then takes a free slot or the next fresh one.
        if (i == LongIntDictionary.emptyIndex) {
            if (++this.count > this.threshold) {
                this.grow();
                // Recomputed because grow replaced buckets with a longer array.
                bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;
            }
            i = this.freeIndex;
            if (i == LongIntDictionary.emptyIndex) {
                i = this.slotCount++;
            }
            else {
                // The reused slot's next is the remaining free list.
                this.freeIndex = this.links.getNext(i);
            }

            // Links the slot in front of the current head.
            this.links.setNext(i, this.buckets[bucket] - 1);
            this.buckets[bucket] = i + 1;
            this.links.setHash(i, hash);
            this.keys[i] = key;
        }
        else if (previous != LongIntDictionary.emptyIndex) {
            this.links.setNext(previous, this.links.getNext(i));
            this.links.setNext(i, this.buckets[bucket] - 1);
            this.buckets[bucket] = i + 1;
        }

        this.values[i] = value;
        this.version++;
    }

    public LongIntDictionary() {
        this.initialize(defaultCapacity, null);
    }

    public LongIntDictionary(LongComparer comparer) {
        this.initialize(defaultCapacity, comparer);
    }

    public LongIntDictionary(LongIntDictionary dictionary) {
        this(dictionary, null);
    }

    public LongIntDictionary(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Builds a table sized to the source's count and re-adds every entry, hashing keys with the
     * given comparer or the default rather than the source's.
     */
    public LongIntDictionary(LongIntDictionary dictionary, LongComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        this.initialize(dictionary.getCount(), comparer);
        // Each hasNext finds the next live slot; the getKey read clears pending so the loop
        // advances.
        for (EntryIterator i = (EntryIterator)dictionary.iterator(); i.hasNext(); ) {
            add(i.getKey(), i.getValue());
        }
    }

    public LongIntDictionary(int capacity, LongComparer comparer) {
        this.initialize(capacity, comparer);
    }

    /**
     * Rejects negative capacity and maps zero to defaultCapacity. Sizing is capacity/loadFactor+1:
     * capacity 20 gives (int)22.2+1 = 23 slots and threshold (int)20.7 = 20.
     */
    private void initialize(int capacity, LongComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : LongComparerDefault.getInstance();
        if (capacity == 0) {
            capacity = LongIntDictionary.defaultCapacity;
        }

        this.allocate((int)(capacity / LongIntDictionary.loadFactor) + 1);
        this.version = 0;
    }

    /**
     * Every parallel array gets the same length, so any slot index fits all of them.
     */
    private void allocate(int size) {
        this.buckets = new int[size];
        this.links = new LinkTable(size);
        this.freeIndex = LongIntDictionary.emptyIndex;
        this.keys = new long[size];
        this.values = new int[size];
        this.slotCount = 0;
        this.threshold = (int)(this.buckets.length * LongIntDictionary.loadFactor);

        // Only sizes below 2 would round to a threshold of 0.
        if (this.threshold == 0 && this.buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Rebuilds the chains in a table sized by PrimeNumbers.getNextPrime of twice the old length
     * plus one. Slots keep their indexes, so only keys and values are copied across, and each hash
     * is recomputed from the comparer before the slot is pushed onto its new bucket.
     */
    private void grow() {
        int newSize = PrimeNumbers.getNextPrime((this.buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        LinkTable newLinks = new LinkTable(newSize);

        for (int i = 0; i < this.buckets.length; i++) {
            for (int j = this.buckets[i] - 1; j != LongIntDictionary.emptyIndex; j = this.links.getNext(j)) {
                int hash = this.comparer.hashOf(this.keys[j]) | signBit;

                newLinks.setHash(j, hash);
                int bucket = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(j, newBuckets[bucket] - 1);
                newBuckets[bucket] = j + 1;
            }
        }

        this.buckets = newBuckets;
        this.links = newLinks;
        // Arrays.copyOf zero-pads to newSize, keeping every slot index valid.
        this.keys = Arrays.copyOf(this.keys, newSize);
        this.values = Arrays.copyOf(this.values, newSize);
        this.threshold = (int)(newSize * LongIntDictionary.loadFactor);
    }

    /**
     * A duplicate key throws ArgumentException; a new key goes to the head of its bucket chain.
     */
    public void add(long key, int value) {
        int hash = this.comparer.hashOf(key) | signBit;
        int bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;

        for (int i = this.buckets[bucket] - 1; i != LongIntDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        if (++this.count > this.threshold) {
            this.grow();
            bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;
        }

        int offset = this.freeIndex;
        if (offset == LongIntDictionary.emptyIndex) {
            offset = this.slotCount++;
        }
        else {
            this.freeIndex = this.links.getNext(offset);
        }

        // One packed write stores the marked hash and the link to the former head.
        this.links.setHashAndNext(offset, hash, this.buckets[bucket] - 1);
        this.buckets[bucket] = offset + 1;

        this.keys[offset] = key;
        this.values[offset] = value;
        this.version++;
    }

    public LongComparer getComparer() {
        return this.comparer;
    }

    /**
     * Zeroes contents without shrinking the arrays or resetting the threshold.
     */
    public void clear() {
        this.count = 0;

        // Clear the buckets and entries
        Arrays.fill(this.buckets, 0);

        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, 0);

        // Clear the list of links
        this.links.clear();

        // Reset the free list and slot counter
        this.freeIndex = LongIntDictionary.emptyIndex;
        this.slotCount = 0;
        this.version++;
    }

    public boolean containsKey(long key) {
        int hash = this.comparer.hashOf(key) | signBit;
        for (int i = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1; i != LongIntDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks every chain comparing values only; keys and the comparer are not consulted.
     */
    public boolean containsValue(int value) {
        for (int i = 0; i < this.buckets.length; i++) {
            for (int j = this.buckets[i] - 1; j != LongIntDictionary.emptyIndex; j = this.links.getNext(j)) {
                if (Equality.areEqual(this.values[j], value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false for an absent key; otherwise unlinks its slot and puts it on the free list.
     */
    public boolean remove15(long key) {
        int hash = this.comparer.hashOf(key) | signBit;
        int bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[bucket] - 1;

        if (i == LongIntDictionary.emptyIndex) {
            return false;
        }

        int previous = LongIntDictionary.emptyIndex;

        while (true) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                break;
            }

            previous = i;
            i = this.links.getNext(i);
            if (i == LongIntDictionary.emptyIndex) {
                break;
            }
        }

        if (i == LongIntDictionary.emptyIndex) {
            return false;
        }

        this.count--;
        if (previous == LongIntDictionary.emptyIndex) {
            // Removing the head: next+1 is stored, so removing a chain's only entry restores 0.
            this.buckets[bucket] = this.links.getNext(i) + 1;
        }
        else {
            this.links.setNext(previous, this.links.getNext(i));
        }

        // Hash 0 removes the occupied bit, and next points at the old free-list head.
        this.links.setHashAndNext(i, 0, this.freeIndex);
        this.freeIndex = i;
        this.keys[i] = 0;
        this.values[i] = 0;
        this.version++;

        return true;
    }

    /**
     * Behaves like get, returning 0 for a missing key.
     */
    public int lookup(long key) {
        int hash = this.comparer.hashOf(key) | signBit;
        for (int i = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1; i != LongIntDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                return this.values[i];
            }
        }

        return 0;
    }

    /**
     * Sets value[0] only when found; on a miss the array is untouched, and it must have at least
     * one element.
     */
    public boolean tryGetValue(long key, int[] value) {
        int hash = this.comparer.hashOf(key) | signBit;
        for (int i = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1; i != LongIntDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                value[0] = this.values[i];
                return true;
            }
        }

        return false;
    }

    /**
     * Snapshots the keys in slot order into a LongCollection sized to count.
     */
    public LongCollection copyKeys() {
        LongCollection keys = new LongCollection(this.getCount());
        EntryIterator entryIterator = (EntryIterator)this.iterator();
        while(entryIterator.hasNext()) {
            keys.add(entryIterator.getKey());
        }

        return keys;
    }

    /**
     * Snapshots the values in slot order into an IntSet sized to count.
     */
    public IntSet copyValues() {
        IntSet values = new IntSet(this.getCount());
        EntryIterator entryIterator = (EntryIterator)this.iterator();
        while(entryIterator.hasNext()) {
            values.add(entryIterator.getValue());
        }

        return values;
    }

    @Override
    public Iterator<Entry> iterator() {
        return new EntryIterator(this);
    }

    /**
     * Visits slots in index order, returning those whose hash carries the sign bit. hasNext sets
     * pending when it finds an entry and reads clear it, so calling hasNext twice without a read
     * does not skip an entry.
     */
    public static class EntryIterator implements Iterator {
        private final LongIntDictionary dictionary;
        private int index;
        private boolean pending;
        private final int expectedVersion;

        /**
         * Stays in place until a hasNext finds an entry; reads before then throw.
         */
        Entry current = new Entry();

        EntryIterator(LongIntDictionary d) {
            dictionary = d;
            // Captured once; a mismatch on later calls means the dictionary was modified.
            expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            this.checkVersion();

            if (pending) {
                return true;
            }

            // After exhaustion index is -1, which keeps hasNext false until reset.
            if (index < 0) {
                return false;
            }

            while (index < dictionary.slotCount) {
                int i = index++;
                if ((this.dictionary.links.getHash(i) & LongIntDictionary.signBit) != 0) {
                    this.current = new Entry(dictionary.keys[i], dictionary.values[i]);
                    pending = true;
                    return true;
                }
            }

            index = -1;
            return false;
        }

        public Entry getEntry() {
            this.ensureValid();
            return this.current;
        }

        public long getKey() {
            this.ensureValid();
            return this.current.getKey();
        }

        public int getValue() {
            this.ensureValid();
            return this.current.getValue();
        }

        /**
         * Rewinds to slot 0 without refreshing the expected version.
         */
        public void reset() {
            this.checkVersion();
            this.index = 0;
            pending = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion()
        {
            if (this.dictionary.version != this.expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        /**
         * Throws for index 0 (not started) and -1 (finished); otherwise clears pending so the
         * following hasNext moves to the next slot.
         */
        private void ensureValid()
        {
            this.checkVersion();
            if (this.index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        /**
         * Returns the entry located by the latest hasNext, repeating it if hasNext was not called
         * in between.
         */
        @Override
        public Object next() {
            return getEntry();
        }
    }

    @ApiAttribute
    public static class LinkTable {
        private final long[] entries;
        public LinkTable(int size) {
            this.entries = new long[size];
        }
        int getHash(int index) {
            return (int)(this.entries[index] >>> 32);
        }
        int getNext(int index) {
            return (int)this.entries[index];
        }
        void setHash(int index, int hash) {
            // Masking before the shift stops a negative hash from sign-extending into the next
            // field.
            this.entries[index] = (this.entries[index] & 0x0FFFFFFFFL) | ((hash & 0x0FFFFFFFFL) << 32);
        }
        void setNext(int index, int next) {
            // Preserves the hash half and replaces only the low 32 bits.
            this.entries[index] = (this.entries[index] & ~0x0FFFFFFFFL) | (next & 0x0FFFFFFFFL);
        }
        void setHashAndNext(int index, int hash, int next) {
            this.entries[index] = ((long)hash << 32) | (next & 0x0FFFFFFFFL);
        }
        void clear() {
            Arrays.fill(entries, 0);
        }
    }

    /**
     * hashOf folds a long key to an int; the dictionary adds the sign bit, so only its low 31 bits
     * choose the bucket.
     */
    public interface LongComparer {
        boolean areEqual(long x, long y);
        int hashOf(long value);
    }

    /**
     * Compares keys with ==. The shared instance is weakly referenced and rebuilt when collected;
     * getInstance is synchronized so concurrent callers don't race on the field.
     */
    static class LongComparerDefault implements LongComparer {
        private static WeakReference<LongComparerDefault> instance = new WeakReference<LongComparerDefault>(null);

        private LongComparerDefault() {
        }

        static synchronized LongComparerDefault getInstance() {
            LongComparerDefault value = instance.get();

            if (value == null) {
                value = new LongComparerDefault();
                instance = new WeakReference<LongComparerDefault>(value);
            }

            return value;
        }

        @Override
        public boolean areEqual(long x, long y) {
            return x == y;
        }

        @Override
        public int hashOf(long value) {
            return Equality.hashOf(value);
        }
    }

    /**
     * Copy of one slot's key and value made by the iterator; it does not reflect later updates.
     */
    public static class Entry {
        private long key;
        private int value;

        public Entry() {
        }

        public Entry(long key, int value) {
            this.key = key;
            this.value = value;
        }

        public long getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }
    }
}
