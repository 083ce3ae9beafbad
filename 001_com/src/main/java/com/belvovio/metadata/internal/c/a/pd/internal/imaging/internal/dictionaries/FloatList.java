package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.primes.PrimeNumbers;
import com.belvovio.metadata.internal.core.api.pd.internal.imaging.internal.primitivelists.FloatArrayList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.core.api.pd.internal.annotations.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents a collection of keys and values.
 */
@ApiAttribute
public class FloatList implements Iterable<FloatList.FloatEntry> {
	private static final int DEFAULT_CAPACITY = 10;
	private static final float LOAD_FACTOR = 0.9f;
	private static final int EMPTY = -1;
	/**
	 * Set on every stored hash code, so live slots have the top bit set. Freed or never-used slots
	 * hold hash 0, and enumeration skips them.
	 */
	private static final int HASH_FLAG = 0x80000000;

	/**
	 * Immutable pair. The enumerator builds a new one per step, so a held entry is unaffected by
	 * later table changes.
	 */
	public static class FloatEntry {
		private final int key;
		private final float value;

		public FloatEntry() {
			key = 0;
			value = 0.f;
		}

		public FloatEntry(int key, float value) {
			this.key = key;
			this.value = value;
		}

		public int getKey() {
			return key;
		}

		public float getValue() {
			return value;
		}
	}

	/**
	 * Visits slots in index order up to entryCount. Any add, set, removeKey or clear after
	 * construction makes every call throw InvalidOperationException.
	 */
	public static class FloatEnumerator implements Iterator {
		private final FloatList dictionary;
		private int index;
		private boolean pending;
		private final int version;
		FloatEntry current = new FloatEntry();

		@Override
		public Object next() {
			// Returns the entry found by the last hasNext() without advancing. Calling next()
			// twice gives the same entry.
			return getCurrent();
		}

		@Override
		public boolean hasNext() {
			checkVersion();
			if (pending)
				return true;
			if (index < 0)
				return false;
			while (index < (int)this.dictionary.entryCount) {
				// After the post-increment, index > 0 signals a valid current entry.
				int index = this.index++;
				// Skips freed slots, whose hash is 0.
				if ((this.dictionary.links.getHashCode(index) & HASH_FLAG) != 0) {
					this.current = new FloatEntry(dictionary.keys[index], this.dictionary.values[index]);
					pending = true;
					return true;
				}
			}
			// Exhausted. hasNext stays false and getCurrent throws until reset.
			this.index = -1;
			return false;
		}

		FloatEnumerator(FloatList dictionary) {
			this.dictionary = dictionary;
			this.version = dictionary.version;
		}

		public FloatEntry getCurrent() {
			checkCurrent();
			return this.current;
		}

		public int getCurrentKey() {
			checkCurrent();
			return this.current.getKey();
		}

		public float getCurrentValue() {
			checkCurrent();
			return this.current.getValue();
		}

		public void reset() {
			checkVersion();
			this.index = 0;
			pending = false;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		private void checkVersion() {
			if (this.dictionary.version != this.version)
				throw new InvalidOperationException("out of sync");
		}

		private void checkCurrent() {
			checkVersion();
			// index 0 means hasNext was never called, and -1 means the end was reached.
			if (this.index <= 0)
				throw new InvalidOperationException("Current is not valid");
			pending = false;
		}
	}

	/**
	 * Defines methods to support the comparison of keys for equality.
	 */
	public interface FloatKeyComparer {
		/**
		 * Determines whether the specified keys are equal.
		 *
		 * @param key1 The first key to compare.
		 * @param key2 The second key to compare.
		 * @return Whether the specified keys are equal.
		 */
		boolean keysEqual(int key1, int key2);

		/**
		 * Returns the hash code for the specified key.
		 *
		 * @param key The key.
		 * @return The hash code for the key.
		 */
		int getHashCode(int key);
	}

	/**
	 * Stores the hash code (upper 32 bits) and the next entry index (lower 32 bits) of each entry.
	 */
	@ApiAttribute
	public static class FloatEntryLinks {

		/**
		 * Upper 32 bits hold the hash code and lower 32 bits hold the next slot. EMPTY (-1)
		 * round-trips through the int cast.
		 */
		private final long[] packed;

