/*
 * Maps long keys to object values with hash chains threaded through slot arrays. The comparer
 * turns each key into an int hash, the sign bit is set, and the low 31 bits pick a bucket whose
 * cell holds the chain's first slot plus one. The link table keeps each slot's hash in the high
 * half of a long and its next slot in the low half, while keys and values share the slot index.
 * add and put grow all arrays once count passes 90 percent of the bucket count, and every mutation
 * bumps version so that iterators created earlier throw.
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
 * A dictionary that maps {@code long} values to arbitrary objects using hash buckets
 * and entry arrays.
 */
@ApiMirror
public class LongKeyDictionary<ValueType>
        implements Iterable<LongKeyDictionary.LongEntry<ValueType>> {

    /**
     * One-based chain heads: 0 is an empty bucket, and subtracting one yields the first slot or
     * -1.
     */
    private int[] buckets;

    /**
     * Packed per-slot hash and next link; live hashes are nonzero because of the sign bit.
     */
    private LongLinkTable links;

    /**
     * Keys and values share the slot index of their link entry; resize copies them in place.
     */
    private long[] keys;

    private ValueType[] values;

    /**
     * Live entries; raised before the threshold check in add and put.
     */
    private int count;

    /**
     * Truncated 90 percent of the bucket count; exceeding it causes resize.
     */
    private int threshold;

    private int freeHead;

    /**
     * Slots handed out so far, and the upper bound of the iterator's scan.
     */
    private int usedSlots;

    /**
     * Bumped by add, put and clear; reads leave it unchanged.
     */
    private int version;

    private LongEqualityComparer comparer;

    /**
     * Creates a new dictionary.
     */
    public LongKeyDictionary() {
        this.initialize(10, null);
    }

    /**
     * Gets value of dictionary key.
     *
     * @param key the {@code long} key
     * @return dictionary item value, or {@code null} if the key is absent
     */
    public ValueType get(long key) {
        // Two different long keys can produce the same int hash, so a matching stored hash is only
        // a candidate and areEqual decides.
        int hash = comparer.getHashCode(key) | 0x80000000;
        // Dropping the sign bit keeps the modulo non-negative before the bucket is picked.
        int bucket = (hash & 0x7fffffff) % buckets.length;
        for (int i = buckets[bucket] - 1; i != -1; i = links.getNext(i)) {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key)) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * This method replaces the item value for key if it has been found during
     * lookup, otherwise adds a new key:value entry into the dictionary.
     *
     * @param key   the {@code long} key
     * @param value the value
     */
    public void put(long key, ValueType value) {
        int hash = comparer.getHashCode(key) | 0x80000000;
        int bucket = (hash & 0x7fffffff) % buckets.length;
        // previous trails index by one step so a found entry can be unlinked.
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
            // With 12 buckets the threshold is 10, so the eleventh new key resizes before a slot
            // is taken.
            if (++count > threshold) {
                this.resize();
                // the table grew, so recompute the bucket.
                bucket = (hash & 0x7fffffff) % buckets.length;
            }
            index = freeHead;
            if (index == -1) {
                index = usedSlots++;
            } else {
                freeHead = links.getNext(index);
            }
            // Pushes the new slot onto the chain front; setNext and setHash each keep the other
            // half of the packed long.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else {
            // A match found past the head is moved to the front of its chain, so the next lookup
            // for that key stops at once.
            if (previous != -1) {
                links.setNext(previous, links.getNext(index));
                links.setNext(index, buckets[bucket] - 1);
                buckets[bucket] = index + 1;
            }
        }

        // Both paths end here; version changes even when only an existing value was replaced.
        values[index] = value;
        ++version;
    }

    /**
     * Initializes this dictionary.
     */
    private void initialize(int capacity, LongEqualityComparer comparer) {
        // Negative capacities throw before allocation; zero falls back to 10.
        if (capacity < 0) {
            throw new ArgumentException("capacity");
        }

        if (comparer == null) {
            comparer = DefaultLongComparer.getInstance();
        }

        this.comparer = comparer;
        if (capacity == 0)
            capacity = 10;

        // The default 10 yields (int)(10 / 0.9f) + 1 = 12 slots and a threshold of 10.
        this.allocate((int) (capacity / 0.9f) + 1);
        this.version = 0;
    }

    /**
     * Allocates enough memory for the given number of buckets.
     */
    private void allocate(int capacity) {
        this.buckets = new int[capacity];
        this.links = new LongLinkTable(capacity);
        this.freeHead = -1;
        this.keys = new long[capacity];
        this.values = (ValueType[]) new Object[capacity];
        this.usedSlots = 0;
        this.threshold = (int) (this.buckets.length * 0.9f);
        // Keeps at least one insert possible before resize when truncation gives zero.
        if (this.threshold == 0 && this.buckets.length > 0)
            this.threshold = 1;
    }

    /**
     * Resizes the internal array to accommodate for more entries.
     */
    private void resize() {
        // HashSizes picks the new length from twice the bucket count plus one, so 12 buckets pass
        // 25.
        int newSize = HashSizes.getSize(buckets.length << 1 | 1);
        int[] newBuckets = new int[newSize];
        LongLinkTable newLinks = new LongLinkTable(newSize);
        // Every chain is walked and each slot relinked under its unchanged index into the new
        // buckets.
        for (int i = 0; i < buckets.length; ++i)
            for (int index = buckets[i] - 1; index != -1; index = links.getNext(index)) {
                // The hash is recomputed from the key rather than read from the old table.
                int hash = this.comparer.getHashCode(this.keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);
                int bucket = (hash & 0x7fffffff) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
            }
        buckets = newBuckets;
        links = newLinks;
        // Slots keep their positions, so copying keys and values to the longer length preserves
        // every entry.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * 0.9f);
    }

    /**
     * Adds an item to the dictionary.
     *
     * @param key    the {@code long} key
     * @param value  the value
     */
    public void add(long key, ValueType value) {
        int hash = this.comparer.getHashCode(key) | 0x80000000;
        int bucket = (hash & 0x7fffffff) % this.buckets.length;
        // The duplicate scan finishes before count changes, so a rejected key leaves the
        // dictionary untouched.
        for (int index = this.buckets[bucket] - 1; index != -1; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key))
                throw new InvalidValueException("An element with the same key already exists in the dictionary.");
        }

        // count already includes this entry; the bucket is recomputed because resize changed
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

        // Hash and link are written together, and the slot becomes the new chain head.
        this.links.setEntry(index, hash, this.buckets[bucket] - 1);
        this.buckets[bucket] = index + 1;
        this.keys[index] = key;
        this.values[index] = value;
        ++this.version;
    }

    /**
     * Removes all items from the dictionary.
     */
    public void clear() {
        // Arrays keep their grown length; nulling values releases the stored objects.
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, 0L);
        Arrays.fill(this.values, null);
        this.links.clear();
        this.freeHead = -1;
        // Slots are handed out from zero again after the reset.
        this.usedSlots = 0;
        ++this.version;
    }

    /**
     * Determines whether the dictionary contains the specified {@code key}.
     *
     * @param key the {@code long} key
     * @return true if key has been found in dictionary otherwise false
     */
    public boolean containsKey(long key) {
        int hash = this.comparer.getHashCode(key) | 0x80000000;
        // Same walk as get, so a key mapped to null still counts as present.
        for (int index = this.buckets[(hash & 0x7fffffff) % this.buckets.length] - 1; index != -1; index = this.links.getNext(index)) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key))
                return true;
        }

        return false;
    }

    /**
     * Returns an iterator over the entries of this dictionary.
     */
    @Override
    public Iterator<LongEntry<ValueType>> iterator() {
        return new LongEntryIterator(this);
    }

    /**
     * Equality and hash code provider for {@code long} keys.
     */
    public static interface LongEqualityComparer {
        public boolean areEqual(long k1, long k2);
        public int getHashCode(long key);
    }

    /**
     * Advancing happens in hasNext, which scans slots up to usedSlots for a hash with the sign bit
     * set; next only returns what hasNext found.
     */
    public static class LongEntryIterator<ValueType2>
            implements Iterator {

        private final LongKeyDictionary<ValueType2> dictionary;

        /**
         * Any mutation after creation makes every call throw InvalidOperationException.
         */
        private final int expectedVersion;

        /**
         * Next slot to scan: 0 before the first hit, -1 once exhausted; checkCurrent rejects both.
         */
        private int index;
        /**
         * Marks an entry found but not yet read, so a second hasNext does not skip it.
         */
        private boolean pending;

        LongEntry<ValueType2> current = new LongEntry<ValueType2>();

        LongEntryIterator(LongKeyDictionary<ValueType2> dictionary) {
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

            // With usedSlots 2, the scan returns slot 0, then slot 1, and then sets index to -1.
            while ((index < dictionary.usedSlots)) {
                int i = index++;
                // Live entries carry the sign bit; slots never written hold zero and are skipped.
                if ((dictionary.links.getHash(i) & 0x80000000) != 0) {
                    current = new LongEntry(dictionary.keys[i], dictionary.values[i]);
                    pending = true;
                    return true;
                }
            }

            index = -1;
            return false;
        }

        public LongEntry<ValueType2> currentEntry() {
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
            // Clearing pending lets the next hasNext advance.
            pending = false;
        }

        /**
         * Two calls without hasNext between them return the same entry.
         */
        @Override
        public Object next() {
            return currentEntry();
        }
    }

    /**
     * Key and value copied at scan time; it does not follow later changes.
     */
    public static class LongEntry<ValueType> {
        private long key;
        private ValueType value;

        public LongEntry() {
        }

        public LongEntry(long key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public long getKey() {
            return key;
        }

        public ValueType getValue() {
            return value;
        }
    }

    static class DefaultLongComparer implements LongEqualityComparer {

        /**
         * Weakly held, so the comparer can be collected and rebuilt on demand.
         */
        private static WeakReference<DefaultLongComparer> instance = new WeakReference<DefaultLongComparer>(null);

        private DefaultLongComparer() {
        }

        /**
         * Synchronized so concurrent callers do not each replace the weak reference.
         */
        static synchronized DefaultLongComparer getInstance() {
            DefaultLongComparer comparerInstance = instance.get();
            if (comparerInstance == null) {
                comparerInstance = new DefaultLongComparer();
                instance = new WeakReference<DefaultLongComparer>(comparerInstance);
            }
            return comparerInstance;
        }

        @Override
        public boolean areEqual(long k1, long k2) {
            return k1 == k2;
        }

        @Override
        public int getHashCode(long key) {
            return HashCodes.ofLong(key);
        }
    }

    /**
     * A {@code long} array which holds the hash values (high 32 bits) and next links (low 32 bits)
     * of the dictionary entries.
     */
    @ApiMirror
    public static class LongLinkTable {

        private final long[] links;

        public LongLinkTable(int capacity) {
            links = new long[capacity];
        }

        /**
         * Returns the hash value of the entry specified by the given index.
         */
        int getHash(int index) {
            // Returns the high 32 bits, with the sign bit as it was stored.
            int signedHash = (int) (links[index] >>> 32);
            return signedHash;
        }

        int getNext(int index) {
            // The low 32 bits as an int, so 0xffffffff reads back as -1, the end of a chain.
            return (int) links[index];
        }

        void setHash(int index, int hash) {
            // Replaces only the high half, keeping the next link.
            links[index] = (links[index] & 0x00000000ffffffffL) | ((long) hash & 0x00000000ffffffffL) << 32;
        }

        void setNext(int index, int next) {
            // Masking stops a negative next such as -1 from sign-extending into the hash half.
            links[index] = (links[index] & 0xffffffff00000000L) | ((long) next & 0x00000000ffffffffL);
        }

        void setEntry(int index, int hash, int next) {
            // Hash 0x80000005 with next -1 packs to 0x80000005ffffffff.
            links[index] = ((long) hash) << 32 | ((long) next & 0x00000000ffffffffL);
        }

        /**
         * Removes all values from this table.
         */
        void clear() {
            // Afterwards every slot holds hash 0, which the iterator skips.
            Arrays.fill(links, 0L);
        }
    }
}
