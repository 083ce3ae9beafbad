/*
 * An open-addressing hash map places each key in one slot of a Bucket array. The slot is found
 * from the key's hash by a start slot and a step, added modulo the array length, until a free or
 * matching slot appears. A slot is empty when its key is null and removed when its key is the
 * bucket array itself; the sign bit of its stored hash marks that another key probed past it, so
 * searches keep going. Writers raise the volatile modifying flag and bump version around each
 * change, while lookup and containsKey copy a slot and retry until neither has moved, which is why
 * the synchronized wrapper passes those reads through without a lock. The table grows past its
 * threshold and is rebuilt at the same size after many collisions; the enumerator, the copy
 * methods, the snapshot collections and serialization all read entries from the highest slot down.
 */
package com.aspose.tasks.private_.containers;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.exceptions.SerializationException;
import com.aspose.tasks.private_.collections.HashComparer;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.numerics.NumUtils;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.runtime.FieldIndex;
import com.aspose.tasks.private_.runtime.ValueBase;
import com.aspose.tasks.private_.serialization.IDeserializationCallback2;
import com.aspose.tasks.private_.serialization.ISerializable2;
import com.aspose.tasks.private_.serialization.SerializationEnumerator;
import com.aspose.tasks.private_.serialization.SerializationInfo2;
import com.aspose.tasks.private_.serialization.StreamingContext2;
import com.aspose.tasks.private_.threading.ThreadUtils;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@ApiMarker
public class Hashtable implements IDictionary, ISerializable2, IDeserializationCallback2, Disposable, Map {

    /**
     * When null, keys are hashed with hashCode and compared with equals; otherwise every hash and
     * equality test goes through this comparer.
     */
    private HashComparer keyComparer;

    /**
     * Lock object handed out by getSyncRoot; the wrapper made by synchronize holds it around each
     * write and bulk copy.
     */
    private final Object syncRoot = new Object();

    /**
     * The slots; this array's own reference doubles as the removed-entry marker stored in a slot's
     * key, which keysEqual never matches.
     */
    private Bucket[] buckets;

    /**
     * Counts live entries only; removed markers are not included.
     */
    private int count;

    /**
     * True while a slot or the bucket array is being written; lookup and containsKey keep retrying
     * while it is set.
     */
    private volatile boolean modifying;

    /**
     * Made on the first getKeys call and reused; it is a live view that reads the table at each
     * call, not a copy.
     */
    private ElementCollection keysCache;

    /**
     * Holds the caller's factor already multiplied by 0.72, so 1.0 is kept as 0.72; serialization
     * writes and reads this scaled value unchanged.
     */
    private float loadFactor;

    /**
     * Entry count at which the next insert grows the table first: loadFactor times the bucket
     * count, rounded down.
     */
    private int threshold;

    /**
     * Serialized state waiting for onDeserialization, which reads it and then sets it back to
     * null.
     */
    private SerializationInfo2 serializationInfo;

    /**
     * Number of slots whose collision bit was set since the last resize; above threshold with more
     * than 100 entries, insert rebuilds the table to clear stale marks.
     */
    private int collisions;

    private ElementCollection valuesCache;

    /**
     * Bumped by each write; readers and enumerators compare it with an earlier reading to detect
     * changes.
     */
    private volatile int version;

    private static final String LOAD_FACTOR = "LoadFactor";

    private static final String KEYS = "Keys";

    private static final String VALUES = "Values";

    private static final String HASH_CODE_PROVIDER = "HashCodeProvider";

    private static final String HASH_SIZE = "HashSize";

    private static final String KEY_COMPARER = "KeyComparer";

    private static final String COMPARER = "Comparer";

    /**
     * The index of each name here is its case number in the switch in onDeserialization, so this
     * order must match it: LoadFactor is 0 and Values is 6.
     */
    private static final FieldIndex serializedFieldNames = new FieldIndex(
            LOAD_FACTOR, HASH_SIZE, KEY_COMPARER, COMPARER, HASH_CODE_PROVIDER, KEYS, VALUES
    );

    /**
     * Default table of 11 slots with a stored factor of 0.72, which gives a threshold of 7
     * entries.
     */
    public Hashtable() {
        this(0, 1.0f);
    }

    /**
     * Leaves every field at its default, buckets included, for the synchronized wrapper, which
     * forwards each call to another table instead.
     */
    Hashtable(boolean forSubclass) {
    }

    public Hashtable(HashComparer comparer) {
        this(0, 1.0f, comparer);
    }

    public Hashtable(int capacity) {
        this(capacity, 1.0f);
    }

    @Deprecated
    public Hashtable(HashCodeProvider hashProvider, Comparator comparator) {
        this(0, 1.0f, hashProvider, comparator);
    }

    public Hashtable(int capacity, HashComparer comparer) {
        this(capacity, 1.0f, comparer);
    }

    public Hashtable(int capacity, float loadFactorValue) {
        if (capacity < 0) {
            throw new ArgumentException2("capacity", "Non-negative number required");
        }
        // The NaN test is needed because every comparison with NaN is false, so NaN would pass the
        // range checks.
        if (loadFactorValue < 0.1f || loadFactorValue > 1.0f || Float.isNaN(loadFactorValue)) {
            throw new ArgumentException2("loadFactor",
                    StringFormatter.format("Load factor needs to be between {0} and {1}", new Object[]{0.1, 1.0}));
        }
        // With the scaling the table stays at most about 72 percent full even at the top factor of
        // 1.0.
        loadFactor = 0.72f * loadFactorValue;

        // Slots needed to hold capacity entries at this factor; e.g. capacity 100 at factor 1.0
        // gives 100 / 0.72, about 138.9.
        double size = capacity / loadFactor;
        if (size > Integer.MAX_VALUE) {
            throw new ArgumentException(
                    "Hashtable's capacity overflowed and went negative. "
                            + "Check load factor, capacity and the current size of the table");
        }
        int bucketsSize;
        // Small requests still get 11 slots; larger ones get whatever NumUtils.pickPrime returns
        // for the truncated size.
        if (size > 11) {
            bucketsSize = NumUtils.pickPrime((int)size);
        } else {
            bucketsSize = 11;
        }
        buckets = createBuckets(bucketsSize);
        // E.g. 11 slots at 0.72 give 7.92, truncated to a threshold of 7.
        threshold = (int)(loadFactor * bucketsSize);
        modifying = false;
    }

