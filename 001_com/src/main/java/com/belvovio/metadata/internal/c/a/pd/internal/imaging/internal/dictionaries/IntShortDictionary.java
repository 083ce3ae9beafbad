/*
 * Maps int keys to short values in a chained hash table whose chains run through parallel slot
 * arrays instead of node objects. Slot i holds keys[i], values[i] and a packed hash-and-next word
 * in links, and buckets hold i+1 so that zero means an empty bucket. Inserts reuse a removed slot
 * from the free list when there is one, otherwise take the next unused slot, and grow the table
 * once count passes threshold. Every mutation bumps version, and EntryIterator walks slots in
 * index order, failing once version has changed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ShortList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.PrimeNumbers;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Hash map from int keys to short values, using chained buckets.
 */
@ApiAttribute
public class IntShortDictionary implements Iterable<IntShortDictionary.Entry> {

    /**
     * Also used in place of a requested capacity of zero.
     */
    private static final int defaultCapacity = 10;
    /**
     * Threshold is 90% of the bucket count; for example, 12 buckets give (int)10.8 = 10.
     */
    private static final float loadFactor = 0.9f;
    /**
     * Chain terminator and empty free-list marker; an empty bucket's stored 0 minus 1 yields
     * exactly this value.
     */
    private static final int emptyIndex = -1;
    /**
     * OR-ed into every stored hash so an occupied slot always has its top bit set, while removed
     * or never-used slots keep hash 0; the iterator relies on this to skip holes.
     */
    private static final int signBit = 0x80000000;

    /**
     * Chain head of each bucket as slot index plus one, so a zero-filled array starts with every
     * bucket empty.
     */
    private int[] buckets;
    /**
     * Per-slot stored hash and next slot; for removed slots, next threads the free list instead.
     */
    private LinkTable links;
    private int[] keys;
    private short[] values;
    private IntComparer comparer;
    /**
     * Slots handed out since the last allocate or clear; slots at or above it have never been
     * used.
     */
    private int slotCount;
    /**
     * Most recently removed slot, available for reuse, or emptyIndex.
     */
    private int freeIndex;
    /**
     * Incremented before the growth check, so the check compares the size after the pending
     * insert.
     */
    private int count;
    private int threshold;
    /**
     * Bumped by add, set, clear and each successful remove so iterators can detect modification.
     */
    private int version;

    public int getCount() {
        return this.count;
    }

    /**
     * Walks the bucket's chain, comparing stored hashes first and calling the comparer only on a
     * hash match. A missing key returns 0, the same as a stored 0; containsKey or tryGetValue tell
     * the two apart.
     */
    public short get(int key) {
        int hash = this.comparer.hashOf(key) | signBit;
        // Masking off the sign bit keeps the modulo non-negative even though every stored hash is
        // negative.
        for (int i = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1; i != IntShortDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                return this.values[i];
            }
        }

