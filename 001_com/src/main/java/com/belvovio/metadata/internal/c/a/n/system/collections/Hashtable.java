/*
 * Implements an open-addressing hash map from non-null keys to values, probing a prime-sized
 * bucket array by double hashing. Each bucket packs a 31-bit key hash with a sign bit meaning "a
 * later key's probe passed through here", and a removed entry keeps that chain unbroken by storing
 * the bucket array itself as its key. Writes go through insert, removeItem, clear and resize,
 * which raise the modifying flag and bump the version, so get_Item can read without locking and
 * enumerators can detect changes. The table also fills and rebuilds itself from a
 * SerializationInfo, and adapts itself to java.util.Map through snapshot collections.
 */
package com.belvovio.metadata.internal.c.a.n.system.collections;

import com.belvovio.metadata.internal.c.a.n.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.hashing.HashHelpers;
import com.belvovio.metadata.internal.c.a.n.internal.hashing.MapHashtable;
import com.belvovio.metadata.internal.c.a.n.internal.serialization.IDeserializationCallback;
import com.belvovio.metadata.internal.c.a.n.internal.serialization.ISerializable;
import com.belvovio.metadata.internal.c.a.n.internal.serialization.SerializationInfo;
import com.belvovio.metadata.internal.c.a.n.internal.serialization.SerializationInfoEnumerator;
import com.belvovio.metadata.internal.c.a.n.internal.serialization.StreamingContext;
import com.belvovio.metadata.internal.c.a.n.internal.threading.ManagedThread;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.CloneableObject;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.NameList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericEqualityComparer;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.Runtime.Serialization.SerializationException;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represents a collection of objects that are accessible by key and are not
 * necessarily organized in any particular order. The {@code Hashtable}
 * class can internally provide fast lookups by hashing keys and storing the
 * hash in buckets. Multiple objects can have the same hash value, so collision
 * resolution strategies are used to search for additional buckets, as needed.
 */
public class Hashtable implements IDeserializationCallback, ISerializable, DeepCloneable, ICollection, IDictionary, IEnumerable, Map {
    /**
     * Order matters: each name's index is the case number in the onDeserialization switch.
     * "Version" is left out because onDeserialization reads it directly after the loop.
     */
    private static final NameList PROPERTY_NAMES = new NameList("LoadFactor", "HashSize", "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values");
    /**
     * Null means keys are hashed with hashCode and compared with equals.
     */
    private IGenericEqualityComparer equalityComparer;
    private Object syncRoot = new Object();
    // A bucket whose key is this array itself marks a removed entry.
    private Bucket[] buckets;
    /**
     * Number of live entries. Removed markers and empty buckets are not counted.
     */
    private int count;
    /**
     * Set to true for the duration of every write so that get_Item keeps re-reading a bucket
     * rather than use a half-written one.
     */
    private volatile boolean modifying;
    private ICollection keysView;
    private float loadFactor;
    private int threshold;
    private SerializationInfo serializationInfo;
    /**
     * Counts buckets whose collision bit was set by inserts since the last resize. insert uses it
     * to decide when a same-size rehash is worth doing.
     */
    private int tombstones;
    private ICollection valuesView;
    /**
     * Incremented on every change. Enumerators compare it to detect modification, and get_Item
     * compares it before and after a read.
     */
    private volatile int version;

    /**
     * Constructs a hash table.
     */
    public Hashtable() {
        this(0, 1.0f);
    }

    /**
     * Allocates no buckets and leaves every field at its default. SynchronizedTable uses it
     * because it forwards all work to another table.
     */
    Hashtable(boolean trash) {
    }

    /**
     * Constructs a hash table.
     *
     * @param dictionary the dictionary
     */
    public Hashtable(IDictionary dictionary) {
        this(dictionary, 1.0f);
    }

    /**
     * Constructs a hash table.
     *
     * @param equalityComparer the equality comparer
     */
    public Hashtable(IGenericEqualityComparer equalityComparer) {
        this(0, 1.0f, equalityComparer);
    }

    /**
     * Constructs a hash table.
     *
     * @param capacity the capacity
     */
    public Hashtable(int capacity) {
        this(capacity, 1.0f);
    }

    /**
     * Constructs a hash table.
     *
     * @param dictionary       the dictionary
     * @param equalityComparer the equality comparer
     */
    public Hashtable(IDictionary dictionary, IGenericEqualityComparer equalityComparer) {
        this(dictionary, 1.0f, equalityComparer);
    }

    /**
     * Constructs a hash table.
     *
     * @param dictionary the dictionary
     * @param loadFactor the load factor
     */
    public Hashtable(IDictionary dictionary, float loadFactor) {
        this(dictionary, loadFactor, (IGenericEqualityComparer) null);
    }

    /**
     * Constructs a hash table.
     *
     * @param hcp      the hcp
     * @param comparer the comparer
     */
    public Hashtable(IHashCodeProvider hcp, Comparator comparer) {
        this(0, 1.0f, hcp, comparer);
    }

    /**
     * Constructs a hash table.
     *
     * @param capacity         the capacity
     * @param equalityComparer the equality comparer
     */
    public Hashtable(int capacity, IGenericEqualityComparer equalityComparer) {
        this(capacity, 1.0f, equalityComparer);
    }

