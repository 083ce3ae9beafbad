package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.primes.PrimeNumbers;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.core.api.pd.internal.annotations.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 *   Represents a collection of keys and values.
 */
@ApiAttribute
public class FloatTable implements Iterable<FloatTable.DoubleEntry>
{
    private static final int DEFAULT_CAPACITY = 10;
    private static final float LOAD_FACTOR = 0.9f;
    private static final int EMPTY = -1;
    /**
     * Every stored hash code has this bit OR-ed in, so live slots always have the top bit set.
     * Slots freed by removeKey or never used hold hash 0, and the enumerator uses that difference
     * to skip them.
     */
    private static final int HASH_FLAG = 0x80000000;

    /**
     * A snapshot of one key/value pair. The enumerator creates a new entry on each step, so an
     * entry already handed out does not change when the table changes later.
     */
    public static class DoubleEntry {
		private int key;
		private double value;

		public DoubleEntry() {}
		public DoubleEntry(int key, double value) {
			this.key = key;
			this.value = value;
		}
		public int getKey() { return key; }
		public double getValue() { return value; }
	}

    /**
     * Walks slots in index order up to entryCount, not in bucket order, so reused free slots
     * appear at their own position. Once the table's version moves past the value captured at
     * construction (add, set, removeKey or clear), every call throws InvalidOperationException.
     */
    public static class DoubleEnumerator implements Iterator
    {
        private final FloatTable dictionary;
        private int index;
        private boolean pending;
        private final int version;
        DoubleEntry current = new DoubleEntry();

        @Override
        public Object next() { return getCurrent(); }

        @Override
        public boolean hasNext()
        {
            CheckVersion();
            if (this.pending)
                return true;
            if(this.index < 0)
                return false;
            while(this.index < (int)this.dictionary.entryCount)
            {
                // The post-increment leaves index one past the matched slot, so index > 0 exactly
                // while current is valid.
                int index = this.index++;
                // Freed slots carry hash 0 without the flag and are skipped here.
                if((this.dictionary.links.getHashCode(index) & HASH_FLAG) != 0)
                {
                    this.current = new DoubleEntry(dictionary.keys[index], this.dictionary.values[index]);
                    this.pending = true;
                    return true;
                }
            }
            // Marks the enumerator as exhausted, so later hasNext calls return false and
            // getCurrent throws until reset.
            this.index = -1;
            return false;
        }

        DoubleEnumerator(FloatTable dictionary)
        {
            this.dictionary = dictionary;
            this.version = dictionary.version;
        }

        public DoubleEntry getCurrent()
        {
            CheckCurrent();
            return this.current;
        } 

        public int getCurrentKey()
        {
            CheckCurrent();
            return this.current.getKey();
        }

        public double getCurrentValue()
        {
            CheckCurrent();
            return this.current.getValue();
        }

        public void reset()
        {
            CheckVersion();
            // Restarts at slot 0, but it cannot recover from a table change: version stays fixed
            // from construction.
            this.index = 0;
            this.pending = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();

        }

        private void CheckVersion() {
            if (this.dictionary.version != this.version)
                throw new InvalidOperationException("out of sync");
        }

        private void CheckCurrent() {
            CheckVersion();
            // index is 0 before the first hasNext and -1 after the end. Both mean there is no
            // current entry.
            if (this.index <= 0)
                throw new InvalidOperationException("Current is not valid");
            this.pending = false;

        }
    }

    /**
     *   Defines methods to support the comparison of keys for equality.
     */
    public interface DoubleKeyComparer
    {
        /**
         *   Determines whether the specified keys are equal.
         *
         * @param key1 The first key to compare.
         * @param key2 The second key to compare.
         * @return Whether the specified keys are equal.
         */
        boolean keysEqual(int key1, int key2);

        /**
         *   Returns the hash code for the specified key.
         *
         * @param key The key.
         * @return The hash code for the key.
         */
        int getHashCode(int key);
    }

    /**
     * Stores the hash code (upper 32 bits) and the next entry index (lower 32 bits) of each entry.
     */
    @ApiAttribute
    public static class DoubleEntryLinks {

        /**
         * One long per slot: the hash code in the upper 32 bits and the next slot index in the
         * lower 32. EMPTY (-1) stored in the lower half reads back as -1 through the int cast.
         */
        private final long[] packed;

        /**
         *   Initializes a new instance of the {@link DoubleEntryLinks} class.
         * @param capacity
         * The initial capacity.
         */
        public DoubleEntryLinks(int capacity) {
            packed = new long[capacity];
        }

