package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import com.belvovio.metadata.internal.streams2.internal.Exceptions;
import com.belvovio.metadata.internal.streams2.internal.util.PrimeCalculator;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * This class represents a hash-based map from int to short values.
 */
@ApiMarker
public class IntShortHashMap implements Iterable<IntShortHashMap.IntShortEntry> {

    /**
     * The bucket array.
     */
    private int[] buckets;

    /**
     * The link table (hash code + next index).
     */
    private IntLinkTable links;

    /**
     * The array of keys.
     */
    private int[] keys;

    /**
     * The array of values.
     */
    private short[] values;

    /**
     * The key equality comparer.
     */
    private IntEqualityComparer comparer;

    /**
     * The count of allocated slots.
     */
    private int slotCount;

    /**
     * The index of the first free slot.
     */
    private int freeList;

    /**
     * The count of items.
     */
    private int count;

    /**
     * The resize threshold.
     */
    private int threshold;

    /**
     * Version number (to track concurrent modifications).
     */
    private int version;

    /**
     * This method returns the value associated with the specified key.
     *
     * @param key The key of the value to get.
     * @return The value associated with the key, or 0 if the key is not present.
     */
    public short get(int key) {
        // The hash always gets its top bit set. That bit marks a slot as occupied. A zero-filled
        // link word never has it, so it can never match a probe.
        int hash = comparer.hashOf(key) | 0x80000000;

        // Buckets hold slot index plus one, so 0 means an empty bucket and subtracting 1 gives -1,
        // the end-of-chain marker. The top bit is masked off so the modulo is never negative.
        for (int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.isEqual(keys[index], key))
                return values[index];
        }
        // A missing key and a key stored with 0 both return 0. Use tryGet or containsKey to tell
        // them apart.
        return 0;
    }

    /**
     * This constructor assigns default properties to the created object.
     */
    public IntShortHashMap() {
        initialize(10, null);
    }

    /**
     * This method initializes the map.
     *
     * @param capacity The capacity to use.
     */
    private void initialize(int capacity, IntEqualityComparer comparer) {
        if (capacity < 0) {
            throw new Exceptions.ArgumentException2("capacity");
        }

        // A null comparer falls back to the shared default, which compares keys with ==.
        this.comparer = comparer != null ? comparer : DefaultIntComparer.getInstance();

        // A capacity of 0 is treated as the default 10.
        if (capacity == 0) {
            capacity = 10;
        }

        // Sized so that capacity entries fit under the 0.9 load factor. For 10: (int)(10 / 0.9f) +
        // 1 = 12 buckets, and allocate sets a threshold of (int)(12 * 0.9f) = 10.
        allocate((int) ((float) capacity / 0.9f) + 1);
        version = 0;
    }

    /**
     * This method allocates storage.
     *
     * @param capacity The capacity to use.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new IntLinkTable(capacity);
        freeList = -1;
        keys = new int[capacity];
        values = new short[capacity];
        slotCount = 0;
        threshold = (int) ((float) buckets.length * 0.9f);
        // In a one-bucket table the threshold would round down to 0 and the first add would
        // resize. A threshold of 1 lets one entry stay.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * This method resizes the map.
     */
    private void resize() {
        // The new size is whatever PrimeCalculator returns for twice the old length plus one. From
        // 12 buckets it is asked for 25.
        int newSize = PrimeCalculator.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        IntLinkTable newLinks = new IntLinkTable(newSize);

        // Each entry keeps its slot index and only the chains are rebuilt. That is why keys and
        // values are copied in place, not reordered.
        for (int i : buckets) {
            for (int index = i - 1; index != -1; index = links.getNext(index)) {
                // The hash is recomputed from the key, not read from the old links, and gets the
                // occupied bit again.
                int hash = comparer.hashOf(keys[index]) | 0x80000000;
                newLinks.setHash(index, hash);

                int bucket = (hash & 0x7FFFFFFF) % newSize;
                // Each entry is pushed onto the head of its new chain, so chain order is not kept.
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // Grown to newSize because new slot indexes can now reach that far.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);

        threshold = (int) ((float) newSize * 0.9f);
    }

    /**
     * This method adds new pairs to the map.
     *
     * @param key   The key to use.
     * @param value The value to use.
     */
    public void add(int key, short value) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;

        // Duplicates are rejected before count changes, so a failed add leaves the map as it was.
        for (int index = buckets[bucket] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.isEqual(keys[index], key)) {
                throw new Exceptions.ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        // count is raised before the check. With 12 buckets and threshold 10, the 11th add
        // resizes.
        if (++count > threshold) {
            resize();
            // The bucket index depends on the table length, so it must be recomputed after
            // growing.
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        int slot = freeList;

        if (slot == -1) {
            slot = slotCount++;
        } else {
            freeList = links.getNext(slot);
        }

        // The new entry becomes the chain head. Its next is the old head, or -1 when the bucket
        // was empty.
        links.setHashAndNext(slot, hash, buckets[bucket] - 1);
        buckets[bucket] = slot + 1;
        keys[slot] = key;
        values[slot] = value;

        // Once version changes, every open iterator throws on its next call.
        version++;
    }

    /**
     * This method checks whether a specified key is present in the map.
     *
     * @param key The key to check.
     * @return True whether the specified key exists in the dictionary; otherwise, false.
     */
    public boolean containsKey(int key) {
        int hash = comparer.hashOf(key) | 0x80000000;

        for (int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.isEqual(keys[index], key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * This method tries to return the value associated with the specified key.
     *
     * @param key   The key of the value to get.
     * @param value Array whose first element receives the value associated with the specified key, if found.
     * @return True whether the specified key exists in the dictionary; otherwise, false.
     */
    public boolean tryGet(int key, short[] value) {
        // value needs at least one element. It is written only on a hit and left unchanged on a
        // miss.
        int hash = comparer.hashOf(key) | 0x80000000;

        for (int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.isEqual(keys[index], key)) {
                value[0] = values[index];
                return true;
            }
        }

        return false;
    }

    @Override
    public Iterator<IntShortHashMap.IntShortEntry> iterator() {
        return new IntShortIterator(this);
    }

    /**
     * This class represents an iterator of the map.
     */
    public static class IntShortIterator implements Iterator {

        /**
         * The owning dictionary.
         */
        private final IntShortHashMap owner;

        /**
         * The index of the current pair.
         */
        private int index;

        /**
         * The iteration version.
         */
        private final int expectedVersion;

        /**
         * The entry data.
         */
        IntShortEntry current;

        /**
         * Whether current was loaded by hasNext and not yet returned.
         */
        private boolean pending;

        /**
         * This constructor creates a new iterator object.
         *
         * @param owner The owning dictionary.
         */
        IntShortIterator(IntShortHashMap owner) {
            // This placeholder is never returned: nextEntry requires index > 0, which only a
            // successful hasNext sets.
            this.current = new IntShortEntry();
            this.owner = owner;
            expectedVersion = owner.version;
        }

        /**
         * This method advances the iterator.
         *
         * @return True whether there is a next item; otherwise, false.
         */
        public boolean hasNext() {
            // hasNext does the advancing. It moves to the next occupied slot and loads current,
            // and next returns what it loaded; until then further hasNext calls do not advance.
            checkVersion();

            if (pending) {
                return true;
            }

            if (index < 0) {
                return false;
            }

            while (index < owner.slotCount) {
                int i = index++;
                // Only occupied slots have the top bit set in their stored hash.
                if ((owner.links.getHash(i) & 0x80000000) != 0) {
                    current = new IntShortEntry(owner.keys[i], owner.values[i]);
                    pending = true;
                    return true;
                }
            }

            index = -1;
            return false;
        }

        /**
         * This method retrieves the current item.
         *
         * @return The current entry.
         */
        public IntShortEntry nextEntry() {
            checkCurrent();
            pending = false;
            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * This method checks the version of the iterator.
         */
        private void checkVersion() {
            if (owner.version != expectedVersion) {
                throw new Exceptions.ArgumentException3("out of sync");
            }
        }

        /**
         * This method ensures that the iterator is at a valid location.
         */
        private void checkCurrent() {
            checkVersion();
            // index is 0 before the first hasNext and -1 after the end; both are rejected.
            if (index <= 0) {
                throw new Exceptions.ArgumentException3("Current is not valid");
            }
        }

        @Override
        public Object next() {
            return nextEntry();
        }
    }

    /**
     * This interface is used to compare values of the given type.
     */
    public interface IntEqualityComparer {
        boolean isEqual(int left, int right);

        int hashOf(int value);
    }

    /**
     * This class is used as default comparer for keys of type int.
     */
    static class DefaultIntComparer implements IntEqualityComparer {
        private DefaultIntComparer() {
        }

        /**
         * The single comparer instance.
         */
        private static WeakReference<DefaultIntComparer> instance = new WeakReference<>(null);

        /**
         * Synchronized so concurrent callers share one instance. If the weak reference was
         * cleared, a new comparer is made; it has no fields, so it behaves the same.
         */
        static synchronized DefaultIntComparer getInstance() {
            DefaultIntComparer cmp = instance.get();

            if (cmp == null) {
                cmp = new DefaultIntComparer();
                instance = new WeakReference<>(cmp);
            }

            return cmp;
        }

        public boolean isEqual(int left, int right) {
            return left == right;
        }

        public int hashOf(int value) {
            return Defaults.getHashCode(value);
        }
    }

    /**
     * This class represents a pair of key and value.
     */
    public static class IntShortEntry {

        /**
         * The key of the pair.
         */
        private final /* readonly */ int key;

        /**
         * The value of the pair.
         */
        private final /* readonly */ short value;

        /**
         * Creates a new default pair.
         */
        public IntShortEntry() {
            this.key = Defaults.defaultInt();
            this.value = Defaults.defaultShort();
        }

        /**
         * Creates a pair passing a key and a value.
         *
         * @param key   The key to use.
         * @param value The value to use.
         */
        public IntShortEntry(int key, short value) {
            this.key = key;
            this.value = value;
        }

        /**
         * @return The key of the pair.
         */
        public int getKey() {
            return key;
        }

        /**
         * @return The value of the pair.
         */
        public short getValue() {
            return value;
        }
    }

    /**
     * Stores per slot the hash code (high 32 bits) and the next index (low 32 bits).
     */
    @ApiMarker
    public static class IntLinkTable {

        private final long[] words;

        public IntLinkTable(int size) {
            words = new long[size];
        }

        int getHash(int index) {
            return (int) (words[index] >>> 32);
        }

        int getNext(int index) {
            // The cast keeps the low 32 bits, so a stored -1 reads back as -1.
            return (int) words[index];
        }

        void setHash(int index, int value) {
            // Use a long mask so the int value is not sign-extended
            long mask = 0xFFFFFFFFL;
            long offset = value & mask;
            // Only the high half is replaced; the next index in the low half is kept.
            words[index] = (words[index] & mask) | (offset << 32);
        }

        void setNext(int index, int value) {
            // Use a long mask so the int value is not sign-extended
            long mask = 0xFFFFFFFFL;
            // Only the low half is replaced; the hash in the high half is kept.
            words[index] = (words[index] & ~mask) | (value & mask);
        }

        void setHashAndNext(int index, int hash, int next) {
            // The sign extension of the hash is shifted out of the word, and the masked next fills
            // the low half.
            words[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }
    }
}
