/*
 * Stores values under int keys in a chained hash table built from parallel arrays: buckets hold a
 * slot index plus one, a LinkStore packs each slot's hash and next-slot index into one long, and
 * keys and values sit at the same slot index. Lookups hash the key through the comparer, pick a
 * bucket and walk its chain. Inserts take a slot from the free list left by remove21 or else the
 * next never-used slot, and grow the table once count passes the 90% threshold. Each successful
 * add, set, remove21 and clear bumps version, and DictionaryIterator, which scans slots in index
 * order, throws once version differs from the value it captured.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primes.PrimeNumbers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a dictionary of int keys and values.
 *
 * @param <ValueType> The type of values.
 */
@ApiAttribute
public class XfTriggerFunction<ValueType> implements Serializable, Iterable<XfTriggerFunction.Entry<ValueType>> {

    /**
     * Number of live entries: raised when add or set inserts a new key, lowered by remove21 and
     * zeroed by clear.
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets an element with the specified key.
     *
     * @param key The id of the entity.
     * @return The entity.
     */
    public ValueType getValue(int key) {
        // The high bit is forced on so every live slot's stored hash is nonzero and the iterator
        // can tell it from free or unused slots, which hold hash 0; the bucket masks the bit off
        // again so the modulo is never negative, e.g. a comparer hash of -7 gives 0x7FFFFFF9 % 12
        // = 1 with 12 buckets.
        int hashCode = comparer.getHashCode(key) | HASH_BIT;
        // Buckets hold a slot index plus one, so an empty bucket's 0 becomes NO_INDEX and the walk
        // ends at once.
        for (int i = buckets[(hashCode & Integer.MAX_VALUE) % buckets.length] - 1; i != NO_INDEX; i = links.getNext(i)) {
            // Comparing the stored full hash first avoids a comparer call for most chain
            // neighbours.
            if (links.getHashCode(i) == hashCode && comparer.isEqual(keys[i], key)) {
                return values[i];
            }
        }

        // A missing key and a key mapped to null both give null here; tryGetValue tells the two
        // apart.
        return null;
    }

    /**
     * Sets an element with the specified key.
     *
     * @param key   The id of the entity.
     * @param value The entity.
     */
    public void set(int key, ValueType value) {
        int hashCode = comparer.getHashCode(key) | HASH_BIT;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        int previous = NO_INDEX;
        int i = buckets[bucket] - 1;
        if (i != -1) {
            do {
                if (links.getHashCode(i) == hashCode && comparer.isEqual(keys[i], key)) {
                    break;
                }

                // previous tracks the node before the match so that a found entry can be unlinked
                // and moved to the chain head.
                previous = i;
                i = links.getNext(i);
            } while (i != -1);
        }

        if (i == -1) {
            // count is raised before a slot is taken, so the check includes the new entry; with
            // the default capacity there are 12 buckets and threshold 10, so the eleventh new key
            // triggers resize, and the bucket is recomputed because buckets.length has changed.
            if (++count > threshold) {
                resize();
                bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
            }

            // Slots freed by remove21 are reused first; otherwise the never-used slot at nextIndex
            // is taken, which makes nextIndex the upper bound of the iterator's scan.
            i = freeIndex;
            if (i == -1) {
                i = nextIndex++;
            } else {
                freeIndex = links.getNext(i);
            }

            // A new entry becomes the chain head, taking the old head's index, or -1 for an empty
            // bucket, as its next.
            links.setNext(i, buckets[bucket] - 1);
            buckets[bucket] = i + 1;
            links.setHashCode(i, hashCode);
            keys[i] = key;
        } else if (previous != -1) {
            // move the found entry to the head of its bucket chain
            links.setNext(previous, links.getNext(i));
            links.setNext(i, buckets[bucket] - 1);
            buckets[bucket] = i + 1;
        }

        // When the key already existed only its value is replaced and count stays the same.
        values[i] = value;
        version++;
    }

    private static final int DEFAULT_CAPACITY = 10;
    private static final float LOAD_FACTOR = 0.9f;
    private static final int NO_INDEX = -1;
    private static final int HASH_BIT = 0x80000000;

    /**
     * Each element is a slot index plus one, so the zero a new or cleared array holds means an
     * empty bucket.
     */
    private int[] buckets;
    private LinkStore links;
    private int[] keys;

    private ValueType[] values;
    private EqualityComparer2 comparer;
    private int nextIndex;
    /**
     * Head of the chain of slots freed by remove21, linked through their LinkStore next values, or
     * -1 when there are none.
     */
    private int freeIndex;
    private int count;
    private int threshold;

