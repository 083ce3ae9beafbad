/*
 * Maps keys to primitive long values with a chained hash table whose chains live in parallel
 * arrays instead of node objects. One slot index addresses keys, values and a Links word that
 * packs the key's hash with the next slot in its chain. buckets holds one-based chain heads, so
 * zero means an empty bucket. setValue inserts or overwrites, remove unlinks a slot onto a free
 * list for reuse, and an insert past threshold rehashes every chain into a larger table. Every
 * change bumps a version counter, which EntryIterator checks to detect modification during
 * iteration.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import com.belvovio.metadata.internal.streams2.internal.Exceptions;
import com.belvovio.metadata.internal.streams2.internal.math.PrimeCalculator;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@ApiMarker
public class LongDictionary<KeyType> implements Iterable<LongDictionary.Entry<KeyType>> {

    /**
     * One-based index of each bucket's first slot, so a fresh int array already reads as all
     * empty; subtracting one yields -1, the end-of-chain sentinel.
     */
    private int[] buckets;
    private Links links;
    private KeyType[] keys;
    private long[] values;
    private EqualityComparer<KeyType> comparer;
    /**
     * Slots below usedSlots have been handed out at least once; the iterator scans only this
     * prefix, and a new slot is taken from its end only when the free list is empty.
     */
    private int usedSlots;
    /**
     * Head of the free list of removed slots, chained through their low link bits; -1 when empty.
     */
    private int freeSlot;
    /**
     * Incremented before the threshold test, so an insert that would exceed threshold resizes
     * first.
     */
    private int count;
    private int threshold;
    /**
     * Bumped by every setValue, including overwrites of an existing key, and by every successful
     * remove.
     */
    private int version;

    /**
     * Rejects a negative capacity, treats zero as 10, and sizes the table so that many entries fit
     * under the 90% threshold: 10 gives (int)(10/0.9f)+1 = 12 slots and threshold (int)(12*0.9f) =
     * 10, so the 11th new key resizes.
     */
    private void initialize(int capacity, EqualityComparer<KeyType> comparer) {
        if (capacity < 0) {
            throw new Exceptions.ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : DefaultEqualityComparer.getInstance();

        if (capacity == 0) {
            capacity = 10;
        }

        allocate((int) (capacity / 0.9f) + 1);
        version = 0;
    }

    /**
     * Every parallel array gets the same length so one slot index is valid in each; the minimum
     * threshold of 1 keeps a tiny nonempty table from resizing on its first insert.
     */
    private void allocate(int size) {
        this.buckets = new int[size];
        this.links = new Links(size);
        freeSlot = -1;
        this.keys = (KeyType[]) new Object[size];
        this.values = new long[size];
        this.usedSlots = 0;
        this.threshold = (int) (buckets.length * 0.9f);
        if (this.threshold == 0 && buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Requests PrimeCalculator.getPrime((length << 1) | 1), e.g. 25 for a 12-slot table, then
     * walks each old chain through the old links and pushes every slot onto the front of its new
     * bucket. Slots keep their indexes, so keys and values are only copied to the new length.
     * Hashes are recomputed through the comparer rather than read back from the old links.
     */
    private void resize() {
        int newSize = PrimeCalculator.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);
        for (int oldIndex : buckets) {
            int index = oldIndex - 1;
            while (index != -1) {
                int hash = comparer.getHashCode(keys[index]) | 0x80000000; // high bit marks an occupied slot
                newLinks.setHighBits(index, hash);
                int bucket = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setLowBits(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
                index = links.getLowBits(index);
            }
        }
        buckets = newBuckets;
        links = newLinks;
        this.keys = Arrays.copyOf(this.keys, newSize);
        this.values = Arrays.copyOf(this.values, newSize);
        this.threshold = (int) (newSize * 0.9f);
    }

    public LongDictionary() {
        initialize(10, null);
    }

    /**
     * Needed alongside getValue, which returns 0 both for a missing key and for a stored 0. Freed
     * slots hold hash 0 and so never match a hash with its high bit set.
     */
    public boolean containsKey(KeyType key) {
        if (key == null) {
            throw new Exceptions.ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | 0x80000000; // high bit marks an occupied slot
        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (index != -1) {
            if (links.getHighBits(index) == hash
                    && comparer.areEqual(keys[index], key)) {
                return true;
            }
            index = links.getLowBits(index);
        }
        return false;
    }

    /**
     * Returns 0L when the key is absent; only containsKey tells that apart from a stored zero.
     */
    public long getValue(KeyType key) {
        if (key == null) {
            throw new Exceptions.ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | 0x80000000; // high bit marks an occupied slot
        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (index != -1) {
            if (links.getHighBits(index) == hash
                    && comparer.areEqual(keys[index], key)) {
                return values[index];
            }
            index = links.getLowBits(index);
        }
        return 0L;
    }

    public void setValue(KeyType key, long value) {
        if (key == null) {
            throw new Exceptions.ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        // Predecessor of the matched slot, kept so that a hit deeper in the chain can be unlinked.
        int lastIndex = -1;
        if (index != -1) {
            do {
                if ((links.getHighBits(index) == hash) && comparer.areEqual(keys[index], key)) {
                    break;
                }
                lastIndex = index;
            } while ((index = links.getLowBits(index)) != -1);
        }

        if (index == -1) {
            if (++count > threshold) {
                resize();
                // Must be recomputed, because resize changed buckets.length and with it the
                // modulus.
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }

            // A freed slot is reused when one exists; otherwise the next never-used slot is taken.
            index = freeSlot;
            if (index == -1) {
                index = usedSlots++;
            } else {
                freeSlot = links.getLowBits(index);
            }

            links.setLowBits(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHighBits(index, hash);
            keys[index] = key;
        } else if (lastIndex != -1) {
            links.setLowBits(lastIndex, links.getLowBits(index));
            links.setLowBits(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }

        values[index] = value;
        version++;
    }

    /**
     * Returns false when the key is absent. Otherwise it unlinks the slot, by repointing the
     * bucket head or by bridging the predecessor's link over it, and pushes it onto the free list.
     */
    public boolean remove(KeyType key) {
        if (key == null) {
            throw new Exceptions.ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == -1) {
            return false;
        }
        int lastIndex = -1;
        while ((links.getHighBits(index) != hash) || !comparer.areEqual(keys[index], key)) {
            lastIndex = index;
            if ((index = links.getLowBits(index)) == -1) {
                break;
            }
        }

        if (index == -1) {
            return false;
        }

        count--;
        if (lastIndex == -1) {
            buckets[bucket] = links.getLowBits(index) + 1;
        } else {
            links.setLowBits(lastIndex, links.getLowBits(index));
        }

        // Zeroing the hash clears the occupied bit, so iterators skip the slot and lookups cannot
        // match it, while the low bits chain it onto the free list.
        links.setBits(index, 0, freeSlot);

        freeSlot = index;
        keys[index] = null;
        values[index] = 0;
        version++;
        return true;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator() {
        return new EntryIterator<KeyType>(this);
    }

    /**
     * Yields occupied slots in slot order, which after removals need not match insertion order.
     * hasNext caches the next entry and sets pending, so repeated hasNext calls do not skip
     * entries; next returns that cached entry, so each next must follow a hasNext.
     */
    public static class EntryIterator<KeyType> implements Iterator {

        private final LongDictionary<KeyType> owner;
        private int index;
        private boolean pending;
        private final int expectedVersion;

        Entry<KeyType> current = new Entry<KeyType>();

        EntryIterator(LongDictionary<KeyType> owner) {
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
                int idx = index++;

                if ((owner.links.getHighBits(idx) & 0x80000000) != 0) {
                    current = new Entry<KeyType>(owner.keys[idx], owner.values[idx]);
                    pending = true;

                    return true;
                }
            }

            index = -1;
            return false;
        }

        @Override
        public Object next() {
            return currentEntry();
        }

        public Entry<KeyType> currentEntry() {
            checkCurrent();
            pending = false;

            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner.version != expectedVersion) {
                throw new Exceptions.InvalidOperationException("out of sync");
            }
        }

        /**
         * index is still 0 before the first hasNext and -1 after exhaustion, and both states are
         * rejected.
         */
        private void checkCurrent() {
            checkVersion();

            if (index <= 0) {
                throw new Exceptions.InvalidOperationException("Current is not valid");
            }
        }
    }

    // Per slot: hash in the high 32 bits, index of the next slot in the chain in the low 32 bits.
    @ApiMarker
    public static class Links {

        private final long[] bits;

        public Links(int length) {
            bits = new long[length];
        }

        int getHighBits(int index) {
            return (int) (bits[index] >>> 32);
        }

        /**
         * The cast recovers -1, because setLowBits stored it masked to 32 bits.
         */
        int getLowBits(int index) {
            return (int) bits[index];
        }

        void setHighBits(int index, int value) {
            bits[index] = (bits[index] & 0x00000000FFFFFFFFL) | (((long) value & 0x00000000FFFFFFFFL) << 32);
        }

        /**
         * The mask is required: without it a negative index such as -1 would sign-extend into all
         * 64 bits and wipe the stored hash.
         */
        void setLowBits(int index, int value) {
            bits[index] = (bits[index] & 0xFFFFFFFF00000000L) | ((long) value & 0x00000000FFFFFFFFL);
        }

        /**
         * Overwrites both halves at once; remove calls it with hash 0 to mark a slot free.
         */
        void setBits(int index, int highValue, int lowValue) {
            bits[index] = ((long) highValue << 32) | ((long) lowValue & 0x00000000FFFFFFFFL);
        }
    }

    static class DefaultEqualityComparer<KeyType> implements EqualityComparer<KeyType> {

        private DefaultEqualityComparer() {
        }

        /**
         * Held weakly, so the shared comparer can be collected while unused; getInstance builds a
         * new one when get returns null, with the check and replacement under the class lock.
         */
        private static WeakReference<DefaultEqualityComparer> cachedInstance = new WeakReference<DefaultEqualityComparer>(null);

        static synchronized DefaultEqualityComparer getInstance() {
            DefaultEqualityComparer instance = cachedInstance.get();

            if (instance == null) {
                instance = new DefaultEqualityComparer();
                cachedInstance = new WeakReference<DefaultEqualityComparer>(instance);
            }

            return instance;
        }

        @Override
        public boolean areEqual(KeyType o1, KeyType o2) {
            return Defaults.areEqual(o1, o2);
        }

        @Override
        public int getHashCode(KeyType o) {
            return Defaults.getHashCode(o);
        }
    }

    public static class Entry<KeyType> {

        private final KeyType key;
        private final long value;

        public Entry() {
            key = null;
            value = Defaults.defaultLong();
        }

        public Entry(KeyType key, long value) {
            this.key = key;
            this.value = value;
        }

        public KeyType getKey() {
            return key;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * getHashCode must return equal values for keys that areEqual treats as equal, or lookups miss
     * stored entries.
     */
    public interface EqualityComparer<KeyType> {

        boolean areEqual(KeyType o1, KeyType o2);

        int getHashCode(KeyType o);
    }
}
