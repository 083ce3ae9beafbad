/*
 * Maps keys of any type to primitive long values using separate chaining, with the chains kept in
 * parallel arrays instead of node objects. A lookup hashes the key through the comparer and picks
 * a bucket. It then follows the chain indices packed in EntryLinks, checking the stored hash
 * before calling areEqual. An insert takes a slot from the free list that remove builds, or else
 * the next never-used slot, and calls resize to grow every array once count passes threshold. Each
 * mutation bumps version, which the iterator checks on every call, so an iterator fails once the
 * dictionary changes under it.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.system.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.common.system.internal.annotations.ApiMarker;
import com.belvovio.metadata.internal.core.common.system.internal.lists.LongArrayList;
import com.belvovio.metadata.internal.core.common.system.internal.util.Primes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiMarker
public class HashDictionary<KeyType> implements Iterable<HashDictionary.Entry<KeyType>>
{
	/**
	 * Key and value pair produced by the iterator. Each hit in hasNext builds a fresh one, so
	 * calling setKey or setValue on it does not write back into the dictionary.
	 */
	public static class Entry<KeyType> implements Cloneable
	{
		private KeyType key;
		private long value;

		public Entry()
		{

		}

		public Entry(KeyType key, long value)
		{
			this.key = key;
			this.value = value;
		}

		public KeyType getKey()
		{
			return this.key;
		}

		public void setKey(KeyType value)
		{
			this.key = value;
		}

		public long getValue()
		{
			return this.value;
		}

		public void setValue(long value)
		{
			this.value = value;
		}

		/**
		 * Object.clone makes a shallow copy, so the clone shares the same key object.
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	// Each slot packs the entry's hash in the upper 32 bits and the next index of its chain in the lower 32 bits.
	@ApiMarker
	public static class EntryLinks
	{
		private long[] links;

		public EntryLinks(int length)
		{
			this.links = new long[length];
		}

		int getHash(int index)
		{
			// The unsigned shift brings the upper half down without sign fill. A hash stored with
			// HASH_FLAG reads back as the same negative int that was written.
			return (int)(links[index] >>> 32);
		}

		int getNext(int index)
		{
			// The cast keeps only the low 32 bits, so EMPTY stored as 0xFFFFFFFF reads back as -1
			// and ends the chain.
			return (int)links[index];
		}

		void setHash(int index, int hash)
		{
			// Replaces only the hash half. Masking with 0xFFFFFFFFL first stops a negative hash
			// from sign-extending over the next index.
			links[index] = (links[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32);
		}

		void setNext(int index, int next)
		{
			// Replaces only the next half. Masking next to 32 bits stops -1 from filling the hash
			// half with ones.
			links[index] = (links[index] & ~(long)0xFFFFFFFFL) | (next & 0xFFFFFFFFL);
		}

		void set(int index, int hash, int next)
		{
			// Writes both halves at once, overwriting whatever a freed slot still held.
			links[index] = (hash & 0xFFFFFFFFL) << 32 | (next & 0xFFFFFFFFL);
		}

		void clear()
		{
			// Every slot becomes hash 0 and next 0, so no slot carries HASH_FLAG and the iterator
			// treats none as live.
			Arrays.fill(links, 0);
		}
	}

	public static interface EqualityComparer<KeyType>
	{
		boolean areEqual(KeyType a, KeyType b);

		int getHashCode(KeyType key);
	}

	static class DefaultEqualityComparer<KeyType> implements EqualityComparer<KeyType>
	{
		/**
		 * Held weakly so the shared comparer can be collected when no dictionary holds it;
		 * getInstance then creates a new one.
		 */
		private static WeakReference<DefaultEqualityComparer> instance = new WeakReference<DefaultEqualityComparer>(null);

		private DefaultEqualityComparer()
		{
		}

		/**
		 * Synchronized so concurrent callers read and replace the weak reference one at a time.
		 */
		static synchronized DefaultEqualityComparer getInstance()
		{
			DefaultEqualityComparer comparer = instance.get();
			if (comparer == null)
			{
				comparer = new DefaultEqualityComparer();
				instance = new WeakReference<DefaultEqualityComparer>(comparer);
			}
			return comparer;
		}

		public boolean areEqual(KeyType a, KeyType b)
		{
			return HashHelper.areEqual(a, b);
		}

		public int getHashCode(KeyType key)
		{
			return HashHelper.hashOf(key);
		}
	}

	/**
	 * Scans slots 0 to nextIndex - 1 and yields those whose hash has HASH_FLAG set. Because freed
	 * slots are reused, the order follows slot numbers, not insertion order.
	 */
	public static class HashDictionaryIterator<KeyType> implements Iterator
	{
		private HashDictionary<KeyType> owner;
		private int index;
		/**
		 * True while an entry found by hasNext has not been read yet, so repeated hasNext calls do
		 * not skip past it.
		 */
		private boolean pending;
		private int version;
		Entry<KeyType> current = new Entry<KeyType>();

		HashDictionaryIterator(HashDictionary<KeyType> owner)
		{
			this.owner = owner;
			version = owner.version;
		}

		public boolean hasNext()
		{
			checkVersion();
			if (pending)
				return true;
			if (index < 0)
				return false;
			// index ends one past the found slot, so the next scan resumes after it.
			while (index < owner.nextIndex)
			{
				if ((owner.links.getHash(index++) & HASH_FLAG) != 0)
				{
					int hash = index - 1;
					current = new Entry<KeyType>(owner.keys[hash], owner.values[hash]);
					pending = true;
					return true;
				}
			}
			// -1 marks the end. Later hasNext calls return false at once, and checkCurrent rejects
			// reads until reset.
			index = -1;
			return false;
		}

		public Entry<KeyType> getCurrent()
		{
			checkCurrent();
			return current;
		}

		public KeyType getCurrentKey()
		{
			checkCurrent();
			return current.getKey();
		}

		public long getCurrentValue()
		{
			checkCurrent();
			return current.getValue();
		}

		/**
		 * Restarts from slot 0. It still throws if the dictionary changed, because the saved
		 * version is not refreshed.
		 */
		public void reset()
		{
			checkVersion();
			index = 0;
			pending = false;
		}

		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		private void checkVersion()
		{
			if (owner == null)
				throw new ObjectDisposedException(getClass().getName());
			if (owner.version != version)
				throw new InvalidOperationException("out of sync");
		}

		private void checkCurrent()
		{
			checkVersion();
			// index is 0 before the first hasNext and -1 after the end; both mean there is no
			// current entry.
			if (this.index <= 0)
				throw new InvalidOperationException("Current is not valid");
			// Reading consumes the pending entry, so the following hasNext moves on to the next
			// live slot.
			pending = false;
		}

		@Override
		public Object next()
		{
			return getCurrent();
		}
	}

	private static final int DEFAULT_CAPACITY = 10;
	/**
	 * The table grows once count exceeds 90% of the bucket count.
	 */
	private static final float LOAD_FACTOR = 0.9f;
	private static final int EMPTY = -1;
	/**
	 * Set on every live entry's stored hash, so a live slot never has hash 0 and freed or cleared
	 * slots (hash 0) are told apart.
	 */
	private static final int HASH_FLAG = 0x80000000;

	// Buckets hold the first entry index plus one, so 0 marks an empty bucket.
	private int[] buckets;
	private EntryLinks links;
	private KeyType[] keys;
	private long[] values;

	private EqualityComparer<KeyType> comparer;
	/**
	 * Number of slots handed out since allocate or clear. Slots at or beyond it have never held an
	 * entry.
	 */
	private int nextIndex;
	/**
	 * First freed slot, with the rest chained through the next half of EntryLinks, or EMPTY.
	 */
	private int freeListHead;
	private int count;
	private int threshold;
	private int version;

	public int getCount()
	{
		return this.count;
	}

	public long getValue(KeyType key)
	{
		if (key == null)
			throw new ArgumentNullException("key");
		// Example: a hash of 23 becomes 0x80000017. Masking the flag off gives 23, which with 12
		// buckets selects bucket 11.
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != EMPTY; i = links.getNext(i))
		{
			// Comparing stored hashes first avoids calling areEqual for most other keys in the
			// chain.
			if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
				return values[i];
		}

		// A missing key yields 0, the same as a key stored with 0. Use tryGetValue or containsKey
		// to tell them apart.
		return 0;
	}

	// Adds the key or replaces its value; an existing key is moved to the head of its bucket chain.
	public void set(KeyType key, long value)
	{
		if (key == null)
			throw new ArgumentNullException("key");
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % buckets.length;
		// last is the node before the match, or -1 while the match is the chain head.
		int last = -1;
		int i = buckets[bucket] - 1;
		if (i != EMPTY)
		{
			do
			{
				if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
					break;
				last = i;
				i = links.getNext(i);
			}
			while (i != EMPTY);
		}
		if (i == EMPTY)
		{
			// count is raised before the test, so resize runs when this entry would exceed
			// threshold. The bucket is recomputed because the table length changed.
			if (++count > threshold)
			{
				resize();
				bucket = (hash & 0x7FFFFFFF) % buckets.length;
			}

			if ((i = freeListHead) == EMPTY)
			{
				i = nextIndex++;
			}
			else
			{
				freeListHead = links.getNext(i);
			}
			// setNext and setHash each keep the other half; together they replace the free-list
			// link left in a reused slot.
			links.setNext(i, buckets[bucket] - 1);
			buckets[bucket] = i + 1;
			links.setHash(i, hash);
			keys[i] = key;
		}
		else if (last != -1)
		{
			// The match sits further down the chain, so it is unlinked from its predecessor and
			// pushed to the head. A match already at the head stays where it is.
			links.setNext(last, links.getNext(i));
			links.setNext(i, buckets[bucket] - 1);
			buckets[bucket] = i + 1;
		}
		values[i] = value;
		// Bumped even when only a value changed, so open iterators fail afterwards.
		version++;
	}

	public HashDictionary()
	{
		initialize(DEFAULT_CAPACITY, null);
	}

	public HashDictionary(EqualityComparer<KeyType> comparer)
	{
		initialize(DEFAULT_CAPACITY, comparer);
	}

	/**
	 * The copy uses the default comparer, not the source's comparer.
	 */
	public HashDictionary(HashDictionary<KeyType> dictionary)
	{
		this(dictionary, null);
	}

	public HashDictionary(int capacity)
	{
		initialize(capacity, null);
	}

	public HashDictionary(HashDictionary<KeyType> dictionary, EqualityComparer<KeyType> comparer)
	{
		if (dictionary == null)
			throw new ArgumentNullException("dictionary");
		// Sized from the source count; an empty source falls back to DEFAULT_CAPACITY.
		initialize(dictionary.getCount(), comparer);
		HashDictionaryIterator<KeyType> enumerator = (HashDictionaryIterator<KeyType>)dictionary.iterator();
		while (enumerator.hasNext())
		{
			// If the given comparer treats two source keys as equal, add throws ArgumentException.
			add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
		}
	}

	public HashDictionary(int capacity, EqualityComparer<KeyType> comparer)
	{
		initialize(capacity, comparer);
	}

	private void initialize(int capacity, EqualityComparer<KeyType> comparer)
	{
		if (capacity < 0)
			throw new ArgumentOutOfRangeException("capacity");
		this.comparer = comparer != null ? comparer : DefaultEqualityComparer.<KeyType>getInstance();
		if (capacity == 0)
			capacity = DEFAULT_CAPACITY;
		// Chooses a bucket count that keeps the requested capacity under the load factor. Capacity
		// 10 gives (int)(10 / 0.9) + 1 = 12 buckets and a threshold of (int)(12 * 0.9) = 10.
		allocate((int)(capacity / LOAD_FACTOR) + 1);
		version = 0;
	}

	@SuppressWarnings("unchecked")
	private void allocate(int capacity)
	{
		buckets = new int[capacity];
		links = new EntryLinks(capacity);
		freeListHead = EMPTY;
		keys = (KeyType[])new Object[capacity];
		values = new long[capacity];
		nextIndex = 0;
		threshold = (int)(buckets.length * LOAD_FACTOR);
		if (threshold == 0 && buckets.length > 0)
			threshold = 1;
	}

	private void resize()
	{
		int newSize = Primes.getPrime(buckets.length << 1 | 1);
		int[] newBuckets = new int[newSize];
		EntryLinks newLinks = new EntryLinks(newSize);
		// Slots keep their indices, so keys and values are copied as they are and only the chains
		// are rebuilt.
		for (int j = 0; j < buckets.length; j++)
		{
			for (int i = buckets[j] - 1; i != EMPTY; i = links.getNext(i))
			{
				// Hashes are recomputed through the comparer, not read from the old links.
				int hash = comparer.getHashCode(keys[i]) | HASH_FLAG;
				newLinks.setHash(i, hash);
				int newBucket = (hash & 0x7FFFFFFF) % newSize;
				newLinks.setNext(i, newBuckets[newBucket] - 1);
				newBuckets[newBucket] = i + 1;
			}
		}
		buckets = newBuckets;
		links = newLinks;
		// Slot arrays grow to the same length as the buckets, since links, keys and values are all
		// indexed by slot number.
		keys = (KeyType[])Arrays.copyOf(keys, newSize);
		values = Arrays.copyOf(values, newSize);
		threshold = (int)((float)newSize * LOAD_FACTOR);
	}

	public void add(KeyType key, long value)
	{
		if (key == null)
			throw new ArgumentNullException("key");
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % buckets.length;
		for (int i = buckets[bucket] - 1; i != EMPTY; i = links.getNext(i))
		{
			if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
				throw new ArgumentException("An element with the same key already exists in the dictionary.");
		}
		// Same growth rule as set: count is raised first, and the bucket is recomputed after
		// resize.
		if (++count > threshold)
		{
			resize();
			bucket = (hash & 0x7FFFFFFF) % buckets.length;
		}
		int index = freeListHead;
		if (index == EMPTY)
		{
			index = nextIndex++;
		}
		else
		{
			freeListHead = links.getNext(index);
		}
		// Writes hash and next in one step, replacing any free-list link in a reused slot.
		links.set(index, hash, buckets[bucket] - 1);
		buckets[bucket] = index + 1;
		keys[index] = key;
		values[index] = value;
		version++;
	}

	public EqualityComparer<KeyType> getComparer()
	{
		return this.comparer;
	}

	/**
	 * Arrays keep their current length and threshold; only contents and counters reset, so slots
	 * are handed out from 0 again.
	 */
	public void clear()
	{
		count = 0;
		Arrays.fill(buckets, 0);
		Arrays.fill(keys, null);
		Arrays.fill(values, 0);
		links.clear();
		freeListHead = EMPTY;
		nextIndex = 0;
		version++;
	}

	public boolean containsKey(KeyType key)
	{
		if (key == null)
			throw new ArgumentNullException("key");
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != EMPTY; i = links.getNext(i))
		{
			if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
				return true;
		}
		return false;
	}

	public boolean containsValue(long value)
	{
		// Walks every chain, so the cost grows with the table size, not with the number of
		// matches.
		for (int j = 0; j < buckets.length; j++)
		{
			for (int i = buckets[j] - 1; i != EMPTY; i = links.getNext(i))
			{
				if (HashHelper.areEqual(values[i], value))
					return true;
			}
		}
		return false;
	}

	// Unlinks the entry and puts its slot on the free list.
	public boolean remove(KeyType key)
	{
		if (key == null)
			throw new ArgumentNullException("key");
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int bucket = (hash & 0x7FFFFFFF) % buckets.length;
		int last = -1;
		int i = buckets[bucket] - 1;
		if (i == EMPTY)
			return false;
		do
		{
			if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
				break;
			last = i;
			i = links.getNext(i);
		}
		while (i != EMPTY);
		if (i == EMPTY)
			return false;
		count--;
		// When the match is the head, the bucket takes its successor plus one. A successor of
		// EMPTY stores 0 and empties the bucket.
		if (last == -1)
		{
			buckets[bucket] = links.getNext(i) + 1;
		}
		else
		{
			links.setNext(last, links.getNext(i));
		}
		// Hash 0 drops HASH_FLAG so the iterator skips this slot, and the next half links it into
		// the free list.
		links.set(i, 0, freeListHead);
		freeListHead = i;

		// Nulling the key releases the dictionary's reference to it.
		keys[i] = null;
		values[i] = 0;
		version++;
		return true;
	}

	public long getValueOrDefault(KeyType key)
	{
		if (key == null)
			throw new ArgumentNullException("key");
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != EMPTY; i = links.getNext(i))
		{
			if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
				return values[i];
		}
		// Returns 0 on a miss, like getValue.
		return 0;
	}

	/**
	 * value must have at least one element. value[0] is written only on a hit and left unchanged
	 * on a miss.
	 */
	public boolean tryGetValue(KeyType key, long[] value)
	{
		if (key == null)
			throw new ArgumentNullException("key");
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != EMPTY; i = links.getNext(i))
		{
			if (links.getHash(i) == hash && comparer.areEqual(keys[i], key))
			{
				value[0] = values[i];
				return true;
			}
		}
		return false;
	}

	public List<KeyType> getKeys()
	{
		// Collects keys in the iterator's slot order, presized to count.
		List<KeyType> result = new ArrayList<KeyType>(getCount());
		HashDictionaryIterator<KeyType> iterator = (HashDictionaryIterator<KeyType>)iterator();
		while (iterator.hasNext())
			result.add(iterator.getCurrentKey());
		return result;
	}

	public LongArrayList getValues()
	{
		// Values come out in the same slot order as getKeys, so the two lists line up index by
		// index.
		LongArrayList result = new LongArrayList(getCount());
		HashDictionaryIterator<KeyType> iterator = (HashDictionaryIterator<KeyType>)iterator();
		while (iterator.hasNext())
			result.add(iterator.getCurrentValue());
		return result;
	}

	public Iterator<Entry<KeyType>> iterator()
	{
		// Each call returns a new iterator tied to the current version.
		return new HashDictionaryIterator<KeyType>(this);
	}
}
