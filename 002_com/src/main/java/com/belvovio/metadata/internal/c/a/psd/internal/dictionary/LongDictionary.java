/*
 * Maps non-null keys to primitive long values with a chained hash table supporting get, set
 * (insert or update), containsKey, removal and enumeration. Keys and values live in parallel slot
 * arrays, each bucket stores its chain's first slot plus one, and a LinkTable packs each slot's
 * hash and next index into one long. Removed slots go onto a free list that set consumes before
 * handing out fresh ones, and set moves a found key to the head of its chain. Every set and every
 * successful remove raises the version, which makes live enumerators throw.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dictionary;

import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.psd.internal.helpers.CapacityHelper;
import com.belvovio.metadata.internal.core.common.psd.system.ApiMirror;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

@ApiMirror
public class LongDictionary<KeyType> implements Iterable<LongDictionary.Entry<KeyType>> {

    /**
     * 0 marks an empty bucket, and a read minus one gives either a slot index or the terminator
     * -1.
     */
    private int[] buckets;
    // per slot: hash in the high 32 bits, next slot index in the low 32 bits
    private LinkTable links;
    private KeyType[] keys;
    private long[] values;

    /**
     * All hashing and equality go through this, so a key's hash must stay the same while the key
     * is stored.
     */
    private KeyComparer<KeyType> comparer;

    /**
     * slotCount never decreases, even after remove. freeList heads a chain of removed slots linked
     * through their next fields, and it is -1 when there are none.
     */
    private int slotCount;
    private int freeList;
    private int count;
    private int threshold;
    private int version;

    /**
     * Returns 0 both for a missing key and for a key stored with 0. Use containsKey to tell the
     * two cases apart.
     */
    public long get(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = (comparer.hashOf(key) | 0x80000000);
        int entry = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (entry != -1) {
            if (links.getHash(entry) == hash && comparer.keysEqual(keys[entry], key)) {
                return values[entry];
            }

            entry = links.getNext(entry);
        }

        return 0;
    }

    /**
     * Inserts a new key or overwrites an existing one. A null key throws ArgumentNullException.
     */
    public void set(KeyType key, long value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = (comparer.hashOf(key) | 0x80000000);
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int current = buckets[bucket] - 1;
        int prev = -1;
        if (current != -1) {
            do {
                // On a match, the break leaves current on the matching slot and prev on its
                // predecessor. prev stays -1 when the match is the chain head.
                if (links.getHash(current) == hash && comparer.keysEqual(keys[current], key)) {
                    break;
                }

                prev = current;
                current = links.getNext(current);
            } while (current != -1);
        }

        if (current == -1) {
            // Only a new key counts toward the threshold. After a resize the bucket is recomputed
            // for the new table length.
            if (++count > threshold) {
                resize();
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }

            // Freed slots are reused before new ones: after removing slot 3, the next new key
            // lands in slot 3 and freeList moves to whatever slot 3's next held.
            current = freeList;
            if (current == -1) {
                current = slotCount++;
            } else {
                freeList = links.getNext(current);
            }

            // The new slot is linked at the chain head before its hash is written. A reused slot
            // arrives with hash 0 from remove, and this sets the occupied high bit again.
            links.setNext(current, buckets[bucket] - 1);
            buckets[bucket] = current + 1;

            links.setHash(current, hash);
            keys[current] = key;
        } else if (prev != -1) {
            // A key found mid-chain is spliced out and relinked as the head, so the next lookup of
            // this key stops at the first slot. A key already at the head is left in place.
            links.setNext(prev, links.getNext(current));
            links.setNext(current, buckets[bucket] - 1);
            buckets[bucket] = current + 1;
        }

        values[current] = value;
        // version changes even when only an existing key's value is replaced, which also
        // invalidates live enumerators.
        version++;
    }

    public LongDictionary() {
        initialize(10, null);
    }

    private void initialize(int capacity, KeyComparer<KeyType> keyComparer) {
        if (capacity < 0) {
            throw new ArgumentException("capacity");
        }

        comparer = (keyComparer != null ? keyComparer : DefaultKeyComparer.getInstance());

        if (capacity == 0) {
            capacity = 10;
        }

        // Capacity 10 gives (int) (10 / 0.9f) + 1 = 12 slots and a threshold of 10. A negative
        // capacity throws, and 0 is treated as 10.
        allocate((int) (capacity / 0.9f) + 1);

        version = 0;
    }

    private void allocate(int size) {
        buckets = new int[size];
        links = new LinkTable(size);
        freeList = -1;
        keys = (KeyType[]) new Object[size];
        values = new long[size];
        slotCount = 0;
        threshold = (int) (buckets.length * 0.9f);
        // For a size-1 table, (int) 0.9f would be 0, and the first insert would resize
        // immediately.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // Requests twice the old length plus one, so 12 asks CapacityHelper for 25.
        int newSize = CapacityHelper.computeCapacity((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        LinkTable newLinks = new LinkTable(newSize);

        for (int i = 0; i < buckets.length; i++) {
            int entry = buckets[i] - 1;
            while (entry != -1) {
                // The hash is recomputed through the comparer with the high bit forced on, and
                // each slot keeps its index.
                int hash = (comparer.hashOf(keys[entry]) | 0x80000000);
                newLinks.setHash(entry, hash);
                int bucket = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(entry, newBuckets[bucket] - 1);
                newBuckets[bucket] = entry + 1;

                // The old table is used because this slot's new next was just written into
                // newLinks.
                entry = links.getNext(entry);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // Copying by position is correct because no slot index changes during the rehash.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * 0.9f);
    }

    public boolean containsKey(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = (comparer.hashOf(key) | 0x80000000);
        // Same chain walk as get, but it reports presence, so a stored 0 still counts as found.
        for (int entry = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; entry != -1; entry = links.getNext(entry)) {
            if (links.getHash(entry) == hash && comparer.keysEqual(keys[entry], key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false when the key is absent, including when its bucket is empty. A null key throws.
     */
    public boolean remove(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = (comparer.hashOf(key) | 0x80000000);
        int bucket = (hash & 0x7fffffff) % buckets.length;
        int entry = buckets[bucket] - 1;
        if (entry == -1) {
            // Key not found
            return false;
        }

        int prev = -1;
        // Keeps walking while either the stored hash or the key differs, with prev trailing one
        // slot behind.
        while (links.getHash(entry) != hash || !comparer.keysEqual(keys[entry], key)) {
            prev = entry;
            entry = links.getNext(entry);
            if (entry == -1) {
                // Key not found
                return false;
            }
        }

        count--;

        // Removing the chain head rewrites the bucket to the next slot plus one, which is 0 when
        // it was the only slot. Otherwise the predecessor skips over the removed slot.
        if (prev == -1) {
            buckets[bucket] = links.getNext(entry) + 1;
        } else {
            links.setNext(prev, links.getNext(entry));
        }

        // Hash 0 clears the occupied bit, so the enumerator skips this slot, and the next field
        // pushes it onto the free list.
        links.setEntry(entry, 0, freeList);
        freeList = entry;
        // Clearing the key releases its reference. slotCount is not lowered, so the enumerator
        // still scans up to the high-water mark.
        keys[entry] = null;
        values[entry] = 0;

        version++;
        return true;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator() {
        return new LongDictionary.Enumerator<>(this);
    }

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
     * Visits occupied slots in index order. Because set reuses freed slots, this is not always
     * insertion order. hasNext snapshots the next occupied slot and sets pending, and next returns
     * it.
     */
    public static class Enumerator<KeyType> implements Iterator {

        private final LongDictionary<KeyType> owner;
        Entry<KeyType> current;
        /**
         * 0 before the first hasNext, one past the last match afterwards, and -1 once exhausted.
         */
        private int index;
        private boolean pending;
        private final int expectedVersion;

        Enumerator(LongDictionary<KeyType> dictionary) {
            current = new Entry<KeyType>();
            owner = dictionary;
            expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            // hasNext does not advance again while an entry is waiting for next.
            if (pending) {
                return true;
            }

            if (index < 0) {
                return false;
            }

            while (index < owner.slotCount) {
                // Slots with the high hash bit clear have been removed or never used. index has
                // already moved past the match, so the reads use index - 1.
                if ((owner.links.getHash(index++) & 0x80000000) != 0) {
                    current = new Entry<>(owner.keys[index - 1], owner.values[index - 1]);
                    pending = true;
                    return true;
                }
            }

            // Once -1, later hasNext calls return false without rescanning.
            index = -1;
            return false;
        }

        /**
         * With no current entry, NoSuchElementException is thrown before the version check. On a
         * change, InvalidOperationException is thrown when an entry is current.
         */
        public Entry<KeyType> getCurrent() {
            if (index <= 0) {
                throw new NoSuchElementException("Current is not valid");
            }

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

        /**
         * Clearing pending marks the entry as consumed so the next hasNext searches onward.
         */
        private void checkCurrent() {
            checkVersion();

            if (index <= 0) {
                throw new NoSuchElementException("Current is not valid");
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
         * Each long: hash in the upper 32 bits, next slot index in the lower 32 bits.
         */
        private final long data[];

        public LinkTable(int size) {
            data = new long[size];
        }

        int getHash(int index) {
            // The unsigned shift followed by the int cast yields the upper half exactly.
            return (int) (data[index] >>> 32);
        }

        int getNext(int index) {
            // Keeps only the lower 32 bits, so a stored -1 or a free-list link reads back
            // unchanged.
            return (int) data[index];
        }

        void setHash(int index, int hash) {
            data[index] = (data[index] & 0x00000000FFFFFFFFL) | ((hash & 0XFFFFFFFFL) << 32);
        }

        void setNext(int index, int next) {
            // The mask keeps a negative next from sign-extending over the hash half.
            data[index] = (data[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL);
        }

        void setEntry(int index, int hash, int next) {
            // Writes both halves at once. remove uses this with hash 0 to mark a slot free.
            data[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }
    }

    /**
     * Key/value copy that the enumerator builds for each occupied slot.
     */
    public static class Entry<KeyType> {

        private KeyType key;
        private long value;


        public Entry() {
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
     * Equal keys must hash equally, because every chain walk checks the stored hash before calling
     * keysEqual.
     */
    public interface KeyComparer<KeyType> {

        boolean keysEqual(KeyType key, KeyType other);

        int hashOf(KeyType key);
    }
}