        return 0;
    }

    /**
     * Inserts or overwrites, never throwing on an existing key as add does.
     */
    public void set(int key, short value) {
        int hash = this.comparer.hashOf(key) | signBit;
        int bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[bucket] - 1;
        int previous = IntShortDictionary.emptyIndex;

        // Searches the chain while remembering the predecessor, so a match found below the head
        // can be relinked.
        if (i != IntShortDictionary.emptyIndex) {
            do {
                if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                    break;
                }

                previous = i;
                i = this.links.getNext(i);
            }
            while (i != IntShortDictionary.emptyIndex);
        }

        // Key absent: allocates a slot the same way add does, but writes next and hash separately.
        if (i == IntShortDictionary.emptyIndex) {
            if (++this.count > this.threshold) {
                this.grow();
                // buckets.length changed in grow, so the bucket index must be recomputed before
                // linking.
                bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;
            }
            i = this.freeIndex;
            // A reused slot's next field holds the rest of the free list, which becomes the new
            // free head.
            if (i == IntShortDictionary.emptyIndex) {
                i = this.slotCount++;
            }
            else {
                this.freeIndex = this.links.getNext(i);
            }

            // Pushes the new slot at the head of its chain.
            this.links.setNext(i, this.buckets[bucket] - 1);
            this.buckets[bucket] = i + 1;
            this.links.setHash(i, hash);
            this.keys[i] = key;
        }
        else if (previous != IntShortDictionary.emptyIndex) {
            this.links.setNext(previous, this.links.getNext(i));
            this.links.setNext(i, this.buckets[bucket] - 1);
            this.buckets[bucket] = i + 1;
        }

        this.values[i] = value;
        this.version++;
    }

    public IntShortDictionary() {
        this.initialize(defaultCapacity, null);
    }

    public IntShortDictionary(IntComparer comparer) {
        this.initialize(defaultCapacity, comparer);
    }

    public IntShortDictionary(IntShortDictionary dictionary) {
        this(dictionary, null);
    }

    public IntShortDictionary(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Re-adds each entry of the source into a table sized for its count. Keys are hashed with the
     * given comparer, or the default when null, not with the source's comparer.
     */
    public IntShortDictionary(IntShortDictionary dictionary, IntComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        this.initialize(dictionary.getCount(), comparer);
        // The loop relies on hasNext to advance; getKey clears the pending flag, so the next
        // hasNext moves on.
        for (EntryIterator i = (EntryIterator)dictionary.iterator(); i.hasNext(); ) {
            add(i.getKey(), i.getValue());
        }
    }

    public IntShortDictionary(int capacity, IntComparer comparer) {
        this.initialize(capacity, comparer);
    }

    /**
     * Negative capacity throws and zero falls back to defaultCapacity. The table gets
     * capacity/loadFactor+1 slots so that capacity entries stay at or below threshold: capacity 10
     * gives 12 slots and threshold 10.
     */
    private void initialize(int capacity, IntComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : IntComparerDefault.getInstance();
        if (capacity == 0) {
            capacity = IntShortDictionary.defaultCapacity;
        }

        this.allocate((int)(capacity / IntShortDictionary.loadFactor) + 1);
        this.version = 0;
    }

    /**
     * All parallel arrays share one length, so a slot index is valid in buckets, links, keys and
     * values alike.
     */
    private void allocate(int size) {
        this.buckets = new int[size];
        this.links = new LinkTable(size);
        this.freeIndex = IntShortDictionary.emptyIndex;
        this.keys = new int[size];
        this.values = new short[size];
        this.slotCount = 0;
        this.threshold = (int)(this.buckets.length * IntShortDictionary.loadFactor);

        // Guards sizes below 2, whose 90% rounds down to a threshold of 0.
        if (this.threshold == 0 && this.buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Rehashes each live slot into a table sized by PrimeNumbers.getNextPrime of twice the old
     * length plus one. Entries keep their slot index, so keys and values are only copied, not
     * moved. Hashes are recomputed from the comparer, and each slot is pushed at the head of its
     * new bucket.
     */
    private void grow() {
        int newSize = PrimeNumbers.getNextPrime((this.buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        LinkTable newLinks = new LinkTable(newSize);

        for (int i = 0; i < this.buckets.length; i++) {
            for (int j = this.buckets[i] - 1; j != IntShortDictionary.emptyIndex; j = this.links.getNext(j)) {
                int hash = this.comparer.hashOf(this.keys[j]) | signBit;

                newLinks.setHash(j, hash);
                int bucket = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(j, newBuckets[bucket] - 1);
                newBuckets[bucket] = j + 1;
            }
        }

        this.buckets = newBuckets;
        this.links = newLinks;
        // Arrays.copyOf pads with zeros up to newSize, leaving existing slot indexes unchanged.
        this.keys = Arrays.copyOf(this.keys, newSize);
        this.values = Arrays.copyOf(this.values, newSize);
        this.threshold = (int)(newSize * IntShortDictionary.loadFactor);
    }

    /**
     * Throws ArgumentException if the key is already present; otherwise places it at the head of
     * its bucket chain.
     */
    public void add(int key, short value) {
        int hash = this.comparer.hashOf(key) | signBit;
        int bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;

        for (int i = this.buckets[bucket] - 1; i != IntShortDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        if (++this.count > this.threshold) {
            this.grow();
            bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;
        }

        int offset = this.freeIndex;
        if (offset == IntShortDictionary.emptyIndex) {
            offset = this.slotCount++;
        }
        else {
            this.freeIndex = this.links.getNext(offset);
        }

        // A single packed write stores the hash with its occupied bit and links the slot to the
        // former head.
        this.links.setHashAndNext(offset, hash, this.buckets[bucket] - 1);
        this.buckets[bucket] = offset + 1;

        this.keys[offset] = key;
        this.values[offset] = value;
        this.version++;
    }

    public IntComparer getComparer() {
        return this.comparer;
    }

    /**
     * Zeroes every array but keeps its size and the threshold, so a table that has grown stays
     * large.
     */
    public void clear() {
        this.count = 0;

        // Clear the buckets and entries
        Arrays.fill(this.buckets, 0);

        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, (short)0);

        // Clear the list of links
        this.links.clear();

        // Reset the free list and slot counter
        this.freeIndex = IntShortDictionary.emptyIndex;
        this.slotCount = 0;
        this.version++;
    }

    public boolean containsKey(int key) {
        int hash = this.comparer.hashOf(key) | signBit;
        for (int i = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1; i != IntShortDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear scan over every chain, comparing values only; the key comparer plays no part.
     */
    public boolean containsValue(short value) {
        for (int i = 0; i < this.buckets.length; i++) {
            for (int j = this.buckets[i] - 1; j != IntShortDictionary.emptyIndex; j = this.links.getNext(j)) {
                if (Equality.areEqual(this.values[j], value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlinks the key's slot and pushes it onto the free list; returns false when the key is
     * absent.
     */
    public boolean remove14(int key) {
        int hash = this.comparer.hashOf(key) | signBit;
        int bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[bucket] - 1;

        if (i == IntShortDictionary.emptyIndex) {
            return false;
        }

        int previous = IntShortDictionary.emptyIndex;

        while (true) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                break;
            }

            previous = i;
            i = this.links.getNext(i);
            if (i == IntShortDictionary.emptyIndex) {
                break;
            }
        }

        if (i == IntShortDictionary.emptyIndex) {
            return false;
        }

        this.count--;
        if (previous == IntShortDictionary.emptyIndex) {
            // Removing the head: next+1 becomes the bucket value, so a lone entry with next -1
            // leaves 0, the empty marker.
            this.buckets[bucket] = this.links.getNext(i) + 1;
        }
        else {
            this.links.setNext(previous, this.links.getNext(i));
        }

        // Hash 0 clears the occupied bit the iterator tests, and next links the slot to the
        // previous free-list head.
        this.links.setHashAndNext(i, 0, this.freeIndex);
        this.freeIndex = i;
        this.keys[i] = 0;
        this.values[i] = 0;
        this.version++;

        return true;
    }

    /**
     * Same lookup as get, including 0 for a missing key.
     */
    public short lookup(int key) {
        int hash = this.comparer.hashOf(key) | signBit;
        for (int i = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1; i != IntShortDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                return this.values[i];
            }
        }

        return 0;
    }

    /**
     * Writes value[0] only on a hit, so the caller's array needs at least one element and is left
     * untouched on a miss.
     */
    public boolean tryGetValue(int key, short[] value) {
        int hash = this.comparer.hashOf(key) | signBit;
        for (int i = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1; i != IntShortDictionary.emptyIndex; i = this.links.getNext(i)) {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
                value[0] = this.values[i];
                return true;
            }
        }

        return false;
    }

    /**
     * Copies keys through the iterator into an IntSet sized to count; later changes to the
     * dictionary don't reach it.
     */
    public IntSet copyKeys() {
        IntSet keys = new IntSet(this.getCount());
        EntryIterator entryIterator = (EntryIterator)this.iterator();
        while(entryIterator.hasNext()) {
            keys.add(entryIterator.getKey());
        }

        return keys;
    }

    public ShortList copyValues() {
        ShortList values = new ShortList(this.getCount());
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
     * Scans slot indexes below slotCount and yields only slots whose hash has the sign bit set, so
     * order follows slot allocation rather than keys. A successful hasNext sets pending and a read
     * clears it, so repeated hasNext calls without a read return true without advancing.
     */
    public static class EntryIterator implements Iterator {
        private final IntShortDictionary dictionary;
        private int index;
        private boolean pending;
        private final int expectedVersion;

        /**
         * Placeholder until the first hasNext; ensureValid rejects reads before then.
         */
        Entry current = new Entry();

        EntryIterator(IntShortDictionary d) {
            dictionary = d;
            // Snapshot of version; any later mutation makes every checked call on this iterator
            // throw.
            expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            this.checkVersion();

            if (pending) {
                return true;
            }

            // index -1 marks exhaustion, so once finished, hasNext returns false until reset.
            if (index < 0) {
                return false;
            }

            while (index < dictionary.slotCount) {
                int i = index++;
                if ((this.dictionary.links.getHash(i) & IntShortDictionary.signBit) != 0) {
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

        public int getKey() {
            this.ensureValid();
            return this.current.getKey();
        }

        public short getValue() {
            this.ensureValid();
            return this.current.getValue();
        }

        /**
         * Restarts at slot 0 but keeps the original expected version, so it still throws after a
         * mutation.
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
         * index 0 means hasNext was never called and -1 means the end was reached; both reject
         * reads. Clearing pending lets the next hasNext advance.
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
         * Does not advance by itself: it returns the entry found by the last hasNext, or the same
         * entry again if hasNext was skipped.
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
            // The hash is masked to 32 bits before the shift so sign extension cannot overwrite
            // the next half.
            this.entries[index] = (this.entries[index] & 0x0FFFFFFFFL) | ((hash & 0x0FFFFFFFFL) << 32);
        }
        void setNext(int index, int next) {
            // Masking next keeps a negative value such as -1 from spilling into the hash half.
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
     * The dictionary ORs the sign bit into hashOf results, so only the low 31 bits of a hash
     * choose the bucket.
     */
    public interface IntComparer {
        boolean areEqual(int x, int y);
        int hashOf(int value);
    }

    /**
     * Compares keys with ==. The instance is held through a WeakReference, so it can be collected
     * when unused and is recreated on demand; getInstance is synchronized so concurrent callers
     * don't race on the field.
     */
    static class IntComparerDefault implements IntComparer {
        private static WeakReference<IntComparerDefault> instance = new WeakReference<IntComparerDefault>(null);

        private IntComparerDefault() {
        }

        static synchronized IntComparerDefault getInstance() {
            IntComparerDefault value = instance.get();

            if (value == null) {
                value = new IntComparerDefault();
                instance = new WeakReference<IntComparerDefault>(value);
            }

            return value;
        }

        @Override
        public boolean areEqual(int x, int y) {
            return x == y;
        }

        @Override
        public int hashOf(int value) {
            return Equality.hashOf(value);
        }
    }

    /**
     * Key and value copied out of a slot by the iterator; it does not follow later changes to the
     * dictionary.
     */
    public static class Entry {
        private int key;
        private short value;

        public Entry() {
        }

        public Entry(int key, short value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public short getValue() {
            return value;
        }
    }
}
