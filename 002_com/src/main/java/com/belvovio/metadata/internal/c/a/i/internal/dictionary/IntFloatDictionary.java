/*
 * Maps int keys to float values using separate chaining in parallel arrays, where a slot index
 * owns a key, a value and a packed hash/next link. get, add and remove hash the key, force the
 * high bit on, pick a bucket from the low 31 bits and walk the chain comparing stored hashes
 * before the comparer. remove unlinks a slot, zeros its hash and pushes it onto a free list that
 * add takes from before growing usedSlots. clear resets everything but keeps the array sizes. add,
 * remove and clear each bump version, which Enumerator checks to fail fast.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.math.PrimeCalculator;
import com.belvovio.metadata.internal.core.shared.runtime.system.ApiMarker;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A hash dictionary from int keys to float values; colliding entries are chained through packed links
 */
@ApiMarker
public class IntFloatDictionary implements Iterable<IntFloatDictionary.Entry> {
    /**
     * Walks slots in index order up to usedSlots, skipping slots whose hash lacks the high bit,
     * including those zeroed by remove. Each next must be preceded by hasNext, which does the
     * advancing.
     */
    public static class Enumerator implements Iterator {
        private final IntFloatDictionary owner;
        /**
         * Starts at 0, holds one past the last slot examined, and becomes -1 once the scan is
         * done.
         */
        private int position;
        /**
         * Holds an entry found by hasNext until getCurrent takes it, so extra hasNext calls are
         * harmless.
         */
        private boolean pending;
        /**
         * Captured at creation. add, remove or clear on the owner afterwards makes every call
         * throw InvalidOperationException.
         */
        private final int expectedVersion;
        Entry current = new Entry();

        Enumerator(IntFloatDictionary owner) {
            this.owner = owner;

            expectedVersion = owner.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            if (pending) {
                return true;
            }

            if (position < 0) {
                return false;
            }

            while (position < owner.usedSlots) {
                final int index = position++;
                // occupied slots always carry a hash with the high bit set
                if ((owner.links.getHash(index) & 0x80000000) != 0) {
                    current = new Entry(owner.keys[index], owner.values[index]);
                    pending = true;

                    return true;
                }
            }

            // Later hasNext calls return false without scanning, and getCurrent rejects this
            // position.
            position = -1;
            return false;
        }

