package com.belvovio.metadata.internal.compat.dotnet.core.internal.hashtable;

import com.belvovio.metadata.internal.compat.dotnet.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.arrays.RecordEntry;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.collections.Primes;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.collections.TrackedMap;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.serialization.IDeserializationCallback;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.serialization.ISerializable;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.serialization.SerializationEnumerator;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.serialization.SerializationInfo;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.serialization.StreamingContext;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.util.CloneableValue;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.util.KeywordTable;
import com.belvovio.metadata.internal.compat.dotnet.core.internal.util.TypeConverter;
import com.belvovio.metadata.internal.compat.dotnet.core.system.collections.Generic.IGenericEqualityComparer;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represents a collection of key/value pairs that are organized based on the
 * hash code of the key.
 */
@ApiMarker
public class Hashtable implements IDeepCloneable, ListItem, IDictionary, IList, ISerializable, IDeserializationCallback, Map {
	private volatile boolean writing;
	private volatile int version;
	private int collisionCount;
	private ListItem keysView;
	private ListItem valuesView;
	private final Object syncLock = new Object();

	static final int KEYS = 1;
	static final int VALUES = 2;
	static final int ENTRIES = 3;

	private Bucket[] buckets;
	private int count;
	private float loadFactor;
	private int threshold;
	private IGenericEqualityComparer keyComparer;
	private SerializationInfo serializationInfo;

	/**
	 * Order matters: onDeserialization switches on each name's index here, from 0 for LoadFactor
	 * to 6 for Values.
	 */
	private static final KeywordTable serializationFields = new KeywordTable(
			"LoadFactor", "HashSize", "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values");

	/**
	 * One slot of the table. A null key means empty, and a key equal to the owning bucket array
	 * means removed. The sign bit of hash is the collision bit and the low 31 bits hold the key's
	 * hash.
	 */
	private static class Bucket extends CloneableValue {
		public Object key;
		public Object value;
		public int hash;

		public Bucket() {
		}

		/**
		 * find copies a bucket into a scratch Bucket so key, value and hash are compared from one
		 * snapshot that its retry loop checks.
		 */
		public void copyInto(Bucket mappedValue) {
			mappedValue.key = key;
			mappedValue.value = value;
			mappedValue.hash = hash;
		}

		public Bucket copy() {
			Bucket m = new Bucket();
			copyInto(m);
			return m;
		}

		@Override
		public Object clone() {
			return copy();
		}

		private boolean matches(Bucket other) {
			return RecordEntry.objectsEqual(other.key, this.key)
					&& RecordEntry.objectsEqual(other.value, this.value)
					&& other.hash == this.hash;
		}

		@Override
		public boolean equals(Object obj) {
			// With assertions disabled, a null argument falls through to the next check and
			// returns false.
			assert obj != null;
			if (RecordEntry.referenceEquals(null, obj)) {
				return false;
			} else if (RecordEntry.referenceEquals(this, obj)) {
				return true;
			} else if (!(obj instanceof Bucket)) {
				return false;
			} else {
				return matches((Bucket) obj);
			}
		}

		public static boolean equal(Bucket first, Bucket second) {
			return first.equals(second);
		}

		@Override
		public int hashCode() {
			int result = key != null ? key.hashCode() : 0;
			result = 31 * result + (value != null ? value.hashCode() : 0);
			result = 31 * result + hash;
			return result;
		}

		@Override
		public Object Clone() {
			return this.copy();
		}

		@Override
		public void CloneTo(Object t) {
			copyInto((Bucket) t);
		}
	}

	/**
	 * Presents a Comparator and an IHashCodeProvider as one IGenericEqualityComparer. Keys are
	 * equal when compare returns 0, so lookups only work if the comparator agrees with the hash
	 * provider.
	 */
	@ApiMarker
	private static class ComparerAdapter implements IGenericEqualityComparer {
		private Comparator comparator;
		private IHashCodeProvider hashProvider;

		ComparerAdapter(Comparator comparator, IHashCodeProvider hashProvider) {
			this.comparator = comparator;
			this.hashProvider = hashProvider;
		}

		@SuppressWarnings("unchecked")
		public int compare(Object o1, Object o2) {
			// Null orders before any non-null value. The same reference, including two nulls,
			// compares equal without calling the comparator.
			if (o1 == o2) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			if (comparator != null) {
				return comparator.compare(o1, o2);
			}
			// Without a comparator, o1 must implement Comparable or ArgumentException is thrown;
			// o2 is passed as is.
			Comparable comparable = TypeConverter.cast(o1, Comparable.class);
			if (comparable == null) {
				throw new ArgumentException("At least one object must implement java.lang.Comparable");
			}
			return comparable.compareTo(o2);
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
		public boolean equalsT(Object first, Object second) {
			return compare(first, second) == 0;
		}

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

		Comparator getComparator() {
			return comparator;
		}

		IHashCodeProvider getHashProvider() {
			return hashProvider;
		}
	}

	/**
	 * mode is KEYS, VALUES or ENTRIES and only changes what next returns.
	 */
	@ApiMarker
	private static class Enumerator implements IDictionaryEnumerator, IEnumerator {
		private Hashtable owner;
		private int expectedVersion;
		private int mode;
		private boolean valid;
		private int remaining;

		private Object currentKey;
		private Object currentValue;

		Enumerator(Hashtable owner, int mode) {
			this.owner = owner;
			// Starts one past the last slot; remaining is decremented before each read.
			this.remaining = owner.buckets.length;
			this.expectedVersion = owner.version;
			this.valid = false;
			this.mode = mode;
		}

		/**
		 * hasNext both tests and advances. Each call moves to the next live slot, walking from the
		 * highest index down, so call it once before each next, getKey or getValue. Any add, set,
		 * removal, clear or resize since the enumerator was created makes it throw.
		 */
		public boolean hasNext() {
			if (expectedVersion != owner.version) {
				throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
			}
			for (; remaining > 0; ) {
				Object key = owner.buckets[--remaining].key;
				// Skip empty slots and removed slots, which hold the bucket array as their key.
				if (key != null && !RecordEntry.referenceEquals(owner.buckets, key)) {
					this.currentKey = key;
					this.currentValue = owner.buckets[remaining].value;
					valid = true;
					return true;
				}
			}
			valid = false;
			return false;
		}

		public void reset() {
			if (expectedVersion != owner.version) {
				throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
			}
			valid = false;
			remaining = owner.buckets.length;
			currentKey = null;
			currentValue = null;
		}

