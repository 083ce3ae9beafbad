/*
 * Maps byte keys to values with a chained hash table whose chains run through slot indices rather
 * than node objects. buckets holds the first slot of each chain plus one, and LinkTable packs each
 * slot's stored hash and next index into one long. keys and values are parallel arrays indexed by
 * the same slot. add and set probe a chain, take a slot from freeHead or the next unused slot, and
 * link it at the chain head, calling resize once count passes resizeThreshold. set, add and clear
 * all bump version, and Enumerator checks it so that iterating over a changed dictionary throws.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.dictionary;

import com.belvovio.metadata.internal.common.collections.primitive.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.collections.primitive.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.collections.primitive.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.collections.primitive.internal.math.PrimeCalculator;
import com.belvovio.metadata.internal.common.collections.primitive.system.ApiMarker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiMarker
public class ByteDictionary<ValueType> implements Iterable<ByteDictionary.Entry<ValueType>> {
    public int getCount() {
        return count;
    }

    /**
     * Returns the value for key, or null when the key is absent. A stored null value also yields
     * null, so tryGetValue is the way to tell the two apart. The stored hash is compared first as
     * a cheap filter, and areEqual only runs on a match.
     */
    public ValueType get(byte key) {
        // Every stored hash has its top bit forced on, and the enumerator reads that bit to tell
        // occupied slots from never-used ones, which hold 0. Masking the bit off again gives a
        // non-negative bucket index: 0x80000005 & 0x7fffffff = 5, and 5 % 12 = 5.
        int hash = comparer.hashOf(key) | 0x80000000;
        // Buckets hold slot index plus one so that the default 0 means an empty bucket;
        // subtracting one turns an empty bucket into -1, the chain terminator.
        int entry = buckets[(hash & 0x7fffffff) % buckets.length] - 1;

        while (entry != -1) {
            if (links.hash(entry) == hash) {
                if (comparer.areEqual(keys[entry], key)) {
                    return values[entry];
                }
            }

            entry = links.next(entry);
        }

        return null;
    }

    /**
     * Inserts or replaces the value for key and never throws on a duplicate. A found entry keeps
     * its slot, gets the new value and is moved to the head of its chain, after which a lookup of
     * that key finds it first.
     */
    public void set(byte key, ValueType value) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int bucket = (hash & 0x7fffffff) % buckets.length;
        int hashEntry = buckets[bucket] - 1;
        // Trails hashEntry by one link so a found entry can be unlinked from the middle of its
        // chain.
        int lastEntry = -1;

        // probe chain
        while (hashEntry != -1) {
            if (links.hash(hashEntry) == hash) {
                if (comparer.areEqual(keys[hashEntry], key)) {
                    break;
                }
            }

            lastEntry = hashEntry;
            hashEntry = links.next(hashEntry);
        }

        // element not present -> add
        if (hashEntry == -1) {
            // allocate entry
            ++count;

            // count is raised before the check, so the threshold is compared with the size after
            // this insertion. With the default threshold of 10, the eleventh new key triggers
            // resize.
            if (count > resizeThreshold) {
                resize();
                // resize changes buckets.length, so the bucket computed earlier must be
                // recomputed, or the new entry would be linked into the wrong chain.
                bucket = (hash & 0x7fffffff) % buckets.length;
            }

            // freeHead heads a list of reusable slots threaded through the next field. When it is
            // -1, the next never-used slot, usedSlots, is taken instead.
            hashEntry = freeHead;

            // use free slot from free list
            if (hashEntry == -1) {
                hashEntry = usedSlots++;
            } else {
                freeHead = links.next(hashEntry);
            }

            // insert at head of bucket chain
            links.setNext(hashEntry, buckets[bucket] - 1);
            // Storing slot plus one keeps 0 meaning empty. The new entry's next must read the old
            // head before this overwrite, so the two steps cannot be swapped.
            buckets[bucket] = hashEntry + 1;

            // set item
            links.setHash(hashEntry, hash);
            keys[hashEntry] = key;
        } else {
            // element present, move in bucket chain to be the first entry
            if (lastEntry != -1) {
                // lastEntry.Next = hashEntry.Next
                links.setNext(lastEntry, links.next(hashEntry));

                // hashEntry.Next = old bucket entry index
                links.setNext(hashEntry, buckets[bucket] - 1);
                buckets[bucket] = hashEntry + 1;
            }

            // no other action needed to move element
        }

        // Written on both paths. version is bumped even when only a value is replaced, so any open
        // enumerator fails on its next call.
        values[hashEntry] = value;
        ++version;
    }

    /**
     * Immutable key/value snapshot handed out by the enumerator; the no-argument form is the
     * placeholder used before any entry is found.
     */
    public static class Entry<ValueType> {
        private final byte key;
        private final ValueType value;

        public Entry() {
            this.key = Defaults.defaultByte();
            this.value = null;
        }

        public Entry(byte key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public byte getKey() {
            return key;
        }

        public ValueType getValue() {
            return value;
        }
    }

    /**
     * Packs each slot's stored hash into the upper 32 bits and its next slot index into the lower
     * 32 bits of one long, indexed like keys and values.
     */
    @ApiMarker
    public static class LinkTable {
        private final long[] entries;

        public LinkTable(int initialSize) {
            entries = new long[initialSize];
        }

        int hash(int index) {
            return (int) (entries[index] >>> 32);
        }

        int next(int index) {
            // The cast keeps the low 32 bits, so a next of -1, stored as 0xFFFFFFFF, reads back as
            // -1.
            return (int) entries[index];
        }

        void setHash(int index, int value) {
            entries[index] = (entries[index] & 0xFFFF_FFFFL) | ((long) value & 0xFFFF_FFFFL) << 32; // sets upper 32 bits with hash value, keeps lower (next index) untouched
        }

        void setNext(int index, int value) {
            entries[index] = (entries[index] & ~(0xFFFF_FFFFL)) | ((long) value & 0xFFFF_FFFFL); // sets lower 32 bits with next index value, keeps upper (hash) untouched
        }

        /**
         * Writes both halves at once. The hash needs no mask because shifting left by 32 pushes
         * out the sign-extended upper half.
         */
        void set(int index, int hash, int value) {
            entries[index] = ((long) hash << 32) | ((long) value & 0xFFFF_FFFFL);   // sets lower 32 bits with next index value and upper 32 bits with hash
        }

        void clear() {
            // Zeroing also clears the top hash bit of every slot, so the enumerator sees them all
            // as empty.
            Arrays.fill(entries, 0L);
        }
    }

    /**
     * Compares bytes with == and hashes them through Defaults.hash. One instance is shared through
     * a weak reference; getInstance is synchronized and builds a new one if the old one was
     * collected.
     */
    static class DefaultComparer implements EqualityComparer {

        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        static synchronized DefaultComparer getInstance() {
            DefaultComparer i = ByteDictionary.DefaultComparer.instance.get();
            if (i == null) {
                i = new DefaultComparer();
                instance = new WeakReference<DefaultComparer>(i);
            }

            return i;
        }

        @Override
        public boolean areEqual(byte x, byte y) {
            return x == y;
        }

        @Override
        public int hashOf(byte value) {
            return Defaults.hash(value);
        }
    }

    /**
     * Per bucket, the first slot of its chain plus one; 0 means empty.
     */
    private int[] buckets;
    private LinkTable links; // this is a table of [hash, next] values of equal length with buckets
    private byte[] keys; // this is a parallel table of dictionary keys (corresponding to the link table)
    private ValueType[] values; // this is a parallel table of dictionary values (corresponding to the link table)
    private int count;
    /**
     * usedSlots is how many slots from 0 upward have been handed out, and the enumerator scans
     * only that prefix. freeHead is the head of reusable slots or -1, resizeThreshold is the count
     * above which resize runs, and version is the mutation counter read by Enumerator.
     */
    private int usedSlots, freeHead, resizeThreshold, version;
    private EqualityComparer comparer;

    public ByteDictionary() {
        initialize(10, null);
    }

    public ByteDictionary(int capacity) {
        initialize(capacity, null);
    }

    private void allocate(int numBuckets) {
        buckets = new int[numBuckets];
        links = new LinkTable(numBuckets);
        freeHead = -1;

        keys = new byte[numBuckets];
        values = (ValueType[]) new Object[numBuckets];
        usedSlots = 0;
        // Keeps the table at most 90% full: for 12 buckets, (int) 10.8 gives 10.
        resizeThreshold = (int) (buckets.length * 0.9f);

        // A table with at least one bucket never gets a threshold of 0. One bucket gives (int) 0.9
        // = 0, which is raised to 1.
        if (resizeThreshold == 0 && buckets.length > 0) {
            resizeThreshold = 1;
        }
    }

    /**
     * Rejects a negative capacity, treats 0 like the default 10, and picks the shared
     * DefaultComparer when none is given. It sizes the table so that capacity entries fit under
     * the 90% threshold: 10 becomes (int) (10 / 0.9f) + 1 = 12 buckets.
     */
    private void initialize(int capacity, EqualityComparer equalityComparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        comparer = equalityComparer == null ? ByteDictionary.DefaultComparer.getInstance() : equalityComparer;

        if (capacity == 0) {
            capacity = 10;
        }

        capacity = (int) ((float) capacity / 0.9f) + 1;
        allocate(capacity);
        version = 0;
    }

    /**
     * Relinks every entry into a larger bucket array without moving it. Slot indices stay the
     * same, so keys and values are only extended, and freeHead and usedSlots stay valid. The new
     * size comes from PrimeCalculator.nextPrime on twice the old length plus one; 12 buckets pass
     * 25.
     */
    private void resize() {
        int newSize = PrimeCalculator.nextPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];

        LinkTable newLinks = new LinkTable(newSize);
        for (int old : buckets) {
            int oldEntry = old - 1;

            while (oldEntry != -1) {
                // The hash is recomputed from the key rather than read from the old link table,
                // and is written into newLinks together with the new chain link.
                int hash = comparer.hashOf(keys[oldEntry]) | 0x80000000;
                newLinks.setHash(oldEntry, hash);

                int bucket = (hash & 0x7fffffff) % newSize;
                newLinks.setNext(oldEntry, newBuckets[bucket] - 1);
                newBuckets[bucket] = oldEntry + 1;
                // Reads the next link from the old table, because newLinks at this slot has just
                // been overwritten.
                oldEntry = links.next(oldEntry);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        resizeThreshold = (int) (newSize * 0.9f);
    }

    /**
     * Like set, but throws ArgumentException if the key is already present. The check runs before
     * count or any array changes, so a failed add leaves the dictionary as it was. The entry goes
     * to the head of its chain, with hash and next written together.
     */
    public void add(byte key, ValueType value) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int bucket = (hash & 0x7fffffff) % buckets.length;
        int hashEntry = buckets[bucket] - 1;

        // probe chain
        while (hashEntry != -1) {
            if (links.hash(hashEntry) == hash) {
                if (comparer.areEqual(keys[hashEntry], key)) {
                    throw new ArgumentException("An element with the same key already exists in the dictionary.");
                }
            }

            hashEntry = links.next(hashEntry);
        }

        // don't already exist, allocate entry
        ++count;

        if (count > resizeThreshold) {
            resize();
            bucket = (hash & 0x7fffffff) % buckets.length;
        }

        hashEntry = freeHead;

        // use free slot from free list
        if (hashEntry == -1) {
            hashEntry = usedSlots++;
        } else {
            freeHead = links.next(hashEntry);
        }

        // insert at head of bucket chain
        links.set(
                hashEntry,
                hash, // set hash
                buckets[bucket] - 1); // set the next item as the last frontier
        buckets[bucket] = hashEntry + 1; // new frontier is hashEntry

        keys[hashEntry] = key;
        values[hashEntry] = value;
        ++version;
    }

    /**
     * Empties the dictionary but keeps the current array sizes and resizeThreshold. version is
     * bumped so that open enumerators throw.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, (byte) 0);
        Arrays.fill(values, null);
        links.clear();
        freeHead = -1;
        usedSlots = 0;
        ++version;
    }

    /**
     * Out-parameter lookup: on a hit it stores the value in result[0] and returns true. On a miss
     * it returns false and leaves result untouched. result needs at least one element.
     */
    public boolean tryGetValue(byte key, ValueType[] result) {
        int hash = comparer.hashOf(key) | 0x80000000;
        int entry = buckets[(hash & 0x7fffffff) % buckets.length] - 1;

        while (entry != -1) {
            if (links.hash(entry) == hash) {
                if (comparer.areEqual(keys[entry], key)) {
                    result[0] = values[entry];
                    return true;
                }
            }

            entry = links.next(entry);
        }

        return false;
    }

    /**
     * Collects keys in slot order, not insertion order. currentKey clears the enumerator's pending
     * flag; without that call, hasNext would keep returning true for the same entry.
     */
    public com.belvovio.metadata.internal.common.collections.primitive.internal.lists.ByteList getKeys() {
        final com.belvovio.metadata.internal.common.collections.primitive.internal.lists.ByteList keysList = new com.belvovio.metadata.internal.common.collections.primitive.internal.lists.ByteList(getCount());
        Iterator<Entry<ValueType>> enumerator = iterator();
        while (enumerator.hasNext()) {
            keysList.add(((Enumerator) enumerator).currentKey());
        }

        return keysList;
    }

    /**
     * Values come back in the same slot order as getKeys, so the two lists line up index by index
     * when nothing changes between the calls.
     */
    public List<ValueType> getValues() {
        final List<ValueType> valuesList = new ArrayList<ValueType>(getCount());
        Iterator<Entry<ValueType>> enumerator = iterator();
        while (enumerator.hasNext()) {
            valuesList.add(((Enumerator<ValueType>) enumerator).currentValue());
        }

        return valuesList;
    }

    @Override
    public Iterator<Entry<ValueType>> iterator() {
        return new Enumerator<ValueType>(this);
    }

    /**
     * Walks slots 0 to usedSlots - 1 and yields those whose stored hash has the top bit set.
     * hasNext finds the next such slot and marks it pending, and current, currentKey, currentValue
     * and next consume it. expectedVersion pins the dictionary's version at creation.
     */
    public static class Enumerator<ValueType> implements Iterator {

        private final ByteDictionary<ValueType> owner;
        private int position;
        private boolean pending;
        private final int expectedVersion;

        Entry<ValueType> currentEntry = new Entry<ValueType>();

        Enumerator(ByteDictionary<ValueType> dictionary) {
            owner = dictionary;
            expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            // A found but unconsumed entry makes repeated hasNext calls return true without
            // advancing.
            if (pending) {
                return true;
            }

            if (position < 0) {
                return false;
            }

            while (position < owner.usedSlots) {
                int current = position++;

                // Slots never handed out, or zeroed by clear, have hash 0, so testing the top bit
                // is enough.
                if ((owner.links.hash(current) & 0x80000000) != 0) {
                    currentEntry = new Entry<ValueType>(owner.keys[current], owner.values[current]);
                    pending = true;
                    return true;
                }
            }

            // -1 marks exhaustion, so later calls return false without rescanning, and
            // checkCurrent then throws.
            position = -1;
            return false;
        }

        public Entry<ValueType> current() {
            checkCurrent();
            return currentEntry;
        }

        public byte currentKey() {
            checkCurrent();
            return currentEntry.getKey();
        }

        public ValueType currentValue() {
            checkCurrent();
            return currentEntry.getValue();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner.version != expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();

            // position is 0 only before any entry was found and -1 after the end, so both mean
            // there is no current entry. Clearing pending lets the next hasNext advance.
            if (position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
            pending = false;
        }

        @Override
        public Object next() {
            return this.current();
        }
    }

    public interface EqualityComparer {
        boolean areEqual(byte x, byte y);

        int hashOf(byte value);
    }
}
