/*
 * Stores key-to-long mappings in a chained hash table built from parallel arrays: buckets hold a
 * 1-based slot number, LinkTable packs each slot's hash and next-slot link into one long, and keys
 * and values sit at the same slot index. Lookups hash the key through the comparer, pick a bucket,
 * then walk the chain comparing stored hash first and keys second. Removed slots form a free list
 * threaded through the link field and are reused before fresh slots at nextNewIndex. Every
 * mutation bumps version, which EntryIterator checks so that iterating while the table changes
 * throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.LongCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primes.PrimeNumbers;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Hash dictionary mapping keys to primitive long values.
 * Bucket entries store a 1-based index into the entry arrays (0 means empty);
 * hash codes and chain links are packed together in a {@link LinkTable}.
 */
@ApiAttribute
public class LongValueDictionary<KeyType> implements Iterable<LongValueDictionary.Entry<KeyType>>
{
    private static final int DefaultCapacity = 10;
    private static final float LoadFactor = 0.90f;
    private static final int NoIndex = -1;
    // Set on every stored hash so that occupied slots can be told apart from free ones.
    private static final int HashCodeFlag = 0x80000000;


    /**
     * Slot number plus one per bucket, so the default 0 means an empty chain and buckets[b] - 1
     * yields NoIndex directly.
     */
    private int[] buckets;
    private LinkTable links;
    private KeyType[] keys;
    private long[] values;
    private EqualityComparer<KeyType> comparer;
    /**
     * Slots below this have been handed out at least once; the iterator scans only up to here.
     */
    private int nextNewIndex;
    /**
     * Head of the chain of removed slots, linked through LinkTable next fields; NoIndex when
     * empty.
     */
    private int freeIndex;
    private int count;
    /**
     * Count above which the next insertion triggers resize, derived from bucket length times
     * LoadFactor.
     */
    private int threshold;
    private int version;

    public int getCount()
    {
        return this.count;
    }

