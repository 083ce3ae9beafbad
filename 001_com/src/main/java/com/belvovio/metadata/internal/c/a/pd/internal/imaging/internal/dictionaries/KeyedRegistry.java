package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.PrimeNumbers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.LongCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * <p>A non-auto-boxed equivalent to {@link java.util.HashMap}&lt;{@link Long},
 * ValueType&gt;, treating keys as primitive longs to avoid expensive
 * auto-boxing operations.</p>
 *
 * @param <ValueType> the value type
 */

@ApiAttribute

public class KeyedRegistry<ValueType> implements Iterable<KeyedRegistry.Entry<ValueType>> {
	private static final int DEFAULT_CAPACITY = 10;
	private static final float LOAD_FACTOR = 0.9f;
	private static final int NO_SLOT = -1;

	// stored hash codes have this bit set in order to be able to store 0 as an identifier
	// also used to mark whether an entry exists or not

	private static final int HASH_FLAG = 0x80000000;

	/**
	 * Each bucket holds the chain-head slot index plus one, so 0 means an empty bucket and a
	 * freshly allocated array needs no filling.
	 */
	private int[] buckets;
	private PackedLinkTable links;
	/**
	 * Head of the chain of freed slots, threaded through the links' next fields; -1 when empty, in
	 * which case new slots come from slotsUsed.
	 */
	private int freeHead;

	private long[] keys;
	private ValueType[] values;

	private LongKeyComparer comparer;

	/**
	 * High-water mark of slots ever handed out. Every slot below it is either live or on the free
	 * list, and iteration scans only these.
	 */
	private int slotsUsed;

	private int count;

	/**
	 * <p>Gets the number of items in the dictionary.</p>
	 *
	 * @return the number of items in the dictionary
	 */

	public int getCount() {
		return count;
	}

	/**
	 * Bumped by every add, put, remove and clear so live iterators can detect changes.
	 */
	private int version;

	// the size at which the capacity of the buckets will be expanded

	private int threshold;

	/**
	 * Gets the value for the specified key.
	 *
	 * @param key the key
	 * @return the value, or null if the key doesn't exist
	 */

	public ValueType get(long key) {
		int hash = comparer.hashKey(key) | HASH_FLAG;
		// HASH_FLAG always sets the sign bit, so masking it off keeps the remainder non-negative.
		// For example, hash 0x80000005 with 12 buckets lands in bucket 5.
		int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
		for (int i = this.buckets[bucket] - 1;
			 i != -1; i = this.links.getNext(i)) {
			if (this.links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key))
				return this.values[i];
		}

