/*
 * Maps primitive short keys to object values using separate chaining, with the chains kept in
 * parallel arrays so keys stay unboxed. A lookup hashes the key through a ShortEqualityComparer
 * and picks a bucket. It then walks chain indices packed in EntryLinks, checking the stored hash
 * before calling areEqual. Inserts reuse slots freed by remove before taking untouched ones, and
 * call resize to grow every array once count passes threshold. Every mutation bumps version, which
 * the iterator compares on each call so it fails after the dictionary changes.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.common.system.internal.annotations.ApiMarker;
import com.belvovio.metadata.internal.core.common.system.internal.lists.ShortArrayList;
import com.belvovio.metadata.internal.core.common.system.internal.util.Primes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiMarker
public class ShortKeyDictionary<ValueType> implements Iterable<ShortKeyDictionary.ShortKeyEntry<ValueType>>
{

    /**
     * Key and value pair produced by the iterator. A fresh one is built for each hit, so changing
     * it does not affect the dictionary.
     */
    public static class ShortKeyEntry<ValueType> implements Cloneable
    {
        private short key;
        private ValueType value;

        public ShortKeyEntry()
        {

        }

        public ShortKeyEntry(short key, ValueType value)
        {
            this.key = key;
            this.value = value;
        }

        public short getKey()
        {
            return this.key;
        }

        public void setKey(short value)
        {
            this.key = value;
        }

        public ValueType getValue()
        {
            return this.value;
        }

        public void setValue(ValueType value)
        {
            this.value = value;
        }

        /**
         * Object.clone makes a shallow copy, so the clone shares the same value object.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    }

    // Each slot packs the entry's hash in the upper 32 bits and the next index of its chain in the lower 32 bits.
    @ApiMarker
    public static class EntryLinks
    {
        private long[] links;

        public EntryLinks(int length)
        {
            this.links = new long[length];
        }

        int getHash(int index)
        {
            // The unsigned shift avoids sign fill, so a hash stored with HASH_FLAG reads back as
            // the same negative int.
            return (int)(links[index] >>> 32);
        }

        int getNext(int index)
        {
            // The cast keeps the low 32 bits; EMPTY stored as 0xFFFFFFFF reads back as -1 and ends
            // the chain.
            return (int)links[index];
        }

        void setHash(int index, int hash)
        {
            // Replaces only the hash half. The 0xFFFFFFFFL mask stops a negative hash from
            // sign-extending into the next index.
            links[index] = (links[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32);
        }

        void setNext(int index, int next)
        {
            // Replaces only the next half. Masking next stops -1 from setting every bit of the
            // hash half.
            links[index] = (links[index] & ~(long)0xFFFFFFFFL) | (next & 0xFFFFFFFFL);
        }

        void set(int index, int hash, int next)
        {
            // Overwrites both halves, discarding any free-list link left in a reused slot.
            links[index] = (hash & 0xFFFFFFFFL) << 32 | (next & 0xFFFFFFFFL);
        }

        void clear()
        {
            // Every slot becomes hash 0, so none carries HASH_FLAG and the iterator sees none as
            // live.
            Arrays.fill(links, 0);
        }
    }

    public static interface ShortEqualityComparer
    {
        boolean areEqual(short a, short b);

        int getHashCode(short key);
    }

    static class DefaultShortEqualityComparer implements ShortEqualityComparer
    {
        /**
         * Held weakly so the shared comparer can be collected when unused; getInstance recreates
         * it on demand.
         */
        private static WeakReference<DefaultShortEqualityComparer> instance = new WeakReference<DefaultShortEqualityComparer>(null);

        private DefaultShortEqualityComparer()
        {
        }

        /**
         * Synchronized so concurrent callers read and replace the weak reference one at a time.
         */
        static synchronized DefaultShortEqualityComparer getInstance()
        {
            DefaultShortEqualityComparer comparer = instance.get();
            if (comparer == null)
            {
                comparer = new DefaultShortEqualityComparer();
                instance = new WeakReference<DefaultShortEqualityComparer>(comparer);
            }
            return comparer;
        }

        public boolean areEqual(short a, short b)
        {
            // Plain primitive equality: a key equals only the same short value.
            return a == b;
        }

        public int getHashCode(short key)
        {
            return HashHelper.hashOf(key);
        }
    }

    /**
     * Scans slots 0 to nextIndex - 1 and yields those whose hash has HASH_FLAG set. Freed slots
     * are reused, so order follows slot numbers rather than insertion.
     */
    public static class ShortKeyDictionaryIterator<ValueType> implements Iterator
    {
        private ShortKeyDictionary<ValueType> owner;
        private int index;
        /**
         * True while a found entry has not been read, so repeated hasNext calls return the same
         * entry instead of skipping it.
         */
        private boolean pending;
        /**
         * Copy of the owner's version taken at construction; any later mutation makes every method
         * except remove throw.
         */
        private int version;
        ShortKeyEntry<ValueType> current = new ShortKeyEntry<ValueType>();

        ShortKeyDictionaryIterator(ShortKeyDictionary<ValueType> owner)
        {
            this.owner = owner;
            version = owner.version;
        }

        public boolean hasNext()
        {
            checkVersion();
            if (pending)
                return true;
            if (index < 0)
                return false;
            // index is left one past the found slot, so the next scan continues from there.
            while (index < owner.nextIndex)
            {
                if ((owner.links.getHash(index++) & HASH_FLAG) != 0)
                {
                    int hash = index - 1;
                    current = new ShortKeyEntry<ValueType>(owner.keys[hash], owner.values[hash]);
                    pending = true;
                    return true;
                }
            }
            // -1 marks the end. hasNext then answers false at once, and checkCurrent rejects reads
            // until reset.
            index = -1;
            return false;
        }

        public ShortKeyEntry<ValueType> getCurrent()
        {
            checkCurrent();
            return current;
        }

        public short getCurrentKey()
        {
            checkCurrent();
            return current.getKey();
        }

        public ValueType getCurrentValue()
        {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Scans again from slot 0. It still throws after a mutation, since the saved version is
         * not refreshed.
         */
        public void reset()
        {
            checkVersion();
            index = 0;
            pending = false;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        private void checkVersion()
        {
            if (owner == null)
                throw new ObjectDisposedException(getClass().getName());
            if (owner.version != version)
                throw new InvalidOperationException("out of sync");
        }

        private void checkCurrent()
        {
            checkVersion();
            // index is 0 before the first hasNext and -1 after the end; both mean there is no
            // current entry.
            if (this.index <= 0)
                throw new InvalidOperationException("Current is not valid");
            // Reading consumes the pending entry, so the next hasNext advances to the next live
            // slot.
            pending = false;
        }

        @Override
        public Object next()
        {
            return getCurrent();
        }
    }

    private static final int DEFAULT_CAPACITY = 10;
    /**
     * The table grows once count exceeds 90% of the bucket count.
     */
    private static final float LOAD_FACTOR = 0.9f;
    private static final int EMPTY = -1;
    /**
     * Set on every live entry's stored hash, so live slots differ from freed or cleared slots,
     * whose hash is 0.
     */
    private static final int HASH_FLAG = 0x80000000;

    // Buckets hold the first entry index plus one, so 0 marks an empty bucket.
    private int[] buckets;
    private EntryLinks links;
    private short[] keys;
    private ValueType[] values;

    private ShortEqualityComparer comparer;
    /**
     * Number of slots handed out since allocate or clear. Slots at or beyond it have never been
     * used.
     */
    private int nextIndex;
    /**
     * First freed slot, with the others chained through the next half of EntryLinks, or EMPTY.
     */
    private int freeListHead;
    private int count;
    /**
     * Largest count allowed before add or set calls resize.
     */
    private int threshold;
    private int version;

    public int getCount()
    {
        return this.count;
    }

    public ValueType getValue(short key)
    {
        // Example: a key hashing to 23 becomes 0x80000017. Masking the flag off gives 23, which
        // with 12 buckets selects bucket 11.
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != EMPTY; i = links.getNext(i))
        {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
                return values[i];
        }
        // A missing key yields null, the same as a key stored with a null value. Use tryGetValue
        // or containsKey to tell them apart.
        return null;
    }

    // Adds the key or replaces its value; an existing key is moved to the head of its bucket chain.
    public void set(short key, ValueType value)
    {
	    int hash = comparer.getHashCode(key) | HASH_FLAG;
	    int bucket = (hash & 0x7FFFFFFF) % buckets.length;
	    // last is the node before the match, or -1 while the match is the chain head.
	    int last = -1;
	    int i = buckets[bucket] - 1;
	    if (i != EMPTY)
	    {
		    do
		    {
			    if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
				    break;
			    last = i;
			    i = links.getNext(i);
		    }
		    while (i != EMPTY);
	    }
	    if (i == EMPTY)
	    {
		    // count is raised before the test, so resize runs when this entry would exceed
		    // threshold. The bucket is recomputed because the table length changed.
		    if (++count > threshold)
		    {
			    resize();
			    bucket = (hash & 0x7FFFFFFF) % buckets.length;
		    }

		    // Freed slots are taken before never-used ones.
		    if ((i = freeListHead) == EMPTY)
		    {
			    i = nextIndex++;
		    }
		    else
		    {
			    freeListHead = links.getNext(i);
		    }
		    // setNext and setHash each keep the other half; together they replace the free-list
		    // link left in a reused slot.
		    links.setNext(i, buckets[bucket] - 1);
		    buckets[bucket] = i + 1;
		    links.setHash(i, hash);
		    keys[i] = key;
	    }
	    else if (last != -1)
	    {
		    // The match sits deeper in the chain, so it is unlinked and moved to the head. A match
		    // already at the head is left alone.
		    links.setNext(last, links.getNext(i));
		    links.setNext(i, buckets[bucket] - 1);
		    buckets[bucket] = i + 1;
	    }
	    values[i] = value;
	    // Bumped even when only a value was replaced, which invalidates open iterators.
	    version++;
    }

    public ShortKeyDictionary()
    {
        initialize(DEFAULT_CAPACITY, null);
    }

    public ShortKeyDictionary(ShortEqualityComparer comparer)
    {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    /**
     * The copy uses the default comparer, not the source's comparer.
     */
    public ShortKeyDictionary(ShortKeyDictionary<ValueType> dictionary)
    {
        this(dictionary, null);
    }

    public ShortKeyDictionary(int capacity)
    {
        initialize(capacity, null);
    }

    public ShortKeyDictionary(ShortKeyDictionary<ValueType> dictionary, ShortEqualityComparer comparer)
    {
        if (dictionary == null)
            throw new ArgumentNullException("dictionary");
        // Sized from the source count; an empty source falls back to DEFAULT_CAPACITY.
        initialize(dictionary.getCount(), comparer);
        ShortKeyDictionaryIterator<ValueType> enumerator = (ShortKeyDictionaryIterator<ValueType>)dictionary.iterator();
        while (enumerator.hasNext())
        {
            // If the given comparer treats two source keys as equal, add throws ArgumentException.
            add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public ShortKeyDictionary(int capacity, ShortEqualityComparer comparer)
    {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, ShortEqualityComparer comparer)
    {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException("capacity");
        this.comparer = comparer != null ? comparer : DefaultShortEqualityComparer.getInstance();
        if (capacity == 0)
            capacity = DEFAULT_CAPACITY;
        // Chooses a bucket count that keeps the requested capacity under the load factor. Capacity
        // 10 gives (int)(10 / 0.9) + 1 = 12 buckets and a threshold of (int)(12 * 0.9) = 10.
        allocate((int)(capacity / LOAD_FACTOR) + 1);
        version = 0;
    }

    @SuppressWarnings("unchecked")
    private void allocate(int capacity)
    {
        buckets = new int[capacity];
        links = new EntryLinks(capacity);
        freeListHead = EMPTY;
        keys = new short[capacity];
        values = (ValueType[])new Object[capacity];
        nextIndex = 0;
        threshold = (int)(buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0)
            threshold = 1;
    }

    private void resize()
    {
        int newSize = Primes.getPrime(buckets.length << 1 | 1);
        int[] newBuckets = new int[newSize];
        EntryLinks newLinks = new EntryLinks(newSize);
        // Slots keep their indices, so keys and values are copied as they are and only the chains
        // and hashes are rebuilt.
        for (int j = 0; j < buckets.length; j++)
        {
            for (int i = buckets[j] - 1; i != EMPTY; i = links.getNext(i))
            {
                // Hashes are recomputed through the comparer, not read from the old links.
                int hash = comparer.getHashCode(keys[i]) | HASH_FLAG;
                newLinks.setHash(i, hash);
                int newBucket = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(i, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = i + 1;
            }
        }
        buckets = newBuckets;
        links = newLinks;
        // Slot arrays grow to the bucket length, since links, keys and values share the same slot
        // numbers.
        keys = Arrays.copyOf(keys, newSize);
        values = (ValueType[])Arrays.copyOf(values, newSize);
        // The new threshold again allows count up to 90% of the new bucket count.
        threshold = (int)((float)newSize * LOAD_FACTOR);
    }

    public void add(short key, ValueType value)
    {
	    // No null check is needed, since a short key cannot be null.
	    int hash = comparer.getHashCode(key) | HASH_FLAG;
	    int bucket = (hash & 0x7FFFFFFF) % buckets.length;
	    for (int i = buckets[bucket] - 1; i != EMPTY; i = links.getNext(i))
	    {
		    // Duplicates are rejected before count changes, so a failed add leaves the dictionary
		    // untouched.
		    if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
			    throw new ArgumentException("An element with the same key already exists in the dictionary.");
	    }
	    // count is raised first, so the entry that would exceed threshold triggers resize, and the
	    // bucket is then recomputed.
	    if (++count > threshold)
	    {
		    resize();
		    bucket = (hash & 0x7FFFFFFF) % buckets.length;
	    }
	    int index = freeListHead;
	    if (index == EMPTY)
	    {
		    index = nextIndex++;
	    }
	    else
	    {
		    freeListHead = links.getNext(index);
	    }
	    // Writes hash and next in one step over any free-list link in a reused slot.
	    links.set(index, hash, buckets[bucket] - 1);
	    buckets[bucket] = index + 1;
	    keys[index] = key;
	    values[index] = value;
	    version++;
    }

    public ShortEqualityComparer getComparer()
    {
        return this.comparer;
    }

    public void clear()
    {
        // Arrays keep their current length and threshold; only contents and counters reset, and
        // slots are handed out from 0 again.
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, (short)0);
        Arrays.fill(values, null);
        links.clear();
        freeListHead = EMPTY;
        nextIndex = 0;
        version++;
    }

    public boolean containsKey(short key)
    {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != EMPTY; i = links.getNext(i))
        {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
                return true;
        }
        return false;
    }

    public boolean containsValue(ValueType value)
    {
        // Walks every chain, so the cost grows with the table size. Values are compared through
        // HashHelper.areEqual, and a null value can be searched for.
        for (int j = 0; j < buckets.length; j++)
        {
            for (int i = buckets[j] - 1; i != EMPTY; i = links.getNext(i))
            {
                if (HashHelper.areEqual(values[i], value))
                    return true;
            }
        }
        return false;
    }

    // Unlinks the entry and puts its slot on the free list.
    public boolean remove(short key)
    {
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % buckets.length;
		int last = -1;
		int i = buckets[bucket] - 1;
		// An empty bucket means the key is absent, so nothing changes and version stays the same.
		if (i == EMPTY)
			return false;
		do
		{
			if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
				break;
			last = i;
			i = links.getNext(i);
		}
		while (i != EMPTY);
		if (i == EMPTY)
			return false;
		count--;
		// When the match is the head, the bucket takes its successor plus one. A successor of
		// EMPTY stores 0 and empties the bucket.
		if (last == -1)
		{
			buckets[bucket] = links.getNext(i) + 1;
		}
		else
		{
			links.setNext(last, links.getNext(i));
		}
		// Hash 0 drops HASH_FLAG so the iterator skips this slot, and the next half links it into
		// the free list.
		links.set(i, 0, freeListHead);
		freeListHead = i;
	  
		keys[i] = 0;
		// Nulling the value releases the dictionary's reference to it.
		values[i] = null;
		version++;
		return true;
    }

    public ValueType getValueOrDefault(short key)
    {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != EMPTY; i = links.getNext(i))
        {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
                return values[i];
        }
        // Returns null on a miss, like getValue.
        return null;
    }

    /**
     * value must have at least one element. value[0] is set only on a hit and left unchanged on a
     * miss.
     */
    public boolean tryGetValue(short key, ValueType[] value)
    {
		int hash = comparer.getHashCode(key) | HASH_FLAG;
	    for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != EMPTY; i = links.getNext(i))
	    {
		    if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
		    {
				value[0] = values[i];
			    return true;
		    }
	    }
	  
	    return false;
    }

    public ShortArrayList getKeys()
    {
        // Collects keys unboxed in the iterator's slot order, presized to count.
        ShortArrayList result = new ShortArrayList(getCount());
        ShortKeyDictionaryIterator<ValueType> iterator = (ShortKeyDictionaryIterator<ValueType>)iterator();
        while (iterator.hasNext())
            result.add(iterator.getCurrentKey());
        return result;
    }

public List<ValueType> getValues() 
{
    // Values come out in the same slot order as getKeys, so the two lists line up index by index.
    List<ValueType> result =  new ArrayList<ValueType>(getCount());
    ShortKeyDictionaryIterator<ValueType> iterator = (ShortKeyDictionaryIterator<ValueType>)iterator();
    while (iterator.hasNext())
        result.add(iterator.getCurrentValue());
    return result;
}

    public Iterator<ShortKeyEntry<ValueType>> iterator()
    {
        // Each call returns a new iterator tied to the current version.
        return new ShortKeyDictionaryIterator<ValueType>(this);
    }
}
