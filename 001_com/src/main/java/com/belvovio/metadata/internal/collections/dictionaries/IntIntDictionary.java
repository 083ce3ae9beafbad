package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.core.shared.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Primes;
import com.belvovio.metadata.internal.primitives.IntList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Hash map from int keys to int values that chains entries through slot indices instead of node
 * objects. Keys, values and links live in parallel arrays indexed by slot, so a slot number
 * identifies one entry in all of them.
 */
@ApiMarker
public class IntIntDictionary implements Iterable<IntIntDictionary.Entry>
{
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * Share of the bucket count that may be filled before resize() grows the arrays. The initial
     * table is sized from capacity / LOAD_FACTOR, so the requested capacity fits without a resize.
     */
    private static final float LOAD_FACTOR = 0.9f;

    /**
     * Marks the end of a chain and an empty free list. Buckets store slot + 1, so an all-zero
     * bucket array reads as END_OF_CHAIN everywhere after the - 1.
     */
    private static final int END_OF_CHAIN = -1;

    /**
     * Set on every stored hash, so a slot whose packed hash is non-zero is live. remove() and
     * clear() write hash 0, which is how the enumerator skips free slots.
     */
    private static final int HASH_FLAG = 0x80000000;

    /**
     * Head slot + 1 per bucket, with 0 meaning an empty bucket.
     */
    private int buckets[];

    /**
     * Per-slot hash and next-slot link. For a free slot, the next field links the free list
     * instead of a bucket chain.
     */
    private PackedLinks links;

    private int[] keys;

    private int values[];

    private IEqualityComparer comparer;

    /**
     * Number of slots ever handed out. Slots at or above this are unused, and the enumerator scans
     * only below it.
     */
    private int slotCount;

    /**
     * Head of the free list of removed slots, reused before slotCount grows.
     */
    private int freeSlot;

    private int count;

    /**
     * When count exceeds this, the next insert grows the table.
     */
    private int resizeThreshold;

    /**
     * Incremented by every mutation so that open enumerators fail instead of reading a changed
     * table.
     */
    private int version;