    @Deprecated
    public Hashtable(IDictionary dictionary, HashCodeProvider hashProvider, Comparator comparator) {
        this(dictionary, 1.0f, hashProvider, comparator);
    }

    @Deprecated
    public Hashtable(int capacity, HashCodeProvider hashProvider, Comparator comparator) {
        this(capacity, 1.0f, hashProvider, comparator);
    }

    public Hashtable(int capacity, float loadFactorValue, HashComparer comparer) {
        this(capacity, loadFactorValue);
        keyComparer = comparer;
    }

    @Deprecated
    public Hashtable(IDictionary dictionary, float loadFactorValue, HashCodeProvider hashProvider, Comparator comparator) {
        // The size is read before the null check because the delegated constructor call must come
        // first in Java; a null dictionary therefore throws only after an empty table is built.
        this(dictionary != null ? dictionary.size() : 0,
                loadFactorValue, hashProvider, comparator);
        if (dictionary == null) {
            throw new ArgumentNullException3("d", "Dictionary cannot be null");
        }
        // Entries go through add, so a key equal to an earlier one under this table's comparer
        // throws.
        IEnumerator2 enumerator = dictionary.getEnumerator();
        while (enumerator.hasNext()) {
            add(enumerator.getKey(), enumerator.getValue());
        }
    }

    @Deprecated
    public Hashtable(int capacity, float loadFactorValue, HashCodeProvider hashProvider, Comparator comparator) {
        this(capacity, loadFactorValue);
        // With neither part given the table uses hashCode and equals; with either one, KeyComparer
        // hashes with hashCode when the provider is null and compares with Comparable.compareTo
        // when the comparator is null.
        if (hashProvider == null && comparator == null) {
            keyComparer = null;
        } else {
            keyComparer = new KeyComparer(comparator, hashProvider);
        }
    }

    @Override
    public void add(Object key, Object value) {
        // Throws when an equal key is already stored; set is the variant that replaces the value.
        insert(key, value, true);
    }

    @Override
    public void clear() {
        // An empty table returns without touching version, so open enumerators stay valid.
        if (count == 0) {
            return;
        }
        modifying = true;
        // Resetting hashColl also drops collision bits, so later probes stop at the first empty
        // slot again.
        for (Bucket bucket : buckets) {
            bucket.hashColl = 0;
            bucket.key = null;
            bucket.value = null;
        }
        count = 0;
        collisions = 0;
        incrementVersion();
        modifying = false;
    }

    @Override
    public Object clone() {
        // The copy is refilled by set over the live slots, so removed markers and collision bits
        // are not carried over; each set bumps the clone's version, which therefore ends above the
        // source's by the number of entries.
        Bucket[] newBuckets = buckets;
        // The clone's array is sized for count entries under the default factor, before loadFactor
        // is copied across.
        Hashtable clone = new Hashtable(count, keyComparer);
        clone.version = version;
        clone.loadFactor = loadFactor;
        clone.count = 0;

        int i = buckets.length;
        while (i > 0) {
            i--;
            Object key = newBuckets[i].key;
            // Skips empty slots and removed markers, which hold the bucket array as key.
            if ((key != null) && (key != newBuckets)) {
                clone.set(key, newBuckets[i].value);
            }
        }
        return clone;
    }

    @Override
    public boolean contains(Object key) {
        return containsKey(key);
    }

    @Override
    public boolean containsKey(Object key) {
        long seed = 0L;
        long incr = 0L;
        Bucket thisBucket = new Bucket();
        long incr1Arr[] = new long[]{incr};
        long seedArr[] = new long[]{seed};

        if (key == null) {
            throw new ArgumentNullException3("key", "Key cannot be null");
        }

        // The array reference is read once so that a concurrent resize cannot mix two arrays
        // within one search.
        Bucket[] newBuckets = buckets;
        // The masked hash is returned, the start slot lands in seedArr and the step in incr1Arr;
        // e.g. hash 100 in 11 slots starts at slot 1 and steps by 5.
        long hash = hashKey(key, newBuckets.length, seedArr, incr1Arr);

        seed = seedArr[0];
        incr = incr1Arr[0];
        int bucketNumber = (int)((seed & 0xFFFFFFFFL) % newBuckets.length);

        int ntry = 0;
        do {
            int seqCount = 0;
            int startVersion;
            // re-read the bucket until no writer is active and the version did not change
            do {
                startVersion = version;
                newBuckets[bucketNumber].copyTo(thisBucket);
                // Every eighth retry sleeps for a millisecond to give the active writer time to
                // finish.
                if (++seqCount % 8 == 0) {
                    ThreadUtils.sleep(1);
                }
            } while (modifying || startVersion != version);
            // A never-used slot ends the probe chain, so the key is absent.
            if (thisBucket.key == null) {
                return false;
            }
            // The stored hash, with its collision bit masked off, is compared first as a cheap
            // filter before keysEqual runs.
            if (((thisBucket.hashColl & 0x7FFFFFFF) == (hash & 0xFFFFFFFFL)) && keysEqual(thisBucket.key, key)) {
                return true;
            }
            bucketNumber = (int)(((long)bucketNumber + (incr & 0xFFFFFFFFL)) % (long)newBuckets.length);

            // Without the collision bit no key ever probed past this slot, so the key cannot lie
            // further along.
            if (thisBucket.hashColl >= 0) {
                return false;
            }
            ntry++;
        } while (ntry < newBuckets.length);
        return false;
    }