    /**
     * Constructs a hash table.
     *
     * @param capacity   the capacity
     * @param loadFactor the load factor
     */
    public Hashtable(int capacity, float loadFactor) {
        // A negative capacity is rejected before the load factor is checked.
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity", "Non-negative number required");
        }
        // The NaN test is needed because every comparison with NaN is false, so NaN would
        // otherwise pass both range checks.
        if (loadFactor < 0.1f || loadFactor > 1.0f || Float.isNaN(loadFactor)) {
            throw new ArgumentOutOfRangeException("loadFactor", StringUtils.format(
                    "Load factor needs to be between {0} and {1}", new Object[]{0.1, 1.0}));
        }
        // The stored factor is the requested one scaled by 0.72. With the default 1.0 the table
        // grows once it is 72% full. Serialization stores this scaled value, and deserialization
        // uses it as is.
        this.loadFactor = 0.72f * loadFactor;
        // Sizes the table so that capacity entries fit under the threshold. For example, capacity
        // 100 with factor 1.0 gives 100 / 0.72 ≈ 138.9.
        double size = capacity / this.loadFactor;
        if (size > Integer.MAX_VALUE) {
            throw new ArgumentException("Hashtable's capacity overflowed and went negative. Check load factor, capacity " +
                    "and the current size of the table");
        }
        // Small requests get 11 buckets. Otherwise the size is HashHelpers.getPrime of the
        // truncated size, for example getPrime(138). A prime size keeps every probe step coprime
        // with the length.
        int tableSize = size > 11 ? HashHelpers.getPrime((int) size) : 11;
        this.buckets = this.createBuckets(tableSize);
        // With the minimum 11 buckets and the default factor, (int)(11 * 0.72) gives a threshold
        // of 7 entries.
        this.threshold = (int) (tableSize * this.loadFactor);
        this.modifying = false;
    }

    /**
     * Constructs a hash table.
     *
     * @param info    the information
     * @param context the context
     */
    protected Hashtable(SerializationInfo info, StreamingContext context) {
        // Only stores the info and leaves buckets null. The table becomes usable after
        // onDeserialization rebuilds it from this info.
        this.serializationInfo = info;
    }

    /**
     * Constructs a hash table.
     *
     * @param dictionary the dictionary
     * @param hcp        the hcp
     * @param comparer   the comparer
     */
    public Hashtable(IDictionary dictionary, IHashCodeProvider hcp, Comparator comparer) {
        this(dictionary, 1.0f, hcp, comparer);
    }

    /**
     * Constructs a hash table.
     *
     * @param dictionary       the dictionary
     * @param loadFactor       the load factor
     * @param equalityComparer the equality comparer
     */
    public Hashtable(IDictionary dictionary, float loadFactor, IGenericEqualityComparer equalityComparer) {
        // The null-safe size lets the delegated constructor run first, so the explicit check below
        // can report a null dictionary as ArgumentNullException.
        this(dictionary != null ? dictionary.size() : 0, loadFactor, equalityComparer);
        if (dictionary == null) {
            throw new ArgumentNullException("d", "Dictionary cannot be null");
        }
        for (IDictionaryEnumerator enumerator = dictionary.iterator(); enumerator.hasNext(); ) {
            // Goes through addItem, so a duplicate key in the source dictionary throws
            // ArgumentException.
            this.addItem(enumerator.getKey(), enumerator.getValue());
        }
    }

    /**
     * Constructs a hash table.
     *
     * @param capacity the capacity
     * @param hcp      the hcp
     * @param comparer the comparer
     */
    public Hashtable(int capacity, IHashCodeProvider hcp, Comparator comparer) {
        this(capacity, 1.0f, hcp, comparer);
    }

    /**
     * Constructs a hash table.
     *
     * @param capacity         the capacity
     * @param loadFactor       the load factor
     * @param equalityComparer the equality comparer
     */
    public Hashtable(int capacity, float loadFactor, IGenericEqualityComparer equalityComparer) {
        this(capacity, loadFactor);
        this.equalityComparer = equalityComparer;
    }

    /**
     * Constructs a hash table.
     *
     * @param dictionary the dictionary
     * @param loadFactor the load factor
     * @param hcp        the hcp
     * @param comparer   the comparer
     */
    public Hashtable(IDictionary dictionary, float loadFactor, IHashCodeProvider hcp, Comparator comparer) {
        this(dictionary != null ? dictionary.size() : 0, loadFactor, hcp, comparer);
        if (dictionary == null) {
            throw new ArgumentNullException("d", "Dictionary cannot be null");
        }
        for (IDictionaryEnumerator enumerator = dictionary.iterator(); enumerator.hasNext(); ) {
            this.addItem(enumerator.getKey(), enumerator.getValue());
        }
    }

    /**
     * Constructs a hash table.
     *
     * @param capacity   the capacity
     * @param loadFactor the load factor
     * @param hcp        the hcp
     * @param comparer   the comparer
     */
    public Hashtable(int capacity, float loadFactor, IHashCodeProvider hcp, Comparator comparer) {
        this(capacity, loadFactor);
        if (hcp == null && comparer == null) {
            this.equalityComparer = null;
        } else {
            // Wraps the pair in a KeyComparer. Either half may be null; KeyComparer then falls
            // back to hashCode or Comparable.
            this.equalityComparer = new KeyComparer(comparer, hcp);
        }
    }

    /**
     * Adds the item.
     *
     * @param key   the key
     * @param value the value
     */
    @Override
    public void addItem(Object key, Object value) {
        // Passing true makes insert throw on an existing key, unlike set_Item.
        this.insert(key, value, true);
    }

    /**
     * Clears the table.
     */
    @Override
    public void clear() {
        // An empty table returns early, and its version does not change.
        if (this.count == 0) {
            return;
        }
        // Every bucket is reset, including removed markers and collision bits, so the table starts
        // again with no chains.
        this.modifying = true;
        for (int i = 0; i < this.buckets.length; i++) {
            this.buckets[i].hash = 0;
            this.buckets[i].key = null;
            this.buckets[i].value = null;
        }
        this.count = 0;
        this.tombstones = 0;
        this.incrementVersion();
        this.modifying = false;
    }

    /**
     * Creates a new table which is deep clone of this one.
     *
     * @return the copy.
     */
    @Override
    public Object deepClone() {
        // The source array is captured once, and it is this array that the removed-marker test
        // below compares against.
        Bucket[] oldBuckets = this.buckets;
        // The capacity is the current count, so the clone is sized for the live entries, not the
        // source's bucket count. The comparer instance is shared, not copied.
        Hashtable hashtable = new Hashtable(this.count, this.equalityComparer);
        hashtable.version = this.version;
        // Copies the already scaled load factor. The clone's threshold was computed by its
        // constructor and only changes at its next resize.
        hashtable.loadFactor = this.loadFactor;
        hashtable.count = 0;
        int length = this.buckets.length;
        while (length > 0) {
            length--;
            // Walks the buckets from last to first and skips empty buckets and removed markers
            // (key == oldBuckets).
            Object key = oldBuckets[length].key;
            if (key != null && key != oldBuckets) {
                // set_Item re-hashes each key into the clone's own layout. Each call also bumps
                // the clone's version past the value copied above.
                hashtable.set_Item(key, oldBuckets[length].value);
            }
        }
        return hashtable;
    }

    /**
     * Returns whether the table contains the specified key.
     *
     * @param key The key to search for.
     * @return {@code true} if the key exists, otherwise, {@code false}.
     */
    @Override
    public boolean contains(Object key) {
        return containsKey(key);
    }

    /**
     * Returns whether the table contains the specified key.
     *
     * @param key The key to search for.
     * @return {@code true} if the key exists, otherwise, {@code false}.
     */
    @Override
    public boolean containsKey(Object key) {
        // A local copy is read so that all three fields checked below come from the same snapshot
        // of the bucket.
        Bucket bucket = new Bucket();
        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }
        Bucket[] currentBuckets = this.buckets;
        long[] hashOut = {0L};
        long[] incrementOut = {0L};
        // Worked example: a key hash of 1000 in 11 buckets starts at slot 1000 % 11 = 10, with
        // step 1 + ((1000 >> 5) + 1) % 10 = 3. The probe then visits 10, 2, 5, 8, and so on.
        long targetHash = this.probeHash(key, currentBuckets.length, hashOut, incrementOut);
        long seed = hashOut[0];
        long increment = incrementOut[0];
        int length = 0;
        int n = (int) ((seed & 0xFFFFFFFFL) % currentBuckets.length);
        do {
            currentBuckets[n].copyInto(bucket);
            // A never-used bucket ends every probe chain, so the key is absent.
            if (bucket.key == null) {
                return false;
            }
            // Only the low 31 bits are compared, since the sign bit is a collision flag.
            // targetHash is already non-negative, so its mask changes nothing.
            if ((bucket.hash & Integer.MAX_VALUE) == (targetHash & 0xFFFFFFFFL) && this.keyEquals(bucket.key, key)) {
                return true;
            }
            n = (int) ((n + (increment & 0xFFFFFFFFL)) % currentBuckets.length);
            // A bucket without the collision bit was never passed over by another insert, so no
            // matching key can lie further along this chain.
            if (bucket.hash >= 0) {
                return false;
            }
            length++;
        } while (length < currentBuckets.length);
        // Reached only after probing as many buckets as the table holds.
        return false;
    }

    /**
     * Returns whether the table contains the specified value.
     *
     * @param value The value to search for.
     * @return {@code true} if the value exists, otherwise, {@code false}.
     */
    @Override
    public boolean containsValue(Object value) {
        int length;
        // A null value matches only live entries (not empty, not removed) whose value is null.
        if (value == null) {
            length = this.buckets.length;
            while (--length >= 0) {
                if (this.buckets[length].key == null || this.buckets[length].key == this.buckets || this.buckets[length].value != null)
                    continue;
                return true;
            }
        } else {
            length = this.buckets.length;
            // Uses the stored value's equals, not the key comparer. Removed buckets have a null
            // value and so are skipped.
            while (--length >= 0) {
                Object object;
                if ((object = this.buckets[length].value) == null || !object.equals(value)) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Writes entries in reverse bucket order into consecutive slots starting at index. The caller
     * has already checked that the array has room for count items.
     */
    private void copyEntriesTo(SystemArray array, int index) {
        Bucket[] currentBuckets = this.buckets;
        int length = this.buckets.length;
        while (--length >= 0) {
            Object key = currentBuckets[length].key;
            if (key == null || key == this.buckets) continue;
            // Each entry is a fresh DictionaryEntry whose clone is stored, so the array holds no
            // objects the table keeps.
            array.setItemAt(new DictionaryEntry(key, currentBuckets[length].value).Clone(), index++);
        }
    }

    /**
     * Walks buckets in the same reverse order as copyValuesTo, so keys and values copied from an
     * unchanged table line up index by index, as getObjectData relies on.
     */
    void copyKeysTo(SystemArray array, int index) {
        Bucket[] currentBuckets = this.buckets;
        int length = this.buckets.length;
        while (--length >= 0) {
            Object key = currentBuckets[length].key;
            if (key == null || key == this.buckets) continue;
            array.setItemAt(key, index++);
        }
    }

    /**
     * Copies elements into given array.
     *
     * @param array      the array
     * @param arrayIndex the array index
     */
    @Override
    public void copyTo(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array", "Array cannot be null");
        }
        // Only one-dimensional arrays are accepted.
        if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        }
        if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
        }
        // Room is measured from arrayIndex. For example, a length of 10 with index 4 leaves 6
        // slots, so a table of 7 entries throws.
        if (array.getLength() - arrayIndex < this.count) {
            throw new ArgumentException(
                    "Destination array is not long enough to copy all the items in the collection. Check array index and length");
        }
        this.copyEntriesTo(array, arrayIndex);
    }

    void copyValuesTo(SystemArray array, int index) {
        Bucket[] currentBuckets = this.buckets;
        for (int i = this.buckets.length; --i >= 0; ) {
            Object key = currentBuckets[i].key;
            if (key == null || key == this.buckets) continue;
            array.setItemAt(currentBuckets[i].value, index++);
        }
    }

    /**
     * Roughly doubles the bucket count, then rounds up to a prime through HashHelpers. For
     * example, 11 buckets ask for getPrime(22).
     */
    private void grow() {
        this.resize(HashHelpers.getPrime(this.buckets.length * 2));
    }

    /**
     * Returns an enumerator to iterate over key and value pairs of the
     * collection.
     *
     * @return the iterator
     */
    @Override
    public IDictionaryEnumerator iterator() {
        // Enumerator.MODE_ENTRIES, so next returns DictionaryEntry objects.
        return new Enumerator(this, 3);
    }

    /**
     * Every probe goes through here, so the comparer's hash must agree with its equality for
     * lookups to work.
     */
    protected int getHash(Object key) {
        if (this.equalityComparer != null) {
            return this.equalityComparer.hashCode(key);
        }
        return key.hashCode();
    }

    /**
     * Fills a System.Runtime.Serialization.SerializationInfo with all the values of
     * the current instance of the associated System.Collections.Hashtable.
     *
     * @param info    A System.Runtime.Serialization.SerializationInfo that receives all the
     *                data required for serialization.
     * @param context Current state of the serialization stream.
     */
    @Override
    public void getObjectData(SerializationInfo info, StreamingContext context) {
        if (info == null) {
            throw new ArgumentNullException("info");
        }
        // Stores the scaled factor, which onDeserialization uses directly to compute the
        // threshold.
        info.addValue("LoadFactor", this.loadFactor);
        info.addValue("Version", this.version);
        // The comparer is written in one of three forms: two nulls, the two parts of a
        // KeyComparer, or any other comparer whole under "KeyComparer". onDeserialization reverses
        // this.
        if (this.equalityComparer == null) {
            info.addValue("Comparer", null, Arithmetic.typeOf(Comparator.class));
            info.addValue("HashCodeProvider", null, Arithmetic.typeOf(IHashCodeProvider.class));
        } else if (this.equalityComparer instanceof KeyComparer) {
            KeyComparer keyComparer = Arithmetic.cast(this.equalityComparer, KeyComparer.class);
            info.addValue("Comparer", keyComparer.getComparator(), Arithmetic.typeOf(Comparator.class));
            info.addValue("HashCodeProvider", keyComparer.getHashCodeProvider(), Arithmetic.typeOf(IHashCodeProvider.class));
        } else {
            info.addValue("KeyComparer", this.equalityComparer, Arithmetic.typeOf(IGenericEqualityComparer.class));
        }
        // The bucket count is saved so the restored table starts with the same size.
        info.addValue("HashSize", this.buckets.length);
        Object[] keys = new Object[this.count];
        Object[] values = new Object[this.count];
        // Keys and values are copied by two walks in the same bucket order, so keys[i] pairs with
        // values[i].
        this.copyKeysTo(SystemArray.wrap((Object) keys), 0);
        this.copyValuesTo(SystemArray.wrap((Object) values), 0);
        info.addValue("Keys", keys, Arithmetic.typeOf(Object[].class));
        info.addValue("Values", values, Arithmetic.typeOf(Object[].class));
    }

    // Computes the key hash and the double-hashing step for a table of the given size.
    private long probeHash(Object key, int tableSize, long[] hashOut, long[] incrementOut) {
        // Clears the sign bit, so negative hash codes work: -1 becomes 0x7FFFFFFF. The sign bit
        // stays free for the collision flag.
        long targetHash = this.getHash(key) & Integer.MAX_VALUE;
        hashOut[0] = targetHash;
        // (x % (tableSize - 1)) + 1 keeps the step between 1 and tableSize - 1, so it never stays
        // on one slot. With a prime size, the probe then reaches every bucket once.
        incrementOut[0] = 1L + (((hashOut[0] & 0xFFFFFFFFL) >> 5) + 1L) % (tableSize - 1);
        return targetHash;
    }

    private void insert(Object key, Object value, boolean add) {
        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }
        // Growth or cleanup happens before probing, so the probe below runs on the final array. A
        // same-size rehash only runs for tables over 100 entries with more collision marks than
        // the threshold.
        if (this.count >= this.threshold) {
            this.grow();
        } else if (this.tombstones > this.threshold && this.count > 100) {
            this.rehash();
        }
        long[] hashOut = {0L};
        long[] incrementOut = {0L};
        long targetHash = this.probeHash(key, this.buckets.length, hashOut, incrementOut);
        long seed = hashOut[0];
        long increment = incrementOut[0];
        int length = 0;
        // Remembers the first removed marker on the chain that still has its collision bit, so the
        // new key can reuse it rather than lengthen the chain.
        int emptySlotNumber = -1;
        int n = (int) ((seed & 0xFFFFFFFFL) % this.buckets.length);
        do {
            if (emptySlotNumber == -1 && this.buckets[n].key == this.buckets && this.buckets[n].hash < 0) {
                emptySlotNumber = n;
            }
            // The chain ends at a never-used bucket, or at a removed marker without the collision
            // bit. The key is not present, so the new entry is stored, reusing the remembered
            // removed slot if there is one.
            if (this.buckets[n].key == null || this.buckets[n].key == this.buckets && (this.buckets[n].hash & 0x80000000L) == 0L) {
                if (emptySlotNumber != -1) {
                    n = emptySlotNumber;
                }
                this.modifying = true;
                this.buckets[n].value = value;
                this.buckets[n].key = key;
                // OR keeps any collision bit the slot already has. A removed slot holds only that
                // bit, so the result is the flag plus the new hash.
                this.buckets[n].hash |= (int) (targetHash & 0xFFFFFFFFL);
                ++this.count;
                this.incrementVersion();
                this.modifying = false;
                return;
            }
            // An equal key already exists. addItem rejects it, while set_Item only replaces the
            // value, leaving count unchanged but bumping the version.
            if ((this.buckets[n].hash & Integer.MAX_VALUE) == (targetHash & 0xFFFFFFFFL) && this.keyEquals(this.buckets[n].key, key)) {
                if (add) {
                    throw new ArgumentException(
                            StringUtils.format(
                                    "Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'",
                                    new Object[]{this.buckets[n].key, key}));
                }
                this.modifying = true;
                this.buckets[n].value = value;
                this.incrementVersion();
                this.modifying = false;
                return;
            }
            // Flags are set only until a reusable slot is found. After that, the new key lands
            // earlier in the chain, so later buckets need not point past themselves.
            if (emptySlotNumber == -1 && this.buckets[n].hash >= 0) {
                // mark the bucket as part of a collision chain
                this.buckets[n].hash |= (int) 0xFFFFFFFF80000000L;
                ++this.tombstones;
            }
            n = (int) ((n + (increment & 0xFFFFFFFFL)) % this.buckets.length);
        } while (++length < this.buckets.length);
        // Every bucket was probed without finding a chain end. A remembered removed slot can still
        // take the entry.
        if (emptySlotNumber != -1) {
            this.modifying = true;
            this.buckets[emptySlotNumber].value = value;
            this.buckets[emptySlotNumber].key = key;
            this.buckets[emptySlotNumber].hash |= (int) (targetHash & 0xFFFFFFFFL);
            ++this.count;
            this.incrementVersion();
            this.modifying = false;
            return;
        }
        // Thrown only when the full probe found neither a free bucket nor a reusable removed slot.
        throw new InvalidOperationException("Hashtable insert failed. Load factor too high.");
    }

    protected boolean keyEquals(Object item, Object key) {
        // A removed marker's key is the bucket array itself, and it never equals any caller's key.
        if (ObjectUtils.referenceEquals(this.buckets, item)) {
            return false;
        }
        if (this.equalityComparer != null) {
            return this.equalityComparer.equals(item, key);
        }
        // Without a comparer, the stored key's equals is used against the probed key.
        return item != null && item.equals(key);
    }

    /**
     * Notifies the object that deserialization is complete.
     *
     * @param sender Represents the source of the deserialization event.
     */
    @Override
    public void onDeserialization(Object sender) {
        // A table that already has buckets, whether built normally or already restored, is left
        // unchanged, so repeated calls do nothing.
        if (this.buckets != null) {
            return;
        }
        if (this.serializationInfo == null) {
            throw new SerializationException(
                    "OnDeserialization method was called while the object was not being deserialized.");
        }
        int tableSize = 0;
        Comparator comparator = null;
        IHashCodeProvider provider = null;
        Object[] keys = null;
        Object[] values = null;
        SerializationInfoEnumerator entries = this.serializationInfo.getEnumerator();
        while (entries.hasNext()) {
            // Entries may arrive in any order. Each name is mapped to its position in
            // PROPERTY_NAMES, and unknown names such as "Version" fall to default.
            switch (PROPERTY_NAMES.indexOf(entries.getName())) {
                case 0:
                    this.loadFactor = this.serializationInfo.getSingle("LoadFactor");
                    break;
                case 1:
                    tableSize = this.serializationInfo.getInt32("HashSize");
                    break;
                case 2:
                    this.equalityComparer = (IGenericEqualityComparer) this.serializationInfo.getValue("KeyComparer",
                            Arithmetic.typeOf(IGenericEqualityComparer.class));
                    break;
                case 3:
                    comparator = (Comparator) this.serializationInfo.getValue("Comparer",
                            Arithmetic.typeOf(Comparator.class));
                    break;
                case 4:
                    provider = (IHashCodeProvider) this.serializationInfo.getValue("HashCodeProvider",
                            Arithmetic.typeOf(IHashCodeProvider.class));
                    break;
                case 5:
                    keys = (Object[]) this.serializationInfo.getValue("Keys", Arithmetic.typeOf(Object[].class));
                    break;
                case 6:
                    values = (Object[]) this.serializationInfo.getValue("Values", Arithmetic.typeOf(Object[].class));
                    break;
                default:
                    break;
            }
        }
        // The stored load factor is already scaled, so it multiplies the saved bucket count
        // directly.
        this.threshold = (int) (this.loadFactor * tableSize);
        // A serialized KeyComparer takes priority. The comparator and provider are combined into a
        // KeyComparer only when no whole comparer was saved.
        if (this.equalityComparer == null && (comparator != null || provider != null)) {
            this.equalityComparer = new KeyComparer(comparator, provider);
        }
        this.buckets = this.createBuckets(tableSize);
        if (keys == null) {
            throw new SerializationException("The Keys for this dictionary are missing");
        }
        if (values == null) {
            throw new SerializationException("The Values for this dictionary are missing");
        }
        if (keys.length != values.length) {
            throw new SerializationException("The keys and values arrays have different sizes");
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == null) {
                throw new SerializationException("One of the serialized keys is null");
            }
            // Insertion uses add mode, so duplicate keys in the stream throw. Each insert bumps
            // the version, which the line below then overwrites with the saved one.
            this.insert(keys[i], values[i], true);
        }
        this.version = this.serializationInfo.getInt32("Version");
        // Dropping the info frees it. Later calls return at the first check because buckets is now
        // set.
        this.serializationInfo = null;
    }

    /**
     * Used only by resize on a freshly created array, so there are no removed markers to reuse. It
     * stops at the first bucket whose key is null or is the current array's marker.
     */
    private void insertBucket(Bucket[] table, Object key, Object value, int hash) {
        long seed = hash;
        // Uses the same step formula as probeHash but with the new table's length, so lookups
        // after the swap follow the same path.
        long increment = 1L + (((seed & 0xFFFFFFFFL) >> 5) + 1L) % (table.length - 1);
        int current;
        for (current = (int) ((seed & 0xFFFFFFFFL) % table.length);
             table[current].key != null && table[current].key != this.buckets;
             current = (int) ((current + (increment & 0xFFFFFFFFL)) % table.length)) {
            if (table[current].hash >= 0) {
                // Buckets passed over get the collision flag, and tombstones counts them for the
                // new table.
                table[current].hash |= (int) 0xFFFFFFFF80000000L;
                ++this.tombstones;
            }
        }
        table[current].value = value;
        table[current].key = key;
        // The caller passes the hash with its sign bit cleared, so old collision flags are not
        // carried into the new array.
        table[current].hash |= hash;
    }

    private void rehash() {
        // Rebuilding at the same size drops removed markers and the collision flags that built up
        // around them.
        this.resize(this.buckets.length);
    }

    private void resize(int newSize) {
        // Reset first because insertBucket counts the flags it sets in the new array.
        this.tombstones = 0;
        Bucket[] newBuckets = this.createBuckets(newSize);
        for (int i = 0; i < this.buckets.length; i++) {
            Bucket bucket = this.buckets[i].copy();
            // Only live entries move. Empty buckets and removed markers are discarded.
            if (bucket.key != null && bucket.key != this.buckets) {
                this.insertBucket(newBuckets, bucket.key, bucket.value, bucket.hash & Integer.MAX_VALUE);
            }
        }
        // The new array is only published once it is fully built, and under the modifying flag, so
        // concurrent readers retry rather than see a partial table.
        this.modifying = true;
        this.buckets = newBuckets;
        // For example, with the default scaled factor of 0.72 and 23 buckets, the threshold
        // becomes (int)16.56 = 16.
        this.threshold = (int) (this.loadFactor * newSize);
        this.incrementVersion();
        this.modifying = false;
    }

    /**
     * Remove item from the table.
     *
     * @param key the key
     */
    @Override
    public void removeItem(Object key) {
        Bucket bucket = new Bucket();
        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }
        long[] hashOut = {0L};
        long[] incrementOut = {0L};
        long targetHash = this.probeHash(key, this.buckets.length, hashOut, incrementOut);
        long seed = hashOut[0];
        long increment = incrementOut[0];
        int length = 0;
        int n = (int) ((seed & 0xFFFFFFFFL) % this.buckets.length);
        do {
            this.buckets[n].copyInto(bucket);
            if ((bucket.hash & Integer.MAX_VALUE) == (targetHash & 0xFFFFFFFFL) && this.keyEquals(bucket.key, key)) {
                this.modifying = true;
                // Keeps only the collision bit. If other keys were pushed past this bucket, it
                // must stay a removed marker so their probes continue. Otherwise it becomes truly
                // empty.
                this.buckets[n].hash &= 0xFFFFFFFF80000000L;
                if (this.buckets[n].hash != 0) {
                    this.buckets[n].key = this.buckets;
                } else {
                    this.buckets[n].key = null;
                }
                this.buckets[n].value = null;
                --this.count;
                this.incrementVersion();
                this.modifying = false;
                return;
            }
            n = (int) ((n + (increment & 0xFFFFFFFFL)) % this.buckets.length);
            // The key is absent when the chain ends: the bucket has no collision bit. Removing a
            // missing key changes nothing and does not bump the version.
            if (bucket.hash >= 0) {
                return;
            }
            ++length;
        } while (length < this.buckets.length);
    }

    /**
     * Returns a thread-safe Hashtable.
     *
     * @param table the table
     * @return the hashtable
     */
    public static Hashtable sync(Hashtable table) {
        if (table == null) {
            throw new ArgumentNullException("table");
        }
        // The returned wrapper shares the given table's state and sync root.
        return new SynchronizedTable(table);
    }

    /**
     * Returns an array of key-value pairs.
     *
     * @return the result.
     */
    Pair[] toEntries() {
        // Sized by count and filled in reverse bucket order. The table must not change during the
        // walk.
        Pair[] pairs = new Pair[this.count];
        int index = 0;
        Bucket[] currentBuckets = this.buckets;
        int length = this.buckets.length;
        while (--length >= 0) {
            Object key = currentBuckets[length].key;
            if (key == null || key == this.buckets) continue;
            pairs[index++] = new Pair(key, currentBuckets[length].value);
        }
        return pairs;
    }

    /**
     * Every structural or value change goes through here. Enumerator and get_Item use the version
     * to detect writes.
     */
    private void incrementVersion() {
        ++this.version;
    }

    private Bucket[] createBuckets(int size) {
        // Every slot gets its own Bucket object, because the probe code reads and writes bucket
        // fields in place without null checks.
        Bucket[] table = new Bucket[size];
        for (int i = 0; i < table.length; i++) {
            table[i] = new Bucket();
        }
        return table;
    }

    /**
     * Returns the number of key-value pairs in the collection.
     *
     * @return the result.
     */
    @Override
    public int size() {
        return this.count;
    }

    /**
     * Returns the equality comparer.
     *
     * @return the equality comparer
     */
    protected IGenericEqualityComparer getEqualityComparer() {
        return this.equalityComparer;
    }

    /**
     * Returns whether the dictionary can have items added or removed. The
     * default implementation always returns false.
     *
     * @return {@code true} if the dictionary is fixed size, otherwise, {@code false}.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * Indicates whether the dictionary is read-only.
     *
     * @return a true if the dictionary is read-only; otherwise, false. The default is false.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Indicates whether the collection is synchronized. Derived classes can override this property
     * by providing a synchronized version of {@code Hashtable}.
     *
     * @return {@code true} if the collection is synchronized, otherwise, {@code false}.
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Gets the value stored for the specified key.
     *
     * @param key The key whose value to get.
     * @return the object, or {@code null} if the key is not present.
     */
    @Override
    public Object get_Item(Object key) {
        // Reads need no lock. They rely on the version and the modifying flag to detect a write
        // that happened during the read.
        Bucket bucket = new Bucket();
        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }
        Bucket[] currentBuckets = this.buckets;
        long[] hashOut = {0L};
        long[] incrementOut = {0L};
        long targetHash = this.probeHash(key, currentBuckets.length, hashOut, incrementOut);
        long seed = hashOut[0];
        long increment = incrementOut[0];
        int length = 0;
        int n = (int) ((seed & 0xFFFFFFFFL) % currentBuckets.length);
        do {
            int spin = 0;
            int tmpVersion;
            // re-read the bucket until no writer changed the table meanwhile
            do {
                tmpVersion = this.version;
                currentBuckets[n].copyInto(bucket);
                // Every eighth retry sleeps through ManagedThread.sleep(1) so a busy writer can
                // finish rather than be starved by spinning.
                if (++spin % 8 != 0) continue;
                ManagedThread.sleep(1);
            } while (this.modifying || tmpVersion != this.version);
            if (bucket.key == null) {
                // A missing key and a key stored with a null value both return null.
                return null;
            }
            if ((bucket.hash & Integer.MAX_VALUE) == (targetHash & 0xFFFFFFFFL) && this.keyEquals(bucket.key, key)) {
                return bucket.value;
            }
            n = (int) ((n + (increment & 0xFFFFFFFFL)) % currentBuckets.length);
            if (bucket.hash >= 0) {
                return null;
            }
            length++;
        } while (length < currentBuckets.length);
        return null;
    }

    /**
     * Sets item for the specified key.
     *
     * @param key   The key.
     * @param value The value.
     */
    @Override
    public void set_Item(Object key, Object value) {
        // Passing false lets insert replace the value of an existing key instead of throwing.
        this.insert(key, value, false);
    }

    /**
     * Returns an System.Collections.ICollection containing the keys of the
     * System.Collections.Hashtable.
     *
     * @return An System.Collections.ICollection containing the keys of the
     * System.Collections.Hashtable.
     */
    @Override
    public ICollection getKeys() {
        // The view is created lazily and cached. It reads the live table on each call, so it
        // reflects later changes.
        if (this.keysView == null) {
            this.keysView = new KeysCollection(this);
        }
        return this.keysView;
    }

    /**
     * Returns an object that can be used to synchronize access to the
     * System.Collections.Hashtable.
     *
     * @return An object that can be used to synchronize access to the
     * System.Collections.Hashtable.
     */
    @Override
    public Object getSyncRoot() {
        return this.syncRoot;
    }

    /**
     * Gets an {@code ICollection} containing the values in the Hashtable.
     *
     * @return {@code ICollection}.
     */
    @Override
    public ICollection getValues() {
        if (this.valuesView == null) {
            this.valuesView = new ValuesCollection(this);
        }
        return this.valuesView;
    }

    @Override
    public boolean isEmpty() {
        return this.size() == 0;
    }

    @Override
    public Object get(Object key) {
        return this.get_Item(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // The old value is read by a separate probe before the write. The two steps are not atomic
        // with each other.
        Object old = this.get_Item(key);
        this.set_Item(key, value);
        return old;
    }

    @Override
    public Object remove(Object key) {
        // Returns the value seen before the removal, or null if the key was missing.
        Object old = this.get_Item(key);
        this.removeItem(key);
        return old;
    }

    @Override
    public void putAll(Map m) {
        // Each key goes through put, so a null key in the source map throws ArgumentNullException.
        for (Object key : m.keySet()) {
            put(key, m.get(key));
        }
    }

    @Override
    public Set keySet() {
        // Builds a snapshot: keys are copied into a new array now, and later table changes do not
        // appear in the returned set.
        SystemArray array = SystemArray.wrap((Object) new Object[size()]);
        this.getKeys().copyTo(array, 0);
        return new SnapshotSet(array);
    }

    @Override
    public Collection values() {
        // The values are returned in a SnapshotSet too, but it is backed by an array, so equal
        // values are all kept.
        SystemArray array = SystemArray.wrap((Object) new Object[size()]);
        this.getValues().copyTo(array, 0);
        return new SnapshotSet(array);
    }

    @Override
    public Set entrySet() {
        // Each pair becomes a standalone SimpleEntry. Changing an entry does not write back to the
        // table.
        Pair[] pairs = this.toEntries();
        Map.Entry[] entries = new Map.Entry[pairs.length];
        for (int i = 0; i < entries.length; ++i) {
            entries[i] = new AbstractMap.SimpleEntry<Object, Object>(pairs[i].getKey(), pairs[i].getValue());
        }
        return new SnapshotSet(SystemArray.wrap((Object) entries));
    }

    public int getVersion() {
        return this.version;
    }

    public static Hashtable fromJava(Map map) {
        if (map == null) {
            return null;
        }
        // Wraps a java.util.Map in a MapHashtable. A null map gives null, not an exception.
        return new MapHashtable(map);
    }

    public static Map toJava(Hashtable table) {
        // No conversion is needed because Hashtable implements Map, so the same instance is
        // returned.
        return table;
    }

    /**
     * Adapts a Comparator and an IHashCodeProvider to the equality comparer interface. Keys are
     * equal when compare returns 0.
     */
    private static class KeyComparer implements IGenericEqualityComparer {
        private Comparator comparator;
        private IHashCodeProvider hashCodeProvider;

        KeyComparer(Comparator comparator, IHashCodeProvider hashCodeProvider) {
            this.comparator = comparator;
            this.hashCodeProvider = hashCodeProvider;
        }

        public int compare(Object x, Object y) {
            // Identical references, including two nulls, compare equal. Otherwise null sorts
            // first.
            if (x == y) {
                return 0;
            }
            if (x == null) {
                return -1;
            }
            if (y == null) {
                return 1;
            }

            if (this.comparator != null) {
                return this.comparator.compare(x, y);
            }
            // Without a comparator, x must be Comparable. The code treats a null cast result as
            // "not Comparable" and throws.
            Comparable comparable = Arithmetic.cast(x, Comparable.class);
            if (comparable == null) {
                throw new ArgumentException("At least one object must implement java.lang.Comparable");

            }
            return comparable.compareTo(y);
        }

        @Override
        public boolean equals(Object x, Object y) {
            return this.compare(x, y) == 0;
        }

        @Override
        public int hashCode(Object obj) {
            if (obj == null) {
                throw new ArgumentNullException("obj");
            }
            // The provider's hash is used when present, otherwise the key's own hashCode. Keys it
            // treats as equal must then hash alike.
            if (this.hashCodeProvider != null) {
                return this.hashCodeProvider.hashCode(obj);
            }
            return obj.hashCode();
        }

        Comparator getComparator() {
            return this.comparator;
        }

        IHashCodeProvider getHashCodeProvider() {
            return this.hashCodeProvider;
        }
    }

    /**
     * Wraps another Hashtable and forwards every call to it. Writes, copies, value searches and
     * the view getters lock the target's sync root, while key lookups, size and iteration forward
     * without the lock.
     */
    private static class SynchronizedTable extends Hashtable {
        protected Hashtable target;

        SynchronizedTable(Hashtable table) {
            // The wrapper holds no buckets of its own. All state lives in the target.
            super(false);
            this.target = table;
        }

        SynchronizedTable(SerializationInfo info, StreamingContext context) {
            // Restores the wrapper from the single "ParentTable" value that getObjectData below
            // writes.
            super(info, context.getContext());
            this.target = (Hashtable) info.getValue("ParentTable", Arithmetic.typeOf(Hashtable.class));
            if (this.target == null) {
                throw new SerializationException("Insufficient state to return the real object");
            }
        }

        @Override
        public void addItem(Object key, Object value) {
            synchronized (this.target.getSyncRoot()) {
                this.target.addItem(key, value);
            }
        }

        @Override
        public void clear() {
            synchronized (this.target.getSyncRoot()) {
                this.target.clear();
            }
        }

        @Override
        public Object deepClone() {
            synchronized (this.target.getSyncRoot()) {
                // Clones the target under its lock and wraps the copy, so the clone is
                // synchronized too.
                return Hashtable.sync((Hashtable) this.target.deepClone());
            }
        }

        @Override
        public boolean contains(Object key) {
            return this.target.contains(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return this.target.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {
            synchronized (this.target.getSyncRoot()) {
                return this.target.containsValue(value);
            }
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            synchronized (this.target.getSyncRoot()) {
                this.target.copyTo(array, arrayIndex);
            }
        }

        @Override
        public IDictionaryEnumerator iterator() {
            // Returns the target's own enumerator without locking. It still throws if the target
            // changes during iteration.
            return this.target.iterator();
        }

        @Override
        public void getObjectData(SerializationInfo info, StreamingContext context) {
            if (info == null) {
                throw new ArgumentNullException("info");
            }
            // Only the wrapped table is saved. The wrapper is rebuilt around it by the
            // deserialization constructor above.
            info.addValue("ParentTable", this.target, Arithmetic.typeOf(Hashtable.class));
        }

        @Override
        public void onDeserialization(Object sender) {
        }

        @Override
        public void removeItem(Object key) {
            synchronized (this.target.getSyncRoot()) {
                this.target.removeItem(key);
            }
        }

        @Override
        Pair[] toEntries() {
            return this.target.toEntries();
        }

        @Override
        public int size() {
            return this.target.size();
        }

        @Override
        public boolean isFixedSize() {
            return this.target.isFixedSize();
        }

        @Override
        public boolean isReadOnly() {
            return this.target.isReadOnly();
        }

        @Override
        public boolean isSynchronized() {
            return true;
        }

        @Override
        public Object get_Item(Object key) {
            // Not locked; it relies on get_Item's version-checked retry in the target.
            return this.target.get_Item(key);
        }

        @Override
        public void set_Item(Object key, Object value) {
            synchronized (this.target.getSyncRoot()) {
                this.target.set_Item(key, value);
            }
        }

        @Override
        public ICollection getKeys() {
            synchronized (this.target.getSyncRoot()) {
                return this.target.getKeys();
            }
        }

        @Override
        public Object getSyncRoot() {
            return this.target.getSyncRoot();
        }

        @Override
        public ICollection getValues() {
            synchronized (this.target.getSyncRoot()) {
                return this.target.getValues();
            }
        }
    }

    private static class Pair {
        private Object key;
        private Object value;

        public Pair(Object key, Object value) {
            this.value = value;
            this.key = key;
        }

        public Object getKey() {
            return this.key;
        }

        public Object getValue() {
            return this.value;
        }
    }

    /**
     * Live view over the owner's values. Its size and contents follow the table as it changes.
     */
    private static class ValuesCollection implements ICollection, IEnumerable {
        private Hashtable owner;

        ValuesCollection(Hashtable table) {
            this.owner = table;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException("array", "Array cannot be null");
            }
            if (array.getRank() != 1) {
                throw new ArgumentException(
                        "Only single dimensional arrays are supported for the requested action");
            }
            if (arrayIndex < 0) {
                throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
            }
            // Checks room against the owner's current count before copying. For example, 5 values
            // need a length of at least arrayIndex + 5.
            if (array.getLength() - arrayIndex < this.owner.size()) {
                throw new ArgumentException(
                        "Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }
            this.owner.copyValuesTo(array, arrayIndex);
        }

        @Override
        public IEnumerator iterator() {
            // Enumerator.MODE_VALUES, so next returns values only.
            return new Enumerator(this.owner, 2);
        }

        @Override
        public int size() {
            return this.owner.size();
        }

        @Override
        public boolean isSynchronized() {
            return this.owner.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return this.owner.getSyncRoot();
        }
    }

    /**
     * Live view over the owner's keys. It applies the same checks as the values view before
     * copying.
     */
    private static class KeysCollection implements ICollection, IEnumerable {
        private Hashtable owner;

        KeysCollection(Hashtable table) {
            this.owner = table;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException("array", "Array cannot be null");
            }
            if (array.getRank() != 1) {
                throw new ArgumentException(
                        "Only single dimensional arrays are supported for the requested action");
            }
            if (arrayIndex < 0) {
                throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
            }
            if (array.getLength() - arrayIndex < this.owner.size()) {
                throw new ArgumentException(
                        "Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }
            this.owner.copyKeysTo(array, arrayIndex);
        }

        @Override
        public IEnumerator iterator() {
            // Enumerator.MODE_KEYS, so next returns keys only.
            return new Enumerator(this.owner, 1);
        }

        @Override
        public int size() {
            return this.owner.size();
        }

        @Override
        public boolean isSynchronized() {
            return this.owner.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return this.owner.getSyncRoot();
        }
    }

    /**
     * One slot of the table. Fields are public because the table reads and writes them in place.
     */
    private static class Bucket extends CloneableObject {
        /**
         * Null for a never-used slot, the owning bucket array for a removed entry, and the
         * caller's key otherwise.
         */
        public Object key;
        public Object value;
        // low 31 bits hold the key hash, the sign bit marks a collision
        public int hash;

        public Bucket() {
        }

        /**
         * Copies all three fields, so readers can work on a snapshot of the bucket.
         */
        public void copyInto(Bucket other) {
            other.key = this.key;
            other.value = this.value;
            other.hash = this.hash;
        }

        public Bucket copy() {
            Bucket bucket = new Bucket();
            this.copyInto(bucket);
            return bucket;
        }

        private boolean matches(Bucket other) {
            return ObjectUtils.equals(other.key, this.key) && ObjectUtils.equals(other.value, this.value) && other.hash == this.hash;
        }

        @Override
        public boolean equals(Object obj) {
            // The assertion fires only when assertions are enabled. Without them, null is handled
            // by the check that follows.
            assert (obj != null);
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Bucket)) {
                return false;
            }
            // Buckets are equal when key, value and packed hash all match, the collision bit
            // included.
            return this.matches((Bucket) obj);
        }

        public static boolean equalBuckets(Bucket a, Bucket b) {
            return a.equals(b);
        }

        @Override
        public int hashCode() {
            // Combines key, value and packed hash, so buckets that match in equals get the same
            // code.
            return 31 * (31 * (this.key != null ? this.key.hashCode() : 0) + (this.value != null ? this.value.hashCode() : 0)) + this.hash;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object o) {
            this.copyInto((Bucket) o);
        }

        @Override
        public Object clone() {
            return this.copy();
        }
    }

    /**
     * Walks the bucket array from the last slot down to slot 0. hasNext both advances and caches
     * the current key and value, so callers must call hasNext once before each next or getter.
     */
    private static class Enumerator implements IDictionaryEnumerator, IEnumerator {
        static final int MODE_KEYS = 1;
        static final int MODE_VALUES = 2;
        static final int MODE_ENTRIES = 3;
        private int remaining;
        private boolean hasCurrent;
        private Object currentKey;
        private Object currentValue;
        private int mode;
        private Hashtable table;
        private int expectedVersion;

        Enumerator(Hashtable owner, int mode) {
            this.table = owner;
            // Captured once. A resize afterwards changes the version, so hasNext throws before
            // using the stale count.
            this.remaining = owner.buckets.length;
            this.expectedVersion = owner.version;
            this.hasCurrent = false;
            this.mode = mode;
        }

        @Override
        public boolean hasNext() {
            // Any write since construction, including a value replacement, ends the enumeration
            // with an exception.
            if (this.expectedVersion != this.table.version) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
            }
            while (this.remaining > 0) {
                Object key;
                // Skips empty buckets and removed markers, stopping at the next live entry.
                if ((key = this.table.buckets[--this.remaining].key) == null || key == this.table.buckets) continue;
                this.currentKey = key;
                this.currentValue = this.table.buckets[this.remaining].value;
                // The cached key and value stay fixed until the next hasNext, even if the bucket
                // is changed later.
                return this.hasCurrent = true;
            }
            this.hasCurrent = false;
            return false;
        }

        @Override
        public void reset() {
            if (this.expectedVersion != this.table.version) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
            }
            this.hasCurrent = false;
            // Starts the walk again from the top. The version captured at construction is kept, so
            // earlier writes still cause an exception.
            this.remaining = this.table.buckets.length;
            this.currentKey = null;
            this.currentValue = null;
        }

        @Override
        public Object next() {
            // next does not advance. It only returns the item hasNext already found, in the form
            // chosen by mode.
            if (!this.hasCurrent) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished");
            }
            if (this.mode == 1) {
                return this.currentKey;
            }
            if (this.mode == 2) {
                return this.currentValue;
            }
            return new DictionaryEntry(this.currentKey, this.currentValue);
        }

        @Override
        public DictionaryEntry getEntry() {
            if (!this.hasCurrent) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished");
            }
            return new DictionaryEntry(this.currentKey, this.currentValue);
        }

        @Override
        public Object getKey() {
            if (!this.hasCurrent) {
                throw new InvalidOperationException("Enumeration has not started. Call HasNext");
            }
            return this.currentKey;
        }

        @Override
        public Object getValue() {
            if (!this.hasCurrent) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished");
            }
            return this.currentValue;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }
    }

    /**
     * Read-only set over an array copied when the set was built. Every mutator throws
     * NotSupportedException.
     */
    private class SnapshotSet implements Set {
        private SystemArray backing;

        SnapshotSet(SystemArray array) {
            this.backing = array;
        }

        @Override
        public int size() {
            return this.backing.size();
        }

        @Override
        public boolean isEmpty() {
            return this.backing.size() == 0;
        }

        @Override
        public boolean contains(Object o) {
            // Membership is delegated to the backing array's own contains, not to the table's
            // comparer.
            return this.backing.contains(o);
        }

        @Override
        public Iterator iterator() {
            return this.backing.iterator();
        }

        @Override
        public Object[] toArray() {
            // Returns a new array each time, so callers cannot change the snapshot through it.
            Object[] os = new Object[this.size()];
            SystemArray copy = SystemArray.wrap((Object) os);
            this.backing.copyTo(copy, 0);
            return os;
        }

        @Override
        public boolean add(Object o) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean remove(Object o) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean containsAll(Collection collection) {
            for (Object o : collection) {
                if (!this.contains(o)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean addAll(Collection collection) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean retainAll(Collection collection) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean removeAll(Collection collection) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public Object[] toArray(Object[] array) {
            if (array.length < this.size()) {
                // A smaller array is replaced by a new one of the same component type and exact
                // size. A larger one is filled from index 0, and its remaining slots are left as
                // they were.
                array = (Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), this.size());
            }
            this.backing.copyTo(SystemArray.wrap((Object) array), 0);
            return array;
        }
    }

    /**
     * Holds a table and returns its entries on demand. Each getEntries call copies the table as it
     * is at that moment.
     */
    private static class EntrySnapshot {
        private Hashtable table;

        public EntrySnapshot(Hashtable hashtable) {
            if (hashtable == null) {
                // The table is required when the snapshot is created, so getEntries cannot fail on
                // a null table.
                throw new ArgumentNullException("hashtable");
            }
            this.table = hashtable;
        }

        public Pair[] getEntries() {
            return this.table.toEntries();
        }
    }
}