		/**
		 * Does not advance. Returns the key, the value or a new MapEntry, depending on mode.
		 */
		public Object next() {
			if (!valid) {
				throw new InvalidOperationException("Enumeration has either not started or has already finished");
			}
			if (mode == KEYS) {
				return currentKey;
			}
			if (mode == VALUES) {
				return currentValue;
			}
			return new MapEntry(currentKey, currentValue);
		}

		public MapEntry getEntry() {
			if (!valid) {
				throw new InvalidOperationException("Enumeration has either not started or has already finished");
			}
			return new MapEntry(currentKey, currentValue);
		}

		public Object getKey() {
			if (!valid) {
				throw new InvalidOperationException("Enumeration has not started. Call HasNext");
			}
			return currentKey;
		}

		public Object getValue() {
			if (!valid) {
				throw new InvalidOperationException("Enumeration has either not started or has already finished");
			}
			return currentValue;
		}

		@Override
		public void remove() {
			throw new NotSupportedException();
		}
	}

	@ApiMarker
	private static class KeyCollection implements ListItem, IList {
		private final Hashtable table;

		KeyCollection(Hashtable hashtable) {
			table = hashtable;
		}

		public void copyTo(SystemArray ba, int ti) {
			if (ba == null) {
				throw new ArgumentNullException("array", "Array cannot be null");
			}
			if (ba.getRank() != 1) {
				throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
			}
			if (ti < 0) {
				throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
			}
			if ((ba.getLength() - ti) < table.size()) {
				throw new ArgumentException(
						"Destination array is not long enough to copy all the items in the collection. Check array index and length");
			}
			table.copyKeys(ba, ti);
		}

		public IEnumerator iterator() {
			return new Enumerator(table, KEYS);
		}

		public int size() {
			return table.size();
		}

		public boolean isSynchronized() {
			return table.isSynchronized();
		}

		public Object getSyncRoot() {
			return table.getSyncRoot();
		}
	}

	@ApiMarker
	private static class ValueCollection implements ListItem, IList {
		private final Hashtable table;

		ValueCollection(Hashtable hashtable) {
			table = hashtable;
		}

		public void copyTo(SystemArray ba, int ti) {
			if (ba == null) {
				throw new ArgumentNullException("array", "Array cannot be null");
			}
			if (ba.getRank() != 1) {
				throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
			}
			if (ti < 0) {
				throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
			}
			if ((ba.getLength() - ti) < table.size()) {
				throw new ArgumentException(
						"Destination array is not long enough to copy all the items in the collection. Check array index and length");
			}
			table.copyValues(ba, ti);
		}

		public IEnumerator iterator() {
			return new Enumerator(table, VALUES);
		}

		public int size() {
			return table.size();
		}

		public boolean isSynchronized() {
			return table.isSynchronized();
		}

		public Object getSyncRoot() {
			return table.getSyncRoot();
		}
	}

	private static class EntryArrayHolder {
		private Hashtable table;

		public EntryArrayHolder(Hashtable hashtable) {
			if (hashtable == null) {
				throw new ArgumentNullException("hashtable");
			}
			table = hashtable;
		}

		public KeyValuePair[] getEntries() {
			return table.toEntries();
		}
	}

	private static class KeyValuePair {
		private Object key;
		private Object value;

		public KeyValuePair(Object k, Object v) {
			value = v;
			key = k;
		}

		public Object getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}
	}

	/**
	 * Initializes a new instance of the Hashtable class that has the default
	 * initial capacity. 
	 */
	public Hashtable() {
		this(0, 1.0f);
	}

	/**
	 * Initializes a new empty instance of the Hashtable class.
	 */
	Hashtable(boolean dummy) {
	}

	/**
	 * Initializes a new instance of the Hashtable class that contains elements
	 * copied from a specified dictionary and has the same initial capacity as the
	 * number of elements copied and the default load factor.
	 *
	 * @param d The dictionary to copy to a new Hashtable.
	 */
	public Hashtable(IDictionary d) {
		this(d, 1.0f);
	}

	/**
	 * Initializes a new instance of the Hashtable class that is empty, has the
	 * default initial capacity, and uses the specified IGenericEqualityComparer.
	 *
	 * @param equalityComparer The IGenericEqualityComparer implementation to use when comparing keys, or null
	 *                         to use the default equality of the keys.
	 */
	public Hashtable(IGenericEqualityComparer equalityComparer) {
		this(0, 1.0f, equalityComparer);
	}

	/**
	 * Initializes a new instance of the Hashtable class that has the specified
	 * initial capacity and the default load factor.
	 *
	 * @param i The approximate number of elements that the Hashtable object can
	 *            initially contain.
	 */
	public Hashtable(int i) {
		this(i, 1.0f);
	}

	/**
	 * Initializes a new instance of the Hashtable class that contains elements
	 * copied from a specified dictionary. The new Hashtable will have the same
	 * initial capacity as the number of elements copied and a default load
	 * factor, and will use the specified IGenericEqualityComparer.
	 *
	 * @param d                The dictionary whose elements are copied to the new Hashtable.
	 * @param equalityComparer The implementation of the IGenericEqualityComparer to use when
	 *                         comparing keys, or null to use the default equality of the keys.
	 */
	public Hashtable(IDictionary d, IGenericEqualityComparer equalityComparer) {
		this(d, 1.0f, equalityComparer);
	}

	/**
	 * Initializes a new instance of the Hashtable class that contains elements
	 * copied from a specified dictionary and has the same initial capacity
	 * as the number of elements copied and the specified load factor.
	 *
	 * @param d      The dictionary to copy to a new Hashtable.
	 * @param factor A value between 0.1 and 1.0 that is multiplied by the default load
	 *               factor of the Hashtable object.
	 */
	public Hashtable(IDictionary d, float factor) {
		this(d, factor, (IGenericEqualityComparer) null);
	}

	/**
	 * Initializes a new instance of the Hashtable class that is empty, has the
	 * default initial capacity, and uses the specified hash code provider and
	 * Comparator.
	 *
	 * @param hashProvider The hash provider.
	 * @param comparator   The comparator.
	 */
	@Deprecated
	public Hashtable(IHashCodeProvider hashProvider, Comparator comparator) {
		this(0, 1.0f, hashProvider, comparator);
	}

	/**
	 * Initializes a new instance of the Hashtable class that is empty, has the
	 * specified initial capacity and the default load factor, and uses the
	 * specified IGenericEqualityComparer.
	 *
	 * @param capacity         The approximate number of elements that the Hashtable object can initially
	 *                         contain.
	 * @param equalityComparer The IGenericEqualityComparer implementation to use when comparing keys.
	 */
	public Hashtable(int capacity, IGenericEqualityComparer equalityComparer) {
		this(capacity, 1.0f, equalityComparer);
	}