    @Override
    public boolean containsValue(Object value) {
        // Empty slots and removed markers also hold null values, so this branch must check the key
        // before counting a null value as a match.
        if (value == null) {
            for (int i = buckets.length; --i >= 0; ) {
                if (buckets[i].key != null &&
                        buckets[i].key != buckets &&
                        buckets[i].value == null) {
                    return true;
                }
            }
        } else {
            // Empty and removed slots hold null and never match here; equals is called on the
            // stored value with the argument.
            for (int i = buckets.length; --i >= 0; ) {
                Object val = buckets[i].value;
                if ((val != null) && val.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes from the highest slot down, each pair wrapped as a DictionaryEntry and converted by
     * toEntry; arrayIndex advances once per live slot.
     */
    private void copyEntriesTo(SystemArray array, int arrayIndex) {
        Bucket[] newBuckets = buckets;
        for (int i = buckets.length; --i >= 0; ) {
            Object key = newBuckets[i].key;
            if (key != null && key != buckets) {
                array.setWithBounds(new DictionaryEntry(key, newBuckets[i].value).toEntry(), arrayIndex++);
            }
        }
    }

    /**
     * Uses the same slot order as copyValuesTo, so the i-th key and the i-th value written by the
     * two belong to one entry.
     */
    void copyKeysTo(SystemArray array, int arrayIndex) {
        Bucket[] newBuckets = buckets;
        for (int i = buckets.length; --i >= 0; ) {
            Object key = newBuckets[i].key;
            if (key != null && key != buckets) {
                array.setWithBounds(key, arrayIndex++);
            }
        }
    }

    /**
     * The checks ensure room for count items from arrayIndex; e.g. length 10 with index 4 has room
     * for 6 entries.
     */
    @Override
    public void copyTo(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException3("array", "Array cannot be null");
        }
        if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        }
        if (arrayIndex < 0) {
            throw new ArgumentException2("arrayIndex", "Non-negative number required");
        }
        if (array.getLength() - arrayIndex < count) {
            throw new ArgumentException(
                    "Destination array is not long enough to copy all the items in the collection. " +
                            "Check array index and length");
        }
        copyEntriesTo(array, arrayIndex);
    }

    void copyValuesTo(SystemArray array, int arrayIndex) {
        Bucket[] newBuckets = buckets;

        for (int i = buckets.length; --i >= 0; ) {
            Object key = newBuckets[i].key;
            if (key != null && key != buckets) {
                array.setWithBounds(newBuckets[i].value, arrayIndex++);
            }
        }
    }

    private void grow() {
        // Doubles the slot count and lets NumUtils.pickPrime choose the final size; e.g. 11 slots
        // ask for pickPrime(22).
        int newSize = NumUtils.pickPrime(buckets.length * 2);
        resize(newSize);
    }

    @Override
    public IEnumerator2 getEnumerator() {
        // Each next call returns a DictionaryEntry for the entry found by the last hasNext.
        return new Enumerator(this, Enumerator.DICTENTRY);
    }

    /**
     * Overridable; whatever it returns is masked to 31 bits by hashKey, so negative hashes are
     * accepted.
     */
    protected int getHash(Object key) {
        if (keyComparer != null) {
            return keyComparer.hashOfKey(key);
        }
        return key.hashCode();
    }

    @Override
    public void getObjectData(SerializationInfo2 info, StreamingContext2 context) {
        if (info == null) {
            throw new ArgumentNullException3("info");
        }
        // The stored, already scaled factor is written, and onDeserialization assigns it back
        // without scaling it again.
        info.addValue(LOAD_FACTOR, loadFactor);
        info.addValue("Version", version);
        // A null comparer writes null Comparer and HashCodeProvider entries, a KeyComparer is
        // split into its two parts, and any other comparer is written whole under KeyComparer.
        if (keyComparer == null) {
            info.addValue(COMPARER, null, ColorRounding.typeOf(Comparator.class));
            info.addValue(HASH_CODE_PROVIDER, null, ColorRounding.typeOf(HashCodeProvider.class));
        } else if (keyComparer instanceof KeyComparer) {
            KeyComparer keyComparer = ColorRounding.tryCast(this.keyComparer, KeyComparer.class);
            info.addValue(COMPARER, keyComparer.getComparer(), ColorRounding.typeOf(Comparator.class));
            info.addValue(HASH_CODE_PROVIDER, keyComparer.getHashProvider(), ColorRounding.typeOf(HashCodeProvider.class));
        } else {
            info.addValue(KEY_COMPARER, keyComparer,
                    ColorRounding.typeOf(HashComparer.class));
        }
        // HashSize is the slot count, not the entry count; deserialization builds an array of this
        // size.
        info.addValue(HASH_SIZE, buckets.length);
        // Both arrays are sized by count and filled in the same slot order, so keys[i] pairs with
        // values[i].
        Object[] keys = new Object[count];
        Object[] values = new Object[count];
        copyKeysTo(SystemArray.wrap(keys), 0);
        copyValuesTo(SystemArray.wrap(values), 0);
        info.addValue(KEYS, keys, ColorRounding.typeOf(Object[].class));
        info.addValue(VALUES, values, ColorRounding.typeOf(Object[].class));
    }

    // Returns the positive hash of the key; the start slot goes to seed, the probe step to incr.
    private long hashKey(Object key, int buckets, long[] seed, long[] incr) {
        // The sign bit is cleared because hashColl reuses it as the collision mark.
        long hash = getHash(key) & 0x7FFFFFFF;
        seed[0] = hash;
        long llb = seed[0];
        // The step is 1 plus ((hash >> 5) + 1) mod (buckets - 1), so it lies between 1 and buckets
        // - 1 and is never zero; e.g. hash 100 with 11 slots gives 1 + (3 + 1) % 10 = 5.
        incr[0] = 1L + (((llb & 0xFFFFFFFFL) >> 5) + 1L) % (buckets - 1);
        return hash;
    }

    private void insert(Object key, Object nvalue, boolean add) {
        long seed = 0L;
        long incr = 0L;

        if (key == null) {
            throw new ArgumentNullException3("key", "Key cannot be null");
        }

        // Growth is checked before probing, even when set only replaces a value; e.g. with 11
        // slots and threshold 7, the eighth insert grows the table first.
        if (count >= threshold) {
            grow();
        } else {
            // Rebuilds at the same size to clear removed markers and stale collision bits.
            if (collisions > threshold && count > 100) {
                rebuild();
            }
        }

        long incr1Arr[] = new long[]{incr};
        long seedArr[] = new long[]{seed};

        long hash = hashKey(key, buckets.length, seedArr, incr1Arr);
        seed = seedArr[0];
        incr = incr1Arr[0];
        int bucketNumber = (int)((seed & 0xFFFFFFFFL) % buckets.length);

        int ntry = 0;
        int emptySlotNumber = -1;

        do {
            // a removed slot that is part of a collision chain can be reused
            if (emptySlotNumber == -1) {
                if (buckets[bucketNumber].key == buckets && buckets[bucketNumber].hashColl < 0) {
                    emptySlotNumber = bucketNumber;
                }
            }

            // A never-used slot or an unmarked removed slot ends the chain, so the key is absent
            // and can be stored.
            if (buckets[bucketNumber].key == null ||
                    buckets[bucketNumber].key == buckets &&
                            ((buckets[bucketNumber].hashColl & 0x80000000L) == 0)) {

                // The first reusable removed slot on the path is preferred, which keeps the entry
                // as early in its probe chain as possible.
                if (emptySlotNumber != -1) {
                    bucketNumber = emptySlotNumber;
                }

                modifying = true;

                buckets[bucketNumber].value = nvalue;
                buckets[bucketNumber].key = key;
                // The OR keeps any collision bit the slot already carries, which later searches
                // still need.
                buckets[bucketNumber].hashColl |= (int)(hash & 0xFFFFFFFFL);

                count++;
                incrementVersion();
                modifying = false;
                return;
            }

            if (((buckets[bucketNumber].hashColl & 0x7FFFFFFF) == (hash & 0xFFFFFFFFL)) &&
                    keysEqual(buckets[bucketNumber].key, key)) {
                // add rejects the duplicate; set replaces only the value and leaves count and the
                // stored key unchanged.
                if (add) {
                    throw new ArgumentException(StringFormatter.format(
                            "Item has already been added. " +
                                    "Key in dictionary: '{0}'  Key being added: '{1}'",
                            new Object[]{buckets[bucketNumber].key, key}));
                }

                modifying = true;

                buckets[bucketNumber].value = nvalue;

                incrementVersion();
                modifying = false;
                return;
            }

            // the sign bit marks a collision so that lookups keep probing past this slot
            if (emptySlotNumber == -1) {
                // Once a reusable slot is known the key will sit before the later slots, so they
                // are not marked.
                if (buckets[bucketNumber].hashColl >= 0) {
                    buckets[bucketNumber].hashColl |= 0x80000000L;
                    collisions++;
                }
            }

            // The step wraps modulo the length; when the length is prime, a step between 1 and
            // length - 1 reaches every slot within length tries.
            bucketNumber = (int)(((long)bucketNumber + (incr & 0xFFFFFFFFL)) % (long)buckets.length);

            ntry++;
        } while (ntry < buckets.length);

        // Every slot was probed without finding a free one, so the removed slot seen earlier takes
        // the entry.
        if (emptySlotNumber != -1) {
            modifying = true;

            buckets[emptySlotNumber].value = nvalue;
            buckets[emptySlotNumber].key = key;
            buckets[emptySlotNumber].hashColl |= (int)(hash & 0xFFFFFFFFL);

            count++;
            incrementVersion();
            modifying = false;
            return;
        }

        throw new ArgumentNullException2("Hashtable insert failed. Load factor too high.");
    }

    /**
     * The marker check runs first, so a removed slot never matches and the comparer never receives
     * the bucket array; under the default path a null item never matches either.
     */
    protected boolean keysEqual(Object item, Object key) {
        if (ObjectUtils.referenceEquals(buckets, item)) {
            return false;
        }
        if (keyComparer != null) {
            return keyComparer.keysMatch(item, key);
        }

        return item != null && item.equals(key);
    }

    @Override
    public void onDeserialization(Object seender) {
        // Returns at once when buckets already exist, as after any of the sizing constructors.
        if (buckets != null) {
            return;
        }
        if (serializationInfo == null) {
            throw new SerializationException("OnDeserialization method was called while the object was not being deserialized.");
        }

        int hashSize = 0;
        Comparator comparator = null;
        HashCodeProvider hashCodeProvider = null;
        Object[] keys = null;
        Object[] values = null;

        SerializationEnumerator enumerator = serializationInfo.getEnumerator();
        while (enumerator.hasNext()) {
            // Names not listed give an index matching no case, so they are skipped.
            switch (serializedFieldNames.indexOf(enumerator.getName())) {
                case 0:
                    loadFactor = serializationInfo.getSingle(LOAD_FACTOR);
                    break;
                case 1:
                    hashSize = serializationInfo.getInt32(HASH_SIZE);
                    break;
                case 2:
                    keyComparer = (HashComparer)serializationInfo.getValue(KEY_COMPARER, ColorRounding.typeOf(HashComparer.class));
                    break;
                case 3:
                    comparator = (Comparator)serializationInfo.getValue(COMPARER, ColorRounding.typeOf(Comparator.class));
                    break;
                case 4:
                    hashCodeProvider = (HashCodeProvider)serializationInfo.getValue(HASH_CODE_PROVIDER, ColorRounding.typeOf(HashCodeProvider.class));
                    break;
                case 5:
                    keys = (Object[])serializationInfo.getValue(KEYS, ColorRounding.typeOf(Object[].class));
                    break;
                case 6:
                    values = (Object[])serializationInfo.getValue(VALUES, ColorRounding.typeOf(Object[].class));
                    break;
            }
        }

        // The threshold is rebuilt from the stored factor and the saved slot count; e.g. 0.72 and
        // 11 slots give 7.
        threshold = (int)(loadFactor * hashSize);

        // A saved KeyComparer entry takes precedence over separate Comparer and HashCodeProvider
        // entries.
        if (keyComparer == null && (comparator != null || hashCodeProvider != null)) {
            keyComparer = new KeyComparer(comparator, hashCodeProvider);
        }
        buckets = createBuckets(hashSize);
        if (keys == null) {
            throw new SerializationException("The Keys for this dictionary are missing");
        }

        if (values == null) {
            throw new SerializationException("The Values for this dictionary are missing");
        }
        if (keys.length != values.length) {
            throw new SerializationException("The keys and values arrays have different sizes");
        }

        // Pairs go through add, so keys equal under the restored comparer throw, and the table may
        // grow if the saved size is too small.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == null) {
                throw new SerializationException("One of the serialized keys is null");
            }
            insert(keys[i], values[i], true);
        }
        // Version is restored last, overriding the increments made by the inserts above.
        version = serializationInfo.getInt32("Version");
        serializationInfo = null;
    }

