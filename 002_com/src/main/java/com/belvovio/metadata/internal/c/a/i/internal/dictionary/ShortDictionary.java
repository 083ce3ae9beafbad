/*
 * Maps keys to primitive short values using a hash table whose chains live in parallel arrays
 * indexed by slot. Each slot has a key, a value, and a Links word that packs the key's hash with
 * the next slot index, while buckets holds one-based chain heads so zero is an empty bucket.
 * addValue inserts only new keys and throws on duplicates, setValue inserts or overwrites, and
 * tryGetValue reports whether a key is present and returns its value through an array. An insert
 * past threshold rehashes all chains into a larger table, and every insert or overwrite bumps a
 * version that EntryIterator checks.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import com.belvovio.metadata.internal.streams2.internal.Exceptions;
import com.belvovio.metadata.internal.streams2.internal.math.PrimeCalculator;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@ApiMarker
public class ShortDictionary<KeyType> implements Iterable<ShortDictionary.Entry<KeyType>> {

    private int[] buckets;
    private ShortDictionary.Links links;
    private KeyType[] keys;
    private short[] values;
    private EqualityComparer<KeyType> comparer;
    /**
     * Number of slots ever handed out; the iterator scans only indexes below it.
     */
    private int usedSlots;
    /**
     * First reusable slot, chained through low link bits, or -1; new entries fall back to
     * usedSlots when it is -1.
     */
    private int freeSlot;
    /**
     * Raised before the threshold test, so an insert that would pass threshold resizes first.
     */
    private int count;
    private int threshold;
    private int version;

    /**
     * A negative capacity is rejected and zero becomes 10. The table length is chosen so that many
     * entries stay under the 90% threshold: 10 gives 12 slots and threshold 10, so the 11th new
     * key resizes.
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
     * All parallel arrays share one length so a slot index is valid in each; the threshold stays
     * at least 1 for any nonempty table.
     */
    private void allocate(int size) {
        this.buckets = new int[size];
        this.links = new ShortDictionary.Links(size);
        freeSlot = -1;
        this.keys = (KeyType[]) new Object[size];
        this.values = new short[size];
        this.usedSlots = 0;
        this.threshold = (int) (buckets.length * 0.9f);
        if (this.threshold == 0 && buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Requests PrimeCalculator.getPrime((length << 1) | 1), e.g. 25 for a 12-slot table, and
     * rebuilds each chain by pushing its slots onto the front of their new buckets. Slots keep
     * their indexes, so keys and values are only extended by copying. Next pointers are read from
     * the old links while the new ones are written.
     */
    private void resize() {
        int newSize = PrimeCalculator.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        ShortDictionary.Links newLinks = new ShortDictionary.Links(newSize);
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

    public ShortDictionary() {
        initialize(10, null);
    }

    /**
     * Scans the key's chain first and throws ArgumentException if the key already exists, leaving
     * the dictionary unchanged; otherwise it inserts the key at the head of its bucket.
     */
    public void addValue(KeyType key, short value) {
        if (key == null) {
            throw new Exceptions.ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | 0x80000000; // high bit marks an occupied slot
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        while (index != -1) {
            if (links.getHighBits(index) == hash
                    && comparer.areEqual(keys[index], key)) {
                throw new Exceptions.ArgumentException("An element with the same key already exists in the dictionary.");
            }
            index = links.getLowBits(index);
        }

        if (++count > threshold) {
            resize();
            // Recomputed because resize changed the table length used as the modulus.
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        index = freeSlot;
        if (index == -1) {
            index = usedSlots++;
        } else {
            freeSlot = links.getLowBits(index);
        }

        // Writes the hash and the next link in one call, placing the new slot in front of the
        // bucket's current head.
        links.setBits(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;

        keys[index] = key;
        values[index] = value;
        version++;
    }

    /**
     * Like addValue, but it overwrites an existing key's value instead of throwing. A match found
     * past the chain head is unlinked via lastIndex and moved to the front.
     */
    public void setValue(KeyType key, short value) {
        if (key == null) {
            throw new Exceptions.ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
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
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }

            index = freeSlot;
            if (index == -1) {
                index = usedSlots++;
            } else {
                freeSlot = links.getLowBits(index);
            }

            // The new slot becomes the chain head: its link points at the old head, and the bucket
            // stores its one-based index.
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

    public static class Entry<KeyType> {

        private final KeyType key;
        private final short value;

        /**
         * Empty placeholder that serves as the iterator's current entry until a slot is found.
         */
        public Entry() {
            key = null;
            value = Defaults.defaultShort();
        }

        public Entry(KeyType key, short value) {
            this.key = key;
            this.value = value;
        }

        public KeyType getKey() {
            return key;
        }

        public short getValue() {
            return value;
        }
    }

    /**
     * On a hit it writes the value into value[0] and returns true, so the array must have at least
     * one element; on a miss it returns false and leaves the array untouched. Stored hashes are
     * compared first, so comparer.areEqual runs only on hash matches.
     */
    public boolean tryGetValue(KeyType key, short[] value) {
        if (key == null) {
            throw new Exceptions.ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | 0x80000000; // high bit marks an occupied slot
        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (index != -1) {
            if (links.getHighBits(index) == hash
                    && comparer.areEqual(keys[index], key)) {
                value[0] = values[index];
                return true;
            }
            index = links.getLowBits(index);
        }
        return false;
    }

    @Override
    public Iterator<ShortDictionary.Entry<KeyType>> iterator() {
        return new ShortDictionary.EntryIterator<KeyType>(this);
    }

    // Per slot: hash in the high 32 bits, index of the next slot in the chain in the low 32 bits.
    @ApiMarker
    public static class Links {

        private final long[] bits;

        public Links(int length) {
            bits = new long[length];
        }

        /**
         * A stored hash always has its high bit set, so a zero word reads as an unused slot.
         */
        int getHighBits(int index) {
            return (int) (bits[index] >>> 32);
        }

        int getLowBits(int index) {
            return (int) bits[index];
        }

        void setHighBits(int index, int value) {
            bits[index] = (bits[index] & 0x00000000FFFFFFFFL) | (((long) value & 0x00000000FFFFFFFFL) << 32);
        }

        /**
         * Masking keeps a negative index such as -1 from sign-extending over the stored hash.
         */
        void setLowBits(int index, int value) {
            bits[index] = (bits[index] & 0xFFFFFFFF00000000L) | ((long) value & 0x00000000FFFFFFFFL);
        }

        void setBits(int index, int highValue, int lowValue) {
            bits[index] = ((long) highValue << 32) | ((long) lowValue & 0x00000000FFFFFFFFL);
        }
    }

    /**
     * Yields occupied slots in slot order up to usedSlots. hasNext finds the next one, caches it
     * in current and sets pending, so a repeated hasNext does not advance; next returns the cached
     * entry, so call hasNext before each next. Once the scan ends, index becomes -1 and hasNext
     * keeps returning false.
     */
    public static class EntryIterator<KeyType> implements Iterator {

        private final ShortDictionary<KeyType> owner;
        private int index;
        private boolean pending;
        /**
         * Owner's version at construction; any later addValue or setValue makes hasNext and next
         * throw.
         */
        private final int expectedVersion;

        Entry<KeyType> current = new Entry<KeyType>();

        EntryIterator(ShortDictionary<KeyType> owner) {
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
         * Rejects next before the first hasNext, when index is 0, and after exhaustion, when it is
         * -1.
         */
        private void checkCurrent() {
            checkVersion();

            if (index <= 0) {
                throw new Exceptions.InvalidOperationException("Current is not valid");
            }
        }
    }

    static class DefaultEqualityComparer<KeyType> implements EqualityComparer<KeyType> {

        private DefaultEqualityComparer() {
        }

        /**
         * A weak cache: the shared comparer may be collected, and getInstance then creates a new
         * one under the class lock.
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

    /**
     * Keys that areEqual calls equal must get the same getHashCode, or lookups miss them.
     */
    public interface EqualityComparer<KeyType> {

        boolean areEqual(KeyType o1, KeyType o2);

        int getHashCode(KeyType o);
    }
}