		/**
		 * Initializes a new instance of the {@link FloatEntryLinks} class.
		 * 
		 * @param capacity The initial capacity.
		 */
		public FloatEntryLinks(int capacity) {
			packed = new long[capacity];
		}

		/**
		 * Gets the Hash Code.
		 *
		 * @param i The index.
		 * @return Hash Code at index.
		 */
		int getHashCode(int i) {
			return (int) (packed[i] >>> 32);
		}

		/**
		 * Gets the Next.
		 *
		 * @param i The index.
		 * @return Next index.
		 */
		int getNext(int i) {
			return (int) (packed[i]);
		}

		/**
		 * Sets a Hash Code.
		 *
		 * @param i        The index.
		 * @param hashCode The Hash Code value to set.
		 */
		void setHashCode(int i, int hashCode) {
			packed[i] = (packed[i] & 0xFFFFFFFFL) | (((long) hashCode & 0xFFFFFFFFL) << 32);
		}

		/**
		 * Sets a Next.
		 *
		 * @param i    The index.
		 * @param next The next index value to set.
		 */
		void setNext(int i, int next) {
			// The mask stops a negative next from sign-extending over the hash half.
			packed[i] = (packed[i] & 0xFFFFFFFF00000000L) | ((long) next & 0xFFFFFFFFL);
		}

		/**
		 * Sets an entry.
		 *
		 * @param i        The index.
		 * @param hashCode The Hash Code value to set.
		 * @param next     The next index value to set.
		 */
		void setEntry(int i, int hashCode, int next) {
			packed[i] = (((long) hashCode) << 32) | ((long) next & 0xFFFFFFFFL);
		}

		/**
		 * Resets all entries to zero.
		 */
		void clear() {
			Arrays.fill(packed, 0L);
		}
	}

	/**
	 * Default EqualityComparer implementation.
	 */
	static class FloatDefaultComparer implements FloatKeyComparer {
		/**
		 * A weak reference lets the shared comparer be collected when unused; getInstance then
		 * creates a fresh one.
		 */
		private static WeakReference<FloatDefaultComparer> instance = new WeakReference<FloatDefaultComparer>(null);

		private FloatDefaultComparer() {
		}

		static synchronized FloatDefaultComparer getInstance() {
			FloatDefaultComparer result = instance.get();
			if (result == null) {
				result = new FloatDefaultComparer();
				instance = new WeakReference<FloatDefaultComparer>(result);
			}
			return result;
		}

		/**
		 * Determines whether the specified keys are equal.
		 *
		 * @param key1 The first key to compare.
		 * @param key2 The second key to compare.
		 * @return Whether the specified keys are equal.
		 */
		@Override
		public boolean keysEqual(int key1, int key2) {
			return (key1 == key2);
		}

		/**
		 * Returns the hash code for the specified key.
		 *
		 * @param key The key.
		 * @return The hash code for the key.
		 */
		@Override
		public int getHashCode(int key) {
			return Equality.hashValue(key);
		}
	}

	// Bucket heads are stored as entry index + 1, so 0 marks an empty bucket.
	private int[] buckets;
	private FloatEntryLinks links;
	private int[] keys;
	private float[] values;
	private FloatKeyComparer comparer;
	private int entryCount;
	private int freeList;
	private int count;
	private int resizeThreshold;
	private int version;

	/**
	 * Gets the number of key/value pairs contained in the {@link FloatList}.
	 */
	public int getCount() {
		return this.count;
	}

	/**
	 * Gets the value associated with the specified key. Returns zero if the
	 * key does not exist.
	 */
	public float getValue(int key) {
		int hashCode = this.comparer.getHashCode(key) | HASH_FLAG;
		// Masking off the flag bit makes the % result a valid, non-negative bucket index.
		for (int index = this.buckets[(hashCode & Integer.MAX_VALUE) % this.buckets.length] - 1; index != EMPTY; index = this.links.getNext(index)) {
			if (this.links.getHashCode(index) == hashCode && this.comparer.keysEqual(this.keys[index], key)) {
				return this.values[index];
			}
		}
		// Also returned for a stored 0, so use tryGetValue when the difference matters.
		return 0.f;
	}

