/*
 * Stores key/value pairs in one array of slots using open addressing with double hashing:
 * computeHash gives each key a start slot and a step, and insert, getItem, containsKey and
 * removeKey all walk that same probe sequence. A slot gets a collision bit (the sign bit of its
 * hash) when an insertion probes past it, so searches stop at the first slot without that bit, and
 * a removed entry whose slot carries the bit keeps the slot array itself as its key. Writers set
 * the volatile modifying flag and bump version around each change; getItem uses both to retry a
 * slot copy, and enumerators use version to detect changes. Growth happens inside insert, through
 * expand or a same-size rehash. The same table also serves as a java.util.Map, as a serializable
 * object rebuilt in onDeserialization, and as the parent of a locking wrapper.
 */
package com.belvovio.metadata.internal.c.a.i.internal.hashtable;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.metadata.internal.streams2.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.lang.DeepCloneable;
import com.belvovio.metadata.internal.streams2.internal.lang.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.lang.SystemArray;
import com.belvovio.metadata.internal.streams2.internal.serialization.IEnumerable;
import com.belvovio.metadata.internal.streams2.internal.serialization.ISerializable;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializationInfo;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializationInfoEnumerator;
import com.belvovio.metadata.internal.streams2.internal.serialization.TypeCodeFilter;
import com.belvovio.metadata.internal.streams2.internal.math.PrimeCalculator;
import com.belvovio.metadata.internal.streams2.internal.util.BaseObject;
import com.belvovio.metadata.internal.streams2.internal.util.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.util.StringIndexMap;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;
import com.belvovio.metadata.internal.streams2.system.Threading.ThreadHelper;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.IEqualityComparer;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Hash table with open addressing and double hashing, also exposed as a {@link Map}.
 */
@ApiMarker
public class Hashtable2 implements DeepCloneable, ISizedDictionary, ISerializable, IEnumerable, Map {
    /**
     * Lock object returned by getSyncRoot; in this class only SynchronizedHashtable takes it.
     */
    private final Object syncRoot = new Object();
    /**
     * A slot is empty when its key is null, removed when its key is this very array, and live
     * otherwise. rehash replaces the whole array, so readers copy the reference into a local
     * before probing.
     */
    private Bucket[] buckets;
    /**
     * Set only while a write is changing slots or swapping the array; getItem keeps re-reading a
     * slot while it is true.
     */
    private volatile boolean modifying;
    /**
     * Created lazily by getKeys and then reused, so every caller shares one live view.
     */
    private ICollectionView keysView;
    /**
     * Filled only between deserialization and onDeserialization, which reads it and then sets it
     * back to null.
     */
    private SerializationInfo serializationInfo;
    private ICollectionView valuesView;
    /**
     * When null, keys use their own equals and hashCode; otherwise every hash and key comparison
     * goes through this comparer.
     */
    private IEqualityComparer comparer;
    /**
     * Counts slots that were given the collision bit by insert or insertBucket; rehash resets it,
     * and insert rebuilds at the same size once it exceeds threshold on a table holding more than
     * 100 entries.
     */
    private int removedCount;
    /**
     * Stored already multiplied by 0.72, so a requested 1.0 is kept as 0.72 and is serialized in
     * that form.
     */
    private float loadFactor;
    private int count;
    /**
     * Entry count at which the next insert grows the table; the constructor, rehash and
     * onDeserialization set it to loadFactor times the slot count, truncated.
     */
    private int threshold;
    /**
     * Bumped by every change to the slots; enumerators compare it with their snapshot, and getItem
     * compares it across a slot copy.
     */
    private volatile int version;
    /**
     * The position of each name must match the case numbers in onDeserialization's switch; Version
     * is not listed and is read separately after the loop.
     */
    private static final StringIndexMap serializationKeys = new StringIndexMap("LoadFactor", "HashSize",
            "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values");

    /**
     * Capacity 0 and load factor 1.0 give 11 slots and a threshold of 7.
     */
    public Hashtable2() {
        this(0, 1.0f);
    }

    /**
     * Leaves buckets and threshold unset. SynchronizedHashtable uses it because it forwards its
     * work to a parent table, and a null buckets is the state in which onDeserialization rebuilds
     * a table.
     */
    Hashtable2(boolean b) {
        super();
    }

    public Hashtable2(IEqualityComparer comparer) {
        this(0, 1.0f, comparer);
    }

    @Deprecated
    public Hashtable2(IHashCodeProvider hcp, Comparator comparer) {
        this(0, 1.0f, hcp, comparer);
    }

    public Hashtable2(int capacity, IEqualityComparer comparer) {
        this(capacity, 1.0f, comparer);
    }

    /**
     * Example: capacity 0 with load factor 1.0 stores 0.72, gets sz = 0, uses 11 slots and sets
     * threshold to (int)(0.72 * 11) = 7. With capacity 100, sz = 100 / 0.72 ≈ 138.9, and the slot
     * count comes from PrimeCalculator.nextPrime(138).
     */
    public Hashtable2(int capacity, float loadFactor) {
        super();
        if (capacity < 0) {
            throw new ArgumentException2("capacity", "Non-negative number required");
        }
        // NaN fails both range comparisons, so it needs its own test to be rejected.
        if (loadFactor < .1f || loadFactor > 1.0f || Float.isNaN(loadFactor)) {
            throw new ArgumentException2("loadFactor",
                    StringHelper.format("Load factor needs to be between {0} and {1}", new Object[]{0.1, 1.0}));
        }
        this.loadFactor = 0.72f * loadFactor;
        // Dividing by the scaled factor makes the array larger than the capacity, so with load
        // factor 1.0 the table grows once about 72 percent of its slots hold entries.
        double sz = capacity / this.loadFactor;
        // sz is a double, so this catches sizes that would wrap when cast to int; capacity
        // Integer.MAX_VALUE with load factor 1.0 gives about 2.98 billion and throws.
        if (sz > Integer.MAX_VALUE) {
            throw new ArgumentException(
                    "Hashtable's capacity overflowed and went negative. Check load factor, capacity and the current size of the table");
        }
        // Any computed size of 11 or less is raised to 11 slots.
        int size = sz > 11.0 ? PrimeCalculator.nextPrime((int) sz) : 11;
        buckets = createBuckets(size);
        threshold = (int) (this.loadFactor * size);
        modifying = false;
    }

