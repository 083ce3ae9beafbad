/*
 * Maps non-null keys to double values with a separate-chaining hash table kept in parallel arrays.
 * buckets holds each chain's first slot plus one, links packs each slot's stored hash and
 * next-slot index into one long, and keys and values hold the data at the same slot index. Lookups
 * hash the key through the comparer, set the top bit, pick a bucket and walk the chain, checking
 * the stored hash before the key. Inserts reuse a slot freed by remove or take the next unused
 * one, and call resize once count passes threshold. Every mutation bumps version, which Enumerator
 * checks so iteration fails after the dictionary changes.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.annotations.ApiMarker;
import com.belvovio.metadata.internal.core.shared.runtime.internal.hashing.Primes;
import com.belvovio.metadata.internal.core.shared.runtime.internal.lists.DoubleList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Dictionary with keys of type K and double values
 *
 * @param <KeyType> Key type
 */
@ApiMarker
public class DoubleDictionary<KeyType> implements Iterable<DoubleDictionary.Entry<KeyType>> {

    public int getCount() {
        return count;
    }

    /**
     * Returns 0 rather than throwing when the key is absent, so a missing key looks the same as a
     * stored 0; use containsKey or tryGetValue to tell them apart.
     */
    public double getValue(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // Setting the top bit marks the hash as belonging to a live slot; remove stores 0 instead,
        // and Enumerator tests this bit to skip freed slots.
        final int hashCode = this.comparer.getHashCode(key) | HashCodeFlag;
        // Buckets store slot+1 so that 0 means empty, and subtracting 1 turns an empty bucket into
        // NoPosition. Masking with Integer.MAX_VALUE clears the flag so the modulo is never
        // negative: hash 5 becomes 0x80000005, masks back to 5, and with 12 buckets lands in
        // bucket 5.
        for (int i = this.buckets[(hashCode & Integer.MAX_VALUE) % this.buckets.length] - 1; i != NoPosition; i = this.links.getNext(i)) {
            // Comparing the stored hash first avoids calling areEqual on most non-matching keys in
            // the chain.
            if (this.links.getHashCode(i) == hashCode && this.comparer.areEqual(this.keys[i], key)) {
                return this.values[i];
            }
        }
        return 0;
    }

    /**
     * Inserts the key if absent, otherwise overwrites its value; a found key that is not already
     * first in its chain is moved to the chain head, so later lookups of it stop sooner.
     */
    public void setValue(KeyType key, double value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        final int hashCode = this.comparer.getHashCode(key) | HashCodeFlag;
        int i, bucketIndex = (hashCode & Integer.MAX_VALUE) % this.buckets.length;

        i = this.buckets[bucketIndex] - 1;
        // lastIndex trails i by one slot so a match found mid-chain can be unlinked from its
        // predecessor.
        int lastIndex = NoPosition;
        if (i != NoPosition) {
            do {
                if (this.links.getHashCode(i) == hashCode && this.comparer.areEqual(this.keys[i], key)) {
                    break;
                }

                lastIndex = i;
                i = this.links.getNext(i);
            } while (i != NoPosition);
        }
        if (i == NoPosition) {
            // count is raised before a slot is taken, so growth happens on the insert that would
            // pass threshold, e.g. the 11th key with the default threshold of 10. The bucket index
            // is recomputed because resize changes buckets.length.
            if (++this.count > this.threshold) {
                this.resize();
                bucketIndex = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
            }
            // Slots freed by remove are reused first; otherwise slotCount hands out the next
            // never-used slot.
            i = this.freeListHead;
            if (i == NoPosition) {
                i = this.slotCount++;
            } else {
                this.freeListHead = this.links.getNext(i);
            }

            // The new slot is pushed on the head of the chain: its next is the old head and the
            // bucket then points to it.
            this.links.setNext(i, this.buckets[bucketIndex] - 1);
            this.buckets[bucketIndex] = i + 1;
            this.links.setHashCode(i, hashCode);
            this.keys[i] = key;
        } else if (lastIndex != NoPosition) {
            this.links.setNext(lastIndex, this.links.getNext(i));
            this.links.setNext(i, this.buckets[bucketIndex] - 1);
            this.buckets[bucketIndex] = i + 1;
        }

        this.values[i] = value;
        // Even a plain overwrite bumps version, so open enumerators throw afterwards.
        this.version++;
    }

