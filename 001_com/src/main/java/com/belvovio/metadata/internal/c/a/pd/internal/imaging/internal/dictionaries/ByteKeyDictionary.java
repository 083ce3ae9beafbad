/*
 * Maps byte keys to values with separate chaining over parallel arrays: buckets holds one-based
 * head slot numbers, LinkTable packs each slot's stored hash and next slot, and keys and values
 * hold the entry at the same slot. Insertions take a slot from the free list of removed slots or
 * else the next never-used slot, and link it at the head of its bucket chain. Lookups walk that
 * chain, comparing the stored hash first and then the key through the comparer. The table grows to
 * a larger prime length when the live count passes threshold, and each put, add, remove and clear
 * bumps version so that an Enumerator made earlier fails on its next call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primes.PrimeNumbers;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Hash dictionary with <i>byte</i> keys.
 *
 * @param <ValueType> type of object
 */
@ApiAttribute
public class ByteKeyDictionary<ValueType> implements Iterable<ByteKeyDictionary.KeyValuePair2<ValueType>> {

    /**
     * Entry count used when a dictionary is built with capacity 0 or with none; initialize turns
     * 10 into (int)(10/0.9f)+1 = 12 slots with threshold (int)(12*0.9f) = 10.
     */
    private final static int defaultCapacity = 10;
    /**
     * Divides the requested capacity and multiplies the table length: requesting 100 gives 112
     * slots and threshold 100, so exactly 100 entries fit before a resize.
     */
    private final static float loadFactor = 0.9f;

    /**
     * End-of-chain marker in next links; an empty bucket stores 0, so subtracting one from it also
     * yields this value.
     */
    private final static int noEntry = -1;
    /**
     * ORed into every stored hash so a live slot's hash is never 0; remove writes hash 0, which is
     * how the Enumerator tells live slots from freed ones. Bucket selection masks the bit off
     * again to keep the modulo non-negative.
     */
    private final static int hashFlag = 0x80000000;

    /**
     * Each bucket holds its head slot plus one, so the zeros a new array starts with mean empty
     * chains.
     */
    private int[] buckets;
    private ValueType[] values;
    /**
     * Slot i's key and value sit at index i of keys and values; both are sized with buckets and
     * copied to the new length in resize.
     */
    private byte[] keys;
    private LinkTable links;
    /**
     * Head of a chain of removed slots linked through their next fields, or -1 when none; add and
     * put reuse these before taking a new slot.
     */
    private int freeList;
    /**
     * Number of slots handed out from the front of the arrays; the Enumerator scans only slots
     * below it.
     */
    private int used;
    /**
     * Live entries; it is raised before the resize check, so the check sees the count as it will
     * be after the insert.
     */
    private int count;
    private int threshold;
    /**
     * Captured by each Enumerator at creation and compared on each of its calls.
     */
    private int version;

    /**
     * initialize substitutes the shared DefaultComparer when none is given.
     */
    private EqualityComparer2 comparer; 

    /**
     * Packs the hash (high 32 bits) and the next index (low 32 bits) of each entry into one long.
     */
    @ApiAttribute
    public static class LinkTable {

        private final long[] links;

        public LinkTable(int capacity) {
            this.links = new long[capacity];
        }

        int getHash(int index) {
            // The unsigned shift brings the high half down and the int cast keeps exactly those 32
            // bits, hashFlag included.
            return (int) (this.links[index] >>> 32);
        }

        int getNext(int index) {
            // The cast keeps the low 32 bits, so a stored -1 (0xFFFFFFFF) reads back as -1.
            return (int) (this.links[index]);
        }

        void setHash(int index, int hash) {
            // Keeps the next half and replaces the hash half; shifting by 32 discards the sign
            // extension of the long cast.
            this.links[index] = (this.links[index] & 0xFFFFFFFFL) | ((long) (hash & 0xFFFFFFFF) << 32);
        }

