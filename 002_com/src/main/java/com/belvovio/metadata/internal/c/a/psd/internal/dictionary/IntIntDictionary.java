/*
 * Maps int keys to int values in a chained hash table of parallel arrays. `buckets` holds
 * one-based chain heads, `links` packs each entry's marked hash with its next entry's index, and
 * `keys` and `values` share that slot index. `get`, `containsKey`, `tryGetValue`, `put` and `add`
 * all hash the key, pick a bucket and walk its chain, and `put` also moves an updated entry to the
 * chain's front. Inserts that push `count` past `threshold` call `resize`, which relinks entries
 * into a longer bucket array while leaving each in its slot. Each put and add bumps `version`,
 * which live iterators check.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dictionary;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.formats.psd.system.ApiMirror;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@ApiMirror
public class IntIntDictionary implements Iterable<IntIntDictionary.IntPair> {
    // Each bucket holds the index of its first entry plus one; zero means empty.
    private int[] buckets;
    /**
     * The high 32 bits hold the entry's hash with the top bit set, and the low 32 bits hold the
     * next index in its chain, with -1 at the end.
     */
    private LinkTable links;
    private int[] keys;
    private int[] values;
    private IntKeyComparer comparer;
    /**
     * Slots below `used` have been handed out; the iterator scans only those.
     */
    private int used;
    private int freeHead;
    private int count;
    /**
     * Entry limit before a resize, 90% of the bucket array length rounded down.
     */
    private int threshold;
    private int version;

    public int count() {
        return count;
    }

    public int get(int key) {
        int hash = comparer.hash(key) | 0x80000000;
        // Subtracting one maps an empty bucket's 0 to the chain end -1.
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != -1) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        // 0 is returned both for an absent key and for a key stored with 0; containsKey or
        // tryGetValue tells them apart.
        return 0;
    }

    /**
     * The search ends with `match` at the entry holding the key and `i` at its predecessor, or
     * with `match` at -1 when the key is absent.
     */
    public void put(int key, int value) {
        int hash = comparer.hash(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int match = buckets[bucket] - 1;
        int i = -1;
        if (match != -1) {
            do {
                if (links.getHash(match) == hash && comparer.keysEqual(keys[match], key)) {
                    break;
                }
                i = match;
                match = links.getNext(match);
            } while (match != -1);
        }

        if (match == -1) {
            // The count includes the new entry before the check; the bucket is recomputed because
            // resize changed the modulus.
            if (++count > threshold) {
                resize();
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }
            match = freeHead;
            if (match == -1) {
                match = used++;
            } else {
                freeHead = links.getNext(match);
            }
            links.setNext(match, buckets[bucket] - 1);
            buckets[bucket] = match + 1;
            links.setHash(match, hash);
            keys[match] = key;
        } else if (i != -1) {
            links.setNext(i, links.getNext(match));
            links.setNext(match, buckets[bucket] - 1);
            buckets[bucket] = match + 1;
        }

        values[match] = value;
        // Incremented even when only the value changes, so any put makes open iterators throw.
        version++;
    }

    public IntIntDictionary() {
        initialize(10, null);
    }

    /**
     * A negative capacity throws ArgumentException, and 0 is treated as 10.
     */
    public IntIntDictionary(int capacity) {
        initialize(capacity, null);
    }

    private void initialize(int capacity, IntKeyComparer comparer) {
        if (capacity < 0) {
            throw new com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentException("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) {
            capacity = 10;
        }
        // E.g. capacity 100 gives 112 slots and, in allocate, a threshold of 100, so that many
        // entries fit before the first resize.
        capacity = (int) ((float) capacity / 0.9f) + 1;
        allocate(capacity);
        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new LinkTable(capacity);
        freeHead = -1;
        keys = new int[capacity];
        values = new int[capacity];
        used = 0;
        threshold = (int) ((float) buckets.length * 0.9f);
        // Only a one-slot table rounds down to 0; lifting the threshold to 1 lets it take an
        // entry.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // The new length comes from CapacityHelper given twice the old length plus one, e.g. 25
        // for 12.
        int size = com.belvovio.metadata.internal.core.formats.psd.internal.collections.CapacityHelper.getNextCapacity(buckets.length << 1 | 1);
        int[] newBuckets = new int[size];
        LinkTable newLinks = new LinkTable(size);
        for (int i = 0; i < buckets.length; i++) {
            int j = buckets[i] - 1;
            while (j != -1) {
                int hash = comparer.hash(keys[j]) | 0x80000000;
                newLinks.setHash(j, hash);
                int bucket = (hash & 0x7FFFFFFF) % size;
                newLinks.setNext(j, newBuckets[bucket] - 1);
                newBuckets[bucket] = j + 1;
                // Follows the old table's link, which this loop leaves unchanged, while the entry
                // is relinked in newLinks.
                j = links.getNext(j);
            }
        }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, size);
        values = Arrays.copyOf(values, size);
        threshold = (int) (size * 0.9f);
    }

    public void add(int key, int value) {
        int hash = comparer.hash(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int j = buckets[bucket] - 1;
        while (j != -1) {
            if (links.getHash(j) == hash && comparer.keysEqual(keys[j], key)) {
                // Thrown before count changes, so a rejected add leaves the dictionary as it was.
                throw new com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidValueException("An element with the same key already exists in the dictionary.");
            }
            j = links.getNext(j);
        }
        if (++count > threshold) {
            resize();
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }
        j = freeHead;
        if (j == -1) {
            j = used++;
        } else {
            freeHead = links.getNext(j);
        }
        links.set(j, hash, buckets[bucket] - 1);
        buckets[bucket] = j + 1;
        keys[j] = key;
        values[j] = value;
        version++;
    }

    /**
     * Walks the chain the same way get does, but reports only whether the key is present.
     */
    public boolean containsKey(int key) {
        int hash = comparer.hash(key) | 0x80000000;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != -1) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return true;
            }
            i = links.getNext(i);
        }
        return false;
    }

    /**
     * value[0] receives the found value; on a miss it keeps what it held.
     */
    public boolean tryGetValue(int key, int[] value) {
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
    public Iterator<IntPair> iterator() {
        return new IntPairIterator(this);
    }

    /**
     * Scans slots 0 to used-1 for a stored hash with the top bit set; hasNext caches the entry and
     * nextEntry or next takes it, so each next needs a preceding hasNext.
     */
    public static class IntPairIterator implements Iterator {
        private final IntIntDictionary owner;
        private int index;
        private boolean pending;
        /**
         * Snapshot of the owner's version; a put or add after creation makes every call throw.
         */
        private final int version;
        IntPair current = new IntPair();

        IntPairIterator(IntIntDictionary owner) {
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
                    current = new IntPair(owner.keys[i], owner.values[i]);
                    pending = true;
                    return true;
                }
            }

            index = -1;
            return false;
        }

        public IntPair nextEntry() {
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

    /**
     * Immutable pair; the no-argument form holds 0 and 0 and is the iterator's current value until
     * the first hasNext.
     */
    public static class IntPair {
        private final int key;
        private final int value;

        public IntPair(){
            this.key = 0;
            this.value = 0;
        }

        public IntPair(int key, int value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public int getValue() {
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

        /**
         * Made on first use and held only weakly, so it is rebuilt after collection; synchronized
         * so that concurrent first calls run the check one at a time.
         */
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
            // Masking keeps a negative next such as -1 from sign-extending over the hash half.
            links[i] = (links[i] & 0xFFFFFFFF00000000L) | (v32 & 0xFFFFFFFFL);
        }

        void set(int i, int hash, int next) {
            links[i] = ((long) hash) << 32 | (next & 0xFFFFFFFFL);
        }
    }
}