    public DoubleDictionary() {
        this.initialize(DefaultCapacity, null);
    }

    public DoubleDictionary(EqualityComparer<KeyType> comparer) {
        this.initialize(DefaultCapacity, comparer);
    }

    public DoubleDictionary(DoubleDictionary<KeyType> dictionary) {
        this(dictionary, null);
    }

    public DoubleDictionary(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Sizes the new table from the source count and copies through add, so two source keys that
     * the given comparer treats as equal make add throw ArgumentException. An empty source falls
     * back to DefaultCapacity in initialize.
     */
    public DoubleDictionary(DoubleDictionary<KeyType> dictionary, EqualityComparer<KeyType> comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        this.initialize(dictionary.getCount(), comparer);
        Iterator<Entry<KeyType>> it = dictionary.iterator();
        while (it.hasNext()) {
            // iterator() always returns an Enumerator, which exposes the typed key and value
            // without going through next.
            Enumerator<KeyType> en = (Enumerator<KeyType>) it;
            this.add(en.getCurrentKey(), en.getCurrentValue());
        }
    }

    public DoubleDictionary(int capacity, EqualityComparer<KeyType> comparer) {
        this.initialize(capacity, comparer);
    }

    /**
     * Divides the capacity by LoadFactor so that many keys fit before the first resize: capacity
     * 10 gives (int)(10/0.9)+1 = 12 buckets and threshold (int)(12*0.9) = 10. Capacity 0 is
     * treated as DefaultCapacity, and a null comparer selects the shared DefaultComparer.
     */
    private void initialize(int capacity, EqualityComparer<KeyType> comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) {
            capacity = DefaultCapacity;
        }
        this.initializeBuckets((int) ((float) capacity / LoadFactor) + 1);

        this.version = 0;
    }