        /**
         *   Gets the Hash Code.
         *
         * @param i The index.
         * @return Hash Code at index.
         */
        int getHashCode(int i) {
            return (int) (packed[i] >>> 32);
        }

        /**
         *   Gets the Next.
         *
         * @param i The index.
         * @return Next index.
         */
        int getNext(int i) {
            return (int) (packed[i]);
        }

        /**
         *   Sets a Hash Code.
         *
         * @param i    The index.
         * @param hashCode The Hash Code value to set.
         */
        void setHashCode(int i, int hashCode) {
            // Keeps the lower half (next) and replaces only the hash half.
            packed[i] = (packed[i] & 0xFFFFFFFFL) | (((long) hashCode & 0xFFFFFFFFL) << 32);
        }

        /**
         *   Sets a Next.
         *
         * @param i    The index.
         * @param next The next index value to set.
         */
        void setNext(int i, int next) {
            // Masking keeps a negative next such as EMPTY from sign-extending into the hash half.
            packed[i] = (packed[i] & 0xFFFFFFFF00000000L) | ((long) next & 0xFFFFFFFFL);
        }

        /**
         *   Sets an entry.
         *
         * @param i        The index.
         * @param hashCode The Hash Code value to set.
         * @param next     The next index value to set.
         */
        void setEntry(int i, int hashCode, int next) {
            packed[i] = (((long) hashCode) << 32) | ((long) next & 0xFFFFFFFFL);
        }

        /**
         *    Resets all entries to zero.
         */
        void clear() {
            Arrays.fill(packed, 0L);
        }
    }


    /**
     *   Default EqualityComparer implementation.
     */
    static class DoubleDefaultComparer implements DoubleKeyComparer
    {
        /**
         * Held weakly, so the shared instance can be collected when no table references it. The
         * next call then creates a new one.
         */
        private static WeakReference<DoubleDefaultComparer> instance = new WeakReference<DoubleDefaultComparer>(null);
        private DoubleDefaultComparer() {}

        static synchronized DoubleDefaultComparer getInstance(){
            DoubleDefaultComparer result = instance.get();
            if (result == null){
                result = new DoubleDefaultComparer();
                instance = new WeakReference<DoubleDefaultComparer>(result);
            }
            return result;
        }

        /**
         *   Determines whether the specified keys are equal.
         *
         * @param key1 The first key to compare.
         * @param key2 The second key to compare.
         * @return Whether the specified keys are equal.
         */
        @Override
        public boolean keysEqual(int key1, int key2) {
            return (key1 == key2);
        }

        /**
         *   Returns the hash code for the specified key.
         *
         * @param key The key.
         * @return The hash code for the key.
         */
        @Override
        public int getHashCode(int key) {
            return Equality.hashValue(key);
        }
    }

    // Bucket heads are stored as entry index + 1, so 0 marks an empty bucket.
    private int[] buckets;
    private DoubleEntryLinks links;
    private int[] keys;
    private double[] values;
    private DoubleKeyComparer comparer;
    private int entryCount;
    private int freeList;
    private int count;
    private int resizeThreshold;
    private int version;

    /**
     *   Gets the number of key/value pairs contained in the {@link FloatTable}.
     */
    public int getCount() {
        return this.count;
    }

    /**
     *   Gets the value associated with the specified key.
     *   Returns zero if the key does not exist.
     */
    public double getValue( int key )
    {
        int hashCode = this.comparer.getHashCode( key ) | HASH_FLAG;
        // Clearing the flag bit keeps the operand of % non-negative, so the bucket index is always
        // in range.
        for ( int index = this.buckets[ ( hashCode & Integer.MAX_VALUE ) % this.buckets.length ] - 1; index != EMPTY; index = this.links.getNext( index ) )
        {
            if ( this.links.getHashCode( index ) == hashCode && this.comparer.keysEqual( this.keys[ index ], key ) )
            {
                return this.values[ index ];
            }
        }
        // A missing key and a stored 0 both return 0. Use tryGetValue or containsKey to tell them
        // apart.
        return 0;
    }

