/*
 * Maps int keys to values of any type using a chained hash table stored in parallel arrays.
 * buckets points to the first slot of each chain, and ChainLinks holds each slot's flagged hash
 * and next-slot index. keys and values hold the data for the same slot index. Lookups, set, add
 * and remove hash through the comparer, mask off the flag to pick a bucket, then walk the chain
 * comparing stored hashes before calling keysEqual. Removed slots form a free list that later
 * inserts reuse, growth rehashes every chained entry into larger arrays, and each mutation bumps a
 * version that the Enumerator checks so iteration fails once the dictionary changes.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.runtime.system.internal.annotations.ApiMarker;
import com.belvovio.metadata.internal.core.runtime.system.internal.lists.IntList;
import com.belvovio.metadata.internal.core.runtime.system.internal.numerics.Primes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiMarker
public class IntKeyDictionary<ValueType> implements Iterable<IntKeyDictionary.Entry<ValueType>> {
    
    private final static int DEFAULT_CAPACITY = 10;
    /**
     * The threshold is the bucket count times this factor, so the table grows once more than about
     * 90% of its slots would be in use.
     */
    private static final float LOAD_FACTOR = 0.9f;
    private static final int EMPTY_INDEX = -1;
    /**
     * OR-ed into every stored hash, so a live slot always has its top bit set; removed slots are
     * given hash 0, and the Enumerator uses the bit to skip them.
     */
    private static final int HASH_FLAG = 0x80000000;
    
    // bucket slots hold entry index + 1, so 0 marks an empty bucket
    private int[] buckets;
    /**
     * Per-slot chain data indexed like keys and values; its next field also links the free list of
     * removed slots.
     */
    private ChainLinks links;
    private int[] keys;
    private ValueType[] values;
    /**
     * Head of the free list of removed slots, or EMPTY_INDEX when no removed slot is waiting to be
     * reused.
     */
    private int freeIndex;
    /**
     * Count of slots handed out from the front of the arrays since the last allocation or clear;
     * the Enumerator stops scanning here.
     */
    private int usedSlots;
    private int count;
    /**
     * Largest count allowed before an insert triggers resize.
     */
    private int threshold;
    /**
     * Incremented by every set, add, clear and successful remove; enumerators compare it with the
     * value they captured at creation.
     */
    private int version;
    /**
     * Supplies hashing and equality for keys; initialize falls back to DefaultComparer, so it is
     * never null afterward.
     */
    private IntKeyComparer comparer;

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the stored value or null when the key is absent, so a stored null and a missing key
     * look alike; containsKey or tryGetValue tell them apart.
     */
    public ValueType get(int key) {
        int hash = this.comparer.hashKey(key) | HASH_FLAG;
        // Masking drops HASH_FLAG so the remainder is non-negative; a hashKey result of 7 gives
        // hash 0x80000007 and, with 12 buckets, index 7.
        int i, index = ((hash & 0x7FFFFFFF) % this.buckets.length);
        
        for (i = buckets[index] - 1; i != EMPTY_INDEX; i = links.getNext(i))
            if (links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key))
                return this.values[i];

        return null;
    }

    /**
     * Inserts the key or replaces its value; unlike add it never throws on an existing key.
     */
    public void set(int key, ValueType value) {
        int hash = this.comparer.hashKey(key) | HASH_FLAG;
        int i, index = ((hash & 0x7FFFFFFF) % this.buckets.length);
        int prev = EMPTY_INDEX;
        
        // prev trails i so a found entry can be unlinked from the middle of its chain further
        // down.
        for (i = this.buckets[index] - 1; i != EMPTY_INDEX; prev = i, i = links.getNext(i))
            if (links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key))
                break;

        if (i == EMPTY_INDEX) {
            // count rises before the check, so with threshold 10 the eleventh distinct key
            // triggers a resize, and the bucket index must then be recomputed against the new
            // length.
            if (++this.count > this.threshold) {
                resize();
                index = ((hash & 0x7FFFFFFF) % this.buckets.length);
            }

            // A removed slot is reused first; the next never-used slot is taken only when the free
            // list is empty.
            i = this.freeIndex;
            if (i == EMPTY_INDEX) {
                i = this.usedSlots++;
            }
            else
                this.freeIndex = links.getNext(i);

            // The new slot becomes the chain head: it points at the old head, and the bucket
            // stores its index plus one.
            links.setNext(i, this.buckets[index] - 1);
            this.buckets[index] = i + 1;
            links.setHash(i, hash);
            this.keys[i] = key;
        }
        else if (prev != EMPTY_INDEX) {
            // move the found entry to the head of its bucket chain
            links.setNext(prev, links.getNext(i));
            links.setNext(i, this.buckets[index] - 1);
            this.buckets[index] = i + 1;
        }

        // Reached both for a new slot and for an existing key, so the value is written and the
        // version bumped even when the same value is stored again.
        this.values[i] = value;
        ++this.version;
    }

    public IntKeyDictionary() {
        this.initialize(DEFAULT_CAPACITY, null);
    }

    public IntKeyDictionary(IntKeyComparer comparer) {
        this.initialize(DEFAULT_CAPACITY, comparer);
    }

    public IntKeyDictionary(IntKeyDictionary<ValueType> dictionary) {
        this(dictionary, null);
    }

    public IntKeyDictionary(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Copies by re-adding each entry, so the copy may use a different comparer; if that comparer
     * treats two source keys as equal, add throws ArgumentException.
     */
    public IntKeyDictionary(IntKeyDictionary<ValueType> dictionary, IntKeyComparer comparer) {
        if (dictionary == null) 
            throw new ArgumentNullException("dictionary");

        // An empty source gives capacity 0, which initialize replaces with DEFAULT_CAPACITY.
        this.initialize(dictionary.getCount(), comparer);

        for (Entry<ValueType> entry : dictionary) 
            this.add(entry.getKey(), entry.getValue());
    }
    
    public IntKeyDictionary(int capacity, IntKeyComparer comparer) {
        this.initialize(capacity, comparer);
    }

    /**
     * Shared by every constructor: rejects a negative capacity, picks the comparer and sizes the
     * arrays so that capacity entries fit under the load factor.
     */
    private void initialize(int capacity, IntKeyComparer comparer) {
        if (capacity < 0) 
            throw new ArgumentOutOfRangeException("capacity");

        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        
        if (capacity == 0) 
            capacity = DEFAULT_CAPACITY;
        
        // For capacity 10: 10 / 0.9 is about 11.1, which truncates to 11, plus one gives 12 slots;
        // allocateArrays then sets threshold to (int)(12 * 0.9) = 10.
        this.allocateArrays((int)(capacity / LOAD_FACTOR) + 1);
        this.version = 0;
    }

    private void allocateArrays(int size) {
        this.buckets = new int[size];
         
        links = new ChainLinks(size);
        this.freeIndex = EMPTY_INDEX;

        this.keys = new int[size];
        this.values = (ValueType[])new Object[size];
        this.usedSlots = 0;
        this.threshold = (int)(this.buckets.length * LOAD_FACTOR);
        // Keeps at least one insert possible on a tiny table; for 1 slot, 1 * 0.9 truncates to 0.
        if (this.threshold == 0 && this.buckets.length > 0)
            this.threshold = 1;
    }

    /**
     * Grows every array to one new length and rebuilds the chains; slot indices stay the same, and
     * only bucket positions change.
     */
    private void resize() {
        // The input to Primes.nextPrime is double the current length plus one, so 25 for a
        // 12-bucket table.
        int newSize = Primes.nextPrime((this.buckets.length << 1) | 1);
        
        int[] newBuckets = new int[newSize];

        ChainLinks newLinks = new ChainLinks(newSize);

        for (int d = 0; d < this.buckets.length; d++) {
            int i, b;
            for (i = this.buckets[d] - 1; i != EMPTY_INDEX;) {
                // The hash is recomputed from the key through the comparer rather than read back
                // from the old links.
                int hash = this.comparer.hashKey(this.keys[i]) | HASH_FLAG;
                newLinks.setHash(i, hash);
                b = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(i, newBuckets[b] - 1);
                newBuckets[b] = i + 1;
                // The next step is read from the old links, which this loop never writes, so
                // relinking into newLinks cannot break the walk.
                i = links.getNext(i);
            }
        }
        
        this.buckets = newBuckets;
        this.links = newLinks;           
        // The copies keep every key and value at its old slot index, which matches the rebuilt
        // chains.
        this.keys = Arrays.copyOf(this.keys, newSize);
        this.values = Arrays.copyOf(this.values ,newSize);
        this.threshold = (int)(newSize * LOAD_FACTOR);
    }
    
    /**
     * Throws ArgumentException if the comparer finds the key already present; that check runs
     * before count changes, so a rejected add leaves the dictionary untouched.
     */
    public void add(int key, ValueType value) {
        int hash = this.comparer.hashKey(key) | HASH_FLAG;
        int index = ((hash & 0x7FFFFFFF) % this.buckets.length);
        
        int i;
        for (i = this.buckets[index] - 1; i != EMPTY_INDEX; i = links.getNext(i))
            if (links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key))
                throw new ArgumentException("An element with the same key already exists in the dictionary.");

        if (++this.count > this.threshold) {
            resize();
            index = ((hash & 0x7FFFFFFF) % this.buckets.length);
        }

        i = this.freeIndex;
        if (i == EMPTY_INDEX) 
            i = this.usedSlots++;
        else 
            this.freeIndex = links.getNext(i);

        // Stores the flagged hash and the old chain head in a single write.
        links.setHashAndNext(i, hash, this.buckets[index] - 1);
        
        this.buckets[index] = i + 1;
        this.keys[i] = key;
        this.values[i] = value;
        ++this.version;
    }

    public IntKeyComparer getComparer() {
        return this.comparer;
    }

    /**
     * Empties the table but keeps the current array lengths and threshold; clearing links zeroes
     * every hash, so no slot still carries HASH_FLAG.
     */
    public void clear() {
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, null);
        links.clear();
        this.freeIndex = EMPTY_INDEX;
        this.usedSlots = 0;
        ++this.version;
    }

    public boolean containsKey(int key) {
        int hash = this.comparer.hashKey(key) | HASH_FLAG;
        int i, index = ((hash & 0x7FFFFFFF) % this.buckets.length);
        for (i = this.buckets[index] - 1; i != EMPTY_INDEX; i = links.getNext(i))
            if (links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key))
                return true;

        return false;
    }

    /**
     * Walks every bucket chain and compares values with HashHelper.areEqual, so the cost grows
     * with both bucket count and entry count.
     */
    public boolean containsValue(ValueType value) {
        for (int d = 0; d < this.buckets.length; d++) {
            int i;
            for (i = this.buckets[d] - 1; i != EMPTY_INDEX; i = links.getNext(i))
                if (HashHelper.areEqual(this.values[i], value))
                    return true;
        }
        
        return false;
    }

    /**
     * Unlinks the matching slot, pushes it onto the free list and returns true; returns false with
     * nothing changed when the bucket is empty or no chain entry matches.
     */
    public boolean remove(int key) {
        int hash = this.comparer.hashKey(key) | HASH_FLAG;
        int curIndex, lastIndex = ((hash & 0x7FFFFFFF) % this.buckets.length);
        
        if ((curIndex = this.buckets[lastIndex] - 1) == EMPTY_INDEX)
            return false;

        int prev = EMPTY_INDEX;
        do {
            if (links.getHash(curIndex) == hash && this.comparer.keysEqual(this.keys[curIndex], key))
                break;

            prev = curIndex;
            // Reaching the chain end without a match sets lastIndex to EMPTY_INDEX, which acts as
            // the not-found signal checked after the loop.
            if (EMPTY_INDEX == (curIndex = links.getNext(curIndex))) {
                lastIndex = EMPTY_INDEX;
                break;
            }
        }
        while (curIndex != EMPTY_INDEX);

        if (lastIndex == EMPTY_INDEX)
            return false;

        --this.count;
        
        // Without a predecessor the slot was the chain head, so the bucket takes its successor's
        // index plus one, which is 0 when there is none.
        if (prev == EMPTY_INDEX) 
            this.buckets[lastIndex] = links.getNext(curIndex) + 1;
        else 
             links.setNext(prev, links.getNext(curIndex));

        // Hash 0 clears HASH_FLAG so the Enumerator skips this slot, and the next field pushes the
        // slot onto the free list.
        links.setHashAndNext(curIndex, 0, this.freeIndex);
        
        this.freeIndex = curIndex;
        this.keys[curIndex] = 0;
        this.values[curIndex] = null;
        
        ++this.version;
        return true;
    }

    /**
     * Same lookup and result as get.
     */
    public ValueType getOrNull(int key) {
        int hash = this.comparer.hashKey(key) | HASH_FLAG;
        int i, index = ((hash & 0x7FFFFFFF) % this.buckets.length);
        for (i = this.buckets[index] - 1; i != EMPTY_INDEX; i = links.getNext(i))
            if (links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key))
                return this.values[i];

        return null;
    }

    /**
     * On a match puts the value in value[0] and returns true; on a miss returns false and leaves
     * the array as it was, so the caller needs an array of length at least one.
     */
    public boolean tryGetValue(int key, ValueType[] value) {
        int hash = this.comparer.hashKey(key) | HASH_FLAG;
        int i, index = (hash & 0x7FFFFFFF) % this.buckets.length;
        for (i = this.buckets[index] - 1; i != EMPTY_INDEX; i = links.getNext(i))
            if (links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key)) {
                value[0] = this.values[i];
                return true;
            }

        return false;
    }

    /**
     * Keys come out in slot order, not insertion order; each getKey call clears the Enumerator's
     * pending flag so the next hasNext moves on.
     */
    public IntList toKeySet() {
        IntList keySet = new IntList(this.getCount());
        Enumerator<?> e = (Enumerator<?>)this.iterator();
        while (e.hasNext())
            keySet.add(e.getKey());

        return keySet;
    }

    /**
     * Collects values in the same slot order as toKeySet.
     */
    public List<ValueType> toValueList() {
        List<ValueType> valueList = new ArrayList<ValueType>(this.getCount());
        Enumerator<ValueType> e = (Enumerator<ValueType>)this.iterator();
        while (e.hasNext())
          valueList.add(e.getValue());

        return valueList;
    }

    @Override
    public Iterator<Entry<ValueType>> iterator() {
        return new Enumerator<ValueType>(this);
    }

    /**
     * Plain key and value holder; the Enumerator builds a new one for each entry, so changing it
     * does not change the dictionary.
     */
    public static class Entry<vT> implements Cloneable{
        
        private int key;
        private vT value;

        public Entry() {
        }

        public Entry(int key, vT value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public vT getValue() {
            return value;
        }

        public void setValue(vT value) {
            this.value = value;
        }

        /**
         * Object.clone makes a shallow copy, so the value reference is shared.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Scans slots 0 up to usedSlots and yields those whose hash carries HASH_FLAG; hasNext finds
     * and caches the next entry, and next, getEntry, getKey and getValue read it and clear the
     * cache.
     */
    public static class Enumerator<vT> implements Iterator {
        
        private IntKeyDictionary<vT> dictionary;
        private int version;
        /**
         * Next slot to scan: 0 before the first hasNext, one past the last found slot afterward,
         * and -1 once the scan has ended.
         */
        private int position;
        /**
         * Set by hasNext while current holds an entry not yet read, so repeated hasNext calls do
         * not skip entries.
         */
        private boolean pending;
        Entry<vT> current;

        Enumerator(IntKeyDictionary<vT> dictionary) {
            current = new Entry<vT>();
            this.dictionary = dictionary;
            // The version is captured once; reset does not refresh it, so after any change to the
            // dictionary this Enumerator keeps throwing.
            this.version = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            if (pending) {
                return true;
            }
            if (position < 0) {
                return false;
            } else {
                for (; position < dictionary.usedSlots; position++) {
                    int i = position;
                    // Removed slots hold hash 0 and fail this test, so only live entries are
                    // returned.
                    if ((dictionary.links.getHash(i) & HASH_FLAG) != 0) {
                        current = new Entry<vT>(dictionary.keys[i], dictionary.values[i]);
                        pending = true;
                        position++;
                        return true;
                    }
                }
                // Marks the scan finished so later calls return false without scanning again.
                position = -1;
                return false;
            }
        }

        public Entry<vT> getEntry() {
            checkCurrent();
            return current;
        }

        public int getKey() {
            checkCurrent();
            return current.getKey();
        }

        public vT getValue() {
            checkCurrent();
            return current.getValue();
        }

        public void reset() {
            checkVersion();
            position = 0;
            pending = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (this.dictionary == null) 
                throw new ObjectDisposedException(this.getClass().getName());
            
            if (dictionary.version != version) 
                throw new InvalidOperationException("out of sync");
        }

        /**
         * Throws while position is at or below 0, which covers before the first hit, after reset
         * and after the scan ended; otherwise marks the cached entry as read.
         */
        private void checkCurrent() {
            checkVersion();
            
            if (position <= 0) 
                throw new InvalidOperationException("Current is not valid");
            pending = false;
        }

        /**
         * Returns what the last hasNext cached without scanning itself, so it relies on a
         * preceding true hasNext, as a for-each loop provides.
         */
        @Override
        public Object next() {
            return getEntry();
        }
        
    }
    
    /**
     * Uses plain int equality and HashHelper.hash.
     */
    static class DefaultComparer implements IntKeyComparer {
        
        /**
         * Held weakly, so the shared instance can be collected once no dictionary's comparer field
         * refers to it.
         */
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        /**
         * Synchronized so concurrent callers get one instance, creating a new one when the weak
         * reference has been cleared.
         */
        static synchronized DefaultComparer getInstance() {
          DefaultComparer dc = IntKeyDictionary.DefaultComparer.instance.get();
          if (dc == null) 
              instance = new WeakReference<DefaultComparer>(dc = new DefaultComparer());

          return dc;
        }
        
        private DefaultComparer() {} 

        @Override
        public boolean keysEqual(int left, int right) {
            return left == right;
        }

        @Override
        public int hashKey(int key) {
            return HashHelper.hash(key);
        }
    }
    
    /**
     * Keys that keysEqual accepts must give the same hashKey, since lookups compare stored hashes
     * before calling keysEqual.
     */
    public interface IntKeyComparer {
        
        public boolean keysEqual(int left, int right);
        
        public int hashKey(int key);
    }
    
    /**
     * Packs each slot's hash and next-slot index into one long so both live in a single array.
     */
    @ApiMarker
    public static class ChainLinks {
        private long[] data;

        public ChainLinks(int size) {
            data = new long[size];
        }
         
        // each slot keeps the hash in the high 32 bits and the next index in the low 32 bits
        int getHash(int idx) {
            // The unsigned shift and cast return the high word; 0x80000005FFFFFFFF gives
            // 0x80000005.
            return (int) (this.data[idx] >>> 32);
        }

        int getNext(int idx) {
            // The cast keeps the low 32 bits, so a stored 0xFFFFFFFF reads back as -1, the
            // end-of-chain marker.
            return (int) this.data[idx];
        }

        void setHash(int idx, int hash) {
            // Replaces only the high word; masking the hash to 32 bits first stops its sign from
            // spreading into the low word.
            this.data[idx] = (this.data[idx] & 0xFFFFFFFFL) | (((long) hash & 0xFFFFFFFFL) << 32);
        }

        void setNext(int idx, int next) {
            // Keeps the high word and masks next, so a negative value such as -1 cannot overwrite
            // the hash bits through sign extension.
            this.data[idx] = this.data[idx] & (~0xFFFFFFFFL) | (next & 0xFFFFFFFFL);
        }

        void setHashAndNext(int idx, int hash, int next) {
            // Sets both words at once; hash 0x80000005 with next -1 gives 0x80000005FFFFFFFF.
            this.data[idx] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            Arrays.fill(this.data, 0);
        }
    }
}
