/*
 * A hash table from object keys to int values that uses separate chaining through index arrays
 * instead of node objects. Bucket heads hold entry index + 1, the EntryLinks slots hold each
 * entry's stored hash and next index, and the parallel keys and values arrays hold the data at the
 * same index. Removed slots are pushed onto a free list threaded through their next links and are
 * reused before fresh slots. Every stored hash has its top bit set, so the enumerator can find
 * live slots by scanning from 0 to slotCount. A version counter, bumped by each mutation, lets
 * enumerators detect changes made after they were created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primes.PrimeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiAttribute
public class HashDictionary<KeyType> implements Iterable<HashDictionary.Entry<KeyType>> {
    /**
     * Used when no capacity is given and also when a capacity of 0 is passed to initialize.
     */
    private static final int defaultCapacity = 10;
    /**
     * The threshold is the bucket count times this factor, so the table grows once more than 90%
     * of its size is filled.
     */
    private static final float loadFactor = 0.9f;
    /**
     * Marks the end of a chain and an empty free list; it also reads back from a bucket value of
     * 0, because 0 - 1 = -1.
     */
    private static final int endOfChain = -1;
    /**
     * ORed into every stored hash so a live slot never has hash 0, which is the value remove
     * writes into freed slots.
     */
    private static final int hashFlag = 0x80000000;
    // Bucket heads are stored as entry index + 1, so 0 means an empty bucket.
    private int[] buckets;
    /**
     * Shares its indices with keys and values: slot i in links, keys and values all describe the
     * same entry.
     */
    private EntryLinks links;
    private KeyType[] keys;
    private int[] values;
    private EqualityComparer2<KeyType> comparer;
    /**
     * The count of slots ever handed out since the last allocate or clear; it is not reduced by
     * remove, so the slots below it can include freed ones.
     */
    private int slotCount;
    /**
     * The index of the most recently freed slot, with the following freed slots chained through
     * their next links.
     */
    private int freeHead;
    private int count;
    /**
     * The count above which the next insertion triggers resize.
     */
    private int threshold;
    /**
     * Compared against the value each Enumerator captured, so that iterating after a mutation
     * throws.
     */
    private int version;

    public int getCount() {
        return count;
    }

    /**
     * Returns 0 both for a missing key and for a key stored with 0; use containsKey or tryGetValue
     * to tell these apart.
     */
    public int get(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | hashFlag;
        // Masking off the flag keeps the modulo non-negative: a comparer hash of 5 becomes
        // 0x80000005, which masks back to 5, and 5 % 12 selects bucket 5.
        int entry = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (entry != endOfChain) {
            if ((links.getHash(entry) == hash) && comparer.areEqual(keys[entry], key)) {
                return values[entry];
            }
            entry = links.getNext(entry);
        }
        return 0;
    }

    /**
     * Updates or inserts a value for a given key.
     *
     * @param key   Key.
     * @param value Value.
     */
    public void put(KeyType key, int value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | hashFlag;
        int bi = (hash & 0x7FFFFFFF) % buckets.length;
        int entry = buckets[bi] - 1;
        int prior = endOfChain;
        // Walks the chain and keeps prior one step behind the match, so a found entry can be
        // unlinked from the middle of the chain.
        if (entry != endOfChain) {
            do {
                if ((links.getHash(entry) == hash) && comparer.areEqual(keys[entry], key)) {
                    break;
                }
                prior = entry;
                entry = links.getNext(entry);
            } while (entry != endOfChain);
        }
        if (entry == endOfChain) {
            // count is raised before the check, so it already includes the new key; the bucket
            // index must be recomputed because resize changes buckets.length.
            if (++count > threshold) {
                resize();
                bi = (hash & 0x7FFFFFFF) % buckets.length;
            }
            // A freed slot is reused first, and a fresh slot is taken at slotCount only when the
            // free list is empty.
            entry = freeHead;
            if (entry == endOfChain) {
                entry = slotCount++;
            } else {
                freeHead = links.getNext(entry);
            }
            links.setNext(entry, buckets[bi] - 1);
            buckets[bi] = entry + 1;
            links.setHash(entry, hash);
            keys[entry] = key;
        } else if (prior != endOfChain) {
            links.setNext(prior, links.getNext(entry));
            links.setNext(entry, buckets[bi] - 1);
            buckets[bi] = entry + 1;
        }
        values[entry] = value;
        version++;
    }

    public HashDictionary() {
        initialize(defaultCapacity, null);
    }

    public HashDictionary(EqualityComparer2<KeyType> comparer) {
        initialize(defaultCapacity, comparer);
    }

    public HashDictionary(HashDictionary<KeyType> dictionary) {
        this(dictionary, null);
    }

    public HashDictionary(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Entries are copied through add, so two keys that are equal under the new comparer make this
     * constructor throw ArgumentException.
     */
    public HashDictionary(HashDictionary<KeyType> dictionary, EqualityComparer2<KeyType> comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        initialize(dictionary.getCount(), comparer);
        Enumerator enumerator = (Enumerator) dictionary.iterator();
        while (enumerator.hasNext()) {
            add((KeyType) enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public HashDictionary(int capacity, EqualityComparer2<KeyType> comparer) {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, EqualityComparer2<KeyType> comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        // The shared default comparer is used when none is given.
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) {
            capacity = defaultCapacity;
        }
        // Sizes the table so the requested count fits under the load factor: a capacity of 10
        // gives (int)(10 / 0.9) + 1 = 12 buckets and a threshold of (int)(12 * 0.9) = 10.
        allocate((int) (capacity / loadFactor) + 1);
        version = 0;
    }

    @SuppressWarnings("unchecked")
    private void allocate(int size) {
        buckets = new int[size];
        links = new EntryLinks(size);
        freeHead = endOfChain;
        keys = (KeyType[]) new Object[size];
        values = new int[size];
        slotCount = 0;
        threshold = (int) (buckets.length * loadFactor);
        // Keeps a table with at least one bucket from having a threshold of 0.
        if ((threshold == 0) && (buckets.length > 0)) {
            threshold = 1;
        }
    }

    @SuppressWarnings("unchecked")
    private void resize() {
        // The new size comes from PrimeHelper.getPrime for twice the bucket count plus one; 12
        // buckets request 25.
        int newSize = PrimeHelper.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        EntryLinks newLinks = new EntryLinks(newSize);
        for (int i = 0; i < buckets.length; i++) {
            int entry = buckets[i] - 1;
            while (entry != endOfChain) {
                // The hash is recomputed from the key because the new links array starts zeroed
                // and holds no hashes.
                int hash = comparer.getHashCode(keys[entry]) | hashFlag;
                newLinks.setHash(entry, hash);
                int bi = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(entry, newBuckets[bi] - 1);
                // Each entry is pushed onto the front of its new bucket, so chains that land in
                // the same bucket end up in reverse order.
                newBuckets[bi] = entry + 1;
                entry = links.getNext(entry);
            }
        }
        buckets = newBuckets;
        links = newLinks;
        // Entries keep their slot indices, so the keys and values are copied in place into arrays
        // of the new length.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * loadFactor);
    }

    /**
     * Unlike put, a key that is already present throws ArgumentException instead of being
     * overwritten.
     */
    public void add(KeyType key, int value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | hashFlag;
        int bi = (hash & 0x7FFFFFFF) % buckets.length;
        int entry = buckets[bi] - 1;
        while (entry != endOfChain) {
            if ((links.getHash(entry) == hash) && comparer.areEqual(keys[entry], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            entry = links.getNext(entry);
        }
        if (++count > threshold) {
            resize();
            bi = (hash & 0x7FFFFFFF) % buckets.length;
        }
        entry = freeHead;
        if (entry == endOfChain) {
            entry = slotCount++;
        } else {
            freeHead = links.getNext(entry);
        }
        links.setHashAndNext(entry, hash, buckets[bi] - 1);
        buckets[bi] = entry + 1;
        keys[entry] = key;
        values[entry] = value;
        version++;
    }

    public EqualityComparer2<KeyType> getComparer() {
        return comparer;
    }

    /**
     * The bucket count and threshold stay as they were; only the contents are reset, and the
     * version bump invalidates open enumerators.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, null);
        Arrays.fill(values, 0);
        links.clear();
        freeHead = endOfChain;
        slotCount = 0;
        version++;
    }

    public boolean containsKey(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | hashFlag;
        int entry = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (entry != endOfChain) {
            if ((links.getHash(entry) == hash) && comparer.areEqual(keys[entry], key)) {
                return true;
            }
            entry = links.getNext(entry);
        }
        return false;
    }

    /**
     * A linear scan of every chain, so the cost grows with the table size and not only with count.
     */
    public boolean containsValue(int value) {
        for (int i = 0; i < buckets.length; i++) {
            for (int entry = buckets[i] - 1; entry != endOfChain; entry = links.getNext(entry)) {
                if (Equality.areEqual(values[entry], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same chain walk as put, with prior tracking the predecessor needed for unlinking.
     */
    public boolean remove(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | hashFlag;
        int bi = (hash & 0x7FFFFFFF) % buckets.length;
        int entry = buckets[bi] - 1;
        if (entry == endOfChain) {
            return false;
        }
        int prior = endOfChain;
        while (true) {
            if ((links.getHash(entry) == hash) && comparer.areEqual(keys[entry], key)) {
                break;
            }
            prior = entry;
            entry = links.getNext(entry);
            if (entry == endOfChain) {
                break;
            }
        }
        if (entry == endOfChain) {
            return false;
        }
        count--;
        if (prior == endOfChain) {
            // With no predecessor, the bucket takes the removed entry's next; if that next is -1,
            // the stored value becomes 0, which marks an empty bucket.
            buckets[bi] = links.getNext(entry) + 1;
        } else {
            links.setNext(prior, links.getNext(entry));
        }
        // Writing hash 0 clears the flag bit, so enumerators skip this slot, and its next link now
        // points to the old free-list head.
        links.setHashAndNext(entry, 0, freeHead);
        freeHead = entry;
        keys[entry] = null;
        values[entry] = 0;
        version++;
        return true;
    }

    public int getOrDefault(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | hashFlag;
        int entry = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (entry != endOfChain) {
            if ((links.getHash(entry) == hash) && comparer.areEqual(keys[entry], key)) {
                return values[entry];
            }
            entry = links.getNext(entry);
        }
        return 0;
    }

    /**
     * The value array is used as an output holder; on a hit element 0 is written, and on a miss it
     * is left unchanged.
     */
    public boolean tryGetValue(KeyType key, int[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | hashFlag;
        int entry = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (entry != endOfChain) {
            if ((links.getHash(entry) == hash) && comparer.areEqual(keys[entry], key)) {
                value[0] = values[entry];
                return true;
            }
            entry = links.getNext(entry);
        }
        return false;
    }

    /**
     * Keys come out in slot order, which is not insertion order once freed slots have been reused.
     */
    public List<KeyType> toKeyList() {
        List<KeyType> list = new ArrayList<KeyType>(getCount());

        Enumerator it = (Enumerator) iterator();

        while (it.hasNext()) {
            list.add((KeyType) it.getCurrentKey());
        }

        return list;
    }

    public IntSet toValueList() {
        IntSet list = new IntSet(getCount());

        Enumerator it = (Enumerator) iterator();

        while (it.hasNext()) {
            list.add(it.getCurrentValue());
        }
        return list;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator() {
        return new Enumerator<KeyType>(this);
    }

    /**
     * Advancing happens only in hasNext, which finds the next live slot and caches it in current;
     * next and the getCurrent methods return that cached entry without moving, so hasNext must be
     * called before each of them.
     */
    public static class Enumerator<KeyType> implements Iterator {
        private final HashDictionary<KeyType> dictionary;
        private int index;
        private boolean pending;
        private final int expectedVersion;
        Entry<KeyType> current = new Entry<KeyType>();

        Enumerator(HashDictionary<KeyType> dictionary) {
            this.dictionary = dictionary;
            this.expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            // pending stays true until the cached entry is read, so repeated hasNext calls do not
            // skip entries.
            if (pending) {
                return true;
            }
            if (index < 0) {
                return false;
            }
            while (index < dictionary.slotCount) {
                final int i = index++;
                // Only live slots have the flag bit in their stored hash; freed slots and unused
                // slots have 0 there.
                if ((dictionary.links.getHash(i) & hashFlag) != 0) {
                    current = new Entry<KeyType>(dictionary.keys[i], dictionary.values[i]);
                    pending = true;
                    return true;
                }
            }
            // Setting index to -1 makes later hasNext calls return false at once and makes
            // ensureValid reject reads.
            index = endOfChain;
            return false;
        }

        public Entry<KeyType> getCurrent() {
            ensureValid();
            return current;
        }

        public KeyType getCurrentKey() {
            ensureValid();
            return current.getKey();
        }

        public int getCurrentValue() {
            ensureValid();
            return current.getValue();
        }

        /**
         * Resetting still requires the dictionary to be unchanged since this enumerator was
         * created, because expectedVersion is fixed.
         */
        public void reset() {
            checkVersion();
            index = 0;
            pending = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (dictionary.version != expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void ensureValid() {
            checkVersion();
            // An index of 0 means hasNext has not found an entry yet, and -1 means the scan is
            // finished; after a hit, index is at least 1.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * A snapshot of one key and value taken when hasNext found the slot.
     */
    public static class Entry<KeyType> {
        private KeyType key;
        private int value;

        public Entry() {
        }

        public Entry(KeyType key, int value) {
            this.key = key;
            this.value = value;
        }

        public KeyType getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Uses a single shared instance held through a weak reference, so it can be collected once no
     * dictionary refers to it and is recreated on the next request.
     */
    static class DefaultComparer<KeyType> implements EqualityComparer2<KeyType> {
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        /**
         * Synchronized so concurrent callers do not each create and publish their own instance.
         */
        static synchronized DefaultComparer getInstance() {
            DefaultComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DefaultComparer();
                instance = new WeakReference<DefaultComparer>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean areEqual(KeyType key1, KeyType key2) {
            return Equality.areEqual(key1, key2);
        }

        @Override
        public int getHashCode(KeyType key) {
            return Equality.getHashCode(key);
        }
    }

    /**
     * Keys that are equal under areEqual must return equal values from getHashCode, since lookups
     * compare the stored hash before calling areEqual and choose the bucket from the hash.
     */
    public interface EqualityComparer2<KeyType> {
        boolean areEqual(KeyType key1, KeyType key2);

        int getHashCode(KeyType key);
    }

    // Each slot packs an entry's hash in the high 32 bits and its next index in the low 32 bits.
    @ApiAttribute
    public static class EntryLinks {
        private final long[] slots;

        public EntryLinks(int size) {
            slots = new long[size];
        }

        int getHash(int index) {
            // The unsigned shift moves the high half down without sign extension.
            return (int) (slots[index] >>> 32);
        }

        int getNext(int index) {
            // Narrowing keeps the low 32 bits, so a stored next of -1 reads back as -1.
            return (int) slots[index];
        }

        void setHash(int index, int hash) {
            slots[index] = ((slots[index] & 0xFFFFFFFFL) | (((long) hash & 0xFFFFFFFFL) << 32));
        }

        void setNext(int index, int next) {
            // The next value is masked before it is merged, because a sign-extended -1 would
            // otherwise overwrite the hash in the high half.
            slots[index] = (slots[index] & 0xFFFFFFFF00000000L | ((long) next & 0xFFFFFFFFL));
        }

        void setHashAndNext(int index, int hash, int next) {
            // Shifting left by 32 pushes the sign-extension bits of hash out of the long, so only
            // the next value needs masking.
            slots[index] = ((long) hash << 32) | ((long) next & 0xFFFFFFFFL);
        }

        /**
         * Zeroing leaves every slot with hash 0, which enumerators treat as not live.
         */
        void clear() {
            Arrays.fill(slots, 0L);
        }
    }
}