	/**
	 * Sets the value associated with the specified key, adding the key if it
	 * does not exist.
	 */
	public void set(int key, float value) {
		int hashCode = this.comparer.getHashCode(key) | HASH_FLAG;
		int i = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
		int index = this.buckets[i] - 1;
		int lastIndex = EMPTY;
		if (index != EMPTY) {
			do {
				if (this.links.getHashCode(index) == hashCode && this.comparer.keysEqual(this.keys[index], key)) {
					break;
				}
				lastIndex = index;
				index = this.links.getNext(index);
			} while (index != EMPTY);
		}
		if (index == EMPTY) {
			// Counting first means the resize fires when the new entry would exceed the threshold.
			this.count++;
			if (this.count > this.resizeThreshold) {
				this.resize();
				// The bucket count changed, so the bucket index is recomputed.
				i = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
			}
			// Free-list slots are reused before entryCount grows.
			index = this.freeList;
			if (index == EMPTY) {
				index = this.entryCount++;
			} else {
				this.freeList = this.links.getNext(index);
			}
			this.links.setNext(index, this.buckets[i] - 1);
			this.buckets[i] = index + 1;
			this.links.setHashCode(index, hashCode);
			this.keys[index] = key;
		} else if (lastIndex != EMPTY) {
			// move the found entry to the head of its bucket
			this.links.setNext(lastIndex, this.links.getNext(index));
			this.links.setNext(index, this.buckets[i] - 1);
			this.buckets[i] = index + 1;
		}
		this.values[index] = value;
		// version is bumped even on a plain overwrite, which invalidates open enumerators.
		this.version++;
	}

	/**
	 * Initializes a new instance of the {@link FloatList} class.
	 */
	public FloatList() {
		this.initialize(DEFAULT_CAPACITY, null);
	}

	/**
	 * Initializes a new instance of the {@link FloatList} class.
	 *
	 * @param comparer The comparer to use to compare the keys.
	 */
	public FloatList(FloatKeyComparer comparer) {
		this.initialize(DEFAULT_CAPACITY, comparer);
	}

	/**
	 * Initializes a new instance of the {@link FloatList} class.
	 *
	 * @param dictionary The {@link FloatList} to copy.
	 */
	public FloatList(FloatList dictionary) {
		this(dictionary, null);
	}

	/**
	 * Initializes a new instance of the {@link FloatList} class.
	 *
	 * @param capacity The initial capacity.
	 */
	public FloatList(int capacity) {
		this.initialize(capacity, null);
	}

	/**
	 * Initializes a new instance of the {@link FloatList} class.
	 *
	 * @param dictionary The {@link FloatList} to copy.
	 * @param comparer   The key comparer to use for equality operations. The
	 *                   default for the key type will be used if <b>null</b>.
	 */
	public FloatList(FloatList dictionary, FloatKeyComparer comparer) {
		if (dictionary == null) {
			throw new ArgumentNullException("dictionary");
		}
		// Re-adds each entry with the given comparer, so ArgumentException is thrown if it treats
		// two source keys as equal.
		this.initialize(dictionary.getCount(), comparer);
		FloatEnumerator enumerator = (FloatEnumerator) dictionary.iterator();
		while (enumerator.hasNext()) {
			this.add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
		}
	}

	/**
	 * Initializes a new instance of the {@link FloatList} class.
	 * <p>
	 * Initializes the instance with the given capacity and an equality comparer.
	 *
	 * @param capacity The initial capacity.
	 * @param comparer A comparer for equality operations of the keys.
	 */
	public FloatList(int capacity, FloatKeyComparer comparer) {
		this.initialize(capacity, comparer);
	}

	private void initialize(int capacity, FloatKeyComparer comparer) {
		if (capacity < 0) {
			throw new ArgumentOutOfRangeException("capacity");
		}
		this.comparer = comparer != null ? comparer : FloatDefaultComparer.getInstance();
		if (capacity == 0) {
			capacity = DEFAULT_CAPACITY;
		}
		// Capacity 10 gives 12 slots and a threshold of 10, so the requested number of entries
		// fits before resizing.
		this.allocate((int) (capacity / LOAD_FACTOR) + 1);
		this.version = 0;
	}