    /**
     *   Sets the value associated with the specified key,
     *   adding the key if it does not exist.
     */
     public void set( int key, double value )
    {
        int hashCode = this.comparer.getHashCode(key) | HASH_FLAG;
        int i = ( hashCode & Integer.MAX_VALUE ) % this.buckets.length;
        int index = this.buckets[ i ] - 1;
        int lastIndex = EMPTY;
        if ( index != EMPTY )
        {
            do
            {
                if ( this.links.getHashCode( index ) == hashCode && this.comparer.keysEqual( this.keys[ index ], key ) )
                {
                    break;
                }
                lastIndex = index;
                index = this.links.getNext( index );
            } while ( index != EMPTY );
        }
        if ( index == EMPTY )
        {
            // count rises before the threshold check. With a threshold of 10, the 11th distinct
            // key triggers the resize.
            this.count++;
            if ( this.count > this.resizeThreshold )
            {
                this.resize();
                // resize changes buckets.length, so the bucket index must be recomputed before
                // linking.
                i = ( hashCode & Integer.MAX_VALUE ) % this.buckets.length;
            }
            // Slots freed by removeKey are reused before a fresh slot past entryCount is taken.
            index = this.freeList;
            if ( index == EMPTY )
            {
                index = this.entryCount++;
            }
            else
            {
                this.freeList = this.links.getNext( index );
            }
            this.links.setNext( index, this.buckets[ i ] - 1 );
            this.buckets[ i ] = index + 1;
            this.links.setHashCode( index, hashCode );
            this.keys[ index ] = key;
        }
        else if ( lastIndex != EMPTY )
        {
            // move the found entry to the head of its bucket
            this.links.setNext( lastIndex, this.links.getNext( index ) );
            this.links.setNext( index, this.buckets[ i ] - 1 );
            this.buckets[ i ] = index + 1;
        }
        this.values[ index ] = value;
        // version is bumped even when only an existing value is overwritten, so open enumerators
        // become invalid.
        this.version++;
    }

    /**
     *   Initializes a new instance of the {@link FloatTable} class.
     */
    public FloatTable()
    {
        this.initialize( DEFAULT_CAPACITY, null );
    }

    /**
     *   Initializes a new instance of the {@link FloatTable} class.
     *
     * @param comparer The comparer to use
     * to compare the keys.
     */
    public FloatTable(DoubleKeyComparer comparer)
    {
        this.initialize( DEFAULT_CAPACITY, comparer ) ;
    }

    /**
     *   Initializes a new instance of the {@link FloatTable} class.
     *
     * @param dictionary The {@link FloatTable} to copy.
     */
     public FloatTable(FloatTable dictionary)
    {
        this(dictionary, null);
    }

    /**
     *   Initializes a new instance of the {@link FloatTable} class.
     *
     * @param capacity The initial capacity.
     */
    public FloatTable(int capacity)
    {
        this.initialize( capacity, null );
    }

    /**
     *   Initializes a new instance of the {@link FloatTable} class.
     *
     * @param dictionary The {@link FloatTable} to copy.
     * @param comparer   The key comparer to use for equality operations.
     *                   The default for the key type will be used if <b>null</b>.
     */
     public FloatTable(FloatTable dictionary, DoubleKeyComparer comparer)
    {
        if (dictionary == null)
        {
            throw new ArgumentNullException("dictionary");
        }
        // A count of 0 falls back to DEFAULT_CAPACITY inside initialize. Entries are re-added
        // through add with the new comparer, so it throws ArgumentException if that comparer
        // treats two source keys as equal.
        this.initialize( dictionary.getCount(), comparer );
        DoubleEnumerator enumerator = (DoubleEnumerator) dictionary.iterator();
        while ( enumerator.hasNext() )
        {
            this.add( enumerator.getCurrentKey(), enumerator.getCurrentValue() );
        }
    }

    /**
     *   Initializes a new instance of the {@link FloatTable} class.
     * <p>
     *   Initializes the instance with the given capacity and an equality comparer.
     *
     * @param capacity The initial capacity.
     * @param comparer A comparer for equality operations of the keys.
     */
    public FloatTable(int capacity, DoubleKeyComparer comparer)
    {
        this.initialize( capacity, comparer );
    }

