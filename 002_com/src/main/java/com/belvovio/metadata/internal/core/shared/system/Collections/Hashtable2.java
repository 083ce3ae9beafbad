/*
 * Stores key/value pairs in one array of buckets using open addressing. A key's hash picks a start
 * slot and a step, and lookups, inserts and removals visit slot, slot+step and so on, modulo the
 * length. The top bit of each bucket's stored hash records that an insert probed past that slot
 * while it was occupied, and a probe stops at a slot without it; a removed slot that carries the
 * bit keeps its place by pointing its key at the bucket array itself. Writers raise the volatile
 * modifying flag and bump version around each change, get_Item rereads a bucket until neither
 * moved, and enumerators fail once version differs. Growth rebuilds into a fresh array and swaps
 * it in, serialization round-trips the pairs as parallel key and value arrays, and
 * SynchronizedHashtable wraps a table and locks its writes on the shared sync root.
 */
package com.belvovio.metadata.internal.core.shared.system.Collections;

import com.belvovio.metadata.internal.core.shared.system.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.core.shared.system.exceptions.SerializationException;
import com.belvovio.metadata.internal.core.shared.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.shared.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.shared.system.internal.serialization.DocumentPart;
import com.belvovio.metadata.internal.core.shared.system.internal.serialization.SerializationCallback;
import com.belvovio.metadata.internal.core.shared.system.internal.serialization.SerializationInfo;
import com.belvovio.metadata.internal.core.shared.system.internal.serialization.StreamingContext;
import com.belvovio.metadata.internal.core.shared.system.internal.serialization.TableReader;
import com.belvovio.metadata.internal.core.shared.system.internal.runtime.AttributeNameTable;
import com.belvovio.metadata.internal.core.shared.system.internal.runtime.ChartRendererBase;
import com.belvovio.metadata.internal.core.shared.system.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.core.shared.system.internal.threading.ModuleContext;
import com.belvovio.metadata.internal.core.shared.system.internal.v1.AngleRange;
import com.belvovio.metadata.internal.core.shared.system.Collections.Generic.EqualityComparer;
import com.belvovio.metadata.internal.core.shared.system.ms.System.ArrayMarker;
import com.belvovio.metadata.internal.core.shared.system.ms.System.CloneableArray;
import com.belvovio.metadata.internal.core.shared.system.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.shared.system.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.shared.system.ms.System.SystemArray;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Builds Map on its own get_Item, set_Item and removeItem: put and remove read the old value
 * before writing, and keySet, values and entrySet return copied snapshots rather than live views.
 */
@ArrayMarker
public class Hashtable2 implements currentColor, TableReader, SerializationCallback, CloneableArray, Map {
    /**
     * Null means the keys' own hashCode and equals are used; otherwise getHash and keyEquals route
     * every key through it.
     */
    private EqualityComparer comparer;
    private final Object syncRoot = new Object();
    /**
     * Slots are reused in place: a null key means never used or fully freed, and a key equal to
     * this array reference marks a removed slot that probes must pass over.
     */
    private Bucket[] buckets;
    /**
     * Number of live entries; removed slots that still hold the array marker are not counted.
     */
    private int count;
    /**
     * Raised by writers around each bucket change so get_Item keeps rereading until the write has
     * finished.
     */
    private volatile boolean modifying;
    /**
     * Created on the first getKeys call and then reused; it reads the table live rather than
     * copying it.
     */
    private MathUtil2 keysView;
    /**
     * Stored already multiplied by 0.72, so a requested 1.0 becomes 0.72; getObjectData writes
     * this scaled value and onDeserialization uses it unchanged.
     */
    private float loadFactor;
    /**
     * insert grows the table once count reaches this; it is the bucket count times loadFactor.
     */
    private int threshold;
    /**
     * Supplies the fields that onDeserialization rebuilds from; it is set back to null when that
     * finishes.
     */
    private SerializationInfo serializationInfo;
    /**
     * Counts collision bits set since the last resize, not removed entries; once it passes
     * threshold while count is above 100, insert triggers a same-size rehash.
     */
    private int deletedCount;
    private MathUtil2 valuesView;
    /**
     * Bumped after every change; get_Item compares it before and after a bucket read, and each
     * Enumerator fails once it differs from the value captured at creation.
     */
    private volatile int version;

    /**
     * Each position in this table matches a case number in onDeserialization's switch, so
     * reordering these names changes which field each case reads.
     */
    private static final AttributeNameTable serializationKeys;

    static {
        serializationKeys = new AttributeNameTable("LoadFactor", "HashSize", "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values");
    }

    /**
     * Capacity 0 with load factor 1.0 gives a scaled factor of 0.72, 11 buckets and a threshold of
     * (int) 7.92 = 7.
     */
    public Hashtable2() {
        this(0, 1.0f);
    }

    Hashtable2(boolean notifyDelegate) {
        // Leaves the table without buckets; used by the synchronized wrapper.
    }

    public Hashtable2(EqualityComparer equalityComparer) {
        this(0, 1.0f, equalityComparer);
    }

    public Hashtable2(int capacity) {
        this(capacity, 1.0f);
    }

    @Deprecated
    public Hashtable2(QrSymbol hashCodeProvider, Comparator comparator) {
        this(0, 1.0f, hashCodeProvider, comparator);
    }

    public Hashtable2(int capacity, EqualityComparer equalityComparer) {
        this(capacity, 1.0f, equalityComparer);
    }