	private void allocate(int capacity) {
		this.buckets = new int[capacity];

		this.links = new FloatEntryLinks(capacity);
		this.freeList = -1;

		this.keys = new int[capacity];
		this.values = new float[capacity];

		this.entryCount = 0;
		this.resizeThreshold = (int) (this.buckets.length * LOAD_FACTOR);
		// Guarantees at least one entry before the first resize.
		if (this.resizeThreshold == 0 && this.buckets.length > 0) {
			this.resizeThreshold = 1;
		}
	}

	private void resize() {
		int newSize = PrimeNumbers.getPrime((this.buckets.length << 1) | 1);

		int[] newBuckets = new int[newSize];
		FloatEntryLinks newLinks = new FloatEntryLinks(newSize);
		for (int i = 0; i < this.buckets.length; i++) {
			int index = this.buckets[i] - 1;
			while (index != EMPTY) {
				// The hash is recomputed from the key, and the entry stays at the same slot index.
				// Only the chains move to the new buckets.
				int hashCode = this.comparer.getHashCode(this.keys[index]) | HASH_FLAG;
				newLinks.setHashCode(index, hashCode);
				int j = (hashCode & Integer.MAX_VALUE) % newSize;
				newLinks.setNext(index, newBuckets[j] - 1);
				newBuckets[j] = index + 1;
				index = this.links.getNext(index);
			}
		}
		this.buckets = newBuckets;
		this.links = newLinks;
		// Slot indices remain valid because the arrays only grow.
		this.keys = Arrays.copyOf(this.keys, newSize);
		this.values = Arrays.copyOf(this.values, newSize);
		this.resizeThreshold = (int) (newSize * LOAD_FACTOR);
	}

	/**
	 * Adds the specified key and value to the dictionary.
	 *
	 * @param key   The key of the element to add.
	 * @param value The value of the element to add.
	 */
	public void add(int key, float value) {
		int hashCode = this.comparer.getHashCode(key) | HASH_FLAG;
		int i = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
		for (int index = this.buckets[i] - 1; index != EMPTY; index = this.links.getNext(index)) {
			if (this.links.getHashCode(index) == hashCode && this.comparer.keysEqual(this.keys[index], key)) {
				// Thrown before count changes, so a rejected add has no effect.
				throw new ArgumentException("An element with the same key already exists in the dictionary.");
			}
		}
		this.count++;
		if (this.count > this.resizeThreshold) {
			this.resize();
			i = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
		}
		int entryIndex = this.freeList;
		if (entryIndex == EMPTY) {
			entryIndex = this.entryCount++;
		} else {
			this.freeList = this.links.getNext(entryIndex);
		}
		// Writes the hash and next in one store, replacing the zero hash on a reused slot.
		this.links.setEntry(entryIndex, hashCode, this.buckets[i] - 1);
		this.buckets[i] = entryIndex + 1;
		this.keys[entryIndex] = key;
		this.values[entryIndex] = value;
		this.version++;
	}

	/**
	 * Gets the {@link FloatKeyComparer} used for the dictionary.
	 */
	public FloatKeyComparer getComparer() {
		return this.comparer;
	}

	/**
	 * Removes all keys and values from the dictionary.
	 */
	public void clear() {
		// Arrays keep their size; capacity is not reduced.
		this.count = 0;
		Arrays.fill(this.buckets, 0);
		Arrays.fill(this.keys, 0);
		Arrays.fill(this.values, 0.0F);
		this.links.clear();
		this.freeList = EMPTY;
		this.entryCount = 0;
		this.version++;
	}

	/**
	 * Determines whether the dictionary contains the specified key.
	 *
	 * @param key The key to locate in the dictionary.
	 * @return Whether the key was found.
	 */
	public boolean containsKey(int key) {
		int hashCode = this.comparer.getHashCode(key) | HASH_FLAG;
		int index = this.buckets[(hashCode & Integer.MAX_VALUE) % this.buckets.length] - 1;
		while (index != EMPTY) {
			if (links.getHashCode(index) == hashCode && comparer.keysEqual(keys[index], key)) {
				return true;
			}
			index = links.getNext(index);
		}
		return false;
	}