	/**
	 * Initializes a new instance of the Hashtable class that contains elements
	 * copied from a specified dictionary and has the same initial capacity
	 * as the number of elements copied and the default load factor.
	 *
	 * @param d            The dictionary to copy to a new Hashtable.
	 * @param hashProvider The hash provider.
	 * @param comparator   The comparator.
	 */
	@Deprecated
	public Hashtable(IDictionary d, IHashCodeProvider hashProvider, Comparator comparator) {
		this(d, 1.0f, hashProvider, comparator);
	}

	/**
	 * Initializes a new instance of the Hashtable class that is empty, has the
	 * specified initial capacity, and uses the specified hash code provider and
	 * Comparator.
	 *
	 * @param capacity     The approximate number of elements that the Hashtable object can initially
	 *                     contain.
	 * @param hashProvider The hash provider.
	 * @param comparator   The comparator.
	 */
	@Deprecated
	public Hashtable(int capacity, IHashCodeProvider hashProvider, Comparator comparator) {
		this(capacity, 1.0f, hashProvider, comparator);
	}

	/**
	 * Initializes a new instance of the Hashtable class that contains elements
	 * copied from a specified dictionary, has the same initial capacity
	 * as the number of elements copied, and has the specified load factor and
	 * the specified IGenericEqualityComparer.
	 *
	 * @param d                The dictionary whose elements are copied to the new Hashtable.
	 * @param factor           A value between 0.1 and 1.0 that is multiplied by the default load
	 *                         factor of the Hashtable object.
	 * @param equalityComparer The IGenericEqualityComparer implementation to use when comparing keys,
	 *                         or null to use the default equality of the keys.
	 */
	public Hashtable(IDictionary d, float factor, IGenericEqualityComparer equalityComparer) {
		// this(...) must come first, so the size is read before the null check. A null d reaches
		// the check with capacity 0.
		this(d != null ? d.size() : 0, factor, equalityComparer);
		if (d == null) {
			throw new ArgumentNullException("d", "Dictionary cannot be null");
		}
		// Entries go through add, so keys that are equal under this table's comparer throw
		// ArgumentException even if the source held them apart.
		for (IDictionaryEnumerator iterator = d.iterator(); iterator.hasNext(); ) {
			add(iterator.getKey(), iterator.getValue());
		}
	}

	/**
	 * Initializes a new instance of the Hashtable class that has the specified
	 * initial capacity, load factor and uses the specified IGenericEqualityComparer.
	 *
	 * @param capacity         The approximate number of elements that the Hashtable object can initially
	 *                         contain.
	 * @param factor           A value between 0.1 and 1.0 that is multiplied by the default load
	 *                         factor of the Hashtable object.
	 * @param equalityComparer The IGenericEqualityComparer implementation to use when comparing keys.
	 */
	public Hashtable(int capacity, float factor, IGenericEqualityComparer equalityComparer) {
		this(capacity, factor);
		keyComparer = equalityComparer;
	}

	/**
	 * Initializes a new instance of the Hashtable class that contains elements
	 * copied from a specified dictionary, that has the same initial
	 * capacity as the number of elements copied, that has the specified load
	 * factor, and that uses the specified hash code provider and Comparator.
	 *
	 * @param d            The dictionary to copy to a new Hashtable.
	 * @param loadFactor   A value between 0.1 and 1.0 that is multiplied by the default load
	 *                     factor of the Hashtable object.
	 * @param hashProvider The hash provider.
	 * @param comparator   The comparator.
	 */
	@Deprecated
	public Hashtable(IDictionary d, float loadFactor, IHashCodeProvider hashProvider, Comparator comparator) {
		this(d != null ? d.size() : 0, loadFactor, hashProvider, comparator);
		if (d == null) {
			throw new ArgumentNullException("d", "Dictionary cannot be null");
		}
		for (IDictionaryEnumerator iterator = d.iterator(); iterator.hasNext(); ) {
			add(iterator.getKey(), iterator.getValue());
		}
	}

	/**
	 * Initializes a new instance of the Hashtable class that is empty, has the
	 * specified initial capacity and load factor, and uses the specified
	 * hash code provider and Comparator.
	 *
	 * @param capacity     The approximate number of elements that the Hashtable object can initially
	 *                     contain.
	 * @param factor       A value between 0.1 and 1.0 that is multiplied by the default load
	 *                     factor of the Hashtable object.
	 * @param hashProvider The hash provider.
	 * @param comparator   The comparator.
	 */
	@Deprecated
	public Hashtable(int capacity, float factor, IHashCodeProvider hashProvider, Comparator comparator) {
		this(capacity, factor);
		if (hashProvider != null || comparator != null) {
			// Either part may be null. Without a comparator the adapter falls back to Comparable;
			// without a provider it uses the key's own hashCode.
			keyComparer = new ComparerAdapter(comparator, hashProvider);
		} else {
			keyComparer = null;
		}
	}

	/**
	 * Initializes a new instance of the Hashtable class that is empty, has the
	 * specified initial capacity and load factor, and uses the default
	 * equality of the keys.
	 *
	 * @param capacity   The approximate number of elements that the Hashtable object can initially
	 *                   contain.
	 * @param loadFactor A value between 0.1 and 1.0 that is multiplied by the default load
	 *                   factor of the Hashtable object.
	 */
	public Hashtable(int capacity, float loadFactor) {
		if (capacity < 0) {
			throw new ArgumentOutOfRangeException("capacity", "Non-negative number required");
		}
		if (loadFactor < 0.1f || loadFactor > 1.0f || Float.isNaN(loadFactor)) {
			throw new ArgumentOutOfRangeException("loadFactor",
					StringHelper.format("Load factor needs to be between {0} and {1}", new Object[] { 0.1, 1.0 }));
		}
		// The given factor is scaled by 0.72, so the accepted range 0.1 to 1.0 becomes 0.072 to
		// 0.72. With capacity 0 the size is 11 and threshold is (int) (0.72 * 11) = 7, so the
		// eighth add grows the table.
		this.loadFactor = 0.72f * loadFactor;
		// Slots needed to hold capacity entries at this factor. For capacity 100 this is 100 /
		// 0.72, about 138.9, and the size becomes the prime Primes returns for it, never below 11.
		double d = (capacity) / this.loadFactor;
		// The quotient is computed as a double so it cannot wrap before this check. Anything above
		// Integer.MAX_VALUE is rejected.
		if (d > 2147483647) {
			throw new ArgumentException("Hashtable's capacity overflowed and went negative. Check load factor, capacity and the current size of the table");
		}
		int size = d > 11f ? Primes.nextPrime((int) d) : 11;
		buckets = newBuckets(size);
		threshold = (int) (this.loadFactor * size);
		writing = false;
	}

