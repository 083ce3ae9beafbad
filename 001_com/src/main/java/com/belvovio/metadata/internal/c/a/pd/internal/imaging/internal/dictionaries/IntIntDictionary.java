/*
 * Maps int keys to long values with a chained hash table held in parallel primitive arrays. The
 * buckets array holds chain heads, a LinkStore holds each slot's flagged hash and next index, and
 * keys and values sit at the same slot index. Every lookup, insert and removal hashes the key
 * through the comparer, sets HASH_FLAG, picks a bucket by modulo and walks that chain. Removed
 * slots are threaded onto a free list and reused before fresh slots are taken at allocatedCount.
 * Each mutation bumps version, and the enumerator checks it on every call, so changing the map
 * mid-iteration throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.PrimeNumbers;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Slots below allocatedCount are either live (stored hash carries HASH_FLAG) or free (stored hash
 * 0); count tracks only live ones, and a missing key reads as 0 rather than throwing.
 */
@ApiAttribute
public class IntIntDictionary implements Iterable<IntIntDictionary.IntIntPair> {
	private static final int DEFAULT_CAPACITY = 10;
	private static final float LOAD_FACTOR = 0.9f;

	/**
	 * Chain terminator: because heads are stored as index + 1, an empty head of 0 decodes to this
	 * value.
	 */
	private static final int NO_INDEX = -1;
	// set in every stored hash so that occupied slots can be told from free ones
	private static final int HASH_FLAG = 0x80000000;

	// bucket heads, stored as entry index + 1 (0 means empty)
	private int[] buckets;
	/**
	 * Parallel to keys and values: slot i's chain link and stored hash live at links index i.
	 */
	private LinkStore links;
	private int[] keys;
	private int[] values;

	private EqualityComparer2 comparer;
	/**
	 * Number of slots handed out since the last allocate or clear; the enumerator scans only below
	 * it.
	 */
	private int allocatedCount;
	/**
	 * Head of the chain of removed slots, linked through their next field; -1 when there are none.
	 */
	private int freeList;
	private int count;
	/**
	 * Live-entry count above which add or setValue grows the table: 90% of the bucket count, e.g.
	 * 10 for 12 buckets.
	 */
	private int threshold;
	/**
	 * Bumped by add, setValue, remove and clear so that open enumerators can detect the change.
	 */
	private int version;

	public int getCount() {
		return count;
	}

	/**
	 * Returns 0 both for a missing key and for a key stored with 0; use tryGetValue or containsKey
	 * to tell them apart. Masking the flagged hash with 0x7fffffff keeps the modulo non-negative:
	 * a hash of 5 becomes 0x80000005 and lands in bucket 5 of 12.
	 */
	public int getValue(int key) {
		final int hash = this.comparer.getHashCode(key) | HASH_FLAG;
		for (int i = this.buckets[(hash & 0x7fffffff) % buckets.length] - 1; i != NO_INDEX; i = this.links.getNext(i)) {
			if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
				return this.values[i];
			}
		}

