/*
 * Maps byte keys to object values in a chained hash table of parallel arrays. `buckets` points at
 * each chain's first entry, `links` packs each entry's marked hash with its next entry's index,
 * and `keys` and `values` hold the data at that same index. Lookups, `put` and `add` hash the key,
 * pick a bucket and walk its chain, comparing stored hashes before keys. An insert that lifts
 * `count` past `threshold` calls `resize`, which relinks every entry into a longer bucket array
 * without moving it from its slot. Each add, put and clear bumps `version`, and iterators that see
 * it change throw.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dictionary;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.formats.psd.system.ApiMirror;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiMirror
public class ByteKeyDictionary<ValueType> implements Iterable<ByteKeyDictionary.Entry<ValueType>> {
    // Each bucket holds the index of its first entry plus one; zero means empty.
    private int[] buckets;
    /**
     * Per entry slot, the high 32 bits hold the stored hash and the low 32 bits hold the index of
     * the next entry in the same chain; -1 ends a chain.
     */
    private LinkTable links;
    private byte[] keys;
    private ValueType[] values;
    private ByteKeyComparer comparer;
    /**
     * Count of slots handed out so far; a new entry takes slot `used` when `freeHead` is -1, and
     * the iterator scans only the slots below it.
     */
    private int used;
    private int freeHead;
    private int count;
    private int threshold;
    private int version;

    public int count() {
        return count;
    }

    public ValueType get(byte key) {
        // Setting the top bit marks the slot as occupied for the iterator, since an unused slot
        // holds 0 in `links`; masking that bit off again keeps the bucket index non-negative, e.g.
        // a hash of 5 with 12 buckets lands in bucket 5.
        int hash = comparer.hash(key) | 0x80000000;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != -1) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        // An absent key and a key stored with a null value both give null; tryGetValue tells them
        // apart.
        return null;
    }

    /**
     * The search ends with `match` at the entry holding the key and `i` at its predecessor in the
     * chain, or with `match` at -1 when the key is absent.
     */
    public void put(byte key, ValueType value) {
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
            // The count is raised before the check so the new entry is included; the bucket is
            // recomputed because resize changed the array length and so the modulus.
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
            // The new entry becomes its chain's head: its next is the old head, and the bucket
            // then points at it.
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
        version++;
    }

    public ByteKeyDictionary() {
        initialize(10, null);
    }

    public ByteKeyDictionary(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Capacity 0 becomes 10, and a negative capacity throws ArgumentException; the slot count is
     * capacity divided by the 0.9 load factor plus one, e.g. 10 gives 12 slots with threshold 10,
     * so ten entries fit before a resize.
     */
    private void initialize(int capacity, ByteKeyComparer comparer) {
        if (capacity < 0) {
            throw new com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentException("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) {
            capacity = 10;
        }
        capacity = (int) ((float) capacity / 0.9f) + 1;
        allocate(capacity);
        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new LinkTable(capacity);
        freeHead = -1;
        keys = new byte[capacity];
        values = (ValueType[]) new Object[capacity];
        used = 0;
        threshold = (int) ((float) buckets.length * 0.9f);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // The new length comes from CapacityHelper given twice the old length plus one, e.g. 25
        // for 12 buckets.
        int size = com.belvovio.metadata.internal.core.formats.psd.internal.collections.CapacityHelper.getNextCapacity(buckets.length << 1 | 1);
        int[] newBuckets = new int[size];
        LinkTable newLinks = new LinkTable(size);

        for (int bucket : buckets) {
            int i = bucket - 1;
            while (i != -1) {
                int hash = comparer.hash(keys[i]) | 0x80000000;
                newLinks.setHash(i, hash);
                int toBucket = (hash & 0x7FFFFFFF) % size;
                newLinks.setNext(i, newBuckets[toBucket] - 1);
                newBuckets[toBucket] = i + 1;
                // The next link is read from the old table, which this loop never changes, so each
                // old chain is followed to its end while its entries move into new chains.
                i = links.getNext(i);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, size);
        values = Arrays.copyOf(values, size);
        threshold = (int) (size * 0.9f);
    }

    public void add(byte key, ValueType value) {
        int hash = comparer.hash(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int i = buckets[bucket] - 1;
        while (i != -1) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                throw new com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidValueException("An element with the same key already exists in the dictionary.");
            }
            i = links.getNext(i);
        }

        if (++count > threshold) {
            resize();
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        i = freeHead;
        if (i == -1) {
            i = used++;
        } else {
            freeHead = links.getNext(i);
        }

        links.set(i, hash, buckets[bucket] - 1);
        buckets[bucket] = i + 1;
        keys[i] = key;
        values[i] = value;
        version++;
    }

    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, (byte) 0);
        Arrays.fill(values, null);
        links.clear();
        freeHead = -1;
        used = 0;
        version++;
    }

    /**
     * value needs at least one element; element 0 receives the found value and is left untouched
     * when the key is absent.
     */
    public boolean tryGetValue(byte key, ValueType[] value) {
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

    /**
     * Pairs each hasNext with currentValue, which clears the pending flag so the following hasNext
     * moves on; values come out in slot order.
     */
    public List<ValueType> toList() {
        List<ValueType> list = new ArrayList<ValueType>(count());
        ByteKeyIterator<ValueType> iter = (ByteKeyIterator<ValueType>) iterator();
        while (iter.hasNext()) {
            list.add(iter.currentValue());
        }
        return list;
    }

    @Override
    public Iterator<Entry<ValueType>> iterator() {
        return new ByteKeyIterator<ValueType>(this);
    }

    /**
     * Scans slots 0 to used-1 and yields those whose stored hash has the top bit set. hasNext
     * finds and caches the next entry, and next, nextEntry or currentValue take it. next does not
     * scan, so it must follow a hasNext or it returns the same entry again.
     */
    public static class ByteKeyIterator<ValueType> implements Iterator {
        private final ByteKeyDictionary<ValueType> owner;
        private int index;
        private boolean pending;
        private final int version;
        Entry<ValueType> current = new Entry<>();

        ByteKeyIterator(ByteKeyDictionary<ValueType> owner) {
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
                    current = new Entry<ValueType>(owner.keys[i], owner.values[i]);
                    pending = true;
                    return true;
                }
            }

            index = -1;
            return false;
        }

        public Entry<ValueType> nextEntry() {
            checkValid();
            return current;
        }
        public ValueType currentValue() {
            checkValid();
            return current.getValue();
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
            // index is still 0 before hasNext finds anything and -1 after the end, so there is no
            // current entry in either case.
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

    public static class Entry<ValueType> {
        private byte key;
        private ValueType value;

        public Entry(){}

        public Entry(byte key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public byte getKey() {
            return key;
        }

        public ValueType getValue() {
            return value;
        }
    }

    public interface ByteKeyComparer {
        boolean keysEqual(byte x, byte y);
        int hash(byte key);
    }

    static class DefaultComparer implements ByteKeyComparer {
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {}

        /**
         * Creates the shared comparer on demand and holds it only through a weak reference, so a
         * new one is made once the old one has been collected.
         */
        static synchronized DefaultComparer getInstance() {
            DefaultComparer theInstance = instance.get();
            if (theInstance == null) {
                instance = new WeakReference<DefaultComparer>(theInstance = new DefaultComparer());
            }

            return theInstance;
        }

        @Override
        public boolean keysEqual(byte x, byte y) {
            return x == y;
        }

        @Override
        public int hash(byte key) {
            return HashCodes.ofByte(key);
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
            // Masking v32 stops a negative next such as -1 from sign-extending into the hash half.
            links[i] = (links[i] & 0xFFFFFFFF00000000L) | (v32 & 0xFFFFFFFFL);
        }

        void set(int i, int hash, int next) {
            links[i] = ((long) hash) << 32 | (next & 0xFFFFFFFFL);
        }

        void clear() {
            Arrays.fill(links, 0);
        }
    }
}