	/**
	 * Initializes a new instance of the Hashtable class that keeps the specified
	 * SerializationInfo until deserialization completes.
	 *
	 * @param info    The SerializationInfo holding the serialized data.
	 * @param context The source of the serialized stream.
	 */
	protected Hashtable(SerializationInfo info, StreamingContext context) {
		serializationInfo = info;
	}

	@Override
	public void add(Object key, Object value) {
		insert(key, value, true);
	}

	/**
	 * Removes all elements from the Hashtable object.
	 */
	@Override
	public void clear() {
		// An empty table returns before the version bump, so open enumerators stay valid.
		if (count == 0) {
			return;
		}
		// Collision bits and removed-slot markers are cleared as well, so later chains start
		// clean.
		writing = true;
		for (int i = 0; i < buckets.length; i++) {
			buckets[i].hash = 0;
			buckets[i].key = null;
			buckets[i].value = null;
		}
		count = 0;
		collisionCount = 0;
		bumpVersion();
		writing = false;
	}

	/**
	 * Creates a shallow copy of the Hashtable: a new Hashtable object with
	 * references to the same elements as the original Hashtable.
	 *
	 * @return A new Hashtable with references to the same elements as the
	 *         original Hashtable. The comparer and the load factor are also
	 *         copied to the new Hashtable.
	 */
	@Override
	public Object deepClone() {
		// Entries are re-inserted through set into a table sized for count, so removed slots and
		// collision bits are not carried over. Keys and values are shared with the original, not
		// copied.
		Bucket[] lbuckets = buckets;
		Hashtable hs = new Hashtable(count, keyComparer);
		hs.version = version;
		// loadFactor is copied after construction, so the clone's threshold stays as computed from
		// the default factor until its first resize.
		hs.loadFactor = loadFactor;
		hs.count = 0;
		for (int i = lbuckets.length; i > 0; ) {
			i--;
			Object lkey = lbuckets[i].key;
			if (lkey != null && !RecordEntry.referenceEquals(lkey, lbuckets)) {
				hs.set(lkey, lbuckets[i].value);
			}
		}
		return hs;
	}

	@Override
	public boolean contains(Object key) {
		return containsKey(key);
	}

	/**
	 * Determines whether the Map contains a specific key.
	 *
	 * @param key The key to locate in the Map.
	 * @return true if the Map contains the key; otherwise, false.
	 */
	@Override
	public boolean containsKey(Object key) {
		long hash = 0;
		long seed = 0;
		Bucket currentBucket = new Bucket();
		if (key == null) {
			throw new ArgumentNullException("key", "Key cannot be null");
		}
		Bucket[] lbuckets = buckets;

		long[] value = new long[] { 0 };
		long[] seedObj = new long[] { 0 };
		hash = computeHash(key, lbuckets.length, value, seedObj);
		long l = value[0];
		seed = seedObj[0];

		int num = 0;
		long[] tmp = new long[] { l };
		long[] seedTmp = new long[] { seed };
		int bucketNumber = (int) (tmp[0] & 0xffffffffL) % lbuckets.length;
		seed = seedTmp[0];
		l = tmp[0];
		do {
			lbuckets[bucketNumber].copyInto(currentBucket);
			if (currentBucket.key == null) {
				return false;
			}
			if (((currentBucket.hash & 0x7fffffff) == (hash & 0xffffffffL))
					&& keysEqual(currentBucket.key, key)) {
				return true;
			}
			bucketNumber = (int) ((bucketNumber + (seed & 0xffffffffL)) % lbuckets.length);
			// The same end-of-chain rule as find. Unlike find, these reads are not wrapped in the
			// retry loop.
			if ((currentBucket.hash >= 0) || ++num >= lbuckets.length) {
				return false;
			}
		} while (true);
	}