    /**
     * NaN needs its own test because both range comparisons are false for it and it would
     * otherwise pass.
     */
    public Hashtable2(int capacity, float loadFactor) {
        if (capacity < 0) {
            throw new ArgumentException2("capacity", "Non-negative number required");
        }

        if ((loadFactor < 0.1f) || (loadFactor > 1.0f) || Float.isNaN(loadFactor)) {
            throw new ArgumentException2("loadFactor", StringHelper.format("Load factor needs to be between {0} and {1}", 0.1, 1.0));
        }
        this.loadFactor = 0.72f * loadFactor;

        // Example: capacity 100 at load factor 1.0 gives 100 / 0.72 ≈ 138.9; that exceeds 11, so
        // (int) 138 goes through AngleRange.nextPowerOfTwo. Any rawsize of 11 or less keeps 11
        // buckets.
        double rawsize = capacity / this.loadFactor;
        if (rawsize > 2147483647) {
            throw new ArgumentException("Hashtable's capacity overflowed and went negative. Check load factor, capacity and the current size of the table");
        }

        int size = 11;
        if (rawsize > 11) {
            size = (int) rawsize;

            size = AngleRange.nextPowerOfTwo(size);
        }

        buckets = createBuckets(size);

        // Computed from the final bucket length, not from the requested capacity.
        this.threshold = (int) ((float) buckets.length * this.loadFactor);
        this.modifying = false;
    }

    @Deprecated
    public Hashtable2(currentColor d, QrSymbol hcp, Comparator comparator) {
        this(d, 1f, hcp, comparator);
    }

    @Deprecated
    public Hashtable2(int capacity, QrSymbol hcp,
                      Comparator comparator) {
        this(capacity, 1f, hcp, comparator);
    }

    public Hashtable2(int capacity, float loadFactor, EqualityComparer equalityComparer) {
        this(capacity, loadFactor);
        this.comparer = equalityComparer;
    }


    @Deprecated
    public Hashtable2(currentColor d, float loadFactor, QrSymbol hcp,
                      Comparator comparator) {
        // Java requires this(...) to come first, so the capacity expression guards against null
        // itself and the null check runs only after delegation. Entries are added with addItem, so
        // a duplicate key coming from d throws.
        this(d != null ? d.size() : 0, loadFactor, hcp, comparator);
        if (d == null) {
            throw new ArgumentNullException("d", "Dictionary cannot be null");
        }
        BitStream e = d.getEnumerator();
        while (e.hasNext()) {
            this.addItem(e.getKey(), e.getValue());
        }
    }

    /**
     * A Comparator and a hash code provider are combined into one KeyComparer; getObjectData
     * splits it back into its Comparer and HashCodeProvider fields.
     */
    @Deprecated
    public Hashtable2(int capacity, float loadFactor, QrSymbol hcp, Comparator comparator) {
        this(capacity, loadFactor);

        // Without a hash code provider or comparator the keys' own equals/hashCode are used.
        if (hcp == null && comparator == null) {
            comparer = null;
        } else {
            comparer = new KeyComparer(comparator, hcp);
        }
    }

    /**
     * Passes add=true, so an existing equal key throws ArgumentException; set_Item passes false
     * and overwrites the value instead.
     */
    public void addItem(Object key, Object value) {
        insert(key, value, true);
    }

    public void clear() {
        // Returns at once when there are no entries, so collision bits left by earlier removals
        // remain until the next resize.
        if (count == 0) {
            return;
        }

        modifying = true;

        int bLength = buckets.length;

        // Zeroing hashCode also clears every collision bit, so after clear each probe stops at its
        // first slot.
        for (int i = 0; i < bLength; i++) {
            buckets[i].hashCode = 0;
            buckets[i].key = null;
            buckets[i].value = null;
        }

        count = 0;
        deletedCount = 0;

        incrementVersion();

        modifying = false;
    }

    /**
     * Builds a new table sized for count and re-inserts each live pair through set_Item; the key
     * and value objects are shared with this table, not copied. The version and scaled load factor
     * are copied afterwards, while the threshold stays as the constructor computed it.
     */
    public Object deepClone() {
        Bucket[] lbuckets = this.buckets;

        Hashtable2 t = new Hashtable2(count, this.comparer);

        t.version = this.version;
        t.loadFactor = this.loadFactor;
        t.count = 0;
        int bl = lbuckets.length;

        while (--bl >= 0) {
            Object keyv = lbuckets[bl].key;

            if ((keyv != null) && (keyv != lbuckets)) {
                t.set_Item(keyv, lbuckets[bl].value);
            }
        }

        return t;
    }

    public boolean contains(Object key) {
        return containsKey(key);
    }

    public boolean containsKey(Object key) {
        long current = 0;
        long iterator = 0;

        Bucket lbucket = new Bucket();

        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }

        // A local reference keeps the whole probe on one array even if a resize swaps buckets
        // meanwhile.
        Bucket[] lbuckets = this.buckets;
        long[] seedOut = {0L};
        long[] incrOut = {0L};
        long hcp = computeHash(key, lbuckets.length, seedOut, incrOut);

        long seed = seedOut[0];
        long incr = incrOut[0];

        // The loop needs to be executed at least once to see if the first bucket is conditioned or not.
        int ntry = 0;

        // Example: hash 100 in 11 buckets starts at 100 % 11 = 1 and steps by 5 (see computeHash),
        // visiting 1, 6, 0, 5 and onward.
        int bn = (int) ((seed & 0xFFFFFFFFL) % (long) lbuckets.length);

        do {
            lbuckets[bn].copyInto(lbucket);
            // A never-used slot ends the chain, because insert would have placed any key on this
            // path there or earlier.
            if (lbucket.key == null) {
                return false;
            }

            // Only the low 31 bits are compared, since the top bit is the collision marker;
            // keyEquals rejects removed slots whose key is the array marker.
            if (((long) (lbucket.hashCode & 0x7FFFFFFF) == (hcp & 0xFFFFFFFFL))
                    && keyEquals(lbucket.key, key)) {
                return true;
            }

            bn = (int) (((long) bn + (incr & 0xFFFFFFFFL)) % (long) lbuckets.length);

            // A clear collision bit means no insert ever moved past this slot, so the key cannot
            // lie further along.
            if (lbucket.hashCode >= 0) {
                return false;
            }
        } while (++ntry < lbuckets.length);

