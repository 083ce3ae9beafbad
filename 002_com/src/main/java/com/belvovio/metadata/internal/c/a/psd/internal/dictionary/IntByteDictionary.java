/*
 * Maps int keys to byte values in a chained hash table of parallel arrays. `buckets` holds
 * one-based chain heads, `links` packs each entry's marked hash with its next entry's index, and
 * `keys` and `values` share that slot index. Entries enter only through `add`, which rejects
 * duplicate keys and calls `resize` once `count` passes `threshold`; `tryGetValue` reads them
 * back. Each add bumps `version`, which the iterator checks on every call while it scans slots in
 * index order.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dictionary;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.formats.psd.system.ApiMirror;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@ApiMirror
public class IntByteDictionary implements Iterable<IntByteDictionary.IntByteEntry> {
    // Each bucket holds the index of its first entry plus one; zero means empty.
    private int[] buckets;
    private LinkTable links;
    private int[] keys;
    private byte[] values;
    private IntKeyComparer comparer;
    private int used;
    private int freeHead;
    /**
     * Number of entries; add raises it before the resize check.
     */
    private int count;
    private int threshold;
    /**
     * Raised on each add so that iterators made earlier throw.
     */
    private int version;

    public IntByteDictionary() {
        // Starts with 12 slots and a threshold of 10, so the eleventh add resizes.
        initialize(10, null);
    }

    /**
     * Only the constructor calls this, always with a null comparer, so the default comparer is
     * always the one used.
     */
    private void initialize(int capacity, IntKeyComparer comparer) {
        if (capacity < 0) {
            throw new com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentException("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) {
            capacity = 10;
        }
        // Dividing by the 0.9 load factor and adding one keeps the requested entries within
        // threshold, e.g. 10 gives 12 slots with threshold 10.
        capacity = (int) ((float) capacity / 0.9f) + 1;
        allocate(capacity);
        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new LinkTable(capacity);
        freeHead = -1;
        keys = new int[capacity];
        values = new byte[capacity];
        used = 0;
        threshold = (int) ((float) buckets.length * 0.9f);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // Twice the old length plus one, e.g. 25 for 12, is passed to CapacityHelper to get the
        // new length.
        int size = com.belvovio.metadata.internal.core.formats.psd.internal.collections.CapacityHelper.getNextCapacity(buckets.length << 1 | 1);
        int[] newBuckets = new int[size];
        LinkTable newLinks = new LinkTable(size);
        for (int i = 0; i < buckets.length; i++) {
            int j = buckets[i] - 1;
            while (j != -1) {
                // Hashes are recomputed through the comparer and marked with the top bit again;
                // slots stay where they are, so keys and values only need extending.
                int hash = comparer.hash(keys[j]) | 0x80000000;
                newLinks.setHash(j, hash);
                int bucket = (hash & 0x7FFFFFFF) % size;
                newLinks.setNext(j, newBuckets[bucket] - 1);
                newBuckets[bucket] = j + 1;
                j = links.getNext(j);
            }
        }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, size);
        values = Arrays.copyOf(values, size);
        threshold = (int) (size * 0.9f);
    }

    public void add(int key, byte value) {
        // The top bit marks the slot occupied for the iterator; masking it off makes the modulo
        // non-negative.
        int hash = comparer.hash(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int j = buckets[bucket] - 1;
        while (j != -1) {
            if (links.getHash(j) == hash && comparer.keysEqual(keys[j], key)) {
                throw new com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidValueException("An element with the same key already exists in the dictionary.");
            }
            j = links.getNext(j);
        }
        if (++count > threshold) {
            resize();
            // Recomputed because resize changed the bucket array length.
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }
        j = freeHead;
        if (j == -1) {
            j = used++;
        } else {
            freeHead = links.getNext(j);
        }
        // Puts the new entry at its chain's head, with the old head as its next.
        links.set(j, hash, buckets[bucket] - 1);
        buckets[bucket] = j + 1;
        keys[j] = key;
        values[j] = value;
        version++;
    }

    /**
     * Writes the found value to value[0], which must exist, and returns true; an absent key
     * returns false and leaves the array untouched.
     */
    public boolean tryGetValue(int key, byte[] value) {
        int hash = comparer.hash(key) | 0x80000000;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != -1) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                value[0] = values[i];
                return true;
            }
            i = links.getNext(i);
        }
        return false;
    }

    @Override
    public Iterator<IntByteEntry> iterator() {
        return new IntKeyIterator(this);
    }

    /**
     * hasNext finds and caches the next occupied slot below `used`, and nextEntry or next takes
     * it; a next without a preceding hasNext returns the same entry again.
     */
    public static class IntKeyIterator implements Iterator {
        private final IntByteDictionary owner;
        private int index;
        private boolean pending;
        private final int version;
        IntByteEntry current = new IntByteEntry();

        IntKeyIterator(IntByteDictionary owner) {
            this.owner = owner;
            version = owner.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            if (pending) return true;
            if (index < 0) return false;

            while (index < owner.used) {
                int i = index++;
                if ((owner.links.getHash(i) & 0x80000000) != 0) {
                    current = new IntByteEntry(owner.keys[i], owner.values[i]);
                    pending = true;
                    return true;
                }
            }

            index = -1;
            return false;
        }

        public IntByteEntry nextEntry() {
            checkValid();
            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkValid() {
            checkVersion();
            // index 0 means nothing has been found yet and -1 means the scan has ended; neither
            // has a current entry.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        @Override
        public Object next() {
            return nextEntry();
        }
    }

    public static class IntByteEntry {
        private int key;
        private byte value;

        /**
         * Key 0 and value 0; this stands as the iterator's current entry until the first hasNext.
         */
        public IntByteEntry(){}

        public IntByteEntry(int key, byte value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public byte getValue() {
            return value;
        }
    }

    public interface IntKeyComparer {
        boolean keysEqual(int x, int y);
        int hash(int key);
    }

    static class DefaultComparer implements IntKeyComparer {
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {}

        static synchronized DefaultComparer getInstance() {
            DefaultComparer theInstance = instance.get();
            if (theInstance == null) {
                instance = new WeakReference<DefaultComparer>(theInstance = new DefaultComparer());
            }

            return theInstance;
        }

        @Override
        public boolean keysEqual(int x, int y) {
            return x == y;
        }

        @Override
        public int hash(int key) {
            return HashCodes.ofInt(key);
        }
    }

    // Packs each entry's hash (high 32 bits) and next entry index (low 32 bits) into one long.
    @ApiMirror
    public static class LinkTable {
        private final long[] links;

        public LinkTable(int size) {
            links = new long[size];
        }
        int getHash(int i) {
            return (int) (links[i] >>> 32);
        }
        int getNext(int i) {
            return (int) links[i];
        }

        void setHash(int i, int v32) {
            links[i] = (links[i] & 0xFFFFFFFFL) | (v32 & 0xFFFFFFFFL) << 32;
        }

        void setNext(int i, int v32) {
            // Masking keeps a negative next such as -1 from spilling into the hash half.
            links[i] = (links[i] & 0xFFFFFFFF00000000L) | (v32 & 0xFFFFFFFFL);
        }

        void set(int i, int hash, int next) {
            links[i] = ((long) hash) << 32 | (next & 0xFFFFFFFFL);
        }
    }
}