	/**
	 * Determines whether the Hashtable object contains a specific value.
	 *
	 * @param value The value to locate in the Hashtable. The value can be null.
	 * @return true if the Hashtable contains the value; otherwise, false.
	 */
	@Override
	public boolean containsValue(Object value) {
		// Removed slots also hold a null value, so the null case must check the key against both
		// empty and the marker. In the other branch, empty and removed slots fail the null test
		// and are skipped.
		if (value == null) {
			for (int i = buckets.length; --i >= 0; ) {
				if (buckets[i].key != null && buckets[i].key != buckets && buckets[i].value == null) {
					return true;
				}
			}
		} else {
			int i = buckets.length;
			while (--i >= 0) {
				Object bucketValue = buckets[i].value;
				if (bucketValue != null) {
					if (bucketValue.equals(value)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void copyEntries(SystemArray ba, int ti) {
		Bucket[] lbuckets = buckets;
		for (int i = buckets.length; --i >= 0; ) {
			Object key = lbuckets[i].key;
			if (key != null && !RecordEntry.referenceEquals(key, buckets)) {
				ba.setValue(new MapEntry(key, lbuckets[i].value).copy(), ti++);
			}
		}
	}

	/**
	 * copyKeys, copyValues, copyEntries and toEntries all walk from the highest index down and
	 * skip the same slots. Keys and values copied separately therefore line up by position, and
	 * getObjectData relies on that pairing.
	 */
	void copyKeys(SystemArray ba, int ti) {
		Bucket[] lbuckets = buckets;
		int i = buckets.length;
		while (--i >= 0) {
			Object key = lbuckets[i].key;
			if (key != null && !RecordEntry.referenceEquals(key, buckets)) {
				ba.setValue(key, ti++);
			}
		}
	}

	/**
	 * Copies the elements of the Map to an Array, starting at a specified Array
	 * index.
	 *
	 * @param ba The one-dimensional Array to which the contents of the
	 *           Collection is copied. The Array must have zero-based
	 *           indexing.
	 * @param ti The zero-based index in array at which copying starts.
	 */
	@Override
	public void copyTo(SystemArray ba, int ti) {
		if (ba == null) {
			throw new ArgumentNullException("array", "Array cannot be null");
		}
		if (ba.getRank() != 1) {
			throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
		}
		if (ti < 0) {
			throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
		}
		// The space check uses the live entry count, not the bucket count.
		if ((ba.getLength() - ti) < count) {
			throw new ArgumentException(
					"Destination array is not long enough to copy all the items in the collection. Check array index and length");
		}
		copyEntries(ba, ti);
	}

	void copyValues(SystemArray ba, int ti) {
		Bucket[] lbuckets = buckets;
		int i = buckets.length;
		while (--i >= 0) {
			Object key = lbuckets[i].key;
			if (key != null && !RecordEntry.referenceEquals(key, buckets)) {
				ba.setValue(lbuckets[i].value, ti++);
			}
		}
	}

	private void grow() {
		int num = Primes.nextPrime(buckets.length * 2);
		resize(num);
	}

	/**
	 * Returns an IDictionaryEnumerator that can iterate through the Map.
	 *
	 * @return An IDictionaryEnumerator for the Map.
	 */
	@Override
	public IDictionaryEnumerator iterator() {
		return new Enumerator(this, ENTRIES);
	}

	/**
	 * Overridable. With no comparer the key's own hashCode is used, and computeHash masks off the
	 * sign bit.
	 */
	protected int hashOf(Object key) {
		if (keyComparer != null) {
			return keyComparer.hashCode(key);
		}
		return key.hashCode();
	}

	/**
	 * Implements the ISerializable interface and returns the data needed to
	 * serialize the Map.
	 *
	 * @param info    A SerializationInfo object that receives the information
	 *                required to serialize the Map.
	 * @param context A StreamingContext object that contains the source and
	 *                destination of the serialized stream associated with the
	 *                Map.
	 */
	@Override
	public void getObjectData(SerializationInfo info, StreamingContext context) {
		if (info == null) {
			throw new ArgumentNullException("info");
		}
		// LoadFactor is stored already scaled by 0.72, and onDeserialization uses it unchanged.
		info.addValue("LoadFactor", loadFactor);
		// Version is not in serializationFields; onDeserialization reads it directly after the
		// rebuild.
		info.addValue("Version", version);
		// A ComparerAdapter is written as its two parts, Comparer and HashCodeProvider, and any
		// other comparer is written as KeyComparer. onDeserialization rebuilds the adapter only
		// when no KeyComparer was read.
		if (keyComparer == null) {
			info.addValue("Comparer", null, TypeConverter.getTypeInfo(Comparator.class));
			info.addValue("HashCodeProvider", null, TypeConverter.getTypeInfo(IHashCodeProvider.class));
		} else if (keyComparer instanceof ComparerAdapter) {
			ComparerAdapter ca = TypeConverter.cast(keyComparer, ComparerAdapter.class);
			info.addValue("Comparer", ca.getComparator(), TypeConverter.getTypeInfo(Comparator.class));
			info.addValue("HashCodeProvider", ca.getHashProvider(), TypeConverter.getTypeInfo(IHashCodeProvider.class));
		} else {
			info.addValue("KeyComparer", keyComparer, TypeConverter.getTypeInfo(IGenericEqualityComparer.class));
		}
		info.addValue("HashSize", buckets.length);
		Object[] keys = new Object[count];
		Object[] values = new Object[count];
		copyKeys(SystemArray.wrap((Object) keys), 0);
		copyValues(SystemArray.wrap((Object) values), 0);
		info.addValue("Keys", keys, TypeConverter.getTypeInfo(Object[].class));
		info.addValue("Values", values, TypeConverter.getTypeInfo(Object[].class));
	}

	/**
	 * Double hashing: the start slot is hc % size and the step is seed, always between 1 and size
	 * - 1. With size 11 and hc 100, the start is 100 % 11 = 1 and the step is 1 + ((100 >> 5) + 1)
	 * % 10 = 5, so probes visit 1, 6, 0, 5, 10, ... When the size is prime, any such step reaches
	 * every slot once in size probes. A one-slot table would divide by zero here; the constructor
	 * never makes fewer than 11.
	 */
	private long computeHash(Object key, int i, long[] lo, long[] seed) {
		long hc = hashOf(key) & 0x7fffffff;
		lo[0] = hc;
		seed[0] = 1 + (((((lo[0] & 0xffffffffL) >> 5) + 1) % (i - 1)));
		return hc;
	}

	private void insert(Object key, Object nvalue, boolean add) {
		long hash = 0;
		long seed = 0;

		if (key == null) {
			throw new ArgumentNullException("key", "Key cannot be null");
		}
		// Grow once count reaches threshold. Otherwise rebuild at the same size when more than
		// threshold slots carry collision bits and the table holds over 100 entries. The rebuild
		// clears stale collision bits and removed slots, which would otherwise keep lookups
		// walking long chains.
		if (count >= threshold) {
			grow();
		} else if (collisionCount > threshold && count > 100) {
			rehash();
		}

		long[] value = new long[] { 0 };
		long[] seedObj = new long[] { 0 };
		hash = computeHash(key, buckets.length, value, seedObj);
		long l = value[0];
		seed = seedObj[0];

		int num2 = 0;
		int num3 = -1;
		long[] tmp = new long[] { l };
		long[] seedTmp = new long[] { seed };
		int bucketNumber = (int) (tmp[0] & 0xffffffffL) % buckets.length;
		seed = seedTmp[0];
		l = tmp[0];
		// A key equal to the bucket array marks a removed slot; the sign bit of hash marks a collision.
		do {
			// Remember the first removed slot that has its collision bit set. The key goes there
			// once the rest of the chain shows it is absent, which keeps later probes short.
			if ((num3 == -1) && (buckets[bucketNumber].key == buckets) && (buckets[bucketNumber].hash < 0)) {
				num3 = bucketNumber;
			}
			// An empty slot, or a removed slot without the collision bit, ends the chain: no key
			// was ever probed past it, so this key cannot lie further on.
			if ((buckets[bucketNumber].key == null)
					|| ((buckets[bucketNumber].key == buckets) && (((buckets[bucketNumber].hash & 0x80000000L) == 0L)))) {
				if (num3 != -1) {
					bucketNumber = num3;
				}
				writing = true;
				buckets[bucketNumber].value = nvalue;
				buckets[bucketNumber].key = key;
				// The OR keeps any collision bit the slot already has. Empty and removed slots
				// have zero low bits, and hash is at most 0x7fffffff, so only the low 31 bits
				// change.
				buckets[bucketNumber].hash |= (int) (hash & 0xffffffffL);
				count++;
				bumpVersion();
				writing = false;
				return;
			}
			if ((((buckets[bucketNumber].hash & 0x7fffffff) == (hash & 0xffffffffL)) && keysEqual(
					buckets[bucketNumber].key, key))) {
				if (add) {
					throw new ArgumentException(StringHelper
							.format("Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'",
									new Object[] { buckets[bucketNumber].key, key }));
				}
				writing = true;
				buckets[bucketNumber].value = nvalue;
				bumpVersion();
				writing = false;
				return;
			}
			// Collision bits are set only until a reusable slot is found. The key will land in
			// that earlier slot, so later slots are not passed over on its behalf.
			if (num3 == -1) {
				if (buckets[bucketNumber].hash >= 0) {
					buckets[bucketNumber].hash = (int) (buckets[bucketNumber].hash | 0xffffffff80000000L);
					collisionCount++;
				}
			}
			bucketNumber = (int) ((bucketNumber + (seed & 0xffffffffL)) % buckets.length);
		} while (++num2 < buckets.length);
		// Every slot was probed without reaching the end of a chain, so the remembered removed
		// slot is the only room left.
		if (num3 != -1) {
			writing = true;
			buckets[num3].value = nvalue;
			buckets[num3].key = key;
			buckets[num3].hash |= (int) (hash & 0xffffffffL);
			count++;
			bumpVersion();
			writing = false;
			return;
		}
		throw new InvalidOperationException("Hashtable insert failed. Load factor too high.");
	}

	protected boolean keysEqual(Object o1, Object o2) {
		// The removed-slot marker never equals a key, and a custom comparer is never handed the
		// bucket array.
		if (RecordEntry.referenceEquals(buckets, o1)) {
			return false;
		}
		if (keyComparer != null) {
			return keyComparer.equals(o1, o2);
		}
		return o1 != null && o1.equals(o2);
	}

	/**
	 * Implements the IDeserializationCallback interface and rebuilds the table
	 * from the stored serialization data when deserialization is complete.
	 *
	 * @param sender The source of the deserialization event.
	 */
	@Override
	public void onDeserialization(Object sender) {
		// The deserialization constructor leaves buckets null. Once the first call rebuilds the
		// table, later calls do nothing.
		if (buckets == null) {
			if (serializationInfo == null) {
				throw new SerializationException(
						"OnDeserialization method was called while the object was not being deserialized.");
			}
			int hashsize = 0;
			Comparator c = null;
			IHashCodeProvider hcp = null;
			Object[] serKeys = null;
			Object[] serValues = null;
			SerializationEnumerator en = serializationInfo.getEnumerator();
			while (en.hasNext()) {
				switch (serializationFields.indexOf(en.getName())) {
				case 0:
					loadFactor = serializationInfo.getSingle("LoadFactor");
					break;
				case 1:
					hashsize = serializationInfo.getInt32("HashSize");
					break;
				case 2:
					keyComparer = (IGenericEqualityComparer) serializationInfo.getValue("KeyComparer",
							TypeConverter.getTypeInfo(IGenericEqualityComparer.class));
					break;
				case 3:
					c = (Comparator) serializationInfo.getValue("Comparer", TypeConverter.getTypeInfo(Comparator.class));
					break;
				case 4:
					hcp = (IHashCodeProvider) serializationInfo.getValue("HashCodeProvider",
							TypeConverter.getTypeInfo(IHashCodeProvider.class));
					break;
				case 5:
					serKeys = (Object[]) (Object[]) serializationInfo.getValue("Keys",
							TypeConverter.getTypeInfo(Object[].class));
					break;
				case 6:
					serValues = (Object[]) (Object[]) serializationInfo.getValue("Values",
							TypeConverter.getTypeInfo(Object[].class));
					break;
				}
			}
			// threshold comes from the stored, already scaled factor and the stored size.
			threshold = (int) (loadFactor * hashsize);
			if (keyComparer == null && (c != null || hcp != null)) {
				keyComparer = new ComparerAdapter(c, hcp);
			}
			buckets = newBuckets(hashsize);
			if (serKeys == null) {
				throw new SerializationException("The Keys for this dictionary are missing");
			}
			if (serValues == null) {
				throw new SerializationException("The Values for this dictionary are missing");
			}
			if (serKeys.length != serValues.length) {
				throw new SerializationException("The keys and values arrays have different sizes");
			}
			for (int i = 0; i < serKeys.length; i++) {
				if (serKeys[i] == null) {
					throw new SerializationException("One of the serialized keys is null");
				}
				// Uses add semantics, so duplicate keys in the stream throw; the table may also
				// grow as usual while filling.
				insert(serKeys[i], serValues[i], true);
			}
			// Restored after the inserts so their version bumps are discarded.
			version = serializationInfo.getInt32("Version");
			serializationInfo = null;
		}
	}

	/**
	 * Places a key into a new table during resize. That table has no removed slots and no
	 * duplicate keys, so the first empty slot is taken without comparing keys. Slots passed over
	 * get the collision bit. hash must already be masked to 31 bits.
	 */
	private void insertIntoBuckets(Bucket[] table, Object key, Object nvalue, int hash) {
		long hash1 = hash;
		long seed = 1 + (((((hash1 & 0xffffffffL) >> 5) + 1) % (table.length - 1)));
		int i;
		for (i = (int) ((hash1 & 0xffffffffL) % table.length); ((table[i].key != null) && !RecordEntry
				.referenceEquals(table[i].key, buckets)); i = (int) ((i + (seed & 0xffffffffL)) % table.length)) {
			if (table[i].hash >= 0) {
				table[i].hash = (int) (table[i].hash | 0xffffffff80000000L);
				collisionCount++;
			}
		}
		table[i].value = nvalue;
		table[i].key = key;
		table[i].hash |= hash;
	}

	private void rehash() {
		resize(buckets.length);
	}

	private void resize(int ni) {
		// insertIntoBuckets counts the collisions of the new table again, so the counter starts
		// from zero.
		collisionCount = 0;
		Bucket[] table = newBuckets(ni);
		for (int i = 0; i < buckets.length; i++) {
			Bucket oldBucket = buckets[i];
			if ((oldBucket.key != null) && !RecordEntry.referenceEquals(oldBucket.key, buckets)) {
				insertIntoBuckets(table, oldBucket.key, oldBucket.value, oldBucket.hash & 0x7fffffff);
			}
		}
		// The new array is filled first and then published in one store inside the writing window.
		// The version bump makes concurrent find calls retry and makes open enumerators throw.
		writing = true;
		buckets = table;
		threshold = (int) (loadFactor * ni);
		bumpVersion();
		writing = false;
	}

	/**
	 * Removes the element with the specified key from the Map.
	 *
	 * @param key The key of the element to remove.
	 */
	@Override
	public void removeKey(Object key) {
		long hash = 0;
		long seed = 0;
		Bucket currentBucket = new Bucket();
		if (key == null) {
			throw new ArgumentNullException("key", "Key cannot be null");
		}

		long[] value = new long[] { 0 };
		long[] seedObj = new long[] { 0 };
		hash = computeHash(key, buckets.length, value, seedObj);
		long l = value[0];
		seed = seedObj[0];
		int num = 0;
		long[] tmp = new long[] { l };
		long[] seedTmp = new long[] { seed };
		int bucketNumber = (int) (tmp[0] & 0xffffffffL) % buckets.length;
		seed = seedTmp[0];
		l = tmp[0];
		do {
			currentBucket = buckets[bucketNumber];
			if (((buckets[bucketNumber].hash & 0x7fffffff) == (hash & 0xffffffffL))
					&& keysEqual(buckets[bucketNumber].key, key)) {
				writing = true;
				// Keep only the collision bit. If it is set, another key's chain runs through this
				// slot, so the key becomes the bucket-array marker and lookups keep probing past
				// it. If it is clear, the slot simply becomes empty.
				buckets[bucketNumber].hash = (int) (buckets[bucketNumber].hash & ~0x7fffffffL);
				if (buckets[bucketNumber].hash != 0) {
					buckets[bucketNumber].key = buckets;
				} else {
					buckets[bucketNumber].key = null;
				}
				buckets[bucketNumber].value = null;
				count--;
				bumpVersion();
				writing = false;
				return;
			}
			// Probing continues only while the slot just checked has its collision bit set. A
			// missing key returns with nothing changed and no version bump.
			bucketNumber = (int) ((bucketNumber + (seed & 0xffffffffL)) % buckets.length);
		} while ((currentBucket.hash < 0) && (++num < buckets.length));
	}

	/**
	 * Creates a thread-safe wrapper around a Hashtable.
	 *
	 * @param table The Hashtable to synchronize.
	 * @return A synchronized wrapper around the Hashtable.
	 */
	public static Hashtable synchronizedTable(Hashtable table) {
		if (table == null) {
			throw new ArgumentNullException("table");
		}
		return new SynchronizedTable(table);
	}

	/**
	 * Built through the empty constructor, so its own buckets stay null and every overridden
	 * member forwards to parent. Writes and bulk reads lock the parent's sync root. contains,
	 * containsKey, find, size and iterator forward without locking.
	 */
	@ApiMarker
	private static class SynchronizedTable extends Hashtable {
		protected Hashtable parent;

		SynchronizedTable(Hashtable table) {
			super(false);
			parent = table;
		}

		/**
		 * Only the parent is restored. The wrapper has no state of its own, which is why its
		 * onDeserialization does nothing.
		 */
		SynchronizedTable(SerializationInfo info, StreamingContext context) {
			super(info, context.copy());
			parent = (Hashtable) info.getValue("ParentTable", TypeConverter.getTypeInfo(Hashtable.class));
			if (parent == null) {
				throw new SerializationException("Insufficient state to return the real object");
			}
		}

		@Override
		public void add(Object key, Object value) {
			synchronized (parent.getSyncRoot()) {
				parent.add(key, value);
			}
		}

		@Override
		public void clear() {
			synchronized (parent.getSyncRoot()) {
				parent.clear();
			}
		}

		@Override
		public Object deepClone() {
			synchronized (parent.getSyncRoot()) {
				// The copy is wrapped again so it stays synchronized.
				return synchronizedTable((Hashtable) parent.deepClone());
			}
		}

		@Override
		public boolean contains(Object key) {
			return parent.contains(key);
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
		public void copyTo(SystemArray ba, int ti) {
			synchronized (parent.getSyncRoot()) {
				parent.copyTo(ba, ti);
			}
		}

		@Override
		public IDictionaryEnumerator iterator() {
			return parent.iterator();
		}

		@Override
		public void getObjectData(SerializationInfo info, StreamingContext context) {
			if (info == null) {
				throw new ArgumentNullException("info");
			}
			info.addValue("ParentTable", parent, TypeConverter.getTypeInfo(Hashtable.class));
		}

		@Override
		public void onDeserialization(Object sender) {
		}

		@Override
		public void removeKey(Object key) {
			synchronized (parent.getSyncRoot()) {
				parent.removeKey(key);
			}
		}

		@Override
		KeyValuePair[] toEntries() {
			return parent.toEntries();
		}

		@Override
		public int size() {
			return parent.size();
		}

		@Override
		public boolean isEmpty() {
			return parent.isEmpty();
		}

		@Override
		public boolean isFixedSize() {
			return parent.isFixedSize();
		}

		@Override
		public boolean isReadOnly() {
			return parent.isReadOnly();
		}

		@Override
		public boolean isSynchronized() {
			return true;
		}

		@Override
		public Object find(Object key) {
			return parent.find(key);
		}

		@Override
		public void set(Object key, Object value) {
			synchronized (parent.getSyncRoot()) {
				parent.set(key, value);
			}
		}

		@Override
		public ListItem getKeys() {
			synchronized (parent.getSyncRoot()) {
				return parent.getKeys();
			}
		}

		@Override
		public Object getSyncRoot() {
			return parent.getSyncRoot();
		}

		@Override
		public ListItem getValues() {
			synchronized (parent.getSyncRoot()) {
				return parent.getValues();
			}
		}
	}

	/**
	 * Called by every writer inside its writing window. find and the enumerators compare against
	 * it to detect changes.
	 */
	private void bumpVersion() {
		version++;
	}

	private Bucket[] newBuckets(int size) {
		Bucket[] lbuckets = new Bucket[size];
		for (int i = 0; i < lbuckets.length; i++) {
			lbuckets[i] = new Bucket();
		}
		return lbuckets;
	}

	/**
	 * Gets the number of key/value pairs contained in the Map.
	 *
	 * @return The number of key/value pairs contained in the Map.
	 */
	@Override
	public int size() {
		return count;
	}

	protected IGenericEqualityComparer getComparer() {
		return keyComparer;
	}

	/**
	 * Gets a value indicating whether the Map has a fixed size.
	 *
	 * @return always false.
	 */
	@Override
	public boolean isFixedSize() {
		return false;
	}

	/**
	 * Gets a value indicating whether the Map is read-only.
	 *
	 * @return always false.
	 */
	@Override
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Gets a value indicating whether access to the Map is synchronized
	 * (thread-safe).
	 *
	 * @return false for a table that is not a synchronized wrapper.
	 */
	@Override
	public boolean isSynchronized() {
		return false;
	}

	/**
	 * Gets an object that can be used to synchronize access to the Map.
	 *
	 * @return The synchronization object of this table.
	 */
	@Override
	public Object getSyncRoot() {
		return syncLock;
	}

	/**
	 * Gets the Object with the specified key.
	 *
	 * @param key The key whose value to get.
	 * @return The value associated with the specified key, or null if the
	 *         specified key is not found.
	 */
	@Override
	public Object find(Object key) {
		// Reads take no lock. Each bucket is copied and re-read until no write is in progress and
		// the version is unchanged. This works together with every writer setting writing and
		// bumping version between its stores.
		long hash = 0;
		long seed = 0;
		Bucket currentBucket = new Bucket();
		if (key == null) {
			throw new ArgumentNullException("key", "Key cannot be null");
		}
		Bucket[] lbuckets = buckets;

		long[] value = new long[] { 0 };
		long[] seedObj = new long[] { 0 };
		hash = computeHash(key, lbuckets.length, value, seedObj);
		long l = value[0];
		seed = seedObj[0];

		int num = 0;
		long[] tmp = new long[] { l };
		long[] seedTmp = new long[] { seed };
		int bucketNumber = (int) (tmp[0] & 0xffffffffL) % lbuckets.length;
		seed = seedTmp[0];
		l = tmp[0];
		do {
			int num3 = 0;
			int num5;
			// Re-read the bucket while a writer is active or the table changed meanwhile.
			do {
				num5 = version;
				lbuckets[bucketNumber].copyInto(currentBucket);
				num3++;
				// Every eighth retry sleeps 1 ms rather than spinning against a long write.
				if ((num3 % 8) == 0) {
					com.belvovio.metadata.internal.compat.dotnet.core.system.Threading.Thread.sleep(1);
				}
			} while (writing || (num5 != version));
			if (currentBucket.key == null) {
				return null;
			}
			if (((currentBucket.hash & 0x7fffffff) == (hash & 0xffffffffL))
					&& keysEqual(currentBucket.key, key)) {
				return currentBucket.value;
			}
			bucketNumber = (int) ((bucketNumber + (seed & 0xffffffffL)) % lbuckets.length);
			// A slot whose collision bit is clear was never passed over by an insert, so the key
			// cannot lie beyond it. num caps the walk at one full cycle.
			if ((currentBucket.hash >= 0) || ++num >= lbuckets.length) {
				return null;
			}
		} while (true);
	}

	/**
	 * Sets the element with the specified key.
	 *
	 * @param key   The key of the element to set.
	 * @param value The new value of the element with the specified key.
	 */
	@Override
	public void set(Object key, Object value) {
		insert(key, value, false);
	}

	/**
	 * Gets an ICollection containing the keys in the Map.
	 *
	 * @return An ICollection containing the keys in the Map.
	 */
	@Override
	public ListItem getKeys() {
		// Views are created once and reused; they read the live table.
		if (keysView == null) {
			keysView = new KeyCollection(this);
		}
		return keysView;
	}

	/**
	 * Gets a value indicating whether the Map is empty.
	 *
	 * @return true if the Map contains no elements; otherwise, false.
	 */
	@Override
	public boolean isEmpty() {
		return count == 0;
	}

	@Override
	public Object get(Object key) {
		return find(key);
	}

	@Override
	public Object put(Object key, Object value) {
		// Two lookups: find supplies the previous value, or null when the key is absent, and then
		// set stores the new one. A null key throws from find.
		Object result = find(key);
		set(key, value);
		return result;
	}

	@Override
	public Object remove(Object key) {
		// Returns null both for a missing key and for a key whose value is null.
		Object result = find(key);
		removeKey(key);
		return result;
	}

	@Override
	public void putAll(Map map) {
		for (Object key : map.keySet()) {
			put(key, map.get(key));
		}
	}

	@Override
	public Set keySet() {
		// keySet, values and entrySet return copies taken at call time. Later changes to the table
		// do not show up in them, and they reject every change.
		SystemArray internal = SystemArray.wrap((Object) new Object[this.size()]);
		this.getKeys().copyTo(internal, 0);
		return new ReadOnlySet(internal);
	}

	private class ReadOnlySet implements Set {
		private SystemArray entries; // just a wrapper over our internal array

		ReadOnlySet(SystemArray entries) {
			this.entries = entries;
		}

		public int size() {
			return entries.size();
		}

		public boolean isEmpty() {
			return entries.size() == 0;
		}

		public boolean contains(Object o) {
			return entries.contains(o);
		}

		public Iterator iterator() {
			return entries.iterator();
		}

		public Object[] toArray() {
			Object[] output = new Object[this.size()];
			SystemArray wrapper = SystemArray.wrap((Object) output);
			this.entries.copyTo(wrapper, 0);
			return output;
		}

		public boolean add(Object o) {
			throw new NotSupportedException("Collection is read only");
		}

		@Override
		public boolean remove(Object o) {
			throw new NotSupportedException("Collection is read only");
		}

		public boolean containsAll(Collection collection) {
			for (Object item : collection) {
				if (!this.contains(item)) {
					return false;
				}
			}
			return true;
		}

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

		public Object[] toArray(Object[] input) {
			if (input.length < this.size()) {
				input = (Object[]) java.lang.reflect.Array.newInstance(input.getClass().getComponentType(), size());
			}
			this.entries.copyTo(SystemArray.wrap((Object) input), 0);
			return input;
		}
	}

	/**
	 * Gets an ICollection containing the values in the Map.
	 *
	 * @return An ICollection containing the values in the Map.
	 */
	@Override
	public ListItem getValues() {
		if (valuesView == null) {
			valuesView = new ValueCollection(this);
		}
		return valuesView;
	}

	@Override
	public Collection values() {
		SystemArray internal = SystemArray.wrap((Object) new Object[this.size()]);
		this.getValues().copyTo(internal, 0);
		return new ReadOnlySet(internal);
	}

	KeyValuePair[] toEntries() {
		KeyValuePair[] entries = new KeyValuePair[count];
		int num2 = 0;
		Bucket[] lbuckets = buckets;
		int i = buckets.length;
		while (--i >= 0) {
			Object key = lbuckets[i].key;
			if (key != null && !RecordEntry.referenceEquals(key, buckets)) {
				entries[num2++] = new KeyValuePair(key, lbuckets[i].value);
			}
		}
		return entries;
	}

	@Override
	public Set entrySet() {
		KeyValuePair[] internalEntries = this.toEntries();
		Map.Entry[] mapEntries = new Map.Entry[internalEntries.length];
		for (int i = 0; i < mapEntries.length; i++) {
			mapEntries[i] = new AbstractMap.SimpleEntry(internalEntries[i].getKey(),
					internalEntries[i].getValue());
		}
		return new ReadOnlySet(SystemArray.wrap((Object) mapEntries));
	}

	public int getVersion() {
		return version;
	}

	public static Hashtable asMap(Map map) {
		if (map == null) {
			return null;
		}
		return new TrackedMap(map);
	}

	/**
	 * Hashtable implements Map, so the same instance is returned.
	 */
	public static Map wrapMap(Hashtable table) {
		return table;
	}
}