	/**
	 * Determines whether the dictionary contains the specified value.
	 *
	 * @param value The value to locate in the dictionary.
	 * @return Whether the value was found.
	 */
	public boolean containsValue(float value) {
		// Cost depends on the bucket count as well as on the number of entries.
		for (int i = 0; i < this.buckets.length; i++) {
			int index = this.buckets[i] - 1;
			while (index != EMPTY) {
				if (Equality.valuesEqual(this.values[index], value)) {
					return true;
				}
				index = this.links.getNext(index);
			}
		}
		return false;
	}

	/**
	 * Removes the value with the specified key from the dictionary.
	 *
	 * @param key The key of the element to remove.
	 * @return Whether the key was found in the dictionary.
	 */
	public boolean removeKey(int key) {
		int hashCode = this.comparer.getHashCode(key) | HASH_FLAG;
		int i = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
		int index = this.buckets[i] - 1;
		if (index == EMPTY) {
			return false;
		}
		int lastIndex = EMPTY;
		// lastIndex follows one step behind so the match can be unlinked.
		while (links.getHashCode(index) != hashCode || !comparer.keysEqual(keys[index], key)) {
			lastIndex = index;
			index = links.getNext(index);
			if (index == EMPTY) {
				return  false;
			}
		}
		this.count--;
		if (lastIndex == EMPTY) {
			// When the head is removed, EMPTY + 1 = 0 leaves the bucket empty if it held only that
			// entry.
			this.buckets[i] = links.getNext(index) + 1;
		} else {
			links.setNext(lastIndex, links.getNext(index));
		}
		// a zero hash code marks the slot as unused; it joins the free list
		links.setEntry(index, 0, this.freeList);
		this.freeList = index;
		this.keys[index] = 0;
		this.values[index] = 0;
		this.version++;
		return true;
	}

	/**
	 * Gets the value associated with the specified key, or zero if the key is not found.
	 */
	public float getOrDefault(int key) {
		int hashCode = this.comparer.getHashCode(key) | HASH_FLAG;
		int bucketIndex = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
		int index = buckets[bucketIndex] - 1;
		while (index != EMPTY) {
			if (links.getHashCode(index) == hashCode && comparer.keysEqual(keys[index], key)) {
				return values[index];
			}
			index = links.getNext(index);
		}
		return 0.f;
	}

	/**
	 * Tries to get the value associated with the specified key.
	 *
	 * @param key   The key of the value to get.
	 * @param value When this method returns, contains the value associated with
	 *              the specified key, if the key is found; otherwise it is left
	 *              unchanged.
	 * @return Whether the value was found.
	 */
	public boolean tryGetValue(int key, float[] value) {
		int hashCode = this.comparer.getHashCode(key) | HASH_FLAG;
		for (int index = this.buckets[(hashCode & Integer.MAX_VALUE) % this.buckets.length] - 1; index != EMPTY; index = this.links.getNext(index)) {
			if (this.links.getHashCode(index) == hashCode && this.comparer.keysEqual(this.keys[index], key)) {
				// value[0] is written only when the key is found, so the array needs at least one
				// element in that case.
				value[0] = this.values[index];
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets a {@link IntSet} containing the keys of the {@link FloatList}.
	 */
	public IntSet getKeys() {
		IntSet keySet = new IntSet(getCount());
		FloatEnumerator dictEnum = (FloatEnumerator) this.iterator();
		while (dictEnum.hasNext()) {
			keySet.add(dictEnum.getCurrentKey());
		}
		return keySet;
	}

	/**
	 * Gets a {@link FloatArrayList} containing the values in the {@link FloatList}.
	 */
	public FloatArrayList getValues() {
		FloatArrayList valuesList = new FloatArrayList(getCount());
		FloatEnumerator dictEnum = (FloatEnumerator) this.iterator();
		while (dictEnum.hasNext()) {
			valuesList.add(dictEnum.getCurrentValue());
		}
		return valuesList;
	}

	/**
	 * Returns an enumerator that iterates through the {@link FloatList}.
	 *
	 * @return An {@link FloatEnumerator} for the {@link FloatList}.
	 */
	@Override
	public Iterator<FloatEntry> iterator() {
		return new FloatEnumerator(this);
	}
}
