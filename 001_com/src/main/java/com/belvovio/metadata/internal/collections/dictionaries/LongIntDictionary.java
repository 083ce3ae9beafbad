/*
 * Maps long keys to int values in a chained hash table kept in parallel arrays. buckets holds each
 * chain's head slot plus one, Links packs each slot's stored hash and next-slot index into one
 * long, and keys and values hold the pair at that same slot. New entries reuse removed slots
 * through a free list first, and otherwise take slots in increasing order up to slotCount. The
 * table grows to a prime size once count passes threshold. Every successful add, put, remove and
 * clear bumps version, which Enumerator checks on each call so iteration fails after any change.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.core.util.shared.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.util.shared.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.util.shared.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.util.shared.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.util.shared.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Primes;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.primitives.LongArrayList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents a collection of keys and values.
 */
@ApiMarker
public class LongIntDictionary implements Iterable<LongIntDictionary.Entry> {

    /**
     * Used when no capacity or a zero capacity is given; initialize turns it into 12 buckets,
     * since (int)(10 / 0.9f) + 1 = 12.
     */
    private static final int DefaultCapacity = 10;
    /**
     * Fraction of the bucket count that count may reach before a resize; 12 buckets give a
     * threshold of (int)(12 * 0.9f) = 10, so the eleventh entry triggers growth.
     */
    private static final float LoadFactor = 0.9f;
    /**
     * Ends chains and marks an empty free list; because buckets store slot + 1, an empty bucket's
     * 0 reads back as this value after subtracting one.
     */
    private static final int NoEntry = -1;
    /**
     * ORed into every stored hash so a live slot always has its top bit set, while remove stores
     * hash 0; Enumerator uses the bit to tell live slots from freed ones, and lookups mask it off
     * with 0x7FFFFFFF before the modulo so the bucket index is never negative.
     */
    private static final int HashFlag = 0x80000000;

    /**
     * Head of each chain stored as slot index + 1, with 0 meaning empty, so a freshly allocated or
     * filled array needs no extra marking.
     */
    private int[] buckets;
    /**
     * Per-slot hash and next link, sized like buckets; freed slots reuse the next half to chain
     * the free list.
     */
    private Links links;
    /**
     * Key of each slot; values holds the matching value at the same index, and both are zeroed
     * when a slot is freed.
     */
    private long[] keys;
    private int[] values;
    private KeyComparer comparer;

    /**
     * Slots handed out since the last allocate or clear; slots at or above it have never held an
     * entry, and Enumerator scans only below it.
     */
    private int slotCount;
    /**
     * Head of the free list of removed slots, linked through Links.next, or NoEntry when empty;
     * add and put draw from it before using slotCount.
     */
    private int freeSlot;
    /**
     * Incremented before the threshold check in add and put, so the check compares the size the
     * table will have after the insert.
     */
    private int count;
    /**
     * Largest count allowed before resize; allocate keeps it at least 1 when there are buckets.
     */
    private int threshold;
    /**
     * Also bumped by a put that only overwrites a value; Enumerator records it when it is created.
     */
    private int version;

    public int getCount() {
        return count;
    }

    /**
     * Compares the cheap stored hash before calling keyEquals. Returns 0 when the key is missing,
     * so a stored 0 and an absent key look alike; containsKey or tryGetValue tells them apart.
     */
    public int get(long key) {
        int hash = comparer.hashOf(key) | HashFlag;

        // Example: key 0x1_00000002 hashes to 3, ORed to 0x80000003, masked back to 3, and 3 % 12
        // gives bucket 3, whose stored head minus one is the first slot or NoEntry.
        for (int index = buckets[(hash& 0x7FFFFFFF) % buckets.length] - 1; index != NoEntry ; index = links.next(index)) {

            if (links.hash(index) == hash
                    && comparer.keyEquals(keys[index], key)) {
                return values[index];
            }

        }

        return 0;
    }

