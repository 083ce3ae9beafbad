/*
 * A hash map from non-null keys to values that chains collisions through parallel arrays instead
 * of node objects. A key's hash picks a bucket, the bucket stores the one-based slot index of its
 * first entry, and each Entry stores the marked hash and the slot of the next entry in that chain.
 * Keys and values sit at the same slot index in their own arrays. Removed slots go on a free list
 * that later inserts reuse. A version counter, bumped by each mutation, lets the enumerators and
 * the read-only key and value views detect a change made while they iterate.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.core.dotnet.system.internal.collections.Enumerator;
import com.belvovio.metadata.internal.core.dotnet.system.internal.collections.IDictionaryEnumerator;
import com.belvovio.metadata.internal.collections.KeyValuePair;
import com.belvovio.metadata.internal.core.dotnet.system.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.dotnet.system.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.dotnet.system.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.dotnet.system.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.core.dotnet.system.internal.exceptions.KeyNotFoundException;
import com.belvovio.metadata.internal.core.dotnet.system.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.dotnet.system.internal.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.dotnet.system.internal.hashing.HashSizes;
import com.belvovio.metadata.internal.core.dotnet.system.internal.lang.ApiMarker;
import com.belvovio.metadata.internal.core.dotnet.system.internal.lang.ObjectUtils;
import com.belvovio.metadata.internal.core.dotnet.system.internal.types.ObjectBase;
import com.belvovio.metadata.internal.core.dotnet.system.internal.types.SerializationInfo;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Every public lookup and mutation throws ArgumentNullException for a null key. The buckets,
 * entries, keys and values arrays always have the same length, so a slot index is valid in all
 * four.
 */
@ApiMarker
public class IntKeyMap<TKey, TValue> implements IDictionary {

    // Buckets hold entry index + 1 (0 means an empty bucket).
    private int[] buckets;
    /**
     * The slot metadata: the marked hash, and the next slot in the same bucket chain or, for a
     * freed slot, in the free list. In both cases -1 ends the list.
     */
    private Entry[] entries;
    /**
     * Indexed by slot, like values; removeKey and clear set freed slots back to null.
     */
    private Object[] keys;
    private Object[] values;

    /**
     * Supplies both hash codes and key equality. initialize sets it, and it is never null after
     * that.
     */
    private IEqualityComparer<TKey> comparer;
    /**
     * The number of slots handed out from the front of the arrays since the last clear. New slots
     * come from here only when the free list is empty, and enumerators scan only below it.
     */
    private int entryCount;
    /**
     * The most recently freed slot, or -1 when there is none. removeKey pushes slots onto it, and
     * add and set pop from it.
     */
    private int freeList;
    private int count;
    /**
     * When count goes above this value, the table is resized before the new entry is linked. It is
     * 0.9 of the bucket count, rounded down.
     */
    private int threshold;
    /**
     * add, set, removeKey and clear increment this; enumerators compare it with their own copy.
     */
    private int version;

    private final Object syncRoot = new Object();

    private static final SerializationInfo serializationInfo = new SerializationInfo(
            "Version",
            "Comparer",
            "HashSize",
            "KeyValuePairs"
    );

    /**
     * Counts live pairs only, so it can be lower than entryCount after removals.
     */
    public int size() {
        return count;
    }

    /**
     * Unlike tryGetValue, a missing key ends in KeyNotFoundException rather than a false result.
     */
    public TValue get(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        // The high bit marks an entry as occupied.
        int hashCode = comparer.getHashCode(key) | Integer.MIN_VALUE;
        // Masking the high bit off again keeps the modulus non-negative. For example, a comparer
        // hash of 25 with 12 buckets gives 25 | MIN_VALUE, which masks back to 25, and 25 % 12
        // selects bucket 1.
        int index = buckets[(hashCode & Integer.MAX_VALUE) % buckets.length] - 1;
        while (index != -1) {
            Entry entry = entries[index];
            // The stored marked hash is compared first as a cheap filter, so the comparer's
            // equality runs only on hash matches.
            if (entry.hashCode == hashCode && comparer.areEqual((TKey) keys[index], key)) {
                return (TValue) values[index];
            }
            index = entries[index].next;
        }
        throw new KeyNotFoundException();
    }

