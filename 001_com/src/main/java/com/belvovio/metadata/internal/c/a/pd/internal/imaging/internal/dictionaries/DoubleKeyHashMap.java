package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primes.PrimeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/// <summary>
/// Represents a collection of double/&lt;T&gt; elements organized in hash map.
/// </summary>
/// <typeparam name="ValueType">The type of the value type.</typeparam>
@ApiAttribute
public class DoubleKeyHashMap<ValueType> implements Iterable<DoubleKeyHashMap.DoubleKeyEntry<ValueType>> {

    /**
     * With the default capacity the table gets (int)(10 / 0.9) + 1 = 12 buckets and a resize
     * threshold of (int)(12 * 0.9) = 10 entries.
     */
    private static final int DefaultCapacity = 10;
    private static final float LoadFactor = 0.9f;
    private static final int NoEntry = -1;
    /**
     * Every stored hash is ORed with this sign bit, so a slot in use always has a nonzero hash
     * half in its link. A freed or cleared slot has hash 0, which is how the enumerator skips it.
     */
    private static final int HashFlag = Integer.MIN_VALUE;

    /**
     * Each bucket holds the slot index of its chain head plus one, so the default 0 means an empty
     * bucket and subtracting 1 yields NoEntry.
     */
    private int[] buckets;
    /**
     * Holds, for each slot, its stored hash and the index of the next slot in the same chain, with
     * -1 ending the chain.
     */
    private DoubleKeyLinks links;
    private double[] keys;
    private ValueType[] values;

    private DoubleEqualityComparer comparer;

    /**
     * Slots below usedSlots have been handed out at least once. Slots at or above it have never
     * been used.
     */
    private int usedSlots;
    /**
     * Head of a chain of removed slots, threaded through the next field of the links. New entries
     * reuse these slots before taking a new one at usedSlots.
     */
    private int freeList;
    private int count;

    private int threshold;

    /**
     * Bumped by every mutation, so that enumerators created earlier fail with "out of sync".
     */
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
    /// Gets the value <typeparamref name="ValueType" /> following
    /// to the specified key.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <returns>
    /// The value following to the key, or null if the key is not in the dictionary.
    /// </returns>
    public ValueType getValue(double key) {
        // The lookup must build the hash the same way insertion does: flag set, then masked to
        // non-negative before the modulo. Otherwise a key would be searched in a different bucket
        // from the one it was stored in.
        int hashcode = comparer.getHash(key) | HashFlag;
        int i = buckets[(hashcode & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NoEntry) {
            if (links.getHash(i) == hashcode &&
                    comparer.areEqual(keys[i], key))
                return values[i];
            i = links.getNext(i);
        }

        return null;
    }

    /// <summary>
    /// Sets the value for the specified key; adds a new entry
    /// if the key is not in the dictionary.
    /// </summary>
    public void put(double key, ValueType value) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int index = (hashcode & 0x7FFFFFFF) % buckets.length;
        int i = buckets[index] - 1;
        int last = NoEntry;
        // The walk records the predecessor in last, so that a matching entry found deeper in the
        // chain can be unlinked and moved to the front.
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
            // count is incremented before the check, so the table grows when the new entry would
            // push it past the threshold.
            if (count > threshold) {
                resize();
                // The bucket index depends on the table length, so it has to be recomputed after a
                // resize.
                index = (hashcode & 0x7FFFFFFF) % buckets.length;
            }
            i = freeList;
            if (i == NoEntry) {
                i = usedSlots++;
            } else {
                freeList = links.getNext(i);
            }
            // The new slot is pushed onto the head of the chain. The old head index, minus the +1
            // offset, becomes its next link.
            links.setNext(i, buckets[index] - 1);
            buckets[index] = i + 1;

            links.setHash(i, hashcode);

            keys[i] = key;
        } else if (last != NoEntry) {
            links.setNext(last, links.getNext(i));
            links.setNext(i, buckets[index] - 1);
            buckets[index] = i + 1;
        }

        // Both the new-entry path and the update path end here. The value is overwritten in place,
        // and count is unchanged for an existing key.
        values[i] = value;