        public Entry getCurrent() {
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
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();

            // No entry has been produced before the first hasNext (position 0) or after exhaustion
            // (position -1).
            if (position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    public static class Entry {
        private final int key;
        private final float value;

        /**
         * Placeholder held in Enumerator.current until hasNext finds a real entry.
         */
        public Entry() {
            key = PrimitiveHelper.getDefaultInt();
            value = PrimitiveHelper.getDefaultFloat();
        }

        public Entry(int key, float value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public float getValue() {
            return value;
        }
    }

    /**
     * Each slot packs the entry hash in the high 32 bits and the next slot index in the low 32 bits.
     */
    @ApiMarker
    public static class LinksList {
        /**
         * Example: hash 0x80000007 with next 4 packs to 0x8000000700000004. remove stores hash 0
         * with the old freeHead as next.
         */
        private final long[] packedLinks;

        public LinksList(int capacity) {
            packedLinks = new long[capacity];
        }

        int getHash(int index) {
            return (int) (packedLinks[index] >>> 32);
        }

        int getNext(int index) {
            return (int) packedLinks[index];
        }

        void setHash(int index, int hash) {
            // The mask keeps a negative hash from sign-extending over the next half.
            packedLinks[index] = packedLinks[index] & 0xffffffffL | ((hash & 0xffffffffL) << 32);
        }

        void setNext(int index, int next) {
            // The mask keeps next -1 from sign-extending into the hash half.
            packedLinks[index] = packedLinks[index] & 0xffffffff00000000L | (next & 0xffffffffL);
        }

        void setAll(int index, int hash, int next) {
            packedLinks[index] = ((long)hash << 32) | (next & 0xffffffffL);
        }

        void clear() {
            // Zeroing every slot clears all hashes, so no slot still reads as occupied.
            Arrays.fill(packedLinks, 0L);
        }
    }

    public interface KeyComparer {
        boolean keysEqual(int x, int y);

        int hashOf(int obj);
    }

    static class DefaultComparer implements KeyComparer {
        private static WeakReference<DefaultComparer> instance = new WeakReference<>(null);

        private DefaultComparer() {
        }

        /**
         * Weakly cached so it can be collected when unused, then recreated on the next call. The
         * lock stops two threads from each creating one.
         */
        synchronized static DefaultComparer getInstance() {
            DefaultComparer value = instance.get();
            if (value == null) {
                value = new DefaultComparer();

                instance = new WeakReference<>(value);
            }

            return value;
        }

        @Override
        public boolean keysEqual(int x, int y) {
            return x == y;
        }

        @Override
        public int hashOf(int obj) {
            return PrimitiveHelper.getHashCode(obj);
        }
    }

    // holds the first slot index of each bucket plus one; 0 marks an empty bucket
    private int[] buckets;
    private LinksList links;
    private int[] keys;
    private float[] values;
    private KeyComparer comparer;

    /**
     * Slots below this have been handed out at least once. Enumerator scans only these.
     */
    private int usedSlots;
    /**
     * Head of the list of slots freed by remove, chained through getNext. -1 means empty.
     */
    private int freeHead;
    private int count;
    /**
     * (int)(bucket count * 0.9F). Once count exceeds it, an insertion resizes first.
     */
    private int resizeThreshold;

    private int version;

    public int getCount() {
        return count;
    }

    public float get(int key) {
        // The forced high bit lets occupied slots be told apart from free or unused ones, whose
        // hash is 0.
        int hash = comparer.hashOf(key) | 0x80000000;
        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;

        while (index != -1) {
            if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                return values[index];
            }

            index = links.getNext(index);
        }

        // A missing key and a stored 0.0F both return 0.0F.
        return 0.0F;
    }

    public IntFloatDictionary() {
        // 10 requested yields 12 slots via (int)(10 / 0.9F) + 1, with threshold (int)(12 * 0.9F) =
        // 10.
        initialize(10, null);
    }

    private void initialize(int capacity, KeyComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer == null ? DefaultComparer.getInstance() : comparer;
        if (capacity == 0) {
            capacity = 10;
        }

        allocate((int) (capacity / 0.9F) + 1);

        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];

        links = new LinksList(capacity);

        freeHead = -1;
        keys = new int[capacity];
        values = new float[capacity];

        usedSlots = 0;

        resizeThreshold = (int) (buckets.length * 0.9F);
        // Keeps a one-bucket table from resizing on its first insertion.
        if (resizeThreshold == 0 && buckets.length > 0) {
            resizeThreshold = 1;
        }
    }

    private void resize() {
        // Searches for a prime from twice the old bucket count plus one, e.g. 25 for 12 buckets.
        int capacity = PrimeCalculator.getPrime(this.buckets.length << 1 | 1);

        int[] newBuckets = new int[capacity];

        LinksList newLinks = new LinksList(capacity);

        // Rehashes every chained slot in place. Slot indices do not change, so keys and values
        // only need to grow.
        for (int head : this.buckets) {
            int index = head - 1;
            while (index != -1) {
                int hash = comparer.hashOf(keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);

                int bucket = (hash & 0x7FFFFFFF) % capacity;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;

                // The walk reads the old links, which the loop never writes, so rewriting newLinks
                // for the slot cannot break it.
                index = links.getNext(index);
            }
        }

        this.buckets = newBuckets;

        links = newLinks;

        keys = Arrays.copyOf(keys, capacity);
        values = Arrays.copyOf(values, capacity);

        resizeThreshold = (int) (capacity * 0.9F);
    }

    /**
     * A duplicate key throws ArgumentException before count changes. Otherwise the entry is pushed
     * onto its chain's head.
     */
    public void add(int key, float value) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;

        while (index != -1) {
            if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }

            index = links.getNext(index);
        }

        count++;
        if (count > resizeThreshold) {
            resize();
            // Recomputed because resize replaced buckets with a larger array.
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        // A slot freed by remove is reused first. Only when the free list is empty is a new slot
        // taken from usedSlots.
        index = freeHead;
        if (index == -1) {
            index = usedSlots++;
        } else {
            freeHead = links.getNext(index);
        }

        links.setAll(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;

        keys[index] = key;
        values[index] = value;

        version++;
    }

    /**
     * Returns to the empty state but keeps the current array sizes and resizeThreshold. Slots are
     * handed out from 0 again.
     */
    public void clear() {
        count = 0;

        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0.0F);

        links.clear();

        freeHead = -1;

        usedSlots = 0;

        version++;
    }

    /**
     * Returns false without changes when the key is absent. Otherwise it unlinks the slot, frees
     * it and bumps version.
     */
    public boolean remove(int key) {
        final int hash = comparer.hashOf(key) | 0x80000000;
        final int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == -1) {
            return false;
        }

        int parentIndex = -1;
        // parentIndex trails one slot behind, so a match further down the chain can be unlinked
        // from its predecessor.
        while (links.getHash(index) != hash || !comparer.keysEqual(keys[index], key)) {
            parentIndex = index;

            index = links.getNext(index);
            if (index == -1) {
                break;
            }
        }

        if (index == -1) {
            return false;
        }

        count--;

        if (parentIndex == -1) {
            // Removing the chain head: the bucket takes the successor plus one, which is 0 when
            // the successor is -1, emptying the bucket.
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(parentIndex, links.getNext(index));
        }

        // the freed slot joins the free list
        links.setAll(index, 0, freeHead);
        // Zeroing the hash clears the high bit, so Enumerator skips this slot even though it lies
        // below usedSlots. The next add takes it back via getNext.
        freeHead = index;

        keys[index] = 0;
        values[index] = 0.0F;

        version++;

        return true;
    }

    @Override
    public Iterator<Entry> iterator() {
        // The new Enumerator starts before slot 0 with the current version.
        return new Enumerator(this);
    }
}
