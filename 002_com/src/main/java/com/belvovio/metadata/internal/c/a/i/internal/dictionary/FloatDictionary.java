/*
 * Maps non-null keys to float values in a chained hash table built from parallel arrays. Each
 * bucket points at the first slot of its chain. LinkStorage holds each slot's flagged hash and its
 * next link, and keys and values sit at the same slot index. add rejects duplicates, grows the
 * table through resize once count passes threshold, then pushes the new slot onto the front of its
 * chain; containsKey and getValue walk the same chain. Each add bumps version, which an Enumerator
 * captures when created, so iterating after a change throws; the only constructor leaves the
 * comparer as the shared DefaultComparer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dictionary;

import com.belvovio.metadata.internal.common.ported.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.ported.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.ported.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.ported.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.ported.runtime.internal.primes.PrimeCalculator;
import com.belvovio.metadata.internal.common.ported.runtime.system.ApiMarker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@ApiMarker
public class FloatDictionary<KeyType> implements Iterable<FloatDictionary.Entry<KeyType>>
{
    /**
     * areEqual is called only after stored hashes match, so keys it reports equal must give the
     * same getHashCode; otherwise add misses duplicates and lookups miss keys.
     */
    public interface EqualityComparer<KeyType>
    {
        boolean areEqual(KeyType x, KeyType y);
        int getHashCode(KeyType key);
    }

    static class DefaultComparer<KeyType> implements EqualityComparer<KeyType>
    {
        /**
         * Held weakly, so the shared comparer can be collected while no dictionary refers to it;
         * each dictionary keeps a strong reference in its comparer field.
         */
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer()
        {
        }
    
        public boolean areEqual(KeyType x, KeyType y)
        {
            return Defaults.areEqual(x, y);
        }
        
        public int getHashCode(KeyType key)
        {
            return Defaults.getHashCode(key);
        }
        
        synchronized static DefaultComparer getInstance()
        {
            // If the weak reference was cleared, a fresh comparer is made and cached again;
            // synchronized so concurrent callers share one instance.
            DefaultComparer res = instance.get();
            if (res == null)
            {
                instance = new WeakReference<DefaultComparer>(res = new DefaultComparer());
            }
            return res;
        }
    }

    // Each entry packs the hash code into the high 32 bits and the index of the next entry into the low 32 bits.
    @ApiMarker
    public static class LinkStorage
    {
        public LinkStorage(int count)
        {
            entries = new long[count];
        }
    
        int getHash(int index)
        {
            // The unsigned shift brings the high half down without sign fill, so a flagged hash
            // such as 0x80000019 reads back unchanged.
            return (int)(entries[index] >>> 32);
        }
        
        int getNext(int index)
        {
            // The cast keeps only the low 32 bits, so a stored chain end of 0xFFFFFFFF reads back
            // as -1.
            return (int)entries[index];
        }
        
        void setHash(int index, int hash)
        {
            // Masking with 0xFFFFFFFFL stops sign extension of a negative hash from overwriting
            // the next link in the low half.
            entries[index] = (entries[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32);
        }
        
        void setNext(int index, int next)
        {
            entries[index] =  (entries[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL);
        }
        
        void setHashAndNext(int index, int hash, int next)
        {
            // Writes both halves at once: hash 0x80000019 with next -1 becomes 0x80000019FFFFFFFF.
            entries[index] = ((hash & 0xFFFFFFFFL) << 32) | (next & 0xFFFFFFFFL);
        }
        
        private final long[] entries;
    }

    public static class Entry<KeyType>
    {   
        public Entry()
        {
            key = null;
            value = Defaults.defaultFloat();
        }
        
        public Entry(KeyType key, float value )
        {
            this.key = key;
            this.value = value;
        }
        
        public KeyType getKey()
        {
            return key;
        }
        
        public float getValue()
        {
            return value;
        }
        
        private final KeyType key;
        private final float value;
    } 
    
    /**
     * Yields entries in slot order, not bucket order, by scanning slots below the dictionary's
     * nextSlot.
     */
    public static class Enumerator<KeyType> implements Iterator
    {
        Enumerator(FloatDictionary<KeyType> dictionary)
        {
            this.dictionary = dictionary;
            version = dictionary.version;
        }
        
        /**
         * Moves past the entry it finds and caches it as current; until next() returns it, later
         * calls do not advance. Once the end is reached, index stays -1 and later calls return
         * false.
         */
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
            
            while(index < dictionary.nextSlot)
            {
                // A slot is live only when its hash carries the 0x80000000 flag that add sets;
                // index has already advanced, so the entry sits at index - 1.
                if ((dictionary.links.getHash(index++) & 0x80000000) != 0)
                {
                    current = new Entry<KeyType>(dictionary.keys[index-1], dictionary.values[index-1]);
                    pending = true;
                    return true;
                }
            }
            
            index = -1;
            return false;
        }
        
        public Entry<KeyType> getCurrent()
        {
            checkCurrent();
            pending = false;
            return current;
        }
        
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
        
        private void checkVersion()
        {
            if (dictionary.version != version)
            {
                throw new InvalidOperationException("out of sync");
            }
        }
        
        private void checkCurrent()
        {
            checkVersion();
            // Index 0 means hasNext has not found an entry yet and -1 means the scan ended;
            // neither has a current entry.
            if (index <= 0)
            {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Returns the entry cached by the last hasNext call, so hasNext must come first.
         */
        public Object next() 
        {
            return getCurrent();
        }
        
        private final FloatDictionary<KeyType> dictionary;
        private int index;
        private boolean pending;
        private final int version;
        
        Entry<KeyType> current = new Entry<KeyType>();
    }
    
    public FloatDictionary()
    {
        // Capacity 10 becomes (int)(10 / 0.9) + 1 = 12 slots, with threshold (int)(12 * 0.9) = 10.
        initialize(10, null);
    }
    
    public void add(KeyType key, float value)
    {
        if (key == null) 
        {
            throw new ArgumentNullException("key");
        }
        
        // The top bit marks the slot as occupied for the enumerator and stays in every stored
        // hash, so equality tests compare flagged with flagged.
        int hash = comparer.getHashCode(key) | 0x80000000;
        // Clearing the flag keeps the modulus non-negative: a hash code of 25 with 12 buckets
        // lands in bucket 1.
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        
        // Buckets store index + 1, so an empty bucket starts the loop at -1 and skips it.
        for(int index = buckets[bucket] - 1; index != -1; index = links.getNext(index)) 
        {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
            {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
           
        // count rises only after the duplicate check passes; with the default table the 11th add
        // exceeds 10 and resizes.
        if (++count > threshold)
        {
            resize();
            // The bucket count changed, so the earlier bucket no longer matches the new modulus.
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }
        
        // A slot on freeList is reused before a fresh one is taken, and freeList moves on to that
        // slot's next link.
        int index = freeList;
        if (index == -1)
        {
            index = nextSlot++;
        }
        else
        {
            freeList = links.getNext(index);
        }
        
        // Linking to the old chain head puts the new entry at the front of its chain.
        links.setHashAndNext(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        ++version;
    }
    
    public boolean containsKey(KeyType key)
    {
        if (key == null) 
        {
            throw new ArgumentNullException("key");
        }
        
        int hash = comparer.getHashCode(key) | 0x80000000;
        for(int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; index != -1; index = links.getNext(index)) 
        {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
            {
                return true;
            }
        }
           
        return false;
    }
    
    public float getValue(KeyType key)
    {
        if (key == null) 
        {
            throw new ArgumentNullException("key");
        }
        
        int hash = comparer.getHashCode(key) | 0x80000000;
        for(int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; index != -1; index = links.getNext(index)) 
        {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
            {
                return values[index];
            }
        }
		// A missing key yields 0, the same as a stored 0; containsKey tells them apart.
		return 0;
    }
    
    public Iterator<Entry<KeyType>> iterator()
    {
        return new Enumerator<KeyType>(this);
    }    
    
    private void initialize(int capacity, EqualityComparer<KeyType> comparer)
    {
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        }
        
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();    
        
        if (capacity == 0) 
        {
            capacity = 10;
        }
        
        // Sizing by capacity / loadFactor lets that many entries fit before threshold is crossed.
        allocate((int)(capacity / loadFactor) + 1);

        version = 0;
    }
    
    private void allocate(int capacity)
    {
        // Bucket slots hold entry index + 1, so 0 marks an empty bucket.
        buckets = new int[capacity];
        links = new LinkStorage(capacity);
        freeList = -1;
        keys = (KeyType[])new Object[capacity];
        values = new float[capacity];
        nextSlot = 0;
        threshold = (int)(buckets.length * loadFactor);
        // A one-slot table gives (int)(0.9) = 0; raising it to 1 lets it hold one entry before
        // resizing.
        if (threshold == 0 && buckets.length > 0)
        {
            threshold = 1;
        }
    }

    private void resize()
    {
        // The new size comes from PrimeCalculator.getPrime of twice the old length plus one; for
        // 12 buckets that argument is 25.
        int newSize =  PrimeCalculator.getPrime((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        LinkStorage newLinks = new LinkStorage(newSize);
        
        for(int bucket : buckets)
        {
            // Each entry reachable from an old bucket is pushed onto the front of its new chain,
            // so the order within a chain can change.
            for(int index = bucket - 1; index != -1; index = links.getNext(index))
            {
                // The hash is recomputed through the comparer rather than read from links, then
                // flagged as add does.
                int hashcode = comparer.getHashCode(keys[index]) | 0x80000000;
                newLinks.setHash(index, hashcode);
                int newBucket = (hashcode & 0x7FFFFFFF) % newSize;
                newLinks.setNext(index, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = index + 1;
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // Entries keep their slot indices, so keys and values only need copying to the new length
        // and nextSlot stays valid.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int)(newSize * loadFactor);
    } 
    
    private EqualityComparer<KeyType> comparer;
    private int[] buckets;
    private LinkStorage links;
    /**
     * Slots below nextSlot have been handed out; the enumerator scans only this range.
     */
    private int nextSlot;
    private KeyType[] keys;
    private float[] values;
    /**
     * Head of reusable slots chained through their next links, or -1 when there are none.
     */
    private int freeList;
    private int count;
    private int threshold;
    private int version;
    
    private static final float loadFactor = 0.9f;
}