    /**
     * Inserts the key if it is absent and overwrites its value if it is present. On a hit, it also
     * moves the entry to the front of its chain so later lookups of the same key stop sooner.
     */
    public void set(TKey key, TValue value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hashCode = comparer.getHashCode(key) | Integer.MIN_VALUE;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        // Holds the predecessor of index in the chain, which is needed to unlink the entry. It
        // stays -1 when the match already heads the bucket.
        int last = -1;
        if (index != -1) {
            do {
                Entry entry = entries[index];
                if (entry.hashCode == hashCode && comparer.areEqual((TKey) keys[index], key)) {
                    break;
                }
                last = index;
                index = entries[index].next;
            } while (index != -1);
        }
        if (index == -1) {
            // count is raised before the check, so with threshold 10 the eleventh distinct key
            // triggers the resize.
            count++;
            if (count > threshold) {
                resize();
                // The modulus changed, so the bucket chosen before the resize no longer applies.
                bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
            }
            // A freed slot is reused before a new one is taken, so entryCount grows only when the
            // free list is empty.
            index = freeList;
            if (index == -1) {
                index = entryCount++;
            } else {
                freeList = entries[index].next;
            }
            // The new entry is prepended: it takes the old head as its successor, and an empty
            // bucket decodes to -1, which ends the chain.
            entries[index].next = buckets[bucket] - 1;
            buckets[bucket] = index + 1;
            entries[index].hashCode = hashCode;
            keys[index] = key;
        } else if (last != -1) {
            // Move the found entry to the head of its bucket chain.
            entries[last].next = entries[index].next;
            // The entry is unlinked from its predecessor before this line, so the old head, which
            // cannot be index here, becomes its successor without forming a cycle.
            entries[index].next = buckets[bucket] - 1;
            buckets[bucket] = index + 1;
        }
        // The value is written on both paths. version rises even when only a value is replaced, so
        // open enumerators fail afterwards.
        values[index] = value;
        version++;
    }

    /**
     * A capacity of 10 gives 12 buckets and a threshold of 10.
     */
    public IntKeyMap() {
        initialize(10, null);
    }

    /**
     * A null comparer falls back to the default comparer.
     */
    public IntKeyMap(IEqualityComparer<TKey> comparer) {
        initialize(10, comparer);
    }

    /**
     * A size of 0 is treated as 10; a negative size throws ArgumentOutOfRangeException.
     */
    public IntKeyMap(int size) {
        initialize(size, null);
    }