    /**
     * Iterators capture this value and fail on any call once it has changed.
     */
    private int version;

    public XfTriggerFunction() {
        this.initialize(DEFAULT_CAPACITY, null);
    }

    public XfTriggerFunction(EqualityComparer2 comparer) {
        this.initialize(DEFAULT_CAPACITY, comparer);
    }

    public XfTriggerFunction(XfTriggerFunction<ValueType> dictionary) {
        this(dictionary, null);
    }

    public XfTriggerFunction(int capacity) {
        this.initialize(capacity, null);
    }

    public XfTriggerFunction(XfTriggerFunction<ValueType> dictionary, EqualityComparer2 comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        // An empty source makes initialize fall back to the default capacity; entries are re-added
        // under the given comparer, so add throws if that comparer treats two source keys as
        // equal.
        initialize(dictionary.getCount(), comparer);
        DictionaryIterator<ValueType> it = (DictionaryIterator<ValueType>) dictionary.iterator();
        while (it.hasNext()) {
            add(it.getCurrentKey(), it.getCurrentValue());
        }
    }

    public XfTriggerFunction(int capacity, EqualityComparer2 comparer) {
        this.initialize(capacity, comparer);
    }

    private void initialize(int capacity, EqualityComparer2 comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : DefaultEqualityComparer.getInstance();
        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }

        // For example capacity 10 gives (int)(10 / 0.9) + 1 = 12 buckets and slots, and allocate
        // sets threshold to (int)(12 * 0.9) = 10, so the requested count fits without growing.
        this.allocate((int) (capacity / LOAD_FACTOR) + 1);
        this.version = 0;
    }

    private void allocate(int capacity) {
        this.buckets = new int[capacity];
        this.links = new LinkStore(capacity);
        this.freeIndex = -1;
        this.keys = new int[capacity];
        this.values = (ValueType[]) new Object[capacity];
        this.nextIndex = 0;
        this.threshold = (int) (this.buckets.length * LOAD_FACTOR);
        // Keeps the threshold at least 1 so a very small table can take one entry before growing.
        if (this.threshold == 0 && this.buckets.length > 0) {
            this.threshold = 1;
        }
    }

    private void resize() {
        // The new size is whatever PrimeNumbers.getPrime returns for twice the old length plus
        // one, e.g. for 25 when there are 12 buckets; keys and values keep their slot indexes and
        // only the chains are rebuilt.
        int newSize = PrimeNumbers.getPrime((this.buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        // Rebuilt chains go into a separate LinkStore because the loop still follows next values
        // in the old one; rewriting them in place would redirect the walk in the middle of a
        // chain.
        LinkStore newLinks = new LinkStore(newSize);

        for (int head : this.buckets) {
            for (int i = head - 1; i != NO_INDEX; i = links.getNext(i)) {
                int hash = comparer.getHashCode(keys[i]) | HASH_BIT;
                newLinks.setHashCode(i, hash);
                int bucket = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(i, newBuckets[bucket] - 1);
                newBuckets[bucket] = i + 1;
            }
        }

        this.buckets = newBuckets;
        this.links = newLinks;

        // copyOf keeps every entry at its slot index, so the indexes now stored in newBuckets stay
        // valid.
        this.keys = Arrays.copyOf(this.keys, newSize);
        this.values = Arrays.copyOf(this.values, newSize);
        this.threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Adds the specified key and value.
     *
     * @param key   The id of the entity.
     * @param value The entity.
     */
    public void add(int key, ValueType value) {
        int hashCode = this.comparer.getHashCode(key) | HASH_BIT;
        int bucket = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
        for (int i = this.buckets[bucket] - 1; i != NO_INDEX; i = this.links.getNext(i)) {
            if (links.getHashCode(i) == hashCode && this.comparer.isEqual(this.keys[i], key)) {
                // Unlike set, add rejects a key that is already present instead of replacing its
                // value.
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        if (++this.count > this.threshold) {
            this.resize();
            bucket = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
        }

        int index = this.freeIndex;
        if (index == -1) {
            index = this.nextIndex++;
        } else {
            this.freeIndex = this.links.getNext(index);
        }

        // One write stores the flagged hash together with the old chain head as next.
        this.links.setHashAndNext(index, hashCode, this.buckets[bucket] - 1);
        this.buckets[bucket] = index + 1;
        this.keys[index] = key;
        this.values[index] = value;

        this.version++;
    }

    public EqualityComparer2 getComparer() {
        return comparer;
    }

    /**
     * Clears this instance.
     */
    public void clear() {
        this.count = 0;
        // Array sizes and threshold are kept; zeroing links removes every hash bit, so a later
        // iteration finds no entries.
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, null);
        this.links.clear();

        this.freeIndex = -1;
        this.nextIndex = 0;

        this.version++;
    }

    public boolean containsKey(int key) {
        int hashCode = this.comparer.getHashCode(key) | HASH_BIT;
        for (int i = this.buckets[(hashCode & Integer.MAX_VALUE) % this.buckets.length] - 1; i != NO_INDEX; i = this.links.getNext(i)) {
            if (links.getHashCode(i) == hashCode && this.comparer.isEqual(this.keys[i], key)) {
                return true;
            }
        }

        return false;
    }

    public boolean containsValue(ValueType value) {
        // Every chain entry is visited and compared with Equality.isEqual, so the cost grows with
        // count and bucket count rather than being a hash lookup.
        for (int head : this.buckets) {
            for (int i = head - 1; i != NO_INDEX; i = this.links.getNext(i)) {
                if (Equality.isEqual(values[i], value)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean remove21(int key) {
        int hashCode = comparer.getHashCode(key) | HASH_BIT;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        int i = buckets[bucket] - 1;
        if (i == -1) {
            return false;
        }

        int previous = NO_INDEX;
        while (true) {
            if (links.getHashCode(i) == hashCode && comparer.isEqual(keys[i], key)) {
                break;
            }

            previous = i;
            i = links.getNext(i);
            if (i == -1) {
                break;
            }
        }

        if (i == -1) {
            return false;
        }

        count--;
        if (previous == -1) {
            // When the match is the chain head, the bucket takes its successor plus one, which is
            // 0 (empty) if the successor is -1.
            buckets[bucket] = links.getNext(i) + 1;
        } else {
            links.setNext(previous, links.getNext(i));
        }

        // the removed slot becomes the head of the free list
        links.setHashAndNext(i, 0, freeIndex);
        freeIndex = i;
        // Clearing key and value drops the reference to the removed value, and the zero hash set
        // above keeps the iterator from reporting this slot.
        keys[i] = 0;
        values[i] = null;
        version++;
        return true;
    }

    /**
     * Gets the value.
     *
     * @param key The key.
     * @return Returns ValueType if found, otherwise returns null
     */
    public ValueType getValueOrNull(int key) {
        int hashCode = comparer.getHashCode(key) | HASH_BIT;
        for (int i = buckets[(hashCode & Integer.MAX_VALUE) % buckets.length] - 1; i != NO_INDEX; i = links.getNext(i)) {
            if (links.getHashCode(i) == hashCode && comparer.isEqual(keys[i], key)) {
                return values[i];
            }
        }

        return null;
    }

    /**
     * Returns the dictionary keys.
     *
     * @return Returns a set of dictionary keys.
     */
    public IntSet toValueMap() {
        // Keys come out in slot order through the iterator, which after removals and reuse is
        // neither insertion nor key order.
        IntSet list = new IntSet(this.getCount());
        DictionaryIterator<ValueType> it = (DictionaryIterator<ValueType>) this.iterator();
        while (it.hasNext()) {
            list.add(it.getCurrentKey());
        }

        return list;
    }

    /**
     * Returns the dictionary values.
     *
     * @return Returns a list of dictionary values.
     */
    public List<ValueType> toList() {
        List<ValueType> lst = new ArrayList<ValueType>(this.getCount());
        DictionaryIterator<ValueType> it = (DictionaryIterator<ValueType>) this.iterator();
        while (it.hasNext()) {
            lst.add(it.getCurrentValue());
        }

        return lst;
    }

    /**
     * value serves as an out parameter: it needs at least one element, and value[0] is written
     * only when the key is found, otherwise it is left as it was.
     */
    public boolean tryGetValue(int key, ValueType[] value) {
        int hashCode = comparer.getHashCode(key) | HASH_BIT;
        for (int i = buckets[(hashCode & Integer.MAX_VALUE) % buckets.length] - 1; i != NO_INDEX; i = links.getNext(i)) {
            if (links.getHashCode(i) == hashCode && comparer.isEqual(keys[i], key)) {
                value[0] = values[i];
                return true;
            }
        }

        return false;
    }

    @Override
    public Iterator<Entry<ValueType>> iterator() {
        return new DictionaryIterator<ValueType>(this);
    }

    /**
     * hasNext finds the next live slot and stores it in current; next, getCurrent, getCurrentKey
     * and getCurrentValue only return that entry and never advance, so hasNext has to be called
     * before reading each entry.
     */
    public static class DictionaryIterator<ValueType> implements Iterator {
        private final XfTriggerFunction<ValueType> dictionary;
        private final int version;
        private int index;
        private boolean pending;
        Entry<ValueType> current;

        DictionaryIterator(XfTriggerFunction<ValueType> dictionary) {
            this.current = new Entry<ValueType>();
            this.dictionary = dictionary;
            version = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            // pending makes repeated hasNext calls without a read keep the same entry instead of
            // skipping past it.
            if (pending) {
                return true;
            }
            if (index < 0) {
                return false;
            }

            while (index < dictionary.nextIndex) {
                int i = index++;
                // Only live slots carry HASH_BIT; slots freed by remove21 or never used hold hash
                // 0 and are skipped.
                if ((dictionary.links.getHashCode(i) & XfTriggerFunction.HASH_BIT) != 0) {
                    // A fresh Entry is made for each found slot, so an entry handed out earlier
                    // does not change as the scan moves on.
                    current = new Entry<ValueType>(dictionary.keys[i], dictionary.values[i]);
                    pending = true;
                    return true;
                }
            }

            // index -1 marks exhaustion, so later hasNext calls return false without scanning
            // until reset.
            index = -1;
            return false;
        }

        public Entry<ValueType> getCurrent() {
            checkCurrent();
            return current;
        }

        public int getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        public ValueType getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * The scan restarts at slot 0 but the captured version is kept, so a changed dictionary
         * still makes it throw.
         */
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
            if (dictionary.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            // index is 0 before the first successful hasNext and -1 after the end, and both make
            // reading current invalid; clearing pending marks the entry consumed so the next
            // hasNext advances.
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

    /**
     * Stores per entry the hash code in the high 32 bits and the next index in the low 32 bits.
     */
    @ApiAttribute
    public static class LinkStore implements Serializable {
        private final long[] links;

        public LinkStore(int capacity) {
            this.links = new long[capacity];
        }

        int getHashCode(int i) {
            // The unsigned shift keeps the sign of the stored long from leaking in, and the cast
            // returns the 32-bit hash as stored.
            return (int) (links[i] >>> 32);
        }

        int getNext(int i) {
            // The cast keeps the low 32 bits, so a stored next of 0xFFFFFFFF reads back as -1, the
            // end of a chain.
            return (int) links[i];
        }

        void setHashCode(int i, int hashCode) {
            links[i] = (links[i] & 0xFFFFFFFFL) | ((hashCode & 0xFFFFFFFFL) << 32);
        }

        void setNext(int i, int next) {
            // Masking next to 32 bits matters because a negative int such as -1 would otherwise
            // sign-extend into the hash half.
            links[i] = (links[i] & ~0xFFFFFFFFL) | (next & 0xFFFFFFFFL);
        }

        void setHashAndNext(int i, int hashCode, int next) {
            // Shifting the widened hash left by 32 pushes its sign-extension bits out, so only
            // next needs masking here.
            links[i] = ((long) hashCode << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            // Every slot reads back as hash 0 and next 0, the same state as a newly created store.
            Arrays.fill(links, 0x0L);
        }
    }

    public static class Entry<ValueType> {
        private int key;
        private ValueType value;

        public Entry() {
        }

        public Entry(int key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public ValueType getValue() {
            return this.value;
        }
    }

    public interface EqualityComparer2 extends Serializable {
        boolean isEqual(int x, int y);

        int getHashCode(int value);
    }

    static class DefaultEqualityComparer implements EqualityComparer2 {
        private DefaultEqualityComparer() {
        }

        private static WeakReference<DefaultEqualityComparer> instance = new WeakReference<DefaultEqualityComparer>(null);

        /**
         * Synchronized so concurrent callers share one instance while it is alive; the weak
         * reference lets it be collected once nothing else refers to it, after which the next call
         * makes a new one.
         */
        synchronized static DefaultEqualityComparer getInstance() {
            DefaultEqualityComparer inst = instance.get();
            if (inst == null) {
                inst = new DefaultEqualityComparer();
                instance = new WeakReference<DefaultEqualityComparer>(inst);
            }

            return inst;
        }

        @Override
        public boolean isEqual(int x, int y) {
            return x == y;
        }

        @Override
        public int getHashCode(int value) {
            return Equality.getHashCode(value);
        }
    }
}
