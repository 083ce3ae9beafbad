/*
 * Maps int keys to double values using separate chaining in parallel arrays. A slot index owns a
 * key, a value and a packed hash/next link, and buckets point at each chain's first slot. get,
 * set, add and containsKey all hash the key, force the high bit on, choose a bucket from the low
 * 31 bits, and walk the chain comparing stored hashes before calling the comparer. Insertions push
 * onto the chain head and call resize first once count exceeds resizeThreshold. Every add or set
 * increments version, so an Enumerator made earlier throws instead of reading changed arrays.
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
 * A hash dictionary from int keys to double values; colliding entries are chained through packed links
 */
@ApiMarker
public class IntDoubleDictionary implements Iterable<IntDoubleDictionary.Entry> {
    /**
     * Visits slots 0 to usedSlots - 1 in slot order. hasNext finds and stores the next entry, and
     * next only returns it, so calls must alternate hasNext then next.
     */
    public static class Enumerator implements Iterator {
        private final IntDoubleDictionary owner;
        /**
         * 0 until the first hasNext, then one past the last slot inspected, and -1 after
         * exhaustion.
         */
        private int position;
        /**
         * Set when hasNext has found an entry that getCurrent has not yet consumed, so a second
         * hasNext does not move past it.
         */
        private boolean pending;
        /**
         * Compared with owner.version on every call. A mismatch after any add or set throws
         * InvalidOperationException.
         */
        private final int expectedVersion;
        Entry current = new Entry();