		return null;
	}

	/**
	 * Puts or replaces the value for the specified key.
	 *
	 * @param key   the key
	 * @param value the value
	 */

	public void put(long key, ValueType value) {
		int hash = comparer.hashKey(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;

		int pred = -1;
		int slot = this.buckets[bucket] - 1;

		if (slot != -1) {
			while (true) {
				if (this.links.getHash(slot) == hash && this.comparer.keysEqual(this.keys[slot], key))
					break;
				pred = slot;
				slot = this.links.getNext(slot);
				if (slot == -1)
					break;
			}
		}

		if (slot == -1) {
			// The count is raised before the check, so a rehash happens when this insert would
			// pass the threshold. The bucket must be recomputed because the bucket array length
			// changed.
			if (++this.count > this.threshold) {
				rehash();
				bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
			}

			slot = this.freeHead;
			if (slot == -1)
				slot = this.slotsUsed++;
			else
				this.freeHead = this.links.getNext(slot);

			this.links.setNext(slot, this.buckets[bucket] - 1);
			this.buckets[bucket] = slot + 1;
			this.links.setHash(slot, hash);
			keys[slot] = key;
		} else if (pred != -1) {
			this.links.setNext(pred, this.links.getNext(slot));
			this.links.setNext(slot, this.buckets[bucket] - 1);
			this.buckets[bucket] = slot + 1;
		}

		this.values[slot] = value;
		this.version++;
	}

	/**
	 * <p>Initializes a new instance of the <i>KeyedRegistry</i> class that
	 * will use the default automatic resizing rules for the dictionary.</p>
	 */

	public KeyedRegistry() {
		initialize(DEFAULT_CAPACITY, null);
	}

	/**
	 * <p>Initializes a new instance of the <i>KeyedRegistry</i> class, allowing
	 * a custom {@link LongKeyComparer} implementation to be
	 * used for comparing keys within the dictionary.</p>
	 *
	 * @param comparer an implementation of the {@link LongKeyComparer} interface to
	 *                 use when comparing keys
	 */

	public KeyedRegistry(LongKeyComparer comparer) {
		initialize(DEFAULT_CAPACITY, comparer);
	}

	/**
	 * <p>Initializes a new instance of the <i>KeyedRegistry</i> class with the
	 * contents of the given dictionary, using the default automatic resizing
	 * rules and the default {@link LongKeyComparer} implementation to compare keys.</p>
	 *
	 * @param dictionary the dictionary whose contents will be transferred to the new dictionary
	 */

	public KeyedRegistry(KeyedRegistry<ValueType> dictionary) {
		this(dictionary, null);
	}

	/**
	 * <p>Initializes a new instance of the <i>KeyedRegistry</i> class with the
	 * specified initial capacity, using the default automatic resizing rules
	 * and the default {@link LongKeyComparer} implementation to compare keys.</p>
	 *
	 * @param capacity the amount of items the dictionary will initially treat as its size
	 */

	public KeyedRegistry(int capacity) {
		initialize(capacity, null);
	}

	/**
	 * <p>Initializes a new instance of the <i>KeyedRegistry</i> class with the
	 * contents of the given dictionary, using the default automatic resizing
	 * rules and allowing a custom {@link LongKeyComparer}
	 * implementation to be used for comparing keys within the dictionary.</p>
	 *
	 * @param dictionary the dictionary whose contents will be transferred to the new dictionary
	 * @param comparer   an implementation of the {@link LongKeyComparer} interface to
	 *                   use when comparing keys
	 */

	public KeyedRegistry(KeyedRegistry<ValueType> dictionary, LongKeyComparer comparer) {
		if (dictionary == null)
			throw new ArgumentNullException("dictionary");

		// The new dictionary is sized from the source count. An empty source maps to capacity 0,
		// which becomes DEFAULT_CAPACITY.
		initialize(dictionary.getCount(), comparer);

		EntryIterator<ValueType> enumerator = (EntryIterator<ValueType>) dictionary.iterator();
		// Entries go through add, so a comparer that treats two distinct source keys as equal
		// makes this throw ArgumentException.
		while (enumerator.hasNext())
			this.add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
	}

	/**
	 * <p>Initializes a new instance of the <i>KeyedRegistry</i> class with the
	 * specified initial capacity, allowing a custom {@link LongKeyComparer}
	 * implementation to be used for comparing keys within the dictionary.</p>
	 *
	 * @param capacity the amount of items the dictionary will initially treat as its size
	 * @param comparer an implementation of the {@link LongKeyComparer} interface to
	 *                 use when comparing keys
	 */

	public KeyedRegistry(int capacity, LongKeyComparer comparer) {
		initialize(capacity, comparer);
	}

	/**
	 * <p>Initializes the internal state of the dictionary with the specified values.</p>
	 *
	 * @param capacity      the amount of items the dictionary will initially treat as its size
	 * @param keyComparator an implementation of the {@link LongKeyComparer} interface to
	 *                      use when comparing keys
	 */

	private void initialize(int capacity, LongKeyComparer keyComparator) {
		if (capacity < 0)
			throw new ArgumentOutOfRangeException("capacity");

		this.comparer = keyComparator != null ? keyComparator : SharedComparer.getInstance();

		if (capacity == 0)
			capacity = DEFAULT_CAPACITY;

		// Buckets are sized so capacity items fit before the first rehash. For example, capacity
		// 10 gives 10 / 0.9 = 11.1, so 11 + 1 = 12 slots; the threshold becomes 12 * 0.9 = 10.8,
		// truncated to 10.
		int size = (int) (capacity / LOAD_FACTOR) + 1;
		allocate(size);

		this.version = 0;
	}

	/**
	 * <p>Makes the internal data structures used for the storage of items
	 * in the dictionary the specified sizes.</p>
	 *
	 * @param size the size, in slots, of the new data structures to be created
	 */

	private void allocate(int size) {
		this.buckets = new int[size];
		this.links = new PackedLinkTable(size);
		this.freeHead = -1;

		this.keys = new long[size];
		this.values = (ValueType[]) new Object[size];

		this.slotsUsed = 0;
		this.threshold = (int) (this.buckets.length * LOAD_FACTOR);
		// Keeps at least one insert allowed before rehashing when truncation yields 0.
		if (this.threshold == 0 && this.buckets.length > 0)
			this.threshold = 1;
	}

	/**
	 * <p>Increases the capacity of the dictionary's internal storage
	 * arrays when the number of items exceeds the load threshold.</p>
	 */

	private void rehash() {
		// create new arrays with expanded size

		int newSize = PrimeNumbers.getPrime((this.buckets.length << 1) | 1);
		int[] newBuckets = new int[newSize];
		PackedLinkTable newLinks = new PackedLinkTable(newSize);

		// Only slots reachable from a bucket are relinked. Slot indices are unchanged, so keys and
		// values only need copying to the longer length. Prepending reverses the order within each
		// chain.
		for (int i = 0; i < this.buckets.length; i++) {
			for (int j = this.buckets[i] - 1; j != -1; j = this.links.getNext(j)) {
				// recalculate the hash code and link the slot into its new bucket
				int hash = this.comparer.hashKey(this.keys[j]) | HASH_FLAG;
				newLinks.setHash(j, hash);

				int bucket = (hash & 0x7FFFFFFF) % newSize;
				newLinks.setNext(j, newBuckets[bucket] - 1);
				newBuckets[bucket] = j + 1;
			}
		}

		// finally, copy our new structures over on top of the old ones

		this.buckets = newBuckets;
		this.links = newLinks;

		// Arrays.copyOf keeps every live slot at the same index; the added tail is 0 or null.
		this.keys = Arrays.copyOf(this.keys, newSize);
		this.values = Arrays.copyOf(this.values, newSize);

		this.threshold = (int) (newSize * LOAD_FACTOR);
	}

	/**
	 * <p>Adds the specified key and value to the dictionary.</p>
	 *
	 * @param key   key of the element to add
	 * @param value value of the element to add
	 * @throws ArgumentException if an element with the same key
	 *                           already exists in the dictionary.
	 */

	public void add(long key, ValueType value) {
		int hash = comparer.hashKey(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;

		for (int i = this.buckets[bucket] - 1; i != -1; i = this.links.getNext(i)) {
			if (this.links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key))
				throw new ArgumentException("An element with the same key already exists in the dictionary.");
		}

		if (++this.count > this.threshold) {
			rehash();
			bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
		}

		int slot = this.freeHead;
		if (slot == -1)
			slot = this.slotsUsed++;
		else
			this.freeHead = this.links.getNext(slot);

		// Writes the hash and the next link in one store, replacing whatever a freed slot held.
		this.links.setLinks(slot, hash, this.buckets[bucket] - 1);
		this.buckets[bucket] = slot + 1;
		this.keys[slot] = key;
		this.values[slot] = value;
		this.version++;
	}

	/**
	 * <p>Gets the {@link LongKeyComparer} that is
	 * used to compare keys in the dictionary.</p>
	 *
	 * @return an implementation of the {@link LongKeyComparer}
	 * interface that is used to compare keys in the dictionary
	 */

	public LongKeyComparer getComparer() {
		return this.comparer;
	}

	/**
	 * <p>Removes all keys and values from the dictionary.</p>
	 */

	public void clear() {
		this.count = 0;

		// Capacity is kept; only contents and slot bookkeeping are reset.
		Arrays.fill(this.buckets, 0);
		Arrays.fill(this.keys, 0L);
		Arrays.fill(this.values, null);
		this.links.clear();
		this.freeHead = -1;
		this.slotsUsed = 0;

		this.version++;
	}

	/**
	 * <p>Determines whether the dictionary contains the specified key.</p>
	 *
	 * @param key the key to locate in the dictionary
	 * @return <b>true</b> if the dictionary contains an element with
	 * the specified key; otherwise, <b>false</b>.
	 */

	public boolean containsKey(long key) {
		int hash = this.comparer.hashKey(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;

		for (int i = this.buckets[bucket] - 1; i != -1; i = this.links.getNext(i)) {
			if (this.links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key))
				return true;
		}

		return false;
	}

	/**
	 * <p>Determines whether the dictionary contains the specified value.</p>
	 *
	 * @param value the value to locate in the dictionary
	 * @return <b>true</b> if the dictionary contains an element with
	 * the specified value; otherwise, <b>false</b>.
	 */

	public boolean containsValue(ValueType value) {
		// Linear in the bucket count plus the number of entries. A null argument matches stored
		// null values.
		for (int i = 0; i < this.buckets.length; i++) {
			for (int j = this.buckets[i] - 1; j != -1; j = this.links.getNext(j)) {
				if (Equality.valuesEqual(this.values[j], value))
					return true;
			}
		}

		return false;
	}

	/**
	 * <p>Removes the value with the specified key from the dictionary.</p>
	 *
	 * @param key the key of the element to remove
	 * @return <b>true</b> if the element is successfully removed, otherwise
	 * <b>false</b>. This method also returns false if the key is not found
	 * in the original dictionary.
	 */

	public boolean remove32(long key) {
		int hash = this.comparer.hashKey(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;

		int pred = -1;
		int slot = this.buckets[bucket] - 1;
		if (slot == -1)
			return false;

		while (true) {
			if (this.links.getHash(slot) == hash && this.comparer.keysEqual(this.keys[slot], key))
				break;

			pred = slot;
			slot = this.links.getNext(slot);
			if (slot == -1)
				break;
		}

		if (slot == -1)
			return false;

		this.count--;
		// When the match is the chain head, the bucket points to its successor; getNext of -1 plus
		// one stores 0, an empty bucket.
		if (pred == -1)
			this.buckets[bucket] = this.links.getNext(slot) + 1;
		else
			this.links.setNext(pred, this.links.getNext(slot));

		// A hash of 0 clears HASH_FLAG so the iterator skips this slot, and the next field pushes
		// the slot onto the free list.
		this.links.setLinks(slot, 0, this.freeHead);
		this.freeHead = slot;
		this.keys[slot] = 0;
		// Drops the reference so the removed value is not held by the array.
		this.values[slot] = null;
		this.version++;

		return true;
	}

	/**
	 * <p>Gets the value for a specific key from the dictionary. If
	 * the key is not found, this method returns null.</p>
	 *
	 * @param key key whose value to get
	 * @return the value associated with the specified key if present otherwise null
	 */

	public ValueType getOrNull(long key) {
		int hash = this.comparer.hashKey(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;

		for (int i = this.buckets[bucket] - 1; i != -1; i = this.links.getNext(i)) {
			if (this.links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key))
				return this.values[i];
		}

		return null;
	}

	/**
	 * <p>Gets the value for a specific key from the dictionary.</p>
	 *
	 * @param key   the key whose value to get
	 * @param value container to store value
	 * @return <b>true</b> if the key was found; otherwise, <b>false</b>
	 */

	public boolean tryGetValue(long key, ValueType[] value) {
		int hash = this.comparer.hashKey(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;

		for (int i = this.buckets[bucket] - 1; i != -1; i = this.links.getNext(i)) {
			if (this.links.getHash(i) == hash && this.comparer.keysEqual(this.keys[i], key)) {
				// The caller passes an array of length at least 1; value[0] is left untouched when
				// the key is absent.
				value[0] = this.values[i];
				return true;
			}
		}

		return false;
	}


	/**
	 * @return dictionary keys as LongCollection
	 */
	public LongCollection toDictionary() {
		LongCollection array = new LongCollection(getCount());
		EntryIterator<ValueType> enumerator = (EntryIterator<ValueType>) iterator();
		while (enumerator.hasNext())
			array.add(enumerator.getCurrentKey());

		return array;
	}

	/**
	 * @return dictionary values as List&lt;ValueType&gt;
	 */
	public List<ValueType> toList() {
		List<ValueType> array = new ArrayList<>(getCount());
		EntryIterator<ValueType> enumerator = (EntryIterator<ValueType>) iterator();
		while (enumerator.hasNext())
			array.add(enumerator.getCurrentValue());

		return array;
	}

	/**
	 * Returns an iterator over the entries of the dictionary.
	 *
	 * @return an Iterator.
	 */
	@Override
	public Iterator<Entry<ValueType>> iterator() {
		return new EntryIterator<>(this);
	}

	/**
	 * Entry Iterator
	 */
	public static class EntryIterator<ValueType> implements Iterator {
		private final KeyedRegistry<ValueType> dictionary;
		private int index;
		private boolean pending;
		private final int expectedVersion;

		Entry<ValueType> current = new Entry<>();

		EntryIterator(KeyedRegistry<ValueType> dictionary) {
			this.dictionary = dictionary;
			this.expectedVersion = dictionary.version;
		}

		@Override
		public boolean hasNext() {
			checkVersion();

			if (pending)
				return true;

			// An index of -1 marks an exhausted iterator until reset is called.
			if (index < 0)
				return false;
			// Walks slots in index order, not bucket order. Without removals, this matches
			// insertion order, since slots are taken sequentially.
			while (index < this.dictionary.slotsUsed) {
				// The index moves past the returned slot, so an index above 0 means current holds
				// a valid entry.
				int i = index++;
				// Only live slots carry HASH_FLAG in their stored hash.
				if ((this.dictionary.links.getHash(i) & HASH_FLAG) != 0) {
					this.current = new Entry<>(this.dictionary.keys[i], this.dictionary.values[i]);
					pending = true;
					return true;
				}
			}
			index = -1;
			return false;
		}

		public Entry<ValueType> getCurrent() {
			checkCurrent();
			return this.current;
		}

		public long getCurrentKey() {
			checkCurrent();
			return this.current.getKey();
		}

		public ValueType getCurrentValue() {
			checkCurrent();
			return this.current.getValue();
		}

		public void reset() {
			checkVersion();
			// Needed to iterate again after hasNext has returned false.
			this.index = 0;
			pending = false;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		private void checkVersion() {
			// Any mutation after this iterator was created, including a put that only replaces a
			// value, makes every further call throw.
			if (this.dictionary.version != this.expectedVersion)
				throw new InvalidOperationException("out of sync");
		}

		private void checkCurrent() {
			checkVersion();
			// The index is 0 before the first hasNext and -1 after exhaustion, so both are
			// rejected.
			if (index <= 0)
				throw new InvalidOperationException("Current is not valid");
			pending = false;
		}

		@Override
		public Object next() {
			return this.getCurrent();
		}
	}

	/**
	 * KeyedRegistry record Entry
	 *
	 * @param <ValueType> The value type
	 */
	public static class Entry<ValueType> {
		private long key;
		private ValueType value;

		public Entry() {
		}

		public Entry(long key, ValueType value) {
			this.key = key;
			this.value = value;
		}

		public long getKey() {
			return key;
		}

		public ValueType getValue() {
			return value;
		}
	}

	/**
	 * <p>A key comparer used by a dictionary object for comparing keys.</p>
	 */

	public interface LongKeyComparer {
		/**
		 * <p>Returns a value indicating whether two keys are equal to one another.</p>
		 *
		 * @param key1 first key to compare
		 * @param key2 second key to compare
		 * @return <b>true</b> if the keys represented by key1 and key2 are equal to
		 * each other; otherwise, <b>false</b>.
		 */
		boolean keysEqual(long key1, long key2);

		/**
		 * <p>Gets a hash code for a given key.</p>
		 *
		 * @param key the key whose hash code to get
		 * @return the hash code for key
		 */
		int hashKey(long key);
	}

	static class SharedComparer implements LongKeyComparer {
		/**
		 * Weakly held, so the shared comparer can be collected once no registry holds it in its
		 * comparer field.
		 */
		private static WeakReference<SharedComparer> instance = new WeakReference<>(null);

		private SharedComparer() {
		}

		/**
		 * Synchronized so concurrent callers get the same instance while one is reachable.
		 */
		static synchronized SharedComparer getInstance() {
			SharedComparer dc = instance.get();
			if (dc == null)
				instance = new WeakReference<>(dc = new SharedComparer());

			return dc;
		}

		@Override
		public boolean keysEqual(long key1, long key2) {
			return key1 == key2;
		}

		@Override
		public int hashKey(long key) {
			return Equality.hashValue(key);
		}
	}

	/**
	 * Packed hash codes (upper 32 bits) and next-slot links (lower 32 bits), one long per slot.
	 */
	@ApiAttribute
	public static class PackedLinkTable {
		private final long[] packedData;

		public PackedLinkTable(int size) {
			packedData = new long[size];
		}

		int getHash(int index) {
			// The unsigned shift keeps the low word from leaking into the hash.
			return (int) (packedData[index] >>> 32);
		}

		int getNext(int index) {
			// The int cast keeps the low 32 bits, so a stored -1 (0xFFFFFFFF) reads back as -1.
			return (int) packedData[index];
		}

		void setHash(int index, int value) {
			// The value is masked before shifting; otherwise sign extension of a negative hash,
			// which is always the case here, would overwrite the next field.
			packedData[index] = packedData[index] & 0xFFFFFFFFL | ((long) value & 0xFFFFFFFFL) << 32;
		}

		void setNext(int index, int value) {
			packedData[index] = packedData[index] & ~0xFFFFFFFFL | (long) value & 0xFFFFFFFFL;
		}

		void setLinks(int index, int hash, int next) {
			packedData[index] = ((long) hash & 0xFFFFFFFFL) << 32 | (long) next & 0xFFFFFFFFL;
		}

		void clear() {
			Arrays.fill(packedData, 0L);
		}
	}
}