        version++;
    }

    /// <summary>
    /// Initializes a new instance of the DoubleKeyHashMap class that is empty,
    /// has the default initial capacity, and uses the default equality
    /// comparer for the key type.
    /// </summary>
    public DoubleKeyHashMap() {
        this.initialize(DefaultCapacity, null);
    }

    /// <summary>
    /// Initializes a new instance of the DoubleKeyHashMap class that is empty,
    /// has the default initial capacity, and uses the specified equality
    /// comparer for the key type.
    /// </summary>
    /// <param name="equalityComparer">The <see cref="DoubleEqualityComparer"/> implementation to use when comparing keys.</param>
    public DoubleKeyHashMap(DoubleEqualityComparer equalityComparer) {
        this.initialize(DefaultCapacity, equalityComparer);
    }

    /// <summary>
    /// Initializes a new instance of the DoubleKeyHashMap class that contains
    /// elements copied from the specified DoubleKeyHashMap and uses the default
    /// equality comparer for the key type.
    /// </summary>
    /// <param name="dictionary">The DoubleKeyHashMap whose elements are copied to the new DoubleKeyHashMap.</param>
    public DoubleKeyHashMap(DoubleKeyHashMap<ValueType> dictionary) {
        this(dictionary, null);
    }

    /// <summary>
    /// Initializes a new instance of the DoubleKeyHashMap class that is empty,
    /// has the specified initial capacity, and uses the default equality
    /// comparer for the key type.
    /// </summary>
    /// <param name="capacity">The initial number of elements that the DoubleKeyHashMap can contain.</param>
    public DoubleKeyHashMap(int capacity) {
        this.initialize(capacity, null);
    }

    /// <summary>
    /// Initializes a new instance of the DoubleKeyHashMap class that contains
    /// elements copied from the specified DoubleKeyHashMap and uses the specified
    /// equality comparer for the key type.
    /// </summary>
    /// <param name="dictionary">The DoubleKeyHashMap whose elements are copied to the new DoubleKeyHashMap.</param>
    /// <param name="equalityComparer">The <see cref="DoubleEqualityComparer"/> implementation to use when comparing keys.</param>
    public DoubleKeyHashMap(DoubleKeyHashMap<ValueType> dictionary, DoubleEqualityComparer equalityComparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // The copy is sized from the source count, so the add calls below do not trigger a resize.
        initialize(dictionary.getCount(), equalityComparer);
        // Entries are taken in slot order. add() rejects duplicates, and the source map has none
        // under its own comparer.
        DoubleKeyEnumerator<ValueType> enumerator = (DoubleKeyEnumerator<ValueType>) dictionary.iterator();
        while (enumerator.hasNext()) {
            this.add(enumerator.currentKey(), enumerator.currentValue());
        }
    }

    /// <summary>
    /// Initializes a new instance of the DoubleKeyHashMap class that is empty,
    /// has the specified initial capacity, and uses the specified equality
    /// comparer for the key type.
    /// </summary>
    /// <param name="capacity">The initial number of elements that the DoubleKeyHashMap can contain.</param>
    /// <param name="equalityComparer">The <see cref="DoubleEqualityComparer"/> implementation to use when comparing keys.</param>
    public DoubleKeyHashMap(int capacity, DoubleEqualityComparer equalityComparer) {
        initialize(capacity, equalityComparer);
    }

    private void initialize(int capacity, DoubleEqualityComparer equalityComparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        // A null comparer falls back to the shared default, which compares keys with == and hashes
        // them through Equality.
        comparer = equalityComparer != null ? equalityComparer : DefaultDoubleComparer.getInstance();
        // Capacity 0 is treated as the default of 10 rather than as an empty table, because a
        // zero-length bucket array would make the modulo in every lookup fail.
        if (capacity == 0) {
            capacity = DefaultCapacity;
        }

        // The table is oversized by the load factor so that capacity entries fit before a resize.
        // For example, capacity 20 gives (int)(20 / 0.9) + 1 = 23 buckets.
        this.allocate((int) (capacity / LoadFactor) + 1);

        version = 0;
    }

    private void allocate(int prime) {
        buckets = new int[prime];
        links = new DoubleKeyLinks(prime);
        freeList = NoEntry;
        keys = new double[prime];
        values = (ValueType[]) new Object[prime];
        usedSlots = 0;

        // Any positive length yields a threshold of at least 1, so the first insertion does not
        // resize at once.
        threshold = (int) (buckets.length * LoadFactor);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // The new size is the prime from PrimeHelper for at least 2n + 1. For example, 12 buckets
        // ask for at least 25.
        int prime = PrimeHelper.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[prime];
        DoubleKeyLinks newLinks = new DoubleKeyLinks(prime);
        // Entries keep their slot indices. Only the chains are rebuilt, so keys and values only
        // need to grow and never need reordering.
        for (int i = 0; i < buckets.length; ++i) {
            int index = buckets[i] - 1;
            while (index != -1) {
                // The hash is recomputed from the key instead of being read from the old links.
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
        // keys and values must match the new length, because slots are indexed up to the bucket
        // count.
        keys = Arrays.copyOf(keys, prime);
        values = Arrays.copyOf(values, prime);

        // Unlike allocate, this has no minimum of 1. Primes produced here are large enough that
        // the product is never 0.
        threshold = (int) (prime * LoadFactor);
    }

    /// <summary>
    /// Adds the specified key and value to the dictionary.
    /// </summary>
    ///     <param name="key">The key of the element to add.</param>
    ///     <param name="value">The value of the element to add.</param>
    public void add(double key, ValueType value) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int index = (hashcode & 0x7FFFFFFF) % buckets.length;
        // Adding a duplicate key throws instead of overwriting it. Use put() to replace a value.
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
        // setLinks writes the hash and the next link together, replacing whatever a reused free
        // slot held before.
        links.setLinks(location, hashcode, buckets[index] - 1);
        buckets[index] = location + 1; // 0 value added to track filled buckets

        keys[location] = key;
        values[location] = value;

        version++;
    }

    /// <summary>
    /// Gets the <see cref="DoubleEqualityComparer"/>
    /// that is used to determine equality of keys for the dictionary.
    /// </summary>
    ///     <value>The DoubleEqualityComparer used to determine equality of keys for the dictionary.</value>
    public DoubleEqualityComparer getComparer() {
        return comparer;
    }

    /// <summary>
    /// Removes all keys and values from the dictionary.
    /// </summary>
    public void clear() {
        this.count = 0;
        // Zeroing the links sets every hash to 0, which marks all slots unused for the enumerator.
        // Resetting usedSlots makes new entries start again from slot 0. The arrays keep their
        // current size.
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0.0);
        Arrays.fill(values, null);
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
    public boolean containsKey(double key) {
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
    public boolean containsValue(ValueType value) {
        // Values have no index, so this is a linear walk over every chain, using Equality for
        // comparison.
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
    public boolean remove(double key) {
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

        // If the removed slot is the chain head, the bucket must point at its successor. Otherwise
        // the predecessor's link skips over it.
        if (last == NoEntry) {
            buckets[index] = links.getNext(i) + 1;
        } else {
            links.setNext(last, links.getNext(i));
        }

        // The hash is set to 0 so the enumerator treats the slot as free. The old next field is
        // reused to link the slot into the free list.
        links.setLinks(i, 0, freeList);

        freeList = i;

        keys[i] = 0.0;
        // The value reference is cleared so the map no longer retains the removed object.
        values[i] = null;

        version++;
        return true;
    }

    /// <summary>
    /// Gets the value associated with the specified key and returns the default value
    /// if the key is not present.
    /// </summary>
    /// <param name="key">The key of the value to get.</param>
    /// <returns>
    /// Value of type <typeparamref name="ValueType"/>, or null
    /// if the key is not present.
    /// </returns>
    public ValueType getValueOrDefault(double key) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int i = buckets[(hashcode & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NoEntry) {
            if (links.getHash(i) == hashcode &&
                    comparer.areEqual(keys[i], key))
                return values[i];
            i = links.getNext(i);
        }

        return null;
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
    public boolean tryGetValue(double key, ValueType[] value) {
        int hashcode = comparer.getHash(key) | HashFlag;
        int i = buckets[(hashcode & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NoEntry) {
            if (links.getHash(i) == hashcode &&
                    comparer.areEqual(keys[i], key)) {
                // The result is returned through the first element of the caller's array, which
                // must have length at least 1. On a miss the array is left untouched.
                value[0] = values[i];
                return true;
            }
            i = links.getNext(i);
        }

        return false;
    }

    public DoubleList toKeySet() {
        DoubleList keySet = new DoubleList(getCount());

        DoubleKeyEnumerator<ValueType> e = (DoubleKeyEnumerator<ValueType>) this.iterator();
        while (e.hasNext()) {
            keySet.add(e.currentKey());
        }

        return keySet;
    }

    public List<ValueType> toValueList() {
        List<ValueType> list = new ArrayList<ValueType>(getCount());
        DoubleKeyEnumerator<ValueType> e = (DoubleKeyEnumerator<ValueType>) this.iterator();
        while (e.hasNext()) {
            list.add(e.currentValue());
        }

        return list;
    }

    @Override
    public Iterator<DoubleKeyEntry<ValueType>> iterator() {
        return new DoubleKeyEnumerator<ValueType>(this);
    }

    /**
     * A process-wide default held only weakly, so it is rebuilt on demand after being collected.
     * getInstance is synchronized so that concurrent callers share one instance while it is alive.
     */
    static class DefaultDoubleComparer implements DoubleEqualityComparer {
        private static WeakReference<DefaultDoubleComparer> instance =
                new WeakReference<DefaultDoubleComparer>(null);

        private DefaultDoubleComparer() {
        }

        static synchronized DefaultDoubleComparer getInstance() {
            DefaultDoubleComparer result = instance.get();
            if (result == null) {
                result = new DefaultDoubleComparer();
                instance = new WeakReference<DefaultDoubleComparer>(result);
            }

            return result;
        }

        @Override
        /// <summary>
        /// Determines whether the specified double instances are considered equal.
        /// </summary>
        public boolean areEqual(double x, double y) {
            return x == y;
        }

        @Override
        /// <summary>
        /// Returns a hash code for the specified double.
        /// </summary>
        public int getHash(double value) {
            return Equality.getHash(value);
        }
    }

    /// <summary>
    /// Provides methods to efficiently compare two Double instances.
    /// </summary>
    public interface DoubleEqualityComparer {

        /// <summary>
        /// Determines whether the specified double instances are considered equal.
        /// </summary>
        boolean areEqual(double x, double y);

        /// <summary>
        /// Returns a hash code for the specified double.
        /// </summary>
        int getHash(double value);
    }

    /**
     * Walks the slots in index order, not in bucket order. It is valid only while the map's
     * version matches the version it captured.
     */
    public static class DoubleKeyEnumerator<ValueType> implements Iterator {

        private final DoubleKeyHashMap<ValueType> map;
        private int index;
        private boolean pending;
        private final int version;
        DoubleKeyEntry<ValueType> current;

        DoubleKeyEnumerator(DoubleKeyHashMap<ValueType> map) {
            current = new DoubleKeyEntry<ValueType>();
            this.map = map;
            this.version = map.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            if (pending) {
                return true;
            }
            // An index of -1 means the walk has already reached the end and stays finished until
            // reset().
            if (index < 0) {
                return false;
            }

            // Slots at or above usedSlots were never filled. Slots below it with a clear flag bit
            // are removed entries and are skipped.
            while (index < map.usedSlots) {
                int i = index++;
                if ((map.links.getHash(i) & HashFlag) != 0) {
                    // Each step takes a new entry snapshot, so a returned entry is not changed by
                    // later steps.
                    current = new DoubleKeyEntry<ValueType>(map.keys[i], map.values[i]);
                    pending = true;
                    return true;
                }
            }
            index = -1;
            return false;
        }

        public DoubleKeyEntry<ValueType> getCurrent() {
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
            // index is 0 before the first hasNext() call and -1 after the end. In both cases there
            // is no current entry.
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

    public static class DoubleKeyEntry<ValueType> {
        private double key;
        private ValueType value;

        public DoubleKeyEntry() {
        }

        public DoubleKeyEntry(double key, ValueType value) {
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
    }

    @ApiAttribute
    public static class DoubleKeyLinks {
        /**
         * Each long packs one slot's link: the stored hash in the high 32 bits and the next slot
         * index in the low 32 bits.
         */
        private final long[] data;

        public DoubleKeyLinks(int size) {
            data = new long[size];
        }

        int getHash(int index) {
            // The unsigned shift followed by the int cast returns the hash bits exactly, including
            // the HashFlag sign bit.
            return (int) (data[index] >>> 32);
        }

        int getNext(int index) {
            return (int) data[index];
        }

        void setHash(int index, int hash) {
            // Only the high half is replaced. The mask on the hash stops sign extension from
            // clobbering the next field.
            data[index] = (data[index] & 0xFFFF_FFFFL) | ((hash & 0xFFFF_FFFFL) << 32);
        }

        void setNext(int index, int next) {
            // Only the low half is replaced. -1 is stored as 0xFFFFFFFF and is read back as -1 by
            // the int cast.
            data[index] = (data[index] & 0xFFFF_FFFF_0000_0000L) | (next & 0xFFFF_FFFFL);
        }

        void setLinks(int index, int hash, int next) {
            // The hash is shifted as a long, so its low bits become 0 before the masked next value
            // is ORed in.
            data[index] = (((long) hash) << 32) | (next & 0xFFFF_FFFFL);
        }

        void clear() {
            Arrays.fill(data, 0L);
        }
    }

}
