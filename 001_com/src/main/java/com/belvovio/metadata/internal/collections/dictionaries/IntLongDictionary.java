package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Primes;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.primitives.LongArrayList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Hash map from int keys to long values that chains entries through slot indices. Keys, values and
 * links are parallel arrays indexed by slot.
 */
@ApiMarker
public class IntLongDictionary implements Iterable<IntLongDictionary.Entry>
{
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * Share of buckets that may fill before growth. The initial size is capacity / LOAD_FACTOR, so
     * the requested capacity fits without a resize.
     */
    private static final float LOAD_FACTOR = 0.9f;

    /**
     * Chain and free-list terminator. Buckets store slot + 1, so a zeroed bucket array reads as
     * END_OF_CHAIN.
     */
    private static final int END_OF_CHAIN = -1;

    /**
     * Set on every stored hash, making live slots non-zero. Removed and cleared slots hold hash 0,
     * which the enumerator skips.
     */
    private static final int HASH_FLAG = 0x80000000;

    private int buckets[];

    /**
     * Per-slot packed hash and next link. For free slots, the link chains the free list.
     */
    private PackedLinks links;

    private int[] keys;

    private long values[];

    private IEqualityComparer comparer;

    /**
     * Slots ever handed out; the enumerator scans only below this.
     */
    private int slotCount;

    /**
     * Head of the free list of removed slots, reused before new slots.
     */
    private int freeSlot;

    private int count;

    private int resizeThreshold;

    /**
     * Bumped by each mutation; enumerators compare it to detect changes.
     */
    private int version;

    /**
     * Gets the number of key/value pairs contained in the Dictionary<int,long>.
     */
    public int getCount()
    {
        return count;
    }

    /**
     * Gets the value associated with the specified key, or zero if the key is not found.
     *
     * @param key The key of the value to get.
     */
    public long get(int key)
    {
        // The flag keeps stored hashes non-zero. The mask keeps the bucket index non-negative.
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;

        while (index != END_OF_CHAIN)
        {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
            {
                return values[index];
            }
            index = links.getNext(index);
        }
        // Missing keys return 0, the same as a stored 0L. Use tryGetValue to distinguish them.
        return 0;
    }