    /**
     * Places a key during resize without an equality check, since the old table held distinct
     * keys; the step uses the same formula as hashKey on a hash already masked to 31 bits.
     */
    private void insertRehashed(Bucket[] newBuckets, Object key, Object value, int hash) {
        long hk = hash;
        long incr = 1L + (((hk & 0xFFFFFFFFL) >> 5) + 1L) % (newBuckets.length - 1);
        int bucketNumber = (int)((hk & 0xFFFFFFFFL) % newBuckets.length);
        while (true) {
            if ((newBuckets[bucketNumber].key == null) || (newBuckets[bucketNumber].key == buckets)) {
                break;
            }
            // Slots passed over get the collision bit so that lookups later probe past them.
            if (newBuckets[bucketNumber].hashColl >= 0) {
                newBuckets[bucketNumber].hashColl |= 0x80000000L;
                collisions++;
            }
            bucketNumber = (int)(((long)bucketNumber + (incr & 0xFFFFFFFFL)) % (long)newBuckets.length);
        }

        newBuckets[bucketNumber].value = value;
        newBuckets[bucketNumber].key = key;
        // The OR keeps any collision bit set when an earlier key in this pass probed through the
        // slot.
        newBuckets[bucketNumber].hashColl |= hash;
    }

    /**
     * Rehashes into a fresh array of the same size, dropping removed markers and stale collision
     * bits so chains become short again.
     */
    private void rebuild() {
        resize(buckets.length);
    }

