/*
 * Maps int keys to long values in a chained hash table built from parallel arrays. A key's
 * comparer hash, with its top bit forced on, selects a bucket holding the first slot of a chain.
 * LinkTable stores each slot's hash and next slot, and keys and values share that slot index.
 * Entries are only ever added, through add, and resize rehashes the chains into a larger table
 * without moving slots. Each add bumps version, which EntryIterator checks on every call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@com.belvovio.metadata.internal.streams2.system.ApiMarker
public class IntLongDictionary
        implements Iterable<IntLongDictionary.Entry> {
    /**
     * Always DefaultComparer's shared instance, since the only constructor passes null.
     */
    private KeyComparer comparer;
    // Bucket values hold slot index + 1; 0 means an empty bucket.
    private int[] buckets;
    private LinkTable links;
    /**
     * Nothing here frees a slot, so this stays -1 and add always takes slot usedSlots.
     */
    private int freeHead;
    private int usedSlots;
    private int[] keys;
    private long[] values;
    private int count;
    private int version;
    private int resizeThreshold;

    /**
     * Returns 0L both for a missing key and for a stored 0L; containsKey separates the two cases.
     */
    public long get(int key) {
        // The forced top bit marks the slot as used for EntryIterator; masking it off keeps the
        // bucket index non-negative.
        int hash = comparer.hash(key) | 0x80000000;
        int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;
        while (index != -1) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                return values[index];
            }
            index = links.getNext(index);
        }
        return 0L;
    }

    public IntLongDictionary() {
        initialize(10, null);
    }

    private void initialize(int capacity, KeyComparer comparer) {
        if (capacity < 0) {
            throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) {
            capacity = 10;
        }
        // The default 10 becomes (int)(10 / 0.9F) + 1 = 12 buckets with a resize threshold of 10.
        allocate((int) (capacity / 0.9F) + 1);
        version = 0;
    }

    private void allocate(int size) {
        buckets = new int[size];
        links = new LinkTable(size);
        freeHead = -1;
        keys = new int[size];
        values = new long[size];
        usedSlots = 0;
        resizeThreshold = (int) (buckets.length * 0.9F);
        // Prevents a one-bucket table from getting threshold 0 and resizing on its first insert.
        if ((resizeThreshold == 0) && (buckets.length > 0)) {
            resizeThreshold = 1;
        }
    }

    /**
     * Sizes the new table with PrimeCalculator.getPrime on twice the bucket count plus one, for
     * example 25 from 12 buckets. Each chained slot is then pushed onto the front of its new
     * bucket's chain and keeps its index.
     */
    private void resize() {
        int newSize = com.belvovio.metadata.internal.streams2.internal.math.PrimeCalculator.getPrime(((buckets.length << 1) | 1));

        int[] newBuckets = new int[newSize];
        LinkTable newLinks = new LinkTable(newSize);
        for (int bucket : buckets) {
            int index;
            for (index = bucket - 1; index != -1; index = links.getNext(index)) {
                // The hash is recomputed from the key, not copied from the old links.
                int hash = comparer.hash(keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);
                int next = (hash & 0x7fffffff) % newSize;
                newLinks.setNext(index, newBuckets[next] - 1);
                newBuckets[next] = (index + 1);
            }
        }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        resizeThreshold = ((int) (newSize * 0.9F));
    }

    /**
     * Rejects an existing key before changing count. Otherwise count rises first, so with
     * threshold 10 the eleventh key triggers a resize, and the bucket is recomputed for the new
     * size.
     */
    public void add(int key, long value) {
        int hash = comparer.hash(key) | 0x80000000;
        int next = (hash & 0x7fffffff) % buckets.length;
        for (int index = buckets[next] - 1; index != -1; index = links.getNext(index)) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        if (++count > resizeThreshold) {
            resize();
            next = (hash & 0x7fffffff) % buckets.length;
        }
        int index;
        if ((index = freeHead) == -1) {
            index = usedSlots++;
        } else {
            freeHead = links.getNext(index);
        }
        // The new slot heads its bucket's chain and takes the old head, or -1 for an empty bucket,
        // as its next.
        links.setAll(index, hash, buckets[next] - 1);
        buckets[next] = (index + 1);
        keys[index] = key;
        values[index] = value;
        version += 1;
    }

    public boolean containsKey(int key) {
        int hash = comparer.hash(key) | 0x80000000;
        int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;
        while (index != -1) {
            if ((links.getHash(index) == hash) && (comparer.equal(keys[index], key))) {
                return true;
            }
            index = links.getNext(index);
        }
        return false;
    }

    @Override
    public Iterator<Entry> iterator() {
        return new EntryIterator(this);
    }

    /**
     * hash must agree with equal, because lookups compare stored hashes before calling equal.
     */
    public interface KeyComparer {
        boolean equal(int x, int y);

        int hash(int obj);
    }

    static class DefaultComparer
            implements KeyComparer {
        /**
         * Held weakly so the shared comparer can be collected when unused; getInstance recreates
         * it under a lock.
         */
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        static synchronized DefaultComparer getInstance() {
            DefaultComparer result = instance.get();
            if (result == null) {
                instance = new WeakReference<DefaultComparer>(result = new DefaultComparer());
            }
            return result;
        }

        @Override
        public boolean equal(int x, int y) {
            return x == y;
        }

        @Override
        public int hash(int obj) {
            return Defaults.getHashCode(obj);
        }
    }

    // Packs each slot's hash (high 32 bits) and next-slot link (low 32 bits) into one long.
    @com.belvovio.metadata.internal.streams2.system.ApiMarker
    public static class LinkTable {
        private final long[] slots;

        public LinkTable(int capacity) {
            slots = new long[capacity];
        }

        int getHash(int position) {
            // The unsigned shift returns the stored hash from the high half.
            return (int) (slots[position] >>> 32);
        }

        int getNext(int position) {
            return (int) slots[position];
        }

        void setHash(int position, int value) {
            // Masking before the shift keeps a negative hash from overwriting the next field with
            // ones.
            slots[position] = ((slots[position] & 0xFFFFFFFFL) | (value & 0xFFFFFFFFL) << 32);
        }

        void setNext(int position, int value) {
            // Masking keeps a next of -1 from sign-extending into the hash half.
            slots[position] = (slots[position] & 0xFFFFFFFF00000000L | value & 0xFFFFFFFFL);
        }

        void setAll(int position, int hash, int next) {
            slots[position] = ((long) hash << 32 | next & 0xFFFFFFFFL);
        }
    }

    public static class Entry {
        private final int key;
        private final long value;

        public Entry() {
            key = Defaults.defaultInt();
            value = Defaults.defaultLong();
        }

        public Entry(int key, long value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * Visits used slots below usedSlots in index order; hasNext finds one and holds it in current,
     * and next returns it.
     */
    public static class EntryIterator implements Iterator {
        private int index;
        /**
         * True while an entry found by hasNext is waiting for next, so extra hasNext calls skip
         * nothing.
         */
        private boolean pending;
        private final int expectedVersion;
        private final IntLongDictionary owner;
        Entry current = new Entry();

        EntryIterator(IntLongDictionary owner) {
            this.owner = owner;
            expectedVersion = owner.version;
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
            while (index < owner.usedSlots) {
                int slot = index++;
                // The high bit of the stored hash marks a used slot.
                if ((owner.links.getHash(slot) & 0x80000000) != 0) {
                    current = new Entry(owner.keys[slot], owner.values[slot]);
                    pending = true;
                    return true;
                }
            }
            // -1 marks the scan as finished, so later hasNext calls return false at once and next
            // throws.
            index = -1;
            return false;
        }

        /**
         * hasNext must come before each call; called before any hasNext, this throws because index
         * is still 0.
         */
        public Entry nextEntry() {
            checkCurrent();
            pending = false;
            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            // Any add made after the iterator was created changes version and ends the iteration
            // with an exception.
            if (owner.version != expectedVersion) {
                throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException3("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            if (index <= 0) {
                throw new com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException3("Current is not valid");
            }
        }

        @Override
        public Object next() {
            return nextEntry();
        }
    }
}
