package com.belvovio.metadata.internal.c.a.cd.system.collections.Generic;

import com.belvovio.metadata.internal.embedded.libs.netport.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.dictionaries.MapEntry;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.dictionaries.SimpleIterator;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.dictionaries.DictionaryEnumerator;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.dictionaries.EntryIterable;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Primes;
import com.belvovio.metadata.internal.embedded.libs.netport.internal.comparers.HandleComparer;

import java.util.Arrays;

/**
 * A generic dictionary implementation.
 *
 * @param <TKey> The key type.
 * @param <TValue> The value type.
 */
@ApiMarker
public class Dictionary<TKey, TValue> implements IGenericDictionary<TKey, TValue> {
    //<editor-fold desc="Constants">
    /** Capacity to use, when none specified */
    private static final int DEFAULT_CAPACITY = 10;

    /** Load factor to use */
    private static final float LOAD_FACTOR = 0.9f;

    /** Marker for nil value in linked slots */
    private static final int NIL_LINK = -1;

    /** Hash flag */
    private static final int HASH_FLAG = 0x80000000;
    //</editor-fold>

    //<editor-fold desc="Private Fields">
    /** Buckets of the hash table */
    private int[] buckets;

    /** Linked slots */
    private LinkSlots slots;

    /** Keys (Only valid where hash is set) */
    private Object[] keys;

    /** Values (Only valid where hash is set) */
    private Object[] values;

    /** Effective comparer */
    private IGenericEqualityComparer<TKey> comparer;

    /** Number of used slots */
    private int usedSlots;

    /** First entry marked free (NIL_LINK for no entries) */
    private int freeSlot;

    /** Element count */
    private int count;

    /** Max element count before resize */
    private int threshold;

    /** Version: 0 for a new instance, then increased by at least one on each modification */
    private int version;

    /** Synchronization root */
    private final Object syncRoot = new Object();
    //</editor-fold>

    //<editor-fold desc="Generic method implementation">

    /**
     * Get the number of items in the collection.
     * @return Number of items
     */
    @Override
    public int size() {
        return count;
    }

    /**
     * Look up an item by key.
     *
     * @param key Key to look up
     * @return Value looked up
     */
    @Override
    public TValue get_Item(TKey key) {
        if (key == null)
            throw new ArgumentNullException("key");

        // HASH_FLAG sets the top bit, so every live slot stores a nonzero hash with that bit on,
        // while free or never-used slots hold 0 in the high word; copy and enumeration loops rely
        // on this bit to tell live slots from empty ones.
        int hash = comparer.hashCodeT(key) | HASH_FLAG;

        // Buckets store slot index plus one, so a zero bucket decodes to NIL_LINK (-1) and an
        // empty chain needs no separate marker. Masking with Integer.MAX_VALUE clears the sign bit
        // before the modulo, so the bucket index is never negative.
        for (int slot = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1; slot != NIL_LINK; slot = slots.getNext(slot)) {
            // The stored hash already includes HASH_FLAG, so it is compared with the flagged hash
            // of the key; the cheap int test runs before the comparer's equality call.
            if ((slots.getHashCode(slot) == hash) && (comparer.equalsT((TKey) keys[slot], key)))
                return (TValue) values[slot];
        }

        // A missing key returns null rather than throwing, so a stored null value cannot be told
        // apart from an absent key here; use tryGetValue or containsKey for that.
        return null;
    }

    /**
     * Set an item by key.
     *
     * @param key Key to use
     * @param value Value to set
     */
    @Override
    public void set_Item(TKey key, TValue value) {
        // Check key
        if (key == null)
            throw new ArgumentNullException("key");

        int hash = comparer.hashCodeT(key) | HASH_FLAG;

        // Look up slot, track previous
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        // The bucket value is decoded from its one-based form; -1 means the chain is empty.
        int slot = buckets[bucket] - 1;
        // prevSlot tracks the predecessor so a found entry can be unlinked and moved to the front
        // of its chain.
        int prevSlot = NIL_LINK;

        if (slot != NIL_LINK) {
            do {
                if ((slots.getHashCode(slot) == hash) && (comparer.equalsT((TKey) keys[slot], key)))
                    break;

                prevSlot = slot;
                slot = slots.getNext(slot);
            } while (slot != NIL_LINK);
        }

        // Generate new slot if required
        if (slot == NIL_LINK) {
            // Resize if required
            if (++count > threshold) {
                // count is incremented before the threshold test, so the resize happens while
                // inserting the entry that would exceed the threshold. The bucket must be
                // recomputed afterwards because buckets.length has changed.
                resize();
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }

            // Allocate slot number
            slot = freeSlot;

            // Slots freed by removal are reused first through the free list threaded through the
            // next links; otherwise the next never-used slot is taken, so usedSlots only grows
            // until clear or resize.
            if (slot == NIL_LINK)
                slot = usedSlots++;
            else
                freeSlot = slots.getNext(slot);

            // The new slot is pushed to the head of the chain, and its successor is the old head
            // in zero-based form.
            slots.setNext(slot, buckets[bucket] - 1);

            // Update buckets
            buckets[bucket] = slot + 1;

            // Store key
            slots.setHashCode(slot, hash);
            // The key is stored only for a new slot; an existing key object is kept when only the
            // value is replaced.
            keys[slot] = key;
        } else if (prevSlot != NIL_LINK) {
            // Move found key to front of chain
            slots.setNext(prevSlot, slots.getNext(slot));
            // Moving a found key to the head keeps later lookups of recently set keys short. This
            // changes only chain order, not the order seen by enumeration, which walks slots by
            // index.
            slots.setNext(slot, buckets[bucket] - 1);
            buckets[bucket] = slot + 1;
        }

        // Store value
        values[slot] = value;
        // version is bumped even when only the value changes, so any open enumerator fails on its
        // next step.
        ++version;
    }

