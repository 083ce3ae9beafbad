/*
 * Maps non-null keys to primitive int values with a chained hash table that offers only add,
 * lookup and enumeration. Keys and values occupy parallel slot arrays, the bucket array stores
 * each chain's first slot plus one, and a LinkTable packs each slot's hash and next index into one
 * long. add resizes and rehashes every chain once the entry count exceeds the threshold. A version
 * counter raised by each successful add lets the enumerator throw once the dictionary has changed
 * under it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dictionary;

import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.DuplicateKeyException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.psd.internal.helpers.CapacityHelper;
import com.belvovio.metadata.internal.core.common.psd.system.ApiMirror;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@ApiMirror
public class IntDictionary<KeyType> implements Iterable<IntDictionary.Entry<KeyType>> {

    /**
     * A stored value of 0 means an empty bucket. Reads subtract one, so the chain terminator is
     * -1.
     */
    private int[] buckets;
    // per slot: hash in the high 32 bits, next slot index in the low 32 bits
    private LinkTable links;
    /**
     * keys[i], values[i] and links index i together describe slot i.
     */
    private KeyType[] keys;
    private int[] values;

    /**
     * Used for every hash and equality test, so a stored key's hashOf must stay the same for as
     * long as the key is held.
     */
    private KeyComparer<KeyType> comparer;

    /**
     * slotCount counts slots ever handed out, and it bounds the enumerator's scan.
     */
    private int slotCount;
    private int freeList;
    private int count;
    /**
     * Growth point, set to 90% of the bucket count. add resizes when count passes it.
     */
    private int threshold;
    private int version;

    public IntDictionary() {
        initialize(10, null);
    }

    /**
     * Negative capacity throws and zero is treated as 10. The table size is capacity / 0.9 + 1, so
     * 10 becomes 12 with a threshold of 10.
     */
    private void initialize(int capacity, KeyComparer<KeyType> keyComparer) {
        if (capacity < 0) {
            throw new ArgumentException("capacity");
        }

        // Without a caller comparer, the shared default is used.
        comparer = (keyComparer != null ? keyComparer : DefaultKeyComparer.getInstance());

        if (capacity == 0) {
            capacity = 10;
        }

        allocate((int) (capacity / 0.9f) + 1);

        version = 0;
    }

    /**
     * Every array is sized alike because one slot index addresses buckets, links, keys and values.
     */
    private void allocate(int size) {
        buckets = new int[size];
        links = new LinkTable(size);
        freeList = -1;
        keys = (KeyType[]) new Object[size];
        values = new int[size];
        slotCount = 0;
        threshold = (int) (buckets.length * 0.9f);
        // Keeps a one-slot table from having threshold (int) 0.9f = 0, which would force a resize
        // on the very first add.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // Asks CapacityHelper for double the old size plus one, for example 25 when there are 12
        // buckets.
        int newSize = CapacityHelper.computeCapacity((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        LinkTable newLinks = new LinkTable(newSize);

        for (int i = 0; i < buckets.length; i++) {
            int entry = buckets[i] - 1;
            while (entry != -1) {
                // The hash is taken again from the key through the comparer, with the high bit set
                // as in add.
                int hash = (comparer.hashOf(keys[entry]) | 0x80000000);
                newLinks.setHash(entry, hash);
                int bucket = (hash & 0x7FFFFFFF) % newSize;
                // Each slot is inserted at the head of its new bucket's chain.
                newLinks.setNext(entry, newBuckets[bucket] - 1);
                newBuckets[bucket] = entry + 1;

                // The old links are still needed here because this slot's new next has already
                // been written to newLinks.
                entry = links.getNext(entry);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // Slots keep their indexes across a resize, so keys and values are copied position for
        // position.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * 0.9f);
    }

    /**
     * Throws ArgumentNullException for a null key. A key already present throws
     * DuplicateKeyException before count or any table is touched.
     */
    public void add(KeyType key, int value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // With the high bit forced on, an occupied slot's stored hash is never 0. Clearing it
        // again keeps the modulo non-negative: 0x80000007 becomes 7, and 7 % 12 = 7.
        int hash = (comparer.hashOf(key) | 0x80000000);

        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int entry = buckets[bucket] - 1;
        while (entry != -1) {
            if (links.getHash(entry) == hash && comparer.keysEqual(keys[entry], key)) {
                throw new DuplicateKeyException("An element with the same key already exists in the dictionary.");
            }

            entry = links.getNext(entry);
        }

        // The pre-increment means the count includes the new entry, so the 11th add into 12
        // buckets resizes. After that the bucket is recomputed for the new length.
        if (++count > threshold) {
            resize();
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        entry = freeList;
        if (entry == -1) {
            entry = slotCount++;
        } else {
            freeList = links.getNext(entry);
        }

        // The slot is linked in as the new head of its chain, pointing at the old head or -1.
        links.setEntry(entry, hash, buckets[bucket] - 1);
        buckets[bucket] = entry + 1;

        keys[entry] = key;
        values[entry] = value;

        version++;
    }

        /**
         * The result comes back through value[0], which is set only when true is returned.
         */
        public boolean tryGetValue(KeyType key, int[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = (comparer.hashOf(key) | 0x80000000);
        int entry = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (entry != -1) {
            // Cheap full-hash equality filters out chain neighbours before keysEqual is called.
            if (links.getHash(entry) == hash && comparer.keysEqual(keys[entry], key)) {
                value[0] = values[entry];
                return true;
            }

            entry = links.getNext(entry);
        }

        return false;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator() {
        return new IntDictionary.Enumerator<>(this);
    }

    /**
     * A weakly held singleton, recreated by getInstance after garbage collection. Synchronization
     * keeps concurrent first calls from racing on the reference.
     */
    static class DefaultKeyComparer<KeyType> implements KeyComparer<KeyType> {

        private static WeakReference<DefaultKeyComparer> instance = new WeakReference<>(null);

        private DefaultKeyComparer() {
        }

        static synchronized DefaultKeyComparer getInstance() {
            DefaultKeyComparer result = instance.get();
            if (result == null) {
                result = new DefaultKeyComparer();
                instance = new WeakReference<>(result);
            }

            return result;
        }

        @Override
        public boolean keysEqual(KeyType key, KeyType other) {
            return ObjectHelper.areEqual(key, other);
        }

        @Override
        public int hashOf(KeyType key) {
            return ObjectHelper.getHashCode(key);
        }
    }

    /**
     * Yields entries in slot order, which here equals insertion order because slots only come from
     * slotCount. hasNext captures the next occupied slot and sets pending, and next returns that
     * entry.
     */
    public static class Enumerator<KeyType> implements Iterator {

        private final IntDictionary<KeyType> owner;
        Entry<KeyType> current;
        /**
         * 0 before any hasNext call, one past the last match while running, and -1 after the end.
         */
        private int index;
        private boolean pending;
        private final int expectedVersion;

        Enumerator(IntDictionary<KeyType> dictionary) {
            current = new Entry<KeyType>();
            owner = dictionary;
            expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            // Until next consumes the pending entry, hasNext keeps answering true.
            if (pending) {
                return true;
            }

            if (index < 0) {
                return false;
            }

            while (index < owner.slotCount) {
                // Only slots with the high hash bit set are occupied. index has already moved past
                // the match, so the reads use index - 1.
                if ((owner.links.getHash(index++) & 0x80000000) != 0) {
                    current = new Entry<>(owner.keys[index - 1], owner.values[index - 1]);
                    pending = true;
                    return true;
                }
            }

            // Marking the enumerator as finished stops later hasNext calls from scanning again.
            index = -1;
            return false;
        }

        /**
         * Fails on a version change, and also before the first hit or after the end. Clearing
         * pending lets the following hasNext move on.
         */
        public Entry<KeyType> getCurrent() {
            checkCurrent();
            return current;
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

    @ApiMirror
    public static class LinkTable {

        /**
         * Per slot: the upper 32 bits hold the hash and the lower 32 bits the next index.
         */
        private final long data[];

        public LinkTable(int size) {
            data = new long[size];
        }

        int getHash(int index) {
            return (int) (data[index] >>> 32);
        }

        int getNext(int index) {
            // The lower 32 bits reinterpreted as an int, so 0xFFFFFFFF is -1.
            return (int) data[index];
        }

        void setHash(int index, int hash) {
            data[index] = (data[index] & 0x00000000FFFFFFFFL) | ((hash & 0XFFFFFFFFL) << 32);
        }

        void setNext(int index, int next) {
            // Without the mask, a negative next such as -1 would overwrite the hash half with
            // ones.
            data[index] = (data[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL);
        }

        void setEntry(int index, int hash, int next) {
            // Rewrites the whole slot. The left shift drops the sign bits of the widened hash, and
            // next is masked.
            data[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }
    }

    /**
     * Immutable pair that the enumerator builds per visited slot.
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
     * Implementations must hash equal keys equally, because lookups skip any slot whose stored
     * hash differs.
     */
    public interface KeyComparer<KeyType> {

        boolean keysEqual(KeyType key, KeyType other);

        int hashOf(KeyType key);
    }
}