    private void resize(int newSize) {
        // insertRehashed counts collisions again as it marks the new array.
        collisions = 0;
        Bucket[] newBuckets = createBuckets(newSize);
        Bucket[] oldBuckets = buckets;
        for (int i = 0; i < oldBuckets.length; i++) {
            Bucket bucket = oldBuckets[i];
            if (bucket.key != null && bucket.key != oldBuckets) {
                insertRehashed(newBuckets, bucket.key, bucket.value, bucket.hashColl & 0x7FFFFFFF);
            }
        }

        // The new array is filled first and swapped in with a single reference write, so readers
        // see either the whole old array or the whole new one.
        modifying = true;
        buckets = newBuckets;
        threshold = (int)(loadFactor * newSize);
        incrementVersion();
        modifying = false;
    }

    /**
     * A key that is not present leaves the table unchanged and raises no error.
     */
    public void removeKey(Object key) {
        long seed = 0L;
        long incr = 0L;
        Bucket buckt = new Bucket();

        if (key == null) {
            throw new ArgumentNullException3("key", "Key cannot be null");
        }

        long incr1Arr[] = new long[]{incr};
        long seedArr[] = new long[]{seed};
        long hash = hashKey(key, buckets.length, seedArr, incr1Arr);
        seed = seedArr[0];
        incr = incr1Arr[0];
        int seedNumber = (int)((seed & 0xFFFFFFFFL) % buckets.length);
        int ntry = 0;
        do {
            buckt = buckets[seedNumber];
            // An empty slot has hashColl 0, and even a hash of 0 then fails keysEqual because the
            // slot's key is null.
            if (((buckt.hashColl & 0x7FFFFFFF) == (hash & 0xFFFFFFFFL)) && keysEqual(buckt.key, key)) {
                modifying = true;
                // Only the collision bit survives.
                buckets[seedNumber].hashColl &= ~0x7FFFFFFF;
                // a slot within a collision chain keeps the buckets array as a removed-entry marker
                if (buckets[seedNumber].hashColl != 0) {
                    buckets[seedNumber].key = buckets;
                } else {
                    buckets[seedNumber].key = null;
                }

                buckets[seedNumber].value = null;
                count--;
                incrementVersion();
                modifying = false;
                return;
            }
            seedNumber = (int)(((long)seedNumber + (incr & 0xFFFFFFFFL)) % (long)buckets.length);

            // Without a collision bit the key cannot lie further along, so the search stops.
            if (buckt.hashColl >= 0) {
                return;
            }
            ntry++;
        } while (ntry < buckets.length);
    }

    /**
     * Writes and bulk copies on the wrapper lock this table's syncRoot, while lookup, containsKey,
     * size and enumeration pass straight through and rely on the table's own retry loop and
     * version checks.
     */
    public static Hashtable synchronize(Hashtable table) {
        if (table == null) {
            throw new ArgumentNullException3("table");
        }
        return new SynchronizedHashtable(table);
    }