        return false;
    }

    /**
     * A null search looks for a live entry holding null and skips freed and removed slots, whose
     * values are also null; a non-null search uses the value's own equals, never the key comparer.
     */
    public boolean containsValue(Object value) {
        Bucket[] lbuckets = buckets;
        if (value == null) {
            for (int i = lbuckets.length; --i >= 0; ) {
                if (lbuckets[i].key != null && lbuckets[i].key != lbuckets && lbuckets[i].value == null) {
                    return true;
                }
            }
        } else {
            for (int i = lbuckets.length; --i >= 0; ) {
                Object val = lbuckets[i].value;
                if (val != null && val.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes one copied Watch per live entry, in reverse bucket order, starting at arrayIndex;
     * copyTo has already checked there is room.
     */
    private void copyEntries(SystemArray array, int arrayIndex) {
        Bucket[] lbuckets = buckets;

        for (int i = lbuckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;

            if ((keyv != null) && (keyv != lbuckets)) {
                Watch entry = new Watch(keyv, lbuckets[i].value);

                Object copy = entry.copy();

                array.setValueChecked(copy, arrayIndex++);
            }
        }
    }

    /**
     * Visits slots in the same order as copyValues, so the key and value arrays in getObjectData
     * line up index by index.
     */
    void copyKeys(SystemArray array, int arrayIndex) {
        Bucket[] lbuckets = buckets;

        for (int i = lbuckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;
            if ((keyv != null) && (keyv != lbuckets)) {
                array.setValueChecked(keyv, arrayIndex++);
            }
        }
    }


    /**
     * All checks run before anything is written, so a rejected call leaves the array untouched.
     */
    public void copyTo(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array", "Array cannot be null");
        }

        if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        }

        if (arrayIndex < 0) {
            throw new ArgumentException2("arrayIndex", "Non-negative number required");
        }

        if ((array.getLength() - arrayIndex) < count) {
            throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
        }

        copyEntries(array, arrayIndex);
    }

    void copyValues(SystemArray array, int arrayIndex) {
        Bucket[] lbuckets = buckets;

        for (int i = lbuckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;

            if ((keyv != null) && (keyv != lbuckets)) {
                array.setValueChecked(lbuckets[i].value, arrayIndex++);
            }
        }
    }

    /**
     * Doubles the length and passes it through AngleRange.nextPowerOfTwo before rebuilding every
     * live entry.
     */
    private void expandBuckets() {
        resize(AngleRange.nextPowerOfTwo(buckets.length * 2));
    }

    @Override
    public BitStream getEnumerator() {
        // Mode 3 makes next yield a Watch holding the key and value.
        return new Enumerator(this, 3);
    }

    protected int getHash(Object key) {
        if (comparer != null) {
            return comparer.hashCode(key);
        }
        return key.hashCode();
    }

    /**
     * Records the scaled load factor, the version, the comparer in one of three forms, the bucket
     * count, and parallel key and value arrays. A KeyComparer is split into its Comparator and
     * hash provider so onDeserialization can rebuild it from them.
     */
    public void getObjectData(SerializationInfo info, StreamingContext context) {
        if (info == null) {
            throw new ArgumentNullException("info");
        }
        info.addFloat("LoadFactor", loadFactor);

        info.addInt("Version", version);

        if (comparer == null) {
            info.addValue("Comparer", null, TypeConverter.typeof(Comparator.class));

            info.addValue("HashCodeProvider", null, TypeConverter.typeof(QrSymbol.class));
        } else if (comparer instanceof KeyComparer) {
            KeyComparer keycomparer = TypeConverter.castTo(comparer, KeyComparer.class);
            info.addValue("Comparer", keycomparer.getComparer(), TypeConverter.typeof(Comparator.class));

            info.addValue("HashCodeProvider", keycomparer.getHashProvider(), TypeConverter.typeof(QrSymbol.class));
        } else {
            info.addValue("KeyComparer", comparer, TypeConverter.typeof(EqualityComparer.class));
        }

        info.addInt("HashSize", buckets.length);

        // Sized by count, which equals the number of live slots that copyKeys and copyValues
        // visit.
        Object[] keys = new Object[count];
        Object[] values = new Object[count];

        copyKeys(SystemArray.wrap(keys), 0);
        copyValues(SystemArray.wrap(values), 0);

        info.addValue("Keys", (Object) keys, TypeConverter.typeof(Object[].class));
        info.addValue("Values", (Object) values, TypeConverter.typeof(Object[].class));
    }

    // Returns the hash and writes the probe start and the probe step into the one-element arrays.
    private long computeHash(Object key, int bucketsLength, long[] current, long[] iterator) {
        final long INITIAL = 1L;
        // Masking to 31 bits keeps the start index non-negative and leaves the top bit free for
        // the collision marker.
        current[0] = (long) getHash(key) & 0x7FFFFFFFL;
        // The step is 1 plus a remainder of length-1, so it lies between 1 and length-1 and never
        // stays on one slot. Example: hash 100 with 11 buckets gives (100 >> 5) + 1 = 4, 4 % 10 =
        // 4, step 5.
        iterator[0] = INITIAL + (((current[0] & 0xffffffffL) >> 5) + INITIAL) % (bucketsLength - 1);
        return current[0];
    }

    /**
     * Shared by addItem, set_Item and onDeserialization; add decides whether an equal key throws
     * or has its value replaced.
     */
    private void insert(Object key, Object nvalue, boolean add) {
        long current = 0;
        long iterator = 0;

        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }

        // Growth is checked before probing, so the new key is placed in the array it will stay in;
        // the rehash branch rebuilds at the same size once many collision bits have accumulated.
        if (count >= threshold) {
            expandBuckets();
        } else if (deletedCount > threshold && count > 100) {
            rehash();
        }
        long[] seedOut = {0L};
        long[] incrOut = {0L};
        long hcp = computeHash(key, buckets.length, seedOut, incrOut);

        long seed = seedOut[0];
        long incr = incrOut[0];

        // The loop needs to be executed at least once to see if the first bucket is conditioned or not.
        int ntry = 0;

        int emptySlotNumber = -1; // We use the empty slot number to cache the first empty slot. We chose to reuse slots
        // create by remove that have the collision bit set over using up new slots.
        int bn = (int) ((seed & 0xFFFFFFFFL) % (long) buckets.length);

        do {
            // Remember the first removed slot that still has its collision bit set.
            if ((emptySlotNumber == -1) && (buckets[bn].key == buckets) && ((long) (buckets[bn].hashCode) < 0)) {
                emptySlotNumber = bn;
            }

            // Insert the key/nvalue pair if this slot contains an empty entry.
            if ((buckets[bn].key == null) || ((buckets[bn].key == buckets) && ((buckets[bn].hashCode & 0x80000000L) == 0L))) {

                // If we found an empty slot on the probing path, use that entry instead.
                if (emptySlotNumber != -1) {
                    bn = emptySlotNumber;
                }

                // Found an empty slot, now insert the key/nvalue pair.
                modifying = true;

                // The value is written before the key, and the hash is ORed in so a reused removed
                // slot keeps its collision bit, since other keys may still probe past it.
                buckets[bn].value = nvalue;
                buckets[bn].key = key;
                buckets[bn].hashCode |= (int) (hcp & 0xFFFFFFFFL);

                count++;
                incrementVersion();

                modifying = false;

                return;
            }

            // The current bucket is in use.
            // Check to see if the hash code and key are the same.
            // If the same, replace the nvalue.
            // The second part of the "if" check takes into account that we can have key == bucket if an
            // entry has been removed.
            if (((long) (buckets[bn].hashCode & 0x7FFFFFFF) == (hcp & 0xFFFFFFFFL)) && keyEquals(buckets[bn].key, key)) {
                // A duplicate is detected only after probing reaches it, so an earlier removed
                // slot on the path is never filled with a second copy of the key.
                if (add) {
                    throw new ArgumentException(StringHelper.format("Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'", buckets[bn].key, key));
                }

                modifying = true;

                buckets[bn].value = nvalue;
                incrementVersion();

                modifying = false;

                return;
            }

            // The current slot is occupied by another key: set its collision bit
            // so that lookups keep probing past it.

            if ((emptySlotNumber == -1) && ((buckets[bn].hashCode) >= 0)) {
                buckets[bn].hashCode |= 0x80000000;
                // deletedCount counts these bits. Slots are marked only while no reusable slot has
                // been found, because a key placed in that earlier slot never passes the later
                // ones.
                deletedCount++;
            }
            bn = (int) (((long) bn + (incr & 0xFFFFFFFFL)) % (long) buckets.length);
        } while (++ntry < buckets.length);

        // Every slot was probed; fall back to the first reusable removed slot.
        if (emptySlotNumber != -1) {
            modifying = true;

            buckets[emptySlotNumber].value = nvalue;
            buckets[emptySlotNumber].key = key;
            buckets[emptySlotNumber].hashCode |= (int) (hcp & 0xFFFFFFFFL);

            count++;
            incrementVersion();

            modifying = false;

            return;
        }

        // Reached only when every slot was tried, none was free, and no removed slot could be
        // reused.
        throw new InvalidOperationException("Hashtable insert failed. Load factor too high.");
    }

    /**
     * The bucket array serves as the removed-slot marker, so it is refused before any equals call.
     */
    protected boolean keyEquals(Object item, Object key) {
        if (ObjectUtil.referenceEquals(buckets, item)) {
            return false;
        }

        if (comparer != null) {
            return comparer.equals(item, key);
        }

        return item != null && item.equals(key);
    }

    /**
     * Returns at once when buckets already exist, so a normally constructed table or a repeated
     * call changes nothing; otherwise serializationInfo must be present.
     */
    public void onDeserialization(Object sender) {
        if (buckets != null) {
            return;
        }

        if (serializationInfo == null) {
            throw new SerializationException("OnDeserialization method was called while the object was not being deserialized.");
        }

        int hashsize = 0;

        Comparator c = null;
        QrSymbol hcp = null;

        Object[] keys = null;
        Object[] values = null;

        // Walk over all fields, match their name with corresponding field, and assign value.
        DocumentPart e = serializationInfo.getFieldEnumerator();

        while (e.hasNext()) {
            // Names not in serializationKeys, such as Version, match no case and are skipped here.
            switch (serializationKeys.indexOf(e.getName())) {
                case 0: // LoadFactor
                    loadFactor = serializationInfo.getFloat("LoadFactor");
                    break;

                case 1: // HashSize
                    hashsize = serializationInfo.getInt("HashSize");
                    break;

                case 2: // KeyComparer
                    comparer = (EqualityComparer) serializationInfo.getValue("KeyComparer", TypeConverter.typeof(EqualityComparer.class));
                    break;

                case 3: // Comparer
                    c = (Comparator) serializationInfo.getValue("Comparer", TypeConverter.typeof(Comparator.class));
                    break;

                case 4: // HashCodeProvider
                    hcp = (QrSymbol) serializationInfo.getValue("HashCodeProvider", TypeConverter.typeof(QrSymbol.class));
                    break;

                case 5: // Keys
                    keys = (Object[]) serializationInfo.getValue("Keys", TypeConverter.typeof(Object[].class));
                    break;

                case 6: // Values
                    values = (Object[]) serializationInfo.getValue("Values", TypeConverter.typeof(Object[].class));
                    break;
            }
        }

        // Uses the stored, already scaled load factor; hashsize stays 0 when HashSize is absent
        // from the data.
        this.threshold = (int) (loadFactor * hashsize);

        // A stored KeyComparer wins; Comparer and HashCodeProvider are combined only when none was
        // stored.
        if ((comparer == null) && ((c != null) || (hcp != null))) {
            comparer = new KeyComparer(c, hcp);
        }
        buckets = createBuckets(hashsize);

        if (keys == null) {
            throw new SerializationException("The Keys for this dictionary are missing");
        }

        if (values == null) {
            throw new SerializationException("The Values for this dictionary are missing");
        }

        if (keys.length != values.length) {
            throw new SerializationException("The keys and values arrays have different sizes");
        }

        // Each pair goes through insert with add=true, so duplicate keys throw, and insert may
        // grow the table as it fills.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == null) {
                throw new SerializationException("One of the serialized keys is null");
            }

            insert(keys[i], values[i], true);
        }

        // Restore the version and drop the serialization data.
        this.version = serializationInfo.getInt("Version");

        serializationInfo = null;
    }

    /**
     * Called only by resize on a fresh array, and it skips duplicate checks because the old
     * table's keys are already distinct.
     */
    private void insertIntoBuckets(Bucket[] lbuckets, Object key, Object nvalue, int hashcode) {
        final long INITIAL = 1L;

        long seed = hashcode & 0x7FFFFFFFL;
        long incr = INITIAL + (((seed & 0xffffffffL) >> 5) + INITIAL) % (lbuckets.length - 1);

        int bn = (int) ((seed & 0xFFFFFFFFL) % (long) lbuckets.length);
        while ((lbuckets[bn].key != null) && (lbuckets[bn].key != buckets)) {
            // Set the collision bit on every occupied slot passed while probing.
            if (lbuckets[bn].hashCode >= 0) {
                lbuckets[bn].hashCode |= 0x80000000;
                deletedCount++;
            }

            bn = (int) (((long) bn + (incr & 0xFFFFFFFFL)) % (long) lbuckets.length);
        }

        lbuckets[bn].value = nvalue;
        lbuckets[bn].key = key;
        // The hash passed in has its top bit masked off, so ORing keeps only the collision bits
        // set earlier in this new array.
        lbuckets[bn].hashCode |= hashcode;
    }

    /**
     * A same-size rebuild sets collision bits only where current entries collide, so chains that
     * removals have emptied stop earlier.
     */
    private void rehash() {
        resize(buckets.length);
    }


    private void resize(int nsize) {
        // Reset the threshold counters
        deletedCount = 0;

        // The new array is filled off to the side, so readers holding the old reference see it
        // unchanged until the single swap below.
        Bucket[] lbuckets = createBuckets(nsize);

        for (int nb = 0; nb < buckets.length; nb++) {
            // Works on a copy of each old bucket and re-inserts only live entries, dropping
            // removed slots.
            Bucket oldb = buckets[nb].duplicate();

            if ((oldb.key != null) && (oldb.key != buckets)) {
                insertIntoBuckets(lbuckets, oldb.key, oldb.value, oldb.hashCode & 0x7FFFFFFF);
            }
        }

        modifying = true;

        buckets = lbuckets;
        // Uses nsize rather than the old length, so the threshold tracks the new array.
        threshold = (int) ((float) nsize * loadFactor);

        incrementVersion();

        modifying = false;
    }

    public void removeItem(Object key) {
        long current = 0;
        long iterator = 0;

        Bucket lbucket = new Bucket();

        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }

        long[] seedOut = {0L};
        long[] incrOut = {0L};
        long hcp = computeHash(key, buckets.length, seedOut, incrOut);

        long seed = seedOut[0];
        long incr = incrOut[0];

        // The loop needs to be executed at least once to see if the first bucket is conditioned or not.
        int ntry = 0;

        int bn = (int) ((seed & 0xFFFFFFFFL) % (long) buckets.length);
        do {
            buckets[bn].copyInto(lbucket);

            if (((long) (lbucket.hashCode & 0x7FFFFFFF) == (hcp & 0xFFFFFFFFL)) && keyEquals(lbucket.key, key)) {
                modifying = true;

                // Keeps only the collision bit. Example: stored 0x80000064 becomes 0x80000000, so
                // the key becomes the array marker and probes continue; stored 0x64 becomes 0 and
                // the slot is freed.
                buckets[bn].hashCode &= (int) 0x80000000L;
                if (buckets[bn].hashCode != 0) {
                    buckets[bn].key = buckets;
                } else {
                    buckets[bn].key = null;
                }
                buckets[bn].value = null;
                // deletedCount is left as is, because the collision bit on this slot stays set.
                count--;

                incrementVersion();

                modifying = false;

                return;
            }
            bn = (int) (((long) bn + (incr & 0xFFFFFFFFL)) % (long) buckets.length);
            // A clear collision bit ends the search with the table unchanged.
            if (lbucket.hashCode >= 0) {
                return;
            }
        } while (++ntry < buckets.length);
    }

    /**
     * The returned wrapper shares the given table's data and sync root, so changes through either
     * are seen by both.
     */
    public static Hashtable2 synchronize(Hashtable2 table) {
        if (table == null) {
            throw new ArgumentNullException("table");
        }

        return new SynchronizedHashtable(table);
    }

    /**
     * Entries come out in reverse bucket order, and the array length equals count.
     */
    Entry[] toEntries() {
        Entry[] entries = new Entry[count];
        int entryIndex = 0;

        Bucket[] lbuckets = buckets;

        for (int i = lbuckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;

            if ((keyv != null) && (keyv != lbuckets)) {
                entries[entryIndex++] = new Entry(keyv, lbuckets[i].value);
            }
        }

        return entries;
    }

    private void incrementVersion() {
        version++;
    }

    /**
     * Every slot holds its own Bucket object, because the code updates bucket fields in place
     * instead of replacing slots.
     */
    private Bucket[] createBuckets(int bucketSize) {
        Bucket[] tmpBuckets = new Bucket[bucketSize];

        for (int i = 0; i < tmpBuckets.length; i++) {
            tmpBuckets[i] = new Bucket();
        }

        return tmpBuckets;
    }

    public int size() {
        return count;
    }

    public Object get_Item(Object key) {
        long current = 0;
        long iterator = 0;

        Bucket lbucket = new Bucket();

        if (key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        }

        // A local reference keeps the probe on one array if a resize swaps buckets during the
        // read.
        Bucket[] lbuckets = buckets;

        long[] seedOut = {0L};
        long[] incrOut = {0L};
        long hcp = computeHash(key, lbuckets.length, seedOut, incrOut);

        long seed = seedOut[0];
        long incr = incrOut[0];

        // The loop needs to be executed at least once to see if the first bucket is conditioned or not.
        int ntry = 0;

        int bn = (int) ((seed & 0xFFFFFFFFL) % (long) lbuckets.length);

        do {

            // Re-read the bucket until no writer is active and the version did not change;
            // spin briefly every 8 attempts.
            int currentversion;
            int spinCounter = 0;

            do {
                currentversion = version;
                // Copies the bucket so the checks below work on one consistent snapshot rather
                // than fields a writer may change.
                lbuckets[bn].copyInto(lbucket);
                if (++spinCounter % 8 == 0) {
                    ModuleContext.spinWait(1);
                }
            }
            while (modifying || currentversion != version);

            // A never-used slot ends the search, returning null.
            if (lbucket.key == null) {
                return null;
            }

            if (((long) (lbucket.hashCode & 0x7FFFFFFF) == (hcp & 0xFFFFFFFFL)) && keyEquals(lbucket.key, key)) {
                return lbucket.value;
            }

            bn = (int) (((long) bn + (incr & 0xFFFFFFFFL)) % (long) lbuckets.length);
            // As in containsKey, a clear collision bit means the key cannot lie further along this
            // path.
            if (lbucket.hashCode >= 0) {
                return null;
            }
        } while (++ntry < lbuckets.length);
        return null;
    }

    public void set_Item(Object key, Object value) {
        insert(key, value, false);
    }

    /**
     * The view is cached and reads the table live; keySet instead returns a copy.
     */
    public MathUtil2 getKeys() {
        if (keysView == null) {
            keysView = new KeysCollection(this);
        }
        return keysView;
    }

    public Object getSyncRoot() {
        return syncRoot;
    }

    public MathUtil2 getValues() {
        if (valuesView == null) {
            valuesView = new ValuesCollection(this);
        }
        return valuesView;
    }

    @Override
    public boolean isEmpty() {
        return count == 0;
    }


    @Override
    public Object get(Object key) {

        return get_Item(key);
    }

    /**
     * Returns the previous value, or null when the key was absent; a key mapped to null also
     * yields null, so the two cases cannot be told apart.
     */
    @Override
    public Object put(Object key, Object value) {

        Object buf = get_Item(key);
        set_Item(key, value);
        return buf;
    }

    /**
     * Reads the old value before removing; a missing key leaves the table unchanged and returns
     * null.
     */
    @Override
    public Object remove(Object key) {

        Object buf = get_Item(key);
        removeItem(key);
        return buf;
    }

    /**
     * Each pair goes through put, so a null key in m throws ArgumentNullException.
     */
    @Override
    public void putAll(Map m) {

        for (Object k:m.keySet()) {
            put(k, m.get(k));
        }
    }

    /**
     * Copies the current keys into an array, so later changes to the table do not show in the
     * returned set.
     */
    @Override
    public Set keySet() {

        SystemArray arr1 = SystemArray.wrap(new Object[size()]);
        getKeys().copyTo(arr1,0);
        return new SnapshotCollection(arr1);
    }

    /**
     * A copy of the current values; equal values appear once per entry even though the returned
     * type is a Set.
     */
    @Override
    public Collection values() {

        SystemArray arr1 = SystemArray.wrap(new Object[size()]);
        getValues().copyTo(arr1,0);
        return new SnapshotCollection(arr1);
    }

    /**
     * Converts each Entry into a standalone SimpleEntry, so setting a value on it does not change
     * the table.
     */
    @Override
    public Set entrySet() {

        Entry[] entries = toEntries();
        Map.Entry[] toReturn= new Map.Entry[entries.length];

        for(int i = 0;i<toReturn.length;i++){
            toReturn[i] = new AbstractMap.SimpleEntry<Object, Object>(entries[i].getKey3(), entries[i].getValue5());
        }

        return new SnapshotCollection(SystemArray.wrap(toReturn));
    }

    @Override
    public Enumerable enumerator() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

    /**
     * Read-only Set over a fixed array: queries delegate to the array and every mutating method
     * throws ColorProfileException.
     */
    @SuppressWarnings("Duplicates")
    private class SnapshotCollection implements Set{
        private SystemArray items;

        SnapshotCollection(SystemArray items)
        {
            this.items = items;
        }

        @Override
        public int size() {

            return this.items.size();
        }

        @Override
        public boolean isEmpty() {

            return this.items.size() == 0;
        }

        @Override
        public boolean contains(Object o) {

            return this.items.contains(o);
        }

        @Override
        public Iterator iterator() {

            return this.items.enumerator();
        }

        @Override
        public Object[] toArray() {

            Object[] Result = new Object[size()];
            SystemArray Arr = SystemArray.wrap(Result);
            this.items.copyTo(Arr,0);
            return Result;
        }

        @Override
        public boolean add(Object o) {

            throw new ColorProfileException("Collection is read only");
        }

        @Override
        public boolean remove(Object o) {

            throw new ColorProfileException("Collection is read only");
        }

        @Override
        public boolean containsAll(Collection collection) {

            Iterator it = collection.iterator();

            while(it.hasNext())
            {
                if (!contains(it.next()))
                {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean addAll(Collection collection) {

            throw new ColorProfileException("Collection is read only");
        }

        @Override
        public boolean retainAll(Collection collection) {

            throw new ColorProfileException("Collection is read only");
        }

        @Override
        public boolean removeAll(Collection collection) {

            throw new ColorProfileException("Collection is read only");
        }

        @Override
        public void clear() {

            throw new ColorProfileException("Collection is read only");
        }

        @Override
        public Object[] toArray(Object[] Arr) {

            // When the given array is too small, a new one of the same component type and exact
            // size is allocated; otherwise the items go into the given array from index 0.
            if (Arr.length < size())
            {
                Arr = (Object[]) java.lang.reflect.Array.newInstance(Arr.getClass().getComponentType(), size());
            }

            items.copyTo(SystemArray.wrap(Arr),0);
            return Arr;
        }
    }

    /**
     * Writes and bulk copies lock on the parent's sync root, while containsKey, get_Item, size,
     * isEmpty and getEnumerator call the parent directly. Inherited Map methods such as put and
     * keySet reach the parent through these overrides.
     */
    @ArrayMarker
    private static class SynchronizedHashtable extends Hashtable2 {
        protected Hashtable2 parent;

        SynchronizedHashtable(Hashtable2 _parent) {
            // super(false) leaves this wrapper without buckets of its own; all data lives in the
            // parent.
            super(false);
            parent = _parent;
        }

        public void addItem(Object key, Object value) {
            synchronized (parent.getSyncRoot()) {
                parent.addItem(key, value);
            }
        }

        public void clear() {
            synchronized (parent.getSyncRoot()) {
                parent.clear();
            }
        }

        public Object deepClone() {
            synchronized (parent.getSyncRoot()) {
                // The clone is wrapped again, so a clone of a synchronized table is itself
                // synchronized.
                return synchronize((Hashtable2) parent.deepClone());
            }
        }

        public boolean contains(Object key) {
            return parent.contains(key);
        }

        public boolean containsKey(Object key) {
            return parent.containsKey(key);
        }

        public boolean containsValue(Object key) {
            synchronized (parent.getSyncRoot()) {
                return parent.containsValue(key);
            }
        }

        public void copyTo(SystemArray array, int arrayIndex) {
            synchronized (parent.getSyncRoot()) {
                parent.copyTo(array, arrayIndex);
            }
        }

        @Override
        public BitStream getEnumerator() {
            return parent.getEnumerator();
        }

        public void getObjectData(SerializationInfo info, StreamingContext context) {
            if (info == null) {
                throw new ArgumentNullException("info");
            }
            // Stores only the parent under ParentTable, none of the table fields.
            info.addValue("ParentTable", parent, TypeConverter.typeof(Hashtable2.class));
        }

        public void onDeserialization(Object sender) {
            // The wrapper holds no state of its own; the parent table deserializes itself.
        }

        public void removeItem(Object key) {
            synchronized (parent.getSyncRoot()) {
                parent.removeItem(key);
            }
        }

        Entry[] toEntries() {
            return parent.toEntries();
        }

        public int size() {
            return parent.size();
        }

        public boolean isEmpty() {
            return parent.isEmpty();
        }

        public Object get_Item(Object key) {
            return parent.get_Item(key);
        }

        public void set_Item(Object key, Object value) {
            synchronized (parent.getSyncRoot()) {
                parent.set_Item(key, value);
            }
        }

        public MathUtil2 getKeys() {
            synchronized (parent.getSyncRoot()) {
                return parent.getKeys();
            }
        }

        public Object getSyncRoot() {
            return parent.getSyncRoot();
        }

        public MathUtil2 getValues() {
            synchronized (parent.getSyncRoot()) {
                return parent.getValues();
            }
        }


        @Override
        public Enumerable enumerator() {
            return this.getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return this.getEnumerator();
        }
    }

    /**
     * Live view of the values; copyTo runs the same checks as the table's own copyTo before
     * calling copyValues.
     */
    @ArrayMarker
    private static class ValuesCollection implements MathUtil2 {
        private Hashtable2 parent;

        ValuesCollection(Hashtable2 _parent) {
            parent = _parent;
        }

        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException("array", "Array cannot be null");
            }

            if (array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            }

            if (arrayIndex < 0) {
                throw new ArgumentException2("arrayIndex", "Non-negative number required");
            }

            if ((array.getLength() - arrayIndex) < parent.size()) {
                throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }

            parent.copyValues(array, arrayIndex);
        }

        public Enumerable enumerator() {
            // Mode 2 makes next yield values.
            return new Enumerator(parent, 2);
        }

        public int size() {
            return parent.size();
        }

        public Object getSyncRoot() {
            return parent.getSyncRoot();
        }

        @Override
        public Iterator iterator() {
            return enumerator();
        }
    }

    /**
     * Live view of the keys, matching ValuesCollection except that it copies and enumerates keys.
     */
    @ArrayMarker
    private static class KeysCollection implements MathUtil2 {
        private Hashtable2 parent;

        KeysCollection(Hashtable2 _parent) {
            parent = _parent;
        }

        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException("array", "Array cannot be null");
            }

            if (array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            }

            if (arrayIndex < 0) {
                throw new ArgumentException2("arrayIndex", "Non-negative number required");
            }

            if ((array.getLength() - arrayIndex) < parent.size()) {
                throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }

            parent.copyKeys(array, arrayIndex);
        }

        public Enumerable enumerator() {
            // Mode 1 makes next yield keys.
            return new Enumerator(parent, 1);
        }

        public int size() {
            return parent.size();
        }

        public Object getSyncRoot() {
            return parent.getSyncRoot();
        }

        @Override
        public Iterator iterator() {
            return enumerator();
        }
    }

    /**
     * Walks the buckets from the last one to the first. Mode 1 yields keys, mode 2 values,
     * any other mode key/value entries. hasNext() and reset() throw if the table
     * was modified after the enumerator was created.
     */
    @ArrayMarker
    private static class Enumerator implements BitStream {
        /**
         * Starts at the bucket count and is decremented before each read, so slots are visited
         * from last to first.
         */
        private int index;
        private boolean isValid;
        private Object currentKey;
        private Object currentValue;
        private int mode;
        private Hashtable2 table;
        /**
         * Copy of the table's version at creation, compared on every hasNext and reset.
         */
        private int version;

        Enumerator(Hashtable2 _table, int _mode) {
            table = _table;
            index = table.buckets.length;
            version = table.version;
            isValid = false;
            mode = _mode;
        }

        /**
         * This is the step that advances: it finds the next live slot and stores its key and
         * value, so each next must follow its own hasNext.
         */
        public boolean hasNext() {
            if (version != table.version) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
            }
            while (index > 0) {
                index--;
                Object keyv = table.buckets[index].key;
                if ((keyv != null) && (keyv != table.buckets)) {
                    currentKey = keyv;
                    currentValue = table.buckets[index].value;
                    isValid = true;
                    return true;
                }
            }
            isValid = false;
            return false;
        }

        public void reset() {
            if (version != table.version) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
            }
            isValid = false;
            index = table.buckets.length;
            currentKey = null;
            currentValue = null;
        }

        /**
         * Only returns the item hasNext stored; calling it twice returns the same item.
         */
        public Object next() {
            if (!isValid) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished");
            }

            if (mode == 1) {
                return currentKey;
            }

            if (mode == 2) {
                return currentValue;
            }

            return new Watch(currentKey, currentValue);
        }

        @Override
        public Watch getEntry() {
            if (!isValid) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished");
            }

            return new Watch(currentKey, currentValue);
        }

        public Object getKey() {
            if (!isValid) {
                throw new InvalidOperationException("Enumeration has not started. Call HasNext");
            }
            return currentKey;
        }

        public Object getValue() {
            if (!isValid) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished");
            }

            return currentValue;
        }

        /**
         * Removal through the enumerator is not supported and always throws.
         */
        @Override
        public void remove() {

            throw new ColorProfileException();
        }
    }

    /**
     * Plain key/value pair that toEntries fills for entrySet.
     */
    private static class Entry {
        private Object key;
        private Object value;

        public Entry(Object k, Object val) {
            value = val;
            key = k;
        }

        public Object getKey3() {
            return key;
        }

        public Object getValue5() {
            return value;
        }
    }

    /**
     * One slot of the table, whose fields are changed in place by the table's methods.
     */
    private static class Bucket extends ChartRendererBase {
        public Object key;


        public Object value;

        /**
         * The low 31 bits hold the key's hash and the top bit is the collision marker, so a
         * negative value means some probe passed this slot.
         */
        public int hashCode;

        public Bucket() {
        }

        /**
         * Readers copy into a scratch bucket so each test works on one snapshot of all three
         * fields.
         */
        public void copyInto(Bucket target) {
            target.key = key;
            target.value = value;
            target.hashCode = hashCode;
        }

        public Bucket duplicate() {
            Bucket result = new Bucket();
            copyInto(result);
            return result;
        }

        public Object clone() {
            return duplicate();
        }

        private boolean equalsEntry(Bucket other) {
            return ObjectUtil.valueEquals(other.key, key) &&
                    ObjectUtil.valueEquals(other.value, value) &&
                    other.hashCode == hashCode;
        }

        /**
         * Compares key, value and stored hash by value, including the collision bit.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectUtil.referenceEquals(null, obj)) return false;
            if (ObjectUtil.referenceEquals(this, obj)) return true;
            if (!(obj instanceof Bucket)) return false;
            return equalsEntry((Bucket) obj);
        }

        @Override
        public int hashCode() {
            // Combines key, value and stored hash with factor 31, consistent with equals.
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            result = 31 * result + hashCode;
            return result;
        }

        @Override
        public Object Clone() {
            return duplicate();
        }
    }


    /**
     * Adapts a Comparator and a hash provider to EqualityComparer: equality means compare returns
     * 0, and hashing uses the provider when one is set.
     */
    @ArrayMarker
    private static class KeyComparer implements EqualityComparer {
        private QrSymbol hashProvider;

        private Comparator comparer;

        KeyComparer(Comparator compareInfo, QrSymbol hashProvider) {
            this.comparer = compareInfo;
            this.hashProvider = hashProvider;
        }

        /**
         * The same reference gives 0 and null sorts before everything; otherwise the Comparator
         * decides, or a falls back to Comparable.
         */
        public int compare(Object a, Object b) {
            if (a == b) {
                return 0;
            }
            if (a == null) {
                return -1;
            }
            if (b == null) {
                return 1;
            }

            if (this.comparer != null) {
                return this.comparer.compare(a, b);
            }

            // Without a Comparator, a must be Comparable; a null result from the cast throws
            // ArgumentException.
            Comparable ia = (Comparable) TypeConverter.castTo(a, Comparable.class);
            if (ia == null) {
                throw new ArgumentException("At least one object must implement java.lang.Comparable");
            } else {
                return ia.compareTo(b);
            }
        }

        public boolean equals(Object x, Object y) {
            return equalsT(x, y);
        }

        public int hashCode(Object obj) {
            return hashCodeT(obj);
        }

        /**
         * Equal means compare returns 0, so the Comparator defines key equality and must agree
         * with the hash provider for lookups to find keys.
         */
        public boolean equalsT(Object a, Object b) {
            return this.compare(a, b) == 0;
        }

        /**
         * Rejects null before hashing; the provider is used when present, otherwise the object's
         * own hashCode.
         */
        public int hashCodeT(Object obj) {
            if (obj == null) {
                throw new ArgumentNullException("obj");
            }

            if (this.hashProvider != null) {
                return this.hashProvider.hashCode(obj);
            } else {
                return obj.hashCode();
            }
        }

        Comparator getComparer() {
            return this.comparer;
        }

        QrSymbol getHashProvider() {
            return this.hashProvider;
        }
    }
}