    /**
     * Sets the value associated with the specified key.
     *
     * @param key The key of the value to set.
     */
    public void put(int key, long value)
    {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        int last = END_OF_CHAIN;
        if (index != END_OF_CHAIN)
        {
            // Tracks the predecessor so a hit past the chain head can be moved to the front.
            do
            {
                if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
                {
                    break;
                }
                last = index;
                index = links.getNext(index);
            }
            while (index != END_OF_CHAIN);
        }

        if (index == END_OF_CHAIN)
        {
            // count is raised first, so the threshold check includes the new entry. The bucket is
            // recomputed after a resize because the length changed.
            if (++count > resizeThreshold)
            {
                resize();
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }
            index = freeSlot;
            if (index == END_OF_CHAIN)
            {
                index = slotCount++;
            }
            else
            {
                // Reuses a removed slot; its next field held the following free slot.
                freeSlot = links.getNext(index);
            }
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        }
        else if (last != END_OF_CHAIN)
        {
            // Moves an existing key to its chain head. A hit at the head is left in place.
            links.setNext(last, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }

        values[index] = value;
        version++;
    }

    /**
     * Initializes a new instance of the Dictionary<int,long> class that is empty, has the default initial capacity, and uses the default equality comparer for the key type.
     */
    public IntLongDictionary()
    {
        initialize(DEFAULT_CAPACITY, null);
    }

    /**
     * Initializes a new instance of the Dictionary<int,long> class that is empty, has the default initial capacity, and uses the specified IEqualityComparer<int>.
     *
     * @param comparer The IEqualityComparer<int> implementation to use when comparing keys, or null to use the default comparer for the type of the key.
     */
    public IntLongDictionary(IEqualityComparer comparer)
    {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    /**
     * Initializes a new instance of the Dictionary<int,long> class that contains elements copied from the specified dictionary and uses the default equality comparer for the key type.
     *
     * @param dictionary The dictionary whose elements are copied to the new Dictionary<int,long>.
     */
    public IntLongDictionary(IntLongDictionary dictionary)
    {
        this(dictionary, null);
    }

    /**
     * Initializes a new instance of the Dictionary<int,long> class that is empty, has the specified initial capacity, and uses the default equality comparer for the key type.
     *
     * @param capacity The initial number of elements that the Dictionary<int,long> can contain.
     */
    public IntLongDictionary(int capacity)
    {
        initialize(capacity, null);
    }

    /**
     * Initializes a new instance of the Dictionary<int,long> class that contains elements copied from the specified dictionary and uses the specified IEqualityComparer<int>.
     *
     * @param dictionary The dictionary whose elements are copied to the new Dictionary<int,long>.
     * @param comparer   The IEqualityComparer<int> implementation to use when comparing keys, or null to use the default comparer for the type of the key.
     */
    public IntLongDictionary(IntLongDictionary dictionary, IEqualityComparer comparer)
    {
        if (dictionary == null)
        {
            throw new ArgumentNullException("dictionary");
        }

        // Sized from the source count, so the adds below do not resize.
        initialize(dictionary.getCount(), comparer);
        Enumerator enumerator = (Enumerator) dictionary.iterator();
        while (enumerator.hasNext())
        {
            // add() throws if the given comparer treats two source keys as equal.
            add(enumerator.getKey(), enumerator.getValue());
        }
    }

    /**
     * Initializes a new instance of the Dictionary<int,long> class that is empty, has the specified initial capacity, and uses the specified IEqualityComparer<int>.
     *
     * @param capacity The initial number of elements that the Dictionary<int,long> can contain.
     * @param comparer The IEqualityComparer<int> implementation to use when comparing keys, or null to use the default comparer for the type of the key.
     */
    public IntLongDictionary(int capacity, IEqualityComparer comparer)
    {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, IEqualityComparer comparer)
    {
        // Zero becomes DEFAULT_CAPACITY; only negative values are rejected.
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : DefaultEqualityComparer.getInstance();

        if (capacity == 0)
        {
            capacity = DEFAULT_CAPACITY;
        }

        // Example: capacity 10 gives (int)(10 / 0.9f) + 1 = 12 buckets and threshold 10.
        allocate((int) (capacity / LOAD_FACTOR) + 1);
        version = 0;
    }

    private void allocate(int capacity)
    {
        buckets = new int[capacity];
        links = new PackedLinks(capacity);
        freeSlot = END_OF_CHAIN;
        keys = new int[capacity];
        values = new long[capacity];
        slotCount = 0;
        resizeThreshold = (int) (buckets.length * LOAD_FACTOR);
        // Stops a tiny table from resizing on its first insert.
        if (resizeThreshold == 0 && buckets.length > 0)
        {
            resizeThreshold = 1;
        }
    }

    private void resize()
    {
        // The size comes from Primes, starting at twice the bucket count plus one.
        int newSize = Primes.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        PackedLinks newLinks = new PackedLinks(newSize);

        // Entries keep their slot indices, so keys and values are only copied to the new length.
        // Free slots are in no chain and keep zero links.
        for (int i = 0; i < buckets.length; i++)
        {
            int index = buckets[i] - 1;
            while (index != END_OF_CHAIN)
            {
                int hash = comparer.getHashCode(keys[index]) | HASH_FLAG;
                newLinks.setHash(index, hash);
                int bucket = (hash & Integer.MAX_VALUE) % newSize;
                // Head insertion into the new bucket reverses the order within each chain.
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
                index = links.getNext(index);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        resizeThreshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Adds the specified key and value to the dictionary.
     *
     * @param key   The key of the element to add.
     * @param value The value of the element to add.
     */
    public void add(int key, long value)
    {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        while (index != END_OF_CHAIN)
        {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
            {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            index = links.getNext(index);
        }
        // Same growth rule as put(): the new entry is counted, then the bucket is recomputed after
        // a resize.
        if (++count > resizeThreshold)
        {
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }
        index = freeSlot;
        if (index == END_OF_CHAIN)
        {
            index = slotCount++;
        }
        else
        {
            freeSlot = links.getNext(index);
        }
        // Overwrites both halves, replacing the free-list link this slot carried.
        links.setAll(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        version++;
    }

    /**
     * Gets the IEqualityComparer<int> object that is used to determine equality for the Dictionary<int,long>.
     */
    public IEqualityComparer getComparer()
    {
        return comparer;
    }

    /**
     * Removes all keys and values from the Dictionary<int,long>.
     */
    public void clear()
    {
        // Keeps the current capacity and resizeThreshold; resets contents, free list and
        // slotCount.
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0L);
        links.clear();
        freeSlot = END_OF_CHAIN;
        slotCount = 0;
        version++;
    }

    /**
     * Determines whether the Dictionary<int,long> contains the specified key.
     *
     * @param key The key to locate in the Dictionary<int,long>.
     */
    public boolean containsKey(int key)
    {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
        while (index != END_OF_CHAIN)
        {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
            {
                return true;
            }
            index = links.getNext(index);
        }
        return false;
    }

    /**
     * Determines whether the Dictionary<int,long> contains the specified value.
     *
     * @param value The value to locate in the Dictionary<int,long>.
     */
    public boolean containsValue(long value)
    {
        for (int i = 0; i < buckets.length; i++)
        {
            int index = buckets[i] - 1;
            while (index != END_OF_CHAIN)
            {
                // Full walk of all chains.
                if (HashHelper.areEqual(values[index], value))
                {
                    return true;
                }
                index = links.getNext(index);
            }


        }
        return false;
    }

    /**
     * Removes the value with the specified key from the Dictionary<int,long>.
     *
     * @param key The key of the element to remove.
     */
    public boolean remove(int key)
    {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == END_OF_CHAIN)
        {
            return false;
        }

        int last = END_OF_CHAIN;
        // The cheap stored-hash comparison runs before the comparer.
        while (links.getHash(index) != hash || !comparer.areEqual(keys[index], key))
        {
            last = index;
            index = links.getNext(index);
            if (index == END_OF_CHAIN)
            {
                break;
            }
        }

        if (index == END_OF_CHAIN)
        {
            return false;
        }

        count--;
        if (last == END_OF_CHAIN)
        {
            // Removing the head: the bucket takes the next slot + 1.
            buckets[bucket] = links.getNext(index) + 1;
        }
        else
        {
            links.setNext(last, links.getNext(index));
        }

        // Hash 0 drops HASH_FLAG so the enumerator skips the slot, and next links it into the free
        // list.
        links.setAll(index, 0, freeSlot);
        freeSlot = index;
        keys[index] = 0;
        values[index] = 0L;
        version++;
        return true;
    }

    /**
     * Gets the value associated with the specified key, or zero if the key is not found.
     *
     * @param key The key of the value to get.
     */
    public long getOrDefault(int key)
    {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
        while (index != END_OF_CHAIN)
        {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
            {
                return values[index];
            }
            index = links.getNext(index);
        }
        return 0;
    }

    public IntList getKeys()
    {

        // Results are in slot order.
        IntList keys = new IntList(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext())
        {
            keys.add(enumerator.getKey());
        }
        return keys;
    }

    public LongArrayList getValues()
    {

        LongArrayList values = new LongArrayList(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext())
        {
            values.add(enumerator.getValue());
        }
        return values;
    }

    /**
     * value needs at least one element. value[0] is set only on a hit.
     */
    public boolean tryGetValue(int key, long[] value)
    {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;

        while (index != END_OF_CHAIN)
        {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
            {
                value[0] = values[index];
                return true;
            }
            index = links.getNext(index);
        }

        return false;
    }

    @Override
    public Iterator<IntLongDictionary.Entry> iterator()
    {
        return new Enumerator(this);
    }

    /**
     * Scans slots below slotCount in order. index -1 means done, and index > 0 means a current
     * entry exists. next() does not advance; call hasNext() before each next().
     */
    public static class Enumerator implements Iterator
    {
        private IntLongDictionary dictionary;
        private int index;
        private boolean pending;
        private int version;

        Entry current = new Entry();

        Enumerator(IntLongDictionary dictionary)
        {
            this.dictionary = dictionary;
            version = dictionary.version;
        }

        @Override
        public boolean hasNext()
        {
            checkVersion();
            if (pending)
            {
                return true;
            }
            if (index < 0)
            {
                return false;
            }

            while (index < dictionary.slotCount)
            {
                int i = index++;
                if ((dictionary.links.getHash(i) & HASH_FLAG) != 0)
                {
                    // A new Entry per step, so entries already handed out stay unchanged.
                    current = new Entry(dictionary.keys[i], dictionary.values[i]);
                    pending = true;
                    return true;
                }
            }
            // After the end, hasNext stays false and accessors throw until reset().
            index = END_OF_CHAIN;
            return false;
        }

        public Entry getEntry()
        {
            checkCurrent();
            return current;
        }


        public int getKey()
        {
            checkCurrent();
            return current.getKey();
        }

        public long getValue()
        {
            checkCurrent();
            return current.getValue();
        }

        public void reset()
        {
            checkVersion();
            // Still requires the version to be unchanged.
            index = 0;
            pending = false;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        private void checkVersion()
        {
            if (dictionary == null)
            {
                throw new ObjectDisposedException(getClass().getName());
            }
            if (dictionary.version != version)
            {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent()
        {
            checkVersion();
            // index 0 (not started) and -1 (finished) both mean there is no current entry.
            if (index <= 0)
            {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        @Override
        public Object next()
        {
            return this.getEntry();
        }
    }


    public static class Entry implements Cloneable
    {
        private int key;
        private long value;


        public Entry()
        {
        }


        public Entry(int key, long value)
        {
            this.key = key;
            this.value = value;
        }

        public int getKey()
        {
            return key;
        }

        public void setKey(int key)
        {
            this.key = key;
        }

        public long getValue()
        {
            return value;
        }

        public void setValue(long value)
        {
            this.value = value;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    }

    static class DefaultEqualityComparer implements IEqualityComparer
    {
        /**
         * Weakly held shared comparer, rebuilt after collection. Synchronized access gives
         * concurrent callers one instance.
         */
        private static WeakReference<DefaultEqualityComparer> instance = new WeakReference<>(null);

        private DefaultEqualityComparer()
        {
        }

        static synchronized DefaultEqualityComparer getInstance()
        {
            DefaultEqualityComparer comparer = instance.get();
            if (comparer == null)
            {
                comparer = new DefaultEqualityComparer();
                instance = new WeakReference<>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean areEqual(int left, int right)
        {
            return left == right;
        }

        @Override
        public int getHashCode(int value)
        {
            return HashHelper.getHashCode(value);
        }
    }

    public interface IEqualityComparer
    {
        boolean areEqual(int left, int right);

        int getHashCode(int obj);
    }

    /**
     * High 32 bits hold the slot's hash, low 32 bits its next-slot link.
     */
    @ApiMarker
    public static class PackedLinks
    {
        private long[] data;

        public PackedLinks(int capacity)
        {
            data = new long[capacity];
        }

        int getHash(int index)
        {
            return (int) (data[index] >>> 32);
        }

        int getNext(int index)
        {
            // Taking the low 32 bits restores -1 for END_OF_CHAIN.
            return (int) data[index];
        }

        void setHash(int index, int hash)
        {
            data[index] = (data[index] & 0xffffffffL) | (hash & 0xffffffffL) << 32;
        }

        void setNext(int index, int next)
        {
            // The mask prevents a negative next from sign-extending into the hash half.
            data[index] = (data[index] & 0xffffffff00000000L) | next & 0xffffffffL;
        }

        void setAll(int index, int hash, int next)
        {
            data[index] = ((long) hash) << 32 | next & 0xffffffffL;
        }

        void clear()
        {
            Arrays.fill(data, 0L);
        }
    }
}