    /**
     * Inserts or overwrites, and unlike add never throws on an existing key. An existing entry
     * that is not already at the head of its chain is moved to the head.
     */
    public void put(long key, int value) {
        int hash = comparer.hashOf(key) | HashFlag;
        int index;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;

        // 1) find matching link/entry
        {
            // Trails index by one link so step 3 can unlink the found entry.
            int previous = NoEntry;
            index = buckets[bucket] - 1;
            if (index != NoEntry) {
                item_loop:
                do {
                    if (links.hash(index) == hash
                            && comparer.keyEquals(keys[index], key)) {
                        break item_loop;
                    }

                    previous = index;
                    index = links.next(index);
                } while (index != NoEntry);
            }

            // 2) insert new if necessary
            if (index == NoEntry) {
                // grow before linking the new entry into a bucket
                if (++count > threshold) {
                    resize();
                    // The bucket count changed in resize, so the bucket must be recomputed against
                    // the new array.
                    bucket = (hash & 0x7FFFFFFF) % buckets.length;
                }

                // Takes the most recently freed slot if there is one, otherwise the next
                // never-used slot.
                index = freeSlot;
                if (index == NoEntry) index = slotCount++;
                else freeSlot = links.next(index);

                // Pushes the slot on the front of the chain: its next becomes the old head, then
                // the bucket points at it as slot + 1.
                links.setNext(index, buckets[bucket] - 1);
                buckets[bucket] = index + 1;
                // setHash keeps the low half that setNext just wrote, since each call changes only
                // its own half of the packed word.
                links.setHash(index, hash);
                keys[index] = key;
            }
            // 3) move the found entry to the front of its bucket chain
            else if (previous != NoEntry) {
                // previous must be relinked first, while index still holds its old next; only then
                // is index pointed at the old head.
                links.setNext(previous, links.next(index));
                links.setNext(index, buckets[bucket] - 1);
                buckets[bucket] = index + 1;
            }
        }

        // Runs for both new and existing keys, and version is bumped even when the value is
        // unchanged.
        values[index] = value;
        ++version;
    }

    public LongIntDictionary() {
        this.initialize(DefaultCapacity, null);
    }

    public LongIntDictionary(KeyComparer comparer) {
        this.initialize(DefaultCapacity, comparer);
    }

    /**
     * Uses the default comparer, not the source's.
     */
    public LongIntDictionary(LongIntDictionary dictionary) {
        this(dictionary, null);
    }

