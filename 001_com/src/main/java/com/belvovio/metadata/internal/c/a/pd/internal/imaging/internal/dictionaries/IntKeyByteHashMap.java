package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primes.PrimeHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/// <summary>
/// Represents a collection of int/byte elements organized in hash map.
/// </summary>
@ApiAttribute
public class IntKeyByteHashMap implements Iterable<IntKeyByteHashMap.IntKeyEntry> {

    /**
     * With the default capacity the table gets (int)(10 / 0.9) + 1 = 12 buckets and a resize
     * threshold of 10 entries.
     */
    private static final int DefaultCapacity = 10;
    private static final float LoadFactor = 0.9f;
    private static final int NoEntry = -1;
    /**
     * Every stored hash carries this sign bit, so an occupied slot has a nonzero hash. Removed or
     * cleared slots have hash 0, which the enumerator uses to skip them.
     */
    private static final int HashFlag = Integer.MIN_VALUE;

    /**
     * Each bucket holds the slot index of its chain head plus one. A value of 0 means the bucket
     * is empty.
     */
    private int[] buckets;
    private IntKeyLinks links;
    private int[] keys;
    private byte[] values;

    private IntEqualityComparer comparer;

    private int usedSlots;
    /**
     * Head of the list of removed slots, chained through the next field of the links. These slots
     * are reused before fresh ones.
     */
    private int freeList;
    private int count;

    private int threshold;

    private int version;

    /// <summary>
    /// Gets the number of key/values entries.
    /// </summary>
    /// <value>
    /// The number of key/values entries.
    /// </value>
    public int getCount() {
        return count;
    }

    /// <summary>
    /// Gets the byte value following to the specified key.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <returns>
    /// The value following to the key, or 0 if the key is not in the dictionary.
    /// </returns>
    public byte getValue(int key) {
        // The key is hashed, flagged, masked and reduced exactly as at insertion, so the search
        // lands on the same bucket.
        int hashcode = comparer.getHash(key) | HashFlag;
        int i = buckets[(hashcode & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NoEntry) {
            if (links.getHash(i) == hashcode &&
                    comparer.areEqual(keys[i], key))
                return values[i];
            i = links.getNext(i);
        }

        // A missing key returns 0, which cannot be told apart from a stored 0. Use containsKey or
        // tryGetValue to distinguish the two.
        return 0;
    }

    /// <summary>
    /// Sets the value for the specified key; adds a new entry
    /// if the key is not in the dictionary.
    /// </summary>
    public void put(int key, byte value) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int index = (hashcode & 0x7FFFFFFF) % buckets.length;
        int i = buckets[index] - 1;
        int last = NoEntry;
        // The predecessor is tracked so that a match found past the head can be moved to the front
        // of its chain.
        if (i != NoEntry)
            do {
                if (links.getHash(i) == hashcode &&
                        comparer.areEqual(keys[i], key))
                    break;
                last = i;
                i = links.getNext(i);
            } while (i != NoEntry);

        if (i == NoEntry) {
            count++;
            // count is incremented first, so the table grows once the new entry would exceed the
            // threshold. The bucket index is recomputed for the new length.
            if (count > threshold) {
                resize();
                index = (hashcode & 0x7FFFFFFF) % buckets.length;
            }
            i = freeList;
            if (i == NoEntry) {
                i = usedSlots++;
            } else {
                freeList = links.getNext(i);
            }
            // The new slot becomes the chain head, and the former head becomes its next link.
            links.setNext(i, buckets[index] - 1);
            buckets[index] = i + 1;

            links.setHash(i, hashcode);

            keys[i] = key;
        } else if (last != NoEntry) {
            links.setNext(last, links.getNext(i));
            links.setNext(i, buckets[index] - 1);
            buckets[index] = i + 1;
        }

        values[i] = value;

        version++;
    }

    /// <summary>
    /// Initializes a new instance of the IntKeyByteHashMap class that is empty,
    /// has the default initial capacity, and uses the default equality
    /// comparer for the key type.
    /// </summary>
    public IntKeyByteHashMap() {
        this.initialize(DefaultCapacity, null);
    }

    /// <summary>
    /// Initializes a new instance of the IntKeyByteHashMap class that is empty,
    /// has the default initial capacity, and uses the specified equality
    /// comparer for the key type.
    /// </summary>
    /// <param name="equalityComparer">The <see cref="IntEqualityComparer"/> implementation to use when comparing keys.</param>
    public IntKeyByteHashMap(IntEqualityComparer equalityComparer) {
        this.initialize(DefaultCapacity, equalityComparer);
    }

