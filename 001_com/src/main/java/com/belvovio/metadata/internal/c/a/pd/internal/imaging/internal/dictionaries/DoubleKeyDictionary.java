/*
 * Maps double keys to int values using a chained hash table spread over parallel arrays that share
 * one slot index. buckets point to the first slot of each chain. A ChainTable holds each slot's
 * flagged hash and next link, and keys and values hold the data. Inserts reuse removed slots from
 * a free list before taking fresh ones. Every add, set, remove and clear bumps a version that
 * DoubleKeyEnumerator checks on each call. Lookups hash through the DoubleComparer, pick a bucket
 * from the hash with its flag masked off, and walk the chain; enumeration visits slots whose hash
 * carries HashFlag, in index order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.hashing.PrimeNumbers;
import com.belvovio.metadata.internal.core.api.pd.internal.annotations.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@ApiAttribute
public class DoubleKeyDictionary implements Iterable<DoubleKeyDictionary.DoubleKeyEntry> {
    private static final int DefaultCapacity = 10;
    private static final float LoadFactor = 0.9f;
    private static final int NoIndex = -1;

    // Marks a slot as occupied in the stored hash.
    private static final int HashFlag = 0x80000000;

    // Bucket heads hold slot index + 1, so 0 means an empty bucket.
    private int[] buckets;
    /**
     * Per-slot packed hash and next link; for removed slots, the next field also threads the free
     * list.
     */
    private DoubleKeyDictionary.ChainTable links;
    private double[] keys;
    private int[] values;
    private DoubleKeyDictionary.DoubleComparer comparer;
    /**
     * Number of slots handed out since the last allocate or clear; slots at or above it were never
     * used, and enumeration stops here.
     */
    private int slotCount;
    /**
     * Head of the chain of removed slots, linked through ChainTable next fields, or NoIndex when
     * there are none; these slots are reused before slotCount grows.
     */
    private int freeList;
    private int count;
    /**
     * Entry count above which an insert triggers resize; with the default capacity it is 10 (see
     * allocate).
     */
    private int threshold;
    /**
     * Raised by every add, set, remove and clear; enumerators compare it against their snapshot.
     */
    private int version;

    public int getCount() {
        return count;
    }

    /**
     * Returns 0 both for a missing key and for a key mapped to 0; containsKey or tryGetValue tells
     * the two apart. Example: if hashOf gives 5, hash is 0x80000005; masking the flag leaves 5, so
     * with 12 buckets the walk starts at buckets[5] - 1.
     */
    public int get(double key) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
             index != NoIndex; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }
        return 0;
    }

    /**
     * Overwrites the value when the key exists, otherwise inserts at the head of its chain. A
     * match found past the head is relinked to the front, so keys set recently are reached sooner
     * by later lookups.
     */
    public void set(double key, int value) {
        int hash = comparer.hashOf(key) | HashFlag;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        // Entry before index, needed to unlink the match for the move to the front; stays -1 when
        // the match is already the chain head.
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
            // count is raised before the comparison, so it already includes the new key. resize
            // changes buckets.length, so the bucket is recomputed; without that the entry would
            // join the wrong chain.
            if (++count > threshold) {
                resize();
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }
            // A removed slot is reused first; slotCount grows only when the free list is empty.
            if ((index = freeList) == NoIndex) {
                index = slotCount++;
            } else {
                freeList = links.getNext(index);
            }
            // The flagged hash plus the old head as next links the new slot in front of the
            // existing chain.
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

    public DoubleKeyDictionary() {
        initialize(DefaultCapacity, (DoubleKeyDictionary.DoubleComparer) null);
    }

    public DoubleKeyDictionary(DoubleKeyDictionary.DoubleComparer comparer) {
        initialize(DefaultCapacity, comparer);
    }

    public DoubleKeyDictionary(DoubleKeyDictionary dictionary) {
        this(dictionary, null);
    }

    public DoubleKeyDictionary(int capacity) {
        initialize(capacity, (DoubleKeyDictionary.DoubleComparer) null);
    }

    /**
     * Sizes the table from the source count so that copying needs no resize, then copies by
     * enumerating the source. Changing the source meanwhile makes the enumerator throw. If the new
     * comparer treats two source keys as equal, add throws ArgumentException.
     */
    public DoubleKeyDictionary(DoubleKeyDictionary dictionary, DoubleKeyDictionary.DoubleComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        initialize(dictionary.getCount(), comparer);
        DoubleKeyDictionary.DoubleKeyEnumerator enumerator = (DoubleKeyDictionary.DoubleKeyEnumerator) dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.currentKey(), enumerator.currentValue());
        }
    }

    public DoubleKeyDictionary(int capacity, DoubleKeyDictionary.DoubleComparer comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Negative capacity throws, zero becomes DefaultCapacity, and a null comparer falls back to
     * the shared default. The bucket count leaves room under LoadFactor: capacity 10 gives
     * (int)(10 / 0.9) + 1 = 12 buckets.
     */
    private void initialize(int capacity, DoubleKeyDictionary.DoubleComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = (comparer != null) ? comparer : DoubleKeyDictionary.DefaultDoubleComparer.getInstance();
        if (capacity == 0) {
            capacity = DefaultCapacity;
        }
        allocate((int) (capacity / LoadFactor) + 1);
        version = 0;
    }

    /**
     * All four arrays get the same length, so any slot index is valid in each of them. threshold
     * is the LoadFactor share of that length, kept at least 1; with 12 buckets it is (int)(12 *
     * 0.9) = 10, so the 11th entry triggers resize.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new DoubleKeyDictionary.ChainTable(capacity);
        freeList = NoIndex;
        keys = new double[capacity];
        values = new int[capacity];
        slotCount = 0;
        threshold = (int) (buckets.length * LoadFactor);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Asks PrimeNumbers for a prime from twice the length plus one (12 buckets asks with 25), then
     * relinks every chained slot into fresh buckets. Hashes are recomputed from the keys through
     * the comparer. Slots keep their indices, so keys and values are only copied into longer
     * arrays.
     */
    private void resize() {
        int newSize = PrimeNumbers.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        DoubleKeyDictionary.ChainTable newLinks = new DoubleKeyDictionary.ChainTable(newSize);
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
     * A duplicate key throws ArgumentException before count or version changes, leaving the
     * dictionary as it was. New entries go to the head of their chain.
     */
    public void add(double key, int value) {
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

    public DoubleKeyDictionary.DoubleComparer getComparer() {
        return comparer;
    }

    /**
     * Empties the table but keeps the current capacity and threshold. Zeroing links clears every
     * HashFlag, so no slot looks occupied to an enumerator.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0);
        links.clear();
        freeList = NoIndex;
        slotCount = 0;
        ++version;
    }

    public boolean containsKey(double key) {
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
     * Walks every chain and compares with Equality.valuesEqual, so the cost grows with the bucket
     * count plus the entry count.
     */
    public boolean containsValue(int value) {

        for (int bucket : buckets) {
            for (int index = bucket - 1; index != NoIndex; index = links.getNext(index)) {
                if (Equality.valuesEqual(values[index], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlinks the matching entry from its chain, then recycles its slot through the free list.
     */
    public boolean remove(double key) {
        int hash = comparer.hashOf(key) | HashFlag;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == NoIndex) {
            return false;
        }
        // Stays NoIndex when the match is the chain head; in that case buckets[bucket] itself is
        // rewritten instead of a predecessor's link.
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
            // Buckets store next + 1, so when the removed head was the only entry, its NoIndex
            // next becomes 0, the empty-bucket marker.
            buckets[bucket] = (links.getNext(index) + 1);
        } else {
            links.setNext(last, links.getNext(index));
        }
        // Clear the hash flag and push the slot onto the free list.
        links.setHashAndNext(index, 0, freeList);
        freeList = index;
        keys[index] = 0;
        values[index] = 0;
        ++version;
        return true;
    }

    /**
     * Same lookup as get; a missing key also yields 0.
     */
    public int getOrZero(double key) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
             index != NoIndex; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }
        return 0;
    }

    /**
     * value works as an out parameter and needs at least one element. On a hit value[0] gets the
     * mapped value; on a miss it is left untouched and false is returned.
     */
    public boolean tryGetValue(double key, int[] value) {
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
     * Keys come out in slot order, which matches insertion order only until removed slots are
     * reused.
     */
    public DoubleList keySet() {
        DoubleList keyList = new DoubleList(getCount());
        DoubleKeyDictionary.DoubleKeyEnumerator enumerator = (DoubleKeyDictionary.DoubleKeyEnumerator) iterator();
        while (enumerator.hasNext()) {
            keyList.add(enumerator.currentKey());
        }
        return keyList;
    }

    /**
     * Values are added to the IntSet in slot order; a value shared by several keys is passed to
     * add once per key.
     */
    public IntSet toValueSet() {
        IntSet valueSet = new IntSet(getCount());
        DoubleKeyDictionary.DoubleKeyEnumerator enumerator = (DoubleKeyDictionary.DoubleKeyEnumerator) iterator();
        while (enumerator.hasNext()) {
            valueSet.add(enumerator.currentValue());
        }
        return valueSet;
    }

    @Override
    public Iterator<DoubleKeyDictionary.DoubleKeyEntry> iterator() {
        return new DoubleKeyDictionary.DoubleKeyEnumerator(this);
    }

    /**
     * hashOf must agree with areEqual: lookups compare stored hashes before calling areEqual, so
     * equal keys with different hashes never match.
     */
    public interface DoubleComparer {
        boolean areEqual(double key1, double key2);

        int hashOf(double key);
    }

    // Each entry packs the hash in the high 32 bits and the next slot index in the low 32 bits.
    @ApiAttribute
    public static class ChainTable {
        /**
         * One long per slot. The high word is the flagged hash and the low word is the next slot
         * index; NoIndex is stored as 0xFFFFFFFF.
         */
        private final long[] packedLinks;

        public ChainTable(int capacity) {
            packedLinks = new long[capacity];
        }

        int getHash(int index) {
            return (int) (packedLinks[index] >>> 32);
        }

        /**
         * The cast keeps only the low word, so a stored 0xFFFFFFFF reads back as -1, the NoIndex
         * end marker.
         */
        int getNext(int index) {
            return (int) packedLinks[index];
        }

        void setHash(int index, int hash) {
            // Replaces only the high word and leaves the next link intact.
            packedLinks[index] = ((packedLinks[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32));
        }

        void setNext(int index, int next) {
            // Masking to 32 bits stops a negative next such as NoIndex from sign-extending into
            // the hash word.
            packedLinks[index] = ((packedLinks[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL));
        }

        void setHashAndNext(int index, int hash, int next) {
            // Writes both halves at once; remove passes hash 0 here to clear HashFlag and mark the
            // slot free.
            packedLinks[index] = (((long) hash) << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            Arrays.fill(packedLinks, 0);
        }
    }

    /**
     * hasNext advances and loads current; next only returns it. Call hasNext at least once before
     * each next. Any mutation of the dictionary after creation makes every call throw
     * InvalidOperationException.
     */
    public static class DoubleKeyEnumerator implements Iterator {
        private final DoubleKeyDictionary dictionary;
        /**
         * Next slot to examine: 0 before the first hasNext, one past the loaded slot afterwards,
         * NoIndex once the scan has ended.
         */
        private int index;
        /**
         * True while a loaded entry has not yet been taken by an accessor, so repeated hasNext
         * calls do not skip it.
         */
        private boolean pending;
        private final int expectedVersion;
        DoubleKeyDictionary.DoubleKeyEntry current = new DoubleKeyDictionary.DoubleKeyEntry();

        DoubleKeyEnumerator(DoubleKeyDictionary dictionary) {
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

            // Scans only slots below slotCount and yields those whose hash keeps HashFlag; removed
            // slots were rewritten with hash 0 and are passed over.
            while (index < dictionary.slotCount) {
                int slot = index++;

                if ((dictionary.links.getHash(slot) & HashFlag) != 0) {
                    // Copies key and value into a new entry, so changing the returned entry leaves
                    // the dictionary unchanged.
                    current = new DoubleKeyDictionary.DoubleKeyEntry(dictionary.keys[slot], dictionary.values[slot]);
                    pending = true;
                    return true;
                }
            }
            // Parking index at NoIndex makes later hasNext calls return false at once until reset.
            index = NoIndex;
            return false;
        }

        public DoubleKeyDictionary.DoubleKeyEntry currentEntry() {
            checkCurrent();
            return current;
        }

        public double currentKey() {
            checkCurrent();
            return current.getKey();
        }

        public int currentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Restarts the scan at slot 0 without taking a new version snapshot, so a dictionary
         * changed since creation still makes it throw.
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
         * index is positive only after hasNext has loaded a slot, so an accessor called before any
         * hasNext, or after the end, throws. Clearing pending lets the next hasNext advance.
         * current is kept, so calling currentKey and then currentValue for one entry works, as the
         * copy constructor does.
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
     * Detached key/value pair; its setters change only this object.
     */
    public static class DoubleKeyEntry {
        private double key;
        private int value;


        public DoubleKeyEntry() {
        }


        public DoubleKeyEntry(double key, int value) {
            this.key = key;
            this.value = value;
        }


        public double getKey() {
            return key;
        }

        public void setKey(double key) {
            this.key = key;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    static class DefaultDoubleComparer implements DoubleKeyDictionary.DoubleComparer {
        /**
         * Holds the default comparer weakly so it can be collected when no dictionary refers to
         * it; getInstance builds a new one in that case.
         */
        private static WeakReference<DoubleKeyDictionary.DefaultDoubleComparer> instance = new WeakReference<>(null);

        private DefaultDoubleComparer() {

        }

        /**
         * Synchronized, so concurrent callers do not race while reading and replacing the weak
         * reference.
         */
        static synchronized DoubleKeyDictionary.DefaultDoubleComparer getInstance() {
            DoubleKeyDictionary.DefaultDoubleComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DoubleKeyDictionary.DefaultDoubleComparer();
                instance = new WeakReference<DoubleKeyDictionary.DefaultDoubleComparer>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean areEqual(double key1, double key2) {
            // Primitive ==, so NaN equals nothing, not even itself, and a lookup for a NaN key
            // never matches; 0.0 and -0.0 compare equal.
            return key1 == key2;
        }

        @Override
        public int hashOf(double key) {
            return Equality.hashValue(key);
        }
    }
}
