/*
 * Maps int keys to byte values using separate chaining held in parallel arrays. A slot index owns
 * a key, a value and a packed hash/next link, and each bucket points at the first slot of its
 * chain. Every lookup hashes the key the same way, forces the high bit on, picks a bucket from the
 * low 31 bits, then walks the chain, checking the stored hash before asking the comparer. New
 * entries go at the head of their chain, and when count passes resizeThreshold, resize runs before
 * a slot is taken. Each add or set bumps version, which Enumerator checks so it fails fast after a
 * change.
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
 * A hash dictionary from int keys to byte values; colliding entries are chained through packed links
 */
@ApiMarker
public class IntByteDictionary implements Iterable<IntByteDictionary.Entry> {
    /**
     * Scans slots from 0 up to usedSlots in slot order, not chain order. The advance happens in
     * hasNext, so each next must follow a hasNext call.
     */
    public static class Enumerator implements Iterator {
        private final IntByteDictionary owner;
        /**
         * Next slot to inspect. It is 0 before the first hasNext and -1 once the scan has passed
         * usedSlots.
         */
        private int position;
        /**
         * True while an entry found by hasNext has not yet been taken by getCurrent. This keeps
         * repeated hasNext calls from skipping entries.
         */
        private boolean pending;
        /**
         * Snapshot of owner.version when the enumerator is created. Any later add or set, even one
         * that only overwrites a value, makes every call throw InvalidOperationException.
         */
        private final int expectedVersion;
        Entry current = new Entry();

        Enumerator(IntByteDictionary owner) {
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

            // Marks exhaustion, so later hasNext calls return false without rescanning and
            // getCurrent rejects the position.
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

            // Position 0 (hasNext never called) and -1 (scan finished) both mean no entry has been
            // produced.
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
        private final byte value;

        /**
         * Enumerator.current starts as this placeholder, filled from PrimitiveHelper defaults.
         */
        public Entry() {
            key = PrimitiveHelper.getDefaultInt();
            value = PrimitiveHelper.getDefaultByte();
        }

        public Entry(int key, byte value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public byte getValue() {
            return value;
        }
    }

    /**
     * Each slot packs the entry hash in the high 32 bits and the next slot index in the low 32 bits.
     */
    @ApiMarker
    public static class Links {
        /**
         * Example: hash 0x80000005 with next -1 is stored as 0x80000005FFFFFFFF. getNext's int
         * cast keeps only the low half, so -1 round-trips as the end-of-chain marker.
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
            // Masking the hash to 32 bits before shifting stops a negative int from sign-extending
            // over the next field.
            packedLinks[index] = packedLinks[index] & 0xffffffffL | ((hash & 0xffffffffL) << 32);
        }

        void setNext(int index, int next) {
            // Masking next stops -1 from sign-extending into the high half and overwriting the
            // hash.
            packedLinks[index] = packedLinks[index] & 0xffffffff00000000L | (next & 0xffffffffL);
        }

        void setAll(int index, int hash, int next) {
            // The sign extension of hash is shifted past bit 63, so only next needs masking here.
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
         * The shared instance is held only weakly, so it can be collected when unused and is
         * recreated on the next call. The method is synchronized so concurrent first calls get the
         * same object.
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
    private byte[] values;
    private KeyComparer comparer;

    /**
     * Count of slots ever handed out from the front of the arrays. Enumerator stops scanning here.
     */
    private int usedSlots;
    /**
     * Head of a list of reusable slots linked through getNext. While it is -1, new entries take
     * slot usedSlots.
     */
    private int freeHead;
    private int count;
    /**
     * Once count exceeds this (about 90% of the bucket count), the insertion resizes first.
     */
    private int resizeThreshold;

    private int version;

    public int getCount() {
        return count;
    }

    public void set(int key, byte value) {
        // Forcing the high bit makes every occupied slot's stored hash nonzero, unlike a
        // never-used slot.
        int hash = comparer.hashOf(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;

        int parentIndex = -1;
        if (index != -1) {
            do {
                // The stored hash is compared first, so keysEqual only runs on a full 32-bit hash
                // match.
                if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                    break;
                }

                parentIndex = index;
                index = links.getNext(index);
            } while (index != -1);
        }

        // Key absent: insert as add does. Counting first makes the threshold check include the new
        // entry.
        if (index == -1) {
            count++;
            if (count > resizeThreshold) {
                resize();
                // The bucket must be recomputed because resize changed buckets.length and rehashed
                // every chain.
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }

            index = freeHead;
            if (index == -1) {
                index = usedSlots++;
            } else {
                freeHead = links.getNext(index);
            }

            // The slot points at the previous chain head (-1 for an empty bucket) before it
            // becomes the new head.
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

        // Reached for both new and existing keys. Overwriting an existing value still bumps
        // version.
        values[index] = value;

        version++;
    }

    public IntByteDictionary() {
        // Requesting 10 gives allocate((int)(10 / 0.9F) + 1) = 12 slots and a threshold of
        // (int)(12 * 0.9F) = 10, so the 11th insertion triggers resize.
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

        // Dividing by 0.9 and adding one leaves room for capacity entries under the 0.9 load
        // threshold.
        allocate((int) (capacity / 0.9F) + 1);

        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];

        links = new Links(capacity);

        freeHead = -1;
        keys = new int[capacity];
        values = new byte[capacity];

        usedSlots = 0;

        resizeThreshold = (int) (buckets.length * 0.9F);
        // Stops a one-bucket table from getting threshold 0, which would resize on the first
        // insertion.
        if (resizeThreshold == 0 && buckets.length > 0) {
            resizeThreshold = 1;
        }
    }

    private void resize() {
        // Asks PrimeCalculator for a size based on twice the old bucket count plus one, which is
        // 25 for 12 buckets.
        int capacity = PrimeCalculator.getPrime(buckets.length << 1 | 1);

        int[] newBuckets = new int[capacity];

        Links newLinks = new Links(capacity);

        // Every slot keeps its index, so only buckets and links are rebuilt while keys and values
        // merely grow.
        for (int head : buckets) {
            int index = head - 1;
            while (index != -1) {
                int hash = comparer.hashOf(keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);

                int bucket = (hash & 0x7FFFFFFF) % capacity;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                // Entries are pushed onto the head of their new bucket, so chain order may
                // reverse.
                newBuckets[bucket] = index + 1;

                // The walk reads the old links, which this loop never writes, so rewriting
                // newLinks for the slot cannot cut the walk short.
                index = links.getNext(index);
            }
        }

        buckets = newBuckets;

        links = newLinks;

        // Arrays.copyOf keeps existing slot indices valid and pads the new tail with zeros.
        keys = Arrays.copyOf(keys, capacity);
        values = Arrays.copyOf(values, capacity);

        resizeThreshold = (int) (capacity * 0.9F);
    }

    /**
     * Same lookup as set, but an existing key throws ArgumentException before count or any slot
     * changes.
     */
    public void add(int key, byte value) {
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

        // The slot is freshly taken, so hash and next are written together.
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

    /**
     * value needs at least one element. It is written only on a hit, so on a miss it keeps what
     * the caller put there.
     */
    public boolean tryGetValue(int key, byte[] value) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;

        while (index != -1) {
            if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                value[0] = values[index];

                return true;
            }

            index = links.getNext(index);
        }

        return false;
    }

    @Override
    public Iterator<Entry> iterator() {
        // Each call returns a new Enumerator bound to the current version.
        return new Enumerator(this);
    }
}
