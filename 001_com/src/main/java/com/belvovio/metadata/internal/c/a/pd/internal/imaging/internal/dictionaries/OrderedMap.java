/*
 * Maps short keys to object values using a chained hash table over parallel arrays indexed by
 * slot. buckets hold each chain's first slot plus one, a ChainTable stores each slot's flagged
 * hash and next link, and keys and values hold the data. New entries take slots from a free list
 * of removed slots before fresh ones, and each add, set, remove and clear bumps a version that
 * ShortKeyEnumerator checks on every call. Lookups hash through the ShortComparer, choose a bucket
 * from the hash with its flag masked off, and walk the chain; iteration, keySet and toValueList
 * visit occupied slots in index order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.primitivelists.ShortList;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.hashing.PrimeNumbers;
import com.belvovio.metadata.internal.core.api.pd.internal.annotations.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiAttribute
public class OrderedMap<ValueType> implements Iterable<OrderedMap.ShortKeyEntry<ValueType>> {
    private static final int DefaultCapacity = 10;
    private static final float LoadFactor = 0.9f;
    private static final int NoIndex = -1;

    // Marks a slot as occupied in the stored hash.
    private static final int HashFlag = 0x80000000;

    // Bucket heads hold slot index + 1, so 0 means an empty bucket.
    private int[] buckets;
    /**
     * Per-slot link table; its next fields chain both bucket entries and, for removed slots, the
     * free list.
     */
    private OrderedMap.ChainTable links;
    private short[] keys;
    /**
     * Its runtime type is Object[] behind the unchecked cast in allocate; it is only read and
     * written element by element here.
     */
    private ValueType[] values;
    private OrderedMap.ShortComparer comparer;
    /**
     * Slots handed out since allocation or clear; the enumerator scans only below this.
     */
    private int slotCount;
    /**
     * First removed slot awaiting reuse, or NoIndex when there is none.
     */
    private int freeList;
    private int count;
    /**
     * Resize point: an insert that lifts count past it grows the table first.
     */
    private int threshold;
    private int version;

    public int getCount() {
        return count;
    }

    /**
     * Null is returned both for a missing key and for a key mapped to null; containsKey or
     * tryGetValue tells them apart. Example: with 12 buckets, a hash of 0x8000000E masks to 14 and
     * lands in bucket 14 % 12 = 2.
     */
    public ValueType get(short key) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
             index != NoIndex; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }
        return null;
    }

    /**
     * Updates the value in place when the key exists, otherwise inserts at the head of its chain.
     * An existing entry found past the head is relinked to the front, so recently set keys are
     * reached first.
     */
    public void set(short key, ValueType value) {
        int hash = comparer.hashOf(key) | HashFlag;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        // Previous entry in the walk; stays -1 when the key is at the head, in which case no
        // relinking is needed.
        int last = -1;
        if (index != NoIndex) {
            do {
                if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                    break;
                }
                last = index;
                index = links.getNext(index);
            } while (index != NoIndex);
        }
        if (index == NoIndex) {
            // count already includes the new key when compared. After resize the bucket is
            // recomputed, because the modulus has changed.
            if (++count > threshold) {
                resize();
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }
            // Free-list slots are used first; a fresh slot is taken only when none are left.
            if ((index = freeList) == NoIndex) {
                index = slotCount++;
            } else {
                freeList = links.getNext(index);
            }
            // The new slot points at the former head, then becomes the head itself.
            links.setHashAndNext(index, hash, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            keys[index] = key;
        } else if (last != NoIndex) {
            // Move the found entry to the head of its bucket chain.
            links.setNext(last, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }
        values[index] = value;
        ++version;
    }

    public OrderedMap() {
        initialize(DefaultCapacity, null);
    }

    public OrderedMap(OrderedMap.ShortComparer comparer) {
        initialize(DefaultCapacity, comparer);
    }

    public OrderedMap(OrderedMap<ValueType> dictionary) {
        this(dictionary, null);
    }

    public OrderedMap(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Capacity comes from the source count, so copying does not resize; values are copied by
     * reference. A comparer that makes two source keys equal causes add to throw
     * ArgumentException.
     */
    public OrderedMap(OrderedMap<ValueType> dictionary, OrderedMap.ShortComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        initialize(dictionary.getCount(), comparer);
        OrderedMap.ShortKeyEnumerator<ValueType> enumerator = (OrderedMap.ShortKeyEnumerator<ValueType>) dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.currentKey(), enumerator.currentValue());
        }
    }

    public OrderedMap(int capacity, OrderedMap.ShortComparer comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Negative capacity throws ArgumentOutOfRangeException, 0 becomes DefaultCapacity, and a null
     * comparer means the shared DefaultShortComparer. The bucket count is capacity / LoadFactor
     * plus one, so 20 gives (int)(20 / 0.9) + 1 = 23.
     */
    private void initialize(int capacity, OrderedMap.ShortComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = (comparer != null) ? comparer : OrderedMap.DefaultShortComparer.getInstance();
        if (capacity == 0) {
            capacity = DefaultCapacity;
        }
        allocate((int) (capacity / LoadFactor) + 1);
        version = 0;
    }

    /**
     * The four arrays share one length, so a slot index addresses each of them. With 23 buckets
     * threshold is (int)(23 * 0.9) = 20; the floor of 1 matters only for very small lengths.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new OrderedMap.ChainTable(capacity);
        freeList = NoIndex;
        keys = new short[capacity];
        values = (ValueType[]) new Object[capacity];
        slotCount = 0;
        threshold = (int) (buckets.length * LoadFactor);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Doubles the length plus one (23 asks with 47), takes the prime PrimeNumbers returns, and
     * rebuilds every chain into new buckets from hashes recomputed through the comparer. Slots
     * keep their indices, so keys and values are just copied into longer arrays.
     */
    private void resize() {
        int newSize = PrimeNumbers.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        OrderedMap.ChainTable newLinks = new OrderedMap.ChainTable(newSize);
        for (int i = 0; i < buckets.length; i++) {
            for (int index = buckets[i] - 1; index != NoIndex; index = links.getNext(index)) {
                int hash = comparer.hashOf(keys[index]) | HashFlag;
                newLinks.setHash(index, hash);
                int bucket = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = (index + 1);
            }
        }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * LoadFactor);
    }

    /**
     * A duplicate key throws ArgumentException before count or version changes; otherwise the
     * entry is pushed at the head of its chain.
     */
    public void add(short key, ValueType value) {
        int hash = comparer.hashOf(key) | HashFlag;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        for (int index = buckets[bucket] - 1; index != NoIndex; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        if (++count > threshold) {
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }
        int slot = freeList;
        if (slot == NoIndex) {
            slot = slotCount++;
        } else {
            freeList = links.getNext(slot);
        }
        links.setHashAndNext(slot, hash, buckets[bucket] - 1);
        buckets[bucket] = (slot + 1);
        keys[slot] = key;
        values[slot] = value;
        version++;
    }

    public OrderedMap.ShortComparer getComparer() {
        return comparer;
    }

    /**
     * Drops all entries but keeps the grown capacity. Nulling values releases their references,
     * and zeroing links clears every occupancy flag.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, (short) 0);
        Arrays.fill(values, null);
        links.clear();
        freeList = NoIndex;
        slotCount = 0;
        ++version;
    }

    public boolean containsKey(short key) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
             index != NoIndex; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every chain and compares with Equality.valuesEqual, so the cost is linear in buckets
     * plus entries.
     */
    public boolean containsValue(ValueType value) {
        for (int bucket = 0; bucket < buckets.length; bucket++) {
            for (int index = buckets[bucket] - 1; index != NoIndex; index = links.getNext(index)) {
                if (Equality.valuesEqual(values[index], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlinks the matching entry, frees its slot and clears its value reference.
     */
    public boolean remove(short key) {
        int hash = comparer.hashOf(key) | HashFlag;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == NoIndex) {
            return false;
        }
        // Stays NoIndex when the match is the chain head, so the bucket itself is repointed
        // instead of a predecessor.
        int last = NoIndex;
        for (; ; ) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                break;
            }
            last = index;
            index = links.getNext(index);
            if (index == NoIndex) {
                break;
            }
        }
        if (index == NoIndex) {
            return false;
        }
        --count;
        if (last == NoIndex) {
            // Writing next + 1 turns the NoIndex end marker into 0, the empty-bucket value.
            buckets[bucket] = (links.getNext(index) + 1);
        } else {
            links.setNext(last, links.getNext(index));
        }
        // Clear the hash flag and push the slot onto the free list.
        links.setHashAndNext(index, 0, freeList);
        freeList = index;
        keys[index] = 0;
        values[index] = null;
        ++version;
        return true;
    }

    /**
     * Same lookup as get: null covers both a missing key and a stored null.
     */
    public ValueType getOrNull(short key) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
             index != NoIndex; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }
        return null;
    }

    /**
     * Out parameter that needs at least one element; value[0] is written only on a hit.
     */
    public boolean tryGetValue(short key, ValueType[] value) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
             index != NoIndex; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                value[0] = values[index];
                return true;
            }
        }
        return false;
    }

    /**
     * Keys come out in slot order; freed slots are refilled first, so after removals this can
     * differ from insertion order.
     */
    public ShortList keySet() {
        ShortList keyList = new ShortList(getCount());
        OrderedMap.ShortKeyEnumerator<ValueType> enumerator = (OrderedMap.ShortKeyEnumerator<ValueType>) iterator();
        while (enumerator.hasNext()) {
            keyList.add(enumerator.currentKey());
        }
        return keyList;
    }

    /**
     * Values come out in the same slot order as keySet, with nulls and repeats included.
     */
    public List<ValueType> toValueList() {
        List<ValueType> list = new ArrayList<>(getCount());
        OrderedMap.ShortKeyEnumerator<ValueType> enumerator = (OrderedMap.ShortKeyEnumerator<ValueType>) iterator();
        while (enumerator.hasNext()) {
            list.add(enumerator.currentValue());
        }
        return list;
    }

    @Override
    public Iterator<OrderedMap.ShortKeyEntry<ValueType>> iterator() {
        return new OrderedMap.ShortKeyEnumerator<ValueType>(this);
    }

    /**
     * Default comparer: == on shorts, with the hash delegated to Equality.hashValue. It is kept
     * behind a weak reference, and getInstance rebuilds it if it has been collected.
     */
    static class DefaultShortComparer implements OrderedMap.ShortComparer {
        private static WeakReference<OrderedMap.DefaultShortComparer> instance = new WeakReference<>(null);

        private DefaultShortComparer() {

        }

        /**
         * Synchronized, so reading and replacing the weak reference happen as one step across
         * threads.
         */
        static synchronized OrderedMap.DefaultShortComparer getInstance() {
            OrderedMap.DefaultShortComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new OrderedMap.DefaultShortComparer();
                instance = new WeakReference<OrderedMap.DefaultShortComparer>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean areEqual(short key1, short key2) {
            return key1 == key2;
        }

        @Override
        public int hashOf(short key) {
            return Equality.hashValue(key);
        }
    }

    /**
     * hashOf must agree with areEqual: lookups check the stored hash first, so equal keys with
     * different hashes are never matched.
     */
    public interface ShortComparer {
        boolean areEqual(short key1, short key2);

        int hashOf(short key);
    }

    // Each entry packs the hash in the high 32 bits and the next slot index in the low 32 bits.
    @ApiAttribute
    public static class ChainTable {
        /**
         * One long per slot: the upper 32 bits hold the hash with HashFlag, and the lower 32 bits
         * hold the next slot, with NoIndex appearing as 0xFFFFFFFF.
         */
        private final long[] packedLinks;

        public ChainTable(int capacity) {
            packedLinks = new long[capacity];
        }

        int getHash(int index) {
            return (int) (packedLinks[index] >>> 32);
        }

        /**
         * Truncating to int recovers the low word, so 0xFFFFFFFF reads back as -1.
         */
        int getNext(int index) {
            return (int) packedLinks[index];
        }

        void setHash(int index, int hash) {
            // Keeps the next link and swaps in the new hash.
            packedLinks[index] = ((packedLinks[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32));
        }

        void setNext(int index, int next) {
            // Masking stops a negative next from spilling into the hash word through sign
            // extension.
            packedLinks[index] = ((packedLinks[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL));
        }

        void setHashAndNext(int index, int hash, int next) {
            // Hash 0 written here, as remove does, marks the slot as free for the enumerator.
            packedLinks[index] = (((long) hash) << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            Arrays.fill(packedLinks, 0);
        }
    }

    /**
     * hasNext both advances and loads current; next only returns current. Each next must follow
     * a hasNext; a repeated hasNext before it does not advance. Any mutation of the map after
     * creation makes every call throw InvalidOperationException.
     */
    public static class ShortKeyEnumerator<ValueType> implements Iterator {
        private final OrderedMap<ValueType> dictionary;
        /**
         * 0 before the first hasNext, then one past the loaded slot, and NoIndex after the scan
         * ends.
         */
        private int index;
        /**
         * Set when hasNext has loaded an entry that no accessor has taken yet; while set, hasNext
         * returns true without moving.
         */
        private boolean pending;
        private final int expectedVersion;
        OrderedMap.ShortKeyEntry<ValueType> current = new OrderedMap.ShortKeyEntry<ValueType>();

        ShortKeyEnumerator(OrderedMap<ValueType> dictionary) {
            this.dictionary = dictionary;
            expectedVersion = dictionary.version;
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

            // Only slots below slotCount with HashFlag set are yielded; freed slots carry hash 0
            // and are skipped.
            while (index < dictionary.slotCount) {
                int slot = index++;

                if ((dictionary.links.getHash(slot) & HashFlag) != 0) {
                    // Builds a new entry for each hit; it shares the value reference but not the
                    // slot.
                    current = new OrderedMap.ShortKeyEntry<ValueType>(dictionary.keys[slot], dictionary.values[slot]);
                    pending = true;
                    return true;
                }
            }
            // Makes hasNext keep returning false until reset.
            index = NoIndex;
            return false;
        }

        public OrderedMap.ShortKeyEntry<ValueType> currentEntry() {
            checkCurrent();
            return current;
        }

        public short currentKey() {
            checkCurrent();
            return current.getKey();
        }

        public ValueType currentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Rewinds to slot 0 without a new version snapshot, so a map mutated since creation still
         * throws.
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

        /**
         * A non-positive index means nothing has been loaded or the scan has ended, so accessors
         * throw. Clearing pending makes the next hasNext move on, while current stays readable for
         * a second accessor on the same entry.
         */
        private void checkCurrent() {
            checkVersion();
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        @Override
        public Object next() {
            return currentEntry();
        }
    }

    /**
     * Read-only key/value snapshot created by the enumerator.
     */
    public static class ShortKeyEntry<ValueType> {
        private short key;
        private ValueType value;


        public ShortKeyEntry() {
        }


        public ShortKeyEntry(short key, ValueType value) {
            this.key = key;
            this.value = value;
        }


        public short getKey() {
            return key;
        }


        public ValueType getValue() {
            return value;
        }
    }
}