        void setNext(int index, int next) {
            // Masks next to 32 bits so a negative next such as -1 does not spill sign bits into
            // the hash half.
            this.links[index] = (this.links[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL);
        }

        void set(int index, int hash, int next) {
            this.links[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            // A zero hash marks every slot non-live; the zero next values are not read afterwards
            // because clear also resets freeList and used.
            Arrays.fill(links, 0L);
        }
    }

    static class DefaultComparer implements EqualityComparer2 {

        /**
         * Held weakly so the shared instance can be collected once no dictionary keeps it in its
         * comparer field; getInstance then makes a new one.
         */
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        /**
         * Synchronized so concurrent first callers share one instance instead of each replacing
         * the reference.
         */
        static synchronized DefaultComparer getInstance() {
            DefaultComparer ret = instance.get();
            if (ret == null) {
                ret = new DefaultComparer();
                instance = new WeakReference<DefaultComparer>(ret);
            }
            return ret;
        }

        @Override
        public boolean areEqual(byte key1, byte key2) {
            return key1 == key2;
        }

        @Override
        public int hashOf(byte key) {
            return Equality.hashCodeOf(key);
        }
    }

    public int getCount() {
        return this.count;
    }

    public ValueType get(byte key) {
        // Same lookup as containsKey, find and tryGetValue: the flagged hash picks the bucket with
        // the flag masked off, then the chain is walked. Returns null both for a missing key and
        // for a key mapped to null.
        int hash = this.comparer.hashOf(key) | hashFlag;
        int index = this.buckets[(hash & 0x7FFFFFFF) % this.buckets.length] - 1;
        while (index != noEntry) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key)) {
                return this.values[index];
            }
            index = this.links.getNext(index);
        }
        return null;
    }

    /**
     * Inserts or replaces. A found entry that is not first in its chain is moved to the head, so
     * keys written again are reached sooner.
     */
    public void put(byte key, ValueType value) {
        int hash = this.comparer.hashOf(key) | hashFlag;
        int index = (hash & 0x7FFFFFFF) % this.buckets.length;
        int pos = this.buckets[index] - 1;
        int last = -1;
        int found = -1;
        while (pos != noEntry) {
            if (this.links.getHash(pos) == hash && this.comparer.areEqual(this.keys[pos], key)) {
                found = pos;
                break;
            }
            last = pos;
            pos = this.links.getNext(pos);
        }
        if (found == -1) {
            // In a default dictionary (threshold 10) the 11th new key resizes here; the bucket
            // index is recomputed because the table length changed.
            if (++this.count > this.threshold) {
                this.resize();
                index = (hash & 0x7FFFFFFF) % this.buckets.length;
            }
            // Reuse the most recently freed slot; otherwise take the next never-used slot.
            found = this.freeList;
            if (found == -1) {
                found = this.used++;
            } else {
                this.freeList = this.links.getNext(found);
            }
            // Push the slot onto the front of the chain; the minus one turns an empty bucket (0)
            // into the -1 end marker.
            this.links.setNext(found, this.buckets[index] - 1);
            this.buckets[index] = found + 1;

            this.links.setHash(found, hash);
            this.keys[found] = key;
        } else if (last != -1) {
            // move the found entry to the head of its bucket chain
            this.links.setNext(last, this.links.getNext(found));
            // The predecessor was already bridged past the found entry, so relinking it in front
            // of the current head leaves no cycle.
            this.links.setNext(found, this.buckets[index] - 1);
            this.buckets[index] = found + 1;
        }
        // The value write and version bump run on all three paths: new entry, moved entry and
        // entry already at the head.
        this.values[found] = value;
        this.version++;
    }

    public EqualityComparer2 getComparer() {
        return this.comparer;
    }

    /**
     * Array sizes stay as they are; nulling values drops references so the objects can be
     * collected.
     */
    public void clear() {
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, (byte) 0);
        Arrays.fill(this.values, null);
        this.links.clear();
        this.freeList = noEntry;
        this.used = 0;
        this.version++;
    }

    public boolean containsKey(byte key) {
        int hash = this.comparer.hashOf(key) | hashFlag;
        int index = this.buckets[(hash & 0x7FFFFFFF) % this.buckets.length] - 1;
        while (index != noEntry) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key)) {
                return true;
            }
            index = this.links.getNext(index);
        }
        return false;
    }

    /**
     * Walks every bucket chain, so the cost grows with table length plus entries; values are
     * compared through Equality.areEqual.
     */
    public boolean containsValue(ValueType value) {
        int[] currentBuckets = this.buckets;
        for (int i = 0, l = currentBuckets.length; i < l; i++) {
            int index = currentBuckets[i] - 1;
            while (index != noEntry) {
                if (Equality.areEqual(this.values[index], value)) {
                    return true;
                }
                index = this.links.getNext(index);
            }
        }
        return false;
    }

    /**
     * Finds the entry while tracking its predecessor, unlinks it and pushes its slot onto
     * freeList. Returns false when the bucket is empty or no chain entry matches.
     */
    public boolean remove(byte key) {
        int hash = this.comparer.hashOf(key) | hashFlag;
        int index = (hash & 0x7FFFFFFF) % this.buckets.length;
        int pos = this.buckets[index] - 1;
        int found = -1;
        boolean avail = pos != -1;
        if (!avail) {
            return false;
        }
        int last = -1;
        for (;;) {
            if (this.links.getHash(pos) == hash && this.comparer.areEqual(this.keys[pos], key)) {
                found = pos;
                break;
            }
            last = pos;
            pos = this.links.getNext(pos);
            if (pos == -1) {
                break;
            }
        }
        if (found == -1) {
            return false;
        }
        this.count--;
        if (last == -1) {
            // Removing the head: the bucket takes the successor, and +1 turns a -1 end into 0, an
            // empty bucket.
            this.buckets[index] = this.links.getNext(found) + 1;
        } else {
            this.links.setNext(last, this.links.getNext(found));
        }
        // Hash 0 clears hashFlag so the Enumerator skips this slot; the next half now links the
        // free list.
        this.links.set(found, 0, this.freeList);
        this.freeList = found;
        this.keys[found] = 0;
        this.values[found] = null;
        this.version++;
        return true;
    }

    public ValueType find(byte key) {
        int hash = this.comparer.hashOf(key) | hashFlag;
        int index = this.buckets[(hash & 0x7FFFFFFF) % this.buckets.length] - 1;
        while (index != noEntry) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key)) {
                return this.values[index];
            }
            index = this.links.getNext(index);
        }
        return null;
    }

    /**
     * value is a one-element out parameter written only on a hit, so the return value, not
     * value[0], tells whether the key exists.
     */
    public boolean tryGetValue(byte key, ValueType[] value) {
        int hash = this.comparer.hashOf(key) | hashFlag;
        int index = this.buckets[(hash & 0x7FFFFFFF) % this.buckets.length] - 1;
        while (index != noEntry) {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key)) {
                value[0] = this.values[index];
                return true;
            }
            index = this.links.getNext(index);
        }
        return false;
    }

    /**
     * Yields keys in slot order, not bucket order; each hasNext advances to the next live slot and
     * getKey consumes it. Once freed slots are reused, this order differs from insertion order.
     */
    public ByteList keyList() {
        ByteList list = new ByteList(this.getCount());
        for (Enumerator<ValueType> iterator = (Enumerator<ValueType>) this.iterator(); iterator.hasNext();) {
            list.add(iterator.getKey());
        }
        return list;
    }

    /**
     * Same slot order as keyList, so index i of both lists belongs to one entry.
     */
    public List<ValueType> valueList() {
        List<ValueType> list = new ArrayList<ValueType>(this.getCount());
        for (Enumerator<ValueType> iterator = (Enumerator<ValueType>) this.iterator(); iterator.hasNext();) {
            list.add(iterator.getValue());
        }
        return list;
    }

    /**
     * Like put, but throws ArgumentException on an existing key and never reorders the chain.
     */
    public void add(byte key, ValueType value) {
        int hash = this.comparer.hashOf(key) | hashFlag;
        int index = (hash & 0x7FFFFFFF) % this.buckets.length;
        int pos = this.buckets[index] - 1;
        while (pos != noEntry) {
            if (this.links.getHash(pos) == hash && this.comparer.areEqual(this.keys[pos], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            pos = this.links.getNext(pos);
        }
        if (++this.count > this.threshold) {
            this.resize();
            index = (hash & 0x7FFFFFFF) % this.buckets.length;
        }
        pos = this.freeList;
        if (pos == -1) {
            pos = this.used++;
        } else {
            this.freeList = this.links.getNext(pos);
        }
        // Writes hash and next together, since a reused slot still holds a free-list next and a
        // zero hash.
        this.links.set(pos, hash, this.buckets[index] - 1);
        this.buckets[index] = pos + 1;
        this.keys[pos] = key;
        this.values[pos] = value;
        this.version++;
    }

    public ByteKeyDictionary() {
        this.initialize(defaultCapacity, null);
    }

    public ByteKeyDictionary(EqualityComparer2 comparer) {
        this.initialize(defaultCapacity, comparer);
    }

    public ByteKeyDictionary(ByteKeyDictionary<ValueType> dictionary) {
        this(dictionary, null);
    }

    public ByteKeyDictionary(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Sizes from the source count (0 falls back to the default) and re-adds each pair through add,
     * so keys are rehashed with this dictionary's comparer and two keys it treats as equal make
     * add throw ArgumentException.
     */
    public ByteKeyDictionary(ByteKeyDictionary<ValueType> dictionary, EqualityComparer2 comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        this.initialize(dictionary.getCount(), comparer);
        Enumerator<ValueType> iterator = (Enumerator<ValueType>) dictionary.iterator();
        while (iterator.hasNext()) {
            this.add(iterator.getKey(), iterator.getValue());
        }
    }

    public ByteKeyDictionary(int capacity, EqualityComparer2 comparer) {
        this.initialize(capacity, comparer);
    }

    private void initialize(int capacity, EqualityComparer2 comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) {
            capacity = defaultCapacity;
        }
        this.allocate((int) (capacity / loadFactor) + 1);
        this.version = 0;
    }

    private void allocate(int size) {
        this.buckets = new int[size];
        this.links = new LinkTable(size);
        this.freeList = -1;
        this.keys = new byte[size];
        this.values = (ValueType[]) new Object[size];
        this.used = 0;
        this.threshold = (int) (this.buckets.length * loadFactor);
        // Guard for a one-slot table, where 1 * 0.9 rounds down to 0 and the first insert would
        // otherwise resize.
        if (this.threshold == 0 && this.buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Grows to PrimeNumbers.getPrime of twice the length plus one (25 from a 12-slot table) and
     * relinks each live entry into a fresh bucket array and LinkTable by recomputing its hash.
     * Slots keep their numbers, so keys and values are only copied to the new length and the
     * Enumerator's slot order is unchanged.
     */
    private void resize() {
        int nextPrime = PrimeNumbers.getPrime(this.buckets.length << 1 | 1);
        int[] newBuckets = new int[nextPrime];
        LinkTable newLinks = new LinkTable(nextPrime);
        int[] currentBuckets = this.buckets;
        for (int i = 0, l = currentBuckets.length; i < l; i++) {
            int pos = currentBuckets[i] - 1;
            while (pos != -1) {
                int hash = this.comparer.hashOf(this.keys[pos]) | hashFlag;
                newLinks.setHash(pos, hash);
                int index = (hash & 0x7FFFFFFF) % nextPrime;
                newLinks.setNext(pos, newBuckets[index] - 1);
                newBuckets[index] = pos + 1;
                // The chain is followed through the old links while the new ones are written, so
                // next is read from this.links, not newLinks.
                pos = this.links.getNext(pos);
            }
        }
        this.buckets = newBuckets;
        this.links = newLinks;
        this.keys = Arrays.copyOf(this.keys, nextPrime);
        this.values = Arrays.copyOf(this.values, nextPrime);
        this.threshold = (int) (nextPrime * loadFactor);
    }

    /**
     * Scans slots 0 to used-1 and yields those whose stored hash carries hashFlag. Only hasNext
     * advances; next, getCurrent, getKey and getValue return the pair cached by the last hasNext
     * and clear pending, so callers alternate hasNext with one read.
     */
    public static class Enumerator<ValueType> implements Iterator {

        private final ByteKeyDictionary<ValueType> dictionary;
        private int index;
        /**
         * True between a hasNext that found an entry and the read that consumes it, so a repeated
         * hasNext returns true without skipping that entry.
         */
        private boolean pending;
        KeyValuePair2<ValueType> current;
        private final int version;

        Enumerator(ByteKeyDictionary<ValueType> dictionary) {
            this.current = new KeyValuePair2<ValueType>();
            this.dictionary = dictionary;
            this.version = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            this.checkVersion();
            if (this.pending) {
                return true;
            }
            // index -1 marks a finished scan, so later calls return false at once until reset.
            if (this.index < 0) {
                return false;
            }
            while (this.index < this.dictionary.used) {
                int pos = this.index++;
                if ((this.dictionary.links.getHash(pos) & hashFlag) != 0) {
                    // A fresh pair per entry, so pairs handed out earlier are not overwritten.
                    this.current = new KeyValuePair2<ValueType>(this.dictionary.keys[pos], this.dictionary.values[pos]);
                    this.pending = true;
                    return true;
                }
            }
            this.index = -1;
            return false;
        }

        @Override
        public Object next() {
            return this.getCurrent();
        }

        public KeyValuePair2<ValueType> getCurrent() {
            this.checkCurrent();
            return this.current;
        }

        public byte getKey() {
            this.checkCurrent();
            return this.current.getKey();
        }

        public ValueType getValue() {
            this.checkCurrent();
            return this.current.getValue();
        }

        /**
         * Restarts the scan from slot 0, but still fails if the dictionary changed since creation,
         * because the captured version is final.
         */
        public void reset() {
            this.checkVersion();
            this.index = 0;
            this.pending = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (this.dictionary.version != this.version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            this.checkVersion();
            // index is 0 before the first hasNext and -1 after the end, so neither position has a
            // current entry.
            if (this.index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            this.pending = false;
        }
    }

    /**
     * Mutable pair; the Enumerator creates one per visited entry, and its setters change only the
     * pair, not the dictionary.
     */
    public static class KeyValuePair2<ValueType> {

        private byte key;
        private ValueType value;

        public KeyValuePair2() {
        }

        public KeyValuePair2(byte key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public byte getKey() {
            return this.key;
        }

        public void setKey(byte key) {
            this.key = key;
        }

        public ValueType getValue() {
            return this.value;
        }

        public void setValue(ValueType value) {
            this.value = value;
        }
    }

    /**
     * Keys that areEqual accepts need equal hashOf results, since lookups compare stored hashes
     * before calling areEqual.
     */
    public static interface EqualityComparer2 {

        public boolean areEqual(byte key1, byte key2);

        public int hashOf(byte key);
    }

    @Override
    public Iterator<KeyValuePair2<ValueType>> iterator() {
        // Each call returns a new Enumerator bound to the dictionary's current version.
        return new ByteKeyDictionary.Enumerator<ValueType>(this);
    }
}
