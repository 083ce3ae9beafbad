/*
 * Maps double keys to values of a generic type using a chained hash table built from parallel
 * arrays indexed by slot. The arrays are keys, values, and a Links array that packs each slot's
 * stored hash and next-slot index into one long. A lookup hashes the key through the
 * DoubleComparer, ORs in HashFlag, picks a bucket from the low 31 bits, and walks the chain
 * starting at buckets. Removed slots go onto a free list threaded through the same next field and
 * are reused before nextSlot grows. Every mutation bumps version, which Enumerator checks so it
 * can reject iteration after a change.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.vendor.core.system.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Primes;
import com.belvovio.metadata.internal.primitives.DoubleList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiMarker
public class DoubleKeyDictionary2<ValueType> implements Iterable<DoubleKeyDictionary2.Entry<ValueType>> {
    private static final int DefaultCapacity = 10;
    private static final float LoadFactor = 0.9f;
    private static final int NoIndex = -1;
    // set on the stored hash of every occupied slot
    private static final int HashFlag = 0x80000000;

    // bucket heads, stored as slot index + 1 (0 means empty)
    private int[] buckets;
    /**
     * Parallel to keys and values: the chain link and stored hash for slot i live at index i here.
     */
    private Links links;
    private double[] keys;
    private ValueType[] values;
    private DoubleComparer comparer;

    /**
     * High-water mark: slots 0 to nextSlot-1 have each been handed out at least once, and the
     * enumerator scans only this range.
     */
    private int nextSlot;
    /**
     * Head of the free list of removed slots, or NoIndex; each free slot's next field points to
     * the following free slot.
     */
    private int freeHead;
    /**
     * Number of live entries; an insert increments it before comparing it with resizeThreshold.
     */
    private int count;
    private int resizeThreshold;
    /**
     * Incremented by put, add, remove and clear; an Enumerator records it on creation and throws
     * once it differs.
     */
    private int version;

    // each slot packs the hash into the high 32 bits and the next slot index into the low 32 bits
    @ApiMarker
    public static class Links {
        private long[] slots;

        public Links(int capacity) {
            this.slots = new long[capacity];
        }

        int getHash(int index) {
            // The unsigned shift brings the high word back intact, including the HashFlag sign
            // bit.
            return (int) (slots[index] >>> 32);
        }

        int getNext(int index) {
            // Narrowing keeps the low 32 bits, so a stored NoIndex (0xffffffff) reads back as -1.
            return (int) slots[index];
        }

        void setHash(int index, int hash) {
            // Replaces only the high word and keeps the next index; masking the hash first stops
            // sign extension from filling the low word with ones.
            slots[index] = (slots[index] & 0xffffffffL) | (((long) (hash & 0xffffffffL)) << 32);
        }

        void setNext(int index, int next) {
            // Replaces only the low word and keeps the stored hash.
            slots[index] = (slots[index] & (~0xffffffffL)) | (next & 0xffffffffL);
        }

        void setLink(int index, int hash, int next) {
            // Writes both halves at once; next is masked so a negative index such as -1 cannot
            // overwrite the hash half.
            slots[index] = (((long) hash) << 32) | (next & 0xffffffffL);
        }

        void clear() {
            Arrays.fill(slots, 0);
        }
    }

    /**
     * Pluggable key semantics: areEqual decides matches and hashOf picks buckets, so keys that
     * compare equal must hash alike or lookups miss them.
     */
    public interface DoubleComparer {
        boolean areEqual(double x, double y);
        int hashOf(double value);
    }

    static class DefaultDoubleComparer implements DoubleComparer {
        /**
         * Held weakly, so the shared instance can be collected when nothing references it and is
         * rebuilt on the next request.
         */
        private static WeakReference<DefaultDoubleComparer> instance = new WeakReference<>(null);

        private DefaultDoubleComparer() {
        }

        static synchronized DefaultDoubleComparer getInstance() {
            DefaultDoubleComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DefaultDoubleComparer();
                instance = new WeakReference<>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean areEqual(double x, double y) {
            // Plain ==, so NaN never matches itself and 0.0 matches -0.0.
            return x == y;
        }

        @Override
        public int hashOf(double value) {
            return HashHelper.hashOf(value);
        }
    }

    /**
     * Snapshot handed out by the enumerator; its fields are separate from the slot arrays, so the
     * setters do not change the dictionary.
     */
    public static class Entry<ValueType> implements Cloneable {
        private double key;
        private ValueType value;

        public Entry() {
        }

        public Entry(double key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public double getKey() {
            return key;
        }

        public void setKey(double key) {
            this.key = key;
        }

        public ValueType getValue() {
            return value;
        }

        public void setValue(ValueType value) {
            this.value = value;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Shallow copy: the clone shares the same value reference.
            return super.clone();
        }
    }

    /**
     * Walks slots in index order rather than by bucket, so a slot reused from the free list shows
     * up at its old position.
     */
    public static class Enumerator<ValueType> implements Iterator {

        private DoubleKeyDictionary2<ValueType> owner;
        private int index;
        /**
         * True when hasNext has loaded current and no accessor has consumed it yet, so repeated
         * hasNext calls do not skip entries.
         */
        private boolean pending;
        private int version;
        Entry<ValueType> current = new Entry<>();

        Enumerator(DoubleKeyDictionary2<ValueType> owner) {
            this.owner = owner;
            this.version = owner.version;
        }

        /**
         * index is 0 before the first scan, one past the last returned slot during it, and -1 once
         * the scan is exhausted.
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
                // Only live slots carry HashFlag, because remove resets a freed slot's hash to 0.
                if ((owner.links.getHash(i) & HashFlag) != 0) {
                    // Each element gets a fresh Entry, so entries returned earlier keep their
                    // contents.
                    current = new Entry<>(owner.keys[i], owner.values[i]);
                    pending = true;
                    return true;
                }
            }

            // Marks exhaustion so later calls return false without rescanning.
            index = -1;
            return false;
        }

        public Entry<ValueType> getCurrentEntry() {
            checkCurrent();
            return current;
        }

        public double currentKey() {
            checkCurrent();
            return current.getKey();
        }

        public ValueType currentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Rewinds to slot 0, but keeps the recorded version, so it still throws if the dictionary
         * changed after creation.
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
         * index <= 0 means nothing has been loaded yet (0) or the scan has ended (-1). Clearing
         * pending lets the next hasNext move past this slot.
         */
        private void checkCurrent() {
            checkVersion();
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }


        /**
         * Returns the entry loaded by the last hasNext and consumes it; it does not scan forward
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
     * Returns null both for a missing key and for a key mapped to null.
     */
    public ValueType find(double key) {
        int hash = comparer.hashOf(key) | HashFlag;
        // Bucket heads are stored one higher, so subtracting 1 turns an empty bucket (0) into -1,
        // which ends the walk.
        for (int index = buckets[((hash & 0x7fffffff)) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            // Comparing stored hashes first avoids most areEqual calls; both sides carry HashFlag,
            // so equal raw hashes still match.
            if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }
        return null;
    }

    public void put(double key, ValueType value) {
        int hash = comparer.hashOf(key) | HashFlag;
        // Masking off the sign bit keeps the remainder non-negative: a stored hash of 0x80000005
        // gives bucket 5 in a 12-bucket table.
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

        // Key absent: count rises before the threshold check, so with 12 buckets and a threshold
        // of 10, the 11th distinct key triggers resize.
        if (index == NoIndex) {
            count += 1;
            if (count > resizeThreshold) {
                resize();
                // Recomputed because resize changed buckets.length.
                bucket = (hash & 0x7fffffff) % buckets.length;
            }

            // Freed slots are reused before fresh ones are taken from nextSlot.
            index = freeHead;
            if (index == NoIndex) {
                index = nextSlot++;
            } else {
                freeHead = links.getNext(index);
            }

            // The new slot becomes the head of its chain.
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
        // Shared by both paths; a key found at the head of its chain only has its value replaced.
        values[index] = value;

        version++;
    }

    public DoubleKeyDictionary2() {
        initialize(DefaultCapacity, null);
    }

    public DoubleKeyDictionary2(DoubleComparer comparer) {
        initialize(DefaultCapacity, comparer);
    }

    public DoubleKeyDictionary2(DoubleKeyDictionary2<ValueType> dictionary) {
        this(dictionary, null);
    }

    public DoubleKeyDictionary2(int capacity) {
        initialize(capacity, null);
    }

    public DoubleKeyDictionary2(DoubleKeyDictionary2<ValueType> dictionary, DoubleComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // Sized from the source count; an empty source falls back to DefaultCapacity inside
        // initialize.
        initialize(dictionary.getCount(), comparer);

        Enumerator<ValueType> enumerator = (Enumerator<ValueType>) dictionary.iterator();
        while (enumerator.hasNext()) {
            // Goes through add, so two source keys that the new comparer treats as equal raise
            // ArgumentException.
            add(enumerator.currentKey(), enumerator.currentValue());
        }
    }

    public DoubleKeyDictionary2(int capacity, DoubleComparer comparer) {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, DoubleComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        // Null selects the shared default comparer.
        this.comparer = comparer != null ? comparer : DefaultDoubleComparer.getInstance();

        if (capacity == 0) {
            capacity = DefaultCapacity;
        }

        // Makes room for capacity entries under the load factor: 10 gives (int)(10 / 0.9) + 1 = 12
        // slots.
        allocate((int) (capacity / LoadFactor) + 1);

        version = 0;
    }

    /**
     * buckets, links, keys and values all get the same length, so slot indices and bucket indices
     * share one range.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new Links(capacity);
        freeHead = NoIndex;
        keys = new double[capacity];
        values = (ValueType[]) new Object[capacity];
        nextSlot = 0;

        // 12 buckets give a threshold of (int)(12 * 0.9) = 10; the floor of 1 covers tables too
        // small to reach it.
        resizeThreshold = (int) (buckets.length * LoadFactor);
        if (resizeThreshold == 0 && buckets.length > 0) {
            resizeThreshold = 1;
        }
    }

    private void resize() {
        // Grows to the prime that Primes.getPrime returns for 2 * length + 1, which is 25 for a
        // 12-bucket table.
        int newSize = Primes.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);

        // Relinks every live slot under its own index into the new buckets, so keys and values
        // keep their positions and only need longer copies.
        for (int i = 0; i < buckets.length; i++) {
            for (int index = buckets[i] - 1; index != -1; index = links.getNext(index)) {
                // The hash is recomputed from the key rather than read from the old links.
                int hash = (comparer.hashOf(keys[index])) | HashFlag;
                newLinks.setHash(index, hash);
                int bucket = (hash & 0x7fffffff) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // Copying keeps every slot at its index; the new tail stays zero or null until nextSlot
        // reaches it.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);

        resizeThreshold = (int) (newSize * LoadFactor);
    }

    /**
     * Throws ArgumentException instead of overwriting when the key exists; the duplicate check
     * runs before count changes, so a failed add leaves the table untouched.
     */
    public void add(double key, ValueType value) {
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

        // setLink replaces both halves, because a slot reused from the free list holds hash 0 and
        // a free-list next value.
        links.setLink(slot, hash, buckets[bucket] - 1);
        buckets[bucket] = slot + 1;
        keys[slot] = key;
        values[slot] = value;

        version++;
    }

    public DoubleComparer getComparer() {
        return comparer;
    }

    /**
     * Resets contents and slot counters but keeps the array sizes and resizeThreshold, so capacity
     * gained by resize is retained.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, null);
        links.clear();
        freeHead = NoIndex;
        nextSlot = 0;
        version++;
    }

    public boolean containsKey(double key) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[((hash & 0x7fffffff)) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every chain, so it visits live slots only; HashHelper.areEqual decides value equality,
     * not the key comparer.
     */
    public boolean containsValue(ValueType value) {
        for (int i = 0; i < buckets.length; i++) {
            for (int index = buckets[i] - 1; index != -1; index = links.getNext(index)) {
                if (HashHelper.areEqual(values[index], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean remove(double key) {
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
        // A chain head is unlinked by updating its bucket; any other slot is skipped over by
        // relinking its predecessor.
        if (previous == -1) {
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(previous, links.getNext(index));
        }

        // clear the hash and push the slot onto the free list
        links.setLink(index, 0, freeHead);
        freeHead = index;
        keys[index] = 0;
        // Dropping the reference lets the removed value be collected.
        values[index] = null;

        version++;
        return true;
    }

    public ValueType getValueOrDefault(double key) {
        int hash = comparer.hashOf(key) | HashFlag;
        for (int index = buckets[((hash & 0x7fffffff)) % buckets.length] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hash && this.comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }
        return null;
    }

    /**
     * value acts as an out parameter: value[0] is written only on a hit, so on a miss it keeps its
     * previous content; it needs at least one element.
     */
    public boolean tryGetValue(double key, ValueType[] value) {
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
     * Returns only the keys, in slot order.
     */
    public DoubleList toDictionary() {
        DoubleList list = new DoubleList(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext()) {
            list.add(enumerator.currentKey());
        }
        return list;
    }

    /**
     * Uses the same slot order as toDictionary, so index i in both lists belongs to one entry when
     * the dictionary is unchanged between calls.
     */
    public List<ValueType> toList() {
        List<ValueType> list = new ArrayList<>(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext()) {
            list.add((ValueType) enumerator.currentValue());
        }
        return list;
    }

    @Override
    public Iterator<DoubleKeyDictionary2.Entry<ValueType>> iterator() {
        return new DoubleKeyDictionary2.Enumerator<ValueType>(this);
    }
}