    /// <summary>
    /// Initializes a new instance of the IntKeyByteHashMap class that contains
    /// elements copied from the specified IntKeyByteHashMap and uses the default
    /// equality comparer for the key type.
    /// </summary>
    /// <param name="dictionary">The IntKeyByteHashMap whose elements are copied to the new IntKeyByteHashMap.</param>
    public IntKeyByteHashMap(IntKeyByteHashMap dictionary) {
        this(dictionary, null);
    }

    /// <summary>
    /// Initializes a new instance of the IntKeyByteHashMap class that is empty,
    /// has the specified initial capacity, and uses the default equality
    /// comparer for the key type.
    /// </summary>
    /// <param name="capacity">The initial number of elements that the IntKeyByteHashMap can contain.</param>
    public IntKeyByteHashMap(int capacity) {
        this.initialize(capacity, null);
    }

    /// <summary>
    /// Initializes a new instance of the IntKeyByteHashMap class that contains
    /// elements copied from the specified IntKeyByteHashMap and uses the specified
    /// equality comparer for the key type.
    /// </summary>
    /// <param name="dictionary">The IntKeyByteHashMap whose elements are copied to the new IntKeyByteHashMap.</param>
    /// <param name="equalityComparer">The <see cref="IntEqualityComparer"/> implementation to use when comparing keys.</param>
    public IntKeyByteHashMap(IntKeyByteHashMap dictionary, IntEqualityComparer equalityComparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // The copy is sized to the source count, so copying it never triggers a resize.
        initialize(dictionary.getCount(), equalityComparer);
        IntKeyEnumerator enumerator = (IntKeyEnumerator) dictionary.iterator();
        while (enumerator.hasNext()) {
            this.add(enumerator.currentKey(), enumerator.currentValue());
        }
    }

    /// <summary>
    /// Initializes a new instance of the IntKeyByteHashMap class that is empty,
    /// has the specified initial capacity, and uses the specified equality
    /// comparer for the key type.
    /// </summary>
    /// <param name="capacity">The initial number of elements that the IntKeyByteHashMap can contain.</param>
    /// <param name="equalityComparer">The <see cref="IntEqualityComparer"/> implementation to use when comparing keys.</param>
    public IntKeyByteHashMap(int capacity, IntEqualityComparer equalityComparer) {
        initialize(capacity, equalityComparer);
    }

    private void initialize(int capacity, IntEqualityComparer equalityComparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        comparer = equalityComparer != null ? equalityComparer : DefaultIntComparer.getInstance();
        // Capacity 0 becomes the default, because a zero-length bucket array would make the modulo
        // fail.
        if (capacity == 0) {
            capacity = DefaultCapacity;
        }

        // For example, capacity 100 gives (int)(100 / 0.9) + 1 = 112 buckets and a threshold of
        // 100.
        this.allocate((int) (capacity / LoadFactor) + 1);

        version = 0;
    }

