/*
 * Maps non-null keys to int values in a chained hash table kept in parallel arrays. Buckets give
 * each chain's first slot plus one. LinkStorage packs each slot's flagged hash and next link, and
 * keys and values share the slot index. add and setValue hash through the comparer, walk one
 * chain, resize once count passes threshold, and link new slots at the chain front. containsKey,
 * tryGetValue and getValue only read. Every add or setValue bumps version, which an Enumerator
 * checks on each call so it fails once the dictionary changes.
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
public class IntDictionary<KeyType> implements Iterable<IntDictionary.Entry<KeyType>> 
{
    /**
     * getHashCode must agree with areEqual, because chains are searched by stored hash first and
     * areEqual runs only on a hash match.
     */
    public interface EqualityComparer<KeyType>
    {
        boolean areEqual(KeyType x, KeyType y);
        int getHashCode(KeyType key);
    }

    static class DefaultComparer<KeyType> implements EqualityComparer<KeyType>
    {
        /**
         * The shared comparer is referenced weakly; dictionaries using it hold it strongly through
         * their comparer field, so it stays alive while any of them exists.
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
            // A cleared reference is replaced by a new instance; the method is synchronized so
            // concurrent callers share one instance.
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
            // The shift is unsigned, so the flag bit in the high half survives as the int's sign
            // bit.
            return (int)(entries[index] >>> 32);
        }
        
        int getNext(int index)
        {
            // Only the low 32 bits survive the cast; 0xFFFFFFFF comes back as -1, the chain
            // terminator.
            return (int)entries[index];
        }
        
        void setHash(int index, int hash)
        {
            // The mask keeps a negative hash from sign-extending into the low half that holds the
            // next link.
            entries[index] = (entries[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32);
        }
        
        void setNext(int index, int next)
        {
            entries[index] =  (entries[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL);
        }
        
        void setHashAndNext(int index, int hash, int next)
        {
            // Sets both halves: hash 0x80000007 with next 3 stores 0x8000000700000003.
            entries[index] = ((hash & 0xFFFFFFFFL) << 32) | (next & 0xFFFFFFFFL);
        }
        
        private final long[] entries;
    }

    public static class Entry<KeyType>
    {   
        public Entry()
        {
            key = null;
            value = Defaults.defaultInt();
        }
        
        public Entry(KeyType key, int value )
        {
            this.key = key;
            this.value = value;
        }
        
        public KeyType getKey()
        {
            return key;
        }
        
        public int getValue()
        {
            return value;
        }
        
        private final KeyType key;
        private final int value;
    } 
    
    /**
     * Walks slots in index order from 0 up to nextSlot, skipping any slot without the occupied
     * flag; it records the version at creation.
     */
    public static class Enumerator<KeyType> implements Iterator
    {
        Enumerator(IntDictionary<KeyType> dictionary)
        {
            this.dictionary = dictionary;
            version = dictionary.version;
        }
        
        /**
         * Advances past the entry it finds; until next() returns it, later calls do not advance.
         * Past the end, index is -1 and the method keeps returning false.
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
                // add and setValue set the 0x80000000 flag on every stored hash, so an unflagged
                // slot holds no entry.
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
            // Before any hit index is still 0, and after the end it is -1, so both cases throw.
            if (index <= 0)
            {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        public Object next() 
        {
            // Hands back whatever hasNext cached, so hasNext must be called before each next.
            return getCurrent();
        }
        
        private final IntDictionary<KeyType> dictionary;
        private int index;
        private boolean pending;
        private final int version;
        
        Entry<KeyType> current = new Entry<KeyType>();
    }
    
    public IntDictionary()
    {
        initialize(10, null);
    }
    
    /**
     * A null comparer falls back to the shared DefaultComparer.
     */
    public IntDictionary(EqualityComparer<KeyType> comparer) 
    {
        initialize(10, comparer);
    }
    
    /**
     * Capacity 0 becomes 10 and a negative one throws; capacity 20 gives (int)(20 / 0.9) + 1 = 23
     * slots and threshold 20.
     */
    public IntDictionary(int capacity) 
    {
        initialize(capacity, null);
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
        
        // Dividing by loadFactor adds slack so the requested number of entries fits without
        // resizing.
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
        values = new int[capacity];
        nextSlot = 0;
        threshold = (int)(buckets.length * loadFactor);
        // Guards tiny tables: one slot gives (int)(0.9) = 0, and a threshold of 1 lets it take an
        // entry first.
        if (threshold == 0 && buckets.length > 0)
        {
            threshold = 1;
        }
    }

    private void resize()
    {
        // Asks PrimeCalculator.getPrime for a size from twice the old length plus one, 25 when the
        // table has 12 slots.
        int newSize =  PrimeCalculator.getPrime((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        LinkStorage newLinks = new LinkStorage(newSize);
        
        for(int bucket : buckets)
        {
            // Every chain of the old table is walked and its entries are pushed onto new chains,
            // which can reverse their order.
            for(int index = bucket - 1; index != -1; index = links.getNext(index))
            {
                // The comparer supplies the hash again, and the flag is set as add does.
                int hashcode = comparer.getHashCode(keys[index]) | 0x80000000;
                newLinks.setHash(index, hashcode);
                int newBucket = (hashcode & 0x7FFFFFFF) % newSize;
                newLinks.setNext(index, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = index + 1;
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // Slot indices don't change, so the arrays are only copied to the new length.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int)(newSize * loadFactor);
    } 
    
    public void add(KeyType key, int value)
    {
        if (key == null) 
        {
            throw new ArgumentNullException("key");
        }
        
        // The flag bit marks the slot occupied and is kept in the stored hash used by the equality
        // check.
        int hash = comparer.getHashCode(key) | 0x80000000;
        // Masking the flag keeps the bucket non-negative: hash code 30 with 23 buckets gives
        // bucket 7.
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        
        for(int index = buckets[bucket] - 1; index != -1; index = links.getNext(index)) 
        {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
            {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
           
        // Counted only after the duplicate check; exceeding threshold grows the table before a
        // slot is chosen.
        if (++count > threshold)
        {
            resize();
            // The modulus changed with resize, so the bucket must be recomputed.
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }
        
        // Slots from freeList are reused first; otherwise the next unused slot is taken.
        int index = freeList;
        if (index == -1)
        {
            index = nextSlot++;
        }
        else
        {
            freeList = links.getNext(index);
        }
        
        // The new slot points at the old head and becomes the new head.
        links.setHashAndNext(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        // Any Enumerator created before this change will throw on its next call.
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
    
    /**
     * value is an out parameter: on a hit its first element receives the stored value; on a miss
     * it is left untouched and false is returned.
     */
    public boolean tryGetValue(KeyType key, int value[])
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
                value[0] = values[index];
                return true;
            }
        }
           
        return false;
    }
    
    public int getValue(KeyType key)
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
           
        // An absent key returns 0, indistinguishable from a stored 0; tryGetValue reports absence
        // explicitly.
        return 0;
    }

    public void setValue(KeyType key, int value)
    {
        if (key == null) 
        {
            throw new ArgumentNullException("key");
        }
        
        int hash = comparer.getHashCode(key) | 0x80000000;
        
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        // last trails index through the chain, so a found entry can be unlinked from its
        // predecessor.
        int last = -1;
        int index = buckets[bucket] - 1;
        
        if (index != -1)
        {
            do
            {
                if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
                {
                    break;
                }
                last = index;
                index = links.getNext(index);
            }
            while (index != -1);
        }
           
        // Key absent: insert much as add does, with the next link and hash written separately.
        if (index == -1)
        {   
                
            if (++count > threshold)
            {
                resize();
                // Resize changed the modulus, so the bucket is recomputed.
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }
            index = freeList;
            if (index == -1)
            {
                index = nextSlot++;
            }
            else
            {
                freeList = links.getNext(index);
            }
            
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;          
            links.setHash(index, hash);
            keys[index]= key;
        }
        else if (last != -1)
        {
            // Move the found entry to the front of its bucket chain.
            links.setNext(last, links.getNext(index));
            // last now bypasses the found entry, and these steps relink it as the head: in chain 7
            // → 3 → 5 with the key at 3, the chain becomes 3 → 7 → 5.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }
        
        // Runs for both new and existing keys, so replacing a value also bumps version.
        values[index] = value;
        ++version;
    }
    
    public Iterator<Entry<KeyType>> iterator()
    {
        return new Enumerator<KeyType>(this);
    }    
    
    private EqualityComparer<KeyType> comparer;
    private int[] buckets;
    private LinkStorage links;
    private int nextSlot;
    private KeyType[] keys;
    private int[] values;
    private int freeList;
    /**
     * Entries inserted so far, checked against threshold before each insertion.
     */
    private int count;
    private int threshold;
    private int version;
    
    /**
     * Entries may fill 90% of the slots before a resize.
     */
    private static final float loadFactor = 0.9f;
}