    @Deprecated
    public Hashtable2(ISizedDictionary d, IHashCodeProvider hcp, Comparator comparer) {
        this(d, 1.0f, hcp, comparer);
    }

    @Deprecated
    public Hashtable2(int capacity, IHashCodeProvider hcp, Comparator comparer) {
        this(capacity, 1.0f, hcp, comparer);
    }

    public Hashtable2(int capacity, float loadFactor, IEqualityComparer comparer) {
        this(capacity, loadFactor);
        // Set after the delegated constructor has sized the table; that sizing does not depend on
        // the comparer.
        this.comparer = comparer;
    }

    @Deprecated
    public Hashtable2(ISizedDictionary d, float loadFactor, IHashCodeProvider hcp, Comparator comparer) {
        // The size is read inside this() before the null test can run; a null d builds a table of
        // capacity 0 and then throws.
        this(d != null ? d.size() : 0, loadFactor, hcp, comparer);
        if (d == null) {
            throw new ArgumentNullException("d", "Dictionary cannot be null");
        }
        // Entries are copied through add3, so two entries of d that are equal under this table's
        // comparer make the copy fail with the duplicate-key exception.
        IDictionaryEnumerator e = d.getEnumerator();
        while (e.hasNext()) {
            add3(e.getKey(), e.getValue());
        }
    }

    @Deprecated
    public Hashtable2(int capacity, float loadFactor, IHashCodeProvider hcp, Comparator comparer) {
        this(capacity, loadFactor);
        // With both null the table keeps a null comparer and keys fall back to their own equals
        // and hashCode. With only one given, the adapter covers the other side from the key
        // itself, through Comparable or hashCode.
        if (hcp == null && comparer == null) {
            this.comparer = null;
        } else {
            this.comparer = new ComparerAdapter(comparer, hcp);
        }
    }

    /**
     * Add-only insert: unlike setItem, it throws when an equal key is already present.
     */
    @Override
    public void add3(Object key, Object value) {
        insert(key, value, true);
    }

    @Override
    public void clear() {
        // An empty table returns without bumping version, so enumerators already running on it
        // stay valid.
        if (count == 0) {
            return;
        }
        modifying = true;
        // Zeroing hash also clears every collision bit, so later searches start fresh;
        // removedCount is reset to match.
        for (Bucket b : buckets) {
            b.hash = 0;
            b.key = null;
            b.value = null;
        }
        count = 0;
        removedCount = 0;
        incrementVersion();
        modifying = false;
    }

    /**
     * Builds a new table sized for count with the same comparer and reinserts each live entry
     * through setItem; keys and values are shared, not copied. version is copied first and each
     * setItem then bumps it, so the clone ends at the source version plus count. loadFactor is
     * copied after the constructor has set the clone's threshold.
     */
    @Override
    public Object deepClone() {
        Bucket[] oBuckets = buckets;
        final Hashtable2 ret = new Hashtable2(count, comparer);
        ret.version = version;
        ret.loadFactor = loadFactor;
        ret.count = 0;
        int bucket = buckets.length;
        while (bucket > 0) {
            bucket--;
            Object keyv = oBuckets[bucket].key;
            // Skips empty slots and removed ones, whose key is the source's slot array.
            if ((keyv != null) && (keyv != oBuckets)) {
                ret.setItem(keyv, oBuckets[bucket].value);
            }
        }
        return ret;
    }

    @Override
    public boolean contains2(Object key) {
        return containsKey(key);
    }

    /**
     * Walks the probe sequence over a scratch copy of each slot. Example: hash 100 with 11 slots
     * starts at 100 % 11 = 1 with step 5 and visits 1, 6, 0, 5, 10, 4 and so on. The search ends
     * at an empty slot, a match, or a non-matching slot without the collision bit.
     */
    @Override
    public boolean containsKey(Object key) {
        long seed = 0;
        long incr = 0;
        final Bucket b = new Bucket();
        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }
        // A local reference keeps the whole search on one array, even if a rehash swaps in a new
        // one meanwhile; the step from computeHash is based on this length too.
        Bucket[] lbuckets = buckets;
        long[] seedArr = new long[1];
        long[] incrArr = new long[1];
        long hashcode = computeHash(key, lbuckets.length, seedArr, incrArr);
        seed = seedArr[0];
        incr = incrArr[0];
        int ntry = 0;