		return 0;
	}

	/**
	 * Inserts or overwrites. A miss reserves a slot the way add does, growing first if needed and
	 * recomputing the bucket for the new length. A hit only replaces the value, after relinking
	 * the entry to the head of its chain.
	 */
	public void setValue(int key, int value) {
		final int hash = this.comparer.getHashCode(key) | HASH_FLAG;
		int index = (hash & 0x7fffffff) % buckets.length;
		int i = this.buckets[index] - 1;
		int last = -1;

		if (i != -1) {
			do {
				if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
					break;
				}

				last = i;
				i = this.links.getNext(i);
			} while (i != -1);
		}

		if (i == -1) {
			// count is raised before the check, so the 11th key in a 12-bucket table (threshold
			// 10) triggers growth.
			if (++this.count > this.threshold) {
				resize();
				index = (hash & 0x7fffffff) % this.buckets.length;
			}

			// Reuse a freed slot before taking a fresh one at allocatedCount.
			i = this.freeList;
			if (i == -1) {
				i = this.allocatedCount++;
			} else {
				this.freeList = this.links.getNext(i);
			}

			// New entries are pushed at the head of their bucket chain.
			this.links.setNext(i, this.buckets[index] - 1);
			this.buckets[index] = i + 1;
			this.links.setHash(i, hash);
			this.keys[i] = key;
		} else if (last != -1) {
			// move the found entry to the front of its bucket chain
			this.links.setNext(last, this.links.getNext(i));
			this.links.setNext(i, this.buckets[index] - 1);
			this.buckets[index] = i + 1;
		}

		this.values[i] = value;
		version++;
	}

	public IntIntDictionary() {
		initialize(DEFAULT_CAPACITY, null);
	}

	public IntIntDictionary(EqualityComparer2 comparer) {
		initialize(DEFAULT_CAPACITY, comparer);
	}

	public IntIntDictionary(IntIntDictionary dictionary) {
		this(dictionary, null);
	}

	public IntIntDictionary(int capacity) {
		initialize(capacity, null);
	}

	/**
	 * Sizes the table from the source's count, then copies pairs with add; the enumerator protocol
	 * needs a hasNext call before each getKey/getValue pair.
	 */
	public IntIntDictionary(IntIntDictionary dictionary, EqualityComparer2 comparer) {
		if (dictionary == null)
			throw new ArgumentNullException("dictionary");

		initialize(dictionary.getCount(), comparer);

		IntIntEnumerator enumerator = (IntIntEnumerator) dictionary.iterator();

		while (enumerator.hasNext()) {
			add(enumerator.getKey(), enumerator.getValue());
		}
	}

	public IntIntDictionary(int capacity, EqualityComparer2 comparer) {
		initialize(capacity, comparer);
	}

	/**
	 * Negative capacity throws, and 0 falls back to 10. The bucket count is capacity / 0.9 + 1, so
	 * 10 gives (int)11.11 + 1 = 12 buckets and a threshold of (int)10.8 = 10.
	 */
	private void initialize(int capacity, EqualityComparer2 comparer) {
		if (capacity < 0)
			throw new ArgumentOutOfRangeException("capacity");

		this.comparer = comparer != null ? comparer : DefaultEqualityComparer.getInstance();

		if (capacity == 0)
			capacity = DEFAULT_CAPACITY;

		allocate((int) ((float) capacity / LOAD_FACTOR) + 1);
		version = 0;
	}

	private void allocate(int size) {
		buckets = new int[size];
		links = new LinkStore(size);
		freeList = -1;
		keys = new int[size];
		values = new int[size];
		allocatedCount = 0;
		threshold = (int) ((float) buckets.length * LOAD_FACTOR);

		// Guards the case where the 90% product rounds down to 0, so at least one entry fits
		// before a resize.
		if (threshold == 0 && buckets.length > 0) {
			threshold = 1;
		}
	}

	/**
	 * Rebuilds every chain into a new bucket array whose length PrimeNumbers.getPrime returns for
	 * twice the old length plus one (25 for 12 buckets), rehashing each live key through the
	 * comparer. Slot indices do not move, so keys and values are only extended with Arrays.copyOf.
	 */
	private void resize() {
		final int newSize = PrimeNumbers.getPrime((buckets.length << 1) | 1);

		final int[] newBuckets = new int[newSize];
		final LinkStore newLinks = new LinkStore(newSize);

		for (int i = 0; i < buckets.length; i++) {
			for (int i1 = buckets[i] - 1; i1 != -1; i1 = links.getNext(i1)) {
				int hash = (comparer.getHashCode(keys[i1]) | HASH_FLAG);
				newLinks.setHash(i1, hash);
				final int position = (hash & 0x7fffffff) % newSize;
				newLinks.setNext(i1, newBuckets[position] - 1);
				newBuckets[position] = i1 + 1;
			}
		}

		this.buckets = newBuckets;
		this.links = newLinks;
		this.keys = Arrays.copyOf(this.keys, newSize);
		this.values = Arrays.copyOf(this.values, newSize);

		threshold = (int) ((float) this.buckets.length * LOAD_FACTOR);
	}

	/**
	 * Unlike setValue, a key that is already present throws ArgumentException before count or
	 * version change.
	 */
	public void add(int key, int value) {
		int hash = this.comparer.getHashCode(key) | HASH_FLAG;
		int index = (hash & 0x7fffffff) % this.buckets.length;

		for (int num = this.buckets[index] - 1; num != -1; num = this.links.getNext(num)) {
			if (this.links.getHash(num) == hash && this.comparer.areEqual(this.keys[num], key)) {
				throw new ArgumentException("An element with the same key already exists in the dictionary.");
			}
		}

		if (++this.count > this.threshold) {
			resize();
			index = (hash & 0x7fffffff) % this.buckets.length;
		}

		int freeIndex = this.freeList;
		if (freeIndex == -1) {
			freeIndex = this.allocatedCount++;
		} else {
			this.freeList = this.links.getNext(freeIndex);
		}

		// One write sets both the flagged hash and the link to the old chain head.
		this.links.setHashAndNext(freeIndex, hash, this.buckets[index] - 1);
		this.buckets[index] = freeIndex + 1;
		this.keys[freeIndex] = key;
		this.values[freeIndex] = value;
		version++;
	}

	public EqualityComparer2 getComparer() {
		return this.comparer;
	}

	/**
	 * Keeps the current array sizes and threshold; zeroing links clears every HASH_FLAG, so the
	 * enumerator finds no live slot.
	 */
	public void clear() {
		this.count = 0;
		Arrays.fill(this.buckets, 0);
		Arrays.fill(this.keys, 0);
		Arrays.fill(this.values, 0);
		this.links.clear();
		this.freeList = -1;
		this.allocatedCount = 0;
		version++;
	}

	public boolean containsKey(int key) {
		final int hash = this.comparer.getHashCode(key) | HASH_FLAG;
		for (int i = this.buckets[(hash & 0x7fffffff) % buckets.length] - 1; i != NO_INDEX; i = this.links.getNext(i)) {
			if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Linear walk over every chain, since values are not hashed; it compares through
	 * Equality.areEqual, not the key comparer.
	 */
	public boolean containsValue(int value) {
		for (int i = 0; i < buckets.length; i++) {
			for (int i1 = buckets[i] - 1; i1 != -1; i1 = links.getNext(i1)) {
				if (Equality.areEqual(this.values[i1], value)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Finds the entry while remembering its predecessor, unlinks it from its chain, then makes the
	 * slot the new free-list head.
	 */
	public boolean remove(int key) {
		int hash = this.comparer.getHashCode(key) | HASH_FLAG;
		int index = (hash & 0x7fffffff) % this.buckets.length;
		int bucket = this.buckets[index] - 1;

		if (bucket == -1)
			return false;

		int previous = -1;

		while (this.links.getHash(bucket) != hash || !this.comparer.areEqual(this.keys[bucket], key)) {
			previous = bucket;
			bucket = this.links.getNext(bucket);

			if (bucket == -1) {
				break;
			}
		}

		if (bucket == -1)
			return false;

		this.count--;

		// The removed entry was the chain head, so the bucket takes its successor; a successor of
		// -1 stores 0, meaning empty.
		if (previous == -1) {
			this.buckets[index] = this.links.getNext(bucket) + 1;
		} else {
			this.links.setNext(previous, this.links.getNext(bucket));
		}

		// Hash 0 clears HASH_FLAG so iteration skips the slot, and the next field now points to
		// the previous free-list head.
		this.links.setHashAndNext(bucket, 0, this.freeList);
		this.freeList = bucket;
		this.keys[bucket] = 0;
		this.values[bucket] = 0;
		version++;

		return true;
	}

	public int getValueOrDefault(int key) {
		final int hash = this.comparer.getHashCode(key) | HASH_FLAG;
		for (int i = this.buckets[(hash & 0x7fffffff) % buckets.length] - 1; i != NO_INDEX; i = this.links.getNext(i)) {
			if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
				return this.values[i];
			}
		}

		return 0;
	}

	/**
	 * value needs at least one element; element 0 receives the result only on a hit and is left
	 * untouched on a miss.
	 */
	public boolean tryGetValue(int key, int[] value) {
		final int hash = this.comparer.getHashCode(key) | HASH_FLAG;
		for (int i = this.buckets[(hash & 0x7fffffff) % buckets.length] - 1; i != NO_INDEX; i = this.links.getNext(i)) {
			if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key)) {
				value[0] = this.values[i];
				return true;
			}
		}

		return false;
	}

	/**
	 * Copies keys in slot order into a set presized to the current count.
	 */
	public IntSet toKeyCollection() {
		IntSet collection = new IntSet(getCount());

		IntIntEnumerator enumerator = (IntIntEnumerator) iterator();

		while (enumerator.hasNext()) {
			collection.add(enumerator.getKey());
		}

		return collection;
	}

	public IntSet toValueCollection() {
		IntSet collection = new IntSet(getCount());

		IntIntEnumerator enumerator = (IntIntEnumerator) iterator();

		while (enumerator.hasNext()) {
			collection.add(enumerator.getValue());
		}

		return collection;
	}

	@Override
	public Iterator<IntIntPair> iterator() {
		return new IntIntEnumerator(this);
	}

	/**
	 * Supplies key hashing and equality; the hash is ORed with HASH_FLAG before use, so its top
	 * bit never affects bucket choice or matching.
	 */
	public interface EqualityComparer2 {
		boolean areEqual(int x, int y);

		int getHashCode(int obj);
	}

	static class DefaultEqualityComparer implements EqualityComparer2 {
		private DefaultEqualityComparer() {
		}

		/**
		 * The shared stateless comparer is held only weakly: once nothing references it, it may be
		 * collected and a new one is built on the next call. The method is synchronized so
		 * concurrent callers do not race on the field.
		 */
		static synchronized DefaultEqualityComparer getInstance() {
			DefaultEqualityComparer comparer = instance.get();

			if (comparer == null) {
				comparer = new DefaultEqualityComparer();
				instance = new WeakReference<DefaultEqualityComparer>(comparer);
			}

			return comparer;
		}

		private static WeakReference<DefaultEqualityComparer> instance =
				new WeakReference<DefaultEqualityComparer>(null);

		@Override
		public boolean areEqual(int x, int y) {
			return x == y;
		}

		@Override
		public int getHashCode(int obj) {
			return Equality.getHashCode(obj);
		}
	}

	/**
	 * Immutable snapshot of one entry, built by the enumerator.
	 */
	public static class IntIntPair {
		private final int key;
		private final int value;

		public IntIntPair() {
			this.key = 0;
			this.value = 0;
		}

		public IntIntPair(int key, int value) {
			this.key = key;
			this.value = value;
		}

		public int getKey() {
			return key;
		}

		public int getValue() {
			return value;
		}
	}

	// each entry packs the hash into the high 32 bits and the next index into the low 32 bits
	@ApiAttribute
	public static class LinkStore {
		private final long[] entries;

		public LinkStore(int capacity) {
			entries = new long[capacity];
		}

		/**
		 * The unsigned shift brings the high word down; an occupied slot's hash has its top bit
		 * set and so reads back as a negative int.
		 */
		int getHash(int index) {
			return (int) (entries[index] >>> 32);
		}

		/**
		 * The cast keeps the low 32 bits, so a stored -1 reads back as -1.
		 */
		int getNext(int index) {
			return (int) entries[index];
		}

		/**
		 * Masking value to 32 unsigned bits before the shift keeps its sign from spilling; the low
		 * word is preserved.
		 */
		void setHash(int index, int value) {
			entries[index] = (entries[index] & 0x00000000ffffffffL) | ((0x00000000ffffffffL & value) << 32);
		}

		/**
		 * The mask stops a negative next such as -1 from overwriting the hash in the high word.
		 */
		void setNext(int index, int value) {
			entries[index] = (entries[index] & 0xffffffff00000000L) | (0x00000000ffffffffL & (value));
		}

		void setHashAndNext(int index, int hash, int next) {
			entries[index] = (((long) hash) << 32) | (0x00000000ffffffffL & (next));
		}

		void clear() {
			Arrays.fill(entries, 0L);
		}
	}

	/**
	 * Scans slots 0..allocatedCount-1 in index order, not bucket order. hasNext loads the next
	 * live pair into current and sets pending; getKey, getValue or getCurrent clear it, so
	 * repeated hasNext calls without a read do not skip entries.
	 */
	public static class IntIntEnumerator implements Iterator {
		private final IntIntDictionary owner;
		private int index;
		private boolean pending;
		private final int expectedVersion;

		IntIntEnumerator(IntIntDictionary owner) {
			this.owner = owner;
			this.expectedVersion = owner.version;
		}

		@Override
		public boolean hasNext() {
			checkVersion();

			if (this.pending) {
				return true;
			}

			// index is NO_INDEX once the scan has finished, until reset is called.
			if (this.index < 0) {
				return false;
			}

			while (this.index < this.owner.allocatedCount) {
				int i = this.index++;
				// Only slots whose stored hash carries HASH_FLAG are live; freed slots have hash
				// 0.
				if ((this.owner.links.getHash(i) & HASH_FLAG) != 0) {
					this.current = new IntIntPair(this.owner.keys[i], this.owner.values[i]);
					this.pending = true;
					return true;
				}
			}

			this.index = NO_INDEX;
			return false;
		}

		public IntIntPair getCurrent() {
			checkCurrent();
			return this.current;
		}

		public int getKey() {
			checkCurrent();
			return this.current.getKey();
		}

		public int getValue() {
			checkCurrent();
			return this.current.getValue();
		}

		public void reset() {
			checkVersion();
			this.index = 0;
			this.pending = false;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Holds an empty pair until hasNext loads one.
		 */
		IntIntPair current = new IntIntPair();

		private void checkVersion() {
			if (this.owner.version != this.expectedVersion) {
				throw new InvalidOperationException("out of sync");
			}
		}

		/**
		 * index stays 0 before the first successful hasNext and becomes -1 after the scan ends, so
		 * reading current in either state throws.
		 */
		private void checkCurrent() {
			checkVersion();

			if (this.index <= 0) {
				throw new InvalidOperationException("Current is not valid");
			}
			this.pending = false;
		}

		/**
		 * Returns the pair that hasNext last found without advancing, so calling it twice without
		 * hasNext yields the same pair.
		 */
		@Override
		public Object next() {
			return getCurrent();
		}
	}
}
