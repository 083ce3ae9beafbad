/*
 * Maps non-null keys to primitive double values with a chained hash table that supports only
 * insertion, lookup and enumeration. Keys and values sit in parallel slot arrays, buckets hold the
 * first slot of each chain plus one, and a LinkTable packs each slot's hash and next-slot index
 * into one long. Once the entry count passes the threshold, add grows every table and rehashes
 * each chain through the comparer. Each successful add bumps a version that the enumerator checks,
 * so adding while iterating makes the enumerator throw.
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
public class DoubleDictionary<KeyType> implements Iterable<DoubleDictionary.Entry<KeyType>> {

    /**
     * Chain heads are stored as slot index plus one, so the 0 of a fresh array means an empty
     * bucket and subtracting one yields the -1 that ends every chain.
     */
    private int[] buckets;
    // per slot: hash in the high 32 bits, next slot index in the low 32 bits
    private LinkTable links;
    /**
     * Slot i holds keys[i] and values[i], and its hash/next pair sits at links index i.
     */
    private KeyType[] keys;
    private double[] values;

    /**
     * Every lookup, insert and rehash goes through this comparer, so a key's hashOf result must
     * not change while the key is stored.
     */
    private KeyComparer<KeyType> comparer;

    /**
     * slotCount is the high-water mark of slots handed out, and the enumerator scans slots below
     * it.
     */
    private int slotCount;
    private int freeList;
    private int count;
    /**
     * When count exceeds this value, add grows the tables. It is 90% of the bucket count.
     */
    private int threshold;
    private int version;

    public DoubleDictionary() {
        initialize(10, null);
    }

    /**
     * A negative capacity throws and 0 becomes 10. The size is capacity / 0.9 + 1, so 10 gives
     * (int) 11.11 + 1 = 12 slots and a threshold of (int) 10.8 = 10.
     */
    private void initialize(int capacity, KeyComparer<KeyType> keyComparer) {
        if (capacity < 0) {
            throw new ArgumentException("capacity");
        }

        // A null comparer falls back to the shared default instance.
        comparer = (keyComparer != null ? keyComparer : DefaultKeyComparer.getInstance());

        if (capacity == 0) {
            capacity = 10;
        }

        allocate((int) (capacity / 0.9f) + 1);

        version = 0;
    }

    /**
     * Buckets, links, keys and values all get the same length because a slot index is used in all
     * of them.
     */
    private void allocate(int size) {
        buckets = new int[size];
        links = new LinkTable(size);
        freeList = -1;
        keys = (KeyType[]) new Object[size];
        values = new double[size];
        slotCount = 0;
        threshold = (int) (buckets.length * 0.9f);
        // For a size of 1, (int) 0.9f is 0, and the first add would then resize at once.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // The request is twice the old size plus one, so 12 buckets ask CapacityHelper for 25.
        int newSize = CapacityHelper.computeCapacity((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        LinkTable newLinks = new LinkTable(newSize);

        for (int i = 0; i < buckets.length; i++) {
            int entry = buckets[i] - 1;
            while (entry != -1) {
                // The hash is recomputed from the stored key with the high bit forced on, exactly
                // as add does.
                int hash = (comparer.hashOf(keys[entry]) | 0x80000000);
                newLinks.setHash(entry, hash);
                int bucket = (hash & 0x7FFFFFFF) % newSize;
                // Each slot is pushed onto the front of its new chain, so chain order can differ
                // from before.
                newLinks.setNext(entry, newBuckets[bucket] - 1);
                newBuckets[bucket] = entry + 1;

                // The next slot is read from the old table because this slot's entry in newLinks
                // was just overwritten.
                entry = links.getNext(entry);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // Slot indexes do not change during rehashing, so copying by position keeps every index in
        // newLinks and newBuckets pointing at its key and value.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * 0.9f);
    }

    /**
     * A null key throws ArgumentNullException. The whole chain is checked for an equal key first,
     * and a match throws DuplicateKeyException without changing anything.
     */
    public void add(KeyType key, double value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // The forced high bit marks a slot as occupied for the enumerator. Masking it off gives a
        // non-negative bucket: 0x80000005 becomes 5, and 5 % 12 = 5.
        int hash = (comparer.hashOf(key) | 0x80000000);

        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int entry = buckets[bucket] - 1;
        while (entry != -1) {
            if (links.getHash(entry) == hash && comparer.keysEqual(keys[entry], key)) {
                throw new DuplicateKeyException("An element with the same key already exists in the dictionary.");
            }

            entry = links.getNext(entry);
        }

        // count is raised before a slot is taken, so with threshold 10 the 11th add resizes first.
        // The bucket must then be recomputed because buckets.length has changed.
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

        // The new slot becomes the chain head, and its next holds the old head, or -1 if the
        // bucket was empty.
        links.setEntry(entry, hash, buckets[bucket] - 1);
        buckets[bucket] = entry + 1;

        keys[entry] = key;
        values[entry] = value;

        version++;
    }

        /**
         * value acts as a one-element out parameter. value[0] is written only on a hit and is left
         * unchanged when false is returned.
         */
        public boolean tryGetValue(KeyType key, double[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = (comparer.hashOf(key) | 0x80000000);
        int entry = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (entry != -1) {
            // The stored hash is compared first, so keysEqual runs only for slots whose full hash
            // matches.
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
        return new DoubleDictionary.Enumerator<>(this);
    }

    /**
     * One shared instance is held weakly and rebuilt by getInstance if it has been collected. The
     * method is synchronized so two callers cannot both see null and race to replace the
     * reference.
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
     * Walks slots in index order. Here slots are only taken from slotCount, so that is insertion
     * order. hasNext snapshots the next occupied slot into current and sets pending, and next
     * returns it and clears pending.
     */
    public static class Enumerator<KeyType> implements Iterator {

        private final DoubleDictionary<KeyType> owner;
        Entry<KeyType> current;
        /**
         * index is the next slot to inspect: 0 before the first hasNext, -1 once exhausted.
         */
        private int index;
        private boolean pending;
        private final int expectedVersion;

        Enumerator(DoubleDictionary<KeyType> dictionary) {
            current = new Entry<KeyType>();
            owner = dictionary;
            expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            // Calling hasNext repeatedly returns true without skipping the pending entry.
            if (pending) {
                return true;
            }

            if (index < 0) {
                return false;
            }

            while (index < owner.slotCount) {
                // The post-increment leaves index one past the matched slot, which is why the
                // reads use index - 1. Slots whose high hash bit is clear are skipped.
                if ((owner.links.getHash(index++) & 0x80000000) != 0) {
                    current = new Entry<>(owner.keys[index - 1], owner.values[index - 1]);
                    pending = true;
                    return true;
                }
            }

            // With index at -1, later hasNext calls return false without rescanning, and
            // getCurrent throws.
            index = -1;
            return false;
        }

        /**
         * Throws if the dictionary changed, or if no entry has been found yet or iteration has
         * ended (index 0 or -1). Otherwise it clears pending so the next hasNext advances.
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
         * Each long holds one slot: the hash in the high half and the next index in the low half.
         */
        private final long data[];

        public LinkTable(int size) {
            data = new long[size];
        }

        int getHash(int index) {
            // The unsigned shift followed by the int cast returns the top 32 bits unchanged.
            return (int) (data[index] >>> 32);
        }

        int getNext(int index) {
            // The int cast keeps the low 32 bits, so a stored 0xFFFFFFFF reads back as -1.
            return (int) data[index];
        }

        void setHash(int index, int hash) {
            data[index] = (data[index] & 0x00000000FFFFFFFFL) | ((hash & 0XFFFFFFFFL) << 32);
        }

        void setNext(int index, int next) {
            // Masking next with 0xFFFFFFFFL stops a negative value such as -1 from sign-extending
            // into the hash half.
            data[index] = (data[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL);
        }

        void setEntry(int index, int hash, int next) {
            // Shifting the widened hash left by 32 pushes its sign-extension bits out. next is
            // masked so both halves are overwritten cleanly.
            data[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }
    }

    /**
     * Key/value snapshot that the enumerator creates for each occupied slot it visits.
     */
    public static class Entry<KeyType> {

        private KeyType key;
        private double value;


        public Entry() {
        }

        public Entry(KeyType key, double value) {
            this.key = key;
            this.value = value;
        }

        public KeyType getKey() {
            return key;
        }

        public double getValue() {
            return value;
        }
    }

    /**
     * Equal keys must return equal hashOf results, since every lookup rejects a slot whose stored
     * hash differs before keysEqual is called.
     */
    public interface KeyComparer<KeyType> {

        boolean keysEqual(KeyType key, KeyType other);

        int hashOf(KeyType key);
    }
}