        int bn = (int) (((seed & 0xFFFFFFFFL) % lbuckets.length));
        do {
            lbuckets[bn].copyTo(b);
            if (b.key == null) {
                return false;
            }
            // Comparing the stored 31 hash bits first avoids calling keysEqual for most
            // non-matching slots; keysEqual still rejects removed markers, whose hash bits are
            // zero.
            if (((b.hash & 0x7FFFFFFF) == hashcode) && keysEqual(b.key, key)) {
                return true;
            } else {
                bn = (int) ((bn + (incr & 0xFFFFFFFFL)) % lbuckets.length);

            }
            // Reached only after a mismatch: a slot whose sign bit is clear was never probed past
            // by an insertion, so the key cannot lie further along.
            if (b.hash >= 0) {
                return false;
            }
            ntry++;
        } while (ntry < lbuckets.length);
        return false;
    }

    /**
     * Scans every slot linearly; values are not hashed.
     */
    @Override
    public boolean containsValue(Object value) {
        if (value == null) {
            // Only live entries count here, because empty and removed slots also hold null values.
            for (int i = buckets.length; --i >= 0; ) {
                if ((buckets[i].key != null) && (buckets[i].key != buckets) && (buckets[i].value == null)) {
                    return true;
                }
            }
        } else {
            for (int i = buckets.length; --i >= 0; ) {
                Object otv = buckets[i].value;
                // The stored value's equals decides the match.
                if ((otv != null) && otv.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * All three copy helpers walk the slots from last to first, so keys, values and entries come
     * out in the same order, and getObjectData relies on that to pair Keys[i] with Values[i].
     * Callers check the array bounds first.
     */
    private void copyEntriesTo(SystemArray array, int arrayIndex) {
        Bucket[] lbuckets = buckets;
        for (int i = buckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;
            if ((keyv != null) && (keyv != buckets)) {
                array.setValueAt(new DictionaryEntry(keyv, lbuckets[i].value).toObject(), arrayIndex++);
            }
        }
    }

    void copyKeysTo(SystemArray array, int arrayIndex) {
        Bucket[] lbuckets = buckets;
        for (int i = buckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;
            if ((keyv != null) && (keyv != buckets)) {
                array.setValueAt(keyv, arrayIndex++);
            }
        }
    }

    @Override
    public void copyTo(SystemArray array, int arrayIndex) {
        // Example: an array of length 10 with index 4 leaves room for 6 entries; with 7 entries
        // the length check throws before anything is written.
        if (array == null) {
            throw new ArgumentNullException("array", "Array cannot be null");
        }
        if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        }
        if (arrayIndex < 0) {
            throw new ArgumentException2("arrayIndex", "Non-negative number required");
        }
        if (array.getLength() - arrayIndex < count) {
            throw new ArgumentException(
                    "Destination array is not long enough to copy all the items in the collection. Check array index and length");
        }
        copyEntriesTo(array, arrayIndex);
    }

    void copyValuesTo(SystemArray array, int arrayIndex) {
        Bucket[] lbuckets = buckets;
        for (int i = buckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;
            if ((keyv != null) && (keyv != buckets)) {
                array.setValueAt(lbuckets[i].value, arrayIndex++);
            }
        }
    }

    /**
     * Example: an 11-slot table asks PrimeCalculator.nextPrime(22) for its new length.
     */
    private void expand() {
        rehash(PrimeCalculator.nextPrime(buckets.length * 2));
    }

    @Override
    public IDictionaryEnumerator getEnumerator() {
        // Dictionary mode, so next returns a DictionaryEntry per entry.
        return new HashtableEnumerator(this, HashtableEnumerator.DICT_ENUMERATOR_MODE);
    }

    /**
     * Protected so subclasses can change hashing; computeHash masks off the sign of whatever this
     * returns.
     */
    protected int hashOf(Object key) {
        return (int) ((comparer != null) ? comparer.hashCode(key) : key.hashCode());
    }

    @Override
    public void getObjectData(SerializationInfo info, TypeCodeFilter context) {
        // The counterpart is onDeserialization, which reads these names back.
        if (info == null) {
            throw new ArgumentNullException("info");
        }
        info.addValue("LoadFactor", loadFactor);
        info.addValue("Version", version);
        // With no comparer, null Comparer and HashCodeProvider are written with their types, so
        // the reader finds both names and no KeyComparer.
        if (comparer == null) {
            info.addValue("Comparer", null, ObjectConverter.getTypeInfo(Comparator.class));
            info.addValue("HashCodeProvider", null, ObjectConverter.getTypeInfo(IHashCodeProvider.class));
        } else if (comparer instanceof ComparerAdapter) {
            ComparerAdapter ca = ObjectConverter.castTo(comparer, ComparerAdapter.class);
            info.addValue("Comparer", ca.getComparer(), ObjectConverter.getTypeInfo(Comparator.class));
            info.addValue("HashCodeProvider", ca.getHashProvider(), ObjectConverter.getTypeInfo(IHashCodeProvider.class));
        } else {
            info.addValue("KeyComparer", comparer, ObjectConverter.getTypeInfo(IEqualityComparer.class));
        }
        // The current slot count, removed slots included; onDeserialization uses it as the length
        // of the rebuilt array.
        info.addValue("HashSize", buckets.length);
        // Sized exactly to count; the two copy helpers fill them in the same slot order.
        final Object[] keyv = new Object[count];
        final Object[] valv = new Object[count];
        copyKeysTo(SystemArray.wrap(keyv), 0);
        copyValuesTo(SystemArray.wrap(valv), 0);
        info.addValue("Keys", keyv, ObjectConverter.getTypeInfo(Object[].class));
        info.addValue("Values", valv, ObjectConverter.getTypeInfo(Object[].class));
    }

    // Returns the key's hash; seedOut gets the first probe position seed, incrOut the probe step.
    private long computeHash(Object key, int buckn, long[] seedOut, long[] incrOut) {
        // The mask drops the sign so the hash fits in the 31 bits a slot keeps beside its
        // collision bit.
        long hashcode = hashOf(key) & 0x7FFFFFFF;
        seedOut[0] = hashcode;
        // Example: hash 100 with 11 slots gives ((100 >> 5) + 1) % 10 = 4, so the step is 5. The
        // step always lies from 1 to buckn - 1, so it is never zero and never a whole lap.
        incrOut[0] = 1 + (((seedOut[0] & 0xFFFFFFFFL) >> 5) + 1) % (buckn - 1);
        return hashcode;
    }

    /**
     * Shared write path for add3, setItem and onDeserialization. It grows the table first, then
     * probes and remembers the first reusable removed slot. It stops at a free slot, or updates or
     * rejects a matching key.
     */
    private void insert(Object key, Object nvalue, boolean add) {
        long seed = 0;
        long incr = 0;
        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }
        // Growth happens before probing, so the search uses the new length. Example: a default
        // table holding 7 entries expands before taking the 8th.
        if (count >= threshold) {
            expand();
        } else if ((removedCount > threshold) && (count > 100)) {
            rehash();
        }

        long[] seedOut = new long[1];
        long[] incrOut = new long[1];
        long hashcode = computeHash(key, buckets.length, seedOut, incrOut);
        long seedv = seedOut[0];
        long incrv = incrOut[0];

        int ntry = 0;
        int emptySlotNumber = -1;
        int bn = (int) (((seedv & 0xFFFFFFFFL) % buckets.length));
        do {
            // Remember the first removed slot that carries the collision bit. The new entry may
            // reuse it, but the walk goes on in case the key already exists further along.
            if ((emptySlotNumber == -1) && (buckets[bn].key == buckets) && (buckets[bn].hash < 0)) {
                emptySlotNumber = bn;
            }
            // A never-used slot, or a removed slot without the collision bit, means no stored key
            // lies beyond it, so the key is absent and the entry goes here or into the remembered
            // slot.
            if ((buckets[bn].key == null) || (buckets[bn].key == buckets && (buckets[bn].hash & 0x80000000) == 0)) {
                if (emptySlotNumber != -1) {
                    bn = emptySlotNumber;
                }
                modifying = true;
                buckets[bn].value = nvalue;
                buckets[bn].key = key;
                // OR keeps any collision bit the reused slot already has; the 31-bit hash never
                // touches bit 31.
                buckets[bn].hash |= (int) (hashcode & 0xFFFFFFFFL);
                count++;
                incrementVersion();
                modifying = false;
                return;
            }
            // An equal key: add mode rejects it, set mode replaces only the value and leaves the
            // key and hash as stored.
            if (((buckets[bn].hash & 0x7FFFFFFF) == hashcode) && keysEqual(buckets[bn].key, key)) {
                if (add) {
                    throw new ArgumentException(StringHelper.format(
                            "Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'",
                            new Object[]{buckets[bn].key, key}));
                }
                modifying = true;
                buckets[bn].value = nvalue;
                incrementVersion();
                modifying = false;
                return;
            }
            // Mark each slot the walk passes so that later searches continue past it. Marking
            // stops once a reusable slot is found, because the entry will land there, earlier in
            // the sequence.
            if ((emptySlotNumber == -1) && (buckets[bn].hash >= 0)) {
                // The long mask goes through the compound assignment's cast back to int, so only
                // bit 31 gets set.
                buckets[bn].hash |= 0xFFFFFFFF80000000L;
                removedCount++;
            }
            bn = (int) ((bn + (incrv & 0xFFFFFFFFL)) % buckets.length);
            ntry++;
        } while (ntry < buckets.length);
        // After a full pass with no free slot, the remembered removed slot still takes the entry;
        // without one the table is full.
        if (emptySlotNumber == -1) {
            throw new ArgumentException3("Hashtable insert failed. Load factor too high.");
        }
        modifying = true;

        buckets[emptySlotNumber].value = nvalue;
        buckets[emptySlotNumber].key = key;
        buckets[emptySlotNumber].hash |= (int) (hashcode & 0xFFFFFFFFL);
        count++;
        incrementVersion();
        modifying = false;
    }

    /**
     * Protected so subclasses can change key equality. The marker check has to come first because
     * a removed slot keeps zero hash bits and could otherwise match a key that hashes to 0.
     */
    protected boolean keysEqual(Object item1, Object item2) {
        // A removed slot holds the bucket array itself as its key.
        if (AnnotationTypeMatcher.referenceEquals(buckets, item1)) {
            return false;
        }
        if (comparer != null) {
            // The stored key is passed first and the searched key second.
            return comparer.equals(item1, item2);
        }
        return (item1 != null) && item1.equals(item2);
    }

    /**
     * Rebuilds only when buckets is null; on a table made by an ordinary constructor the call does
     * nothing.
     */
    @Override
    public void onDeserialization(Object sender) {
        if (buckets == null) {
            if (serializationInfo == null) {
                throw new SerializationException("OnDeserialization method was called while the object was not being deserialized.");
            }
            int num = 0;
            Comparator comparer = null;
            IHashCodeProvider hcp = null;
            Object[] serKeys = null;
            Object[] serValues = null;
            SerializationInfoEnumerator enumerator = serializationInfo.getEnumerator();
            while (enumerator.hasNext()) {
                // Cases 0 to 6 follow the order of serializationKeys.
                switch (serializationKeys.indexOf(enumerator.getName())) {
                    case 0:
                        loadFactor = serializationInfo.getFloat("LoadFactor");
                        break;
                    case 1:
                        num = serializationInfo.getInt("HashSize");
                        break;
                    case 2:
                        // KeyComparer goes straight into the field, while Comparer goes into the
                        // local variable of the same name, to be combined with the hash provider
                        // below.
                        this.comparer = (IEqualityComparer) serializationInfo.getValue("KeyComparer",
                                ObjectConverter.getTypeInfo(IEqualityComparer.class));
                        break;
                    case 3:
                        comparer = (Comparator) serializationInfo.getValue("Comparer",
                                ObjectConverter.getTypeInfo(Comparator.class));
                        break;
                    case 4:
                        hcp = (IHashCodeProvider) serializationInfo.getValue("HashCodeProvider",
                                ObjectConverter.getTypeInfo(IHashCodeProvider.class));
                        break;
                    case 5:
                        serKeys = (Object[]) serializationInfo.getValue("Keys", ObjectConverter.getTypeInfo(Object[].class));
                        break;
                    case 6:
                        serValues = (Object[]) serializationInfo.getValue("Values", ObjectConverter.getTypeInfo(Object[].class));
                        break;

                    default:
                        break;
                }
            }
            // The stored factor is already scaled, so it is used as is; for example 0.72 and a
            // HashSize of 11 give a threshold of 7.
            threshold = (int) (loadFactor * num);
            // KeyComparer wins; the old pair is wrapped only when no KeyComparer arrived and at
            // least one of the pair is non-null.
            if ((this.comparer == null) && ((comparer != null) || (hcp != null))) {
                this.comparer = new ComparerAdapter(comparer, hcp);
            }

            buckets = createBuckets(num);
            if (serKeys == null) {
                throw new SerializationException("The Keys for this dictionary are missing");
            }
            if (serValues == null) {
                throw new SerializationException("The Values for this dictionary are missing");
            }
            if (serKeys.length != serValues.length) {
                throw new SerializationException("The keys and values arrays have different sizes");
            }

            // Each key is hashed again through the restored comparer, so slot positions follow the
            // current hash codes; add mode makes duplicate keys throw, and the table may grow as
            // count rises.
            for (int i = 0; i < serKeys.length; i++) {
                if (serKeys[i] == null) {
                    throw new SerializationException("One of the serialized keys is null");
                }
                insert(serKeys[i], serValues[i], true);
            }
            // Restored after the inserts, which bump version, so the saved value is what remains.
            version = serializationInfo.getInt("Version");
            serializationInfo = null;
        }
    }

    /**
     * Places one live entry into a fresh array for rehash. It does no duplicate check, because the
     * old keys are already distinct, and changes neither count nor version. The step uses the same
     * formula as computeHash with the new length.
     */
    private void insertBucket(Bucket[] newBuckets, Object key, Object nvalue, int hashcode) {
        long[] seedOut = new long[1];
        long[] incrOut = new long[1];
        seedOut[0] = hashcode;
        incrOut[0] = 1 + (((seedOut[0] & 0xFFFFFFFFL) >> 5) + 1) % (newBuckets.length - 1);
        long seedv = seedOut[0];
        long incrv = incrOut[0];
        int bn = (int) (((seedv & 0xFFFFFFFFL) % newBuckets.length));
        do {
            // The walk ends only at a free slot.
            if ((newBuckets[bn].key == null) || newBuckets[bn].key == buckets) {
                break;
            }
            if (newBuckets[bn].hash >= 0) {
                newBuckets[bn].hash |= 0xFFFFFFFF80000000L; // Set sign bit to indicate that this was
                // linked to by some other entry
                removedCount++;
            }
            bn = (int) ((bn + (incrv & 0xFFFFFFFFL)) % newBuckets.length);
        } while (true);
        newBuckets[bn].value = nvalue;
        newBuckets[bn].key = key;
        // hashcode arrives already masked to 31 bits, so OR keeps any collision bit the slot
        // received.
        newBuckets[bn].hash |= hashcode;
    }

    /**
     * Keeps the length but drops removed slots and collision marks.
     */
    private void rehash() {
        rehash(buckets.length);
    }

    private void rehash(int nelem) {
        // Reset here because insertBucket counts the marks it makes in the new array.
        removedCount = 0;
        Bucket[] newBuckets = createBuckets(nelem);
        // The old array stays untouched while entries are moved, so readers keep working on it;
        // only the swap below is flagged as modifying.
        for (int i = 0; i < buckets.length; ++i) {
            Bucket b = buckets[i];
            if ((b.key != null) && (b.key != buckets)) {
                insertBucket(newBuckets, b.key, b.value, (b.hash & 0x7FFFFFFF));
            }
        }
        modifying = true;
        buckets = newBuckets;
        // Example: 23 slots with a stored factor of 0.72 give 16.56, so the threshold is 16.
        threshold = (int) (loadFactor * nelem);
        incrementVersion();
        modifying = false;
    }

    /**
     * Same probe walk as containsKey; a missing key returns without any change.
     */
    @Override
    public void removeKey(Object key) {
        long seed = 0;
        long incr = 0;
        new Bucket();
        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }
        long[] seedArr = new long[1];
        long[] incrArr = new long[1];
        long hashcode = computeHash(key, buckets.length, seedArr, incrArr);
        seed = seedArr[0];
        incr = incrArr[0];
        int ntry = 0;
        int bn = (int) (((seed & 0xFFFFFFFFL) % buckets.length));
        do {
            Bucket b = buckets[bn];
            if (((b.hash & 0x7FFFFFFF) == hashcode) && keysEqual(b.key, key)) {
                modifying = true;
                // Keep only the collision bit; a slot that was probed through stays marked as removed.
                buckets[bn].hash &= ~0x7FFFFFFFL;
                // Example: hash 0x80000064 becomes 0x80000000, which is non-zero, so the slot
                // becomes a removed marker; 0x00000064 becomes 0, and the slot is empty again.
                if (buckets[bn].hash != 0) {
                    buckets[bn].key = buckets;
                } else {
                    buckets[bn].key = null;
                }
                buckets[bn].value = null;
                count--;
                incrementVersion();
                modifying = false;
                return;
            }
            bn = (int) ((bn + (incr & 0xFFFFFFFFL)) % buckets.length);
            // Reached only after a mismatch; a slot without the collision bit ends the search.
            if (b.hash >= 0) {
                return;
            }
            ntry++;
        } while (ntry < buckets.length);
    }

    /**
     * Returns a wrapper that synchronizes mutating calls on the given table's sync root.
     */
    public static Hashtable2 synchronizedOf(Hashtable2 table) {
        if (table == null) {
            throw new ArgumentNullException("table");
        }
        return new SynchronizedHashtable(table);
    }

    /**
     * Snapshot of the live pairs in reverse slot order, sized to count; entrySet builds its
     * entries from it.
     */
    KeyValuePair[] toEntryArray() {
        KeyValuePair[] ret = new KeyValuePair[count];
        int ctr = 0;
        Bucket[] lbuckets = buckets;
        for (int i = buckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;
            if ((keyv != null) && (keyv != buckets)) {
                ret[ctr++] = new KeyValuePair(keyv, lbuckets[i].value);
            }
        }
        return ret;
    }

    private void incrementVersion() {
        version++;
    }

    /**
     * Each slot gets its own Bucket, because insert, removeKey and clear change slots in place
     * rather than replacing them.
     */
    private Bucket[] createBuckets(int nelem) {
        Bucket[] b = new Bucket[nelem];
        for (int i = 0; i < b.length; ++i) {
            b[i] = new Bucket();
        }
        return b;
    }

    @Override
    public int size() {
        return count;
    }

    /**
     * Throws ArgumentNullException if the key is null. Returns null if key is not found.
     */
    @Override
    public Object getItem(Object key) {
        long seed = 0;
        long incr = 0;
        final Bucket b = new Bucket();
        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }
        // A local reference keeps the search on one array even if a rehash swaps it meanwhile.
        Bucket[] lbuckets = buckets;
        long[] seedArr = new long[1];
        long[] incrArr = new long[1];
        long hashcode = computeHash(key, lbuckets.length, seedArr, incrArr);
        seed = seedArr[0];
        incr = incrArr[0];
        int ntry = 0;
        int bn = (int) ((seed & 0xFFFFFFFFL) % lbuckets.length);
        do {
            int spinCount = 0;
            int version;
            // Re-read the slot until no writer was active during the copy.
            do {
                // version is read before the copy and compared after it. If a write was running or
                // finished in between, the copy is redone, so b holds key, value and hash from one
                // state. Every 8th try calls ThreadHelper.sleep(1) to give the writer time.
                version = this.version;
                lbuckets[bn].copyTo(b);
                ++spinCount;
                if ((spinCount % 8) == 0) {
                    ThreadHelper.sleep(1);
                }
            } while (modifying || (version != this.version));
            // An empty slot ends the search.
            if (b.key == null) {
                return null;
            }
            if (((b.hash & 0x7FFFFFFF) == hashcode) && keysEqual(b.key, key)) {
                return b.value;
            }
            bn = (int) ((bn + (incr & 0xFFFFFFFFL)) % lbuckets.length);
            // Reached only after a mismatch; a slot without the collision bit means the key is
            // absent.
            if (b.hash >= 0) {
                return null;
            }
            ntry++;
        } while (ntry < lbuckets.length);
        return null;
    }

    /**
     * Adds the key or replaces its value; either way version is bumped.
     */
    @Override
    public void setItem(Object key, Object nvalue) {
        insert(key, nvalue, false);
    }

    @Override
    public ICollectionView getKeys() {
        // Lazily made and shared; it reads through the table on each call, so it always reflects
        // the current entries.
        if (keysView == null) {
            keysView = new KeysView(this);
        }
        return keysView;
    }

    @Override
    public Object getSyncRoot() {
        return syncRoot;
    }

    public ICollectionView getValues() {
        if (valuesView == null) {
            valuesView = new ValuesView(this);
        }
        return valuesView;
    }

    // hash keeps the key's hash in the low 31 bits; the sign bit marks a slot that a probe sequence passed through.
    private static class Bucket extends BaseObject {
        public Object key;
        public Object value;
        public int hash;

        /**
         * Lookups copy a slot into a scratch Bucket, so their checks all use one snapshot of the
         * three fields.
         */
        public void copyTo(Bucket b) {
            b.key = this.key;
            b.value = this.value;
            b.hash = this.hash;
        }

        public Bucket copy() {
            Bucket b = new Bucket();
            this.copyTo(b);
            return b;
        }


        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean equalsBucket(Bucket other) {
            return (AnnotationTypeMatcher.equalsValues(other.key, key)) && (AnnotationTypeMatcher.equalsValues(other.value, value)) && (other.hash == hash);
        }

        @Override
        public boolean equals(Object obj) {
            // The assert runs only when assertions are enabled; otherwise a null argument reaches
            // the next test and returns false.
            assert (obj != null);

            if (AnnotationTypeMatcher.referenceEquals((null), obj)) {
                return false;
            }

            if (AnnotationTypeMatcher.referenceEquals((this), obj)) {
                return true;
            }

            if (!(obj instanceof Bucket)) {
                return false;
            }

            return equalsBucket((Bucket) obj);
        }

        /**
         * Example: key hash 1, value hash 2 and hash 3 give 31 * (31 * 1 + 2) + 3 = 1026.
         */
        @Override
        public int hashCode() {
            int thash = key != null ? key.hashCode() : 0;
            int hash = 31 * thash;
            thash = value != null ? value.hashCode() : 0;
            hash = 31 * (hash + thash);
            hash = hash + this.hash;

            return hash;
        }

        /**
         * Both Clone and CloneTo go through copy or copyTo, like clone.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object t) {
            this.copyTo((Bucket) t);
        }
    }

    /**
     * Adapts the older comparator-plus-hash-provider pair to IEqualityComparer: equality means
     * compare returns 0, and the hash comes from the provider when one is set.
     */
    @ApiMarker
    private static class ComparerAdapter implements IEqualityComparer {
        private Comparator comparer;
        private IHashCodeProvider hashProvider;

        ComparerAdapter(Comparator c, IHashCodeProvider hp) {
            this.comparer = c;
            this.hashProvider = hp;
        }

        /**
         * Identical references compare equal, and null orders before any object.
         */
        public int compare(Object x, Object y) {
            if (x == y) {
                return 0;
            }
            if (x == null) {
                return -1;
            }
            if (y == null) {
                return 1;
            }

            if (comparer != null) {
                return comparer.compare(x, y);
            }
            // Without a comparator, x must be Comparable; if the cast yields null the call throws.
            Comparable cmp = ObjectConverter.castTo(x, Comparable.class);
            if (cmp == null) {
                throw new ArgumentException("At least one object must implement java.lang.Comparable");
            }
            return cmp.compareTo(y);
        }

        @Override
        public boolean equals(Object x, Object y) {
            return equalsT(x, y);
        }

        @Override
        public int hashCode(Object obj) {
            return hashCodeT(obj);
        }

        @Override
        public boolean equalsT(Object x, Object y) {
            return compare(x, y) == 0;
        }

        /**
         * Table keys are never null, because each table entry point rejects a null key before
         * hashing.
         */
        @Override
        public int hashCodeT(Object obj) {
            if (obj == null) {
                throw new ArgumentNullException("obj");
            }

            if (hashProvider != null) {
                return hashProvider.getHashCode(obj);
            }
            return obj.hashCode();
        }

        Comparator getComparer() {
            return comparer;
        }

        IHashCodeProvider getHashProvider() {
            return hashProvider;
        }

    }


    // Read-only set view over a snapshot array.
    private class ObjectArraySet implements Set {
        private SystemArray items;

        /**
         * Holds a snapshot taken when the set was built, so later table changes do not show here.
         */
        ObjectArraySet(SystemArray items) {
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
            return items.getEnumerator();
        }

        @Override
        public Object[] toArray() {
            Object[] res = new Object[size()];
            SystemArray arr = SystemArray.wrap(res);
            items.setElementAt(arr, 0);

            return res;
        }

        /**
         * Every mutator throws, because changes to the snapshot could not reach the table.
         */
        @Override
        public boolean add(Object o) {
            throw new NotSupportedException2("Collection is read only");
        }

        @Override
        public boolean remove(Object o) {
            throw new NotSupportedException2("Collection is read only");
        }

        /**
         * Checks each element through contains.
         */
        @Override
        public boolean containsAll(Collection c) {
            for (Object item : c) {
                if (!contains(item)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean addAll(Collection c) {
            throw new NotSupportedException2("Collection is read only");
        }

        @Override
        public boolean retainAll(Collection c) {
            throw new NotSupportedException2("Collection is read only");
        }

        @Override
        public boolean removeAll(Collection c) {
            throw new NotSupportedException2("Collection is read only");
        }

        @Override
        public void clear() {
            throw new NotSupportedException2("Collection is read only");
        }

        /**
         * When the given array is too small, a new one is made with the same runtime component
         * type and exactly size() elements.
         */
        @Override
        public Object[] toArray(Object[] a) {
            if (a.length < size()) {
                a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), size());
            }
            items.setElementAt(SystemArray.wrap(a), 0);

            return a;
        }
    }

    // Wrapper that forwards to the parent table, locking its sync root for mutating calls.
    @ApiMarker
    private static class SynchronizedHashtable extends Hashtable2 {
        /**
         * All state lives in this table; the wrapper's own slots are never set.
         */
        protected Hashtable2 parent;

        SynchronizedHashtable(Hashtable2 table) {
            // super(false) leaves this object's own slot array null, so every operation it serves
            // has to be forwarded.
            super(false);
            parent = table;
        }

        /**
         * Writes hold the parent's sync root; lookups such as containsKey, getItem and size are
         * forwarded without it.
         */
        @Override
        public void add3(Object key, Object value) {
            synchronized (parent.getSyncRoot()) {
                parent.add3(key, value);
            }
        }

        @Override
        public void clear() {
            synchronized (parent.getSyncRoot()) {
                parent.clear();
            }
        }

        /**
         * The clone is taken under the lock and wrapped again, so the copy is synchronized as
         * well.
         */
        @Override
        public Object deepClone() {
            Hashtable2 ht;
            synchronized (parent.getSyncRoot()) {
                ht = Hashtable2.synchronizedOf((Hashtable2) parent.deepClone());
            }
            return ht;
        }

        @Override
        public boolean contains2(Object key) {
            return parent.contains2(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return parent.containsKey(key);
        }

        @Override
        public boolean containsValue(Object key) {
            synchronized (parent.getSyncRoot()) {
                return parent.containsValue(key);
            }
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            synchronized (parent.getSyncRoot()) {
                parent.copyTo(array, arrayIndex);
            }
        }

        @Override
        public IDictionaryEnumerator getEnumerator() {
            return parent.getEnumerator();
        }

        /**
         * Writes only the parent reference under ParentTable.
         */
        @Override
        public void getObjectData(SerializationInfo info,
                                  TypeCodeFilter context) {
            if (info == null) {
                throw new ArgumentNullException("info");
            }
            info.addValue("ParentTable", parent, ObjectConverter.getTypeInfo(Hashtable2.class));
        }

        /**
         * Does nothing, so the wrapper's own null slot array is never rebuilt.
         */
        @Override
        public void onDeserialization(Object sender) {
        }

        @Override
        public void removeKey(Object key) {
            synchronized (parent.getSyncRoot()) {
                parent.removeKey(key);
            }
        }

        /**
         * Forwarded so that the inherited entrySet shows the parent's entries.
         */
        @Override
        KeyValuePair[] toEntryArray() {
            return parent.toEntryArray();
        }

        @Override
        public int size() {
            return parent.size();
        }

        @Override
        public Object getItem(Object key) {
            return parent.getItem(key);
        }

        @Override
        public void setItem(Object key, Object nvalue) {
            synchronized (parent.getSyncRoot()) {
                parent.setItem(key, nvalue);
            }
        }

        /**
         * The returned view reads the parent directly, so calls on it take no lock.
         */
        @Override
        public ICollectionView getKeys() {
            synchronized (parent.getSyncRoot()) {
                return parent.getKeys();
            }
        }

        @Override
        public Object getSyncRoot() {
            return parent.getSyncRoot();
        }

        @Override
        public ICollectionView getValues() {
            synchronized (parent.getSyncRoot()) {
                return parent.getValues();
            }
        }

        /**
         * Both hand out the parent's enumerator, which checks the parent's version.
         */
        @Override
        public EnumeratorSource getIterator() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }


    /**
     * Live values view over the table; each call reads the table's current state.
     */
    @ApiMarker
    private static class ValuesView implements ICollectionView {
        private final Hashtable2 table;

        ValuesView(Hashtable2 table) {
            this.table = table;
        }

        /**
         * Same checks as the table's copyTo, then values are copied in reverse slot order.
         */
        @Override
        public void copyTo(SystemArray array, int index) {
            if (array == null) {
                throw new ArgumentNullException("array", "Array cannot be null");
            }
            if (array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            }
            if (index < 0) {
                throw new ArgumentException2("arrayIndex", "Non-negative number required");
            }
            if ((array.getLength() - index) < table.size()) {
                throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }
            table.copyValuesTo(array, index);
        }

        @Override
        public EnumeratorSource getIterator() {
            // Value mode, so next returns each stored value.
            return new HashtableEnumerator(table, HashtableEnumerator.VALUE_ENUMERATOR_MODE);
        }

        @Override
        public int size() {
            return table.size();
        }

        @Override
        public Object getSyncRoot() {
            return table.getSyncRoot();
        }

        @Override
        public Iterator iterator() {
            return this.getIterator();
        }
    }


    /**
     * Live keys view over the table; each call reads the table's current state.
     */
    @ApiMarker
    private static class KeysView implements ICollectionView {
        private final Hashtable2 table;

        KeysView(Hashtable2 table) {
            this.table = table;
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            if (array == null) {
                throw new ArgumentNullException("array", "Array cannot be null");
            }
            if (array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            }
            if (index < 0) {
                throw new ArgumentException2("arrayIndex", "Non-negative number required");
            }
            if ((array.getLength() - index) < table.size()) {
                throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");

            }
            // Keys come out in the same reverse slot order that copyValuesTo uses.
            table.copyKeysTo(array, index);
        }

        @Override
        public EnumeratorSource getIterator() {
            // Key mode, so next returns each key.
            return new HashtableEnumerator(table, HashtableEnumerator.KEY_ENUMERATOR_MODE);
        }

        @Override
        public int size() {
            return table.size();
        }

        @Override
        public Object getSyncRoot() {
            return table.getSyncRoot();
        }

        @Override
        public Iterator iterator() {
            return this.getIterator();
        }
    }

    /**
     * Walks the table's slots from last to first and stays valid only while the table's version
     * matches the snapshot taken here. Each hasNext moves to the next live slot, and next, getKey,
     * getValue and getEntry read the entry stored by that move.
     */
    @ApiMarker
    private static class HashtableEnumerator implements IDictionaryEnumerator {
        private int index;
        private boolean valid;
        private Object currentKey;
        private Object currentValue;
        private int mode;
        private Hashtable2 table;
        private int version;
        final static int KEY_ENUMERATOR_MODE = 1;
        final static int VALUE_ENUMERATOR_MODE = 2;
        final static int DICT_ENUMERATOR_MODE = 3;

        @Override
        public void remove() {
            // Removal through the enumerator is not offered.
            throw new NotSupportedException2();
        }

        HashtableEnumerator(Hashtable2 table, int mode) {
            this.table = table;
            // Starts one past the last slot, since hasNext decrements before reading.
            index = table.buckets.length;
            // Any later write, including a value replacement through setItem, makes hasNext throw.
            version = table.version;
            valid = false;
            this.mode = mode;
        }

        // Advances to the next occupied slot; fails if the table changed since the enumerator was created.
        @Override
        public boolean hasNext() {
            // Each call moves forward, so hasNext must be called exactly once before each next; a
            // second call skips an entry.
            if (version != table.version) {
                throw new ArgumentException3("Collection was modified; enumeration operation may not execute");
            }
            while (index > 0) {
                index--;
                // The array is read through the table each time; the version check above stops the
                // walk before it could run over a swapped array.
                Object keyv = table.buckets[index].key;
                if ((keyv != null) && (keyv != table.buckets)) {
                    this.currentKey = keyv;
                    this.currentValue = table.buckets[index].value;
                    valid = true;
                    return true;
                }
            }
            // Once the end is reached, valid stays false, so the accessors throw.
            valid = false;
            return false;
        }

        @Override
        public Object next() {
            if (!valid) {
                throw new ArgumentException3("Enumeration has either not started or has already finished");
            }
            if (mode == KEY_ENUMERATOR_MODE) {
                return currentKey;
            }
            if (mode == VALUE_ENUMERATOR_MODE) {
                return currentValue;
            }
            // Dictionary mode builds a new DictionaryEntry on each call.
            return new DictionaryEntry(currentKey, currentValue);
        }

        @Override
        public DictionaryEntry getEntry() {
            if (!valid) {
                throw new ArgumentException3("Enumeration has either not started or has already finished");
            }
            return new DictionaryEntry(currentKey, currentValue);
        }

        @Override
        public Object getKey() {
            if (!valid) {
                throw new ArgumentException3("Enumeration has not started. Call HasNext");
            }
            return currentKey;
        }

        @Override
        public Object getValue() {
            if (!valid) {
                throw new ArgumentException3("Enumeration has either not started or has already finished");
            }
            return currentValue;
        }

    }

    /*
     * Utility class which represents a key-value pair.
     */
    private static class KeyValuePair {
        private Object key;
        private Object value;

        public KeyValuePair(Object key, Object value) {
            this.value = value;
            this.key = key;
        }

        public Object getKey2() {
            return key;
        }

        public Object getValue4() {
            return value;
        }
    }

    @Override
    public boolean isEmpty() {
        // Goes through size(), so on the wrapper it reports the parent's count.
        return size() == 0;
    }

    @Override
    public Object get(Object key) {
        return getItem(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // Two probe walks: the old value is null both for a missing key and for a stored null. On
        // SynchronizedHashtable both calls are forwarded, but only setItem takes the lock, so
        // another writer can change the entry between them.
        Object prevValue = getItem(key);
        setItem(key, value);
        return prevValue;
    }

    @Override
    public Object remove(Object key) {
        // A missing key gives null, and removeKey then changes nothing.
        Object result = getItem(key);
        removeKey(key);
        return result;
    }

    @Override
    public void putAll(Map m) {
        // Each pair goes through put, so existing keys are replaced, and a null key in m throws
        // ArgumentNullException from getItem.
        for (Object key : m.keySet()) {
            this.put(key, m.get(key));
        }
    }

    @Override
    public Set keySet() {
        // Copies the current keys into a fixed array, so the set is a read-only snapshot.
        SystemArray arr = SystemArray.wrap(new Object[this.size()]);

        this.getKeys().copyTo(arr, 0);
        return new ObjectArraySet(arr);
    }

    @Override
    public Collection values() {
        // A read-only snapshot of the current values.
        SystemArray arr = SystemArray.wrap(new Object[this.size()]);
        this.getValues().copyTo(arr, 0);

        return new ObjectArraySet(arr);
    }

    @Override
    public Set entrySet() {
        // Entries are SimpleEntry copies; calling setValue on them does not change the table.
        KeyValuePair[] data = toEntryArray();
        Map.Entry[] entries = new Map.Entry[data.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new AbstractMap.SimpleEntry<>(data[i].getKey2(), data[i].getValue4());
        }

        return new ObjectArraySet(SystemArray.wrap(entries));
    }

    @Override
    public EnumeratorSource getIterator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        // Dictionary mode, so iterating the table yields DictionaryEntry objects, not keys.
        return getEnumerator();
    }

}
