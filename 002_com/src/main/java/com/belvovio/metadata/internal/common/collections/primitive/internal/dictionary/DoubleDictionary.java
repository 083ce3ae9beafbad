/*
 * Maps double keys to values with a slot-indexed chained hash table. buckets hold a chain's first
 * slot plus one, LinkTable packs hash and next index per slot, and keys and values are parallel
 * arrays. Entries go in through set, which replaces an existing value or takes a free or fresh
 * slot, resizing once count passes resizeThreshold. They come out through Enumerator, which scans
 * occupied slots. Every set bumps version, and the enumerator throws if the version changes while
 * it is iterating.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.dictionary;

import com.belvovio.metadata.internal.common.collections.primitive.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.collections.primitive.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.collections.primitive.internal.math.PrimeCalculator;
import com.belvovio.metadata.internal.common.collections.primitive.system.ApiMarker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@ApiMarker
public class DoubleDictionary<ValueType> implements Iterable<DoubleDictionary.Entry<ValueType>> {
    public int getCount() {
        return count;
    }

    /**
     * Looks up key in its chain, comparing stored hashes before calling areEqual. A found entry
     * gets the new value and moves to the chain head; a missing one is added. With
     * DefaultComparer, key equality is plain == on doubles.
     */
    public void set(double key, ValueType value) {
        // The forced top bit marks the slot as occupied for the enumerator; masking it off gives a
        // non-negative bucket index.
        int hash = comparer.hashOf(key) | 0x80000000;
        int bucket = (hash & 0x7fffffff) % buckets.length;
        int hashEntry = buckets[bucket] - 1;
        // Trails the probe by one link so a match can be spliced out of mid-chain.
        int lastEntry = -1;

        // probe chain
        while (hashEntry != -1) {
            if (links.hash(hashEntry) == hash) {
                if (comparer.areEqual(keys[hashEntry], key)) {
                    break;
                }
            }

            lastEntry = hashEntry;
            hashEntry = links.next(hashEntry);
        }

        // element not present -> add
        if (hashEntry == -1) {
            // allocate entry
            ++count;

            // count already includes the new entry. With 12 buckets the threshold is 10, so the
            // eleventh distinct key resizes.
            if (count > resizeThreshold) {
                resize();
                // Recomputed because resize changed buckets.length.
                bucket = (hash & 0x7fffffff) % buckets.length;
            }

            // A slot from the freeHead list, threaded through next, is reused first; otherwise the
            // next never-used slot is taken.
            hashEntry = freeHead;

            // use free slot from free list
            if (hashEntry == -1) {
                hashEntry = usedSlots++;
            } else {
                freeHead = links.next(hashEntry);
            }

            // insert at head of bucket chain
            links.setNext(hashEntry, buckets[bucket] - 1);
            // Stored plus one so 0 still means an empty bucket; the new entry's next was already
            // set to the old head.
            buckets[bucket] = hashEntry + 1;

            // set item
            links.setHash(hashEntry, hash);
            keys[hashEntry] = key;
        } else {
            // element present, move in bucket chain to be the first entry
            if (lastEntry != -1) {
                // lastEntry.Next = hashEntry.Next
                links.setNext(lastEntry, links.next(hashEntry));

                // hashEntry.Next = old bucket entry index
                links.setNext(hashEntry, buckets[bucket] - 1);
                buckets[bucket] = hashEntry + 1;
            }

            // no other action needed to move element
        }

        // Both paths end here: the value is written and version is bumped, even when only a value
        // changes.
        values[hashEntry] = value;
        ++version;
    }

    /**
     * Immutable key/value pair handed out by the enumerator.
     */
    public static class Entry<ValueType> {
        private final double key;
        private final ValueType value;

        public Entry() {
            this.key = Defaults.defaultDouble();
            this.value = null;
        }

        public Entry(double key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public double getKey() {
            return key;
        }

        public ValueType getValue() {
            return value;
        }
    }

    /**
     * Scans slots below usedSlots in index order and yields those whose stored hash has the top
     * bit set. hasNext finds one and sets pending, and current or next consumes it by clearing
     * pending. Calling next twice without hasNext in between returns the same entry.
     */
    public static class Enumerator<ValueType> implements Iterator {

        private final DoubleDictionary<ValueType> owner;
        private int position;
        private boolean pending;
        private final int expectedVersion;

        Entry<ValueType> currentEntry = new Entry<ValueType>();

        Enumerator(DoubleDictionary<ValueType> dictionary) {
            owner = dictionary;
            expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            if (pending) {
                return true;
            }

            // -1 means the scan has already ended.
            if (position < 0) {
                return false;
            }

            while (position < owner.usedSlots) {
                int current = position++;

                // Unused slots hold 0, so the top bit alone tells them from live ones.
                if ((owner.links.hash(current) & 0x80000000) != 0) {
                    currentEntry = new Entry<ValueType>(owner.keys[current], owner.values[current]);
                    pending = true;
                    return true;
                }
            }

            position = -1;
            return false;
        }

        public DoubleDictionary.Entry<ValueType> current() {
            checkCurrent();
            return currentEntry;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner.version != expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();

            // 0 means nothing has been found yet and -1 means the scan is exhausted; either way
            // there is no current entry.
            if (position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        @Override
        public Object next() {
            return this.current();
        }
    }

    /**
     * One long per slot: the stored hash in the upper 32 bits and the next slot index in the lower
     * 32, with -1 marking the end of a chain.
     */
    @ApiMarker
    public static class LinkTable {
        private final long[] entries;

        public LinkTable(int initialSize) {
            entries = new long[initialSize];
        }

        int hash(int index) {
            return (int) (entries[index] >>> 32);
        }

        int next(int index) {
            // Taking the low 32 bits returns -1 intact for a chain end.
            return (int) entries[index];
        }

        void setHash(int index, int value) {
            entries[index] = (entries[index] & 0xFFFF_FFFFL) | ((long) value & 0xFFFF_FFFFL) << 32; // sets upper 32 bits with hash value, keeps lower (next index) untouched
        }

        void setNext(int index, int value) {
            entries[index] = (entries[index] & ~(0xFFFF_FFFFL)) | ((long) value & 0xFFFF_FFFFL); // sets lower 32 bits with next index value, keeps upper (hash) untouched
        }
    }

    /**
     * Shared comparer using == and Defaults.hash. The weak reference lets the instance be
     * collected, and the synchronized getInstance rebuilds it when needed.
     */
    static class DefaultComparer implements EqualityComparer {

        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        static synchronized DefaultComparer getInstance() {
            DefaultComparer i = DoubleDictionary.DefaultComparer.instance.get();
            if (i == null) {
                i = new DefaultComparer();
                instance = new WeakReference<DefaultComparer>(i);
            }

            return i;
        }

        @Override
        public boolean areEqual(double x, double y) {
            return x == y;
        }

        @Override
        public int hashOf(double value) {
            return Defaults.hash(value);
        }
    }

    private int[] buckets;
    private DoubleDictionary.LinkTable links; // this is a table of [hash, next] values of equal length with buckets
    private double[] keys; // this is a parallel table of dictionary keys (corresponding to the link table)
    private ValueType[] values; // this is a parallel table of dictionary values (corresponding to the link table)
    private int count;
    private int usedSlots, freeHead, resizeThreshold, version;
    private EqualityComparer comparer;

    public DoubleDictionary() {
        initialize(10, null);
    }

    /**
     * Sets up empty arrays of one length so that slot indices line up across buckets, links, keys
     * and values. The threshold is 90% of that length, and at least 1 for a non-empty table.
     */
    private void allocate(int numBuckets) {
        buckets = new int[numBuckets];
        links = new DoubleDictionary.LinkTable(numBuckets);
        freeHead = -1;

        keys = new double[numBuckets];
        values = (ValueType[]) new Object[numBuckets];
        usedSlots = 0;
        resizeThreshold = (int) (buckets.length * 0.9f);

        if (resizeThreshold == 0 && buckets.length > 0) {
            resizeThreshold = 1;
        }
    }

    /**
     * A negative capacity throws and 0 means 10. The bucket count is (int) (capacity / 0.9f) + 1,
     * which gives 12 for 10, so capacity entries fit before the first resize.
     */
    private void initialize(int capacity, EqualityComparer equalityComparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        comparer = equalityComparer == null ? DoubleDictionary.DefaultComparer.getInstance() : equalityComparer;

        if (capacity == 0) {
            capacity = 10;
        }

        capacity = (int) ((float) capacity / 0.9f) + 1;
        allocate(capacity);
        version = 0;
    }

    /**
     * Rebuilds the chains over a bucket array sized by PrimeCalculator.nextPrime(2 * old + 1),
     * while every entry keeps its slot. Only the keys and values arrays are extended.
     */
    private void resize() {
        int newSize = PrimeCalculator.nextPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];

        DoubleDictionary.LinkTable newLinks = new DoubleDictionary.LinkTable(newSize);
        for (int old : buckets) {
            int oldEntry = old - 1;

            while (oldEntry != -1) {
                // The hash is recomputed from the key and written into the new table.
                int hash = comparer.hashOf(keys[oldEntry]) | 0x80000000;
                newLinks.setHash(oldEntry, hash);

                int bucket = (hash & 0x7fffffff) % newSize;
                newLinks.setNext(oldEntry, newBuckets[bucket] - 1);
                newBuckets[bucket] = oldEntry + 1;
                // The next link is taken from the old table, because this slot in newLinks was
                // just rewritten.
                oldEntry = links.next(oldEntry);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        resizeThreshold = (int) (newSize * 0.9f);
    }

    @Override
    public Iterator<Entry<ValueType>> iterator() {
        return new Enumerator<ValueType>(this);
    }

    public interface EqualityComparer {
        boolean areEqual(double x, double y);

        int hashOf(double value);
    }
}