    /**
     * Snapshot of the live entries in falling slot order, sized by count.
     */
    KeyValuePair[] getEntries() {
        KeyValuePair[] entries = new KeyValuePair[count];
        int i1 = 0;
        Bucket[] localBuckets = buckets;
        for (int i = buckets.length; --i >= 0; ) {
            Object key = localBuckets[i].key;
            if (key != null && key != buckets) {
                entries[i1++] = new KeyValuePair(key, localBuckets[i].value);
            }
        }
        return entries;
    }

    private void incrementVersion() {
        version++;
    }

    /**
     * Every slot is a distinct Bucket object, since writers mutate slots in place rather than
     * replacing them.
     */
    private Bucket[] createBuckets(int size) {
        Bucket[] newBuckets = new Bucket[size];
        for (int i = 0; i < newBuckets.length; i++) {
            newBuckets[i] = new Bucket();
        }
        return newBuckets;
    }

    @Override
    public int size() {
        return count;
    }

    /**
     * Returns null both for a missing key and for a key mapped to null; containsKey tells the two
     * apart.
     */
    @Override
    public Object lookup(Object key) {
        long seed = 0L;
        long incr = 0L;

        Bucket buk = new Bucket();
        if (key == null) {
            throw new ArgumentNullException3("key", "Key cannot be null");
        }

        // Read once, for the same reason as in containsKey.
        Bucket[] newBuckets = buckets;

        long incr1Arr[] = new long[]{incr};
        long seedArr[] = new long[]{seed};
        long hash = hashKey(key, newBuckets.length, seedArr, incr1Arr);
        seed = seedArr[0];
        incr = incr1Arr[0];
        int bucketNumber = (int)((seed & 0xFFFFFFFFL) % newBuckets.length);
        int ntry = 0;
        do {
            int seqCount = 0;
            int startVersion;
            // re-read the bucket until no writer is active and the version did not change
            do {
                startVersion = version;
                newBuckets[bucketNumber].copyTo(buk);
                if (++seqCount % 8 == 0) {
                    ThreadUtils.sleep(1);
                }
            } while (modifying || startVersion != version);

            if (buk.key == null) {
                return null;
            }

            if (((buk.hashColl & 0x7FFFFFFF) == (hash & 0xFFFFFFFFL))
                    && keysEqual(buk.key, key)) {
                return buk.value;
            }
            bucketNumber = (int)(((long)bucketNumber + (incr & 0xFFFFFFFFL))
                    % (long)newBuckets.length);
            if (buk.hashColl >= 0) {
                return null;
            }
            ntry++;
        } while (ntry < newBuckets.length);
        return null;
    }

    @Override
    public void set(Object key, Object nvalue) {
        // Adds the key or replaces its value; a duplicate never throws here.
        insert(key, nvalue, false);
    }

    @Override
    public ElementCollection getKeys() {
        if (keysCache == null) {
            keysCache = new KeysCollection(this);
        }
        return keysCache;
    }

    @Override
    public Object getSyncRoot() {
        return syncRoot;
    }