    private void allocate(int prime) {
        buckets = new int[prime];
        links = new IntKeyLinks(prime);
        freeList = NoEntry;
        keys = new int[prime];
        values = new byte[prime];
        usedSlots = 0;

        threshold = (int) (buckets.length * LoadFactor);
        // The threshold is at least 1 for any non-empty table.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // The next size is PrimeHelper's prime for at least 2n + 1. Entries keep their slot
        // indices, and only the chains are rebuilt.
        int prime = PrimeHelper.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[prime];
        IntKeyLinks newLinks = new IntKeyLinks(prime);
        for (int i = 0; i < buckets.length; ++i) {
            int index = buckets[i] - 1;
            while (index != -1) {
                int hashcode = comparer.getHash(keys[index]) | HashFlag;
                newLinks.setHash(index, hashcode);
                int bi = (hashcode & 0x7FFFFFFF) % prime;
                newLinks.setNext(index, newBuckets[bi] - 1);
                newBuckets[bi] = index + 1;
                index = links.getNext(index);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // The key and value arrays grow to the bucket count, because slot indices can reach it.
        keys = Arrays.copyOf(keys, prime);
        values = Arrays.copyOf(values, prime);

        threshold = (int) (prime * LoadFactor);
    }

    /// <summary>
    /// Adds the specified key and value to the dictionary.
    /// </summary>
    ///     <param name="key">The key of the element to add.</param>
    ///     <param name="value">The value of the element to add.</param>
    public void add(int key, byte value) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int index = (hashcode & 0x7FFFFFFF) % buckets.length;
        // A duplicate key raises an exception here. put() is the method that overwrites.
        for (int i = buckets[index] - 1; i != NoEntry; i = links.getNext(i)) {
            if (links.getHash(i) == hashcode &&
                    comparer.areEqual(keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        count++;
        if (count > threshold) {
            resize();
            index = (hashcode & 0x7FFFFFFF) % buckets.length;
        }
        int location = freeList;
        if (location == NoEntry) {
            location = usedSlots++;
        } else {
            freeList = links.getNext(location);
        }
        // The hash and the next link are written together, overwriting any leftover state from a
        // reused slot.
        links.setLinks(location, hashcode, buckets[index] - 1);
        buckets[index] = location + 1; // 0 value added to track filled buckets

        keys[location] = key;
        values[location] = value;

        version++;
    }

    /// <summary>
    /// Gets the <see cref="IntEqualityComparer"/>
    /// that is used to determine equality of keys for the dictionary.
    /// </summary>
    ///     <value>The IntEqualityComparer used to determine equality of keys for the dictionary.</value>
    public IntEqualityComparer getComparer() {
        return comparer;
    }

    /// <summary>
    /// Removes all keys and values from the dictionary.
    /// </summary>
    public void clear() {
        this.count = 0;
        // All links are zeroed, so every slot reads as unused. New entries start again at slot 0,
        // and the arrays keep their size.
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, (byte) 0);
        links.clear();
        freeList = -1;
        usedSlots = 0;

        version++;
    }

    /// <summary>
    /// Determines whether the dictionary contains the specified key.
    /// </summary>
    /// <param name="key">The key to locate in the dictionary.</param>
    /// <returns>
    /// true if the dictionary contains an element with the specified key;
    /// otherwise, false.
    /// </returns>
    public boolean containsKey(int key) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int i = buckets[(hashcode & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NoEntry) {
            if (links.getHash(i) == hashcode &&
                    comparer.areEqual(keys[i], key)) {
                return true;
            }
            i = links.getNext(i);
        }

        return false;
    }

    /// <summary>
    /// Determines whether the dictionary contains the specified value
    /// comparing the values by <see cref="Equality"/>.
    /// </summary>
    /// <param name="value">The value to locate in the dictionary.</param>
    /// <returns>
    /// true if the dictionary contains an element with the specified value;
    /// otherwise, false.
    /// </returns>
    public boolean containsValue(byte value) {
        // A full scan over every chain, because values are not indexed.
        for (int i = 0; i < buckets.length; ++i) {
            int index = buckets[i] - 1;
            while (index != -1) {
                if (Equality.areEqual(this.values[index], value))
                    return true;

                index = links.getNext(index);
            }
        }

        return false;
    }

    /// <summary>
    /// Removes the value with the specified key from the dictionary.
    /// </summary>
    ///     <param name="key">The key of the element to remove.</param>
    /// <returns>
    /// true if the element is successfully found and removed;
    /// otherwise, false. This method returns false if key is not found
    /// in the dictionary.
    /// </returns>
    public boolean remove(int key) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int index = (hashcode & 0x7FFFFFFF) % buckets.length;
        int i = buckets[index] - 1;
        if (i == NoEntry)
            return false;

        int last = NoEntry;
        do {
            if (links.getHash(i) == hashcode &&
                    comparer.areEqual(keys[i], key))
                break;
            last = i;
            i = links.getNext(i);
        } while (i != NoEntry);

        if (i == NoEntry)
            return false;

        count--;

        // If the removed slot is the head, the bucket points to its successor. Otherwise the
        // predecessor is relinked past it.
        if (last == NoEntry) {
            buckets[index] = links.getNext(i) + 1;
        } else {
            links.setNext(last, links.getNext(i));
        }

        // A zero hash marks the slot free. Its next field now threads it onto the free list.
        links.setLinks(i, 0, freeList);

        freeList = i;

        keys[i] = 0;
        values[i] = 0;

        version++;
        return true;
    }

    /// <summary>
    /// Gets the value associated with the specified key and returns the default value
    /// if the key is not present.
    /// </summary>
    /// <param name="key">The key of the value to get.</param>
    /// <returns>
    /// The byte value, or 0
    /// if the key is not present.
    /// </returns>
    public byte getValueOrDefault(int key) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int i = buckets[(hashcode & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NoEntry) {
            if (links.getHash(i) == hashcode &&
                    comparer.areEqual(keys[i], key))
                return values[i];
            i = links.getNext(i);
        }

        return 0;
    }

    /// <summary>
    /// Gets the value associated with the specified key.
    /// </summary>
    /// <param name="key">The key of the value to get.</param>
    /// <param name="value">
    /// When this method returns true, its first element
    /// contains the value associated with the specified key;
    /// otherwise, it is left unchanged.
    /// </param>
    /// <returns>
    /// true if the dictionary contains an element with the specified key;
    /// otherwise, false.
    /// </returns>
    public boolean tryGetValue(int key, byte[] value) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int i = buckets[(hashcode & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NoEntry) {
            if (links.getHash(i) == hashcode &&
                    comparer.areEqual(keys[i], key)) {
                // The result is written to value[0], so the array must have at least one element.
                // On a miss the array is untouched.
                value[0] = values[i];
                return true;
            }
            i = links.getNext(i);
        }

        return false;
    }

    public IntSet toKeySet() {
        // The result is sized from count and filled in slot order.
        IntSet keySet = new IntSet(getCount());

        IntKeyEnumerator e = (IntKeyEnumerator) this.iterator();
        while (e.hasNext()) {
            keySet.add(e.currentKey());
        }

        return keySet;
    }

    public ByteList toValueSet() {
        ByteList valueSet = new ByteList(getCount());

        IntKeyEnumerator e = (IntKeyEnumerator) this.iterator();
        while (e.hasNext()) {
            valueSet.add(e.currentValue());
        }

        return valueSet;
    }

    @Override
    public Iterator<IntKeyEntry> iterator() {
        return new IntKeyEnumerator(this);
    }

    /**
     * A shared default comparer held through a weak reference and recreated after collection.
     * getInstance is synchronized so concurrent callers get the same live instance.
     */
    static class DefaultIntComparer implements IntEqualityComparer {
        private static WeakReference<DefaultIntComparer> instance =
                new WeakReference<DefaultIntComparer>(null);

        private DefaultIntComparer() {
        }

        static synchronized DefaultIntComparer getInstance() {
            DefaultIntComparer result = instance.get();
            if (result == null) {
                result = new DefaultIntComparer();
                instance = new WeakReference<DefaultIntComparer>(result);
            }

            return result;
        }

        @Override
        /// <summary>
        /// Determines whether the specified int instances are considered equal.
        /// </summary>
        public boolean areEqual(int x, int y) {
            return x == y;
        }

        @Override
        /// <summary>
        /// Returns a hash code for the specified int.
        /// </summary>
        public int getHash(int value) {
            return Equality.getHash(value);
        }
    }

    /// <summary>
    /// Provides methods to efficiently compare two Int instances.
    /// </summary>
    public interface IntEqualityComparer {

        /// <summary>
        /// Determines whether the specified int instances are considered equal.
        /// </summary>
        boolean areEqual(int x, int y);

        /// <summary>
        /// Returns a hash code for the specified int.
        /// </summary>
        int getHash(int value);
    }

    /**
     * Visits occupied slots by index and throws once the map has changed since this enumerator was
     * created.
     */
    public static class IntKeyEnumerator implements Iterator {

        private final IntKeyByteHashMap map;
        private int index;
        private boolean pending;
        private final int version;
        IntKeyEntry current;

        IntKeyEnumerator(IntKeyByteHashMap map) {
            current = new IntKeyEntry();
            this.map = map;
            this.version = map.version;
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

            // Slots at or above usedSlots were never used. Slots below it without the flag bit
            // were removed and are skipped.
            while (index < map.usedSlots) {
                int i = index++;
                if ((map.links.getHash(i) & HashFlag) != 0) {
                    current = new IntKeyEntry(map.keys[i], map.values[i]);
                    pending = true;
                    return true;
                }
            }
            // -1 marks the walk as finished. Only reset() makes it usable again.
            index = -1;
            return false;
        }

        public IntKeyEntry getCurrent() {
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
            if (map.version != version)
                throw new InvalidOperationException("out of sync");
        }

        private void checkCurrent() {
            checkVersion();
            // Before the first hasNext() call index is 0, and after the end it is -1. Neither
            // position has a current entry.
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

    public static class IntKeyEntry {
        private int key;
        private byte value;

        public IntKeyEntry() {
        }

        public IntKeyEntry(int key, byte value) {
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

    @ApiAttribute
    public static class IntKeyLinks {
        /**
         * Each long packs the hash into the high 32 bits and the next slot index into the low 32
         * bits.
         */
        private final long[] data;

        public IntKeyLinks(int size) {
            data = new long[size];
        }

        int getHash(int index) {
            return (int) (data[index] >>> 32);
        }

        int getNext(int index) {
            return (int) data[index];
        }

        void setHash(int index, int hash) {
            // The hash is masked before shifting so its sign does not overwrite the next half.
            data[index] = (data[index] & 0xFFFF_FFFFL) | ((hash & 0xFFFF_FFFFL) << 32);
        }

        void setNext(int index, int next) {
            // The next index is masked to 32 bits, so -1 is stored as 0xFFFFFFFF and read back as
            // -1.
            data[index] = (data[index] & 0xFFFF_FFFF_0000_0000L) | (next & 0xFFFF_FFFFL);
        }

        void setLinks(int index, int hash, int next) {
            data[index] = (((long) hash) << 32) | (next & 0xFFFF_FFFFL);
        }

        void clear() {
            Arrays.fill(data, 0L);
        }
    }

}