    /**
     * A missing key yields 0L rather than an exception, so a stored 0 and an absent key look the
     * same; containsKey or tryGetValue tell them apart.
     */
    public long getValue(KeyType key)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }

        int hash = getHash(key);
        // The stored hash is compared before calling the comparer so most non-matching chain
        // members are rejected with one int test.
        for (int i = buckets[getIndex(hash)] - 1; i != NoIndex; i = links.getNext(i))
        {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
            {
                return values[i];
            }
        }

        return 0L;
    }

    /**
     * Inserts or overwrites; a found entry that is not already first in its chain is relinked to
     * the head, so repeatedly set keys are reached sooner.
     */
    public void setValue(KeyType key, long value)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }

        int hash = getHash(key);
        int index = getIndex(hash);
        int i = buckets[index] - 1;
        int prev = NoIndex;
        if (i != NoIndex)
            do
            {
                int curHash = links.getHash(i);
                if ((curHash) == hash && comparer.areEqual(keys[i], key))
                    break;

                prev = i;
                i = links.getNext(i);
            } while (i != NoIndex);

        if (i == NoIndex)
        {
            // count is raised before the check, so the insertion that pushes count past threshold
            // causes the resize; the bucket index must then be recomputed because bucket length
            // changed.
            if (++count > threshold)
            {
                resize();
                index = getIndex(hash);
            }

            // A freed slot is reused first; only when the free list is empty does a never-used
            // slot at nextNewIndex get taken.
            i = freeIndex;
            if (i == NoIndex)
            {
                i = nextNewIndex++;
            }
            else
            {
                freeIndex = links.getNext(i);
            }

            // New entries go at the head of the chain: the old head becomes this slot's next, then
            // the bucket points at this slot.
            links.setNext(i, (buckets[index] - 1));
            buckets[index] = (i + 1);
            links.setHash(i, hash);
            keys[i] = key;
        }
        else if (prev != NoIndex)
        {
            // Move the found entry to the head of its chain.
            links.setNext(prev, links.getNext(i));
            links.setNext(i, (buckets[index] - 1));
            buckets[index] = (i + 1);
        }

        values[i] = value;
        // version changes even when only the value of an existing key was replaced, so open
        // iterators become invalid.
        ++version;
    }

    public LongValueDictionary()
    {
        initialize(DefaultCapacity, null);
    }

    public LongValueDictionary(EqualityComparer<KeyType> comparer)
    {
        initialize(DefaultCapacity, comparer);
    }

    public LongValueDictionary(LongValueDictionary<KeyType> dictionary)
    {
        this(dictionary, null);
    }

    public LongValueDictionary(int capacity)
    {
        initialize(capacity, null);
    }

    public LongValueDictionary(LongValueDictionary<KeyType> dictionary, EqualityComparer<KeyType> comparer)

    {
        if (dictionary == null)
        {
            throw new ArgumentNullException("dictionary");
        }

        // Sized from the source's count; entries are copied through add in the source's slot
        // order, using this dictionary's comparer.
        initialize(dictionary.getCount(), comparer);
        EntryIterator<KeyType> iterator = (EntryIterator<KeyType>)dictionary.iterator();
        while (iterator.hasNext())
        {
            add(iterator.getKey(), iterator.getEntryValue());
        }
    }

    public LongValueDictionary(int capacity, EqualityComparer<KeyType> comparer)
    {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, EqualityComparer<KeyType> comparer)
    {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException("capacity");

        // A null comparer falls back to the shared DefaultComparer.
        this.comparer = (comparer != null) ? comparer : DefaultComparer.getInstance();
        if (capacity == 0)
            capacity = DefaultCapacity;

        // Bucket count is grown so that capacity entries fit under LoadFactor: capacity 10 gives
        // (int)(10 / 0.9) + 1 = 11 + 1 = 12 buckets.
        capacity = (int)((float)capacity / LoadFactor) + 1;

        allocateBuckets(capacity);

        this.version = 0;
    }

    private void allocateBuckets(int size)
    {
        this.buckets = new int[size];
        this.links = new LinkTable(size);
        this.freeIndex = NoIndex;
        this.keys = (KeyType[])(new Object[size]);
        this.values = new long[size];
        this.nextNewIndex = 0;
        // For 12 buckets this is (int)(12 * 0.9) = (int)10.8 = 10, so the eleventh insertion
        // resizes.
        this.threshold = (int)(this.buckets.length * LoadFactor);
        if (this.threshold == 0 && this.buckets.length > 0)
        {
            this.threshold = 1;
        }
    }

    private void resize()
    {
        // The size is doubled plus one, then passed to PrimeNumbers.nextPrime; for 12 buckets that
        // is (12 << 1) | 1 = 25.
        int newSize = PrimeNumbers.nextPrime((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        LinkTable newLinks = new LinkTable(newSize);
        // Every live entry is rechained into new buckets while keeping its slot number, so keys
        // and values only need their arrays lengthened, not moved.
        for (int i = 0; i < this.buckets.length; i++)
        {
            for (int i1 = this.buckets[i] - 1; i1 != -1; i1 = this.links.getNext(i1))
            {
                // The hash is recomputed from the key through the comparer rather than read back
                // from the old LinkTable.
                int curHash = getHash(keys[i1]);
                newLinks.setHash(i1, curHash);
                int bucket = getIndex(curHash, newSize);
                newLinks.setNext(i1, newBuckets[bucket] - 1);
                newBuckets[bucket] = i1 + 1;
            }
        }

        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int)(newSize * LoadFactor);
    }

    private int getHash(KeyType key)
    {
        // Setting the flag means a stored hash is never 0, letting 0 mark a free slot.
        return comparer.getHashCode(key) | HashCodeFlag;
    }

    private int getIndex(int hash)
    {
        return getIndex(hash, buckets.length);
    }

    private int getIndex(int hash, int arraySize)
    {
        // Masking clears the flag bit so the remainder is non-negative: hash 0x80000005 with 12
        // buckets gives 5 % 12 = 5.
        return (hash & 0x7FFFFFFF) % arraySize;
    }

    /**
     * Unlike setValue, a key already present throws ArgumentException; the check runs before count
     * is raised, so a rejected add leaves count unchanged.
     */
    public void add(KeyType key, long value)
    {
        if (key == null)
            throw new ArgumentNullException("key");

        int hash = getHash(key);
        int bucket = getIndex(hash);
        for (int i = buckets[bucket] - 1; i != NoIndex; i = links.getNext(i))
        {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
            {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        if (++count > threshold)
        {
            resize();
            bucket = getIndex(hash);
        }

        int index = freeIndex;
        if (index == NoIndex)
        {
            index = nextNewIndex++;
        }
        else
        {
            freeIndex = links.getNext(index);
        }

        // Writes hash and next in one packed store; the new slot becomes the chain head.
        links.setEntry(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        ++version;
    }

    public EqualityComparer<KeyType> getComparer()
    {
        return comparer;
    }

    /**
     * Keeps the current array sizes; only contents, the free list and nextNewIndex are reset, so
     * later inserts start again from slot 0.
     */
    public void clear()
    {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, null);
        Arrays.fill(values, 0);
        links.clear();
        freeIndex = NoIndex;
        nextNewIndex = 0;
        version++;
    }

    public boolean containsKey(KeyType key)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }

        int hash = getHash(key);
        for (int i = buckets[getIndex(hash)] - 1; i != NoIndex; i = links.getNext(i))
        {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks every chain, so the cost grows with bucket count and entry count; no value index
     * exists.
     */
    public boolean containsValue(long value)
    {
        for (int i = 0; i < buckets.length; i++)
        {
            for (int i1 = buckets[i] - 1; i1 != NoIndex; i1 = links.getNext(i1))
            {
                if (Equality.valuesEqual(values[i1], value))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean remove(KeyType key)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }

        int hash = getHash(key);
        int bucket = getIndex(hash);
        // prev tracks the predecessor so the match can be unlinked either from the bucket head or
        // from the middle of the chain.
        int i = buckets[bucket] - 1;
        if (i == NoIndex)
            return false;

        int prev = NoIndex;
        while (true)
        {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
                break;

            prev = i;
            i = links.getNext(i);
            if (i == NoIndex)
                break;
        }

        if (i == NoIndex)
        {
            return false;
        }

        count--;
        if (prev == NoIndex)
        {
            // Removing the head makes the bucket point at the next slot; when that is NoIndex the
            // + 1 stores 0, marking the bucket empty.
            buckets[bucket] = links.getNext(i) + 1;
        }
        else
        {
            links.setNext(prev, links.getNext(i));
        }

        // Clear the hash flag and push the slot onto the free list.
        links.setEntry(i, 0, freeIndex);
        freeIndex = i;
        // Key is nulled so the dictionary no longer holds a reference to the removed key object.
        keys[i] = null;
        values[i] = 0;
        version++;

        return true;
    }

    /**
     * Behaves the same as getValue: absent keys give 0L.
     */
    public long getValueOrDefault(KeyType key)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }

        int hash = getHash(key);
        for (int i = buckets[getIndex(hash)] - 1; i != NoIndex; i = links.getNext(i))
        {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
            {
                return values[i];
            }
        }

        return 0L;
    }

    /**
     * value acts as an out-parameter: value[0] is written only when the key is found, so the
     * caller must pass an array of at least one element and treat it as unchanged on false.
     */
    public boolean tryGetValue(KeyType key, long[] value)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }

        int hash = getHash(key);
        for (int i = buckets[getIndex(hash)] - 1; i != NoIndex; i = links.getNext(i))
        {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
            {
                value[0] = values[i];
                return true;
            }
        }

        return false;
    }

    /**
     * Keys come out in slot order, which after removals and slot reuse need not match insertion
     * order.
     */
    public List<KeyType> getKeys()
    {
        List<KeyType> list = new ArrayList<KeyType>(getCount());
        EntryIterator<KeyType> iterator = (EntryIterator<KeyType>)iterator();
        while (iterator.hasNext())
        {
            list.add(iterator.getKey());
        }

        return list;
    }

    public LongCollection getValues()
    {
        LongCollection result = new LongCollection(getCount());
        EntryIterator<KeyType> iterator = (EntryIterator<KeyType>)iterator();
        while (iterator.hasNext())
        {
            result.add(iterator.getEntryValue());
        }

        return result;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator()
    {
        return new EntryIterator<KeyType>(this);
    }

    /**
     * Snapshot of one key and value taken when the iterator reached the slot; later changes to the
     * dictionary do not alter it.
     */
    public static class Entry<KeyType>
    {
        private KeyType key;
        private long value;

        public Entry()
        {
        }

        public Entry(KeyType key, long value)
        {
            this.key = key;
            this.value = value;
        }

        public KeyType getKey()
        {
            return this.key;
        }

        public long getValue()
        {
            return this.value;
        }
    }

    /**
     * Iterator in move-next style: {@link #hasNext()} advances to the next entry,
     * {@link #next()} returns the current one.
     */
    public static class EntryIterator<KeyType> implements Iterator
    {
        private final LongValueDictionary<KeyType> owner;
        /**
         * Next slot to examine; after a hit it is one past the current slot, so a valid current
         * always has index at least 1, and NoIndex marks exhaustion.
         */
        private int index;
        /**
         * True while an entry found by hasNext has not yet been read, so repeated hasNext calls do
         * not skip entries.
         */
        private boolean pending;
        private final int expectedVersion;
        Entry<KeyType> current;

        EntryIterator(LongValueDictionary<KeyType> owner)
        {
            current = new Entry<KeyType>();
            this.owner = owner;
            // Captured once; any later add, setValue, remove or clear on the owner makes every
            // call that checks version throw.
            this.expectedVersion = owner.version;
        }

        @Override
        public boolean hasNext()
        {
            checkVersion();
            if (pending)
                return true;
            if (index < 0)
                return false;

            // Scans slots rather than chains, skipping free slots by the missing hash flag.
            while (index < owner.nextNewIndex)
            {
                int i = index++;
                if ((owner.links.getHash(i) & HashCodeFlag) != 0)
                {
                    current = new Entry<KeyType>(owner.keys[i], owner.values[i]);
                    pending = true;
                    return true;
                }
            }
            index = NoIndex;
            return false;
        }

        public Entry<KeyType> getCurrent()
        {
            if (index <= 0)
            {
                throw new NoSuchElementException("Current is not valid");
            }

            ensureValid();
            return current;
        }

        public KeyType getKey()
        {
            ensureValid();
            return current.getKey();
        }

        public long getEntryValue()
        {
            ensureValid();
            return current.getValue();
        }

        /**
         * Rewinds to slot 0 without re-capturing the version, so a dictionary changed since
         * construction still causes a throw.
         */
        public void reset()
        {
            checkVersion();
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
            if (owner.version != expectedVersion)
            {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void ensureValid()
        {
            checkVersion();
            if (index <= 0)
            {
                throw new NoSuchElementException("Current is not valid");
            }
            // Clearing pending marks the entry as consumed, so the following hasNext advances to
            // the next slot.
            pending = false;
        }

        @Override
        public Object next() {
            // Unlike java.util.Iterator, this does not advance.
            return getCurrent();
        }
    }

    /**
     * Stateless comparer delegating to Equality; one instance is shared through a weak reference,
     * so it may be collected when unused and recreated on the next request.
     */
    static class DefaultComparer<KeyType> implements EqualityComparer<KeyType>
    {
        private static WeakReference<DefaultComparer> cachedInstance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer()
        {
        }

        /**
         * Synchronized so that concurrent first calls do not each replace the cached reference.
         */
        synchronized static DefaultComparer getInstance()
        {
            DefaultComparer comparer = cachedInstance.get();
            if (comparer == null)
            {
                comparer = new DefaultComparer();
                cachedInstance = new WeakReference<DefaultComparer>(comparer);
            }

            return comparer;
        }

        @Override
        public boolean areEqual(KeyType key1, KeyType key2)
        {
            return Equality.valuesEqual(key1, key2);
        }

        @Override
        public int getHashCode(KeyType key)
        {
            return Equality.hashValue(key);
        }
    }

    /**
     * Packs each entry's hash (high 32 bits) and next-link index (low 32 bits) into one long.
     */
    @ApiAttribute
    public static class LinkTable
    {
        private final long[] packedLinks;


        public LinkTable(int size)
        {
            packedLinks = new long[size];
        }

        int getHash(int index)
        {
            return (int)(packedLinks[index] >>> 32);
        }

        int getNext(int index)
        {
            return (int)packedLinks[index];
        }

        void setHash(int index, int hash)
        {
            // The low 32 bits keep the next link; the hash is masked before shifting so its sign
            // does not spill into other bits.
            packedLinks[index] = (packedLinks[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32);
        }

        void setNext(int index, int next)
        {
            // Masking next keeps a negative link such as NoIndex from sign-extending over the hash
            // half: -1 is stored as 0xFFFFFFFF and read back as -1 by getNext's int cast.
            packedLinks[index] = (packedLinks[index] & 0xFFFFFFFF00000000L) | ((next & 0xFFFFFFFFL));
        }

        void setEntry(int index, int hash, int next)
        {
            // The long shift discards the sign-extended upper bits of hash, leaving exactly its 32
            // bits in the high half.
            packedLinks[index] = (((long)hash) << 32) | ((next & 0xFFFFFFFFL));
        }

        void clear()
        {
            Arrays.fill(packedLinks, 0L);
        }
    }

    public interface EqualityComparer<T>
    {
        boolean areEqual(T v1, T v2);

        int getHashCode(T v);
    }
}