    public ElementCollection getValues() {
        if (valuesCache == null) {
            valuesCache = new ValuesCollection(this);
        }
        return valuesCache;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Object get(Object key) {
        return lookup(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // The old value is read before set, so the result is null when the key was absent or
        // mapped to null; the read and the write are separate calls.
        Object result = lookup(key);
        set(key, value);
        return result;
    }

    @Override
    public Object remove(Object key) {
        // Returns null and changes nothing when the key is absent.
        Object result = lookup(key);
        removeKey(key);
        return result;
    }

    @Override
    public void putAll(Map m) {
        // Each entry goes through put, so a null key in m throws.
        for (Iterator it = m.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            put(key, m.get(key));
        }
    }

    @Override
    public Set keySet() {
        // A copy taken now: later changes to the table do not show in it, and the returned set
        // rejects every change.
        SystemArray array = SystemArray.wrap(new Object[size()]);
        getKeys().copyTo(array, 0);
        return new ArrayBackedSet(array);
    }

    @Override
    public Collection values() {
        // Also a read-only copy; equal values stored under different keys stay as separate items
        // of the wrapped array.
        SystemArray array = SystemArray.wrap(new Object[size()]);
        getValues().copyTo(array, 0);
        return new ArrayBackedSet(array);
    }

    @Override
    public Set entrySet() {
        // The entries are SimpleEntry copies, so setValue on one changes only that entry, not the
        // table.
        KeyValuePair[] keyValuePairs = getEntries();
        Entry[] entrySet = new Entry[keyValuePairs.length];

        for (int i = 0; i < entrySet.length; i++) {
            entrySet[i] = new AbstractMap.SimpleEntry(
                    keyValuePairs[i].getKey(),
                    keyValuePairs[i].getValue()
            );
        }
        return new ArrayBackedSet(SystemArray.wrap(entrySet));
    }

    @Override
    public IEnumerator enumerate() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Plain key and value holder filled by getEntries.
     */
    private static class KeyValuePair {

        private Object key;

        private Object value;

        public KeyValuePair(Object key, Object value) {
            this.value = value;
            this.key = key;
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * One slot; readers copy it whole through copyTo so that key, value and hashColl are checked
     * as one consistent set.
     */
    private static class Bucket extends ValueBase {

        public Object key;

        public Object value;

        // lower 31 bits hold the key hash, the sign bit marks a collision
        public int hashColl;

        public Bucket() {
        }

        /**
         * Used by the retry loops to take a snapshot into a reused Bucket.
         */
        public void copyTo(Bucket targetObj) {
            targetObj.key = key;
            targetObj.value = value;
            targetObj.hashColl = hashColl;
        }

        public Bucket copy() {
            Bucket target = new Bucket();
            copyTo(target);
            return target;
        }

        /**
         * Both clone spellings return an independent Bucket with the same three fields.
         */
        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsBucket(Bucket other) {
            return ObjectUtils.equalObjects(other.key, this.key) &&
                    ObjectUtils.equalObjects(other.value, this.value) &&
                    other.hashColl == this.hashColl;
        }

        @Override
        public boolean equals(Object other) {
            assert other != null;

            if (ObjectUtils.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, other)) {
                return true;
            }
            if (!(other instanceof Bucket)) {
                return false;
            }
            return equalsBucket((Bucket)other);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that equals compares, so equal buckets hash alike.
            int result = (key != null ? key.hashCode() : 0);
            result = 31 * result + (value != null ? value.hashCode() : 0);
            result = 31 * result + hashColl;
            return result;
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Live view of the owner's keys; size and copyTo read the table at call time.
     */
    @ApiMarker
    private static class KeysCollection implements ElementCollection {

        private final Hashtable owner;

        KeysCollection(Hashtable hashtable) {
            owner = hashtable;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException3("array", "Array cannot be null");
            }
            if (array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            }
            if (arrayIndex < 0) {
                throw new ArgumentException2("arrayIndex", "Non-negative number required");
            }
            // Same room check as the table's copyTo, against the owner's current count.
            if (array.getLength() - arrayIndex < owner.size()) {
                throw new ArgumentException(
                        "Destination array is not long enough to copy all the items in the collection. "
                                + "Check array index and length");
            }

            owner.copyKeysTo(array, arrayIndex);
        }

        @Override
        public IEnumerator enumerate() {
            // Key mode, so next returns bare keys.
            return new Enumerator(owner, Enumerator.KEYSENUMERATOR);
        }

        @Override
        public int size() {
            return owner.size();
        }

        @Override
        public Object getSyncRoot() {
            return owner.getSyncRoot();
        }

        @Override
        public Iterator iterator() {
            return enumerate();
        }
    }

    /**
     * Live view of the owner's values, validated and copied like the keys view.
     */
    @ApiMarker
    private static class ValuesCollection implements ElementCollection {

        private final Hashtable owner;

        ValuesCollection(Hashtable hashtable) {
            owner = hashtable;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException3("array", "Array cannot be null");
            }

            if (array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            }

            if (arrayIndex < 0) {
                throw new ArgumentException2("arrayIndex", "Non-negative number required");
            }

            if (array.getLength() - arrayIndex < owner.size()) {
                throw new ArgumentException(
                        "Destination array is not long enough to copy all the items in the collection. "
                                + "Check array index and length");
            }
            owner.copyValuesTo(array, arrayIndex);
        }

        @Override
        public IEnumerator enumerate() {
            // Value mode, so next returns bare values.
            return new Enumerator(owner, Enumerator.VALUESENUMERATOR);
        }

        @Override
        public int size() {
            return owner.size();
        }

        @Override
        public Object getSyncRoot() {
            return owner.getSyncRoot();
        }

        @Override
        public Iterator iterator() {
            return enumerate();
        }
    }

    /**
     * Walks the slots from the last down to 0, skipping empty and removed ones; the cursor moves
     * only in hasNext, and next, getKey, getValue and getEntry return what the last successful
     * hasNext found.
     */
    @ApiMarker
    private static class Enumerator implements IEnumerator2 {

        private int index;

        private boolean started;

        private Object currentKey;

        private Object currentValue;

        private int mode;

        private Hashtable table;

        private int expectedVersion;

        static final int DICTENTRY = 3;

        static final int KEYSENUMERATOR = 1;

        static final int VALUESENUMERATOR = 2;

        Enumerator(Hashtable hashtable, int getObjRetType) {
            table = hashtable;
            // Starts one past the last slot, since hasNext decrements before reading.
            index = hashtable.buckets.length;
            // Any write after this point makes hasNext and reset throw.
            expectedVersion = hashtable.version;
            started = false;
            mode = getObjRetType;
        }

        @Override
        public boolean hasNext() {
            if (expectedVersion != table.version) {
                throw new ArgumentNullException2("Collection was modified; enumeration operation may not execute");
            }

            while (index > 0) {
                index--;
                Object keyv = table.buckets[index].key;

                if (keyv != null && keyv != table.buckets) {
                    currentKey = keyv;
                    currentValue = table.buckets[index].value;
                    started = true;
                    return true;
                }
            }
            // After the walk ends, next and the getters throw until reset and a new successful
            // hasNext.
            started = false;
            return false;
        }

        @Override
        public void reset() {
            if (expectedVersion != table.version) {
                throw new ArgumentNullException2("Collection was modified; enumeration operation may not execute");
            }
            started = false;
            index = table.buckets.length;
            currentKey = null;
            currentValue = null;
        }

        @Override
        public Object next() {
            if (!started) {
                throw new ArgumentNullException2("Enumeration has either not started or has already finished");
            }
            // Mode 1 returns keys, mode 2 values, and any other mode, such as 3, a
            // DictionaryEntry.
            if (mode == KEYSENUMERATOR) {
                return currentKey;
            }

            if (mode == VALUESENUMERATOR) {
                return currentValue;
            }
            return new DictionaryEntry(currentKey, currentValue);
        }

        @Override
        public DictionaryEntry getEntry() {
            if (!started) {
                throw new ArgumentNullException2("Enumeration has either not started or has already finished");
            }
            return new DictionaryEntry(currentKey, currentValue);
        }

        @Override
        public Object getKey() {
            if (!started) {
                throw new ArgumentNullException2("Enumeration has not started. Call HasNext");
            }

            return currentKey;
        }

        @Override
        public Object getValue() {
            if (!started) {
                throw new ArgumentNullException2("Enumeration has either not started or has already finished");
            }

            return currentValue;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }
    }

    /**
     * Built through the forSubclass constructor, so its own Hashtable fields stay unset and each
     * method shown forwards to table; inherited methods such as get, put, remove, isEmpty, keySet,
     * values and entrySet still work because they call lookup, set, removeKey, size, getKeys,
     * getValues and getEntries, which are overridden here.
     */
    @ApiMarker
    private static class SynchronizedHashtable extends Hashtable {
        protected Hashtable table;

        SynchronizedHashtable(Hashtable table) {
            super(false);
            this.table = table;
        }

        @Override
        public void add(Object key, Object value) {
            synchronized (table.getSyncRoot()) {
                table.add(key, value);
            }
        }

        @Override
        public void clear() {
            synchronized (table.getSyncRoot()) {
                table.clear();
            }
        }

        @Override
        public Object clone() {
            synchronized (table.getSyncRoot()) {
                // Copies the inner table under the lock and wraps the copy again.
                return Hashtable.synchronize((Hashtable)table.clone());
            }
        }

        @Override
        public boolean contains(Object key) {
            // Not locked; contains and containsKey use the inner table's retry loop.
            return table.contains(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return table.containsKey(key);
        }

        @Override
        public boolean containsValue(Object key) {
            synchronized (table.getSyncRoot()) {
                return table.containsValue(key);
            }
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            synchronized (table.getSyncRoot()) {
                table.copyTo(array, arrayIndex);
            }
        }

        @Override
        public IEnumerator2 getEnumerator() {
            return table.getEnumerator();
        }

        @Override
        public void getObjectData(SerializationInfo2 info, StreamingContext2 context) {
            if (info == null) {
                throw new ArgumentNullException3("info");
            }
            // Only the inner table is saved, under the name ParentTable.
            info.addValue("ParentTable", table, ColorRounding.typeOf(Hashtable.class));
        }

        @Override
        public void onDeserialization(Object sender) {
        }

        @Override
        public void removeKey(Object key) {
            synchronized (table.getSyncRoot()) {
                table.removeKey(key);
            }
        }

        @Override
        KeyValuePair[] getEntries() {
            return table.getEntries();
        }

        @Override
        public int size() {
            return table.size();
        }

        @Override
        public Object lookup(Object key) {
            return table.lookup(key);
        }

        @Override
        public void set(Object key, Object nvalue) {
            synchronized (table.getSyncRoot()) {
                table.set(key, nvalue);
            }
        }

        @Override
        public ElementCollection getKeys() {
            synchronized (table.getSyncRoot()) {
                return table.getKeys();
            }
        }

        @Override
        public Object getSyncRoot() {
            return table.getSyncRoot();
        }

        @Override
        public ElementCollection getValues() {
            synchronized (table.getSyncRoot()) {
                return table.getValues();
            }
        }

        @Override
        public IEnumerator enumerate() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * Adapts a Comparator and a HashCodeProvider, either of which may be null, to HashComparer.
     */
    @ApiMarker
    private static class KeyComparer implements HashComparer {

        private Comparator comparer;

        private HashCodeProvider hashProvider;

        KeyComparer(Comparator comparer, HashCodeProvider hashCodeProvider) {
            this.comparer = comparer;
            this.hashProvider = hashCodeProvider;
        }

        /**
         * Identical references, two nulls included, compare equal and null sorts first; without a
         * comparator, a must be Comparable, so keys match when compareTo returns 0 rather than
         * when equals is true.
         */
        public int compareKeys(Object a, Object b) {
            if (a == b) {
                return 0;
            }
            if (a == null) {
                return -1;
            }
            if (b == null) {
                return 1;
            }
            if (comparer != null) {
                return comparer.compare(a, b);
            }

            Comparable comparable = ColorRounding.tryCast(a, Comparable.class);
            if (comparable == null) {
                throw new ArgumentException("At least one object must implement java.lang.Comparable");
            }
            return comparable.compareTo(b);
        }

        @Override
        public boolean keysMatch(Object newKey, Object oldKey) {
            return objectsEqual(newKey, oldKey);
        }

        @Override
        public int hashOfKey(Object obj) {
            return hashOfObject(obj);
        }

        @Override
        public boolean objectsEqual(Object newKey, Object oldKey) {
            return (compareKeys(newKey, oldKey) == 0);
        }

        @Override
        public int hashOfObject(Object obj) {
            // Null is rejected before either hashing path runs.
            if (obj == null) {
                throw new ArgumentNullException3("obj");
            }
            if (hashProvider != null) {
                return hashProvider.getHashCode(obj);
            }
            return obj.hashCode();
        }

        Comparator getComparer() {
            return comparer;
        }

        HashCodeProvider getHashProvider() {
            return hashProvider;
        }
    }

    /**
     * Read-only Set over a snapshot array; it does no duplicate filtering, and every mutator
     * throws NotSupportedException.
     */
    private class ArrayBackedSet implements Set {
        private SystemArray items;

        ArrayBackedSet(SystemArray items) {
            this.items = items;
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public boolean isEmpty() {
            return items.size() == 0;
        }

        @Override
        public boolean contains(Object o) {
            return items.contains(o);
        }

        @Override
        public Iterator iterator() {
            return items.enumerate();
        }

        @Override
        public Object[] toArray() {
            Object[] result = new Object[size()];
            SystemArray wrapper = SystemArray.wrap(result);
            items.copyTo(wrapper, 0);
            return result;
        }

        @Override
        public Object[] toArray(Object[] a) {
            Object[] result = a;
            // A fresh array of the same type is made unless the given one can hold the set.
            if (a.length < size()) {
                result = Arrays.copyOf(a, size());
            }
            SystemArray wrapper = SystemArray.wrap(result);
            // When a is longer than the set, elements past size() keep their old contents.
            items.copyTo(wrapper, 0);
            return result;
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
        public boolean containsAll(Collection c) {
            // An empty collection gives true.
            for (Object o : c) {
                if (!contains(o)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean addAll(Collection c) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean retainAll(Collection c) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean removeAll(Collection c) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read only");
        }
    }
}