    /**
     * Gets the number of key/value pairs contained in the Dictionary<int,int>.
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
    public int get(int key)
    {
        // OR-ing the flag makes every stored hash non-zero. Masking it back off with
        // Integer.MAX_VALUE keeps the bucket index non-negative.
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
        // A missing key and a stored 0 give the same result. Use containsKey or tryGetValue to
        // tell them apart.
        return 0;
    }

    /**
     * Sets the value associated with the specified key.
     *
     * @param key The key of the value to set.
     */
    public void put(int key, int value)
    {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        int last = END_OF_CHAIN;
        if (index != END_OF_CHAIN)
        {
            // Walks the chain and remembers the predecessor, so a hit can be unlinked and moved to
            // the chain head.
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
            // count is raised before the check, so the threshold is compared including the new
            // entry.
            if (++count > resizeThreshold)
            {
                resize();
                // The bucket must be recomputed because resize changed buckets.length.
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }
            index = freeSlot;
            if (index == END_OF_CHAIN)
            {
                index = slotCount++;
            }
            else
            {
                // Pops a removed slot off the free list; its next field held the following free
                // slot.
                freeSlot = links.getNext(index);
            }
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        }
        else if (last != END_OF_CHAIN)
        {
            // An existing key found past the head is moved to the front of its chain. A hit
            // already at the head leaves the links as they are.
            links.setNext(last, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }

        values[index] = value;
        version++;
    }

    /**
     * Initializes a new instance of the Dictionary<int,int> class that is empty, has the default initial capacity, and uses the default equality comparer for the key type.
     */
    public IntIntDictionary()
    {
        initialize(DEFAULT_CAPACITY, null);
    }

    /**
     * Initializes a new instance of the Dictionary<int,int> class that is empty, has the default initial capacity, and uses the specified IEqualityComparer<int>.
     *
     * @param comparer The IEqualityComparer<int> implementation to use when comparing keys, or null to use the default comparer for the type of the key.
     */
    public IntIntDictionary(IEqualityComparer comparer)
    {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    /**
     * Initializes a new instance of the Dictionary<int,int> class that contains elements copied from the specified dictionary and uses the default equality comparer for the key type.
     *
     * @param dictionary The dictionary whose elements are copied to the new Dictionary<int,int>.
     */
    public IntIntDictionary(IntIntDictionary dictionary)
    {
        this(dictionary, null);
    }

    /**
     * Initializes a new instance of the Dictionary<int,int> class that is empty, has the specified initial capacity, and uses the default equality comparer for the key type.
     *
     * @param capacity The initial number of elements that the Dictionary<int,int> can contain.
     */
    public IntIntDictionary(int capacity)
    {
        initialize(capacity, null);
    }

    /**
     * Initializes a new instance of the Dictionary<int,int> class that contains elements copied from the specified dictionary and uses the specified IEqualityComparer<int>.
     *
     * @param dictionary The dictionary whose elements are copied to the new Dictionary<int,int>.
     * @param comparer   The IEqualityComparer<int> implementation to use when comparing keys, or null to use the default comparer for the type of the key.
     */
    public IntIntDictionary(IntIntDictionary dictionary, IEqualityComparer comparer)
    {
        if (dictionary == null)
        {
            throw new ArgumentNullException("dictionary");
        }

        // The copy is sized from the source count, so the adds below do not trigger a resize.
        initialize(dictionary.getCount(), comparer);
        Enumerator enumerator = (Enumerator) dictionary.iterator();
        while (enumerator.hasNext())
        {
            // add() rather than put(), because the source keys are already distinct under its own
            // comparer. With a different comparer, keys it treats as equal throw
            // ArgumentException.
            add(enumerator.getKey(), enumerator.getValue());
        }
    }

    /**
     * Initializes a new instance of the Dictionary<int,int> class that is empty, has the specified initial capacity, and uses the specified IEqualityComparer<int>.
     *
     * @param capacity The initial number of elements that the Dictionary<int,int> can contain.
     * @param comparer The IEqualityComparer<int> implementation to use when comparing keys, or null to use the default comparer for the type of the key.
     */
    public IntIntDictionary(int capacity, IEqualityComparer comparer)
    {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, IEqualityComparer comparer)
    {
        // Zero is replaced by DEFAULT_CAPACITY below; only negative values are rejected.
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : DefaultEqualityComparer.getInstance();

        if (capacity == 0)
        {
            capacity = DEFAULT_CAPACITY;
        }

        // Example: capacity 10 gives (int)(10 / 0.9f) + 1 = 12 buckets and a threshold of (int)(12
        // * 0.9f) = 10.
        allocate((int) (capacity / LOAD_FACTOR) + 1);
        version = 0;
    }

    private void allocate(int capacity)
    {
        buckets = new int[capacity];
        links = new PackedLinks(capacity);
        freeSlot = END_OF_CHAIN;
        keys = new int[capacity];
        values = new int[capacity];
        slotCount = 0;
        resizeThreshold = (int) (buckets.length * LOAD_FACTOR);
        // Keeps a tiny table from resizing on its very first insert.
        if (resizeThreshold == 0 && buckets.length > 0)
        {
            resizeThreshold = 1;
        }
    }

    private void resize()
    {
        // The new size comes from Primes, starting from twice the bucket count plus one.
        int newSize = Primes.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        PackedLinks newLinks = new PackedLinks(newSize);

        // Every chained slot keeps its index, so keys and values only need copying, not moving.
        // Slots on the free list are not in any chain, so their links in newLinks stay zero.
        for (int i = 0; i < buckets.length; i++)
        {
            int index = buckets[i] - 1;
            while (index != END_OF_CHAIN)
            {
                // Hashes are recomputed from the keys rather than read from the old links.
                int hash = comparer.getHashCode(keys[index]) | HASH_FLAG;
                newLinks.setHash(index, hash);
                int bucket = (hash & Integer.MAX_VALUE) % newSize;
                // Each entry is pushed onto the head of its new bucket, which reverses the order
                // within each chain.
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
    public void add(int key, int value)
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
        // Same growth rule as put(): count includes the new entry, and the bucket is recomputed
        // after a resize.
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
        // Writes hash and next together, overwriting the free-list link this slot held.
        links.setAll(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        version++;
    }

    /**
     * Gets the IEqualityComparer<int> object that is used to determine equality for the Dictionary<int,int>.
     */
    public IEqualityComparer getComparer()
    {
        return comparer;
    }

    /**
     * Removes all keys and values from the Dictionary<int,int>.
     */
    public void clear()
    {
        // Capacity is kept; only contents, the free list and slotCount are reset. resizeThreshold
        // is unchanged.
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0);
        links.clear();
        freeSlot = END_OF_CHAIN;
        slotCount = 0;
        version++;
    }

    /**
     * Determines whether the Dictionary<int,int> contains the specified key.
     *
     * @param key The key to locate in the Dictionary<int,int>.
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
     * Determines whether the Dictionary<int,int> contains the specified value.
     *
     * @param value The value to locate in the Dictionary<int,int>.
     */
    public boolean containsValue(int value)
    {
        for (int i = 0; i < buckets.length; i++)
        {
            int index = buckets[i] - 1;
            while (index != END_OF_CHAIN)
            {
                // Walks the chains, so the cost grows with the bucket count plus the number of
                // entries.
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
     * Removes the value with the specified key from the Dictionary<int,int>.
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
        // Loops until both the stored hash and the comparer match. The stored hash check lets most
        // non-matching slots be skipped without calling the comparer.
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
            // Removing the chain head: the bucket now points at the next slot, stored as + 1.
            buckets[bucket] = links.getNext(index) + 1;
        }
        else
        {
            links.setNext(last, links.getNext(index));
        }

        // Hash 0 clears HASH_FLAG so the enumerator skips this slot, and next pushes it onto the
        // free list.
        links.setAll(index, 0, freeSlot);
        freeSlot = index;
        keys[index] = 0;
        values[index] = 0;
        version++;
        return true;
    }

    public IntList getKeys()
    {

        // Keys come out in slot order, not insertion or hash order.
        IntList keys = new IntList(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext())
        {
            keys.add(enumerator.getKey());
        }
        return keys;
    }

    /**
     * Gets the value associated with the specified key, or zero if the key is not found.
     *
     * @param key The key of the value to get.
     */
    public int getOrDefault(int key)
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

    public IntList getValues()
    {

        IntList values = new IntList(getCount());
        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext())
        {
            values.add(enumerator.getValue());
        }
        return values;
    }

    /**
     * value must have length of at least 1. value[0] is written only when the key is found and is
     * left untouched otherwise.
     */
    public boolean tryGetValue(int key, int[] value)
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
    public Iterator<IntIntDictionary.Entry> iterator()
    {
        return new Enumerator(this);
    }

    /**
     * Scans slots 0 to slotCount - 1 in order. index -1 means exhausted, and index > 0 means the
     * last hasNext found an entry. next() does not advance, so hasNext() must be called before
     * each next().
     */
    public static class Enumerator implements Iterator
    {
        private IntIntDictionary dictionary;
        private int index;
        private boolean pending;
        private int version;

        Entry current = new Entry();

        Enumerator(IntIntDictionary dictionary)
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

            // Reads slotCount live, but any mutation trips checkVersion first.
            while (index < dictionary.slotCount)
            {
                int i = index++;
                if ((dictionary.links.getHash(i) & HASH_FLAG) != 0)
                {
                    // A fresh Entry each time, so entries returned earlier are not overwritten.
                    current = new Entry(dictionary.keys[i], dictionary.values[i]);
                    pending = true;
                    return true;
                }
            }
            // Once exhausted, hasNext stays false until reset(), and getKey/getValue throw.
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

        public int getValue()
        {
            checkCurrent();
            return current.getValue();
        }

        public void reset()
        {
            checkVersion();
            // reset() still requires an unchanged version, so it cannot be used to resume after a
            // mutation.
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
            // index is 0 before the first hasNext and -1 after the end; both leave no current
            // entry.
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
        private int value;


        public Entry()
        {
        }


        public Entry(int key, int value)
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

        public int getValue()
        {
            return value;
        }

        public void setValue(int value)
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
         * Held weakly, so the shared comparer may be collected while unused and a new one is
         * created on the next call. The method is synchronized so concurrent callers share one
         * instance.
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
     * Packs each slot's hash into the high 32 bits and its next-slot link into the low 32 bits of
     * one long.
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
            // The cast keeps the low 32 bits, so -1 (END_OF_CHAIN) round-trips.
            return (int) data[index];
        }

        void setHash(int index, int hash)
        {
            data[index] = (data[index] & 0xffffffffL) | (hash & 0xffffffffL) << 32;
        }

        void setNext(int index, int next)
        {
            // The 0xffffffffL mask stops sign extension of a negative next from overwriting the
            // hash half.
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
