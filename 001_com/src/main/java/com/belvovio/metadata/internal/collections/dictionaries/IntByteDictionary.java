/*
 * Maps int keys to byte values using a chained hash table held in parallel arrays indexed by slot.
 * The arrays are keys, values, and IntLinks, which packs each slot's stored hash and next-slot
 * index into one long. Lookups hash through the IntComparer, set HashFlag, choose a bucket from
 * the low 31 bits, and follow next links from the bucket head. Removed slots are pushed onto a
 * free list threaded through the next field and reused before nextSlot advances. Each mutation
 * increments version, which IntByteEnumerator compares on every step.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Primes;
import com.belvovio.metadata.internal.primitives.ByteList;
import com.belvovio.metadata.internal.primitives.IntList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@ApiMarker
public class IntByteDictionary implements Iterable<IntByteDictionary.IntByteEntry> {
    private static final int DefaultCapacity = 10;
    private static final float LoadFactor = 0.9f;
    private static final int NoIndex = -1;
    // set on the stored hash of every occupied slot
    private static final int HashFlag = 0x80000000;

    // bucket heads, stored as slot index + 1 (0 means empty)
    private int[] buckets;
    /**
     * Shares its index range with keys and values: slot i's link and stored hash live at position
     * i.
     */
    private IntLinks links;
    private int[] keys;
    private byte[] values;
    /**
     * Supplies both hash and equality; lookups, inserts and resize all use it.
     */
    private IntComparer comparer;

    /**
     * Slots below this index have been handed out at least once, and the enumerator scans no
     * further.
     */
    private int nextSlot;
    /**
     * First free slot, or NoIndex; the next field of each free slot points to the following one.
     */
    private int freeHead;
    /**
     * Live entries; inserts increment it first and then compare it with resizeThreshold.
     */
    private int count;
    private int resizeThreshold;
    /**
     * Changed by put, add, remove and clear; an enumerator created earlier throws once this
     * differs from its copy.
     */
    private int version;

    // each slot packs the hash into the high 32 bits and the next slot index into the low 32 bits
    @ApiMarker
    public static class IntLinks {
        private long[] slots;

        public IntLinks(int capacity) {
            this.slots = new long[capacity];
        }

        int getHash(int index) {
            // The unsigned shift returns the high word unchanged, sign bit included.
            return (int) (slots[index] >>> 32);
        }

        int getNext(int index) {
            // The cast keeps the low word, so -1 stored as 0xffffffff comes back as -1.
            return (int) slots[index];
        }

        void setHash(int index, int hash) {
            // Only the high word changes; masking the int first keeps sign extension out of the
            // low word.
            slots[index] = (slots[index] & 0xffffffffL) | (((long) (hash & 0xffffffffL)) << 32);
        }

        void setNext(int index, int next) {
            // Only the low word changes; the stored hash is preserved.
            slots[index] = (slots[index] & (~0xffffffffL)) | (next & 0xffffffffL);
        }

        void setLink(int index, int hash, int next) {
            // Overwrites the whole slot; masking next keeps a negative index from spilling into
            // the hash half.
            slots[index] = (((long) hash) << 32) | (next & 0xffffffffL);
        }

        void clear() {
            Arrays.fill(slots, 0);
        }
    }

    /**
     * Custom key semantics: hashOf selects the bucket and areEqual decides a match, so equal keys
     * must produce equal hashes.
     */
    public interface IntComparer {
        boolean areEqual(int x, int y);
        int hashOf(int value);
    }

    static class DefaultIntComparer implements IntComparer {
        /**
         * Weakly held, so the shared comparer can be reclaimed when unused and is recreated on
         * demand.
         */
        private static WeakReference<DefaultIntComparer> instance = new WeakReference<>(null);

        private DefaultIntComparer() {
        }

        /**
         * Synchronized so concurrent callers do not race while rebuilding the instance.
         */
        static synchronized DefaultIntComparer getInstance() {
            DefaultIntComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DefaultIntComparer();
                instance = new WeakReference<>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean areEqual(int x, int y) {
            return x == y;
        }

        @Override
        public int hashOf(int value) {
            return HashHelper.hashOf(value);
        }
    }

    /**
     * Copy of one key/value pair made by the enumerator; editing it has no effect on the
     * dictionary.
     */
    public static class IntByteEntry implements Cloneable {
        private int key;
        private byte value;

        public IntByteEntry() {
        }

        public IntByteEntry(int key, byte value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public byte getValue() {
            return value;
        }

        public void setValue(byte value) {
            this.value = value;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Visits slots in index order rather than insertion or bucket order.
     */
    public static class IntByteEnumerator implements Iterator {

        private IntByteDictionary owner;
        private int index;
        /**
         * Set when hasNext has already found an entry that has not yet been read, so calling
         * hasNext again returns true without moving.
         */
        private boolean pending;
        private int version;
        IntByteEntry current = new IntByteEntry();

        IntByteEnumerator(IntByteDictionary owner) {
            this.owner = owner;
            this.version = owner.version;
        }

        /**
         * index is 0 before scanning, one past the last found slot while scanning, and -1 after
         * the end.
         */
        @Override
        public boolean hasNext() {
            checkVersion();
            if (pending) {
                return true;
            }
            if (index < 0) {
                return false;
            }

            while (index < owner.nextSlot) {
                int i = (index++);
                // HashFlag marks a live slot; remove writes hash 0, so freed slots are skipped.
                if ((owner.links.getHash(i) & HashFlag) != 0) {
                    current = new IntByteEntry(owner.keys[i], owner.values[i]);
                    pending = true;
                    return true;
                }
            }

            // Remembers exhaustion so repeated calls answer false immediately.
            index = -1;
            return false;
        }

        public IntByteEntry getCurrentEntry() {
            checkCurrent();
            return current;
        }

        public int currentKey() {
            checkCurrent();
            return current.getKey();
        }

        public byte currentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Moves back to slot 0, but the stored version is not refreshed, so a changed dictionary
         * still makes it throw.
         */
        public void reset() {
            checkVersion();
            index = 0;
            pending = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner == null) {
                throw new ObjectDisposedException(this.getClass().getName());
            }

            if (owner.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        /**
         * Rejects reads before the first hasNext (index 0) and after the end (index -1); clearing
         * pending makes the next hasNext look past this slot.
         */
        private void checkCurrent() {
            checkVersion();
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }


        /**
         * Hands back the entry found by the previous hasNext and marks it read; it does not search
         * by itself.
         */
        @Override
        public Object next() {
            return getCurrentEntry();
        }
    }


    public int getCount() {
        return count;
    }

    /**
     * Returns 0 for a missing key, which a stored 0 cannot be told apart from; containsKey or
     * tryGetValue distinguish the two.
     */
    public byte get(int key) {
        int hash = comparer.hashOf(key) | HashFlag;
        // Heads are stored as slot + 1, so an empty bucket yields -1 and the loop stops at once.
        for (int index = buckets[((hash & 0x7fffffff)) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            // The cheap hash comparison filters out most slots before areEqual runs.
            if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }
        return 0;
    }

    /**
     * Adds a new key or overwrites the byte of an existing one.
     */
    public void put(int key, byte value) {
        int hash = comparer.hashOf(key) | HashFlag;
        // Clearing the sign bit avoids a negative remainder: a stored hash of 0x80000011 with 12
        // buckets gives 17 % 12 = 5.
        int bucket = (hash & 0x7fffffff) % buckets.length;
        int index = buckets[bucket] - 1;
        int previous = NoIndex;
        if (index != NoIndex) {
            do {
                if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                    break;
                }
                previous = index;
                index = links.getNext(index);
            } while (index != NoIndex);
        }

        // New key: count is bumped before the check, so the 11th key in a 12-bucket table
        // (threshold 10) triggers resize.
        if (index == NoIndex) {
            count += 1;
            if (count > resizeThreshold) {
                resize();
                // The bucket index depends on buckets.length, which resize just changed.
                bucket = (hash & 0x7fffffff) % buckets.length;
            }

            // Free-list slots come first, and fresh slots from nextSlot only when the list is
            // empty.
            index = freeHead;
            if (index == NoIndex) {
                index = nextSlot++;
            } else {
                freeHead = links.getNext(index);
            }

            // Pushes the slot onto the front of its chain.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (previous != NoIndex) {
            // move the found entry to the head of its bucket chain
            links.setNext(previous, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }
        // Reached on both paths; if the key was already the chain head, only this write happens.
        values[index] = value;

        version++;
    }

    public IntByteDictionary() {
        initialize(DefaultCapacity, null);
    }

    public IntByteDictionary(IntComparer comparer) {
        initialize(DefaultCapacity, comparer);
    }

    public IntByteDictionary(IntByteDictionary dictionary) {
        this(dictionary, null);
    }

    public IntByteDictionary(int capacity) {
        initialize(capacity, null);
    }

    public IntByteDictionary(IntByteDictionary dictionary, IntComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // Starts from the source's count; a count of 0 becomes DefaultCapacity in initialize.
        initialize(dictionary.getCount(), comparer);

        IntByteEnumerator enumerator = (IntByteEnumerator) dictionary.iterator();
        while (enumerator.hasNext()) {
            // Uses add, so keys the new comparer considers duplicates raise ArgumentException.
            add(enumerator.currentKey(), enumerator.currentValue());
        }
    }

    public IntByteDictionary(int capacity, IntComparer comparer) {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, IntComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        // Without a comparer, the shared DefaultIntComparer is used.
        this.comparer = comparer != null ? comparer : DefaultIntComparer.getInstance();

        if (capacity == 0) {
            capacity = DefaultCapacity;
        }

        // Adds headroom for the load factor: a capacity of 20 gives (int)(20 / 0.9) + 1 = 23
        // slots.
        allocate((int) (capacity / LoadFactor) + 1);

        version = 0;
    }

    /**
     * Every array gets the same length, so any bucket number is also a valid slot number.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new IntLinks(capacity);
        freeHead = NoIndex;
        keys = new int[capacity];
        values = new byte[capacity];
        nextSlot = 0;

        // 23 buckets give a threshold of (int)(23 * 0.9) = 20; tiny tables still get a threshold
        // of at least 1.
        resizeThreshold = (int) (buckets.length * LoadFactor);
        if (resizeThreshold == 0 && buckets.length > 0) {
            resizeThreshold = 1;
        }
    }

    private void resize() {
        // The new size is the prime Primes.getPrime yields for 2 * length + 1, which is 47 for 23
        // buckets.
        int newSize = Primes.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        IntLinks newLinks = new IntLinks(newSize);

        // Each live slot is rechained under its existing index, so keys and values only have to
        // grow, not move.
        for (int i = 0; i < buckets.length; i++) {
            for (int index = buckets[i] - 1; index != -1; index = links.getNext(index)) {
                // Rehashes from the stored key instead of reusing the old link data.
                int hash = (comparer.hashOf(keys[index])) | HashFlag;
                newLinks.setHash(index, hash);
                int bucket = (hash & 0x7fffffff) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // Slots keep their positions; the extended tail is zero until nextSlot hands it out.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);

        resizeThreshold = (int) (newSize * LoadFactor);
    }

    /**
     * Rejects an existing key with ArgumentException before touching count, leaving the table
     * unchanged on failure.
     */
    public void add(int key, byte value) {
        int hash = comparer.hashOf(key) | HashFlag;
        int bucket = (hash & 0x7fffffff) % buckets.length;
        for (int index = buckets[bucket] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        count += 1;
        if (count > resizeThreshold) {
            resize();
            bucket = (hash & 0x7fffffff) % buckets.length;
        }

        int slot = freeHead;
        if (slot == NoIndex) {
            slot = nextSlot++;
        } else {
            freeHead = links.getNext(slot);
        }

        // Both halves are replaced because a recycled slot still holds hash 0 and a free-list
        // link.
        links.setLink(slot, hash, buckets[bucket] - 1);
        buckets[bucket] = slot + 1;
        keys[slot] = key;
        values[slot] = value;

        version++;
    }

    public IntComparer getComparer() {
        return comparer;
    }

    /**
     * Only contents and slot counters reset; array lengths and resizeThreshold stay as they were.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, (byte) 0);
        links.clear();
        freeHead = NoIndex;
        nextSlot = 0;
        version++;
    }

    public boolean containsKey(int key) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[((hash & 0x7fffffff)) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every bucket chain, so only live slots are compared, using HashHelper.areEqual on the
     * bytes.
     */
    public boolean containsValue(byte value) {
        for (int i = 0; i < buckets.length; i++) {
            for (int index = buckets[i] - 1; index != -1; index = links.getNext(index)) {
                if (HashHelper.areEqual(values[index], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false without changes when the key is absent.
     */
    public boolean remove(int key) {
        int hash = comparer.hashOf(key) | HashFlag;
        int bucket = (hash & 0x7fffffff) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == -1) {
            return false;
        }

        int previous = NoIndex;
        do {
            if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                break;
            }
            previous = index;
            index = links.getNext(index);
        } while (index != -1);

        if (index == -1) {
            return false;
        }

        count -= 1;
        // A head slot is unlinked through its bucket; any other slot is bypassed by its
        // predecessor's next link.
        if (previous == -1) {
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(previous, links.getNext(index));
        }

        // clear the hash and push the slot onto the free list
        links.setLink(index, 0, freeHead);
        freeHead = index;
        keys[index] = 0;
        // Only tidiness: the cleared hash flag, not the zeroed value, marks the slot as free.
        values[index] = 0;

        version++;
        return true;
    }

    /**
     * Same lookup as get, with the same 0 for a missing key.
     */
    public byte getValueOrDefault(int key) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[((hash & 0x7fffffff)) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }
        return 0;
    }

    /**
     * Out-parameter style: value[0] is set only when the key is found and must exist; on a miss it
     * is left as it was.
     */
    public boolean tryGetValue(int key, byte[] value) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[((hash & 0x7fffffff)) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                value[0] = values[index];
                return true;
            }
        }
        return false;
    }

    /**
     * Collects only the keys, in slot order.
     */
    public IntList toDictionary() {
        IntList list = new IntList(getCount());
        IntByteEnumerator enumerator = (IntByteEnumerator) iterator();
        while (enumerator.hasNext()) {
            list.add(enumerator.currentKey());
        }
        return list;
    }

    /**
     * Lists values in the same slot order as toDictionary, pairing index i with key i while the
     * dictionary stays unchanged.
     */
    public ByteList toList() {
        ByteList list = new ByteList(getCount());
        IntByteEnumerator enumerator = (IntByteEnumerator) iterator();
        while (enumerator.hasNext()) {
            list.add(enumerator.currentValue());
        }
        return list;
    }

    /**
     * Every call starts a new enumerator at slot 0 with the current version.
     */
    @Override
    public Iterator<IntByteDictionary.IntByteEntry> iterator() {
        return new IntByteDictionary.IntByteEnumerator(this);
    }
}