        Enumerator(IntDoubleDictionary owner) {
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

            // After this, hasNext returns false at once and getCurrent throws, because position is
            // not positive.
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

            // Covers both getCurrent before any hasNext and getCurrent after the scan ended.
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
        private final double value;

        /**
         * Initial value of Enumerator.current before any entry is found, built from
         * PrimitiveHelper defaults.
         */
        public Entry() {
            key = PrimitiveHelper.getDefaultInt();
            value = PrimitiveHelper.getDefaultDouble();
        }

        public Entry(int key, double value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public double getValue() {
            return value;
        }
    }

    /**
     * Each slot packs the entry hash in the high 32 bits and the next slot index in the low 32 bits.
     */
    @ApiMarker
    public static class Links {
        /**
         * Example: setAll with hash 0x80000003 and next -1 stores 0x80000003FFFFFFFF. getNext
         * casts back to int and reads -1 again.
         */
        private final long[] packedLinks;

        public Links(int capacity) {
            packedLinks = new long[capacity];
        }

        int getHash(int index) {
            return (int) (packedLinks[index] >>> 32);
        }

        int getNext(int index) {
            return (int) packedLinks[index];
        }

        void setHash(int index, int hash) {
            // The hash is masked to 32 bits before the shift so a negative value cannot spill into
            // the low next half.
            packedLinks[index] = packedLinks[index] & 0xffffffffL | ((hash & 0xffffffffL) << 32);
        }

        void setNext(int index, int next) {
            // Without the mask, a next of -1 would sign-extend and overwrite the stored hash with
            // ones.
            packedLinks[index] = packedLinks[index] & 0xffffffff00000000L | (next & 0xffffffffL);
        }

        void setAll(int index, int hash, int next) {
            // Used for fresh slots, where both halves are replaced. The sign bits of hash fall off
            // the top after the shift.
            packedLinks[index] = ((long)hash << 32) | (next & 0xffffffffL);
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
         * A weakly held singleton that may be collected when no dictionary uses it and is rebuilt
         * on demand. The lock makes concurrent first calls return the same object.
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
    private Links links;
    private int[] keys;
    private double[] values;
    private KeyComparer comparer;

    /**
     * High-water mark of slots handed out. Slots from here on have never held an entry.
     */
    private int usedSlots;
    /**
     * -1 means no reusable slot, so inserts take usedSlots and increase it.
     */
    private int freeHead;
    private int count;
    /**
     * Set to (int)(bucket count * 0.9F). Exceeding it on insertion triggers resize.
     */
    private int resizeThreshold;

    private int version;

    public double get(int key) {
        // The high bit is forced on so stored hashes of occupied slots are never zero.
        int hash = comparer.hashOf(key) | 0x80000000;
        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;

        while (index != -1) {
            if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                return values[index];
            }

            index = links.getNext(index);
        }

        // A missing key and a stored 0.0 both return 0. containsKey tells them apart.
        return 0;
    }

    public void set(int key, double value) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;

        // Trails the current slot during the walk, so a match that is not the chain head can be
        // unlinked and moved forward.
        int parentIndex = -1;
        if (index != -1) {
            do {
                if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                    break;
                }

                parentIndex = index;
                index = links.getNext(index);
            } while (index != -1);
        }

        if (index == -1) {
            // Not found: count first, so the threshold check includes the entry being added.
            count++;
            if (count > resizeThreshold) {
                resize();
                // resize changed buckets.length, so the bucket index taken earlier is stale.
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }

            index = freeHead;
            if (index == -1) {
                index = usedSlots++;
            } else {
                freeHead = links.getNext(index);
            }

            // next is set before hash here because the new head must point at the old head, which
            // is -1 for an empty bucket.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;

            links.setHash(index, hash);
            keys[index] = key;
        } else if (parentIndex != -1) {
            // move the found entry to the front of its bucket chain
            links.setNext(parentIndex, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }

        // Both branches end with index naming the key's slot, new or existing.
        values[index] = value;

        version++;
    }

    public IntDoubleDictionary() {
        // 10 requested gives 12 slots via (int)(10 / 0.9F) + 1, with threshold (int)(12 * 0.9F) =
        // 10.
        initialize(10, null);
    }

    private void initialize(int capacity, KeyComparer comparer) {
        // Negative capacity is rejected before any field is assigned. Zero falls back to 10.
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

        links = new Links(capacity);

        freeHead = -1;
        keys = new int[capacity];
        values = new double[capacity];

        usedSlots = 0;

        resizeThreshold = (int) (buckets.length * 0.9F);
        // Only a one-bucket table would compute 0, which would force a resize on the first
        // insertion.
        if (resizeThreshold == 0 && buckets.length > 0) {
            resizeThreshold = 1;
        }
    }

    private void resize() {
        // Starts the prime search from twice the old bucket count plus one, e.g. 25 when there are
        // 12 buckets.
        int capacity = PrimeCalculator.getPrime(buckets.length << 1 | 1);

        int[] newBuckets = new int[capacity];

        Links newLinks = new Links(capacity);

        // Walks each old chain and rehashes its slots in place. Keys and values stay at the same
        // indices.
        for (int head : buckets) {
            int index = head - 1;
            while (index != -1) {
                int hash = comparer.hashOf(keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);

                // The recomputed hash modulo the new capacity picks the new bucket, and the slot
                // becomes that bucket's head.
                int bucket = (hash & 0x7FFFFFFF) % capacity;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;

                // The old links are read here and never written by the loop, so the walk follows
                // the original chains.
                index = links.getNext(index);
            }
        }

        buckets = newBuckets;

        links = newLinks;

        // The arrays grow to capacity, keeping indices and filling new slots with zeros.
        keys = Arrays.copyOf(keys, capacity);
        values = Arrays.copyOf(values, capacity);

        resizeThreshold = (int) (capacity * 0.9F);
    }

    /**
     * Throws ArgumentException on an existing key before count or any array changes. Otherwise it
     * inserts at the chain head.
     */
    public void add(int key, double value) {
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
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        index = freeHead;
        if (index == -1) {
            index = usedSlots++;
        } else {
            freeHead = links.getNext(index);
        }

        // The slot is new, so hash and next are written in one step.
        links.setAll(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;

        keys[index] = key;
        values[index] = value;

        version++;
    }

    public boolean containsKey(int key) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;

        while (index != -1) {
            if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                return true;
            }

            index = links.getNext(index);
        }

        return false;
    }

    @Override
    public Iterator<Entry> iterator() {
        // The returned Enumerator captures the current version and starts before slot 0.
        return new Enumerator(this);
    }
}