    /**
     * Every per-slot array gets the same size, so a slot index is valid in buckets, links, keys
     * and values alike. Threshold is raised to at least 1 so a one-bucket table can still take an
     * entry before growing.
     */
    private void initializeBuckets(int size) {
        this.buckets = new int[size];
        this.links = new HashLinks(size);
        this.freeListHead = NoPosition;
        this.keys = (KeyType[]) new Object[size];
        this.values = new double[size];
        this.slotCount = 0;
        this.threshold = (int) ((float) this.buckets.length * LoadFactor);
        if (this.threshold == 0 && this.buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Grows to the size Primes.getPrime returns for twice the bucket count plus one (25 when there
     * are 12 buckets) and rebuilds every chain by rehashing each key it holds. Slots keep their
     * indices, so keys and values are only copied into longer arrays and slotCount stays valid.
     */
    private void resize() {
        final int newSize = Primes.getPrime((this.buckets.length << 1) | 1);
        final int[] newBuckets = new int[newSize];
        final HashLinks newLinks = new HashLinks(newSize);

        for (int i = 0; i < this.buckets.length; i++) {
            for (int j = this.buckets[i] - 1; j != NoPosition; j = this.links.getNext(j)) {
                // The hash is recomputed from the key through the comparer rather than read back
                // from the old links.
                final int hashCode = this.comparer.getHashCode(this.keys[j]) | HashCodeFlag;
                newLinks.setHashCode(j, hashCode);
                final int bucketIndex = (hashCode & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(j, newBuckets[bucketIndex] - 1);
                newBuckets[bucketIndex] = j + 1;
            }
        }

        this.buckets = newBuckets;
        this.links = newLinks;
        this.keys = Arrays.copyOf(this.keys, newSize);
        this.values = Arrays.copyOf(this.values, newSize);
        this.threshold = (int) ((float) newSize * LoadFactor);
    }

    /**
     * Throws ArgumentException when the key is already present instead of overwriting; setValue is
     * the overwrite path.
     */
    public void add(KeyType key, double value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        final int hashCode = this.comparer.getHashCode(key) | HashCodeFlag;
        int bucketIndex = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
        for (int i = this.buckets[bucketIndex] - 1; i != NoPosition; i = this.links.getNext(i)) {
            if (this.links.getHashCode(i) == hashCode && this.comparer.areEqual(this.keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        // Same grow-before-insert rule as setValue; bucketIndex must be recomputed against the
        // resized table.
        if (++this.count > this.threshold) {
            this.resize();
            bucketIndex = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
        }
        int i = this.freeListHead;
        if (i == NoPosition) {
            i = this.slotCount++;
        } else {
            this.freeListHead = this.links.getNext(i);
        }

        // setHashAndNext writes the flagged hash and the old chain head in a single store.
        this.links.setHashAndNext(i, hashCode, this.buckets[bucketIndex] - 1);
        this.buckets[bucketIndex] = i + 1;
        this.keys[i] = key;
        this.values[i] = value;
        this.version++;
    }

    public EqualityComparer<KeyType> getComparer() {
        return this.comparer;
    }

    /**
     * Empties the table without shrinking it: arrays and threshold keep their size, while the free
     * list and slotCount restart so slots are handed out from 0 again.
     */
    public void clear() {
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, null);
        Arrays.fill(this.values, 0);
        this.links.clear();
        this.freeListHead = NoPosition;
        this.slotCount = 0;
        this.version++;
    }

    public boolean containsKey(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        final int hashCode = this.comparer.getHashCode(key) | HashCodeFlag;
        for (int i = this.buckets[(hashCode & Integer.MAX_VALUE) % this.buckets.length] - 1; i != NoPosition; i = this.links.getNext(i)) {
            if (this.links.getHashCode(i) == hashCode && this.comparer.areEqual(this.keys[i], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every chain, so cost follows the table size rather than count; values are compared
     * with HashHelper.areEqual.
     */
    public boolean containsValue(double value) {
        for (int i = 0; i < this.buckets.length; i++) {
            for (int j = this.buckets[i] - 1; j != NoPosition; j = this.links.getNext(j)) {
                if (HashHelper.areEqual(this.values[j], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes element from dictionary by key
     *
     * @param key Key
     * @return true if the key was found and removed
     */
    public boolean remove(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        final int hashCode = this.comparer.getHashCode(key) | HashCodeFlag;
        final int bucketIndex = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[bucketIndex] - 1;
        if (i == NoPosition) {
            return false;
        }

        int lastIndex = NoPosition;
        do {
            if (this.links.getHashCode(i) == hashCode && this.comparer.areEqual(this.keys[i], key)) {
                break;
            }
            lastIndex = i;
            i = this.links.getNext(i);
        } while (i != NoPosition);

        if (i == NoPosition) {
            return false;
        }

        --this.count;
        // Unlinking the head rewrites the bucket to next+1, which is 0 when the chain becomes
        // empty; otherwise the predecessor is pointed past i.
        if (lastIndex == NoPosition) {
            this.buckets[bucketIndex] = this.links.getNext(i) + 1;
        } else {
            this.links.setNext(lastIndex, this.links.getNext(i));
        }

        // Hash 0 clears the live flag so Enumerator skips the slot, and its next becomes the old
        // free-list head, pushing it on the free list.
        this.links.setHashAndNext(i, 0, this.freeListHead);
        this.freeListHead = i;
        // Nulling the key drops the dictionary's reference to it.
        this.keys[i] = null;
        this.values[i] = 0;

        this.version++;
        return true;
    }

    /**
     * Same lookup as getValue, likewise returning 0 for a missing key.
     */
    public double getValueOrDefault(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        final int hashCode = this.comparer.getHashCode(key) | HashCodeFlag;
        for (int i = this.buckets[(hashCode & Integer.MAX_VALUE) % this.buckets.length] - 1; i != NoPosition; i = this.links.getNext(i)) {
            if (this.links.getHashCode(i) == hashCode && this.comparer.areEqual(this.keys[i], key)) {
                return this.values[i];
            }
        }
        return 0;
    }

    /**
     * value acts as an out parameter: only value[0] is written, and only on a hit, so on a miss it
     * keeps what the caller put there.
     */
    public boolean tryGetValue(KeyType key, double[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        final int hashCode = this.comparer.getHashCode(key) | HashCodeFlag;
        for (int i = this.buckets[(hashCode & Integer.MAX_VALUE) % this.buckets.length] - 1; i != NoPosition; i = this.links.getNext(i)) {
            if (this.links.getHashCode(i) == hashCode && this.comparer.areEqual(this.keys[i], key)) {
                value[0] = this.values[i];
                return true;
            }
        }

        return false;
    }

    /**
     * Keys come out in slot order, which after removals and reuse of freed slots need not match
     * insertion order.
     */
    public List<KeyType> getKeys() {
        final List<KeyType> result = new ArrayList<>(this.getCount());
        Iterator<Entry<KeyType>> it = this.iterator();
        while (it.hasNext()) {
            Enumerator<KeyType> en = (Enumerator<KeyType>) it;
            result.add(en.getCurrentKey());
        }
        return result;
    }

    /**
     * Values follow the same slot order as getKeys, so the two lists line up index by index while
     * the dictionary is unchanged.
     */
    public DoubleList toDoubleList() {
        final DoubleList result = new DoubleList(this.getCount());
        Iterator<Entry<KeyType>> it = this.iterator();
        while (it.hasNext()) {
            Enumerator<KeyType> en = (Enumerator<KeyType>) it;
            result.add(en.getCurrentValue());
        }
        return result;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator() {
        return new Enumerator<>(this);
    }

    private static final int DefaultCapacity = 10;

    /**
     * Per bucket, the first slot of its chain plus one; 0 marks an empty bucket.
     */
    private int[] buckets;
    /**
     * Per slot, the flagged hash and the next slot in its chain, or in the free list once removed.
     */
    private HashLinks links;
    private KeyType[] keys;
    private double[] values;
    /**
     * Number of slots ever handed out; Enumerator scans only below it.
     */
    private int slotCount;
    private int count;
    /**
     * Most recently removed slot awaiting reuse, or NoPosition.
     */
    private int freeListHead;
    private EqualityComparer<KeyType> comparer;
    /**
     * Incremented on each mutation so enumerators can detect changes made during iteration.
     */
    private int version;
    private int threshold;

    private static final float LoadFactor = 0.9f;
    private static final int NoPosition = -1;
    /**
     * ORed into every stored hash so a live slot's hash is never 0; a zero hash therefore marks a
     * free or unused slot.
     */
    private static final int HashCodeFlag = 0x80000000;

    /**
     * Simple object storage
     */
    public static class Entry<KeyType> implements Cloneable {
        private KeyType key;
        private double value;

        public Entry() {
        }

        public Entry(KeyType key, double value) {
            this.key = key;
            this.value = value;
        }

        public KeyType getKey() {
            return key;
        }

        public void setKey(KeyType key) {
            this.key = key;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Represents dictionary iterator
     *
     * @param <KeyType> Key Type Of Dictionary
     */
    public static class Enumerator<KeyType> implements Iterator {
        private DoubleDictionary<KeyType> dictionary;
        /**
         * Next slot to examine: 0 before the first hasNext, the found slot plus one after a hit,
         * and -1 once the scan has ended.
         */
        private int index;
        /**
         * True between hasNext finding an entry and a read of it, so repeated hasNext calls do not
         * skip entries.
         */
        private boolean pending;
        private int version;
        /**
         * A snapshot copied from the slot, so changing it does not alter the dictionary.
         */
        Entry<KeyType> current;

        Enumerator(DoubleDictionary<KeyType> dictionary) {
            this.current = new Entry();
            this.dictionary = dictionary;
            this.version = dictionary.version;
        }

        /**
         * hasNext does the advancing: it finds the next slot with the live flag, snapshots it into
         * current and sets pending; next and the getCurrent methods then clear pending.
         */
        @Override
        public boolean hasNext() {
            this.checkVersion();

            if (this.pending) {
                return true;
            }

            if (this.index < 0) {
                return false;
            }

            // Removed slots carry hash 0 and fail the flag test, so only live entries are
            // returned.
            while (this.index < this.dictionary.slotCount) {
                final int i = this.index++;
                if ((this.dictionary.links.getHashCode(i) & HashCodeFlag) != 0) {
                    this.current = new Entry(this.dictionary.keys[i], this.dictionary.values[i]);
                    this.pending = true;
                    return true;
                }
            }
            // Marks the scan finished so later calls return false at once instead of rescanning.
            this.index = -1;
            return false;
        }

        public Entry<KeyType> getCurrent() {
            this.checkCurrent();
            return this.current;
        }

        public KeyType getCurrentKey() {
            this.checkCurrent();
            return this.current.getKey();
        }

        public double getCurrentValue() {
            this.checkCurrent();
            return this.current.getValue();
        }

        /**
         * Restarts the scan from slot 0, but version is not refreshed, so it still throws if the
         * dictionary changed since the enumerator was made.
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
            if (this.dictionary == null) {
                throw new ObjectDisposedException(this.getClass().getName());
            }

            if (this.dictionary.version != this.version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        /**
         * index <= 0 means hasNext has not yet found an entry (0) or the scan ended (-1). Clearing
         * pending lets the following hasNext move on.
         */
        private void checkCurrent() {
            this.checkVersion();
            if (this.index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            this.pending = false;
        }

        /**
         * Returns the element found by the last call to hasNext.
         *
         * @return the current element.
         */
        @Override
        public Object next() {
            // next does not advance by itself: without a prior successful hasNext it throws
            // InvalidOperationException, and two calls in a row return the same entry.
            return this.getCurrent();
        }
    }

    /**
     * Compares keys of dictionary
     *
     * @param <KeyType> Keys
     */
    public interface EqualityComparer<KeyType> {
        boolean areEqual(KeyType x, KeyType y);

        int getHashCode(KeyType obj);
    }

    /**
     * Shared comparer delegating to HashHelper. It is held only weakly, so it is rebuilt if
     * collected while no dictionary refers to it; getInstance is synchronized so the check and
     * replacement of instance happen together.
     */
    static class DefaultComparer<KeyType> implements EqualityComparer<KeyType> {
        private static WeakReference<DefaultComparer> instance = new WeakReference<>(null);

        private DefaultComparer() {
        }

        static synchronized DefaultComparer getInstance() {
            DefaultComparer result = instance.get();
            if (result == null) {
                result = new DefaultComparer();
                instance = new WeakReference<>(result);
            }
            return result;
        }

        @Override
        public boolean areEqual(KeyType x, KeyType y) {
            return HashHelper.areEqual(x, y);
        }

        @Override
        public int getHashCode(KeyType obj) {
            return HashHelper.getHashCode(obj);
        }
    }

    /**
     * Dictionary Hashes Keeper
     */
    @ApiMarker
    public static class HashLinks {
        /**
         * Each long holds a slot's hash in the high 32 bits and its next index in the low 32, e.g.
         * hash 0x80000005 with next -1 packs as 0x80000005FFFFFFFF.
         */
        private long[] entries;

        public HashLinks(int size) {
            this.entries = new long[size];
        }

        int getHashCode(int i) {
            return (int) (this.entries[i] >>> 32);
        }

        /**
         * The int cast keeps the low 32 bits, so a stored 0xFFFFFFFF reads back as NoPosition.
         */
        int getNext(int i) {
            return (int) this.entries[i];
        }

        void setHashCode(int i, int hash) {
            this.entries[i] = (this.entries[i] & 0xFFFF_FFFFL) | ((hash & 0xFFFF_FFFFL) << 32);
        }

        void setNext(int i, int next) {
            // Masking next to 32 bits stops a negative index such as -1 from sign-extending over
            // the hash half.
            this.entries[i] = (this.entries[i] & ~0xFFFF_FFFFL) | ((next & 0xFFFF_FFFFL));
        }

        void setHashAndNext(int i, int hash, int next) {
            // The hash needs no mask here because shifting left by 32 discards its sign-extended
            // bits.
            this.entries[i] = ((long) hash << 32) | ((next & 0xFFFF_FFFFL));
        }

        void clear() {
            // Zeroing every entry clears all live flags, so Enumerator sees no entries.
            Arrays.fill(this.entries, 0L);
        }
    }
}