    private void initialize(int capacity, DoubleKeyComparer comparer)
    {
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        }
        // A null comparer means the shared default, which compares keys with ==.
        this.comparer = comparer != null ? comparer : DoubleDefaultComparer.getInstance();
        if (capacity == 0)
        {
            capacity = DEFAULT_CAPACITY;
        }
        // The default of 10 gives (int)(10 / 0.9) + 1 = 12 slots. The resulting threshold is
        // (int)(12 * 0.9) = 10 entries, so the requested capacity fits before the first resize.
        this.allocate((int)(capacity / LOAD_FACTOR) + 1);
        this.version = 0;
    }

    private void allocate( int capacity )
    {
        this.buckets = new int[ capacity ];

        this.links = new DoubleEntryLinks(capacity);
        this.freeList = -1;

        this.keys = new int[capacity];
        this.values = new double[capacity];

        this.entryCount = 0;
        this.resizeThreshold = (int)( this.buckets.length * LOAD_FACTOR );
        // Very small tables still allow at least one entry before resizing.
        if ( this.resizeThreshold == 0 && this.buckets.length > 0 )
        {
            this.resizeThreshold = 1;
        }
    }

    private void resize()
    {
        // Requests a prime based on twice the old length plus one.
        int newSize = PrimeNumbers.getPrime( (this.buckets.length << 1) | 1 );

        int[] newBuckets = new int[newSize];
        DoubleEntryLinks newLinks = new DoubleEntryLinks(newSize);
        for ( int i = 0; i < this.buckets.length; i++ )
        {
            int index = this.buckets[ i ] - 1;
            while ( index != EMPTY )
            {
                // Hash codes are recomputed through the comparer, not copied. Each entry keeps its
                // slot index; only the bucket chains are rebuilt.
                int hashCode = this.comparer.getHashCode( this.keys[ index ] ) | HASH_FLAG;
                newLinks.setHashCode( index, hashCode );
                int j = ( hashCode & Integer.MAX_VALUE ) % newSize;
                newLinks.setNext( index, newBuckets[ j ] - 1 );
                newBuckets[ j ] = index + 1;
                index = this.links.getNext( index );
            }
        }
        this.buckets = newBuckets;
        this.links = newLinks;
        // keys and values grow to newSize so existing slot indices stay valid; entryCount is left
        // unchanged.
        this.keys = Arrays.copyOf( this.keys, newSize );
        this.values = Arrays.copyOf( this.values, newSize );
        this.resizeThreshold = (int)( newSize * LOAD_FACTOR );
    }

    /**
     *   Adds the specified key and value to the dictionary.
     *
     * @param key   The key of the element to add.
     * @param value The value of the element to add.
     */
    public void add(int key, double value)
    {
        int hashCode = this.comparer.getHashCode( key ) | HASH_FLAG;
        int i = ( hashCode & Integer.MAX_VALUE ) % this.buckets.length;
        for ( int index = this.buckets[ i ] - 1; index != EMPTY; index = this.links.getNext( index ) )
        {
            if ( this.links.getHashCode( index ) == hashCode && this.comparer.keysEqual( this.keys[ index ], key ) )
            {
                // The duplicate check runs before count++, so a rejected key leaves the table
                // unchanged.
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        this.count++;
        if ( this.count > this.resizeThreshold )
        {
            this.resize();
            i = ( hashCode & Integer.MAX_VALUE ) % this.buckets.length;
        }
        int entryIndex = this.freeList;
        if ( entryIndex == EMPTY )
        {
            entryIndex = this.entryCount++;
        }
        else
        {
            this.freeList = this.links.getNext( entryIndex );
        }
        // setEntry writes the hash and next together, which overwrites the zero hash left on a
        // reused free slot.
        this.links.setEntry( entryIndex, hashCode, this.buckets[i] - 1 );
        this.buckets[ i ] = entryIndex + 1;
        this.keys[ entryIndex ] = key;
        this.values[ entryIndex ] = value;
        this.version++;
    }

    /**
     *   Gets the {@link DoubleKeyComparer} used for the dictionary.
     */
    public DoubleKeyComparer getComparer()
    {
        return this.comparer;
    }

    /**
     *   Removes all keys and values from the dictionary.
     */
    public void clear()
    {
        // Array sizes are kept, so capacity does not shrink.
        this.count = 0;
        Arrays.fill( this.buckets, 0 );
        Arrays.fill( this.keys, 0 );
        Arrays.fill(this.values, 0.0);
        this.links.clear();
        this.freeList = EMPTY;
        this.entryCount = 0;
        this.version++;
    }

    /**
     *   Determines whether the dictionary contains the specified key.
     *
     * @param key The key to locate in the dictionary.
     * @return Whether the key was found.
     */
    public boolean containsKey(int key)
    {
        int hashCode = this.comparer.getHashCode( key ) | HASH_FLAG;
        int index = this.buckets[ ( hashCode & Integer.MAX_VALUE ) % this.buckets.length ] - 1;
        while ( index != EMPTY )
        {
            if ( links.getHashCode(index) == hashCode && comparer.keysEqual( keys[ index ], key ) )
            {
                return true;
            }
            index = links.getNext(index);
        }
        return false;
    }

    /**
     *   Determines whether the dictionary contains the specified value.
     *
     * @param value The value to locate in the dictionary.
     * @return Whether the value was found.
     */
    public boolean containsValue( double value )
    {
        // Walks every bucket chain, so cost grows with the bucket count as well as with the number
        // of entries.
        for ( int i = 0; 	i < this.buckets.length; i++ )
        {
            int index = this.buckets[ i ] - 1;
            while ( index != EMPTY )
            {
                if ( Equality.valuesEqual( this.values[ index ], value ) )
                {
                    return true;
                }
                index = this.links.getNext( index );
            }
        }
        return false;
    }

    /**
     *   Removes the value with the specified key from the dictionary.
     *
     * @param key The key of the element to remove.
     * @return Whether the key was found in the dictionary.
     */
    public boolean removeKey(int key)
    {
        int hashCode = this.comparer.getHashCode( key ) | HASH_FLAG;
        int i = ( hashCode & Integer.MAX_VALUE ) % this.buckets.length;
        int index = this.buckets[ i ] - 1;
        if ( index == EMPTY )
        {
            return false;
        }
        int lastIndex = EMPTY;
        // lastIndex trails one step behind the match so the match can be unlinked from its
        // predecessor.
        while ( links.getHashCode(index) != hashCode || !comparer.keysEqual( keys[ index ], key ) )
        {
            lastIndex = index;
            index = links.getNext(index);
            if ( index == EMPTY )
            {
                return false;
            }
        }
        this.count--;
        if ( lastIndex == EMPTY )
        {
            // Removing the chain head stores next + 1. If the head was the only entry, EMPTY + 1 =
            // 0 empties the bucket.
            this.buckets[ i ] = links.getNext(index) + 1;
        }
        else
        {
            links.setNext( lastIndex, links.getNext(index) );
        }
        // a zero hash code marks the slot as unused; it joins the free list
        links.setEntry( index, 0, this.freeList );
        this.freeList = index;
        // The freed slot keeps no stale key or value.
        this.keys[ index ] = 0;
        this.values[ index ] = 0;
        this.version++;
        return true;
    }

    /**
     * Gets the value associated with the specified key, or zero if the key is not found.
     */
     public double getOrDefault( int key)
    {
        int hashCode = this.comparer.getHashCode( key ) | HASH_FLAG;
        int bucketIndex = ( hashCode & Integer.MAX_VALUE ) % this.buckets.length;
        int index = buckets[ bucketIndex ] - 1;
        while ( index != EMPTY )
        {
            if ( links.getHashCode(index) == hashCode && comparer.keysEqual( keys[ index ], key ) )
            {
                return values[ index ];
            }
            index = links.getNext(index);
        }
        return 0;
    }

    /**
     *   Tries to get the value associated with the specified key.
     *
     * @param key   The key of the value to get.
     * @param value When this method returns, contains the value associated
     *              with the specified key, if the key is found;
     *              otherwise it is left unchanged.
     * @return Whether the value was found.
     */
    public boolean tryGetValue(int key, double[] value )
    {
        int hashCode = this.comparer.getHashCode( key ) | HASH_FLAG;
        for ( int index = this.buckets[ ( hashCode & Integer.MAX_VALUE ) % this.buckets.length ] - 1; index != EMPTY; index = this.links.getNext( index ) )
        {
            if ( this.links.getHashCode( index ) == hashCode && this.comparer.keysEqual( this.keys[ index ], key ) )
            {
                // Written only on a hit, so value must have at least one element whenever the key
                // is present.
                value[0] = this.values[ index ];
                return true;
            }
        }
        return false;
    }

    /**
     *   Gets a {@link IntSet} containing the keys of the {@link FloatTable}.
     */
    public IntSet getKeys()
    {
        IntSet keySet = new IntSet(getCount());
        DoubleEnumerator dictEnum = (DoubleEnumerator) this.iterator();
        while (dictEnum.hasNext()) {
            keySet.add(dictEnum.getCurrentKey());
        }
        return keySet;
    }

    /**
     *   Gets a {@link DoubleList} containing the values in the {@link FloatTable}.
     */
    public DoubleList getValues()
    {
        DoubleList valuesList = new DoubleList(getCount());
        DoubleEnumerator dictEnum = (DoubleEnumerator) this.iterator();
        while (dictEnum.hasNext()) {
            valuesList.add(dictEnum.getCurrentValue());
        }
        return valuesList;
    }

    /**
     *   Returns an enumerator that iterates through the {@link FloatTable}.
     *
     * @return An {@link DoubleEnumerator} for the {@link FloatTable}.
     */
    @Override
    public Iterator<DoubleEntry> iterator()
    {
        return new DoubleEnumerator(this);
    }
}