    public LongIntDictionary(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Sized from the source count, where 0 falls back to DefaultCapacity. It is filled through add
     * in the source's slot order, so keys that the new comparer treats as equal throw
     * ArgumentException.
     */
    public LongIntDictionary(LongIntDictionary dictionary, KeyComparer comparer) {

        if (dictionary == null)
            throw new ArgumentNullException("dictionary");

        initialize(dictionary.getCount(), comparer);

        Iterator<Entry> iterator = dictionary.iterator();
        while (iterator.hasNext())
        {
             // The cast holds because iterator() returns an Enumerator; getKey marks the found
             // entry as read so the next hasNext advances, and getValue afterwards still reads the
             // same entry.
             Enumerator enumerator = (Enumerator) iterator;
             add(enumerator.getKey(), enumerator.getValue());
        }
    }

    public LongIntDictionary(int capacity, KeyComparer comparer) {
        initialize(capacity, comparer);
    }

    /**
     * A negative capacity throws ArgumentOutOfRangeException before anything is allocated; zero is
     * treated as DefaultCapacity.
     */
    private void initialize(int capacity, KeyComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();

        if (capacity == 0) {
            capacity = DefaultCapacity;
        }

        // Sizes the buckets so capacity entries fit under the threshold: capacity 20 gives
        // (int)(20 / 0.9f) + 1 = 23 buckets and a threshold of (int)(23 * 0.9f) = 20.
        allocate((int) (capacity / LoadFactor) + 1);
        this.version = 0;
    }

    /**
     * Replaces every array with a fresh zeroed one of the same size and empties the free list;
     * count is left for the caller.
     */
    private void allocate(int size) {
        this.buckets = new int[size];
        this.links = new Links(size);
        this.freeSlot = NoEntry;
        this.keys = new long[size];
        this.values = new int[size];
        this.slotCount = 0;

        this.threshold = (int) (buckets.length * LoadFactor);
        // For a single bucket, (int)(1 * 0.9f) is 0, which would force a resize on the first
        // insert.
        if (this.threshold == 0 && buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Grows to Primes.nextPrime of twice the length plus one (25 is passed for 12 buckets). Every
     * chained slot is relinked into the new buckets with its hash recomputed through the comparer.
     * Slot indices do not change, so keys and values are just copied into longer arrays at the
     * same positions.
     */
    private void resize() {
        int newSize = Primes.nextPrime((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);

        for (int i = 0; i < buckets.length; i++) {

            int index = buckets[i] - 1;

            while (index != NoEntry) {
                // Recomputed from the key rather than read from the old links.
                int hash = comparer.hashOf(keys[index]) | HashFlag;
                newLinks.setHash(index, hash);

                int bucket = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;

                // Follows the old chain in the old links, since newLinks holds the new chain for
                // this slot.
                index = links.next(index);
            }

        }

        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);

        threshold = (int) (newSize * LoadFactor);
    }

    /**
     * Throws ArgumentException if the key exists. The check comes before count changes, so a
     * failed add leaves the dictionary as it was. The new entry goes to the head of its chain.
     */
    public void add(long key, int value) {
        int hash = comparer.hashOf(key) | HashFlag;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;

        int index = buckets[bucket] - 1;
        // check for duplication in bucket
        while (index != NoEntry) {

            if (links.hash(index) == hash
                    && comparer.keyEquals(keys[index], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }

            index = links.next(index);
        }

        if (++count > threshold) {
            resize();
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        int slot = freeSlot;
        if (slot == NoEntry) {
            slot = slotCount++;
        } else {
            freeSlot = links.next(slot);
        }

        // Writes hash and next in one step, overwriting the free-list link the slot may have held.
        links.set(slot, hash, buckets[bucket] - 1);
        buckets[bucket] = slot + 1;
        keys[slot] = key;
        values[slot] = value;

        ++version;
    }

    public KeyComparer getComparer() {
        return comparer;
    }

    /**
     * Keeps the current array sizes and threshold, so a grown dictionary stays large. Open
     * enumerators fail on their next call.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0);
        links.clear();
        freeSlot = NoEntry;
        slotCount = 0;
        ++version;
    }

    public boolean containsKey(long key) {
        int hash = comparer.hashOf(key) | HashFlag;

        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (index != NoEntry) {

            if (links.hash(index) == hash
                    && comparer.keyEquals(keys[index], key))
            {
                return true;
            }

            index = links.next(index);
        }

        return false;
    }

    /**
     * Walks every chain of every bucket, so the cost grows with the bucket count as well as with
     * the entries. Freed slots are never compared because they sit on no chain.
     */
    public boolean containsValue(int value) {

        for (int i = 0; i < buckets.length; i++) {

            int index = buckets[i] - 1;

            while (index != NoEntry) {

                if (HashHelper.valueEquals(values[index], value)) {
                    return true;
                }

                index = links.next(index);
            }

        }

        return false;
    }

    /**
     * Returns false without bumping version when the key is absent.
     */
    public boolean remove(long key) {
        int hash = comparer.hashOf(key) | HashFlag;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;

        int index = buckets[bucket] - 1;
        // no keys to remove
        if (index == NoEntry) {
            return false;
        }

        int previous = NoEntry;
        while (true) {

            if (links.hash(index) == hash
                    && comparer.keyEquals(keys[index], key)) {
                break;
            }

            previous = index;
            index = links.next(index);

            if (index == NoEntry) {
                return false;
            }
        }

        count--;
        if (previous == NoEntry) {
            // Adding one turns a NoEntry next into 0, the empty-bucket mark, when the removed
            // entry was the chain's only one.
            buckets[bucket] = links.next(index) + 1;
        } else {
            links.setNext(previous, links.next(index));
        }
        // Hash 0 clears HashFlag so enumeration skips the slot, and next stores the old free-list
        // head, making this slot the new head.
        links.set(index, 0, freeSlot);

        freeSlot = index;
        keys[index] = 0;
        values[index] = 0;

        ++version;
        return true;
    }

    /**
     * Same lookup as get, with 0 for a missing key.
     */
    public int getValueOrDefault(long key) {
        int hash = comparer.hashOf(key) | HashFlag;

        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (index != NoEntry) {

            if (links.hash(index) == hash
                    && comparer.keyEquals(keys[index], key)) {
                return values[index];
            }

            index = links.next(index);
        }

        return 0;
    }

    /**
     * Writes value[0] only on success, so the array needs at least one element and is untouched
     * when false is returned.
     */
    public boolean tryGetValue(long key, int[] value) {
        int hash = comparer.hashOf(key) | HashFlag;

        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (index != NoEntry) {

            if (links.hash(index) == hash
                    && comparer.keyEquals(keys[index], key)) {
                value[0] = values[index];
                return true;
            }

            index = links.next(index);
        }

        return false;
    }

    /**
     * Converts dictionary to list of keys.
     */
    public LongArrayList toKeyList() {
        // Keys come out in slot order, not insertion order; after a removal, a reused slot puts a
        // newer key before older ones.
        LongArrayList keys = new LongArrayList(getCount());

        Iterator<Entry> iterator = iterator();
        while (iterator.hasNext()) {
            keys.add(((Enumerator)iterator).getKey());
        }

        return keys;
    }

    /**
     * Converts dictionary to list of values.
     */
    public IntList toValueList() {
        IntList values = new IntList(getCount());

        Iterator<Entry> iterator = iterator();
        while (iterator.hasNext()) {
            values.add(((Enumerator)iterator).getValue());
        }

        return values;
    }

    @Override
    public Iterator<Entry> iterator() {
        return new Enumerator(this);
    }

    /**
     * Scans slots from 0 up to slotCount and yields each one whose hash has HashFlag set, as a new
     * Entry copy, so changing an Entry never changes the dictionary. After any mutation of the
     * dictionary, every call except remove throws InvalidOperationException.
     */
    public static class Enumerator implements Iterator {

        Entry current = new Entry();

        private LongIntDictionary dictionary;
        /**
         * Next slot to examine, one past the current entry's slot, or -1 once the scan has ended.
         */
        private int index;
        /**
         * Set when hasNext has found an entry that no getter has read yet.
         */
        private boolean pending;
        private int version;

        Enumerator(LongIntDictionary dictionary) {
            this.dictionary = dictionary;
            version = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            // Keeps repeated hasNext calls from skipping the entry already found.
            if (pending) {
                return true;
            }

            if (index < 0) {
                return false;
            }

            while (index < dictionary.slotCount) {

                int slot = index++;
                if ((dictionary.links.hash(slot) & HashFlag) != 0) {
                    this.current = new Entry(dictionary.keys[slot], dictionary.values[slot]);
                    pending = true;
                    return true;
                }

            }

            // Marks the end so later hasNext calls return false until reset.
            index = -1;
            return false;
        }

        public Entry getCurrent() {
            checkCurrent();
            return current;
        }

        public long getKey() {
            checkCurrent();
            return current.getKey();
        }

        public int getValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Restarts the scan but does not take the new version, so it still throws after the
         * dictionary has changed.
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
            if (dictionary == null) {
                throw new ObjectDisposedException(getClass().getName());
            }

            if (dictionary.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();

            // index is 0 before the first successful hasNext and -1 after the end; both mean there
            // is no current entry.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            // Marks the entry as read so the following hasNext moves on.
            pending = false;
        }

        /**
         * Returns the entry found by the preceding hasNext without advancing, so each next call
         * must follow a hasNext that returned true.
         */
        @Override
        public Object next() {
            return getCurrent();
        }

    } // Enumerator

    /**
     * Defines methods to support the comparison of keys for equality and and generation of hash codes.
     */
    public interface KeyComparer {

        /**
         * Determines whether two keys are equal.
         */
        boolean keyEquals(long key1, long key2);

        /**
         * Returns hash of specified key.
         */
        int hashOf(long key);

    }

    /**
     * Shared through a weak reference. getInstance recreates the instance after it has been
     * collected, and each dictionary's comparer field keeps it reachable while the dictionary uses
     * it.
     */
    static class DefaultComparer implements KeyComparer {

        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        /**
         * synchronized so the read-then-create step is not interleaved between threads.
         */
        static synchronized DefaultComparer getInstance() {
            DefaultComparer instance = DefaultComparer.instance.get();

            if (instance == null)
            {
                DefaultComparer.instance = new WeakReference<DefaultComparer>(instance = new DefaultComparer());
            }

            return instance;
        }

        @Override
        public boolean keyEquals(long key1, long key2) {
            return key1 == key2;
        }

        @Override
        public int hashOf(long key) {
            return HashHelper.hashOf(key);
        }

    }

    /**
     * Each long holds one slot's hash in the high 32 bits and its next index in the low 32 bits.
     */
    @ApiMarker
    public static class Links {

        private long[] data;

        public Links(int size) {
            this.data = new long[size];
        }

        /**
         * Returns hash value of specified link item.
         * High DWORD.
         */
        int hash(int index) {
            return (int)(data[index] >>> 32);
        }

        /**
         * Returns index of next element.
         * Low DWORD.
         */
        int next(int index) {
            // The cast keeps the low half with its sign, so a stored 0xFFFFFFFF comes back as
            // NoEntry (-1).
            return (int)data[index];
        }

        /**
         * Configures hash of item in array.
         */
        void setHash(int index, int hash) {
            // Keeps the low half (next) and replaces the high half.
            data[index] = (data[index] & 0xFFFFFFFFL)
                    | (hash & 0xFFFFFFFFL) << 32;
        }

        /**
         * Configures index of next item.
         */
        void setNext(int index, int next) {
            // Keeps the high half (hash) and replaces the low half.
            data[index] = (data[index] & ~0xFFFFFFFFL)
                    | (next & 0xFFFFFFFFL);
        }

        /**
         * Sets hash and index of next item.
         */
        void set(int index, int hash, int next) {
            // Masking next stops a negative value such as NoEntry from sign-extending over the
            // hash.
            data[index] = ((long)hash<<32) | (next&0xFFFFFFFFL);
        }

        /**
         * Clears array.
         */
        void clear() {
            Arrays.fill(data, 0);
        }

    } // Links

    /**
     * Dictionary key-value pair.
     */
    public static class Entry implements Cloneable {

        private long key;
        private int value;

        public Entry() {
        }

        /**
         * The enumerator builds one of these per live slot, copying the key and value at that
         * moment.
         */
        public Entry(long key, int value) {
            this.key = key;
            this.value = value;
        }

        public long getKey() {
            return key;
        }

        public void setKey(long key) {
            this.key = key;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

    }

}