    /**
     * Sizes the table so that size entries fit under the 0.9 threshold. The bucket count is
     * floor(size / 0.9) + 1: size 10 gives 12 buckets with threshold 10, and size 1 gives 2
     * buckets with threshold 1.
     */
    private void initialize(int size, IEqualityComparer<TKey> comparer) {
        if (size < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = comparer != null ? comparer : new EqualityComparer.DefaultEqualityComparer<TKey>();
        if (size == 0) {
            size = 10;
        }
        initBuckets(((int) (size / 0.9F)) + 1);
        version = 0;
    }

    /**
     * All four arrays get the same length. freeList -1 and entryCount 0 mark an empty table.
     */
    private void initBuckets(int size) {
        buckets = new int[size];
        entries = createEntries(size);
        freeList = -1;
        keys = new Object[size];
        values = new Object[size];
        entryCount = 0;
        threshold = (int) (buckets.length * 0.9F);
        // 1 * 0.9 truncates to 0, so a one-bucket table would otherwise never admit an entry.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Grows the table to HashSizes.nextSize(2n + 1); for example, 12 buckets request nextSize(25).
     * Each chain is walked in the old arrays, and every slot is relinked into the new buckets
     * under the same slot index, so keys and values only need copying, not reordering. Each key's
     * hash is recomputed from the comparer rather than read from the old entry.
     */
    private void resize() {
        int newSize = HashSizes.nextSize((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        Entry[] newEntries = createEntries(newSize);
        for (int i = 0; i < buckets.length; i++) {
            int index = buckets[i] - 1;
            while (index != -1) {
                Entry entry = newEntries[index];
                entry.hashCode = comparer.getHashCode((TKey) keys[index]) | Integer.MIN_VALUE;
                int bucket = (entry.hashCode & Integer.MAX_VALUE) % newSize;
                // The slot is saved before index advances, because the successor must be read from
                // the old entries before the slot is relinked.
                int j = index;
                index = entries[index].next;
                newEntries[j].next = newBuckets[bucket] - 1;
                newBuckets[bucket] = j + 1;
            }
        }

        buckets = newBuckets;
        entries = newEntries;
        // Arrays.copyOf keeps every key and value at its slot and pads the new tail with null.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * 0.9F);
    }

    /**
     * Pre-filling every slot lets callers write hashCode and next without null checks. A fresh
     * Entry has hashCode 0, which reads as unoccupied.
     */
    private Entry[] createEntries(int newSize) {
        Entry[] newEntries = new Entry[newSize];
        for (int i = 0; i < newEntries.length; i++) {
            newEntries[i] = new Entry();
        }
        return newEntries;
    }

    /**
     * Follows the same insert path as set, but an existing key raises ArgumentException. In that
     * case nothing is changed: count, the chain and version stay as they were.
     */
    public void add(TKey key, TValue value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hashCode = (comparer.getHashCode(key) | Integer.MIN_VALUE);
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        while (index != -1) {
            Entry entry = entries[index];
            if (entry.hashCode == hashCode && comparer.areEqual((TKey) keys[index], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            index = entries[index].next;
        }

        count++;
        if (count > threshold) {
            resize();
            bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        }
        index = freeList;
        if (index == -1) {
            index = entryCount++;
        } else {
            freeList = entries[index].next;
        }
        entries[index].hashCode = hashCode;
        entries[index].next = buckets[bucket] - 1;
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        version++;
    }

    /**
     * Keeps the current capacity and threshold. Replacing every Entry wipes the stored hashes and
     * links, and the version bump invalidates open enumerators.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, null);
        Arrays.fill(values, null);
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Entry();
        }
        freeList = -1;
        entryCount = 0;
        version++;
    }

    /**
     * Uses the same chain walk as get, but reports a miss as false.
     */
    public boolean containsKey(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hashCode = comparer.getHashCode(key) | Integer.MIN_VALUE;
        int index = buckets[(hashCode & Integer.MAX_VALUE) % buckets.length] - 1;
        while (index != -1) {
            Entry entry = entries[index];
            if (entry.hashCode == hashCode && comparer.areEqual((TKey) keys[index], key)) {
                return true;
            }
            index = entries[index].next;
        }
        return false;
    }

    /**
     * Returns false for an absent key. A found entry is unlinked from its chain, and its slot
     * becomes the new head of the free list.
     */
    public boolean removeKey(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hashCode = comparer.getHashCode(key) | Integer.MIN_VALUE;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        // An empty bucket cannot hold the key, so there is nothing to unlink.
        if (index == -1) {
            return false;
        }
        int last = -1;
        // The loop leaves index either at the match, with last as its predecessor, or at -1.
        while (true) {
            Entry entry = entries[index];
            if (entry.hashCode == hashCode && comparer.areEqual((TKey) keys[index], key)) {
                break;
            }
            last = index;
            index = entries[index].next;
            if (index == -1) {
                break;
            }
        }
        if (index == -1) {
            return false;
        }
        count--;
        if (last == -1) {
            // When the match heads the chain, the bucket takes its successor. The +1 encoding
            // turns a -1 successor into 0, an empty bucket.
            buckets[bucket] = entries[index].next + 1;
        } else {
            entries[last].next = entries[index].next;
        }
        // The freed slot becomes the head of the free list.
        entries[index].next = freeList;
        freeList = index;
        // Clearing the hash drops the occupied bit, so enumerators skip the slot.
        entries[index].hashCode = 0;
        keys[index] = null;
        values[index] = null;
        version++;
        return true;
    }

    /**
     * value acts as an out parameter and needs at least one element. value[0] is written only on a
     * hit and is left untouched on a miss.
     */
    public boolean tryGetValue(TKey key, Object[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hashCode = comparer.getHashCode(key) | Integer.MIN_VALUE;
        int index = buckets[(hashCode & Integer.MAX_VALUE) % buckets.length] - 1;
        while (index != -1) {
            Entry entry = entries[index];
            if (entry.hashCode == hashCode && comparer.areEqual((TKey) keys[index], key)) {
                value[0] = values[index];
                return true;
            }
            index = entries[index].next;
        }
        return false;
    }

    /**
     * Returns a new view on each call. The view holds the map itself, so its size follows later
     * changes.
     */
    public KeyCollection<TKey, TValue> getKeys() {
        return new KeyCollection<TKey, TValue>(this);
    }

    public ValueCollection<TKey, TValue> getValues() {
        return new ValueCollection<TKey, TValue>(this);
    }

    /**
     * Subject to the same duplicate-key rule as add(key, value).
     */
    public void add(MapEntry<TKey, TValue> item) {
        this.add(item.getKey(), item.getValue());
    }

    public DictionaryEnumerator<TKey, TValue> getEnumerator() {
        return new DictionaryEnumerator<TKey, TValue>(this);
    }

    /**
     * The key and value enumerators call this to seed their state from a fresh enumerator.
     */
    DictionaryEnumerator getEnumeratorImpl() {
        return getEnumerator();
    }

    public ICollection getValuesCollection() {
        return getValues();
    }

    /**
     * An argument that is not a MapEntry fails the cast with ClassCastException.
     */
    public void add(Object value) {
        this.add((MapEntry<TKey, TValue>) value);
    }

    public IEnumerator getEnumeratorNonGeneric() {
        return getEnumerator();
    }

    public Enumerator getSyncEnumerator() {
        return getEnumerator();
    }

    /**
     * hasNext advances the returned enumerator, and next only returns the current pair, so hasNext
     * must be called before each next.
     */
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Visits slots 0 to entryCount - 1 and yields only occupied ones, so the order follows slot
     * indices, not insertion order. index is the next slot to inspect: it is 0 before the first
     * step and -1 after the end. A current pair exists only while index is above 0.
     */
    @ApiMarker
    public static class DictionaryEnumerator<TKey, TValue> extends ObjectBase implements IEnumerator, IDictionaryEnumerator {

        private IntKeyMap<TKey, TValue> dictionary;
        private int index;
        private int version;
        /**
         * Rebuilt from the key and value at the moment hasNext finds a slot.
         */
        MapEntry<TKey, TValue> current = new MapEntry<TKey, TValue>();

        private static final SerializationInfo serializationInfo = new SerializationInfo(
                "Version",
                "Comparer",
                "HashSize",
                "KeyValuePairs"
        );

        /**
         * Leaves dictionary null. Such an instance serves as a copyTo target; otherwise
         * checkVersion throws ObjectDisposedException.
         */
        public DictionaryEnumerator() {
        }

        /**
         * Records the map's version at creation; any later mutation makes further steps fail.
         */
        DictionaryEnumerator(IntKeyMap<TKey, TValue> dictionary) {
            this();
            this.dictionary = dictionary;
            this.version = dictionary.version;
        }

        /**
         * For example, with entryCount 3 and slot 1 freed: the first call yields slot 0 and sets
         * index to 1, the second skips slot 1 and yields slot 2 with index 3, and the third sets
         * index to -1 and returns false.
         */
        public boolean hasNext() {
            checkVersion();
            if (index < 0) {
                return false;
            }
            for (; index < dictionary.entryCount; ) {
                int i = index++;
                // The high bit is set only in occupied slots; freed and unused slots hold 0.
                if ((dictionary.entries[i].hashCode & Integer.MIN_VALUE) != 0) {
                    current = new MapEntry<TKey, TValue>((TKey) dictionary.keys[i], (TValue) dictionary.values[i]);
                    return true;
                }
            }
            // Marking exhaustion with -1 lets later calls return false without rescanning, and it
            // also invalidates current.
            index = -1;
            return false;
        }

        public MapEntry<TKey, TValue> getCurrentPair() {
            checkCurrent();
            return current;
        }

        public void remove() {
            throw new NotSupportedException();
        }

        TKey currentKey() {
            checkCurrent();
            return current.getKey();
        }

        TValue currentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Rewinds only while the map is unchanged; after a mutation, a new enumerator is needed.
         */
        public void reset() {
            checkVersion();
            index = 0;
        }

        /**
         * Builds a new KeyValuePair on every call.
         */
        public KeyValuePair getCurrentEntry() {
            checkCurrent();
            return new KeyValuePair(current.getKey(), current.getValue());
        }

        public Object getCurrentKey() {
            return currentKey();
        }

        public Object getCurrentValue() {
            return currentValue();
        }

        /**
         * The disposal check comes first, so a disposed enumerator reports ObjectDisposedException
         * rather than a version mismatch.
         */
        private void checkVersion() {
            if (dictionary == null) {
                throw new ObjectDisposedException(getClass().getName());
            }
            if (dictionary.version != version) {
                throw new InvalidStateException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            // index <= 0 covers both the not-started state (0) and the finished state (-1).
            if (index <= 0) {
                throw new InvalidStateException("Current is not valid");
            }
        }

        /**
         * After this, every method that calls checkVersion throws ObjectDisposedException.
         */
        public void dispose() {
            dictionary = null;
        }

        /**
         * The target shares the same map, position and version; current is copied with
         * MapEntry.copyTo.
         */
        public void copyTo(DictionaryEnumerator target) {
            target.dictionary = dictionary;
            target.index = index;
            target.version = version;
            current.copyTo(target.current);
        }

        /**
         * The clone then advances independently of this enumerator.
         */
        public DictionaryEnumerator cloneEnumerator() {
            DictionaryEnumerator target = new DictionaryEnumerator();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return cloneEnumerator();
        }

        /**
         * Compares the map and current with ObjectUtils.areEqual, and the position and version
         * directly.
         */
        private boolean matches(DictionaryEnumerator target) {
            return ObjectUtils.areEqual(target.dictionary, dictionary) && target.index == index && target.version == version && ObjectUtils.areEqual(target.current, current);
        }

        @Override
        public boolean equals(Object target) {
            assert target != null;
            if (ObjectUtils.referenceEquals(null, target)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, target)) {
                return true;
            }
            if (!(target instanceof DictionaryEnumerator)) {
                return false;
            }
            return matches((DictionaryEnumerator) target);
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that matches compares.
            int hash = (dictionary != null ? dictionary.hashCode() : 0);
            hash = 31 * hash + index;
            hash = 31 * hash + version;
            hash = 31 * hash + (current != null ? current.hashCode() : 0);
            return hash;
        }

        @Override
        public Object Clone() {
            return cloneEnumerator();
        }

        /**
         * Does not advance; it returns the pair found by the last successful hasNext.
         */
        public Object next() {
            return getCurrentPair();
        }
    }

    /**
     * The chain node for one slot. hashCode holds the comparer hash with the high bit set while
     * the slot is occupied and 0 otherwise. next holds the following slot or -1.
     */
    public static class Entry extends ObjectBase {

        public int hashCode;
        public int next;

        public void copyTo(Entry target) {
            target.hashCode = hashCode;
            target.next = next;
        }

        public Entry cloneEntry() {
            Entry target = new Entry();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return cloneEntry();
        }

        /**
         * Two entries match when both their hash and link fields are equal.
         */
        private boolean matches(Entry target) {
            return target.hashCode == hashCode && target.next == next;
        }

        @Override
        public boolean equals(Object target) {
            assert target != null;
            if (ObjectUtils.referenceEquals(null, target)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, target)) {
                return true;
            }
            if (!(target instanceof Entry)) {
                return false;
            }
            return matches((Entry) target);
        }

        @Override
        public int hashCode() {
            int hash = hashCode;
            hash = 31 * hash + next;
            return hash;
        }

        @Override
        public Object Clone() {
            return cloneEntry();
        }

    }

    /**
     * A read-only view over the map's keys. add throws NotSupportedException, and every iteration
     * builds a new KeyEnumerator.
     */
    @ApiMarker
    public static final class KeyCollection<TKey, TValue> implements ICollection<TKey> {

        private IntKeyMap<TKey, TValue> dictionary;

        public KeyCollection(IntKeyMap<TKey, TValue> dictionary) {
            if (dictionary == null) {
                throw new ArgumentNullException("dictionary");
            }
            this.dictionary = dictionary;
        }

        public void add(TKey item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        public KeyEnumerator<TKey, TValue> getKeyEnumerator() {
            return new KeyEnumerator<TKey, TValue>(this.dictionary);
        }

        public int size() {
            return this.dictionary.size();
        }

        public IEnumerator getEnumeratorNonGeneric() {
            return this.getKeyEnumerator();
        }

        public Enumerator getSyncEnumerator() {
           return getKeyEnumerator();
        }

        public Iterator iterator() {
            return getKeyEnumerator();
        }

        /**
         * Wraps a DictionaryEnumerator and yields only the key of each pair.
         */
        @ApiMarker
        public static class KeyEnumerator<TKey, TValue> extends ObjectBase implements IEnumerator<TKey> {

            /**
             * Created up front so that copyTo and the constructors have a target to write into.
             */
            private DictionaryEnumerator<TKey, TValue> enumerator = new DictionaryEnumerator<TKey, TValue>();

            private static final SerializationInfo serializationInfo = new SerializationInfo(
                    "Version",
                    "Comparer",
                    "HashSize",
                    "KeyValuePairs"
            );

            public KeyEnumerator() {
            }

            /**
             * Copies the state of a fresh map enumerator: position 0 and the map's current
             * version.
             */
            KeyEnumerator(IntKeyMap<TKey, TValue> host) {
                host.getEnumeratorImpl().copyTo(this.enumerator);
            }

            public void dispose() {
                this.enumerator.dispose();
            }

            public boolean hasNext() {
                return this.enumerator.hasNext();
            }

            /**
             * Reads the pair found by the last hasNext without advancing and without position or
             * version checks.
             */
            public TKey next() {
                return this.enumerator.current.getKey();
            }

            public void remove() {
                throw new NotSupportedException();
            }


            public void reset() {
                this.enumerator.reset();
            }

            /**
             * Copies the wrapped enumerator's map, position, version and current pair into the
             * target.
             */
            public void copyTo(KeyEnumerator target) {
                this.enumerator.copyTo(target.enumerator);
            }

            public KeyEnumerator cloneKeyEnumerator() {
                KeyEnumerator target = new KeyEnumerator();
                this.copyTo(target);
                return target;
            }

            @Override
            public Object clone() {
                return cloneKeyEnumerator();
            }

            private boolean matches(KeyEnumerator target) {
                return ObjectUtils.areEqual(target.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object target) {
                assert target != null;
                if (ObjectUtils.referenceEquals(null, target)) {
                    return false;
                }
                if (ObjectUtils.referenceEquals(this, target)) {
                    return true;
                }
                if (!(target instanceof KeyEnumerator)) {
                    return false;
                }
                return matches((KeyEnumerator) target);
            }

            @Override
            public int hashCode() {
                int hash = (this.enumerator != null ? this.enumerator.hashCode() : 0);
                return hash;
            }

            @Override
            public Object Clone() {
                return cloneKeyEnumerator();
            }
        }
    }

    /**
     * A read-only view over the map's values. add throws NotSupportedException, and each iteration
     * builds a new ValueEnumerator.
     */
    @ApiMarker
    public static final class ValueCollection<TKey, TValue> implements ICollection<TValue> {

        private IntKeyMap<TKey, TValue> dictionary;

        public ValueCollection(IntKeyMap<TKey, TValue> dictionary) {
            if (dictionary == null) {
                throw new ArgumentNullException("dictionary");
            }
            this.dictionary = dictionary;
        }

        public void add(TValue item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        public ValueEnumerator<TKey, TValue> getValueEnumerator() {
            return new ValueEnumerator<TKey, TValue>(this.dictionary);
        }

        public int size() {
            return this.dictionary.size();
        }

        public IEnumerator getEnumeratorNonGeneric() {
            return this.getValueEnumerator();
        }

        public Enumerator getSyncEnumerator() {
           return getValueEnumerator();
        }

        public Iterator iterator() {
            return getValueEnumerator();
        }

        /**
         * Wraps a DictionaryEnumerator and yields only the value of each pair.
         */
        @ApiMarker
        public static class ValueEnumerator<TKey, TValue> extends ObjectBase implements IEnumerator<TValue> {

            private DictionaryEnumerator<TKey, TValue> enumerator = new DictionaryEnumerator<TKey, TValue>();

            private static final SerializationInfo serializationInfo = new SerializationInfo(
                    "Version",
                    "Comparer",
                    "HashSize",
                    "KeyValuePairs"
            );

            public ValueEnumerator() {
            }

            /**
             * Copies the state of a fresh map enumerator: position 0 and the map's current
             * version.
             */
            ValueEnumerator(IntKeyMap<TKey, TValue> host) {
                host.getEnumeratorImpl().copyTo(this.enumerator);
            }

            public void dispose() {
                this.enumerator.dispose();
            }

            public boolean hasNext() {
                return this.enumerator.hasNext();
            }

            /**
             * Reads the pair found by the last hasNext without advancing and without position or
             * version checks.
             */
            public TValue next() {
                return this.enumerator.current.getValue();
            }

            public void remove() {
                throw new NotSupportedException();
            }

            public void reset() {
                this.enumerator.reset();
            }

            public void copyTo(ValueEnumerator target) {
                this.enumerator.copyTo(target.enumerator);
            }

            public ValueEnumerator cloneValueEnumerator() {
                ValueEnumerator target = new ValueEnumerator();
                this.copyTo(target);
                return target;
            }

            @Override
            public Object clone() {
                return cloneValueEnumerator();
            }

            private boolean matches(ValueEnumerator target) {
                return ObjectUtils.areEqual(target.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object target) {
                assert target != null;
                if (ObjectUtils.referenceEquals(null, target)) {
                    return false;
                }
                if (ObjectUtils.referenceEquals(this, target)) {
                    return true;
                }
                if (!(target instanceof ValueEnumerator)) {
                    return false;
                }
                return matches((ValueEnumerator) target);
            }

            @Override
            public int hashCode() {
                int hash = (this.enumerator != null ? this.enumerator.hashCode() : 0);
                return hash;
            }

            @Override
            public Object Clone() {
                return cloneValueEnumerator();
            }
        }
    }
}
