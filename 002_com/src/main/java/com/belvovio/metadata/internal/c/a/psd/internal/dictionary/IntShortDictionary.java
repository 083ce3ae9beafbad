/*
 * Maps int keys to short values with the same slot layout as the object-valued dictionary: buckets
 * holds one-based chain heads, the link table packs each slot's hash and next link into a long,
 * and keys and values are parallel primitive arrays. Entries can be added, looked up and iterated
 * but not replaced or removed. add rejects duplicates, grows all arrays once count passes 90
 * percent of the bucket count, and bumps version, which makes iterators created earlier throw.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dictionary;

import com.belvovio.metadata.internal.libs.vendor.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.vendor.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.libs.vendor.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.libs.vendor.psd.internal.hashing.HashSizes;
import com.belvovio.metadata.internal.libs.vendor.psd.system.ApiMirror;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A dictionary that maps {@code int} keys to {@code short} values using hash buckets
 * and entry arrays.
 */
@ApiMirror
public class IntShortDictionary
        implements Iterable<IntShortDictionary.ShortEntry> {

    /**
     * Slot index plus one per bucket, so the zero in a fresh array means an empty chain.
     */
    private int[] buckets;

    /**
     * Per-slot packed hash and next link; a zero hash marks a slot no entry occupies.
     */
    private ShortLinkTable links;

    private int[] keys;

    /**
     * Primitive shorts, so unused slots read as 0 rather than null.
     */
    private short[] values;

    /**
     * Live entries; add raises it before the threshold check, so resize sees the new entry already
     * counted.
     */
    private int count;

    /**
     * 90 percent of the bucket count, truncated; exceeding it triggers resize.
     */
    private int threshold;

    private int freeHead;

    /**
     * Slots handed out so far; iterators scan from 0 up to this value.
     */
    private int usedSlots;

    /**
     * Bumped by each add; iterators compare it with their snapshot.
     */
    private int version;

    private ShortEqualityComparer comparer;

    public IntShortDictionary() {
        this.initialize(10, null);
    }

    /**
     * Initializes this dictionary.
     */
    private void initialize(int capacity, ShortEqualityComparer comparer) {
        // Negative capacities throw before allocation; zero falls back to 10.
        if (capacity < 0) {
            throw new ArgumentException("capacity");
        }

        if (comparer == null) {
            comparer = DefaultIntShortComparer.getInstance();
        }

        this.comparer = comparer;
        if (capacity == 0)
            capacity = 10;

        // For the default 10 this allocates (int)(10 / 0.9f) + 1 = 12 slots, giving a threshold of
        // 10.
        this.allocate((int) (capacity / 0.9f) + 1);
        this.version = 0;
    }

    /**
     * Allocates enough memory for the given number of buckets.
     */
    private void allocate(int capacity) {
        this.buckets = new int[capacity];
        this.links = new ShortLinkTable(capacity);
        this.freeHead = -1;
        this.keys = new int[capacity];
        this.values = new short[capacity];
        this.usedSlots = 0;
        this.threshold = (int) (this.buckets.length * 0.9f);
        // Guarantees at least one insert before resize when truncation gives zero.
        if (this.threshold == 0 && this.buckets.length > 0)
            this.threshold = 1;
    }

    /**
     * Resizes the internal array to accommodate for more entries.
     */
    private void resize() {
        // HashSizes chooses the new length from twice the bucket count plus one; 12 buckets pass
        // 25.
        int newSize = HashSizes.getSize(buckets.length << 1 | 1);
        int[] newBuckets = new int[newSize];
        ShortLinkTable newLinks = new ShortLinkTable(newSize);
        // Walks every chain and relinks each slot into the new buckets under its existing index,
        // so keys and values can be copied in place.
        for (int i = 0; i < buckets.length; ++i)
            for (int index = buckets[i] - 1; index != -1; index = links.getNext(index)) {
                // The hash is recomputed through the comparer in the same sign-bit form add
                // stores.
                int hash = this.comparer.getHashCode(this.keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);
                int bucket = (hash & 0x7fffffff) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
            }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        // The threshold tracks the new bucket count at the same 90 percent.
        threshold = (int) (newSize * 0.9f);
    }

    /**
     * Throws InvalidValueException for a key already present, before count or any array changes.
     */
    public void add(int key, short value) {
        int hash = this.comparer.getHashCode(key) | 0x80000000;
        // Dropping the sign bit keeps the modulo non-negative: a stored hash of 0x8000001F masks
        // to 31, and 31 % 12 is bucket 7.
        int bucket = (hash & 0x7fffffff) % this.buckets.length;
        for (int index = this.buckets[bucket] - 1; index != -1; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key))
                throw new InvalidValueException("An element with the same key already exists in the dictionary.");
        }

        // With 12 buckets and threshold 10, the eleventh add resizes first and then recomputes the
        // bucket, because buckets.length changed.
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

        // Writes hash and link in one step and pushes the slot onto the front of its chain.
        this.links.setEntry(index, hash, this.buckets[bucket] - 1);
        this.buckets[bucket] = index + 1;
        this.keys[index] = key;
        this.values[index] = value;
        ++this.version;
    }

    /**
     * On a hit writes value[0] and returns true; on a miss returns false and leaves value[0]
     * untouched, the only way to tell an absent key from a stored 0.
     */
    public boolean tryGetValue(int key, short[] value) {
        int hash = this.comparer.getHashCode(key) | 0x80000000;
        for (int index = this.buckets[(hash & 0x7fffffff) % this.buckets.length] - 1; index != -1; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key)) {
                value[0] = this.values[index];
                return true;
            }
        }

        return false;
    }

    @Override
    public Iterator<ShortEntry> iterator() {
        return new ShortEntryIterator(this);
    }

    /**
     * Copy of one key and value taken during iteration; it does not track later changes.
     */
    public static class ShortEntry {
        private int key;
        private short value;

        public ShortEntry() {
        }

        public ShortEntry(int key, short value) {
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

    /**
     * Keys reported equal need equal hash codes, because the stored hash is compared before
     * areEqual is called.
     */
    public static interface ShortEqualityComparer {
        public boolean areEqual(int k1, int k2);
        public int getHashCode(int key);
    }

    /**
     * Advancing happens in hasNext, which scans slots up to usedSlots for a stored hash with the
     * sign bit set; next returns what hasNext last found.
     */
    public static class ShortEntryIterator
            implements Iterator {

        private final IntShortDictionary dictionary;

        private final int expectedVersion;

        /**
         * Next slot to scan: 0 before the first hit, -1 after exhaustion.
         */
        private int index;
        /**
         * Set when hasNext has found an entry not yet read, so repeated hasNext calls do not skip
         * it.
         */
        private boolean pending;

        ShortEntry current = new ShortEntry();

        ShortEntryIterator(IntShortDictionary dictionary) {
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

            while ((index < dictionary.usedSlots)) {
                int i = index++;
                // Every stored hash of a live entry has the sign bit set; never-used slots hold
                // zero and are skipped.
                if ((dictionary.links.getHash(i) & 0x80000000) != 0) {
                    current = new ShortEntry(dictionary.keys[i], dictionary.values[i]);
                    pending = true;
                    return true;
                }
            }

            index = -1;
            return false;
        }

        public ShortEntry currentEntry() {
            this.checkCurrent();
            return current;
        }

        /**
         * Remove operation is not supported.
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            // Any add after this iterator was created makes every call throw.
            if (dictionary.version != expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            this.checkVersion();
            // index is positive only after hasNext has found an entry and not yet run off the end.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        /**
         * Calling next twice without hasNext returns the same entry again.
         */
        @Override
        public Object next() {
            return currentEntry();
        }
    }

    static class DefaultIntShortComparer implements ShortEqualityComparer {

        /**
         * Weakly held, so the shared comparer can be collected and is rebuilt by the next
         * getInstance call.
         */
        private static WeakReference<DefaultIntShortComparer> instance = new WeakReference<DefaultIntShortComparer>(null);

        private DefaultIntShortComparer() {
        }

        static synchronized DefaultIntShortComparer getInstance() {
            DefaultIntShortComparer comparerInstance = instance.get();
            if (comparerInstance == null) {
                comparerInstance = new DefaultIntShortComparer();
                instance = new WeakReference<DefaultIntShortComparer>(comparerInstance);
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
    public static class ShortLinkTable {

        private final long[] links;

        public ShortLinkTable(int capacity) {
            links = new long[capacity];
        }

        /**
         * Returns the hash value of the entry specified by the given index.
         */
        int getHash(int index) {
            // The unsigned shift and int cast return the high 32 bits with the sign bit as stored.
            int signedHash = (int) (links[index] >>> 32);
            return signedHash;
        }

        int getNext(int index) {
            // Keeps the low 32 bits, so a stored 0xffffffff reads back as -1, the chain
            // terminator.
            return (int) links[index];
        }

        void setHash(int index, int hash) {
            // Replaces only the high half, keeping the next link.
            links[index] = (links[index] & 0x00000000ffffffffL) | ((long) hash & 0x00000000ffffffffL) << 32;
        }

        void setNext(int index, int next) {
            // Masking stops a negative next from sign-extending into the hash half.
            links[index] = (links[index] & 0xffffffff00000000L) | ((long) next & 0x00000000ffffffffL);
        }

        void setEntry(int index, int hash, int next) {
            // Hash 0x80000005 with next -1 packs to 0x80000005ffffffff.
            links[index] = ((long) hash) << 32 | ((long) next & 0x00000000ffffffffL);
        }
    }
}