    //</editor-fold>

    //<editor-fold desc="Constructors">
    /**
     * Initializes a new instance of the <see cref="Dictionary{TKey,TValue}"/> class that is empty,
     * has the default initial capacity, and uses the default equality comparer for the key type.
     */
	public Dictionary() {
        initialize(DEFAULT_CAPACITY, null);
    }

    /**
     * Initializes a new instance of the <see cref="Dictionary{TKey,TValue}"/> class that is empty,
     * has the default initial capacity, and uses the specified comparer.
     *
     * @param comparer The comparer to use.
     */
	public Dictionary(IGenericEqualityComparer<TKey> comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    /**
     * Initializes a new instance of the <see cref="Dictionary{TKey,TValue}"/> class that contains
     * elements copied from the specified generic dictionary and uses the default equality comparer for the key type.
     *
     * @param dictionary The dictionary to copy elements from.
     */
	public Dictionary(IGenericDictionary<TKey, TValue> dictionary) {
        this(dictionary, null);
    }

    /**
     * Initializes a new instance of the <see cref="Dictionary{TKey,TValue}"/> class that is empty, has the
     * specified initial capacity, and uses the default equality comparer for the key type.
     *
     * @param capacity Initial dictionary capacity to use.
     */
	public Dictionary(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Initializes a new instance of the <see cref="Dictionary{TKey,TValue}"/> class that contains
     * elements copied from the specified generic dictionary and uses the specified comparer.
     *
     * @param dictionary The dictionary to copy elements from.
     * @param comparer The comparer to use.
     */
	public Dictionary(IGenericDictionary<TKey, TValue> dictionary, IGenericEqualityComparer<TKey> comparer) {
        if (dictionary == null)
            throw new ArgumentNullException("dictionary");

        // Pre-sizing from the source size lets the copy avoid resizing. An empty source gets the
        // default capacity through initialize.
        initialize(dictionary.size(), comparer);

		// Pairs are added through addItem, so a comparer that treats two source keys as equal
		// makes the constructor throw ArgumentException.
		for(KeyValuePair<TKey, TValue> pair : dictionary)
			addItem(pair.getKey(), pair.getValue());
    }

    /**
     * Initializes a new instance of the <see cref="Dictionary{TKey,TValue}"/> class that is empty, has the
     * specified initial capacity, and uses the specified comparer.
     *
     * @param capacity Initial dictionary capacity to use.
     * @param comparer The comparer to use.
     */
	public Dictionary(int capacity, IGenericEqualityComparer<TKey> comparer) {
        initialize(capacity, comparer);
    }
    //</editor-fold>

    //<editor-fold desc="Private Methods">
    /**
     * Initialize with given size and comparer.
     */
    private void initialize(int capacity, IGenericEqualityComparer<TKey> comparer) {
        // A negative capacity is rejected before any state is set; zero is allowed and replaced by
        // the default.
        if (capacity < 0)
            throw new ArgumentOutOfRangeException("capacity");

        this.comparer = (comparer != null)
                ? comparer
                : HandleComparer.getDefault();

        if (capacity == 0)
            capacity = DEFAULT_CAPACITY;

        // Sizing by capacity / 0.9 keeps the requested number of items under the load-factor
        // threshold. For example, capacity 10 gives 11 + 1 = 12 buckets and a threshold of
        // (int)(12 * 0.9) = 10.
        allocate((int) (capacity / 0.9f) + 1);

        version = 0;
    }

    /**
     * Allocate buckets and slots of a given size.
     */
    private void allocate(int size) {
        buckets = new int[size];
        slots = newLinkSlots(size);
        freeSlot = NIL_LINK;
        keys = new Object[size];
        values = new Object[size];
        usedSlots = 0;
        // Buckets, slots, keys and values all share one length, so any slot index is valid in
        // every array.
        threshold = (int) (buckets.length * LOAD_FACTOR);

        // For tiny tables where truncation gives 0, the threshold is raised to 1 so the first
        // insert does not trigger an immediate resize.
        if ((threshold == 0) && (buckets.length > 0))
            threshold = 1;
    }

    /**
     * Validate copy to parameters.
     */
    private void checkCopyArgs(SystemArray array, int index) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (index < 0)
            throw new ArgumentOutOfRangeException("index");

        // An index equal to the length is allowed, so an empty dictionary can be copied to the end
        // of an array.
        if (index > array.getLength())
            throw new ArgumentException("index larger than largest valid index of array");

        // This checks free room against the live count, not usedSlots, because only live slots are
        // written.
        if (array.getLength() - index < size())
            throw new ArgumentException("Destination array cannot hold the requested elements!");
    }

    /**
     * Copy keys to array, starting at given index.
     */
    private void copyKeysTo(TKey[] array, int index) {
        for (int i = 0; i < usedSlots; ++i) {
            // Only slots with HASH_FLAG set are live; removed slots have their hash cleared to 0
            // by removeItemByKey. Output follows slot order, not insertion order, once slots have
            // been reused.
            if ((slots.getHashCode(i) & HASH_FLAG) != 0)
                array[index++] = (TKey)keys[i];
        }
    }

    /**
     * Copy values to array, starting at given index
     */
    private void copyValuesTo(TValue[] array, int index) {
        for (int i = 0; i < usedSlots; ++i) {
            if ((slots.getHashCode(i) & HASH_FLAG) != 0)
                array[index++] = (TValue)values[i];
        }
    }

    /**
     * Make a pair from a key and a value.
     *
     * @return Return new KeyValuePair
     */
    static <TKey, TValue> KeyValuePair<TKey, TValue> make_pair(TKey key, TValue value) {
        return new KeyValuePair(key, value);
    }

    /**
     * Pick the key of a key and a value.
     */
    static <TKey, TValue> TKey pick_key(final TKey key, final TValue value) {
        return key;
    }

    /**
     * Pick the value of a key and a value.
     */
    static <TKey, TValue> TValue pick_value(final TKey key, final TValue value) {
        return value;
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods">
    /**
     * Copies the elements of the ICollection<T> to an array of type T[], starting at the specified array index.
     */
    @Override
    public void copyToTArray(KeyValuePair<TKey, TValue>[] array, int index) {
        checkCopyArgs(SystemArray.wrap(array), index);

        // checkCopyArgs has already verified that the destination has room for size() entries,
        // which is exactly the number of flagged slots written.
        for (int i = 0; i < usedSlots; ++i)
        {
            if ((slots.getHashCode(i) & HASH_FLAG) != 0)
                array[index++] = new KeyValuePair<TKey, TValue>((TKey)keys[i], (TValue)values[i]);
        }
    }

    /**
     * Get an enumerator which lists Object entries (not typed).
     * @return DictionaryEnumerator<MapEntry>
     */
    public DictionaryEnumerator<MapEntry> getDictionaryEntryEnumerator() {
        return new DictionaryEntryEnumerator<TKey, TValue>(this);
    }

    //</editor-fold>

    //<editor-fold desc="Private-protected Methods">

    /**
     * Copy from source collection to destination array with conversion of entries.
     *
     * @param array array to copy into.
     * @param index index in destination array to copy to.
     * @param projector Delegate converting source to target value
     */
    private <TRet> void copyConverted(SystemArray array, int index, Projector<TKey, TValue, TRet> projector) {
        try {
            // Any failure, including a cast to Object[] on a primitive array or an element type
            // mismatch, is rethrown as ArgumentException naming "array".
            Object[] objectArray = (Object[]) SystemArray.getArray(array);

            for (int i = 0; i < usedSlots; ++i) {
                if ((slots.getHashCode(i) & HASH_FLAG) != 0)
                    objectArray[index++] = projector.project((TKey)keys[i], (TValue)values[i]);
            }
        } catch (RuntimeException e) {
            throw new ArgumentException("Cannot copy source collection elements to destination array", "array", e);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Private Methods">

    /**
     * Resize to a prime size based on twice the current bucket count, and store the data in the newly sized arrays.
     */
    private void resize() {
        // The new size is the next prime at or above twice the old length plus one, for example 12
        // buckets become the prime at or above 25.
        final int newSize = Primes.nextPrime(buckets.length << 1 | 1);

        // Allocate new buckets and link slots
        int[] newBuckets = new int[newSize];
        // Slot indexes are kept during rehash, so keys and values only need to be extended, not
        // moved. Free slots are not relinked, which is safe only because the free list is empty
        // whenever count exceeds the threshold.
        LinkSlots newSlots = newLinkSlots(newSize);

        // Iterate all old buckets
        for (int i = 0; i < buckets.length; ++i) {
            // Iterate all old slots in this bucket
            int oldSlot = buckets[i] - 1;

            // Hash codes are recomputed from the keys rather than read from the old slots; the
            // result is the same as long as the comparer's hash is stable.
            while (oldSlot != NIL_LINK) {
                // Get the hash code (again)
                int hashCode = comparer.hashCodeT((TKey)keys[oldSlot]) | HASH_FLAG;

                // and store it and linking
                newSlots.setHashCode(oldSlot, hashCode);
                // Chains are rebuilt by pushing each slot to the front, so the order within a
                // chain may reverse.
                int newBucket = (hashCode & Integer.MAX_VALUE) % newSize;
                newSlots.setNext(oldSlot, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = oldSlot + 1;
                oldSlot = slots.getNext(oldSlot);
            }
        }

        // Discard old arrays
        buckets = newBuckets;
        slots = newSlots;
        // Arrays.copyOf pads with null, so the new tail slots start empty.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);

        // Set new threshold
        threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Create new link struct.
     */
    private LinkSlots newLinkSlots(int size) {
        return new LinkSlots(size);
    }
    //</editor-fold>

    @Override
    public void addItem(TKey key, TValue value) {
        if (key == null)
            throw new ArgumentNullException("key");

        // Duplicates are checked before count is incremented, so a rejected add leaves count and
        // version unchanged.
        int hasCode = comparer.hashCodeT(key) | HASH_FLAG;
        int bucket = (hasCode & Integer.MAX_VALUE) % buckets.length;

        // Check key does not already exist
        for (int slot = buckets[bucket] - 1; slot != NIL_LINK; slot = slots.getNext(slot)) {
            if ((slots.getHashCode(slot) == hasCode) && (comparer.equalsT((TKey) keys[slot], key)))
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }

        // Resize if required
        if (++count > threshold) {
            resize();
            bucket = (hasCode & Integer.MAX_VALUE) % buckets.length;
        }

        // Allocate new slot
        int slot = freeSlot;

        if (slot == NIL_LINK)
            slot = usedSlots++;
        else
            freeSlot = slots.getNext(slot);

        // Store key, value and hash code and link into bucket
        slots.setAll(slot, hasCode, buckets[bucket] - 1);
        buckets[bucket] = slot + 1;
        keys[slot] = key;
        values[slot] = value;
        ++version;
    }

    /**
     * Gets the IGenericEqualityComparer<T> that is used to determine equality of keys for the dictionary.
     * @return IGenericEqualityComparer
     */
    public IGenericEqualityComparer<TKey> getComparer() {
        return comparer;
    }

    @Override
    public void clear() {
        // Zero buckets and always zero used count and free chain
        count = 0;
        // Zeroing the links also clears HASH_FLAG everywhere, so no slot looks live after
        // clearing. Capacity is kept.
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, null);
        Arrays.fill(values, null);
        slots.clear();
        freeSlot = -1;
        usedSlots = 0;
        ++version;
    }

    @Override
    public boolean containsKey(TKey key) {
        if (key == null)
            throw new ArgumentNullException("key");

        int hasCode = comparer.hashCodeT(key) | HASH_FLAG;

        // Try to find item
        for (int slot = buckets[(hasCode & Integer.MAX_VALUE) % buckets.length] - 1; slot != NIL_LINK; slot = slots.getNext(slot)) {
            if ((slots.getHashCode(slot) == hasCode) && (comparer.equalsT((TKey) keys[slot], key)))
                return true;
        }

        // Not found
        return false;
    }

    public boolean containsValue(TValue value) {
        // Values are compared with the default comparer, not the key comparer, and null is a valid
        // search value. This is a linear scan over every chain.
        IGenericEqualityComparer comparer = HandleComparer.getDefault();

        for (int i = 0; i < buckets.length; ++i) {
            for (int slot = buckets[i] - 1; slot != NIL_LINK; slot = slots.getNext(slot)) {
                if (comparer.equalsT(values[slot], value))
                    return true;
            }
        }

        return false;
    }

    @Override
    public boolean removeItemByKey(TKey key) {
        if (key == null)
            throw new ArgumentNullException("key");

        int hasCode = comparer.hashCodeT(key) | HASH_FLAG;
        int bucket = (hasCode & Integer.MAX_VALUE) % buckets.length;

        // An empty bucket returns early without touching version.
        if (buckets[bucket] - 1 == NIL_LINK)
            return false;

        int prevSlot = NIL_LINK;

        // Search for key and unlink
        for (int slot = buckets[bucket] - 1;; prevSlot = slot, slot = slots.getNext(slot)) {
            if (slot == NIL_LINK)
                return false;

            if ((slots.getHashCode(slot) == hasCode) && (comparer.equalsT((TKey) keys[slot], key))) {
                // Found, do unlink
                --count;

                // If the head is removed, the bucket takes the successor in one-based form; a
                // NIL_LINK successor becomes 0, which marks the bucket empty.
                if (prevSlot == NIL_LINK)
                    buckets[bucket] = slots.getNext(slot) + 1;
                else
                    slots.setNext(prevSlot, slots.getNext(slot));

                // Put slot in free list, and unregister key and value
                slots.setAll(slot, 0, freeSlot);
                freeSlot = slot;
                keys[slot] = null;
                values[slot] = null;
                ++version;
                return true;
            }
        }
    }

    @Override
    public boolean tryGetValue(TKey key, Object[] value) {
        if (key == null)
            throw new ArgumentNullException("key");

        int hasCode = comparer.hashCodeT(key) | HASH_FLAG;

        // Look for key, returning value if found
        for (int slot = buckets[(hasCode & Integer.MAX_VALUE) % buckets.length] - 1; slot != NIL_LINK; slot = slots.getNext(slot)) {
            if ((slots.getHashCode(slot) == hasCode) && (comparer.equalsT((TKey) keys[slot], key))) {
                // The value is returned through the first element of the caller's array; the array
                // must have length of at least 1 and is left untouched when the key is not found.
                value[0] = values[slot];
                return true;
            }
        }

        // Not found
        return false;
    }

    @Override
    public KeyCollection<TKey, TValue> getKeys() {
        return new KeyCollection<TKey, TValue>(this);
    }

    @Override
    public ValueCollection<TKey, TValue> getValues() {
        return new ValueCollection<TKey, TValue>(this);
    }

    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    private TKey toKey(Object key) {
        if (key == null)
            throw new ArgumentNullException("key");
        return (TKey) key;
    }

    private TValue toValue(Object value) {
        return (TValue) value;
    }

    public boolean isSynchronized() {
        return false;
    }

    public Object getSyncRoot() {
        return syncRoot;
    }

    @Override
    public void addItem(KeyValuePair<TKey, TValue> keyValuePair) {
        addItem(keyValuePair.getKey(), keyValuePair.getValue());
    }

    @Override
    public boolean containsItem(KeyValuePair<TKey, TValue> keyValuePair) {
        if (keyValuePair == null)
            throw new ArgumentNullException("keyValuePair");

            // The pair is cloned before lookup, and it matches only when the key is present and
            // the value is equal under the default comparer.
            return containsPair(keyValuePair.Clone());
    }

    @Override
    public boolean removeItem(KeyValuePair<TKey, TValue> keyValuePair) {
        if (keyValuePair == null)
            throw new ArgumentNullException("keyValuePair");

        // Removal happens only when both key and value match; a key paired with another value is
        // left in place.
        if (!containsPair(keyValuePair.Clone()))
            return false;

        return removeItemByKey(keyValuePair.getKey());
    }

    private boolean containsPair(KeyValuePair<TKey, TValue> entry) {
        Object[] value = {null};
        boolean resultNotFound = !tryGetValue(entry.getKey(), value);
        return !resultNotFound && HandleComparer.getDefault().equalsT(entry.getValue(), value[0]);
    }

    public void copyTo(SystemArray array, int index) {
        Object targetArray = SystemArray.getArray(array);
        // Typed pair arrays take the strongly typed path, which does its own argument checks.
        KeyValuePair<TKey, TValue>[] pairArray = (targetArray instanceof KeyValuePair<?, ?> []) ? (KeyValuePair<TKey, TValue>[]) targetArray : null;

		if (pairArray != null) {
			copyToTArray(pairArray, index);
            return;
        }

        checkCopyArgs(array, index);

        // MapEntry arrays receive untyped entries; any other array gets KeyValuePairs through
        // copyConverted, which reports type mismatches as ArgumentException.
        MapEntry[] objects = (targetArray instanceof MapEntry []) ? (MapEntry[]) targetArray : null;

		if (objects != null) {
			for (int i = 0; i < usedSlots; ++i) {
				if ((slots.getHashCode(i) & HASH_FLAG) != 0)
					objects[index++] = new MapEntry(keys[i], values[i]);
			}
		} else {
			copyConverted(array, index, new Projector<TKey, TValue, KeyValuePair<TKey, TValue>>() {
				@Override
				public KeyValuePair<TKey, TValue> project(TKey key, TValue value) {
					return make_pair(key, value);
				}
			});
		}
    }

    @Override
    public Enumerator<TKey, TValue> iterator() {
        return new Enumerator<TKey, TValue>(this);
    }

    /**
     * Create the enumerator used by the key, value and entry enumerators.
     *
     * @return Enumerator
     */
    Enumerator iterator_IDictionary() {
        return new Enumerator<TKey, TValue>(this);
    }

    //<editor-fold desc="Type ValueCollection ...">

    /**
     * A value collection for Dictionary.
     *
     * @param <TKey>
     * @param <TValue>
     */
    @ApiMarker
    static public final class ValueCollection<TKey, TValue>
            implements IGenericCollection<TValue>, IGenericEnumerable<TValue>
    {
        private Dictionary<TKey, TValue> dictionary;

        public ValueCollection(Dictionary<TKey, TValue> dictionary) {
            if (dictionary == null)
                throw new ArgumentNullException("dictionary");

            this.dictionary = dictionary;
        }

        @Override
        public void copyToTArray(TValue[] array, int index) {
            dictionary.checkCopyArgs(SystemArray.wrap(array), index);
            dictionary.copyValuesTo(array, index);
        }

        @Override
        public void addItem(TValue item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public boolean containsItem(TValue item) {
            return dictionary.containsValue(item);
        }

        @Override
        public boolean removeItem(TValue item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public Enumerator<TKey, TValue> iterator() {
            return new Enumerator<TKey, TValue>(dictionary);
        }

        public void copyTo(SystemArray array, int index) {
            dictionary.checkCopyArgs(array, index);

            dictionary.copyConverted(
                    array, index,
                    new Projector<TKey, TValue, TValue>() {
                        @Override
                        public TValue project(TKey key, TValue value) {
                            return pick_value(key, value);
                        }
                    });
        }

        @Override
        public int size() {
            return dictionary.size();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        public boolean isSynchronized() {
            return false;
        }

        public Object getSyncRoot() {
            return dictionary.getSyncRoot();
        }

        @ApiMarker
        static public class Enumerator<TKey, TValue> extends CloneableValue<Enumerator>
                implements IGenericEnumerator<TValue> {
            private Dictionary.Enumerator<TKey, TValue> source;

            public Enumerator() {
                super();
            }


            Enumerator(Dictionary<TKey, TValue> host) {
                source = (Dictionary.Enumerator<TKey, TValue>) host.iterator_IDictionary();
            }

            @Override
            public void dispose() {
                source.dispose();
            }

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public TValue next() {
                // next does not advance; it returns the pair loaded by the last hasNext call, so
                // callers must call hasNext before each next.
                return source.current.getValue();
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            @Override
            public void reset() {
                source.reset();
            }

            @Override
            public void CloneTo(Enumerator that) {
                that.source = source.Clone();
            }

            @Override
            public Enumerator Clone() {
                Enumerator that = new Enumerator();
                CloneTo(that);
                return that;
            }

            @Override
            public Object clone() {
                return (Object) Clone();
            }

            private boolean isEqualTo(Enumerator that) {
                return ObjectEquality.areEqual(
                        that.source,
                        this.source);
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this)
                    return true;

                if (!(obj instanceof Dictionary.ValueCollection.Enumerator))
                    return false;

                return isEqualTo((Dictionary.ValueCollection.Enumerator<TKey, TValue>)obj);
            }

            static public boolean equals(Enumerator obj1, Enumerator obj2) {
                return obj1.equals(obj2);
            }

            @Override
            public int hashCode() {
                return (source == null)
                    ? 0
                    : source.hashCode();
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Type KeyCollection ...">

    /**
     * A key collection implementation for Dictionary
     *
     * @param <TKey>
     * @param <TValue>
     */
    @ApiMarker
    static public final class KeyCollection<TKey, TValue>
            implements IGenericCollection<TKey>, IGenericEnumerable<TKey> {
        private Dictionary<TKey, TValue> dictionary;

        public KeyCollection(Dictionary<TKey, TValue> dictionary) {
            if (dictionary == null)
                throw new ArgumentNullException("dictionary");
            this.dictionary = dictionary;
        }

        @Override
        public void copyToTArray(TKey[] array, int index) {
            dictionary.checkCopyArgs(SystemArray.wrap(array), index);
            dictionary.copyKeysTo(array, index);
        }

        @Override
        public void addItem(TKey item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public boolean containsItem(TKey item) {
            return dictionary.containsKey(item);
        }

        @Override
        public boolean removeItem(TKey item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public Enumerator<TKey, TValue> iterator() {
            return new Enumerator<TKey, TValue>(dictionary);
        }

        public void copyTo(SystemArray array, int index) {
            dictionary.checkCopyArgs(array, index);
            dictionary.copyConverted(
                    array, index,
                    new Projector<TKey, TValue, TKey>() {
                        @Override
                        public TKey project(TKey key, TValue value) {
                            return pick_key(key, value);
                        }
                    });
        }

        @Override
        public int size() {
            return dictionary.size();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        public boolean isSynchronized() {
            return false;
        }

        public Object getSyncRoot() {
            return dictionary.getSyncRoot();
        }

        @ApiMarker
        static public class Enumerator<TKey, TValue> extends CloneableValue<Enumerator>
                implements IGenericEnumerator<TKey> {
            private Dictionary.Enumerator<TKey, TValue> source;

            public Enumerator() {
                super();
            }


            Enumerator(Dictionary<TKey, TValue> host) {
                source = (Dictionary.Enumerator<TKey, TValue>) host.iterator_IDictionary();
            }

            @Override
            public void dispose() {
                source.dispose();
            }

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public TKey next() {
                return source.current.getKey();
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            @Override
            public void reset() {
                source.reset();
            }

            @Override
            public void CloneTo(Enumerator that) {
                that.source = source.Clone();
            }

            @Override
            public Enumerator Clone() {
                Enumerator that = new Enumerator();
                CloneTo(that);
                return that;
            }

            @Override
            public Object clone() {
                return (Object) Clone();
            }

            private boolean isEqualTo(Enumerator that) {
                return ObjectEquality.areEqual(
                        that.source,
                        this.source);
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this)
                    return true;

                if (!(obj instanceof Dictionary.KeyCollection.Enumerator))
                    return false;

                return isEqualTo((Dictionary.KeyCollection.Enumerator<TKey, TValue>)obj);
            }

            static public boolean equals(Enumerator obj1, Enumerator obj2) {
                return obj1.equals(obj2);
            }

            @Override
            public int hashCode() {
                return (source == null)
                        ? 0
                        : source.hashCode();
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Type Enumerator ...">

    /**
     * Dictionary Enumerator implementation.
     *
     * @param <TKey>
     * @param <TValue>
     */
    @ApiMarker
    static public class Enumerator<TKey, TValue>
            extends CloneableValue<Enumerator>
            implements
                SimpleIterator<KeyValuePair<TKey, TValue>>,
                IGenericEnumerator<KeyValuePair<TKey, TValue>> {
        private Dictionary<TKey, TValue> dictionary;
        private int index;
        private int version;
        KeyValuePair<TKey, TValue> current = new KeyValuePair<TKey, TValue>();

        public Enumerator()
        {
            super();
        }

        Enumerator(Dictionary<TKey, TValue> dictionary) {
            this();
            this.dictionary = dictionary;
            // The version is captured when the enumerator is created; any later modification of
            // the dictionary makes checkVersion throw.
            version = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            // index -1 marks an exhausted enumerator, and further hasNext calls return false until
            // reset.
            if (index < 0)
                return false;

            // Find next used slot, if any
            while (index < dictionary.usedSlots) {
                // index is advanced past the slot before it is read, so after a successful hasNext
                // the index is always greater than 0, which is what checkCurrent tests.
                int slot = index++;

                if ((dictionary.slots.getHashCode(slot) & HASH_FLAG) != 0) {
                    current = new KeyValuePair<TKey, TValue>(
                            (TKey) dictionary.keys[slot],
                            (TValue) dictionary.values[slot]);
                    return true;
                }
            }

            index = -1;
            return false;
        }

        @Override
        public KeyValuePair<TKey, TValue> next() {
            checkCurrent();
            return current;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        TKey getCurrentKey()
        {
            checkCurrent();
            return current.getKey();
        }

        TValue getCurrentValue()
        {
            checkCurrent();
            return current.getValue();
        }

        @Override
        public void reset() {
            // reset also requires an unchanged version, so an enumerator cannot be reused after
            // the dictionary changes.
            checkVersion();
            index = 0;
        }

        @Override
        public MapEntry getEntry() {
            checkCurrent();
            return new MapEntry(current.getKey(), current.getValue());
        }

        @Override
        public Object getKey() {
            return getCurrentKey();
        }

        @Override
        public Object getValue() {
            return getCurrentValue();
        }

        private void checkVersion()
        {
            if (dictionary == null)
                throw new ObjectDisposedException(getClass().getName());

            if (dictionary.version != version)
                throw new InvalidOperationException("out of sync");
        }

        private void checkCurrent()
        {
            checkVersion();

            // This is not valid before the first hasNext (index 0) or after exhaustion (index -1).
            if (index <= 0)
                throw new InvalidOperationException("Current is not valid");
        }

        @Override
        public void dispose() {
            // After dispose, every call that checks the version throws ObjectDisposedException.
            dictionary = null;
        }

        @Override
        public void CloneTo(Enumerator that) {
            that.dictionary = dictionary;
            that.index = index;
            that.version = version;
            // The cloned enumerator shares the dictionary and copies its position and version, so
            // both advance independently over the same data.
            current.CloneTo(that.current);
        }

        @Override
        public Enumerator Clone() {
            Enumerator that = new Enumerator();
            CloneTo(that);
            return that;
        }

        @Override
        public Object clone() {
            return (Object) Clone();
        }

        private boolean isEqualTo(Enumerator that) {
            return ObjectEquality.areEqual(
                    that.dictionary,
                    this.dictionary)
                    &&  (that.index == this.index)
                    &&  (that.version == this.version)
                    &&  ObjectEquality.areEqual(
                    that.current,
                    this.current);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;

            if (!(obj instanceof Dictionary.Enumerator))
                return false;

                return isEqualTo((Dictionary.Enumerator<TKey, TValue>)obj);
        }

        static public boolean equals(Enumerator obj1, Enumerator obj2) {
            return obj1.equals(obj2);
        }

        @Override
        public int hashCode() {
            int hash = 31 * ((dictionary == null) ? 0 : dictionary.hashCode());
            hash = 31 * (hash + index);
            hash = 31 * (hash + version);
            hash = hash + ((current == null) ? 0 : current.hashCode());

            return hash;
        }
    }
    //</editor-fold>

    interface Projector<TKey, TValue, TRet>
    {
        TRet project(TKey key, TValue value);
    }

    //<editor-fold desc="Type LinkSlots ...">
    /**
     * LinkSlots stores slot chain information together with the hash code:
     * the high 32 bits hold the hash code, the low 32 bits the next slot.
     */
    @ApiMarker
    static public class LinkSlots {
        private long[] links;

        public LinkSlots() {
        }

        public LinkSlots(int slots) {
             links = new long[slots];
        }

        int getHashCode(int slot) {
            // An unsigned shift is used so the hash is read back without sign extension; a live
            // hash therefore comes out negative as an int because of HASH_FLAG.
            return (int) (links[slot] >>> 32);
        }

        int getNext(int slot) {
            // The low word, cast to int, recovers -1 for NIL_LINK because setNext stores all 32
            // bits of it.
            return (int) links[slot];
        }

        void setHashCode(int slot, int hashCode) {
            links[slot] = ((links[slot]) & 0xFFFFFFFFl) | ((hashCode & 0xFFFFFFFFl) << 32);
        }

        void setNext(int slot, int next) {
            // The next value is masked to 32 bits so a -1 link cannot overwrite the hash in the
            // high word.
            links[slot] = (links[slot] & (0xFFFFFFFFl << 32)) | (next & 0xFFFFFFFFl);
        }

        void setAll(int slot, int hashCode, int next) {
            // Only next is masked here; shifting the hash left by 32 discards any sign extension,
            // so a negative hash cannot spill into the low word.
            links[slot] = (((long) hashCode) << 32) | (next & 0xFFFFFFFFl);
        }

        void clear() {
            Arrays.fill(links, 0);
        }
    }
    //</editor-fold>

    @ApiMarker
    private class DictionaryEntryEnumerator<TKey, TValue>
			implements  SimpleIterator,
                        DictionaryEnumerator<MapEntry> {
        private Enumerator enumerator;

        public DictionaryEntryEnumerator(Dictionary<TKey, TValue> dictionary) {
            enumerator = dictionary.iterator_IDictionary();
        }

        public void disposeEnumerator() {
            enumerator.dispose();
        }

        @Override
        public boolean hasNext() {
            return enumerator.hasNext();
        }

        @Override
        public MapEntry getEntry() {
            return (MapEntry) enumerator.getEntry();
        }

        @Override
        public Object getKey() {
            // getKey and getValue call enumerator.next(), which returns the current pair without
            // advancing, so both report the same entry.
            return enumerator.next().getKey();
        }

        @Override
        public Object getValue() {
            return enumerator.next().getValue();
        }

        @Override
        public Object next() {
            return getEntry();
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        @Override
        public void reset() {
            enumerator.reset();
        }

		@Override
		public EntryIterable<MapEntry> iterator() {
			return this;
		}
    }
}
