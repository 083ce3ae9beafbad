/*
 * Keeps a hash map from int keys to object values in parallel arrays indexed by slot. buckets
 * holds the one-based head of each bucket's chain, the link table packs each slot's stored hash
 * and next-slot link into one long, and keys and values hold the data. Lookups hash the key
 * through the comparer, set the sign bit, pick a bucket from the low 31 bits and walk the chain,
 * comparing the stored hash before the key. Inserts reuse a freed slot or take the next unused
 * one, and grow every array once count passes 90 percent of the bucket count. Every mutation bumps
 * version, which makes iterators created before it throw.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dictionary;

import com.belvovio.metadata.internal.libs.vendor.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.vendor.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.libs.vendor.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.libs.vendor.psd.internal.hashing.HashSizes;
import com.belvovio.metadata.internal.libs.vendor.psd.system.ApiMirror;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A dictionary that maps {@code int} values to arbitrary objects using hash buckets
 * and entry arrays.
 */
@ApiMirror
public class IntKeyDictionary<ValueType>
        implements Iterable<IntKeyDictionary.Entry<ValueType>> {

    /**
     * Chain heads per bucket, stored as slot index plus one so that the zero in a fresh array
     * means an empty bucket; readers subtract one and stop at -1.
     */
    private int[] buckets;

    /**
     * Per-slot stored hash and next link; a stored hash of zero marks a slot that is free or was
     * never used.
     */
    private IntLinkTable links;

    /**
     * Keys and values sit at the same slot index as their link entry, and resize copies them to
     * the same positions so the rebuilt chains still point at the right data.
     */
    private int[] keys;

    /**
     * Created as an Object array and cast, so its runtime type is Object[] whatever ValueType is.
     */
    private ValueType[] values;

    /**
     * Number of live entries; add and put raise it before the threshold check, so it already
     * counts the entry being inserted when resize runs.
     */
    private int count;

    /**
     * Entry count above which the next insert calls resize: 90 percent of the bucket count,
     * truncated.
     */
    private int threshold;

    /**
     * First slot of the list freed by remove, chained through the slots' next links; -1 when the
     * list is empty.
     */
    private int freeHead;

    /**
     * High-water mark of slots handed out; iterators scan slots 0 up to this value, and it grows
     * only when the free list is empty.
     */
    private int usedSlots;

    /**
     * Bumped by add, put, remove and clear; lookups leave it alone, so iterators survive reads but
     * not writes.
     */
    private int version;

    /**
     * Set once in initialize, falling back to the shared default when none is given; both stored
     * hashes and bucket choice come from it.
     */
    private IntEqualityComparer comparer;

    public int getCount() {
        return this.count;
    }

    public IntKeyDictionary() {
        this.initialize(10, null);
    }

    public ValueType get(int key) {
        // Setting the sign bit makes every live stored hash nonzero, so it can never match the
        // zero left in a free slot.
        int hash = comparer.getHashCode(key) | 0x80000000;
        // Masking off the sign bit keeps the modulo non-negative: a hash of 0x80000019 masks to
        // 25, and 25 % 12 picks bucket 1.
        int bucket = (hash & 0x7fffffff) % buckets.length;
        // The stored hash is compared first, so the comparer is called only when the hashes agree.
        for (int i = buckets[bucket] - 1; i != -1; i = links.getNext(i)) {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key)) {
                return values[i];
            }
        }
        // A missing key and a key mapped to null both give null here; containsKey or tryGetValue
        // tell the two apart.
        return null;
    }

    /**
     * Replaces the value when the key exists, otherwise inserts; unlike add it does not throw on a
     * duplicate.
     */
    public void put(int key, ValueType value) {
        int hash = comparer.getHashCode(key) | 0x80000000;
        int bucket = (hash & 0x7fffffff) % buckets.length;
        // previous trails index by one chain step so a found entry can be unlinked.
        int previous = -1;
        int index = buckets[bucket] - 1;
        if (index != -1) {
            while (true) {
                if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                    break;
                }
                previous = index;
                index = links.getNext(index);
                if (index == -1) {
                    break;
                }
            }
        }

        // index is -1 here only when the chain held no matching key.
        if (index == -1) {
            // With 12 buckets the threshold is 10, so the pre-increment makes the eleventh new key
            // resize before a slot is taken.
            if (++count > threshold) {
                this.resize();
                // the table grew, so recompute the bucket.
                bucket = (hash & 0x7fffffff) % buckets.length;
            }
            // A freed slot is reused before a fresh one, keeping usedSlots and the iterator's scan
            // range from growing.
            index = freeHead;
            if (index == -1) {
                index = usedSlots++;
            } else {
                freeHead = links.getNext(index);
            }
            // The new entry is pushed onto the front of its bucket's chain.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            // setNext keeps the high half and setHash keeps the low half, so this overwrites the
            // zero hash a reused free slot carries without losing the new link.
            links.setHash(index, hash);
            keys[index] = key;
        } else {
            // A match found past the chain head is moved to the front, so the next lookup of that
            // key stops at once; a match already at the head stays where it is.
            if (previous != -1) {
                links.setNext(previous, links.getNext(index));
                links.setNext(index, buckets[bucket] - 1);
                buckets[bucket] = index + 1;
            }
        }

        // Both paths end here, and version is bumped even when only the value of an existing key
        // changed.
        values[index] = value;
        ++version;
    }

    /**
     * Initializes this dictionary.
     */
    private void initialize(int capacity, IntEqualityComparer comparer) {
        // Negative capacities are rejected before anything is allocated; zero falls back to the
        // default of 10.
        if (capacity < 0) {
            throw new ArgumentException("capacity");
        }

        if (comparer == null) {
            comparer = DefaultIntComparer.getInstance();
        }

        this.comparer = comparer;
        if (capacity == 0)
            capacity = 10;

        // Sizes the arrays so capacity entries fit under the 90 percent threshold: 10 gives
        // (int)(10 / 0.9f) + 1 = 12 slots and a threshold of (int)(12 * 0.9f) = 10.
        this.allocate((int) (capacity / 0.9f) + 1);
        this.version = 0;
    }

    /**
     * Allocates enough memory for the given number of buckets.
     */
    private void allocate(int capacity) {
        // All four arrays get the same length because one slot index addresses each of them.
        this.buckets = new int[capacity];
        this.links = new IntLinkTable(capacity);
        this.freeHead = -1;
        this.keys = new int[capacity];
        this.values = (ValueType[]) new Object[capacity];
        this.usedSlots = 0;
        this.threshold = (int) (this.buckets.length * 0.9f);
        // When the truncated 90 percent comes out as zero, as for a single bucket, the threshold
        // is raised to one.
        if (this.threshold == 0 && this.buckets.length > 0)
            this.threshold = 1;
    }

    private void resize() {
        // Asks HashSizes for a size based on double the bucket count plus one; 12 buckets pass 25.
        int newSize = HashSizes.getSize(buckets.length << 1 | 1);
        int[] newBuckets = new int[newSize];
        IntLinkTable newLinks = new IntLinkTable(newSize);
        // Each entry keeps its slot index and only the chain it joins changes, so keys and values
        // can be copied position for position afterwards.
        for (int i = 0; i < buckets.length; ++i)
            for (int index = buckets[i] - 1; index != -1; index = links.getNext(index)) {
                // The hash is recomputed from the key through the comparer, not read from the old
                // link table.
                int hash = this.comparer.getHashCode(this.keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);
                int bucket = (hash & 0x7fffffff) % newSize;
                // Entries are pushed onto the front of the new chain, so order within a bucket can
                // reverse.
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
            }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        // The threshold follows the new bucket count at the same 90 percent.
        threshold = (int) (newSize * 0.9f);
    }

    /**
     * Throws InvalidValueException when the key is present; the duplicate scan runs before count
     * is touched, so a failed add leaves the dictionary unchanged.
     */
    public void add(int key, ValueType value) {
        int hash = this.comparer.getHashCode(key) | 0x80000000;
        int bucket = (hash & 0x7fffffff) % this.buckets.length;
        for (int index = this.buckets[bucket] - 1; index != -1; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key))
                throw new InvalidValueException("An element with the same key already exists in the dictionary.");
        }

        // count already includes this entry; the bucket is recomputed because resize changes
        // buckets.length.
        if (++this.count > this.threshold) {
            this.resize();
            bucket = (hash & 0x7fffffff) % this.buckets.length;
        }
        int index = this.freeHead;
        if (index == -1) {
            index = this.usedSlots++;
        } else {
            this.freeHead = this.links.getNext(index);
        }

        // setEntry writes hash and link together, replacing whatever a reused free slot held.
        this.links.setEntry(index, hash, this.buckets[bucket] - 1);
        this.buckets[bucket] = index + 1;
        this.keys[index] = key;
        this.values[index] = value;
        ++this.version;
    }

    /**
     * Empties every array in place without shrinking it, so the grown capacity stays; nulling
     * values drops references to the stored objects.
     */
    public void clear() {
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, null);
        this.links.clear();
        // The free list is forgotten along with usedSlots because slots are handed out from zero
        // again.
        this.freeHead = -1;
        this.usedSlots = 0;
        ++this.version;
    }

    /**
     * Same chain walk as get, but it reports presence, so a key mapped to null counts as
     * contained.
     */
    public boolean containsKey(int key) {
        int hash = this.comparer.getHashCode(key) | 0x80000000;
        for (int index = this.buckets[(hash & 0x7fffffff) % this.buckets.length] - 1; index != -1; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key))
                return true;
        }

        return false;
    }

    /**
     * Returns false without touching version when the key is absent.
     */
    public boolean remove(int key) {
        int hash = this.comparer.getHashCode(key) | 0x80000000;
        int bucket = (hash & 0x7fffffff) % this.buckets.length;
        int index1 = this.buckets[bucket] - 1;
        if (index1 == -1)
            return false;
        int previous = -1;
        // The loop runs while the slot does not match, so it exits on a match or at the end of the
        // chain.
        while (this.links.getHash(index1) != hash || !this.comparer.areEqual(this.keys[index1], key)) {
            previous = index1;
            index1 = this.links.getNext(index1);
            if (index1 == -1)
                break;
        }

        if (index1 == -1)
            return false;
        --this.count;
        // A head entry is unlinked by pointing the bucket at its successor, stored plus one;
        // otherwise the predecessor's link skips over it.
        if (previous == -1) {
            this.buckets[bucket] = this.links.getNext(index1) + 1;
        } else {
            this.links.setNext(previous, this.links.getNext(index1));
        }

        // a zero hash marks the slot as free; it joins the free list
        this.links.setEntry(index1, 0, this.freeHead);
        this.freeHead = index1;
        // Clearing the key and value drops the removed object from the array before the slot is
        // reused.
        this.keys[index1] = 0;
        this.values[index1] = null;
        ++this.version;
        return true;
    }

    /**
     * On a hit the value is written to value[0] and true returned; on a miss value[0] is left
     * untouched, so the array needs at least one element.
     */
    public boolean tryGetValue(int key, ValueType[] value) {
        int hash = this.comparer.getHashCode(key) | 0x80000000;
        for (int index = this.buckets[(hash & 0x7fffffff) % this.buckets.length] - 1; index != -1; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key)) {
                value[0] = this.values[index];
                return true;
            }
        }

        return false;
    }

    /**
     * Values come out in slot order, which differs from insertion order once freed slots are
     * reused.
     */
    public List<ValueType> toList() {
        List<ValueType> list = new ArrayList<ValueType>(this.getCount());
        // currentValue clears the pending flag, so each hasNext call moves on to the next live
        // slot.
        for(EntryIterator<ValueType> iter = (EntryIterator<ValueType>) this.iterator(); iter.hasNext();) {
            list.add(iter.currentValue());
        }
        return list;
    }

    @Override
    public Iterator<Entry<ValueType>> iterator() {
        return new EntryIterator(this);
    }

    /**
     * Keys that areEqual reports equal need equal hash codes, because lookups compare the stored
     * hash before calling areEqual.
     */
    public static interface IntEqualityComparer {
        public boolean areEqual(int k1, int k2);
        public int getHashCode(int key);
    }

    /**
     * Advancing happens in hasNext: it scans slots 0 to usedSlots for one whose stored hash has
     * the sign bit set, skipping free and unused slots; next only returns what hasNext found.
     */
    public static class EntryIterator<ValueType2>
            implements Iterator {

        private final IntKeyDictionary<ValueType2> dictionary;

        /**
         * Version captured at creation; any later mutation makes every call throw
         * InvalidOperationException.
         */
        private final int expectedVersion;

        /**
         * Next slot to scan; 0 before the first hit and -1 after exhaustion, both of which
         * checkCurrent rejects.
         */
        private int index;
        /**
         * True between a hasNext that found an entry and the read of it, so calling hasNext twice
         * does not skip that entry.
         */
        private boolean pending;

        Entry<ValueType2> current = new Entry<ValueType2>();

        EntryIterator(IntKeyDictionary<ValueType2> dictionary) {
            this.dictionary = dictionary;
            this.expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            this.checkVersion();
            if (pending) {
                return true;
            }
            if (index < 0) {
                return false;
            }

            // With usedSlots 3 and slot 1 freed, successive scans return slot 0, skip 1, return 2,
            // and leave index at 3.
            while ((index < dictionary.usedSlots)) {
                int i = index++;
                // Live entries carry the sign bit set at insert and in resize; freed and
                // never-used slots hold zero.
                if ((dictionary.links.getHash(i) & 0x80000000) != 0) {
                    current = new Entry(dictionary.keys[i], dictionary.values[i]);
                    pending = true;
                    return true;
                }
            }

            index = -1;
            return false;
        }

        public Entry<ValueType2> currentEntry() {
            this.checkCurrent();
            return current;
        }

        public ValueType2 currentValue() {
            this.checkCurrent();
            return (ValueType2) current.getValue();
        }

        /**
         * Remove operation is not supported.
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (dictionary.version != expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            this.checkVersion();
            // index is positive only once hasNext has found an entry and not yet run off the end.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        /**
         * Returns the entry found by the last hasNext; two calls without hasNext between them
         * return the same entry.
         */
        @Override
        public Object next() {
            return currentEntry();
        }
    }

    /**
     * Holds the key and value as they were when hasNext found them; later changes to the
     * dictionary do not update it.
     */
    public static class Entry<ValueType> {
        private int key;
        private ValueType value;

        public Entry() {
        }

        public Entry(int key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return this.key;
        }

        public ValueType getValue() {
            return this.value;
        }
    }

    static class DefaultIntComparer implements IntEqualityComparer {

        /**
         * Held weakly, so the shared instance can be collected when no dictionary uses it and is
         * rebuilt on the next request.
         */
        private static WeakReference<DefaultIntComparer> instance =
                new WeakReference<DefaultIntComparer>(null);

        private DefaultIntComparer() {
        }

        static synchronized DefaultIntComparer getInstance() {
            DefaultIntComparer comparerInstance = instance.get();
            if (comparerInstance == null) {
                comparerInstance = new DefaultIntComparer();
                instance = new WeakReference<DefaultIntComparer>(comparerInstance);
            }
            return comparerInstance;
        }

        @Override
        public boolean areEqual(int k1, int k2) {
            return k1 == k2;
        }

        @Override
        public int getHashCode(int key) {
            return HashCodes.ofInt(key);
        }
    }

    /**
     * A {@code long} array which holds the hash values (high 32 bits) and next links (low 32 bits)
     * of the dictionary entries.
     */
    @ApiMirror
    public static class IntLinkTable {

        private final long[] links;

        public IntLinkTable(int capacity) {
            links = new long[capacity];
        }

        /**
         * Returns the hash value of the entry specified by the given index.
         */
        int getHash(int index) {
            // The unsigned shift brings the high half down and the cast keeps its 32 bits, so a
            // hash with the sign bit set reads back negative, exactly as stored.
            int signedHash = (int) (links[index] >>> 32);
            return signedHash;
        }

        int getNext(int index) {
            // The cast keeps the low 32 bits, so a stored 0xffffffff reads back as -1, the
            // end-of-chain marker.
            return (int) links[index];
        }

        void setHash(int index, int hash) {
            // Clears the high half and ORs in the hash, leaving the next link as it was.
            links[index] = (links[index] & 0x00000000ffffffffL) | ((long) hash & 0x00000000ffffffffL) << 32;
        }

        void setNext(int index, int next) {
            // Masking to 32 bits stops a negative next such as -1 from sign-extending into the
            // hash half.
            links[index] = (links[index] & 0xffffffff00000000L) | ((long) next & 0x00000000ffffffffL);
        }

        void setEntry(int index, int hash, int next) {
            // Hash 0x80000005 with next -1 packs to 0x80000005ffffffff; the left shift pushes the
            // hash's sign extension out of the long.
            links[index] = ((long) hash) << 32 | ((long) next & 0x00000000ffffffffL);
        }

        /**
         * Removes all values from this table.
         */
        void clear() {
            // Afterwards every slot has hash 0, the mark the iterator skips.
            Arrays.fill(links, 0L);
        }
    }
}
